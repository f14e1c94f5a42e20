/*
 * Exercises three video paths: the VideoActivity player screen started for a file path, the
 * in-game GalaVideoView overlay driven by the V2 open and close calls, and the intro video screen
 * started at game entry. Each test calls through the game entry and idles the main looper. It then
 * finds VideoView instances in the view tree and checks their paths, layout and visibility.
 * complete() fires the completion listener a real player would call, so finish messages can be
 * checked: "true" for a natural end, "false" for an early close.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.galabasesdk.utils.videoplayer.VideoActivity;
import com.rendario.galabasesdk.utils.videoplayerv2.GalaVideoView;
import com.rendario.galabasesdk.utils.videoplayerv2.VideoViewOptions;
import com.rendario.sdkbase.R;
import com.rendario.sdkbase.video.FullScreenVideoView;
import com.rendario.testsupport.GameEntryCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.List;

/** Full-screen player screens, the in-game player V2 and the intro video of the game module. */
@RunWith(RobolectricTestRunner.class)
public class VideoFunctionsTest extends GameEntryCalls {
    private String clip;

    @Before
    public void setUp() throws Exception {
        // The file only needs to exist; the players check the path, not the content.
        File file = new File(activity.getCacheDir(), "clip.mp4");
        file.createNewFile();
        clip = file.getAbsolutePath();
    }

    @Override
    protected String call(String name, String data) {
        String result = super.call(name, data);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Lists the VideoView instances under the main activity's decor view, where the V2 overlay is
     * added.
     */
    private List<VideoView> videos() {
        return WebFunctionsTest.find(activity.getWindow().getDecorView(), VideoView.class);
    }

    private void complete(VideoView video) {
        // Passes a null MediaPlayer, as the completion handling under test does not read it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playVideoStartsThePlayerScreenWhichClosesItselfWithoutTheFile() {
        call("gala_base_call_Video_Player", clip);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real activity to check the player it builds.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView video = WebFunctionsTest.find(player.getWindow().getDecorView(), VideoView.class).get(0);
        assertEquals(clip, shadowOf(video).getVideoPath());
        complete(video);
        // The screen finishes 200 ms after completion, so the looper is advanced by that much.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());

        call("gala_base_call_Video_Player", "/no/such/clip.mp4");
        // For a missing file the screen stays open at first and closes itself once the same 200 ms
        // have passed.
        VideoActivity missing = Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertFalse(missing.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(missing.isFinishing());
    }

    @Test
    public void videoV2LaysOutFullScreenOrByRatioAndReportsCompletion() {
        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"" + clip + "\"}");
        VideoView video = videos().get(0);
        // The layout params set from the options sit on the video's grandparent, the overlay's
        // root view.
        View root = (View) video.getParent().getParent();
        FrameLayout.LayoutParams full = (FrameLayout.LayoutParams) root.getLayoutParams();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, full.width);
        assertEquals(Gravity.CENTER, full.gravity);
        assertEquals(clip, shadowOf(video).getVideoPath());
        assertEquals(View.GONE, root.findViewById(com.rendario.galabasesdk.utils.R.id.close_button).getVisibility());
        // only one video at a time
        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"" + clip + "\"}");
        // A second open while one video is shown still leaves a single video.
        assertEquals(1, videos().size());
        // A natural completion reports "true" and removes the overlay.
        complete(video);
        assertEquals("true", unity.last("on_base_call_back_sdk_play_video_finish_v2"));
        assertTrue(videos().isEmpty());

        int width = ScreenAdapterManager.getInstance().getAppWidth();
        int height = ScreenAdapterManager.getInstance().getAppHeight();
        // Sizes and margins are fractions of the app size, truncated: with an app width of 1000
        // and height of 2000 this gives width 500, height 500, left margin 100 and bottom margin
        // 400.
        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"" + clip + "\",\"widthRatio\":0.5,\"heightRatio\":0.25,"
                + "\"offsetXRatio\":0.1,\"offsetYRatio\":0.2,\"gravity\":\"Center\",\"showSkipController\":true}");
        View windowed = (View) videos().get(0).getParent().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) windowed.getLayoutParams();
        assertEquals((int) (width * 0.5), params.width);
        assertEquals((int) (height * 0.25), params.height);
        assertEquals((int) (width * 0.1), params.leftMargin);
        assertEquals((int) (height * 0.2), params.bottomMargin);
        assertEquals(Gravity.CENTER, params.gravity);
        View skip = windowed.findViewById(com.rendario.galabasesdk.utils.R.id.close_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skipping counts as an early close and reports "false".
        skip.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("false", unity.last("on_base_call_back_sdk_play_video_finish_v2"));
        assertTrue(videos().isEmpty());
    }

    @Test
    public void videoV2BackClosesOnlyWhenAllowedAndAMissingFileEndsAtOnce() {
        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"" + clip + "\"}");
        // Back is ignored by default; the close call then removes the overlay without any finish
        // message.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(1, videos().size());
        call("gala_base_call_close_Video_Player_V2", "");
        assertTrue(videos().isEmpty());
        assertNull(unity.last("on_base_call_back_sdk_play_video_finish_v2"));

        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"" + clip + "\",\"allowCloseWhenBack\":true}");
        // With allowCloseWhenBack the key event is consumed, the overlay closes and "false" is
        // reported.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals("false", unity.last("on_base_call_back_sdk_play_video_finish_v2"));
        assertTrue(videos().isEmpty());

        // a missing file leaves no overlay behind and ends with "false"
        call("gala_base_call_open_Video_Player_V2", "{\"filePath\":\"/no/such/clip.mp4\"}");
        assertTrue(videos().isEmpty());
        // The count of 2 is the Back close plus the missing file, since the earlier close call
        // sent nothing.
        assertEquals(2, unity.all().stream().filter(m -> m.optString("functionName")
                .equals("on_base_call_back_sdk_play_video_finish_v2")).count());

        // the same view opened again after Back closed it still hears Back and reports its finish
        List<Boolean> finishes = new java.util.ArrayList<>();
        // finishes records each reported result through the method reference, and on the second
        // pass Back must still reach the reopened view.
        GalaVideoView view = new GalaVideoView(new VideoViewOptions.Builder(clip).allowCloseWhenBack(true).build(), finishes::add);
        for (int open = 1; open <= 2; open++) {
            view.open(activity);
            ShadowLooper.idleMainLooper();
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            ShadowLooper.idleMainLooper();
            assertEquals(open, finishes.size());
        }
    }

    @Test
    public void gameEntryStartsTheIntroVideoWhoseEndUnityReads() throws Exception {
        // The intro clip is the raw resource cg, which must not be empty.
        try (InputStream in = activity.getResources().openRawResource(R.raw.cg)) {
            assertTrue(in.available() > 0);
        }
        assertEquals(com.rendario.sdkbase.video.VideoActivity.class.getName(), intro.getComponent().getClassName());
        ActivityController<com.rendario.sdkbase.video.VideoActivity> controller =
                Robolectric.buildActivity(com.rendario.sdkbase.video.VideoActivity.class, intro).setup();
        VideoView video = WebFunctionsTest.find(controller.get().getWindow().getDecorView(), FullScreenVideoView.class).get(0);
        // The clip plays from an android.resource URI built from the package name and the raw id.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.cg, shadowOf(video).getVideoURIString());
        // The state reads "false" until the intro has ended.
        assertEquals("false", call("gala_base_play_video_state", ""));
        complete(video);
        assertTrue(controller.get().isFinishing());
        // The screen finishes with its end result code; the show_cg_completed message and the
        // state "true" are expected only after the screen is paused, stopped and destroyed.
        assertEquals(com.rendario.sdkbase.video.VideoActivity.videoActivityEndResultCode, shadowOf(controller.get()).getResultCode());
        controller.pause().stop().destroy();
        assertEquals("", unity.last("show_cg_completed"));
        assertEquals("true", call("gala_base_play_video_state", ""));
        // The play state is static, so it is reset to keep later tests starting from "false".
        com.rendario.sdkbase.video.PlayVideoFunction.setPlayVideoState("false");
    }

    @Test
    public void fullScreenVideoViewFitsOrCropsTheClip() {
        Uri uri = Uri.parse("file:///clips/wide.mp4");
        DataSource source = DataSource.toDataSource(activity, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        FullScreenVideoView view = new FullScreenVideoView(activity);
        view.setVideoURI(uri);
        // A 1920x1080 clip in an exact 1000x1000 space fits as 1000 wide by 1000*1080/1920 = 562.5
        // high, truncated to 562.
        int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(exactly1000, exactly1000);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
        // Cropping fills the space instead: height 1000 and width 1000*1920/1080 = 1777.7,
        // truncated to 1777, wider than the space given.
        view.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        view.measure(exactly1000, exactly1000);
        assertEquals(1777, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());
    }
}
