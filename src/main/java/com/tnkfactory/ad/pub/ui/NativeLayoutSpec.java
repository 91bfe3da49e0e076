package com.tnkfactory.ad.pub.ui;

import java.util.ArrayList;

/**
 * 네이티브 광고를 앱의 레이아웃에 채울 때 쓰는 뷰 id 들과 별점 모양.
 */
public final class NativeLayoutSpec {
    public boolean ready;

    public boolean hasCloseView, hasShadowView, hasCtaText, hasBackgroundImage, hasRewardText, hasIcon,
            hasScaleText, hasVideoButton, hasRatingView, hasRatingText;
    public int closeViewId, shadowViewId, ctaTextId, backgroundImageId, rewardTextId, iconId, scaleTextId,
            videoButtonId, ratingViewId, ratingTextId, linkContainerId;

    public float maxRating = 5f;
    public float ratingStep = 0.5f;
    public int starCount = 5;
    /**
     * These are ARGB ints with full alpha, so all three colors are opaque.
     */
    public int fillColor = 0xFFFFC107;
    public int emptyColor = 0xFFE0E0E0;
    public int borderColor = 0xFFFFA000;

    /** 클릭을 받는 뷰들의 id */
    public Iterable<Integer> clickViewIds = new ArrayList<>();
}
