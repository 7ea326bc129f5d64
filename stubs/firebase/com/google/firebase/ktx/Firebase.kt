// Stand-in for Firebase's Kotlin entry point (see FirebaseRemoteConfig.kt): the object that the
// remoteConfig extension hangs on.
package com.google.firebase.ktx

object Firebase
