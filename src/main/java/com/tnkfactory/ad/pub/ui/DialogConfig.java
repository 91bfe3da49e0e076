package com.tnkfactory.ad.pub.ui;

import java.util.Locale;

/**
 * if locale is korean
 *   - confirmLabel=확인
 *   - cancelLabel=취소
 *   - goLabel=이동하기
 *   - closeVideoPrompt=<span style='color:#0087f5'>동영상을 닫겠습니까?</span>
 *   - rewardLostMessage=리워드가 지급되지 않습니다.
 *   - closeVideoLabel=<span style='color:gray'>동영상 닫기</span>
 *   - resumeVideoLabel=<span style='color:#0087f5'>계속 보기</span>
 *
 * else
 *   - confirmLabel=Confirm
 *   - cancelLabel=Cancel
 *   - goLabel=Go
 *   - closeVideoPrompt=<span style='color:#0087f5'>Close Video?</span>
 *   - rewardLostMessage=You will lose your reward.
 *   - closeVideoLabel=<span style='color:gray'>Close Video</span>
 *   - resumeVideoLabel=<span style='color:#0087f5'>Resume Video</span>
 */
public class DialogConfig {
    /**
     * Dialog button caption
     */
    public String confirmLabel;
    /**
     * Dialog button caption
     */
    public String cancelLabel;
    /**
     * 브라우저 오픈 실패시 에러 메시지
     */
    public String browserMissingMessage;
    /**
     * Dialog button caption
     */
    public String goLabel;

    /**
     * 광고종료 dialog title
     */
    public String closeVideoPrompt;

    /**
     * 광고종료 dialog message
     */
    public String rewardLostMessage;

    /**
     * 광고종료 dialog button caption
     */
    public String closeVideoLabel;

    /**
     * 광고종료 dialog button caption
     */
    public String resumeVideoLabel;

    /**
     * Shared by all callers. Assigning it replaces the strings for every later getForLocale call.
     */
    public static DialogConfig current;

    public static DialogConfig getForLocale() {
        // The first result is cached, so later locale changes are ignored until current is reset.
        if (current == null) {
            String lang = Locale.getDefault().getLanguage();
            // Only Korean gets Korean strings. Every other language, including ones matched by the
            // substring test, falls back to English.
            if ("ko,en".contains(lang)) {
                if ("ko".equals(lang)) {
                    current = new KoreanStrings();
                }
                else if ("en".equals(lang)) {
                    current = new EnglishStrings();
                }
            }

            if (current == null) {
                current = new EnglishStrings();
            }
        }

        return current;
    }

    /**
     * Each subclass sets every field in its constructor, so a cached instance never has null
     * labels.
     */
    public static final class EnglishStrings extends DialogConfig {
        public EnglishStrings() {
            browserMissingMessage = "Internet browser is not installed.";
            confirmLabel = "Confirm";
            cancelLabel = "Cancel";
            goLabel = "Go";
            closeVideoPrompt = "<span style='color:#0087f5'>Close Video?</span>";
            rewardLostMessage = "You will lose your reward.";
            closeVideoLabel = "<span style='color:gray'>Close Video</span>";
            resumeVideoLabel = "<span style='color:#0087f5'>Resume Video</span>";
        }
    }

    public static final class KoreanStrings extends DialogConfig {
        public KoreanStrings() {
            browserMissingMessage = "인터넷브라우저가 설치되어 있지 않습니다.";
            confirmLabel = "확인";
            cancelLabel = "취소";
            goLabel = "이동하기";
            closeVideoPrompt = "<span style='color:#0087f5'>동영상을 닫겠습니까?</span>";
            rewardLostMessage = "리워드가 지급되지 않습니다.";
            closeVideoLabel = "<span style='color:gray'>동영상 닫기</span>";
            resumeVideoLabel = "<span style='color:#0087f5'>계속 보기</span>";
        }
    }
}
