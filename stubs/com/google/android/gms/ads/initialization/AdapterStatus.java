// Stand-in for com.google.android.gms.ads.initialization.AdapterStatus of the Google Mobile Ads SDK
// (play-services-ads), which is not served here. No adapter is ever reported.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
