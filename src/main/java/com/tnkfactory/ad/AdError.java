/*
 * Lists why an ad failed to load or show, each constant carrying an English message.
 */
package com.tnkfactory.ad;

/**
 * 광고 로딩/노출 실패 사유.
 */
public enum AdError {
    /**
     * NO_ERROR is a member too, so holding a value of this type does not by itself mean a failure.
     */
    NO_ERROR("No error."),
    FAIL_NO_AD("No ad is available."),
    FAIL_NO_IMAGE("The ad image could not be loaded."),
    FAIL_INCORRECT_PLACEMENT("The placement id is not registered."),
    FAIL_SCREEN_ORIENTATION("The ad does not fit the screen orientation."),
    FAIL_TEST_DEVICE_NOT_REGISTERED("This device is not registered as a test device."),
    FAIL_SYSTEM("A system error occurred."),
    FAIL_NO_PLACEMENT_ID("No placement id was given."),
    FAIL_DUP_LOAD("The ad is already loading or loaded."),
    /**
     * Despite the name, its message is about a placement being shown too soon, not about a user
     * cancelling.
     */
    FAIL_CANCELED("The placement was shown too recently."),
    FAIL_SHOW_BEFORE_LOAD("The ad was shown before it was loaded."),
    FAIL_DUP_SHOW("The ad is already shown."),
    FAIL_FINISHED_ACTIVITY("The activity is finishing."),
    FAIL_AD_FRAME("The ad frame could not be built."),
    FAIL_INVALID_STATE("The banner is not in a state to load."),
    FAIL_BANNER_ON_PAUSE("The banner is paused."),
    FAIL_BANNER_HEIGHT_50DP("The banner needs a height of at least 50dp."),
    /**
     * The two height errors differ only in the minimum banner height they name, 50dp or 100dp.
     */
    FAIL_BANNER_HEIGHT_100DP("The banner needs a height of at least 100dp.");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
