/*
 * Holds the playback settings for a video view. The Builder starts from fixed defaults and its
 * setters change single values and return the builder, so calls chain. build() passes the builder
 * to the private constructor, which copies every field into a new VideoViewOptions. The getters
 * only return those stored values. Nothing here checks ranges, gravity strings or the file path,
 * and a layout View passed in is kept as the same instance, not copied.
 */
package com.rendario.galabasesdk.utils.videoplayerv2;

import android.view.View;

/**
 * GalaVideoView 的播放参数，由 Builder 创建后不可修改。
 * 宽高比例都为 1 时全屏；否则按应用宽高的比例摆放，gravity 取 "LeftBottom" 或 "Center"。
 * 跳过按钮偏移是按钮中心相对视频区域的比例，两者都为 -1 时用布局文件中的位置。
 */
public class VideoViewOptions {

    /**
     * The only value with no default; it comes from the Builder constructor, and nothing here
     * checks it for null or empty.
     */
    private final String filePath;
    private final double widthRatio;
    private final double heightRatio;
    private final double offsetXRatio;
    private final double offsetYRatio;
    private final String gravity;
    private final boolean showMediaController;
    private final boolean showSkipController;
    private final double skipControllerOffsetXRatio;
    private final double skipControllerOffsetYRatio;
    /**
     * Defaults to true in the Builder, so a video closes when it finishes unless a caller turns
     * this off.
     */
    private final boolean allowAutoCloseWhenVideoFinish;
    private final boolean allowCloseWhenBack;
    /**
     * Both the builder and every options object built from it hold this same View instance.
     */
    private final View layoutView;
    /**
     * Defaults to 0 in the Builder, the value the getter's comment gives for the default layout.
     */
    private final int layoutViewResId;

    /**
     * Only Builder.build() can call this. A new field has to be added to the Builder, copied here
     * and given a getter, or it is never set or readable.
     */
    private VideoViewOptions(Builder builder) {
        this.filePath = builder.filePath;
        this.widthRatio = builder.widthRatio;
        this.heightRatio = builder.heightRatio;
        this.offsetXRatio = builder.offsetXRatio;
        this.offsetYRatio = builder.offsetYRatio;
        this.gravity = builder.gravity;
        this.showMediaController = builder.showMediaController;
        this.showSkipController = builder.showSkipController;
        this.skipControllerOffsetXRatio = builder.skipControllerOffsetXRatio;
        this.skipControllerOffsetYRatio = builder.skipControllerOffsetYRatio;
        this.allowAutoCloseWhenVideoFinish = builder.allowAutoCloseWhenVideoFinish;
        this.allowCloseWhenBack = builder.allowCloseWhenBack;
        this.layoutView = builder.layoutView;
        this.layoutViewResId = builder.layoutViewResId;
    }

    public String getFilePath() {
        return filePath;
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

    public boolean isShowMediaController() {
        return showMediaController;
    }

    public boolean isShowSkipController() {
        return showSkipController;
    }

    public double getSkipControllerOffsetXRatio() {
        return skipControllerOffsetXRatio;
    }

    public double getSkipControllerOffsetYRatio() {
        return skipControllerOffsetYRatio;
    }

    public boolean isAllowAutoCloseWhenVideoFinish() {
        return allowAutoCloseWhenVideoFinish;
    }

    public boolean isAllowCloseWhenBack() {
        return allowCloseWhenBack;
    }

    /**
     * 自定义的整体布局（须含 video、video_fl、close_button 三个 id），优先于 getLayoutViewResId。
     */
    public View getLayoutView() {
        return layoutView;
    }

    /**
     * 自定义布局资源，0 表示用默认的 gala_video_view_layout。
     */
    public int getLayoutViewResId() {
        return layoutViewResId;
    }

    /**
     * 默认：全屏、无偏移、"LeftBottom"、不显示控制条和跳过按钮、跳过按钮用布局位置、
     * 播放完自动关闭、返回键不关闭。
     */
    public static class Builder {
        /**
         * Final and set only by the constructor, so every builder carries a path from the start; a
         * null path passes through unchanged.
         */
        private final String filePath;
        private double widthRatio = 1;
        private double heightRatio = 1;
        private double offsetXRatio = 0;
        private double offsetYRatio = 0;
        private String gravity = "LeftBottom";
        private boolean showMediaController = false;
        private boolean showSkipController = false;
        /**
         * The pair starts at -1 together. Setting just one of them leaves the other at -1.
         */
        private double skipControllerOffsetXRatio = -1;
        private double skipControllerOffsetYRatio = -1;
        private boolean allowAutoCloseWhenVideoFinish = true;
        private boolean allowCloseWhenBack = false;
        /**
         * Null by default. With layoutViewResId also at 0, the getters' comments point to the
         * default layout.
         */
        private View layoutView;
        private int layoutViewResId = 0;

        public Builder(String filePath) {
            this.filePath = filePath;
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

        public Builder showMediaController(boolean showMediaController) {
            this.showMediaController = showMediaController;
            return this;
        }

        public Builder showSkipController(boolean showSkipController) {
            this.showSkipController = showSkipController;
            return this;
        }

        public Builder skipControllerOffsetXRatio(double skipControllerOffsetXRatio) {
            this.skipControllerOffsetXRatio = skipControllerOffsetXRatio;
            return this;
        }

        public Builder skipControllerOffsetYRatio(double skipControllerOffsetYRatio) {
            this.skipControllerOffsetYRatio = skipControllerOffsetYRatio;
            return this;
        }

        public Builder allowAutoCloseWhenVideoFinish(boolean allowAutoCloseWhenVideoFinish) {
            this.allowAutoCloseWhenVideoFinish = allowAutoCloseWhenVideoFinish;
            return this;
        }

        public Builder allowCloseWhenBack(boolean allowCloseWhenBack) {
            this.allowCloseWhenBack = allowCloseWhenBack;
            return this;
        }

        public Builder layoutView(View layoutView) {
            this.layoutView = layoutView;
            return this;
        }

        public Builder layoutViewResId(int layoutViewResId) {
            this.layoutViewResId = layoutViewResId;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can serve
         * twice. For example, build() gives a width ratio of 1, and then widthRatio(0.5).build()
         * gives a second object at half width while the first keeps 1.
         */
        public VideoViewOptions build() {
            return new VideoViewOptions(this);
        }
    }
}
