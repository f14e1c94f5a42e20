/*
 * Keeps one static MediaPlayer and its audio focus for the whole process, and call maps each JSON
 * action to a synchronized static operation on it. play releases the previous player and focus
 * first, prepares the new player synchronously, and only then stores it, takes focus and starts.
 * The stop and error paths release both. Each state change is reported to the game as an event.
 * call returns "true" for any known action, even when it does nothing.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐播放器，同时只播一首。param 为 JSON：
 * {"action":"play","path":"/sdcard/.../bgm.mp3","loop":true,"volume":0.8}（loop 缺省 true，volume 0~1 缺省 1），
 * {"action":"pause"}、{"action":"resume"}、{"action":"stop"}、{"action":"volume","volume":0.5}。
 * 状态以 gala_base_music_player_state 通知游戏："playing"、"paused"、"stopped"、"completed"、"error"；
 * 播放期间持有音频焦点，焦点变化（AudioManager.AUDIOFOCUS_* 的值）以 on_base_call_back_audio_focus_change 通知游戏。
 */
public class MusicPlayerFunction implements GalaSdkIFunction {

    /**
     * Null when nothing is loaded; it is set only after a successful prepare.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set whenever focus has been requested, so release knows it must abandon focus.
     */
    private static AudioManager audioManager;

    /**
     * A single shared listener: abandonAudioFocus matches by identity, so it must be the same
     * object passed to requestAudioFocus.
     */
    private static final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only forwards the focus code; playback is not paused or ducked here, so the game
            // decides how to react.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("on_base_call_back_audio_focus_change", String.valueOf(focusChange));
        }
    };

    @Override
    public Object call(String param, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String action = jsonObject.optString("action");
            switch (action) {
                case "play":
                    // loop defaults to true and volume to 1 when absent, and the double is
                    // narrowed to a float.
                    play(activity, jsonObject.optString("path"), jsonObject.optBoolean("loop", true),
                            (float) jsonObject.optDouble("volume", 1));
                    break;
                case "pause":
                    pause();
                    break;
                case "resume":
                    resume();
                    break;
                case "stop":
                    stop();
                    break;
                case "volume":
                    // Without a volume field, this sets full volume.
                    setVolume((float) jsonObject.optDouble("volume", 1));
                    break;
                default:
                    GalaLogManager.LogE("MusicPlayerFunction: 未知操作 " + action);
                    // Unknown actions return "false"; a missing action is "" and also ends here.
                    return "false";
            }
            return "true";
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "false";
        }
    }

    /**
     * Synchronized on the class, like the other operations, so calls from different threads do not
     * interleave.
     */
    private static synchronized void play(Activity activity, String path, boolean loop, float volume) {
        // 先停掉正在播放的
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.setVolume(volume, volume);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With loop true this does not fire, because a looping player starts over
                    // instead of completing.
                    dispatchState("completed");
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    GalaLogManager.LogE("MusicPlayerFunction: 播放错误 what=" + what + ", extra=" + extra);
                    // Releases only if mp is still the current player.
                    stopAndRelease(mp);
                    dispatchState("error");
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    return true;
                }
            });
            // Synchronous prepare blocks the calling thread until the source is ready to start.
            player.prepare();
        } catch (Exception e) {
            // 文件不存在或格式不支持
            GalaLogManager.LogE("MusicPlayerFunction: 无法播放 " + path + ", " + e);
            // The failed player was never stored in mediaPlayer, so it is released here.
            player.release();
            dispatchState("error");
            return;
        }
        // Stored only after prepare succeeds, so other actions never see an unprepared player.
        mediaPlayer = player;
        audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Playback starts whatever the focus request returns.
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        dispatchState("playing");
    }

    private static synchronized void pause() {
        // Pausing while already paused or completed does nothing and sends no event.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            dispatchState("paused");
        }
    }

    private static synchronized void resume() {
        // Also restarts a non-looping track that has completed, since a completed player is not
        // playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            dispatchState("playing");
        }
    }

    private static synchronized void stop() {
        if (mediaPlayer != null) {
            // "stopped" is sent only when a player existed.
            release();
            dispatchState("stopped");
        }
    }

    private static synchronized void setVolume(float volume) {
        if (mediaPlayer != null) {
            // Ignored when nothing is loaded, and the value is not kept for the next play.
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 播放出错时由 MediaPlayer 的回调调用；被替换掉的播放器已经释放过了。
     */
    private static synchronized void stopAndRelease(MediaPlayer mp) {
        // The identity check stops a late callback from an already replaced player from releasing
        // the new one.
        if (mp == mediaPlayer) {
            release();
        }
    }

    /**
     * Not synchronized itself; its callers, play, stop and stopAndRelease, all hold the class
     * lock.
     */
    private static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
            audioManager = null;
        }
    }

    private static void dispatchState(String state) {
        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_music_player_state", state);
    }
}
