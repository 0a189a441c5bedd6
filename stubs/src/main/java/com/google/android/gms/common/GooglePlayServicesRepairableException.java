// Stands in for play-services-basement's GooglePlayServicesRepairableException.
package com.google.android.gms.common;

/**
 * Carries no recovery Intent, unlike the real class.
 */
public class GooglePlayServicesRepairableException extends Exception {
  private final int connectionStatusCode;

  public GooglePlayServicesRepairableException(int connectionStatusCode) {
    super("Google Play services need repair (error " + connectionStatusCode + ")");
    this.connectionStatusCode = connectionStatusCode;
  }

  public int getConnectionStatusCode() {
    return connectionStatusCode;
  }
}
