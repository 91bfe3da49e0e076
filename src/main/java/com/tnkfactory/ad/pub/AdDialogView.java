/*
 * A video ad player: an AdHost fills the view, and a bottom control bar holds a play/pause toggle.
 * Playback starts automatically only when autoStart is set, the view counts as visible and the
 * media is prepared. setVisible and the prepared listener each check the other's flag, so
 * whichever happens last starts playback. While the video plays, a 250 ms tick turns the position
 * into a percentage, and report hands each milestone to the progress listener once.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.tnkfactory.ad.pub.ui.RoundOutlineProvider;

/**
 * 동영상 광고 플레이어. 재생 진행을 0, 25, 50, 75, 100% 에서 한 번씩 알린다.
 * 화면에서 가려지면 멈추고, 다시 보이면 (자동 재생이면) 이어서 재생한다.
 */
public class AdDialogView extends RelativeLayout {
    /** 동영상 클릭 등 액션을 받는 표시용 인터페이스 */
    public interface VideoActionListener {
    }

    /**
     * Receives each milestone percentage once per media path.
     */
    public interface VideoProgressListener {
        void onProgress(int percent);
    }

    /** 재생/일시정지 버튼 줄 */
    public final class ControlBar extends LinearLayout {
        ControlBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x80000000);
        }

        public void show() {
            setVisibility(VISIBLE);
            bringToFront();
        }
    }

    /**
     * Must stay sorted ascending, because report walks it in order and raises reported at each
     * milestone it passes.
     */
    private static final int[] MILESTONES = {0, 25, 50, 75, 100};

    public final AdHost videoView;
    public final ControlBar controlBar;
    public final ToggleButton toggleButton;
    public VideoActionListener videoActionListener;
    public boolean actionEnabled = true;
    public boolean replayPending;
    public boolean restartPending;
    public boolean wifiOnly;
    public boolean confirmed;

    private final int autoPlayTimeout;
    private final int buttonStyle;
    private boolean muteOnStart;
    private boolean keepRatio = true;
    private boolean autoStart;
    private boolean visible;
    private boolean prepared;
    /**
     * Starts at -1 so that the 0% milestone is still reported; setMediaPath resets it for each new
     * video.
     */
    private int reported = -1;
    private AdResponse adData;
    private VideoProgressListener progressListener;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            // Duration is 0 or less until it is known, so nothing is reported then, which also
            // avoids dividing by zero. Example: at 3000 ms of 10000 ms, 3000*100/10000 = 30, which
            // reports 0 and 25.
            if (duration > 0) {
                report(videoView.getCurrentPosition() * 100 / duration);
            }
            if (videoView.isPlaying()) {
                postDelayed(this, 250);
            }
        }
    };

    public AdDialogView(Context context, int autoPlayTimeout, boolean initMute, int buttonStyle) {
        super(context);
        this.autoPlayTimeout = autoPlayTimeout;
        this.muteOnStart = initMute;
        this.buttonStyle = buttonStyle;
        setBackgroundColor(Color.BLACK);
        videoView = new AdHost(context);
        videoView.setId(generateViewId());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlBar = new ControlBar(context);
        toggleButton = new ToggleButton(context);
        // Checking or unchecking the button drives play and pause, and close and the completion
        // listener use it that way too, through setChecked.
        toggleButton.setOnCheckedChangeListener((button, playing) -> {
            if (playing) play(); else pause();
        });
        controlBar.addView(toggleButton);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlBar, barParams);
        controlBar.setVisibility(GONE);
        videoView.setOnPreparedListener(player -> {
            prepared = true;
            if (muteOnStart) {
                player.setVolume(0f, 0f);
            }
            if (autoStart && visible) {
                play();
            }
        });
        videoView.setOnCompletionListener(player -> {
            // Forces 100 so the last milestone fires even if the final tick saw less; it then
            // turns the toggle off and sets replayPending.
            report(100);
            toggleButton.setChecked(false);
            replayPending = true;
        });
    }

    private void report(int percent) {
        for (int milestone : MILESTONES) {
            // Reports every milestone passed since the last call, in order, so a jump from 10 to
            // 80 fires 25, 50 and 75 in one call.
            if (milestone > reported && milestone <= percent) {
                reported = milestone;
                if (progressListener != null) {
                    progressListener.onProgress(milestone);
                }
            }
        }
    }

    private void play() {
        // Does not restart a video that is already playing; removing the tick before posting it
        // keeps only one tick loop running.
        if (!videoView.isPlaying()) {
            videoView.start();
            removeCallbacks(progressTick);
            post(progressTick);
        }
    }

    private void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }

    public void setVideoFrameLayoutParams(LayoutParams params) {
        videoView.setLayoutParams(params);
    }

    public void setVideoClipRound(int radius) {
        setOutlineProvider(new RoundOutlineProvider(radius));
    }

    public void setVideoActionListener(VideoActionListener listener) {
        videoActionListener = listener;
    }

    public void setVideoProgressListener(VideoProgressListener listener) {
        progressListener = listener;
    }

    /** 광고 데이터: 건너뛰기 허용 시간 등을 읽는다. */
    public void setAdData(AdResponse adData) {
        this.adData = adData;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Resetting prepared and reported makes the new video wait for its own prepared callback and
     * report its milestones from 0 again.
     */
    public void setMediaPath(String path) {
        prepared = false;
        reported = -1;
        videoView.setVideoPath(path);
    }

    public void setMuteOnStart(boolean mute) {
        muteOnStart = mute;
    }

    /** 컨트롤 바를 delay ms 뒤에 숨긴다. */
    public void animateControlBar(int delay) {
        postDelayed(() -> controlBar.setVisibility(GONE), delay);
    }

    /** 닫을지 묻는 동안 재생을 멈춘다. */
    public void dismiss() {
        pause();
        controlBar.show();
    }

    /** 묻기를 끝낸다: 계속 보기로 했으면 이어서 재생한다. */
    public void close() {
        // Resumes only when confirmed is set, then clears it, so a later close does not resume
        // again.
        if (confirmed) {
            confirmed = false;
            toggleButton.setChecked(true);
        }
    }

    /** 화면에 보이는지에 따라 재생을 멈추거나 잇는다. */
    public static void setVisible(AdDialogView view, boolean visible) {
        // A repeated call with the same value does nothing, so a visible view is not restarted
        // after a manual pause.
        if (view.visible == visible) {
            return;
        }
        view.visible = visible;
        if (!visible) {
            view.pause();
        } else if (view.autoStart && view.prepared) {
            view.play();
        }
    }
}
