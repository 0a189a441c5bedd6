// Stands in for the consent library's ConsentForm: a dialog offering the enabled options.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
  private final Context context;

  private final ConsentFormListener listener;

  private final List<ConsentStatus> options;

  private ConsentForm(Builder builder) {
    context = builder.context;
    listener = builder.listener;
    options = builder.options;
  }

  public void load() {
    // This reports the form loaded at once without fetching anything, so onConsentFormError never
    // comes, unlike the library's load, which fetches the form and can fail.
    new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
  }

  /** The chosen option is stored and passed to onConsentFormClosed. */
  public void show() {
    String[] labels = new String[options.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
    }
    new AlertDialog.Builder(context)
        .setTitle("Ads consent")
        .setCancelable(false)
        .setItems(labels, (dialog, which) -> {
          ConsentInformation.getInstance(context).setConsentStatus(options.get(which));
          listener.onConsentFormClosed(options.get(which), false);
        })
        .show();
    listener.onConsentFormOpened();
  }

  public static class Builder {
    private final Context context;

    private final List<ConsentStatus> options = new ArrayList<>();

    private ConsentFormListener listener;

    public Builder(Context context, URL privacyPolicyUrl) {
      // privacyPolicyUrl is dropped here, while the library's form links to it.
      this.context = context;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withPersonalizedAdsOption() {
      options.add(ConsentStatus.PERSONALIZED);
      return this;
    }

    public Builder withNonPersonalizedAdsOption() {
      options.add(ConsentStatus.NON_PERSONALIZED);
      return this;
    }

    public ConsentForm build() {
      return new ConsentForm(this);
    }
  }
}
