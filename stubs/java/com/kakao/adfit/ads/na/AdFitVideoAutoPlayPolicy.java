/*
 * Stand-in for the Kakao AdFit video auto-play policy (the AdFit SDK is not served).
 */
package com.kakao.adfit.ads.na;

public enum AdFitVideoAutoPlayPolicy { NONE }
