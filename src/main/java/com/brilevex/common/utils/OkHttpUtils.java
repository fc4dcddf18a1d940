/*
 * Sends HTTP requests asynchronously through one static OkHttpClient, made with default settings
 * by whichever method first finds it null. Each method builds a Request and enqueues it, so the
 * outcome reaches the caller's Callback later on an OkHttp thread. Exceptions while building are
 * caught and printed, and methods with a result report them as null or false. The form POST
 * variants turn a String map into a form body and add Accept-Language from the device locale; one
 * also adds fixed auth headers with a timestamp signature from UpdateVersionUtil.
 */
package com.brilevex.common.utils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils
{
    private static final String TAG = "OkHttpUtils";
    /**
     * Starts null; the first request method called fills it and later calls reuse it.
     */
    private static OkHttpClient okHttpClient;

    /**
     * When run, replaces the shared client with one using a 10 s connect and 20 s read timeout.
     */
    private OkHttpUtils()
    {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns the enqueued Call so the caller can cancel it; null for a null url or when the
     * builder throws, e.g. on a url without an http or https scheme.
     */
    public static Call down(String url, Callback callback) {
        if(url == null){
            return null;
        }
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        Call result = null;
        try
        {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            result = okHttpClient.newCall(request);
            // Returns at once; the response or failure comes later through callback.
            result.enqueue(callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Same request as down, but no Call comes back, so the caller cannot cancel and build failures
     * are only printed.
     */
    public static void get(String url, Callback callback) {
        if(url == null){
            return ;
        }
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        try
        {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No null check on url here; a null url makes the builder throw, which is caught and printed,
     * and callback is never called.
     */
    public static void head(String url, Callback callback) {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        try
        {
            Request request = new Request.Builder()
                    .head()
                    .url(url)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Form POST with one caller-named header plus Accept-Language; true means just that the call
     * was enqueued, not that the server accepted it.
     */
    public static boolean post(Map<String, String> map, String url, String headerKey, String headValue, Callback callback) {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        if(url == null){
            return false;
        }
        try
        {
            FormBody.Builder formBuilder = new FormBody.Builder();

            // Returns before anything is sent; an empty map is allowed and gives an empty form
            // body.
            if(map == null){
                Log.d(TAG, "map is null");
                return false;
            }
            // Fields follow the map's iteration order; a null key or value makes
            // FormBody.Builder.add throw, which ends in false.
            for (Map.Entry<String, String> item : map.entrySet())
            {
                formBuilder.add(item.getKey(), item.getValue());
            }


            // Just the language code of the default Locale at call time, e.g. en.
            String lang = Locale.getDefault().getLanguage();
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(formBuilder.build())
                    .addHeader(headerKey, headValue)
                    .addHeader("Accept-Language", lang);

            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean post(Map<String, String> map, String url, Callback callback) {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        if(url == null){
            return false;
        }
        try
        {
            FormBody.Builder formBuilder = new FormBody.Builder();

            if(map == null){
                Log.d(TAG, "map is null");
                return false;
            }
            for (Map.Entry<String, String> item : map.entrySet())
            {
                formBuilder.add(item.getKey(), item.getValue());
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).post(formBuilder.build());

            //add verification headers
            String timestamp = null;
            try
            {
                // If this throws, the error is printed and timestamp stays null; the signature
                // input then ends in the text null, and OkHttp rejects the null header value
                // below, so the outer catch returns false.
                timestamp = UpdateVersionUtil.getTimeStampNew();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // auth-signature --> md5(salt + timestamp)
            String auth_sign = UpdateVersionUtil.getMD5Str("SIGNATURE_SALT_PLACEHOLDER" + timestamp);

            requestBuilder.addHeader("auth-deviceid", "brilevex_app_1.0_android");
            requestBuilder.addHeader("auth-timestamp", timestamp);
            requestBuilder.addHeader("auth-signature", auth_sign);

            String lang = Locale.getDefault().getLanguage();
            requestBuilder.addHeader("Accept-Language", lang);


            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Accept-Language is put into the caller's headMap before sending, so the caller's map is
     * changed and any value it held is replaced; a null or read-only map throws inside try and
     * gives false.
     */
    public static boolean post(Map<String, String> map, String url,
                               Map<String, String> headMap, Callback callback)
    {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }
        if(url == null){
            return false;
        }
        try
        {
            FormBody.Builder formBuilder = new FormBody.Builder();

            if(map == null){
                Log.d(TAG, "map is null");
                return false;
            }
            for (Map.Entry<String, String> item : map.entrySet())
            {
                formBuilder.add(item.getKey(), item.getValue());
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).post(formBuilder.build());

            //add a Headers
            String lang = Locale.getDefault().getLanguage();
            headMap.put("Accept-Language", lang);
            // addHeader keeps duplicates, but the map holds one value per key, so each name is
            // sent once.
            for (Map.Entry<String, String> head : headMap.entrySet())
            {
                requestBuilder.addHeader(head.getKey(), head.getValue());
            }

            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * POST with no form fields and caller headers; like the map variant it writes Accept-Language
     * into headers, so a null or unmodifiable map ends in false.
     */
    public static boolean post(String url, Map<String, String> headers, Callback callback)
    {
        if (okHttpClient == null)
        {
            okHttpClient = new OkHttpClient();
        }

        if (url == null)
        {
            return false;
        }

        try
        {
            // An empty FormBody still sends a POST with a zero-length form body.
            FormBody.Builder formBuilder = new FormBody.Builder();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).post(formBuilder.build());

            //add a Headers
            String lang = Locale.getDefault().getLanguage();
            headers.put("Accept-Language", lang);
            for (Map.Entry<String, String> head : headers.entrySet())
            {
                requestBuilder.addHeader(head.getKey(), head.getValue());
            }

            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
