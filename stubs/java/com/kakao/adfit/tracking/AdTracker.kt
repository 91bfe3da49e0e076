/*
 * Stand-in for Kakao AdFit's ad tracker (the AdFit SDK is not served); the ad model only
 * holds one.
 */
package com.kakao.adfit.tracking

public class AdTracker
