// Stands in for play-services-base's GoogleApiAvailability: the gms package installed or not.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    try {
      // Only presence counts here, while the library also checks the version and whether it is
      // enabled.
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return ConnectionResult.SUCCESS;
    } catch (PackageManager.NameNotFoundException e) {
      return ConnectionResult.SERVICE_MISSING;
    }
  }

  public boolean isUserResolvableError(int errorCode) {
    return errorCode == ConnectionResult.SERVICE_MISSING;
  }

  public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
    return new AlertDialog.Builder(activity)
        .setMessage("Google Play services are missing on this device (error " + errorCode + ").")
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }

  public void showErrorNotification(Context context, int errorCode) {
    // This is only logged, while the library posts a notification.
    Log.w("GoogleApiAvailability", "Google Play services error " + errorCode);
  }
}
