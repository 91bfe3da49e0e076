/*
 * Models a native ad as a set of values: public fields for what an app displays, and private
 * fields for links, call-to-action options, motion, expandable content and ad-info placement, each
 * held in a nested class. Each instance takes a process-wide unique adId from a shared counter and
 * exposes its AdTracker through TrackableAd. Media is a NativeImage or a NativeVideo, both
 * implementing NativeMedia. The video also carries playback state (duration, elapsed, autoPlay)
 * that only code inside this module can change.
 */
package com.kakao.adfit.nativead

import com.kakao.adfit.tracking.AdTracker
import com.kakao.adfit.tracking.TrackableAd
import com.kakao.adfit.vast.VastDocument
import com.kakao.adfit.vast.timeToMillis
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * 네이티브 광고 객체
 *
 * @property media 이미지 또는 동영상
 * @property callToAction 버튼 텍스트
 * @property adInfoIcon 광고 정보 아이콘
 */
public class NativeAd(
    public val title: String?,
    private val titleLink: Link?,
    public val body: String?,
    private val bodyLink: Link?,
    private val bodyExt: JSONObject?,
    public val profileIcon: NativeImage?,
    public val profileName: String?,
    private val profileNameLink: Link?,
    public val media: NativeMedia?,
    public val callToAction: String?,
    private val callToActions: List<CallToAction>?,
    private val motion: Motion?,
    private val expandable: Expandable?,
    public val adInfoIcon: NativeImage?,
    public val adInfoUrl: String,
    private val useAdInfoIcon: Boolean,
    private val useAdInfoUrl: Boolean,
    private val mainImageAdInfoPosition: ImageAdInfoPosition?,
    private val plusFriend: CallToAction?,
    public val altText: String?,
    private val feedbackUrl: String?,
    private val ckeywords: String?,
    public val landingUrl: String,
    private val isHouseAd: Boolean,
    private val dspId: String,
    private val displayUrl: String?,
    private val tracker: AdTracker
) : TrackableAd {

    /**
     * Shared by every NativeAd in the process; AtomicInteger keeps ids distinct even when ads are
     * built on different threads.
     */
    internal companion object {
        private val idCounter = AtomicInteger(1)
    }

    /**
     * getAndIncrement returns the value before incrementing, so the first ad gets "NativeAd-1",
     * the second "NativeAd-2", and so on.
     */
    override val adId: String = "NativeAd-${idCounter.getAndIncrement()}"

    override fun getTracker(): AdTracker = tracker

    public class Link(
        private val url: String,
        private val trackers: List<String>,
    )

    /**
     * Keeps the tracker for expanded content; subclasses supply a single image, a video, or a list
     * of carousel items, each with its own optional call-to-action.
     */
    public abstract class Expandable(
        private val trackers: AdTracker,
    )

    public class ImageExpandable(
        private val image: NativeImage,
        private val callToAction: CallToAction?,
        trackers: AdTracker,
    ) : Expandable(trackers)

    public class VideoExpandable(
        private val video: NativeVideo,
        private val callToAction: CallToAction?,
        trackers: AdTracker,
    ) : Expandable(trackers)

    public class CarouselExpandable(
        private val items: List<CarouselItem>,
        trackers: AdTracker,
    ) : Expandable(trackers) {

        public class CarouselItem(
            private val image: NativeImage,
            private val title: String?,
            private val price: String?,
            private val discountPrice: String?,
            private val callToAction: CallToAction?,
            private val landingUrl: String,
            private val trackers: AdTracker,
        )
    }

    public class Motion(
        private val video: NativeVideo,
        private val backgroundImage: NativeImage,
        private val textImage: NativeImage,
        private val objectImages: List<NativeImage>,
        private val interval: Long,
        private val intervalKey: String?,
    )

    public class CallToAction(
        private val text: String,
        private val link: Link?,
        private val ext: JSONObject?,
    )

    /**
     * Marker type with no members, letting media hold either an image or a video.
     */
    public interface NativeMedia

    public class NativeImage(
        public val url: String,
        public val width: Int,
        public val height: Int,
        private val backgroundColor: Int,
        private val link: Link?,
    ) : NativeMedia

    public class NativeVideo(vast: VastDocument, image: NativeImage?) : NativeMedia {

        public val vast: VastDocument = vast

        public val image: NativeImage? = image

        /**
         * Converted once at construction from the VAST document's duration into milliseconds; the
         * internal setter lets module code overwrite it later.
         */
        public var duration: Int = vast.duration.timeToMillis().toInt()
            internal set

        /**
         * Starts at zero and, like autoPlay, can be updated only from within this module.
         */
        public var elapsed: Int = 0
            internal set

        public var autoPlay: Boolean = true
            internal set
    }

    public class ImageAdInfoPosition(
        private val x: Int,
        private val y: Int,
        private val width: Int,
        private val height: Int,
    )
}
