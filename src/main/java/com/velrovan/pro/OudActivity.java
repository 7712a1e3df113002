/*
 * Entry activity that sizes the app to the screen, plays an intro video, then switches to the game
 * view. onCreate stores screen metrics in Constants, derives text sizes and button rectangles,
 * hands resources to GameVActivity and shows an IntroView. The intro starts in surfaceCreated once
 * that surface exists. When the video ends, or fails to start, onCompletion initialises
 * GameVActivity, loads R.layout.main and starts ViewOud's draw loop. Touches go to GameVActivity
 * throughout, and an accelerometer listener runs between onResume and onPause.
 */
package com.velrovan.pro;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;

public class OudActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    ViewOud viewOud = null;
    public MediaPlayer mMediaPlayerAction = null;

    Handler startListen = new Handler();

    boolean bEnableAudio = true;
    int resourceId = 0;

    long lastTapTime = 0;

    private PowerManager mPowerManager = null;
    private WindowManager mWindowManager = null;
    private Display mDisplay = null;
    private SurfaceHolder holder;

    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity

    /**
     * Tracks the change in total acceleration magnitude between events rather than any single
     * axis.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];

            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the old value and adds the change, so at rest it decays
            // toward 0, while one jump from 9.81 to 15 adds about 5.2, enough to pass 4.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            if (mAccel > 4.0f) {

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Screen size has to be in Constants before getResolution and generateButtonRects, both of
        // which read it.
        Constants.astMgr = getAssets();
        Constants.mainActivity = this;
        Constants.screen_width = displaymetrics.widthPixels;
        Constants.screen_height = displaymetrics.heightPixels;
        Constants.getResolution();

        Constants.generateButtonRects();

        GameVActivity.getInstance().gameResource = getResources();

        
        introView = new IntroView(this);

        setContentView(introView);

        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream to its maximum on every create, with a flag that drops any
        // queued volume-change sound or vibration.
        audio.setStreamVolume(
                AudioManager.STREAM_MUSIC, /* Stream type. */
                maxVolume, /* Index. */
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE /* Flags. */
        );
        // Starting both readings at standard gravity makes the first event's delta near zero for a
        // phone at rest, instead of a 9.8 jump from 0.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        Constants.root_directory = getFilesDir().getAbsolutePath();
        // Files go under oud_tuner in external storage; mkdirs also creates missing parent folders
        // and does nothing if the folder exists.
        Constants.root_directory = Environment.getExternalStorageDirectory()+"/oud_tuner";
        File dir = new File(Constants.root_directory);
        dir.mkdirs();

        // Registering the callback is what starts the intro, because surfaceCreated fires once
        // this view's surface is ready.
        holder = introView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Runs on normal video end and also directly from the catch in surfaceCreated. The player is
     * released and nulled before the layout swap, which is why the lifecycle methods check it for
     * null. The new thread only calls ViewOud.run, which posts one invalidate; the repeating
     * redraw comes from onDraw.
     */
    public void onCompletion(MediaPlayer mp) {
        GameVActivity.getInstance().init();
        mMediaPlayerAction.stop();
        mMediaPlayerAction.release();
        mMediaPlayerAction = null;

        setContentView(R.layout.main);
        viewOud = findViewById(R.id.view_back);
        new Thread(viewOud).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure here is printed and the intro is passed over: onCompletion runs at once.
        // A surface made again, on coming back, replaces the paused player.
        try {
            if (mMediaPlayerAction != null)
                mMediaPlayerAction.release();
            // Order matters: data source, then display, then prepare, then start; the descriptor
            // can be closed once setDataSource has it.
            mMediaPlayerAction = new MediaPlayer();
            AssetFileDescriptor fd = Constants.astMgr.openFd("intro/arabinstruments.mp4");
            mMediaPlayerAction.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mMediaPlayerAction.setDisplay(holder);
            mMediaPlayerAction.prepare();
            mMediaPlayerAction.start();
            mMediaPlayerAction.setOnCompletionListener(this);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            onCompletion(mMediaPlayerAction);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Pauses the intro and stops accelerometer events until onResume registers the listener again.
     */
    @Override
    public void onPause() {
        if (mMediaPlayerAction != null) {
            mMediaPlayerAction.pause();
        }
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mMediaPlayerAction != null) {
            mMediaPlayerAction.pause();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Exit path: pause the intro, release GameVActivity, finish, then System.exit ends the
     * process.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayerAction != null) {
            mMediaPlayerAction.pause();
        }
        GameVActivity.getInstance().release();
        super.onPause();
        finish();
        System.exit(0);
    }

    @Override
    protected void onUserLeaveHint() {
        if (mMediaPlayerAction != null) {
            mMediaPlayerAction.pause();
        }
        super.onPause();
    }

    IntroView introView;


    /**
     * viewOud is null while the intro plays, so touches then reach GameVActivity without a redraw
     * request.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameVActivity.getInstance().touchEvent(event);
        if (viewOud != null)
            viewOud.postInvalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Only refreshes the asset manager and screen size; text sizes, prefix and button rectangles
     * stay as they were until getResolution and generateButtonRects run again.
     */
    public void getScreenDimension() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Constants.astMgr = getAssets();
        Constants.screen_width = displaymetrics.widthPixels;
        Constants.screen_height = displaymetrics.heightPixels;

    }
}
