// Stand-in for the remoteConfig extension of Firebase Remote Config KTX (firebase-config): gives
// the one FirebaseRemoteConfig stand-in (stubs/com/google/firebase/remoteconfig).
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
