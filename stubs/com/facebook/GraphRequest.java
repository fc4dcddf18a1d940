// Stand-in for the Facebook SDK's GraphRequest: sends a Graph API call over HTTP and hands the
// reply to the callback on the main thread. The Graph host is the setting brilevex.liveApiHost
// (runs and tests: the local stand-in), else Facebook's.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private JSONObject graphObject;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        GraphRequest request = new GraphRequest(accessToken, graphPath, null, HttpMethod.POST, callback);
        request.graphObject = graphObject;
        return request;
    }

    static String host() {
        return System.getProperty("brilevex.liveApiHost", "https://graph.facebook.com");
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        try {
            StringBuilder form = new StringBuilder();
            if (accessToken != null) add(form, "access_token", accessToken.getToken());
            if (graphObject != null) {
                for (Iterator<String> keys = graphObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    add(form, key, String.valueOf(graphObject.get(key)));
                }
            }
            if (parameters != null) for (String key : parameters.keySet()) add(form, key, String.valueOf(parameters.get(key)));
            boolean post = httpMethod == HttpMethod.POST;
            // The SDK puts a Graph API version in front of the path, while this stub appends
            // graphPath to the host just as it is given.
            HttpURLConnection c = (HttpURLConnection) new URL(host() + graphPath + (post ? "" : "?" + form)).openConnection();
            c.setRequestMethod(httpMethod.name());
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            JSONObject json = new JSONObject(body.size() == 0 ? "{}" : body.toString("UTF-8"));
            if (code >= 400 || json.has("error")) {
                JSONObject error = json.optJSONObject("error");
                // The SDK reports a failed request with its error code and type, while this stub
                // keeps only the message, or "HTTP" and the status code when the reply names no
                // error.
                return new GraphResponse(null, new FacebookException(error != null ? error.optString("message") : "HTTP " + code));
            }
            return new GraphResponse(json, null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
    }

    private static void add(StringBuilder form, String key, String value) throws Exception {
        if (form.length() > 0) form.append('&');
        form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
