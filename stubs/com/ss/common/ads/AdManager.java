// Stand-in for the ad network behind com.ss.common.ads (a service): every request gets a plain ad
// that loads (see AdObject).
package com.ss.common.ads;

public class AdManager {
    public static AdObject obtainAd() {
        return new AdObject();
    }
}
