// Stand-in for Huawei's ads-installreferrer (not served): the listener type that Branch's Huawei
// store referrer implements. Branch reads its store referrers at start, and the JVM's verifier
// loads this type there (Android's leaves an absent optional type alone); no Huawei client runs here.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
