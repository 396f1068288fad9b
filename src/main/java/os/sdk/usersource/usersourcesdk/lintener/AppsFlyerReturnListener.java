/*
 * Two callbacks: an organic flag with a safe-channel flag on success, or an error message.
 */
package os.sdk.usersource.usersourcesdk.lintener;

/**
 * Receives the attribution result that AppsFlyerProxy works out from the conversion data.
 */
public interface AppsFlyerReturnListener {
    void onAppsFlyerReturnChannel(boolean isOrganic, boolean isSafeChannel);

    void onAppsFlyerReturnFailure(String errorMessage);
}
