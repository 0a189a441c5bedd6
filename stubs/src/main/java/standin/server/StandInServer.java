// Stands in for Google's YouTube Data API v3 server (and the watch-page stream list, thumbnails and
// remote config values): a local HTTP server that answers the app's calls from
// standin/server-data.json.
package standin.server;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Bearer tokens "standin-token:EMAIL" name the account for mine=true and home=true. Thumbnail
 * URLs are made from the item id; page tokens encode the offset into the filtered result.
 */
public final class StandInServer {
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final String TOKEN = "Bearer standin-token:";
    private static final String[] SIZES = {"default", "medium", "high", "standard"};
    private static final int[][] DIMENSIONS = {{120, 90}, {320, 180}, {480, 360}, {640, 480}};
    private static final String[][] RELATED = {{"uploads", "UU"}, {"likes", "LL"}, {"favorites", "FL"},
            {"watchHistory", "HL"}, {"watchLater", "WL"}};

    private final HttpServer server;
    private final String root;
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> playlists = new HashMap<>();
    private final Map<String, Map<String, Object>> related = new HashMap<>();
    private final Map<String, List<String>> uploads = new HashMap<>();
    private final Comparator<String> newestFirst = (a, b) ->
            str(videos.get(b), "publishedAt").compareTo(str(videos.get(a), "publishedAt"));

    private StandInServer(HttpServer server) throws IOException {
        this.server = server;
        root = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server-data.json")) {
            data = cast(JSON.createJsonParser(in, StandardCharsets.UTF_8).parse(LinkedHashMap.class));
        }
        for (Map<String, Object> video : maps("videos")) {
            videos.put(str(video, "id"), video);
        }
        Set<Object> owned = new LinkedHashSet<>();
        for (Object ids : cast(data.get("accounts")).values()) {
            owned.addAll((List<?>) ids);
        }
        for (Map<String, Object> channel : maps("channels")) {
            String id = str(channel, "id");
            channels.put(id, channel);
            List<String> own = new ArrayList<>();
            for (Map<String, Object> video : videos.values()) {
                if (id.equals(video.get("channelId"))) own.add(str(video, "id"));
            }
            own.sort(newestFirst);
            uploads.put(id, own);
            Map<String, Object> relatedIds = new LinkedHashMap<>();
            for (String[] kind : RELATED) {
                if (kind[0].startsWith("watch") && !owned.contains(id)) continue;
                String playlistId = kind[1] + id.substring(2);
                relatedIds.put(kind[0], playlistId);
                playlists.put(playlistId, obj("id", playlistId, "channelId", id,
                        "videos", kind[1].equals("UU") ? own : list(channel, kind[0])));
            }
            related.put(id, relatedIds);
        }
        for (Map<String, Object> playlist : maps("playlists")) {
            playlists.put(str(playlist, "id"), playlist);
        }
    }

    public static StandInServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StandInServer standIn = new StandInServer(http);
            http.createContext("/", exchange -> {
                try {
                    standIn.handle(exchange);
                } finally {
                    exchange.close();
                }
            });
            http.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String rootUrl() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start().rootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.merge(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
            }
        }
        try {
            if (path.startsWith("youtube/v3/")) {
                // No API key is needed here, and a token is only read for its account, while the
                // real API rejects requests that carry neither a key nor a valid token.
                sendJson(exchange, 200, api(path.substring(11), query, exchange.getRequestHeaders().getFirst("Authorization")));
            } else if (path.equals("streams") && videos.containsKey(query.get("v"))) {
                String id = query.get("v");
                sendJson(exchange, 200, obj("title", videos.get(id).get("title"), "streams",
                        Collections.singletonList(obj("itag", 140, "ext", "m4a", "url", root + "audio/" + id + ".m4a"))));
            } else if (path.startsWith("audio/") && path.endsWith(".m4a") && videos.containsKey(path.substring(6, path.length() - 4))) {
                // The body is WAV data despite the .m4a name and itag 140, which on YouTube stands
                // for AAC audio in an MP4 container.
                send(exchange, 200, "audio/wav", audio());
            } else if (path.startsWith("thumbnails/") && path.endsWith(".jpg")) {
                send(exchange, 200, "image/jpeg", image(path.substring(11, path.length() - 4)));
            } else if (path.equals("remoteconfig")) {
                sendJson(exchange, 200, data.get("remoteconfig"));
            } else {
                throw new Failure(404, "notFound", "Not Found");
            }
        } catch (Failure failure) {
            sendJson(exchange, failure.code, obj("error", obj("code", failure.code, "message", failure.getMessage(),
                    "errors", Collections.singletonList(obj("message", failure.getMessage(), "domain", "global",
                            "reason", failure.reason)))));
        }
    }

    private Map<String, Object> api(String resource, Map<String, String> query, String authorization) {
        String part = query.get("part");
        if (part == null) throw new Failure(400, "required", "Required parameter: part");
        String account = authorization != null && authorization.startsWith(TOKEN) ? authorization.substring(TOKEN.length()) : null;
        boolean mine = "true".equals(query.get("mine"));
        List<Map<String, Object>> items = new ArrayList<>();
        String kind;
        switch (resource) {
            case "activities": {
                kind = "activity";
                Set<String> sources = new LinkedHashSet<>();
                if ("true".equals(query.get("home"))) {
                    for (String channel : mine(account)) sources.addAll(list(channels.get(channel), "subscriptions"));
                } else {
                    sources.add(filter(query, "channelId", "channelId, home, mine"));
                }
                List<String> ids = new ArrayList<>();
                for (String channel : sources) ids.addAll(uploads.getOrDefault(channel, Collections.emptyList()));
                ids.sort(newestFirst);
                for (String id : ids) items.add(activity(id));
                break;
            }
            case "channels":
                kind = "channel";
                for (String id : mine ? mine(account) : Arrays.asList(filter(query, "id", "id, mine").split(","))) {
                    if (channels.containsKey(id)) items.add(channel(id));
                }
                break;
            case "playlists": {
                kind = "playlist";
                // Only the channelId filter works here. A request by id or mine=true fails with
                // 400, while the real API lists those playlists.
                String channelId = filter(query, "channelId", "channelId, id, mine");
                for (Map<String, Object> playlist : maps("playlists")) {
                    if (channelId.equals(playlist.get("channelId"))) {
                        items.add(obj("kind", "youtube#playlist", "id", playlist.get("id"),
                                "snippet", snippet(playlist, channelId, str(playlist, "id"), 3),
                                "contentDetails", obj("itemCount", list(playlist, "videos").size())));
                    }
                }
                break;
            }
            case "playlistItems": {
                kind = "playlistItem";
                // Only playlistId selects items here. The real API also accepts an id filter,
                // which fails here with 400.
                Map<String, Object> playlist = playlists.get(filter(query, "playlistId", "id, playlistId"));
                if (playlist == null) {
                    throw new Failure(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
                }
                List<String> ids = list(playlist, "videos");
                for (int i = 0; i < ids.size(); i++) items.add(playlistItem(playlist, i, ids.get(i)));
                break;
            }
            case "search": {
                kind = "search";
                // Search results have only the id and snippet parts.
                for (String name : part.split(",")) {
                    if (!name.equals("id") && !name.equals("snippet")) throw new Failure(400, "unknownPart", "'" + name + "'");
                }
                // Matching is a case-insensitive substring of the title or description, in the
                // fixed order channels, playlists, then newest videos. The real search ranks by
                // relevance by default and honours type, order and other filters, which are all
                // ignored here.
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                for (String id : channels.keySet()) searchResult(items, q, "channel", id, id, channels.get(id));
                for (Map<String, Object> playlist : maps("playlists")) {
                    searchResult(items, q, "playlist", str(playlist, "id"), str(playlist, "channelId"), playlist);
                }
                List<String> ids = new ArrayList<>(videos.keySet());
                ids.sort(newestFirst);
                for (String id : ids) searchResult(items, q, "video", id, str(videos.get(id), "channelId"), videos.get(id));
                break;
            }
            case "subscriptions":
                kind = "subscription";
                for (String channel : mine ? mine(account) : Collections.singletonList(filter(query, "channelId", "channelId, id, mine"))) {
                    for (String target : StandInServer.<String>list(channels.get(channel), "subscriptions")) {
                        Map<String, Object> snippet = snippet(channels.get(target), channel, target, 3);
                        snippet.put("resourceId", obj("kind", "youtube#channel", "channelId", target));
                        items.add(obj("kind", "youtube#subscription", "id", channel + "." + target, "snippet", snippet,
                                "contentDetails", obj("totalItemCount", uploads.get(target).size(), "newItemCount", 0, "activityType", "all")));
                    }
                }
                if ("alphabetical".equals(query.get("order"))) {
                    items.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(title(a), title(b)));
                }
                break;
            case "videos":
                kind = "video";
                // Only the id filter works here. chart=mostPopular or myRating without id fails
                // with 400, while the real API returns that chart or the rated list.
                for (String id : filter(query, "id", "id, chart, myRating").split(",")) {
                    if (videos.containsKey(id)) items.add(video(id));
                }
                break;
            default:
                throw new Failure(404, "notFound", "Not Found");
        }
        return page(items, kind, Arrays.asList(part.split(",")), query);
    }

    private Map<String, Object> page(List<Map<String, Object>> items, String kind, List<String> parts, Map<String, String> query) {
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        if (max < 0 || max > 50) throw new Failure(400, "invalidParameter", "Invalid value for parameter maxResults");
        int from = 0;
        if (query.containsKey("pageToken")) {
            try {
                String token = new String(Base64.getUrlDecoder().decode(query.get("pageToken")), StandardCharsets.UTF_8);
                from = Integer.parseInt(token.substring("offset:".length()));
            } catch (RuntimeException e) {
                throw new Failure(400, "invalidPageToken", "The request specifies an invalid page token.");
            }
        }
        // Neither the list nor its items carry an etag, which the real API adds to both.
        Map<String, Object> response = obj("kind", "youtube#" + kind + "ListResponse");
        if (from + max < items.size()) response.put("nextPageToken", token(from + max));
        if (from > 0) response.put("prevPageToken", token(Math.max(0, from - max)));
        response.put("pageInfo", obj("totalResults", items.size(), "resultsPerPage", max));
        List<Map<String, Object>> page = new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + max, items.size())));
        for (Map<String, Object> item : page) {
            item.keySet().removeIf(key -> !key.equals("kind") && !key.equals("id") && !parts.contains(key));
        }
        response.put("items", page);
        return response;
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private List<String> mine(String account) {
        if (account == null) throw new Failure(401, "required", "Login Required.");
        return list(cast(data.get("accounts")), account);
    }

    private static String filter(Map<String, String> query, String name, String expected) {
        String value = query.get(name);
        if (value == null) throw new Failure(400, "missingRequiredParameter", "No filter selected. Expected one of: " + expected);
        return value;
    }

    private Map<String, Object> channel(String id) {
        Map<String, Object> channel = channels.get(id);
        // Channels get the same 4:3 video sizes here, while the real API gives channel thumbnails
        // as squares of 88, 240 and 800 pixels.
        Map<String, Object> snippet = snippet(channel, id, id, 3);
        snippet.remove("channelId");
        snippet.remove("channelTitle");
        return obj("kind", "youtube#channel", "id", id, "snippet", snippet,
                "contentDetails", obj("relatedPlaylists", related.get(id)),
                "statistics", obj("viewCount", String.valueOf(channel.get("views")),
                        "subscriberCount", String.valueOf(channel.get("subscribers")),
                        "videoCount", String.valueOf(uploads.get(id).size())));
    }

    private Map<String, Object> video(String id) {
        Map<String, Object> video = videos.get(id);
        List<Object> stats = list(video, "stats");
        return obj("kind", "youtube#video", "id", id, "snippet", snippet(video, str(video, "channelId"), id, 4),
                "contentDetails", obj("duration", video.get("duration")),
                "statistics", obj("viewCount", String.valueOf(stats.get(0)), "likeCount", String.valueOf(stats.get(1)),
                        "dislikeCount", String.valueOf(stats.get(2)), "commentCount", String.valueOf(stats.get(3))));
    }

    private Map<String, Object> activity(String videoId) {
        Map<String, Object> video = videos.get(videoId);
        Map<String, Object> snippet = snippet(video, str(video, "channelId"), videoId, 4);
        snippet.put("type", "upload");
        return obj("kind", "youtube#activity", "id", "upload." + videoId, "snippet", snippet,
                "contentDetails", obj("upload", obj("videoId", videoId)));
    }

    private Map<String, Object> playlistItem(Map<String, Object> playlist, int position, String videoId) {
        Map<String, Object> video = videos.get(videoId);
        Map<String, Object> snippet = snippet(video, str(playlist, "channelId"), videoId, 4);
        snippet.put("playlistId", playlist.get("id"));
        snippet.put("position", position);
        snippet.put("resourceId", obj("kind", "youtube#video", "videoId", videoId));
        return obj("kind", "youtube#playlistItem", "id", playlist.get("id") + "." + position, "snippet", snippet,
                "contentDetails", obj("videoId", videoId, "videoPublishedAt", video.get("publishedAt")));
    }

    private void searchResult(List<Map<String, Object>> items, String q, String type, String id, String channelId, Map<String, Object> source) {
        if (str(source, "title").toLowerCase(Locale.ROOT).contains(q) || str(source, "description").toLowerCase(Locale.ROOT).contains(q)) {
            Map<String, Object> snippet = snippet(source, channelId, id, 3);
            snippet.put("liveBroadcastContent", "none");
            items.add(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#" + type, type + "Id", id), "snippet", snippet));
        }
    }

    private Map<String, Object> snippet(Map<String, Object> source, String channelId, String thumbnailId, int sizes) {
        Map<String, Object> thumbnails = new LinkedHashMap<>();
        // The maxres size is never listed here, though the real API gives it for videos that have
        // one.
        for (int i = 0; i < sizes; i++) {
            thumbnails.put(SIZES[i], obj("url", root + "thumbnails/" + thumbnailId + "/" + SIZES[i] + ".jpg",
                    "width", DIMENSIONS[i][0], "height", DIMENSIONS[i][1]));
        }
        return obj("publishedAt", source.get("publishedAt"), "channelId", channelId, "title", source.get("title"),
                "description", source.get("description"), "thumbnails", thumbnails,
                "channelTitle", channels.get(channelId).get("title"));
    }

    private static String title(Map<String, Object> item) {
        return str(cast(item.get("snippet")), "title");
    }

    private static byte[] image(String name) throws IOException {
        int slash = name.lastIndexOf('/');
        int size = Math.max(0, Arrays.asList(SIZES).indexOf(name.substring(slash + 1)));
        int[] pixels = new int[DIMENSIONS[size][0] * DIMENSIONS[size][1]];
        // Every thumbnail is one flat colour taken from the hash of the id, not an image of the
        // item as on YouTube.
        Arrays.fill(pixels, (slash > 0 ? name.substring(0, slash) : name).hashCode() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(DIMENSIONS[size][0], DIMENSIONS[size][1], BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, DIMENSIONS[size][0], DIMENSIONS[size][1], pixels, 0, DIMENSIONS[size][0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * One second of a 440 Hz tone as 8 kHz 16-bit mono WAV.
     */
    private static byte[] audio() throws IOException {
        byte[] pcm = new byte[16000];
        for (int i = 0; i < 8000; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * 440 * i / 8000) * 8000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int code, Object json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", JSON.toString(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }

    private List<Map<String, Object>> maps(String key) {
        return list(data, key);
    }

    private static String str(Map<String, Object> map, String key) {
        return (String) map.get(key);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? Collections.emptyList() : (List<T>) value;
    }

    private static final class Failure extends RuntimeException {
        final int code;
        final String reason;

        Failure(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }
}
