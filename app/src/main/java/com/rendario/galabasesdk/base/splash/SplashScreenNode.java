/*
 * Shows a sequence of splash views over an activity as one step of a chain, then hands control to
 * the next step. process moves to the UI thread, and showSplash walks the list by index. Each
 * entry becomes a view that is added as a full-screen content view when its alpha animation starts
 * and removed when the animation ends, and then the next index is shown. An optional
 * OnSplashEndListener sees each finished splash and can halt the sequence. Once the index passes
 * the end of the list, controller.next() is called.
 */
package com.rendario.galabasesdk.base.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.List;

public class SplashScreenNode extends AbstractActivityNode {

    /**
     * Read once from the config at construction; the indices passed to showSplash refer into this
     * list.
     */
    private final List<SplashScreen> splashScreenList;
    /**
     * Optional; while it is null, every splash is removed at its end and the sequence always
     * advances.
     */
    private OnSplashEndListener onSplashEndListener;

    public SplashScreenNode(Activity activity, SplashScreenConfig splashScreenConfig) {
        super(activity);
        this.splashScreenList = splashScreenConfig.getSplashList();
    }

    @Override
    public void process(final Chain.Controller controller) {
        final Activity activity = getActivity();
        // With no activity, all splashes are skipped and the chain continues at once.
        if (activity == null) {
            controller.next();
            return;
        }

        // Views and animators must be touched on the UI thread, so the whole sequence starts there
        // at index 0.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplash(activity, controller, 0);
            }
        });
    }

    private void showSplash(final Activity activity, final Chain.Controller controller, final int index) {
        final List<SplashScreen> splashScreenList = this.splashScreenList;
        // Ends the recursion: an empty list, or an index equal to the size, passes control down
        // the chain. For example, with three splashes, indices 0, 1 and 2 are shown and index 3
        // calls next().
        if (index < 0 || index >= splashScreenList.size()) {
            controller.next();
            return;
        }
        final SplashScreen splashScreen = splashScreenList.get(index);
        final View finalView = getView(activity, splashScreen);
        // A splash that yields no view (none supplied, or inflation failed) is skipped instead of
        // stopping the sequence.
        if (finalView == null) {
            showSplash(activity, controller, index + 1);
            return;
        }

        final long duration = splashScreen.getDuration();
        float[] values = splashScreen.getValues();
        if (values == null) {
            // Default alpha keyframes: seven values give six equal intervals. With the 2000 ms
            // fallback, the view fades in over about 333 ms, stays opaque, and fades out over the
            // last 333 ms.
            values = new float[]{0, 1, 1, 1, 1, 1, 0};
        }
        final float[] finalValues = values;

        // Zero or negative durations fall back to 2000 ms.
        final long finalDuration = duration > 0 ? duration : 2000;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(finalView, "alpha", finalValues);
        animator.setDuration(finalDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Attaching in onAnimationStart means the view first appears at the first
                // keyframe's alpha.
                activity.addContentView(finalView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final OnSplashEndListener listener = onSplashEndListener;
                // 先判断需不需要拦截
                boolean needContinueService = true;
                if (listener != null) {
                    // A false return leaves the view on screen and stops advancing. The listener
                    // then holds the controller and the SplashViewController and decides when to
                    // remove the view and continue.
                    needContinueService = listener.onSplashEnd(controller, new SplashViewControllerImpl(finalView), index, splashScreenList.size());
                }

                // 不需要拦截则正常往下走
                if (needContinueService) {
                    ViewGroup parent = (ViewGroup) finalView.getParent();
                    parent.removeView(finalView);
                    // The next splash starts only from this end callback, so splashes play one
                    // after another and never overlap.
                    showSplash(activity, controller, index + 1);
                }

            }
        });
        animator.start();

    }

    private View getView(Activity activity, SplashScreen splashScreen) {
        View view = null;
        // A layout id of 0 selects the ready-made view; any other id is inflated with no parent.
        if (splashScreen.getLayoutId() == 0) {
            view = splashScreen.getView();
        } else {
            try {
                view = View.inflate(activity, splashScreen.getLayoutId(), null);
            } catch (Exception e) {
                // Inflation errors are logged and null is returned, which makes showSplash skip
                // this entry.
                GalaLogManager.logE(e);
            }
        }
        return view;
    }

    public void setOnSplashEndListener(OnSplashEndListener onSplashEndListener) {
        this.onSplashEndListener = onSplashEndListener;
    }

    public interface SplashViewController {
        View getSplashView();

        void removeSplashView();
    }

    public interface OnSplashEndListener {
        /**
         * @param index     当前引导页的位置
         * @param totalSize 总共的引导数
         * @return 是否需要继续进行引导页
         */
        boolean onSplashEnd(Chain.Controller controller, SplashViewController splashViewController, int index, int totalSize);
    }

    /**
     * Handed to the listener so it can remove the splash view itself when it intercepts. Removal
     * tolerates an already-detached view, and after removal getSplashView returns null.
     */
    private static class SplashViewControllerImpl implements SplashViewController {
        private View splashView;

        public SplashViewControllerImpl(View splashView) {
            this.splashView = splashView;
        }

        @Override
        public View getSplashView() {
            return splashView;
        }

        @Override
        public void removeSplashView() {
            ViewGroup parent = (ViewGroup) this.splashView.getParent();
            if (parent != null) {
                parent.removeView(this.splashView);
            }
            splashView = null;
        }
    }

}
