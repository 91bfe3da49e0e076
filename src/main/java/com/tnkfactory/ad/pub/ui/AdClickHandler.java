/*
 * Static helpers for ad clicks and targeting. buildUrl appends the event code and optional pkg,
 * src and extra parameters to a click URL, createIntent wraps that URL in a VIEW intent, and
 * startIntent launches an intent and reports whether an activity took it. matches checks that a
 * package is installed. matchesTarget compares the device's first locale, manufacturer, model and
 * SDK level against comma-separated lists and bounds.
 */
package com.tnkfactory.ad.pub.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.tnkfactory.ad.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 광고 클릭 URL 을 만들고 여는 일, 광고 대상(설치 앱, 기기) 확인.
 */
public final class AdClickHandler {
    private AdClickHandler() {
    }

    /**
     * 클릭 URL 에 이벤트 코드(evt)와 추가 인자들을 붙인다. url 이 없으면 null.
     *
     * @param source      광고 설명 (src 인자로 붙음, 없으면 생략)
     * @param packageName 광고 앱 패키지 (pkg 인자로 붙음, 없으면 생략)
     */
    public static String buildUrl(String source, String url, String packageName, int event, Map<String, Object> params) {
        if (url == null) {
            return null;
        }
        // evt comes right after the URL's existing query. appendQueryParameter adds rather than
        // replaces, so a URL that already has evt ends up with two. For example "?a=1", event 3
        // and a package x give "?a=1&evt=3&pkg=x".
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("evt", String.valueOf(event));
        if (packageName != null) {
            builder.appendQueryParameter("pkg", packageName);
        }
        if (source != null) {
            builder.appendQueryParameter("src", source);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text "null".
                // Parameter order follows the map's iteration order.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * Returns null when url is null. startIntent also returns false for a null intent, so the
     * result can be passed straight through.
     */
    public static Intent createIntent(String source, String url, String packageName, int event, HashMap params) {
        String clickUrl = buildUrl(source, url, packageName, event, params);
        return clickUrl == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
    }

    /**
     * @param newTask 새 태스크로 띄울지 (액티비티가 아닌 컨텍스트에서는 항상)
     */
    public static boolean startIntent(Context context, Intent intent, boolean newTask) {
        if (context == null || intent == null) {
            return false;
        }
        // A non-Activity context has no task to join, so NEW_TASK is added there whatever newTask
        // says. The flag is set on the caller's own intent object.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e("no activity for " + intent.getData());
            return false;
        }
    }

    public static boolean open(Context context, String url, boolean newTask) {
        // An empty string is rejected here instead of producing a VIEW intent with an empty Uri.
        if (url == null || url.length() == 0) {
            return false;
        }
        return startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), newTask);
    }

    public static boolean openUrl(Context context, String url, boolean newTask) {
        return open(context, url, newTask);
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isTablet(Context context) {
        // Compares the smallest screen width against 600dp. The smallest width does not change
        // with rotation, so the answer is the same in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** 패키지가 이 기기에 설치되어 있으면 true */
    public static boolean matches(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 광고의 대상이 이 기기인지: 국가, 언어, 제조사, 모델 목록(쉼표로 구분, 비어 있으면 모두)과
     * API 레벨 범위(0 이면 제한 없음).
     */
    public static boolean matchesTarget(Context context, String countries, String languages, String makers, String models,
                                        int minSdk, int maxSdk) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.getLocales().get(0);
        // All the conditions must hold. For example, countries "KR, US" matches a device in US
        // because each item is trimmed and compared case-insensitively, and minSdk 0 with maxSdk
        // 28 rejects SDK 29.
        return listed(countries, locale.getCountry()) && listed(languages, locale.getLanguage())
                && listed(makers, Build.MANUFACTURER) && listed(models, Build.MODEL)
                && (minSdk == 0 || Build.VERSION.SDK_INT >= minSdk) && (maxSdk == 0 || Build.VERSION.SDK_INT <= maxSdk);
    }

    private static boolean listed(String list, String value) {
        // A null or blank list means no restriction.
        if (list == null || list.trim().length() == 0) {
            return true;
        }
        // An empty item, as in "KR,,US", matches only an empty value, such as a locale without a
        // country.
        for (String item : list.split(",")) {
            if (item.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
