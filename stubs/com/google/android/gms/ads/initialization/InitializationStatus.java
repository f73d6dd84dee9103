// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile
// Ads SDK (play-services-ads), which is not served here.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
