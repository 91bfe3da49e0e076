package com.tnkfactory.ad.pub.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 요청의 공통 부분: 광고 서버 호출과 응답 해석(이미지 받기 포함)을 백그라운드에서 하고,
 * 결과 AdResponse (응답이 없으면 null)는 메인 스레드에서 알린다.
 */
abstract class AdFetcher {
    static final String TYPE = "ad";
    static final String METHOD = "requestAd";

    final Context context;

    AdFetcher(Context context) {
        // The application context lets a request outlive the activity without holding it.
        this.context = context.getApplicationContext();
    }

    /**
     * @param adType      광고 종류 (0 전면, 2 네이티브, 4 배너, 5 피드)
     * @param orientation 화면 방향 (1 세로, 0 가로)
     */
    final void fetch(String placementId, int adType, int orientation, Callback callback) {
        // Results are posted to the main looper so that callbacks can touch views.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                AdConfig config = AdConfig.getInstance(context);
                Object reply = new RpcClient(config, null).request(config.requireServerUrl(), TYPE, METHOD,
                        new Object[] {placementId, adType, orientation});
                // Any reply that is not a ValueObject, including null, gives onResult(null) rather
                // than an error.
                AdResponse ad = null;
                if (reply instanceof ValueObject) {
                    ad = new AdResponse();
                    ad.orientation = orientation;
                    ad.parse(context, (ValueObject) reply);
                }
                AdResponse result = ad;
                main.post(() -> callback.onResult(result));
            } catch (Throwable t) {
                main.post(() -> callback.onError(t));
            }
        }, "tnk-ad-request").start();
    }
}
