/*
 * Reads the language from the JVM default locale but the country from the context's resource
 * configuration, so the two can disagree.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;

import java.util.Locale;

public class RegionUtils {
    /**
     * The default locale's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device's country code in upper case, e.g. "US", from the context's configuration.
     */
    public static String getCountry(Context context) {
        // Locale.ROOT keeps the upper-casing from depending on the device locale.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.ROOT);
    }
}
