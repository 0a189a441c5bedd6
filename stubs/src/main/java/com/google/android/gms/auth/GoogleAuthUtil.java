// Stands in for play-services-auth-base's GoogleAuthUtil: a token naming the account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
  private GoogleAuthUtil() {
  }

  public static String getToken(Context context, String accountName, String scope)
      throws IOException, GoogleAuthException {
    if (accountName == null) {
      throw new GoogleAuthException("No account selected");
    }
    // The scope is ignored here, while the library fetches a real OAuth token for it.
    return "standin-token:" + accountName;
  }

  /** Tokens never expire here, so there is nothing to clear. */
  public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
  }
}
