// Stands in for firebase-config's FirebaseRemoteConfig: xml defaults, values from the stand-in server.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
  private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);

  private static FirebaseRemoteConfig instance;

  private final Context context;

  private volatile FirebaseRemoteConfigSettings settings =
      new FirebaseRemoteConfigSettings.Builder().build();

  private volatile Map<String, String> defaults = Collections.emptyMap();

  private volatile Map<String, String> fetched;

  private volatile long fetchedAtMillis;

  private volatile Map<String, String> active = Collections.emptyMap();

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  /** One instance per running application, which gives the preferences and resources. */
  public static synchronized FirebaseRemoteConfig getInstance() {
    Context application = ActivityThread.currentApplication();
    // The library ties its instance to the default FirebaseApp, while here it follows the current
    // application, and a changed application gets a fresh instance without fetched or active
    // values.
    if (instance == null || instance.context != application) {
      instance = new FirebaseRemoteConfig(application);
    }
    return instance;
  }

  public boolean getBoolean(String key) {
    String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
    return value != null && TRUE.matcher(value).matches();
  }

  public FirebaseRemoteConfigInfo getInfo() {
    return () -> settings;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
    Task<Void> task = new Task<>();
    task.complete(null);
    return task;
  }

  /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}. */
  public Task<Void> setDefaultsAsync(int resourceId) {
    Task<Void> task = new Task<>();
    Map<String, String> map = new HashMap<>();
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      String tag = null;
      String key = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.END_TAG) {
          tag = null;
        } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
          key = parser.getText();
        } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
          map.put(key, parser.getText());
        }
      }
      defaults = map;
      task.complete(null);
    } catch (Exception e) {
      task.complete(e);
    }
    return task;
  }

  /** Values fetched less than cacheExpirationSeconds ago are kept without asking the server. */
  public Task<Void> fetch(long cacheExpirationSeconds) {
    Task<Void> task = new Task<>();
    String root = PreferenceManager.getDefaultSharedPreferences(context).getString("api_root_url", null);
    if (fetched != null && System.currentTimeMillis() - fetchedAtMillis < cacheExpirationSeconds * 1000) {
      task.complete(null);
    } else if (root == null) {
      task.complete(new IllegalStateException("No server: api_root_url is not set"));
    } else {
      new Thread(() -> {
        try {
          // The library fetches from the Firebase backend, while here the remoteconfig answer must
          // be one flat JSON object, each value read as a string.
          fetched = read(root + "remoteconfig");
          fetchedAtMillis = System.currentTimeMillis();
          task.complete(null);
        } catch (Exception e) {
          task.complete(new IOException("Fetching " + root + "remoteconfig failed: " + e, e));
        }
      }).start();
    }
    return task;
  }

  public Task<Boolean> activate() {
    if (fetched != null) {
      active = fetched;
    }
    Task<Boolean> task = new Task<>();
    // The task holds no result, while the library's activate answers whether new values were
    // activated.
    task.complete(null);
    return task;
  }

  private static Map<String, String> read(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
        JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
          String key = keys.next();
          values.put(key, json.getString(key));
        }
        return values;
      }
    } finally {
      connection.disconnect();
    }
  }
}
