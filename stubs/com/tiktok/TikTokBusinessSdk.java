// Stand-in for com.tiktok.TikTokBusinessSdk of the TikTok Business SDK, which is not served here.
// Nothing is ever logged in, so logging out does nothing.
package com.tiktok;

public class TikTokBusinessSdk {

    private TikTokBusinessSdk() {
    }

    public static void logout() {
    }
}
