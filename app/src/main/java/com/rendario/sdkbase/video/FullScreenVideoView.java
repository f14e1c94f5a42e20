/*
 * A VideoView that sizes itself to the video's aspect ratio instead of the default measurement.
 * setVideoURI reads the source's width and height from its metadata before handing the URI to
 * VideoView, falling back to screen dimensions when they can't be parsed. onMeasure then
 * letterboxes or overflows the available space according to mVideoScalingMode, which must be set
 * before measurement to take effect.
 */
package com.rendario.sdkbase.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;

public class FullScreenVideoView extends VideoView {
    /**
     * Only affects this view's measured size; the MediaPlayer's own scaling mode has to be set
     * separately on the player.
     */
    private int mVideoScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Zero until setVideoURI runs, and onMeasure skips aspect correction while either dimension is
     * zero.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**视频缩放模式：
     * android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT --会留黑边
     * android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING --不留黑边，但可能有裁剪
     */
    public void setVideoScalingMode(final int mode) {
        mVideoScalingMode = mode;
    }

    @Override
    public void setVideoURI(Uri uri) {
        Context context = getContext();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Metadata is read before super.setVideoURI so the dimensions are in place before the next
        // measure pass for this source.
        media.setDataSource(context, uri);

        // 获取原文件的高度和宽度。
        String videoWidthString = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeightString = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            media.release();
        } catch (IOException e) {
            GalaLogManager.e(e);
        }
        // extractMetadata can return null or non-numeric text; parseInt then throws, and the
        // screen size is used, so the view takes the screen's aspect ratio.
        try{
            mVideoWidth = Integer.parseInt(videoWidthString);
        }catch (Exception e){
            mVideoWidth =  AbScreenUtil.getScreenWidth(context);
            LogManager.platform().error("视频宽度获取异常，videoWidthString = " + videoWidthString, "视频播放异常打点");
            GalaLogManager.e(e);
        }
        try{
            mVideoHeight =Integer.parseInt(videoHeightString);
        }catch (Exception e){
            mVideoHeight = AbScreenUtil.getScreenHeight(context, false);
            LogManager.platform().error("视频高度获取异常，videoHeightString = " + videoHeightString, "视频播放异常打点");
            GalaLogManager.e(e);
        }
        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video dimension
        // only for UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Compares aspect ratios by cross-multiplying: a 1920x1080 video in a 1080x1080 space
        // gives 1920*1080 > 1080*1080, so the video is wider than the space.
        if (mVideoWidth > 0 && mVideoHeight > 0) if (mVideoWidth * height > width * mVideoHeight) {
            if (mVideoScalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT) {
                // Fit shrinks the height: 1080*1080/1920 = 607, leaving bands above and below.
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoScalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
                // Cropping grows the width instead: 1080*1920/1080 = 1920, wider than the parent,
                // which clips the overflow.
                width = height * mVideoWidth / mVideoHeight;
            }
        } else if (mVideoWidth * height < width * mVideoHeight) {
            if (mVideoScalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT) {
                width = height * mVideoWidth / mVideoHeight;
            } else if (mVideoScalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
                height = width * mVideoHeight / mVideoWidth;
            }

        }
        // With equal ratios, unknown dimensions or any other mode value, the default sizes are
        // kept.
        setMeasuredDimension(width, height);
    }
}
