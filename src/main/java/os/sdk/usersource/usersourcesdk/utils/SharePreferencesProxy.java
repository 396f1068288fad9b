/*
 * Singleton over the private preferences file "af_sp". putHashMapData stores a map as JSON under
 * "BuyChannelMap" and sets "af_status" to 1 in the same edit. isGetCache reads that flag, and
 * getCacheHashMapData parses the JSON back into a map.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SharePreferencesProxy {
    private static SharePreferencesProxy instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Assigns the static prefs and editor, so the first context passed to getInstance decides them
     * for the whole process.
     */
    private SharePreferencesProxy(Context ctx) {
        String mKeyStr = "af_sp";
        prefs = ctx.getSharedPreferences(mKeyStr, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static SharePreferencesProxy getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SharePreferencesProxy.class) {
                if (instance == null) {
                    instance = new SharePreferencesProxy(ctx);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    /**
     * Returns null when nothing is stored, and an empty map when the JSON is malformed. Gson reads
     * plain JSON numbers into Object values as Double, so a stored 5 comes back as 5.0.
     */
    public Map<String, Object> getCacheHashMapData() {
        String json = prefs.getString("BuyChannelMap", "");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.d("SharePreferencesProxy", "Cache getCacheHashMapData--------json---->" + json);
            Gson gson = new Gson();
            Map<String, Object> retMap = new HashMap<>();
            try {
                retMap = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            for (Map.Entry<String, Object> entry : retMap.entrySet()) {
                LogUtil.d("SharePreferencesProxy","key: " + entry.getKey() + "--value: " + entry.getValue());
            }
            return retMap;
        }
        return null;
    }


    /**
     * If serialization throws, neither key is written and false is returned; the edit is still
     * applied with no changes.
     */
    public boolean putHashMapData(Map<String, Object> datas) {
        boolean result = true;
        final SharedPreferences.Editor editotr = prefs.edit();
        try {
            Gson gson = new Gson();
            String json = gson.toJson(datas);
            LogUtil.d("SharePreferencesProxy","Cache putHashMapData--------json---->"+ json);
            editotr.putString("BuyChannelMap", json);
            editotr.putInt("af_status", 1);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        editotr.apply();
        editotr.commit();
        return result;
    }

    /**
     * Uses the shared editor, and commit writes synchronously before returning.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * True only after putHashMapData has written the flag; 0 is the default when the key was never
     * written.
     */
    public boolean isGetCache() {
        int afStatus = prefs.getInt("af_status", 0);
        LogUtil.d("SharePreferencesProxy","Cache isGetCache--------STR_AF_STATUS------->"+ afStatus);
        return afStatus == 1;
    }
}
