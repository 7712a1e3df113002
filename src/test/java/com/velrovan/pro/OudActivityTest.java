/*
 * Tests launch, the intro video and picture, the first view, the status transitions, the touch
 * guard, the resolution constants and pause during the intro, all at 800x480 through OudStart's
 * host. near, shows and toFirstView are shared with MainViewTest. Timings rest on the host's clip
 * lengths: the intro video ends at 3000 ms, after which the intro picture stays about 4500 ms
 * before the first view slides down. Transition lengths are counted in drawn frames, one per shows
 * call or per 16 ms of run.
 */
package com.velrovan.pro;

import static com.velrovan.pro.OudStart.frame;
import static com.velrovan.pro.OudStart.run;
import static com.velrovan.pro.OudStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Launch, the intro, the first view and the rules they rest on, at 800x480. */
@RunWith(RobolectricTestRunner.class)
public class OudActivityTest {

    /**
     * Background colours of the intro picture, the first view and the main view, as plain RGB.
     */
    static final int INTRO = 0x2b4c7e, FIRST = 0x5a2d0c, MAIN = 0xf4ead5;

    /**
     * Kept so a test can pause and resume the activity.
     */
    ActivityController<OudActivity> controller;
    OudActivity activity;

    @Before
    public void launch() throws Exception {
        controller = OudStart.launch();
        activity = controller.get();
    }

    static boolean near(int color, int rgb) {
        // Shifts 0, 8 and 16 take blue, green and red, leaving alpha out; for example 0xf4ead5
        // against 0xf0e8d0 differs by 5, 2 and 4, so it is near.
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((color >> shift & 0xff) - (rgb >> shift & 0xff)) > 24)
                return false;
        return true;
    }

    /** The pixel at (x, y) of a frame drawn now, after the looper has run what is due. */
    static boolean shows(OudActivity activity, int x, int y, int rgb) {
        // Runs the tasks now due so the frame reflects them.
        ShadowLooper.idleMainLooper();
        return near(frame(activity).getPixel(x, y), rgb);
    }

    static void toFirstView(OudActivity activity) {
        // 3100 ms outlasts the 3000 ms intro clip, 4600 ms passes the 4500 ms wait before the
        // first view slides, and 500 ms covers its 25 frames of 16 ms.
        run(activity, 3100 + 4600 + 500);
        assertEquals(GameStatus.FIRST_VIEW, GameStatus.getInstance().getStatus());
    }

    @Test
    public void launchStoresScreenAndPlaysIntroOnItsSurface() {
        assertEquals(800, Constants.screen_width);
        assertEquals(480, Constants.screen_height);
        assertEquals("800 x 480", Constants.prefix);
        // Integer division: 4000 / 270 gives 14.
        assertEquals(800 * 5 / 270, Constants.rtSetting.left);
        assertSame(activity.introView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Clips are named through the offset map OudStart.launch builds.
        assertEquals("intro/arabinstruments.mp4", OudStart.playing(activity.mMediaPlayerAction));
    }

    @Test
    public void introEndShowsMainLayoutWithIntroPicture() {
        // Just past the 3000 ms intro clip, so its end has been handled.
        run(activity, 3100);
        assertNull(activity.mMediaPlayerAction);
        assertNotNull(activity.findViewById(R.id.view_back));
        assertEquals(GameStatus.INTRO_PLAY, GameStatus.getInstance().getStatus());
        // 500 ms covers the 20-frame slide of 320 ms.
        run(activity, 500);
        // Top and bottom rows together show the picture covers the full height.
        assertTrue(shows(activity, 400, 10, INTRO));
        assertTrue(shows(activity, 400, 470, INTRO));
    }

    @Test
    public void introThatFailsToOpenGoesOnToTheMainLayout() throws IOException {
        // The shadow player throws when given this source, so a fresh launch takes the failure
        // path.
        ShadowMediaPlayer.addException(DataSource.toDataSource("intro/arabinstruments.mp4"), new IOException("no decoder"));
        activity = OudStart.launch().get();
        assertNotNull(activity.findViewById(R.id.view_back));
    }

    @Test
    public void firstViewSlidesDownAfter4500ms() {
        // Still INTRO_PLAY at 4300 ms and FIRST_VIEW by 4600 ms, which brackets the 4500 ms
        // switch.
        run(activity, 3100 + 4300);
        assertEquals(GameStatus.INTRO_PLAY, GameStatus.getInstance().getStatus());
        run(activity, 300);
        assertEquals(GameStatus.FIRST_VIEW, GameStatus.getInstance().getStatus());
        run(activity, 500);
        assertTrue(shows(activity, 400, 10, FIRST));
        assertTrue(shows(activity, 400, 470, FIRST));
    }

    @Test
    public void buyOnFirstViewOpensStorePage() {
        toFirstView(activity);
        // (160, 430) is the first view's buy button.
        tap(activity, 160, 430);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://www.shop.example/112730/OnlineOudStore", store.getDataString());
    }

    /** Frames drawn before the looper hands the spinners their first choice still fade in. */
    @Test
    public void oudFadesInTheMainViewBeforeASpinnerChoiceArrives() {
        toFirstView(activity);
        long now = SystemClock.uptimeMillis();
        // Only a down event and no run, so the looper has not yet delivered the spinners' first
        // selection when the frames below are drawn.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 430, 0));
        assertEquals(GameStatus.MAIN_VIEW, GameStatus.getInstance().getStatus());
        // Frames 1 to 9 of the 10-frame fade; the tenth must show the main background.
        for (int i = 1; i < 10; i++)
            frame(activity);
        assertTrue(near(frame(activity).getPixel(5, 5), MAIN));
    }

    @Test
    public void touchesWithin700msOfTheLastAcceptedOneAreDropped() {
        toFirstView(activity);
        // The first tap is accepted; its own run adds 16 ms.
        tap(activity, 160, 430);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        run(activity, 600);
        // 616 ms after the accepted tap, inside 700 ms, so it is dropped.
        tap(activity, 160, 430);
        assertNull(shadowOf(activity).getNextStartedActivity());
        run(activity, 200);
        // 832 ms after the accepted tap but only 216 ms after the dropped one, so a dropped touch
        // does not restart the window.
        tap(activity, 160, 430);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Intro slides up in 20 frames, the first view down in 25, the main view fades in in 10. */
    @Test
    public void eachStatusHasItsTransitionAndNextStatus() {
        // Past the intro clip so the status views exist; setStatus then restarts the INTRO_PLAY
        // transition from its first frame.
        run(activity, 3100);
        GameStatus status = GameStatus.getInstance();
        status.setStatus(GameStatus.INTRO_PLAY);
        checkTransition(20, 400, 10, INTRO);
        status.setNextStatus();
        assertEquals(GameStatus.FIRST_VIEW, status.getStatus());
        checkTransition(25, 400, 470, FIRST);
        status.setNextStatus();
        assertEquals(GameStatus.MAIN_VIEW, status.getStatus());
        checkTransition(10, 5, 5, MAIN);
        status.setNextStatus();
        // MAIN_VIEW has no next status, so it stays.
        assertEquals(GameStatus.MAIN_VIEW, status.getStatus());
    }

    /** The pixel (x, y) that the new picture covers last shows it at the given frame, not before. */
    private void checkTransition(int frames, int x, int y, int rgb) {
        // Each shows call draws one frame, so the colour must be absent through frame frames - 1
        // and present on the frames-th.
        for (int i = 1; i < frames; i++)
            assertFalse("frame " + i, shows(activity, x, y, rgb));
        assertTrue(shows(activity, x, y, rgb));
    }

    @Test
    public void resolutionGivesFontSizesAndNearestPrefix() {
        Constants.screen_width = 800;
        Constants.screen_height = 480;
        // getResolution recomputes the font sizes and prefix from the two screen fields just set.
        Constants.getResolution();
        assertEquals(21, Constants.font_size);
        assertEquals(12, Constants.combo_text_size); // under about 943 px: 8 to 12
        assertEquals("800 x 480", Constants.prefix);

        Constants.screen_width = 1280;
        Constants.screen_height = 800;
        Constants.getResolution();
        assertEquals(27, Constants.font_size);
        assertEquals(25, Constants.combo_text_size);
        assertEquals("1280 x 800", Constants.prefix);

        Constants.screen_width = 1024;
        Constants.screen_height = 768;
        Constants.getResolution();
        // 1024x768 has no folder of its own and falls to the 1024 x 600 one.
        assertEquals("1024 x 600", Constants.prefix);
    }

    @Test
    public void pausingDuringIntroPausesItsPlayerAndTheAccelerometerTillResume() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Pausing during the intro pauses its player and unregisters the accelerometer listener.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.mMediaPlayerAction).getState());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        // Resuming registers a listener again.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }
}
