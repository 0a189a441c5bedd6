// Stands in for YouTubeExtractor's YouTubeExtractor: reads a video's streams from the stand-in server.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YouTubeExtractor {
  private final Context context;

  public YouTubeExtractor(Context context) {
    this.context = context;
  }

  /** Calls onExtractionComplete on the main thread; with (null, null) on any failure. */
  public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
    // parseDashManifest and includeWebM go unused in this stub, while the library reads them to
    // decide whether DASH and WebM streams are included.
    String root = PreferenceManager.getDefaultSharedPreferences(context).getString("api_root_url", null);
    Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      try {
        if (root == null) {
          throw new IllegalStateException("No server: api_root_url is not set");
        }
        JSONObject json = new JSONObject(read(root + "streams?v=" + URLEncoder.encode(videoId(youtubeLink), "UTF-8")));
        JSONArray streams = json.getJSONArray("streams");
        SparseArray<YtFile> ytFiles = new SparseArray<>();
        for (int i = 0; i < streams.length(); i++) {
          JSONObject stream = streams.getJSONObject(i);
          ytFiles.put(stream.getInt("itag"), new YtFile(new Format(stream.getString("ext")), stream.getString("url")));
        }
        VideoMeta videoMeta = new VideoMeta(json.getString("title"));
        mainHandler.post(() -> onExtractionComplete(ytFiles, videoMeta));
      } catch (Exception e) {
        Log.w("YouTubeExtractor", "Extracting " + youtubeLink + " failed", e);
        mainHandler.post(() -> onExtractionComplete(null, null));
      }
    }).start();
  }

  protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

  /** The id of youtube.com/watch?v=ID or youtu.be/ID. */
  private static String videoId(String link) {
    Uri uri = Uri.parse(link);
    String id = "youtu.be".equals(uri.getHost()) ? uri.getLastPathSegment() : uri.getQueryParameter("v");
    if (id == null || id.isEmpty()) {
      throw new IllegalArgumentException("No video id in " + link);
    }
    return id;
  }

  private static String read(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException(url + " answered HTTP " + connection.getResponseCode());
      }
      try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
        return scanner.useDelimiter("\\A").next();
      }
    } finally {
      connection.disconnect();
    }
  }
}
