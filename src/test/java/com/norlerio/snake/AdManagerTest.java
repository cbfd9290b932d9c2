package com.norlerio.snake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The ad commands: banner, interstitial, rewarded video, the screen height, and load retries. */
public class AdManagerTest extends ScriptTestBase {

    @Test
    public void bannerSitsAtTheBottomAndShowsOnlyWhileAskedForAndLoaded() {
        send(cmd("loadBanner"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        View banner = content.getChildAt(0);
        assertEquals(UnifiedBannerView.class, banner.getClass());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Integer division comes first: on an 800 px tall screen the height is 100 and the width
        // is round(100 * 6.4) = 640.
        assertEquals(size.y / 8, params.height);
        assertEquals(Math.round(size.y / 8 * 6.4f), params.width);
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // Loading alone leaves the banner hidden; only showBanner with show true makes it visible.
        assertEquals(View.GONE, banner.getVisibility());

        send(cmd("showBanner").fluentPut("show", true));
        assertEquals(View.VISIBLE, banner.getVisibility());
        send(cmd("showBanner").fluentPut("show", false));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialEndsWithOneWithoutAnAdAndZeroAfterItsCloseThenReloads() {
        send(cmd("showInterstitial"));
        // With no interstitial loaded, show answers "1" at once.
        assertEquals("1", lastAnswer("endInterstitial").getString("data"));

        send(cmd("loadInterstitial"));
        assertEquals(1, answers("interstitialLoaded").size());
        send(cmd("showInterstitial"));
        assertEquals("0", lastAnswer("endInterstitial").getString("data"));
        assertEquals(2, answers("interstitialLoaded").size());
    }

    @Test
    public void videoEndsWithZeroWhenRewardedAndTwoWhenClosedBefore() {
        // A close that comes with no reward answers "2".
        handler(AdManager.class).onADClose();
        assertEquals("2", lastAnswer("endVideo").getString("data"));

        send(cmd("loadVideo"));
        // Two answers after one loadVideo, so one load had already happened before this command.
        assertEquals(2, answers("videoLoaded").size());
        send(cmd("showVideo"));
        assertEquals("0", lastAnswer("endVideo").getString("data"));
        assertEquals(3, answers("videoLoaded").size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void getScreenHeightAnswersTheHeightInDp() {
        send(cmd("getScreenHeight"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // xxhdpi has density 3.0, so a screen 1920 px tall would answer "640"; the cast drops any
        // fraction.
        assertEquals(String.valueOf((int) (metrics.heightPixels / metrics.density)),
                lastAnswer("getScreenHeight").getString("data"));
    }

    @Test
    public void failedLoadsRetryAfterTwentySecondsAtMostNineTimes() {
        InterstitialAdManager interstitial = handler(InterstitialAdManager.class);
        AdManager video = handler(AdManager.class);
        for (int i = 0; i < 10; i++) {
            interstitial.onNoAD(new AdError(5004, "no ad"));
            video.onError(new AdError(5004, "no ad"));
        }
        // Ten failures of each kind are queued, yet nothing reloads before 20000 ms. At 20000 ms
        // nine loads succeed, so the tenth failure schedules no retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19999));
        assertEquals(0, answers("interstitialLoaded").size());
        assertEquals(0, answers("videoLoaded").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(9, answers("interstitialLoaded").size());
        assertEquals(9, answers("videoLoaded").size());
    }
}
