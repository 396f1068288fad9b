/*
 * Turns a map into a JSON object string with a new default-configured Gson on each call.
 */
package os.sdk.usersource.usersourcesdk.utils;

import com.google.gson.Gson;

import java.util.Map;

public class MapJsonConverter {
    public static String toJson(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
