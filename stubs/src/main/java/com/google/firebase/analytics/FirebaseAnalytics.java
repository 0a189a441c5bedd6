// Stands in for firebase-analytics' FirebaseAnalytics: keeps what it is given in memory and the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  private final List<String> logged = new ArrayList<>();

  /**
   * Ignores the context, which the real getInstance uses.
   */
  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  /**
   * Nothing is checked or uploaded, unlike the real logEvent.
   */
  public void logEvent(String name, Bundle params) {
    keep("event " + name + " " + params);
  }

  public void setUserProperty(String name, String value) {
    keep("user property " + name + "=" + value);
  }

  private synchronized void keep(String entry) {
    logged.add(entry);
    Log.d("FirebaseAnalytics", entry);
  }

  public static class Event {
    public static final String LOGIN = "login";

    public static final String SELECT_CONTENT = "select_content";

    public static final String SELECT_ITEM = "select_item";

    public static final String VIEW_ITEM = "view_item";
  }

  public static class Param {
    public static final String CONTENT_TYPE = "content_type";

    public static final String ITEMS = "items";

    public static final String ITEM_CATEGORY = "item_category";

    public static final String ITEM_ID = "item_id";

    public static final String ITEM_LIST_ID = "item_list_id";

    public static final String ITEM_LIST_NAME = "item_list_name";

    public static final String ITEM_NAME = "item_name";

    public static final String METHOD = "method";
  }
}
