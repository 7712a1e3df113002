/*
 * Shared static state for the whole app, filled in by the activity at startup and read by the
 * views and adapters. Screen size must be stored first, because generateButtonRects and
 * getResolution both derive everything from screen_width and screen_height. If those are still 0,
 * every rectangle collapses to the origin, font_size comes out as 0 and combo_text_size as 8. It
 * also carries the resolution prefix, audio limits, the asset manager and the storage root.
 */
package com.velrovan.pro;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.AudioTrack;

public class Constants {

    static OudActivity mainActivity;
    static Rect rtSetting = null;
    static Rect rtPlay = null;
    static Rect rtCheer = null;
    static Rect rtBackMain = null;
    static Rect rtNewHoleBtn = null;
    static Rect rtQuitBtn = null;
    static Rect rtNewHoleBtnR = null;
    static Rect rtQuitBtnR = null;

    /**
     * Scales each corner from a 270 by 480 reference layout with integer math, multiplying before
     * dividing to keep precision; on a 540 x 960 screen rtSetting becomes (10, 594, 246, 684).
     */
    static void generateButtonRects() {

        rtSetting = new Rect(screen_width * 5 / 270, screen_height * 297 / 480, screen_width * 123 / 270, screen_height * 342 / 480);
        rtPlay = new Rect(screen_width * 141 / 270, screen_height * 345 / 480, screen_width * 263 / 270, screen_height * 410 / 480);
        rtCheer = new Rect(screen_width * 170 / 270, screen_height * 80 / 480, screen_width * 250 / 270, screen_height * 170 / 480);
        rtBackMain = new Rect(screen_width * 9 / 270, screen_height * 170 / 480, screen_width * 158 / 270, screen_height * 224 / 480);

        rtNewHoleBtn = new Rect(screen_width * 90 / 270, screen_height * 100 / 480, screen_width * 135 / 270, screen_height * 215 / 480);
        rtQuitBtn = new Rect(screen_width * 90 / 270, screen_height * 290 / 480, screen_width * 135 / 270, screen_height * 410 / 480);
        // These two use a reference 480 wide by 270 high instead.
        rtNewHoleBtnR = new Rect(screen_width * 101 / 480, screen_height * 130 / 270, screen_width * 215 / 480, screen_height * 180 / 270);
        rtQuitBtnR = new Rect(screen_width * 290 / 480, screen_height * 135 / 270, screen_width * 410 / 480, screen_height * 180 / 270);

    }

    static int screen_width = 0;
    static int screen_height = 0;
    static int image_width = 960;
    static int image_height = 640;
    static int titlebar_height = 0;

    public static int video_fps = 12;

    public static Prefix[] resolutions = new Prefix[]{
            new Prefix(320, 240, "320 x 240"),
            new Prefix(480, 320, "480 x 320"),
            new Prefix(800, 480, "800 x 480"),
            new Prefix(1024, 600, "1024 x 600"),
            new Prefix(1280, 720, "1280 x 720"),
            new Prefix(1280, 800, "1280 x 800"),
    };
    public static String prefix = "";

    public static int font_size = 0;
    public static int combo_text_size = 0;

    /**
     * diag is the screen diagonal in pixels, measured against the reference diagonal: font_size
     * follows the square root of that ratio and combo_text_size follows it linearly, so a 480 x
     * 800 screen (diag about 933) gets font_size 21.
     */
    public static void getResolution() {
        double standard_pixcount = 1353280.0;
        double standard_diag = Math.sqrt(standard_pixcount);
        double pixel_count = screen_width * screen_width + screen_height * screen_height;
        double diag = Math.sqrt(pixel_count);
        font_size = (int) (24 * Math.sqrt(diag) / Math.sqrt(standard_diag));
        combo_text_size = (int) (20 * diag / standard_diag);
        double small_count = 890000.0;
        double diag_cmp = Math.sqrt(small_count);
        // Below the smaller threshold the combo size runs from 8 to 13 in integer steps instead;
        // 480 x 800 gives 8 + 932*5/943 = 12.
        if (diag < diag_cmp) combo_text_size = 8 + (int) diag * 5 / (int) diag_cmp;

        // pick the known resolution whose diagonal is closest to the screen's
        double min_distance = 100000f;
        // Strict comparison keeps the earlier entry on ties; a 480 x 800 portrait screen matches
        // "800 x 480" exactly, since diagonals ignore orientation.
        for (int i = 0; i < resolutions.length; i++) {
            double distance = Math.abs(Math.sqrt(resolutions[i].width * resolutions[i].width + resolutions[i].height * resolutions[i].height) - diag);
            if (distance < min_distance) {
                min_distance = distance;
                prefix = resolutions[i].prefix;
            }
        }
    }

    static int quietLimit = 8;
    static int recordSampleHz = 8000;
    static int playSampleHz = 6000;
    static short voiceLimit = 13500;
    static int voiceLimitMin = 100;
    /**
     * 240000 samples, which is 40 seconds at playSampleHz.
     */
    static short[] buffers = new short[playSampleHz * 40];

    public static AssetManager astMgr = null;
    public static AudioTrack m_track = null;

    public static String root_directory = "";

}
