/*
 * Stand-in for Kakao AdFit's VAST document (the AdFit SDK is not served): the video's duration as
 * VAST writes it, and the parser of VAST's "HH:MM:SS" or "HH:MM:SS.mmm" times.
 */
package com.kakao.adfit.vast

public class VastDocument(public val duration: String)

private val VAST_TIME = Regex("""(\d+):(\d{1,2}):(\d{1,2})(?:\.(\d{1,3}))?""")

/** The time in milliseconds, or 0 for text that is not a VAST time. */
public fun String.timeToMillis(): Long {
    val match = VAST_TIME.matchEntire(trim()) ?: return 0L
    val (hours, minutes, seconds, millis) = match.destructured
    return ((hours.toLong() * 60 + minutes.toLong()) * 60 + seconds.toLong()) * 1000 + millis.padEnd(3, '0').toLong()
}
