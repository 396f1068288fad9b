/*
 * Debug-gated wrappers over android.util.Log: all five levels stay silent until setDebugLog(true).
 * Each message is suffixed with the calling thread and the caller's class, method, file and line,
 * found by walking the current stack trace.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.util.Log;

public class LogUtil {
    private static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, getMsgFormat(msg));
    }

    /**
     * Skips native frames, the Thread frames from getStackTrace itself, and LogUtil's own frames;
     * the first frame left is the caller. It returns null if none is left, so the message then
     * ends in " ;null".
     */
    private static String getFunctionName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null) {
            for (StackTraceElement stackTraceEle : stackTraceElements) {
                if (stackTraceEle.isNativeMethod()) {
                    continue;
                }

                if (stackTraceEle.getClassName().equals(Thread.class.getName())) {
                    continue;
                }

                if (stackTraceEle.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                }

                // Produces text such as "[ Thread:main, at com.x.Foo.bar(Foo.java:12) ]".
                return "[ Thread:" + Thread.currentThread().getName() + ", at " + stackTraceEle.getClassName() + "." + stackTraceEle.getMethodName() + "(" + stackTraceEle.getFileName() + ":" + stackTraceEle.getLineNumber() + ") ]";
            }
        }

        return null;
    }

    private static String getMsgFormat(String msg) {
        return msg + " ;" + getFunctionName();
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, getMsgFormat(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, getMsgFormat(msg));
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, getMsgFormat(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, getMsgFormat(msg));
    }

    public static void setDebugLog(boolean debug) {
        isDebug = debug;
    }

}
