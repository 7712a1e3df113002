package com.velrovan.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs the app under Robolectric, its host here, and does the host's part only: the
 * activity's lifecycle, the intro's surface, clips that play for a set length, frames drawn as the
 * display would while the clock moves on, and the user's steps from -Dsteps, for example
 * "wait 3000; wait 5000; tap 240 470". Steps: tap X Y (screen pixels), wait MS, type N and
 * option N (the N-th entry picked from that spinner's drop-down). After each step it prints what
 * the app shows and saves the screen to target/screens. The tests use the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class OudStart {

    /**
     * Keyed by a clip's start offset in the apk. Every launch fills it again, and equal keys
     * overwrite.
     */
    static final Map<Long, String> clips = new HashMap<Long, String>();
    private static Bitmap screen;

    /** Launches OudActivity as the launcher would, and creates the intro's surface. */
    static ActivityController<OudActivity> launch() throws IOException {
        // Cleared so that getInstance does not hand a new launch the instances left by an earlier
        // one.
        GameVActivity.hInstance = null;
        GameStatus.hInstance = null;
        Constants.titlebar_height = 0;
        // A clip is known by its place in the resource apk, which every openFd of it gives.
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String dir : new String[]{"intro", "sound/short", "sound/long"})
            for (String name : assets.list(dir))
                try (AssetFileDescriptor fd = assets.openFd(dir + "/" + name)) {
                    // Two clips never share a start offset, so the offset alone names the clip.
                    clips.put(fd.getStartOffset(), dir + "/" + name);
                }
        // An unknown offset still gives a distinct source, named "fd" plus the offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> clips.getOrDefault(offset, "fd " + offset));
        // A source that matches no clip becomes "unknown" and so gets 1500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(clipOf(source)), 0));

        // setup() takes the activity through create, start, resume and visible.
        ActivityController<OudActivity> controller = Robolectric.buildActivity(OudActivity.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(controller.get().introView).getFakeSurfaceHolder();
        // The callbacks are copied so that one which adds or removes callbacks does not break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
        return controller;
    }

    /** The set length of a clip: the intro 3 s, a short note 1.5 s, a long one 4 s. */
    static int length(String clip) {
        // Each clip's play length is picked from the folder prefix.
        return clip.startsWith("intro/") ? 3000 : clip.startsWith("sound/long/") ? 4000 : 1500;
    }

    static String clipOf(DataSource source) {
        // A linear scan over the known clips. The result is "unknown" when none matches.
        for (String clip : clips.values())
            if (DataSource.toDataSource(clip).equals(source))
                return clip;
        return "unknown";
    }

    /** The clip the player holds, or null when it plays nothing. */
    static String playing(MediaPlayer player) {
        // A player that is paused or finished also gives null.
        return player != null && player.isPlaying() ? clipOf(shadowOf(player).getDataSource()) : null;
    }

    /** Draws one frame of the window, as the display does. */
    static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // One bitmap is reused and replaced only when the window size changes. A caller that keeps
        // a frame must copy it.
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight())
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen;
    }

    /** Lets the clock run for ms, drawing a frame every 16 ms. */
    static void run(Activity activity, long ms) {
        // Goes by the clock and advances at most 16 ms a pass, so the total is exactly ms. For
        // example, run 40 moves 16, 16 and 8.
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(Math.min(16, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
            frame(activity);
        }
    }

    /** A finger put down and lifted at screen pixel (x, y). */
    static void tap(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time stamp. The 16 ms run afterwards lets the app handle the tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(activity, 16);
    }

    /** Picks entry n from a spinner's drop-down. */
    static void choose(Activity activity, int spinnerId, int n) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(n);
        // Lets the posted selection reach the listener.
        run(activity, 16);
    }

    @Test
    public void start() throws IOException {
        OudActivity activity = launch().get();
        report(activity, 0, "launch");
        int n = 0;
        // An unset property gives one empty step, which is skipped below.
        for (String step : System.getProperty("steps", "").split(";")) {
            // Spaces or commas split a step, so "tap 240,470" also works.
            String[] w = step.trim().split("[\\s,]+");
            if (w[0].isEmpty())
                continue;
            if (w[0].equals("tap"))
                tap(activity, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            else if (w[0].equals("wait"))
                run(activity, Long.parseLong(w[1]));
            else if (w[0].equals("type"))
                choose(activity, R.id.spinner_type, Integer.parseInt(w[1]));
            else if (w[0].equals("option"))
                choose(activity, R.id.spinner_category, Integer.parseInt(w[1]));
            else
                throw new IllegalArgumentException("unknown step: " + step);
            report(activity, ++n, step.trim());
        }
    }

    private static void report(OudActivity activity, int n, String step) throws IOException {
        StringBuilder out = new StringBuilder("\n== step " + n + ": " + step + "\n");
        // viewOud is still null while the intro plays.
        if (activity.viewOud == null)
            out.append("intro video: ").append(playing(activity.mMediaPlayerAction) != null ? "playing" : "not playing").append('\n');
        else
            out.append("status: ").append(new String[]{"0 intro picture", "1 first view", "2 main view"}[GameStatus.getInstance().getStatus()]).append('\n');
        Spinner type = activity.findViewById(R.id.spinner_type);
        Spinner option = activity.findViewById(R.id.spinner_category);
        if (type != null && type.isShown())
            out.append("Type: ").append(type.getSelectedItem()).append("; Tuning Option: ").append(option.getSelectedItem()).append('\n');
        MediaPlayer player = GameVActivity.getInstance().mMediaPlayerAction;
        String clip = playing(player);
        if (clip != null)
            out.append("clip: ").append(clip).append(player.isLooping() ? ", looping" : ", once").append('\n');
        // Drains every started activity, so each report lists only those started since the last
        // one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.append("started: ").append(i.getAction()).append(' ').append(i.getData() != null ? i.getData() : "").append('\n');
            Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (mail != null)
                out.append("  ").append(mail.getAction()).append(" to ").append(String.join(",", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)))
                        .append(", subject \"").append(mail.getStringExtra(Intent.EXTRA_SUBJECT))
                        .append("\", text \"").append(mail.getStringExtra(Intent.EXTRA_TEXT)).append("\"\n");
        }
        File png = new File("target/screens/step-" + n + ".png");
        // The folder may already exist. The result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(png)) {
            frame(activity).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("screen: ").append(png.getPath());
        System.out.println(out);
    }
}
