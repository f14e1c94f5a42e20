/*
 * Immutable holder for the options used to open a common WebView. A Builder starts from the url
 * and tag, gives every other field a default, and lets callers override any of them through
 * chained setters. build then copies all nine values into a new WebViewOptions. The result has
 * only getters, so once built it can be passed around and read without being changed.
 */
package com.rendario.galabasesdk.base.ui.commonWeb;

/**
 * 通用 WebView 的打开参数，由 Builder 创建后不可修改。
 * 宽高与偏移都是相对应用宽高的比例；gravity 取 "LeftBottom" 或 "Center"（见 WebViewController）。
 */
public class WebViewOptions {

    private final String url;
    private final String tag;
    private final double widthRatio;
    private final double heightRatio;
    private final double offsetXRatio;
    private final double offsetYRatio;
    private final String gravity;
    private final boolean openInBrowserOnFail;
    private final boolean allowCloseWhenBack;

    /**
     * Private, so the Builder is the only way to create one. Each field is a primitive or a String
     * copied once, so changing the builder after build does not affect this instance.
     */
    private WebViewOptions(Builder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.widthRatio = builder.widthRatio;
        this.heightRatio = builder.heightRatio;
        this.offsetXRatio = builder.offsetXRatio;
        this.offsetYRatio = builder.offsetYRatio;
        this.gravity = builder.gravity;
        this.openInBrowserOnFail = builder.openInBrowserOnFail;
        this.allowCloseWhenBack = builder.allowCloseWhenBack;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public double getOffsetXRatio() {
        return offsetXRatio;
    }

    public double getOffsetYRatio() {
        return offsetYRatio;
    }

    public String getGravity() {
        return gravity;
    }

    public boolean isOpenInBrowserOnFail() {
        return openInBrowserOnFail;
    }

    public boolean isAllowCloseWhenBack() {
        return allowCloseWhenBack;
    }

    /**
     * 默认值与 OpenNewWebFunction 缺省的 JSON 字段相同：全屏、无偏移、"LeftBottom"、两个开关关闭。
     */
    public static class Builder {
        /**
         * url and tag are fixed when the builder is created and are the only values with no
         * default; null is stored as given.
         */
        private final String url;
        private final String tag;
        /**
         * A ratio of 1 with offsets of 0 means the full application size with no shift. For
         * example, widthRatio 0.5 asks for half the application width.
         */
        private double widthRatio = 1;
        private double heightRatio = 1;
        private double offsetXRatio = 0;
        private double offsetYRatio = 0;
        private String gravity = "LeftBottom";
        private boolean openInBrowserOnFail = false;
        private boolean allowCloseWhenBack = false;

        public Builder(String url, String tag) {
            this.url = url;
            this.tag = tag;
        }

        public Builder widthRatio(double widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder heightRatio(double heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder offsetXRatio(double offsetXRatio) {
            this.offsetXRatio = offsetXRatio;
            return this;
        }

        public Builder offsetYRatio(double offsetYRatio) {
            this.offsetYRatio = offsetYRatio;
            return this;
        }

        public Builder gravity(String gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder openInBrowserOnFail(boolean openInBrowserOnFail) {
            this.openInBrowserOnFail = openInBrowserOnFail;
            return this;
        }

        public Builder allowCloseWhenBack(boolean allowCloseWhenBack) {
            this.allowCloseWhenBack = allowCloseWhenBack;
            return this;
        }

        /**
         * Values are copied exactly as set, with no range or null check here. One builder can be
         * reused to build several options objects.
         */
        public WebViewOptions build() {
            return new WebViewOptions(this);
        }
    }
}
