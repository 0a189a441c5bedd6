// Stands in for firebase-config's FirebaseRemoteConfigInfo.
package com.google.firebase.remoteconfig;

/**
 * The real interface also gives last fetch time and status.
 */
public interface FirebaseRemoteConfigInfo {
  FirebaseRemoteConfigSettings getConfigSettings();
}
