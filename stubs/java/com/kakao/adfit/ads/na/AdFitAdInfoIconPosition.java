/*
 * Stand-in for the Kakao AdFit ad-info icon position (the AdFit SDK is not served).
 */
package com.kakao.adfit.ads.na;

public enum AdFitAdInfoIconPosition { RIGHT_TOP }
