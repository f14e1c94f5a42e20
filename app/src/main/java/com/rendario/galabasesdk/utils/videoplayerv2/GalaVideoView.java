/*
 * An overlay video player draws a VideoView over the given activity, sized either to the full app
 * area or to a fraction of it with offsets. open() inflates or reuses the layout, wires the skip
 * button, the media controller and completion on the main thread, and then starts playback.
 * Completion, the skip button, Back and a missing file all go through finishVideo, which may call
 * release() to stop playback and detach the views, and which reports the result to the callback at
 * most once. As a lifecycle observer, it pauses and resumes playback with the activity and can
 * take the Back key.
 */
package com.rendario.galabasesdk.utils.videoplayerv2;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rendario.galabasesdk.lifecycle.AbstractLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.LifecycleManager;
import com.rendario.galabasesdk.utils.R;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;

import java.io.File;

/**
 * 视频播放view
 */
public class GalaVideoView extends AbstractLifecycleObserver {

    private static final String TAG = "GalaVideoView";
    private final VideoViewOptions mOptions;
    /**
     * All layout work, finishVideo and any release() that starts off the main thread are posted
     * here, so view changes happen on the UI thread.
     */
    private final Handler mainHandler;
    // 播放音视频的VideoView
    private VideoView videoView;
    // 视频结束回调
    private Callback callback;
    // The callback handed in, set again on each open
    private final Callback finishCallback;
    //  pause时视频是否正在播放
    private boolean isPlayingOnPause;
    // 暂停时视频播放到的位置
    private int stopPosition;
    // 视频控制器
    private MediaController mediaController;
    // 视频close图标
    private View closeImageView;
    // 父节点frameLayout
    private View rootFrameLayout;
    // 视频Layout
    private FrameLayout videoFrameLayout;
    // 是否全屏幕播放
    private boolean isFullScreen = false;
    // 应用屏幕宽度
    private int parentWidth;
    // 应用屏幕高度
    private int parentHeight;


    /**
     * The view registers for lifecycle events as soon as it is built, before open() is called. A
     * width ratio and a height ratio both equal to 1 select full-screen layout; any other pair
     * uses the ratio-based size and offsets.
     */
    public GalaVideoView(VideoViewOptions mOptions, Callback callback) {
        this.mOptions = mOptions;
        this.callback = callback;
        this.finishCallback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        LifecycleManager.getInstance().addLifecycleObserver(this);
        if (mOptions.getWidthRatio() == 1 && mOptions.getHeightRatio() == 1) {
            isFullScreen = true;
        }
    }

    /**
     * isCompleted is true only from the completion listener; the close button, Back and a missing
     * file report false.
     */
    public interface Callback {

        void onFinish(boolean isCompleted);
    }

    /**
     * 在每次调用时均重新进行布局创建，而不是只创建一次
     *
     * @param activity
     */
    public void open(Activity activity) {
        // Everything is posted, so the caller may be on any thread and the layout appears on a
        // later pass of the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view opened again after it was closed observes the activity and reports its
                // finish again.
                LifecycleManager.getInstance().removeLifecycleObserver(GalaVideoView.this);
                // The remove-then-add pair leaves the view registered whether or not an earlier
                // release() took it off the list.
                LifecycleManager.getInstance().addLifecycleObserver(GalaVideoView.this);
                // This restores the callback that finishVideo cleared, so a reopened view can
                // report its finish again.
                callback = finishCallback;
                initLayout(activity);
                init(activity);
                // start() comes after init(), which has already set the video path when the file
                // exists.
                videoView.start();
            }
        });
    }

    private void initLayout(Activity activity) {

        GalaLogManager.d(TAG, "initLayout");
        parentWidth = ScreenAdapterManager.getInstance().getAppWidth();
        parentHeight = ScreenAdapterManager.getInstance().getAppHeight();

        // A supplied layout view takes priority over a resource id. A resource id of 0 means the
        // default layout is used.
        if (mOptions.getLayoutView() != null) {
            rootFrameLayout = mOptions.getLayoutView();
        } else {
            // 优先获取自定义的view布局资源
            int videoViewLayoutId = R.layout.gala_video_view_layout;
            if (mOptions.getLayoutViewResId() != 0) {
                videoViewLayoutId = mOptions.getLayoutViewResId();
            }

            rootFrameLayout = LayoutInflater.from(activity).inflate(videoViewLayoutId, null);
        }

        // Any layout used here must contain views with the ids video, video_fl and close_button,
        // because the later steps use all three.
        videoView = rootFrameLayout.findViewById(R.id.video);
        videoFrameLayout = rootFrameLayout.findViewById(R.id.video_fl);
        closeImageView = rootFrameLayout.findViewById(R.id.close_button);
    }

    private void init(Activity activity) {
        GalaLogManager.d(TAG, "initVideo");
        boolean playable = initViews(activity);
        FrameLayout.LayoutParams params;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrameLayout.getLayoutParams();

        // 全屏时手动修改videoFrameLayout的边距，以调整videoview大小
        if (isFullScreen) {
            int notchHeight = AbScreenUtil.getNotchInScreenHeight(activity);
            // The notch height is applied as left and right margins, so the video stays clear of a
            // notch on either side in landscape.
            layoutParams.setMargins(notchHeight, 0, notchHeight, 0);
            rootFrameLayout.setBackgroundColor(Color.BLACK); // 全屏时保证背面是黑色，防止鼠标点击到其他layout上
            rootFrameLayout.setClickable(true);
        } else {
            videoFrameLayout.setClickable(true);
        }

        if (isFullScreen) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else {
            // Sizes come from the app area, not the whole screen. For example, with an app width
            // of 1920, a width ratio of 0.5 and an X offset ratio of 0.1, the video is 960 pixels
            // wide with a 192-pixel left margin.
            int w = (int) (parentWidth * mOptions.getWidthRatio());
            int h = (int) (parentHeight * mOptions.getHeightRatio());
            int offsetX = (int) (parentWidth * mOptions.getOffsetXRatio());
            int offsetY = (int) (parentHeight * mOptions.getOffsetYRatio());

            params = new FrameLayout.LayoutParams(w, h);
            // The Y offset is used as a bottom margin, so it lifts the view when the gravity is
            // LeftBottom.
            params.setMargins(offsetX, 0, 0, offsetY);

            // Any gravity string other than the two handled here leaves the default gravity of the
            // layout params.
            switch (mOptions.getGravity()) {
                case "LeftBottom": {
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                }
                case "Center": {
                    params.gravity = Gravity.CENTER;
                    break;
                }
                default:
                    break;
            }
        }

        // The layout is attached even when the file is missing, because release() removes
        // rootFrameLayout from its parent.
        activity.addContentView(rootFrameLayout, params);
        // 视频文件不存在时立即结束，通知游戏未播完
        if (!playable) {
            finishVideo(false, true);
        }
    }

    /*
    内部fl 设置宽度高度以及边距  videoview设置宽度高度 close button设置边距
     */
    private boolean initViews(Activity activity) {
        GalaLogManager.d(TAG, "setVideoView");
        final VideoViewOptions options = mOptions;
        VideoView videoView = this.videoView;

        ////////////////////初始化并支持视频控件////////////////////
        if (options.isShowMediaController()) {
            mediaController = new MediaController(activity);
            videoView.setMediaController(mediaController);
        }
        ////////////////////初始化跳过控件////////////////////
        final View closeImageView = this.closeImageView;
        if (options.isShowSkipController()) {

            closeImageView.setVisibility(View.VISIBLE);

            // Posting waits for layout, so videoFrameLayout and the button report real sizes when
            // the margins are computed.
            closeImageView.post(new Runnable() {

                @Override
                public void run() {

                    // A pair of -1 ratios keeps the position set in the layout XML.
                    if (options.getSkipControllerOffsetXRatio() == -1 && options.getSkipControllerOffsetYRatio() == -1) {
                        return;
                    }

                    int absoluteX = videoFrameLayout.getWidth();
                    int absoluteY = videoFrameLayout.getHeight();
                    int width = closeImageView.getWidth();
                    int height = closeImageView.getHeight();

                    // Each ratio places the button's center. For example, a 960-pixel frame, a
                    // ratio of 0.9 and an 80-pixel button give 864 - 40 = 824. A result below zero
                    // is clamped to 0.
                    int offsetX = (int) (absoluteX * options.getSkipControllerOffsetXRatio()) - width / 2;
                    int offsetY = (int) (absoluteY * options.getSkipControllerOffsetYRatio()) - height / 2;

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeImageView.getLayoutParams();
                    // The X value becomes the right margin and the Y value the top margin.
                    layoutParams.setMargins(0, Math.max(offsetY, 0), Math.max(offsetX, 0), 0);
                    closeImageView.setLayoutParams(layoutParams);
                }
            });

            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过关闭按钮跳过
                    finishVideo(false, true);
                }
            });
        } else {
            closeImageView.setVisibility(View.GONE);
        }


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                GalaLogManager.d(TAG, "视频播放完成");
                // 根据配置决定视频播放完成后是否自动释放
                finishVideo(true, options.isAllowAutoCloseWhenVideoFinish());
            }
        });


        File file = new File(options.getFilePath());
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
            // Both Z-order calls put the video surface above the window, which is why the close
            // button and media controller need their own layering in the layout.
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
        } else {
            GalaLogManager.d(TAG, "视频文件不存在--》" + options.getFilePath());
            return false;
        }
        return true;
    }

    /**
     * 关闭视频，并通过事件回调当前视频结束状态
     *
     * @param isCompleted
     */
    public void finishVideo(final boolean isCompleted, final boolean autoRelease) {
        // callback is cleared after its first use, so onFinish fires at most once per open even if
        // completion, the close button and Back all fire.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GalaLogManager.d(TAG, "finishVideo");
                // When autoRelease is false, only the callback runs and the views remain attached.
                if (autoRelease) {
                    release();
                }
                // The callback is cleared after its first use, so repeated finishes within one
                // open report nothing more.
                if (callback != null) {
                    // 回调视频结束状态
                    callback.onFinish(isCompleted);
                    callback = null;
                }
            }
        });
    }

    public void releaseViews() {
        // 若在主线程中，则直接释放
        if (Looper.getMainLooper() == Looper.myLooper()) {
            release();
        } else {
            // The work is posted when off the main thread, so the caller returns before the views
            // are detached.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        }
    }

    private void release() {

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (rootFrameLayout != null) {
            ((ViewGroup) (rootFrameLayout.getParent())).removeView(rootFrameLayout);
        }

        // Removing the observer here stops pause and resume handling and Back interception until
        // the next open().
        LifecycleManager.getInstance().removeLifecycleObserver(this);
        // Clearing videoView makes the lifecycle handlers and dispatchKeyEvent do nothing until
        // open() runs again.
        rootFrameLayout = null;
        videoFrameLayout = null;
        videoView = null;
        mediaController = null;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        if (videoView != null) {
            GalaLogManager.d(TAG, "onResume:" + stopPosition);
            videoView.seekTo(stopPosition);
            // Playback resumes only if it was running at pause time, so a video paused through the
            // media controller stays paused.
            if (isPlayingOnPause) {
                videoView.start();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        if (videoView != null) {
            // isPlaying is read before pause(), since afterwards it would always be false.
            isPlayingOnPause = videoView.isPlaying();
            videoView.pause();
            stopPosition = videoView.getCurrentPosition();
            GalaLogManager.d(TAG, "onPause:" + stopPosition + ", isPlayingOnPause:" + isPlayingOnPause);
        }
    }

    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        // 点击back按键时是否支持关闭视频动作
        if (mOptions != null && mOptions.isAllowCloseWhenBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && videoView != null) {
            // The key action is not checked, so both the down and the up event of one press can
            // match. The single-use callback keeps the report to one.
            finishVideo(false, true);
            // 当支持点击返回而关闭视频时，消费该事件
            return true;
        }

        return false;
    }
}
