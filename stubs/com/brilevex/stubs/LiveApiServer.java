// Stand-in for the YouTube live API (Data API v3: liveBroadcasts insert/bind/transition/delete,
// liveStreams insert/list/delete, under /youtube/v3/) and for Facebook's Graph API calls the app
// makes (POST /USER/live_videos, POST /VIDEO end_live_video, GET /VIDEO, DELETE
// /USER/permissions/PERM). Ingestion URLs point at the local RTMP server; a stream counts as
// active (YouTube "active", Facebook "LIVE") while that server's rtmp stat lists it publishing.
// Run: java -cp target/classes:$(cat target/classpath.txt) com.brilevex.stubs.LiveApiServer
// [PORT=8091] [STAT_URL=http://127.0.0.1:8080/stat] [INGESTION=rtmp://127.0.0.1:1935/live]
package com.brilevex.stubs;

import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamStatus;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps broadcasts, streams and Graph live videos in memory maps, filled by the insert and
 * live_videos calls and read by later calls that name their ids. A stream's status and a
 * broadcast's move to testing or live both depend on publishing(), which reads the RTMP server's
 * stat page for the stream name. So the order is: insert a stream, bind a broadcast to it, start
 * publishing over RTMP, then transition. A Graph video reports LIVE only while its stream key is
 * published, and LIVE_STOPPED after end_live_video.
 */
public class LiveApiServer extends StubServer {
    private static final Pattern STREAM = Pattern.compile("<stream>(.*?)</stream>", Pattern.DOTALL);
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String statUrl;
    private final String ingestion;
    private final Map<String, LiveBroadcast> broadcasts = new ConcurrentHashMap<>();
    private final Map<String, LiveStream> streams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> videos = new ConcurrentHashMap<>();
    /** The "complete" transitions asked for, whatever the answer. */
    public final AtomicInteger completeCalls = new AtomicInteger();

    private LiveApiServer(int port, String statUrl, String ingestion) throws IOException {
        super(port);
        this.statUrl = statUrl;
        this.ingestion = ingestion;
    }

    /** Port 0 takes a free one (see url()). */
    public static LiveApiServer start(int port, String statUrl, String ingestion) throws IOException {
        return new LiveApiServer(port, statUrl, ingestion);
    }

    public static void main(String[] args) throws IOException {
        LiveApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091,
                args.length > 1 ? args[1] : "http://127.0.0.1:8080/stat", args.length > 2 ? args[2] : "rtmp://127.0.0.1:1935/live");
        System.out.println("live API stand-in at " + s.url() + ", RTMP " + s.ingestion + ", stat " + s.statUrl);
    }

    @Override
    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/youtube/v3/")) youtube(x, x.getRequestMethod() + " " + path.substring(12));
        else graph(x, x.getRequestMethod(), path.substring(1).split("/"));
    }

    private void youtube(HttpExchange x, String call) throws IOException {
        Map<String, String> q = params(x, false);
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // The token itself is never checked: any Authorization value starting with "Bearer ", or
        // any oauth_token parameter, gets through, whereas the real API answers 401 for a token it
        // does not accept.
        if ((auth == null || !auth.startsWith("Bearer ")) && q.get("oauth_token") == null) {
            error(x, 401, "global", "required", "Login Required.");
            return;
        }
        String id = q.get("id");
        LiveBroadcast b = id == null ? null : broadcasts.get(id);
        // The part parameter is never read and whole resources are always returned, unlike the
        // real API, which requires part and returns only the parts asked for.
        switch (call) {
            case "POST liveBroadcasts": {
                b = JSON.fromInputStream(body(x), StandardCharsets.UTF_8, LiveBroadcast.class);
                String title = b.getSnippet() == null ? null : b.getSnippet().getTitle();
                if (title == null || title.trim().isEmpty()) {
                    error(x, 400, "youtube.liveBroadcast", "titleRequired", "The broadcast must have a title.");
                } else if (title.length() > 100) {
                    error(x, 400, "youtube.liveBroadcast", "invalidTitle", "The broadcast title is longer than 100 characters.");
                } else if (b.getSnippet().getScheduledStartTime() == null) {
                    error(x, 400, "youtube.liveBroadcast", "scheduledStartTimeRequired", "The broadcast must have a scheduled start time.");
                } else if (b.getStatus() == null || !Arrays.asList("public", "unlisted", "private").contains(b.getStatus().getPrivacyStatus())) {
                    error(x, 400, "youtube.liveBroadcast", "invalidPrivacyStatus", "The privacy status is invalid.");
                } else {
                    b.setId(newId(11)).setKind("youtube#liveBroadcast").getStatus().setLifeCycleStatus("created");
                    if (b.getContentDetails() == null) b.setContentDetails(new LiveBroadcastContentDetails());
                    if (b.getContentDetails().getMonitorStream() == null)
                        b.getContentDetails().setMonitorStream(new MonitorStreamInfo().setEnableMonitorStream(false));
                    broadcasts.put(b.getId(), b);
                    reply(x, 200, JSON.toString(b));
                }
                return;
            }
            case "POST liveStreams": {
                LiveStream s = JSON.fromInputStream(body(x), StandardCharsets.UTF_8, LiveStream.class);
                CdnSettings cdn = s.getCdn();
                if (s.getSnippet() == null || s.getSnippet().getTitle() == null || s.getSnippet().getTitle().trim().isEmpty()) {
                    error(x, 400, "youtube.liveStream", "titleRequired", "The stream must have a title.");
                } else if (cdn == null || !"rtmp".equals(cdn.getIngestionType()) || cdn.getResolution() == null || cdn.getFrameRate() == null) {
                    error(x, 400, "youtube.liveStream", "invalidCdnSettings", "The stream needs rtmp ingestion, a resolution and a frame rate.");
                } else {
                    cdn.setIngestionInfo(new IngestionInfo().setIngestionAddress(ingestion)
                            .setStreamName(newId(4) + "-" + newId(4) + "-" + newId(4) + "-" + newId(4)));
                    s.setId(newId(22)).setKind("youtube#liveStream").setStatus(new LiveStreamStatus().setStreamStatus("ready"));
                    streams.put(s.getId(), s);
                    reply(x, 200, JSON.toString(s));
                }
                return;
            }
            case "GET liveStreams": {
                List<LiveStream> items = new ArrayList<>();
                // With no id, every stored stream is listed, while the real API requires a filter
                // such as id or mine.
                for (String one : id == null ? streams.keySet().toArray(new String[0]) : id.split(",")) {
                    LiveStream s = streams.get(one);
                    if (s == null) continue;
                    String was = s.getStatus().getStreamStatus();
                    s.getStatus().setStreamStatus(publishing(s.getCdn().getIngestionInfo().getStreamName()) ? "active"
                            : "ready".equals(was) ? "ready" : "inactive");
                    items.add(s);
                }
                reply(x, 200, JSON.toString(new LiveStreamListResponse().setKind("youtube#liveStreamListResponse").setItems(items)));
                return;
            }
            case "POST liveBroadcasts/bind": {
                String streamId = q.get("streamId");
                if (b == null) {
                    error(x, 404, "youtube.liveBroadcast", "liveBroadcastNotFound", "Broadcast not found");
                } else if (streamId != null && !streams.containsKey(streamId)) {
                    error(x, 404, "youtube.liveBroadcast", "liveStreamNotFound", "Stream not found");
                } else {
                    b.getContentDetails().setBoundStreamId(streamId);
                    b.getStatus().setLifeCycleStatus(streamId == null ? "created" : "ready");
                    reply(x, 200, JSON.toString(b));
                }
                return;
            }
            case "POST liveBroadcasts/transition": {
                String to = q.get("broadcastStatus");
                if ("complete".equals(to)) completeCalls.incrementAndGet();
                String life = b == null ? null : b.getStatus().getLifeCycleStatus();
                LiveStream bound = b == null || b.getContentDetails().getBoundStreamId() == null ? null
                        : streams.get(b.getContentDetails().getBoundStreamId());
                if (b == null) {
                    error(x, 404, "youtube.liveBroadcast", "liveBroadcastNotFound", "Broadcast not found");
                } else if ("complete".equals(to) ? !"live".equals(life) && !"testing".equals(life)
                        : !("live".equals(to) || "testing".equals(to)) || !"ready".equals(life) && !"testing".equals(life)) {
                    error(x, 403, "youtube.liveBroadcast", "invalidTransition", "Invalid transition");
                } else if (!"complete".equals(to) && (bound == null || !publishing(bound.getCdn().getIngestionInfo().getStreamName()))) {
                    error(x, 403, "youtube.liveBroadcast", "errorStreamInactive", "Stream is inactive");
                } else {
                    b.getStatus().setLifeCycleStatus(to);
                    reply(x, 200, JSON.toString(b));
                }
                return;
            }
            case "DELETE liveBroadcasts":
            case "DELETE liveStreams": {
                Object gone = call.endsWith("liveStreams") ? (id == null ? null : streams.remove(id)) : (id == null ? null : broadcasts.remove(id));
                if (gone == null) error(x, 404, "youtube.liveBroadcast", "notFound", "Not found");
                else x.sendResponseHeaders(204, -1);
                return;
            }
            default:
                error(x, 404, "global", "notFound", "Not Found");
        }
    }

    private void graph(HttpExchange x, String method, String[] path) throws IOException {
        Map<String, String> p = params(x, "POST".equals(method));
        Map<String, String> video = videos.get(path[0]);
        Map<String, String> r = new LinkedHashMap<>();
        // Any non-empty access_token is accepted as it stands; the real Graph API rejects an
        // invalid or expired one.
        if (p.get("access_token") == null || p.get("access_token").isEmpty()) {
            graphError(x, "An active access token must be used.", "OAuthException", 2500);
            return;
        } else if ("POST".equals(method) && path.length == 2 && path[1].equals("live_videos")) {
            video = new LinkedHashMap<>();
            video.put("id", String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L));
            video.put("stream_url", ingestion + "/FB-" + video.get("id") + "-0-" + newId(20));
            video.put("title", p.get("title"));
            video.put("description", p.get("description"));
            video.put("privacy", p.get("privacy"));
            videos.put(video.get("id"), video);
            r.put("id", video.get("id"));
            r.put("stream_url", video.get("stream_url"));
        } else if ("POST".equals(method) && path.length == 1 && video != null && "true".equals(p.get("end_live_video"))) {
            video.put("ended", "true");
            r.put("id", video.get("id"));
        } else if ("GET".equals(method) && path.length == 1 && video != null) {
            r.putAll(video);
            r.remove("ended");
            String key = video.get("stream_url").substring(video.get("stream_url").lastIndexOf('/') + 1);
            r.put("status", video.containsKey("ended") ? "LIVE_STOPPED" : publishing(key) ? "LIVE" : "UNPUBLISHED");
        } else if ("DELETE".equals(method) && path.length == 3 && path[1].equals("permissions")) {
            r.put("success", "true");
        } else {
            graphError(x, "Unsupported " + method.toLowerCase() + " request.", "GraphMethodException", 100);
            return;
        }
        reply(x, 200, JSON.toString(r));
    }

    /** Whether the RTMP server's stat lists the stream KEY with a publisher. */
    private boolean publishing(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(statUrl).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
            }
            Matcher m = STREAM.matcher(new String(b.toByteArray(), StandardCharsets.UTF_8));
            while (m.find()) {
                if (m.group(1).contains("<name>" + key + "</name>") && m.group(1).contains("<publishing/>")) return true;
            }
        } catch (IOException e) {
            // no RTMP server: nothing is publishing
        }
        return false;
    }

    private static String newId(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder s = new StringBuilder();
        while (s.length() < length) s.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return s.toString();
    }

    private static void error(HttpExchange x, int code, String domain, String reason, String message) throws IOException {
        reply(x, code, "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"domain\":\""
                + domain + "\",\"reason\":\"" + reason + "\",\"message\":\"" + message + "\"}]}}");
    }

    private static void graphError(HttpExchange x, String message, String type, int code) throws IOException {
        reply(x, 400, "{\"error\":{\"message\":\"" + message + "\",\"type\":\"" + type + "\",\"code\":" + code + "}}");
    }
}
