// Stands in for firebase-crashlytics' FirebaseCrashlytics: keeps what it is given in memory and the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private final List<String> logged = new ArrayList<>();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    // This is only logged, while the library keeps this setting across launches.
    keep("collection enabled=" + enabled);
  }

  public void log(String message) {
    keep(message);
  }

  public void recordException(Throwable throwable) {
    keep("exception " + Log.getStackTraceString(throwable));
  }

  private synchronized void keep(String entry) {
    logged.add(entry);
    Log.d("FirebaseCrashlytics", entry);
  }
}
