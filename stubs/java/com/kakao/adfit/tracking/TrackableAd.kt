/*
 * Stand-in for Kakao AdFit's trackable-ad contract (the AdFit SDK is not served).
 */
package com.kakao.adfit.tracking

public interface TrackableAd {
    public val adId: String

    public fun getTracker(): AdTracker
}
