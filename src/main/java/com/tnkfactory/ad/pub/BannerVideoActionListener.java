package com.tnkfactory.ad.pub;

/**
 * AdDialogView 에 설정되는 액션 리스너, 소유 컨테이너를 보관
 */
public final class BannerVideoActionListener implements AdDialogView.VideoActionListener {
    /**
     * toggleSlide reads this to pass the container to handleTagClick.
     */
    public final AdContainer owner;

    public BannerVideoActionListener(AdContainer owner) {
        this.owner = owner;
    }
}
