/*
 * Holds a layout resource id plus the banner, title and icon view ids, assembled through a Builder
 * and exposed only through getters. Only the layout id is required by the Builder constructor; any
 * id never set stays 0.
 */
package com.talralin.ads;

public class NewsViewBinder {

    private int layoutId;
    private int newsTitleId;
    private int newsIconId;
    private int bannerId;

    public NewsViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        bannerId = builder.bannerId;
        newsTitleId = builder.newsTitleId;
        newsIconId = builder.newsIconId;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getNewsIconId() {
        return newsIconId;
    }

    public int getNewsTitleId() {
        return newsTitleId;
    }

    public static class Builder {

        private int layoutId;
        private int bannerId;
        private int newsTitleId;
        private int newsIconId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setBannerId(int bannerId) {
            this.bannerId = bannerId;
            return this;
        }

        public Builder setNewsIconId(int newsIconId) {
            this.newsIconId = newsIconId;
            return this;
        }

        public Builder setNewsTitleId(int newsTitleId) {
            this.newsTitleId = newsTitleId;
            return this;
        }

        /**
         * Copies the builder's current values, so later changes to the builder do not reach a
         * binder that is already built.
         */
        public NewsViewBinder build() {
            return new NewsViewBinder(this);
        }
    }
}
