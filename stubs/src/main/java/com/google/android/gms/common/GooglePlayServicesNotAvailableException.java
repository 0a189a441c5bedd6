// Stands in for play-services-basement's GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
  /**
   * The real class stores errorCode; this one doesn't.
   */
  public GooglePlayServicesNotAvailableException(int errorCode) {
    super("Google Play services are not available (error " + errorCode + ")");
  }
}
