// Stands in for the consent library's ConsentInformation: status kept in default shared preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

public class ConsentInformation {
  private static final String KEY_CONSENT_STATUS = "consent_status";

  private final SharedPreferences preferences;

  private ConsentInformation(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  public ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(preferences.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
  }

  public void setConsentStatus(ConsentStatus consentStatus) {
    preferences.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    // This is always true here, while the library answers from the location its last consent info
    // update reported.
    return true;
  }

  /** Answers the stored status on the main thread. */
  public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
  }
}
