/*
 * A process-wide singleton lets one overlay video play at a time and forwards each finish to the
 * game engine as an event whose value is the string "true" or "false". open() is refused while a
 * video is still held, and close() releases it without sending a finish event.
 */
package com.rendario.galabasesdk.utils.videoplayerv2;

import android.app.Activity;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class GalaVideoViewManager {

    private static final String TAG = "GalaVideoViewManager";

    /**
     * volatile, used with the double check in getInstance(), makes sure other threads only see the
     * instance once it is fully built.
     */
    private volatile static GalaVideoViewManager instance = null;

    private GalaVideoViewManager() {

    }

    public static GalaVideoViewManager getInstance() {
        if (instance == null) {
            synchronized (GalaVideoViewManager.class) {
                if (instance == null) {
                    instance = new GalaVideoViewManager();
                }
            }
        }
        return instance;
    }

    private GalaVideoView videoView;

    public void open(final Activity activity, final VideoViewOptions options) {
        if (videoView == null) {
            videoView = new GalaVideoView(options, new GalaVideoView.Callback() {
                @Override
                public void onFinish(boolean isCompleted) {
                    // 自动清理掉创建的当前videoView实例對象引用
                    if (options.isAllowAutoCloseWhenVideoFinish()) {
                        // With auto-close off, the reference stays set after a finish, and open()
                        // keeps refusing until close() is called.
                        videoView = null;
                    }
                    // 不论是否开启自动清理，均进行事件通知
                    // 回调给游戏引擎返回事件
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_sdk_play_video_finish_v2", String.valueOf(isCompleted));
                }
            });
            // open() posts its work, so this returns before any view exists.
            videoView.open(activity);
        } else {
            GalaLogManager.d(TAG, "videoView is not null, please close first");
        }
    }

    public void close() {
        if (videoView != null) {
            // releaseViews() never calls the callback, so closing this way sends no finish event
            // to the game.
            videoView.releaseViews();
            videoView = null;
        } else {
            GalaLogManager.d(TAG, "videoView is null, please open first");
        }
    }
}
