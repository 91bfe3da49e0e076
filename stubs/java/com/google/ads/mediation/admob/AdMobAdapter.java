/*
 * Stand-in for Google's AdMob mediation adapter class (play-services-ads is not served); a
 * request's network extras bundle is keyed by it.
 */
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the real adapter class.
 */
public class AdMobAdapter {
}
