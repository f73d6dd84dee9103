package com.evletix.coinidentifier.feature.main;

import com.tiktok.TikTokBusinessSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Counts the logouts of the TikTok SDK stand-in. */
@Implements(TikTokBusinessSdk.class)
public class ShadowTikTokBusinessSdk {

    public static int logouts = 0;

    @Implementation
    protected static void logout() {
        logouts++;
    }
}
