// Stands in for the YouTube Android Player API's YouTubeInitializationResult.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
  SERVICE_MISSING;

  public boolean isUserRecoverableError() {
    // This is always true here, while the library's answer depends on the reason.
    return true;
  }

  public Dialog getErrorDialog(Activity activity, int requestCode) {
    return new AlertDialog.Builder(activity)
        .setMessage("The YouTube player is not available (" + this + ").")
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }
}
