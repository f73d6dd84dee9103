// Stand-in for com.google.firebase.ktx.Firebase of the Firebase KTX libraries: the receiver of the
// remoteConfig extension (see com.google.firebase.remoteconfig.FirebaseRemoteConfig, stubs/).
package com.google.firebase.ktx

object Firebase
