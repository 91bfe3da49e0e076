/*
 * Stand-in for Kakao AdFit's ad tracker (the AdFit SDK is not served): the event URLs an ad
 * reports to, by event name.
 */
package com.kakao.adfit.tracking

public class AdTracker(public val urls: Map<String, List<String>> = emptyMap())
