package com.tnkfactory.ad.pub.ui;

/**
 * 노출 후 delay(ms) 뒤에 payload 태그의 뷰를 움직이는 예약 이벤트.
 */
public final class TimedEvent {
    public final String payload;
    /**
     * A delay of 0 makes the event due as soon as the ad is shown.
     */
    public final long delay;

    public TimedEvent(String payload, long delay) {
        this.payload = payload;
        this.delay = delay;
    }
}
