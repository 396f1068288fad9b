/*
 * Builds event names prefixed with a game prefix and stores a separate channel string. Each
 * builder method appends a suffix to the static buffer, copies the result, and then cuts the
 * buffer back to the prefix length, so the buffer holds only the prefix between calls. buffer
 * stays null until setPrefix is called, so every method that uses it needs setPrefix first.
 */
package os.sdk.usersource.usersourcesdk.event;

import os.sdk.usersource.usersourcesdk.utils.LogUtil;

public class EventNames {
    private static String gameName = "gameName";
    private static String channel;
    // 以gameName开头，每次拼接后截回到gameName的长度
    private static StringBuffer buffer;

    /**
     * Uses gameName directly, so it works before setPrefix, with the default prefix "gameName".
     */
    public static String getPrefixedName(String name) {
        return gameName + name;
    }

    public static String afSuccEvent() {
        String log = buffer.append("_af_succ").toString();
        // Cuts the buffer back to the prefix: with prefix "g1", "g1_af_succ" is returned and the
        // buffer returns to "g1".
        buffer.delete(gameName.length(), buffer.length());
        return log;
    }

    public static String afFailEvent() {
        String log = buffer.append("_af_fail").toString();
        buffer.delete(gameName.length(), buffer.length());
        return log;
    }

    public static String afSafeChannelEvent() {
        String log = buffer.append("_af_safe_channel").toString();
        buffer.delete(gameName.length(), buffer.length());
        return log;
    }

    public static String levelPlayEvent() {
        String log = buffer.append("_level_play").toString();
        buffer.delete(gameName.length(), buffer.length());
        return log;
    }

    public static String luckBalanceEvent() {
        String log = buffer.append("_luck_balance").toString();
        buffer.delete(gameName.length(), buffer.length());
        return log;
    }

    /**
     * Example: turn "007" and balanceLevel "020" give prefix + "_luck_balance_007_020".
     */
    public static String luckBalanceEventName(String turn, String balanceLevel) {
        String log = buffer.append("_luck_balance_").append(turn).append("_").append(balanceLevel).toString();
        buffer.delete(gameName.length(), buffer.length());
        LogUtil.d ("trackLuckBalance:", "eventName:" + log);
        return log;
    }

    /**
     * The name is appended as given, so any separator must be part of it, e.g. "_x" gives prefix +
     * "_x".
     */
    public static String buildEvent(String name) {
        String event = buffer.append(name).toString();
        buffer.delete(gameName.length(), buffer.length());
        return event;
    }

    public static void setChannel(String channel) {
        EventNames.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Any non-null value counts as set, including an empty string.
     */
    public static boolean isChannelSet() {
        return channel != null;
    }

    /**
     * Resets both fields together, so the buffer always starts with the current gameName and the
     * truncation length matches.
     */
    public static void setPrefix(String prefix) {
        gameName = prefix;
        buffer = new StringBuffer(prefix);
    }
}
