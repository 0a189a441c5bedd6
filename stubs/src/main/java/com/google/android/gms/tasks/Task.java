// Stands in for play-services-tasks' Task: success or failure, told to listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

  private boolean complete;

  private Exception exception;

  public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    if (complete) {
      post(listener);
    } else {
      listeners.add(listener);
    }
    return this;
  }

  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  public synchronized Exception getException() {
    return exception;
  }

  /** Completes the task: successfully when failure is null. */
  public synchronized void complete(Exception failure) {
    // A second call just replaces the outcome, while the library's TaskCompletionSource throws on
    // a second completion.
    complete = true;
    exception = failure;
    for (OnCompleteListener<T> listener : listeners) {
      post(listener);
    }
    listeners.clear();
  }

  private void post(OnCompleteListener<T> listener) {
    mainHandler.post(() -> listener.onComplete(this));
  }
}
