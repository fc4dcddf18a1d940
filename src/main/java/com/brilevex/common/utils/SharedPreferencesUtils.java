package com.brilevex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's settings, in the preference file "vmateparameter". Where a method takes isLite, the
 * value is kept apart for the Lite camera (true) and the standard one (false). The first-run
 * hint flags start true and are saved false once the hint was shown.
 */
public class SharedPreferencesUtils {
    private static final String FILE = "vmateparameter";

    public static int Hint8Count = 0;
    public static int Hint9Count = 0;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String key(String key, boolean isLite) {
        return isLite ? key + "_lite" : key;
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    private static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    private static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** The Wi-Fi connect key the camera gave, by camera Wi-Fi name (SSID); never null. */
    public static HashMap<String, String> getAuthenticationCodeMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        String stored = getString(context, "authentication_code_map");
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String ssid = keys.next();
                    map.put(ssid, json.getString(ssid));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static void saveAuthenticationCodeMap(Context context, HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveString(context, "authentication_code_map", json.toString());
    }

    public static void saveProductCode(Context context, int productCode) {
        sp(context).edit().putInt("product_code", productCode).commit();
    }

    public static int getProductCode(Context context) {
        return sp(context).getInt("product_code", 0);
    }

    /** True until the new-API Wi-Fi hint screen has been shown once. */
    public static boolean getFirstShowNewAPIAcitivity(Context context) {
        return getBoolean(context, "first_show_new_api_activity", true);
    }

    public static void saveFirstShowNewAPIAcitivity(Context context) {
        saveBoolean(context, "first_show_new_api_activity", false);
    }

    public static boolean getPermissionFirst(Context context) {
        return getBoolean(context, "permission_first", true);
    }

    public static void savePermission(Context context, boolean isFirst) {
        saveBoolean(context, "permission_first", isFirst);
    }

    public static boolean getFirstInhintPamaterRight(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_parameter_right", isLite), true);
    }

    public static void saveFirstInhintPamaterRight(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_parameter_right", isLite), isFirst);
    }

    public static boolean getFirstInHintShootingModel(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_shooting_model", isLite), true);
    }

    public static void saveFirstInHintShootingModel(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_shooting_model", isLite), isFirst);
    }

    public static boolean getFirstInHintFollowingModel(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_following_model", isLite), true);
    }

    public static void saveFirstInHintFollowingModel(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_following_model", isLite), isFirst);
    }

    public static boolean getFirstInHintRoker(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_rocker", isLite), true);
    }

    public static void saveFirstInHintRoker(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_rocker", isLite), isFirst);
    }

    public static boolean getFirstInHintTrack(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_track", isLite), true);
    }

    public static void saveFirstInHintTrack(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_track", isLite), isFirst);
    }

    /** Lite camera only. */
    public static boolean getFirstInHintTrackObject(Context context) {
        return getBoolean(context, "first_hint_track_object", true);
    }

    public static void saveFirstInHintTrackObject(Context context, boolean isFirst) {
        saveBoolean(context, "first_hint_track_object", isFirst);
    }

    public static boolean getFirstHintYoutubeDialog(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_youtube", isLite), true);
    }

    /** Marks the YouTube first-login hint as shown for that camera. */
    public static void saveFirstHintYoutubeDialog(Context context, boolean isLite) {
        saveBoolean(context, key("first_hint_youtube", isLite), false);
    }

    public static boolean getFisrtShootingVideoHint(Context context, boolean isLite) {
        return getBoolean(context, key("first_hint_shooting_video", isLite), true);
    }

    public static void saveFisrtShootingVideoHint(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("first_hint_shooting_video", isLite), isFirst);
    }

    public static boolean getHintShootingModel(Context context, boolean isLite) {
        return getBoolean(context, key("hint_shooting_model", isLite), true);
    }

    public static void saveHintShootingModel(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("hint_shooting_model", isLite), isFirst);
    }

    public static boolean getHint8(Context context, boolean isLite) {
        return getBoolean(context, key("hint8", isLite), true);
    }

    public static void saveHint8(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("hint8", isLite), isFirst);
    }

    public static boolean getHint9(Context context, boolean isLite) {
        return getBoolean(context, key("hint9", isLite), true);
    }

    public static void saveHint9(Context context, boolean isFirst, boolean isLite) {
        saveBoolean(context, key("hint9", isLite), isFirst);
    }

    /** true: never show the promote-mode hint again. */
    public static boolean getPromoreModel(Context context, boolean isLite) {
        return getBoolean(context, key("never_show_promote_model", isLite), false);
    }

    public static void savePromoreModel(Context context, boolean neverShow, boolean isLite) {
        saveBoolean(context, key("never_show_promote_model", isLite), neverShow);
    }

    /** true: never show the vertical-lens hint again. */
    public static boolean getNerVershowHintLensVertical(Context context, boolean isLite) {
        return getBoolean(context, key("never_show_lens_vertical", isLite), false);
    }

    public static void saveNerVershowHintLensVertical(Context context, boolean neverShow, boolean isLite) {
        saveBoolean(context, key("never_show_lens_vertical", isLite), neverShow);
    }

    /** The custom RTMP address joined with its stream key; null until saved. */
    public static String getLiveUrlCode(Context context, boolean isLite) {
        return getString(context, key("live_url_code", isLite));
    }

    public static void saveLiveUrlCode(Context context, String urlCode, boolean isLite) {
        saveString(context, key("live_url_code", isLite), urlCode);
    }

    public static String getLiveUrl(Context context, boolean isLite) {
        return getString(context, key("live_url", isLite));
    }

    public static void saveLiveUrl(Context context, String url, boolean isLite) {
        saveString(context, key("live_url", isLite), url);
    }

    public static String getLiveCode(Context context, boolean isLite) {
        return getString(context, key("live_code", isLite));
    }

    public static void saveLiveCode(Context context, String code, boolean isLite) {
        saveString(context, key("live_code", isLite), code);
    }

    /** YouTube privacy: 1 public, 2 unlisted, 3 private. */
    public static int getYoutubePrivatePostion(Context context, boolean isLite) {
        return sp(context).getInt(key("youtube_privacy", isLite), 1);
    }

    public static void saveYoutubePrivatePostion(Context context, int position, boolean isLite) {
        sp(context).edit().putInt(key("youtube_privacy", isLite), position).commit();
    }

    /** Whether a push can go to this address: an rtmp:// URL with a host. */
    public static boolean isAvailableRtmpUrl(String url) {
        return url != null && url.trim().toLowerCase().startsWith("rtmp://") && url.trim().length() > "rtmp://".length();
    }
}
