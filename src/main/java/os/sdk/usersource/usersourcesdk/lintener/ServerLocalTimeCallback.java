/*
 * One-method interface; tests pass a CompletableFuture's complete method as the callback.
 */
package os.sdk.usersource.usersourcesdk.lintener;

/**
 * Gets the server time as "yyyy/MM/dd HH:mm:ss", or null when none could be had.
 */
public interface ServerLocalTimeCallback {
    void localTime(String localTime);
}
