// Stands in for play-services-ads' AdRequest: keeps the network extras it was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Keeps only network extras, unlike the real AdRequest, which carries more.
 */
public final class AdRequest {
  private final Bundle networkExtras;

  private AdRequest(Bundle networkExtras) {
    this.networkExtras = networkExtras;
  }

  @Override
  public String toString() {
    return "AdRequest" + networkExtras;
  }

  public static final class Builder {
    private final Bundle networkExtras = new Bundle();

    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
      this.networkExtras.putBundle(adapterClass.getName(), networkExtras);
      return this;
    }

    public AdRequest build() {
      return new AdRequest(networkExtras);
    }
  }
}
