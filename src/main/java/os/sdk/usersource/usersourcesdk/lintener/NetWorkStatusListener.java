/*
 * One-method interface, so a lambda or method reference can serve as the listener.
 */
package os.sdk.usersource.usersourcesdk.lintener;

/**
 * Told of each connectivity change: true when a network is connected.
 */
public interface NetWorkStatusListener {
    void netWorkStatus(boolean isConnected);
}
