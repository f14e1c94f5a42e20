/*
 * Drives the SDK's web calls by name through the inherited call helper under Robolectric, then
 * checks the WebViews it finds in the activity's decor view tree. Every call made through call is
 * followed by idling the main looper, so views the SDK adds or removes from posted work are in
 * place before the tree is searched. find walks the tree in child order, and the tests read the
 * resulting list by index and through Robolectric shadows: loaded URL, layout params, goBack count
 * and the installed chrome client.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.base.ui.commonWeb.WebViewManager;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.testsupport.GameEntryCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The web jobs: new web windows by tag, the community page, the internal browser, Back and the chrome client. */
@RunWith(RobolectricTestRunner.class)
public class WebFunctionsTest extends GameEntryCalls {
    /**
     * Runs the named call as the parent does, then idles the main looper so that UI work the call
     * posted to the main thread has happened before the result is returned and asserted on.
     */
    @Override
    protected String call(String name, String data) {
        String result = super.call(name, data);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Depth-first, pre-order search that returns every view of the given type: the root first,
     * then each child's subtree in child-index order. The first test relies on this order to take
     * index 0 as the window opened first.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Starts from the decor view, so web windows are found wherever in the window the SDK attached
     * them.
     */
    private List<WebView> webViews() {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /**
     * Only a key-down event is built; no matching key-up follows it.
     */
    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void newWebWindowsAreSizedByRatioAndGravityAndClosedByTag() {
        // Expected sizes come from the app area the screen adapter reports, so the assertions hold
        // for whatever screen size Robolectric uses.
        int width = ScreenAdapterManager.getInstance().getAppWidth();
        int height = ScreenAdapterManager.getInstance().getAppHeight();
        // Window a gives no gravity and ends up bottom-left, with its offsets turned into left and
        // bottom margins. For an app width of 1000 the width is (int) (1000 * 0.5) = 500 and the
        // left margin is (int) (1000 * 0.1) = 100; the (int) casts truncate as the expected values
        // do.
        call("gala_base_open_new_web", "{\"url\":\"https://example.com/a\",\"tag\":\"a\",\"widthRatio\":0.5,"
                + "\"heightRatio\":0.4,\"offsetXRatio\":0.1,\"offsetYRatio\":0.2}");
        call("gala_base_open_new_web", "{\"url\":\"https://example.com/b\",\"tag\":\"b\",\"gravity\":\"Center\","
                + "\"offsetXRatio\":0.3}");
        List<WebView> views = webViews();
        assertEquals(2, views.size());

        FrameLayout.LayoutParams a = (FrameLayout.LayoutParams) views.get(0).getLayoutParams();
        assertEquals("https://example.com/a", shadowOf(views.get(0)).getLastLoadedUrl());
        assertEquals((int) (width * 0.5), a.width);
        assertEquals((int) (height * 0.4), a.height);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, a.gravity);
        assertEquals((int) (width * 0.1), a.leftMargin);
        assertEquals((int) (height * 0.2), a.bottomMargin);
        // Center ignores the offsets; missing ratios mean the whole app area
        FrameLayout.LayoutParams b = (FrameLayout.LayoutParams) views.get(1).getLayoutParams();
        assertEquals(Gravity.CENTER, b.gravity);
        assertEquals(width, b.width);
        assertEquals(0, b.leftMargin);

        // Closing answers the string "false" for a tag with no open window and "true" when a
        // window was closed; closing a leaves b loaded and in place.
        assertEquals("false", call("gala_base_close_new_web", "{\"tag\":\"unknown\"}"));
        assertEquals("true", call("gala_base_close_new_web", "{\"tag\":\"a\"}"));
        assertEquals(1, webViews().size());
        assertEquals("https://example.com/b", shadowOf(webViews().get(0)).getLastLoadedUrl());
        assertEquals("true", call("gala_base_close_new_web", "{\"tag\":\"b\"}"));
        assertTrue(webViews().isEmpty());
    }

    @Test
    public void communityOpensAndClosesWithEventsAndOnlyOncePerTag() {
        // The second open is ignored while the community page is already open, so only the first
        // URL is loaded.
        call("gala_base_open_web_community", "https://example.com/community");
        call("gala_base_open_web_community", "https://example.com/other");
        assertEquals(1, webViews().size());
        assertEquals("https://example.com/community", shadowOf(webViews().get(0)).getLastLoadedUrl());
        // The open event carries an empty parameter, and no close event has been sent yet.
        assertEquals("", unity.last("on_base_call_back_web_community_open"));
        assertNull(unity.last("on_base_call_back_web_community_close"));

        call("gala_base_close_web_community", "");
        assertTrue(webViews().isEmpty());
        assertEquals("", unity.last("on_base_call_back_web_community_close"));
        // closing again: nothing open under that tag, nothing sent
        call("gala_base_close_web_community", "");
        // Counts all close messages Unity received, because last() alone cannot tell one message
        // from two.
        assertEquals(1, unity.all().stream().filter(m -> m.optString("functionName")
                .equals("on_base_call_back_web_community_close")).count());
    }

    @Test
    public void backGoesBackInHistoryThenClosesOnlyWhereAllowed() {
        // Unlike a window opened with gala_base_open_new_web, the internal browser closes on Back
        // once it has no history left.
        call("gala_base_open_internal_browser", "https://example.com/help");
        WebView page = webViews().get(0);
        // While the page has history, Back is consumed and turned into exactly one goBack, and the
        // window stays.
        shadowOf(page).setCanGoBack(true);
        assertTrue(activity.dispatchKeyEvent(back()));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, webViews().size());

        shadowOf(page).setCanGoBack(false);
        assertTrue(activity.dispatchKeyEvent(back()));
        // dispatchKeyEvent does not go through the call override, so the looper is idled here
        // before the window is checked as gone.
        ShadowLooper.idleMainLooper();
        assertTrue(webViews().isEmpty());

        // a window that may not close on Back leaves the key to the game
        call("gala_base_open_new_web", "{\"url\":\"https://example.com/n\",\"tag\":\"n\"}");
        // Called on the manager directly. Returning false for Back, and for any other key, leaves
        // the key to the game.
        assertFalse(WebViewManager.getInstance().dispatchKeyEvent(back()));
        assertFalse(WebViewManager.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, webViews().size());
        call("gala_base_close_new_web", "{\"tag\":\"n\"}");
    }

    @Test
    public void chromeClientForwardsFullScreenVideoAndServesTheFileChooser() {
        call("gala_base_open_new_web", "{\"url\":\"https://example.com/v\",\"tag\":\"v\"}");
        WebView page = webViews().get(0);
        // The chrome client is the one the SDK installed on the page, read back through the page's
        // shadow.
        WebChromeClient client = shadowOf(page).getWebChromeClient();

        // A custom view given to onShowCustomView goes into the page's own parent. Hiding it
        // detaches it and leaves that parent visible.
        View video = new View(activity);
        client.onShowCustomView(video, () -> { });
        assertSame(page.getParent(), video.getParent());
        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());

        // Records every Uri array handed to the callback, so the test can check that it is
        // answered exactly once with the picked file.
        List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> callback = chosen::add;
        // Returning true means the client takes charge of the request. The anonymous params
        // describe a single image pick.
        assertTrue(client.onShowFileChooser(page, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // The chooser was started for a result. Feeding back RESULT_OK with a content Uri must
        // reach the callback as a one-element array.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, chosen.size());
        assertEquals(picked, chosen.get(0)[0]);
        call("gala_base_close_new_web", "{\"tag\":\"v\"}");
    }
}
