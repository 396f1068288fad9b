/*
 * Formats dates with one shared SimpleDateFormat that starts as "yyyy/MM/dd HH:mm:ss". A non-null
 * pattern is applied to the shared formatter and stays in place for later calls, so a null pattern
 * reuses whichever pattern was applied last.
 */
package os.sdk.usersource.usersourcesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public static String formatDate(Date date, String pattern) {
        if (pattern != null)
            formatter.applyPattern(pattern);
        LogUtil.d("DateFormatUtil",date.toString());
        return formatter.format(date);
    }

}
