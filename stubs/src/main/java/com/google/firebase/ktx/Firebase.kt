// Stands in for firebase-common-ktx's Firebase object, the receiver of Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
