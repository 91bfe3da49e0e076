package com.dalvetra.libbilling.workers;

/**
 Define the constants for worker.
 */
public final class WorkerConstants {
    /**
     * * Notification title for the verbose worker
     */
    public static final CharSequence NOTIFICATION_TITLE = "WorkRequest Starting";
    /**
     * * Notification channel constants to make notifications
     */
    public static final CharSequence VERBOSE_NOTIFICATION_CHANNEL_NAME = "Verbose WorkManager Notifications";
    public static String VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION = "Shows notifications whenever work starts";
    public static final String CHANNEL_ID = "VERBOSE_NOTIFICATION";
    /**
     * One fixed ID, so each status notification replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Keys shared by VerifyWorker's output and ConsumeWorker's input; renaming one side alone
     * breaks the chain.
     */
    public static final String KEY_PRODUCT_ID = "key_product_id";
    public static final String KEY_PURCHASE_TOKEN = "key_purchase_token";

    public static final String KEY_VERIFY_RESULT = "key_verify_result";



    /**
     * * Time for workers to sleep to make them more noticeable
     */
    public static final long DELAY_TIME_MILLIS = 3000;

    private WorkerConstants(){}
}
