/*
 * A full-screen activity plays the video file named by the "filePath" intent extra and closes
 * itself 200 ms after the video completes, the screen is touched or the file is found missing. The
 * playback position is saved in onPause and restored in onResume.
 */
package com.rendario.galabasesdk.utils.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;

public class VideoActivity extends Activity {

    private VideoView video;
    /**
     * Position in milliseconds, saved in onPause. It starts at 0, so the onResume that follows
     * onCreate seeks to the start of the video that initVideo has already started.
     */
    private int stopPosition;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 刘海屏全面屏适配
        AbScreenUtil.adaptNotchScreen(this, true);

        // 全屏不留边
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // These flags hide the status and navigation bars. IMMERSIVE_STICKY lets a swipe show
            // the bars only for a moment before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        fileName = getIntent().getStringExtra("filePath");
        initVideo();
    }

    private void initVideo() {
        video = new VideoView(this);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishVideo();
            }
        });
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });
        File file = new File(fileName);
        // When the file is absent the VideoView is never added to the content, and finishVideo
        // only stops it and closes the activity.
        if (file.exists()) {
            video.setVideoPath(file.getAbsolutePath());
            video.setZOrderOnTop(true);
            video.start();
            addContentView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finishVideo();
                    // Returning false leaves the event unconsumed, but the first touch down has
                    // already ended playback.
                    return false;
                }
            });
        } else {
            GalaLogManager.LogD("视频文件不存在--》" + fileName);
            finishVideo();
        }
    }

    /**
     * Playback stops at once, while finish() waits 200 ms on a Handler bound to the main looper.
     * The fade animation is applied to that delayed finish.
     */
    protected void finishVideo() {
        if (video != null) {
            video.stopPlayback();
        }

        // 延时200ms关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so completion, a touch or a missing file are the only ways this
        // activity closes itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (video != null) {
            video.seekTo(stopPosition);
            video.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video != null) {
            // The player is paused before its position is read, so the saved value matches the
            // frame shown.
            video.pause();
            stopPosition = video.getCurrentPosition();
        }
    }
}
