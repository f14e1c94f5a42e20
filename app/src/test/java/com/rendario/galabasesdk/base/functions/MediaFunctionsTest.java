/*
 * Exercises the background music player, the photo viewer, the image picker and the in-app review
 * request through game entry calls, with Robolectric shadows standing in for media, audio focus,
 * activities and content. call is overridden to drain the main looper, so callbacks and game
 * messages posted by each call are visible right after it returns. The music test checks single
 * effects as it goes and finally compares the whole ordered list of state messages that states
 * collects.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.rendario.galabasesdk.utils.pinchImageManager.PhotoViewActivity;
import com.rendario.testsupport.GameEntryCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Background music, the photo viewer, picking an image and the in-app review request. */
@RunWith(RobolectricTestRunner.class)
public class MediaFunctionsTest extends GameEntryCalls {
    @Override
    protected String call(String name, String data) {
        String result = super.call(name, data);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Keeps the parameters of music state messages in the order the game received them.
     */
    private List<String> states() {
        List<String> states = new ArrayList<>();
        unity.all().stream().filter(m -> m.optString("functionName").equals("gala_base_music_player_state"))
                .forEach(m -> states.add(m.optString("parameter")));
        return states;
    }

    @Test
    public void musicPlaysPausesResumesStopsAndReportsFocusAndErrors() {
        // Each registered path gets a 1000 ms duration and no preparation delay; missing.mp3 is
        // left unregistered and the test expects it to end in the error state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/bgm.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/jingle.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are captured in creation order, so index 0 is the first track played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // With loop omitted the track is set to loop, and the volume 0.5 is applied to the player.
        assertEquals("true", call("gala_base_musicplayer", "{\"action\":\"play\",\"path\":\"/music/bgm.mp3\",\"volume\":0.5}"));
        MediaPlayer bgm = players.get(0);
        assertTrue(bgm.isPlaying());
        assertTrue(bgm.isLooping());
        assertEquals(0.5f, shadowOf(bgm).getLeftVolume(), 0.001);
        call("gala_base_musicplayer", "{\"action\":\"pause\"}");
        assertFalse(bgm.isPlaying());
        call("gala_base_musicplayer", "{\"action\":\"resume\"}");
        call("gala_base_musicplayer", "{\"action\":\"volume\",\"volume\":0.2}");
        assertEquals(0.2f, shadowOf(bgm).getLeftVolume(), 0.001);

        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        // A transient loss is reported to the game as the plain constant value, here "-2".
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("-2", unity.last("on_base_call_back_audio_focus_change"));

        // a new track replaces the old one; without looping it ends by itself
        call("gala_base_musicplayer", "{\"action\":\"play\",\"path\":\"/music/jingle.mp3\",\"loop\":false}");
        // Starting a new track releases the previous player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
        // Advancing by the 1000 ms duration lets the non-looping jingle finish and report
        // completed.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        call("gala_base_musicplayer", "{\"action\":\"stop\"}");
        // Stop abandons audio focus with the same listener that requested it.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());

        call("gala_base_musicplayer", "{\"action\":\"play\",\"path\":\"/music/missing.mp3\"}");
        // An unknown action answers "false" and posts no state.
        assertEquals("false", call("gala_base_musicplayer", "{\"action\":\"rewind\"}"));
        // The order traces each call: play, pause, resume, play jingle, its completion, stop and
        // the failed play; the volume change and the focus loss post no state.
        assertEquals(List.of("playing", "paused", "playing", "playing", "completed", "stopped", "error"), states());
    }

    @Test
    public void photoViewerPagesTheListedImagesInItsOwnScreen() {
        // The trailing empty segment is dropped while the missing file is still listed, so paths
        // are not checked for existence here.
        assertEquals("true", call("gala_base_call_photo_viewer", "/sdcard/a.png{#}/sdcard/missing.png{#}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"/sdcard/a.png", "/sdcard/missing.png"}, intent.getStringArrayExtra(PhotoViewActivity.EXTRA_PATHS));
        // The viewer is built from the very intent the call started.
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ViewPager pager = WebFunctionsTest.find(viewer.getWindow().getDecorView(), ViewPager.class).get(0);
        // One page for each listed path.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(WebFunctionsTest.find(pager, ImageView.class).isEmpty());

        // Only separators means no paths, so the call answers "false" and starts nothing.
        assertEquals("false", call("gala_base_call_photo_viewer", "{#}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mediaFilesCopiesThePickedImageOrReportsTheCancel() throws Exception {
        assertEquals("", call("gala_base_get_media_files", ""));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with this request code, which its result is matched
        // against.
        assertEquals(4097, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());

        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // Supplies the bytes the SDK reads when it opens the picked content URI.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream("image bytes".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(unity.last("gala_base_get_media_files_success"));
        // The picked content is copied into a "tempFiles" folder under the external cache dir, and
        // that path is sent to the game.
        assertEquals(new File(activity.getExternalCacheDir(), "tempFiles"), copy.getParentFile());
        assertEquals("image bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        call("gala_base_get_media_files", "");
        // A cancelled pick reports "cancel" as the failure text.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", unity.last("gala_base_get_media_files_fail"));
    }

    @Test
    public void evaluateAsksGooglePlayForAReviewWithoutFailingTheGame() {
        assertEquals("", call("gala_base_evaluate_inapp", ""));
        // After a second of main looper time the game has still received no message, so no review
        // outcome is reported back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(unity.all().isEmpty());
    }
}
