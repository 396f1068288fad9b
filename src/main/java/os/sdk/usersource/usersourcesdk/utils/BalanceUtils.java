/*
 * Counts decimal digits through the string form of Math.abs: -42 gives 2, 0 gives 1.
 */
package os.sdk.usersource.usersourcesdk.utils;

public class BalanceUtils {
    /**
     * The number of decimal digits: 7 gives 1, 42 gives 2, 123 gives 3.
     */
    public static int getMaxBalance(int balance) {
        return String.valueOf(Math.abs(balance)).length();
    }
}
