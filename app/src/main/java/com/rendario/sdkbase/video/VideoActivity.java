/*
 * Full-screen, immersive activity that plays a raw-resource video in a FullScreenVideoView with
 * cropping, then reports back when done. Playback completion or a touch leads to finishVideo,
 * which stops the player, sets result code 66418 and finishes with a fade. onDestroy then sets
 * PlayVideoFunction's flag to "true" and sends an event to the game, while onPause and onResume
 * save and restore the playback position.
 */
package com.rendario.sdkbase.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.sdkbase.R;

public class VideoActivity extends Activity {
    /**
     * Set by both finishVideo and onBackPressed, so the launching activity sees this code in
     * onActivityResult.
     */
    public static final int videoActivityEndResultCode = 66418;
    private FullScreenVideoView video;
    /**
     * Milliseconds; starts at 0, so the onResume that follows onCreate plays from the start.
     */
    private int stopPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbScreenUtil.adaptNotchScreen(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏虚拟按键
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // 全屏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        initVideo();
    }

    private void initVideo() {
        video = new FullScreenVideoView(this);
        // Puts the video surface above the window so nothing drawn in the window covers it.
        video.setZOrderOnTop(true);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {//播放结束结束Activity
                finishVideo();
            }
        });

        //视频缩放模式
        video.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);//不留黑边，但可能有裁剪

        //播放地址
        Uri videoURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cg);


        video.setVideoURI(videoURI);
        // VideoView opens the player only once its surface exists, which happens after
        // addContentView, so this listener is registered in time.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Matches the view's cropping mode; the view only sizes itself, while the player
                // decides how frames fill the surface.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.start();
                // Sound stays on unless the "MusicSwitch" preference is exactly "0"; the default
                // "1" applies when it was never set.
                if ("0".equals(SharedPreferenceManager.getString("MusicSwitch", "1", VideoActivity.this))) {
                    mp.setVolume(0, 0);
                }
            }
        });

        //视频界面布局参数
        FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);


        addContentView(video, layout_param);
        //触摸关闭该Activity
        video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finishVideo();

                // Returning false leaves the event unconsumed, so finishVideo can run for more
                // than one touch event.
                return false;
            }
        });


    }


    protected void finishVideo() {

        // Playback is stopped before finish so audio ends at once rather than at teardown.
        video.stopPlayback();
        setResult(videoActivityEndResultCode);
        finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this activity, so the flag and event fire even if the video did
        // not play to the end.
        PlayVideoFunction.setPlayVideoState("true");
        GalaBaseSdkInteractionHelper.dispatchEventToGame("show_cg_completed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用退出键
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // the same code as from finishVideo.
        setResult(videoActivityEndResultCode);
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (video != null) {
            video.seekTo(stopPosition);//指定播放起始点
            video.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video != null) {
            video.pause();
            // Read after pausing so the saved position matches the frame shown when the activity
            // resumes.
            stopPosition = video.getCurrentPosition();//得到当前播放位置
        }
    }
}
