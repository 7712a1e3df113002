/*
 * Drives the main view under Robolectric through OudStart's host: before each test the activity is
 * launched, left to pass the intro and first view, and tapped into the main view. The tests then
 * act only by screen taps and spinner choices. They check which clip the player holds, what drawn
 * frames show, which intents were started, and what the XML reader builds. The GameVActivity
 * instance is fetched after the tap into the main view, and its player and type list are what the
 * tests read. Taps are spaced at least 700 ms apart so the touch guard tested in OudActivityTest
 * does not drop them.
 */
package com.velrovan.pro;

import static com.velrovan.pro.OudActivityTest.shows;
import static com.velrovan.pro.OudStart.frame;
import static com.velrovan.pro.OudStart.playing;
import static com.velrovan.pro.OudStart.run;
import static com.velrovan.pro.OudStart.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Xml;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.StringReader;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xmlpull.v1.XmlPullParser;

/** The main view at 800x480, reached as a user does: through the first view's Oud area. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    /**
     * Plain RGB without alpha, matched through OudActivityTest.near with up to 24 of difference
     * per channel, so shaded or anti-aliased pixels still count.
     */
    static final int NOTE = 0x6d4c41, LOOP = 0xd62828, UNCHECK = 0x9e9e9e, CHECK = 0x2e7d32,
            UNPRESSED = 0x90caf9, PRESSED = 0x1565c0;

    OudActivity activity;
    GameVActivity game;

    @Before
    public void toMainView() throws Exception {
        // launch clears the GameVActivity and GameStatus instances, so no state carries over from
        // an earlier test.
        activity = OudStart.launch().get();
        OudActivityTest.toFirstView(activity);
        // (640, 430) is the first view's Oud area; the 700 ms wait lets the main view come up and
        // puts the next tap outside the touch guard.
        tap(activity, 640, 430);
        run(activity, 700);
        // Fetched only now, since launch cleared the instance and the tap above is what leads to
        // the main view.
        game = GameVActivity.getInstance();
    }

    private void choose(int spinnerId, int n) {
        OudStart.choose(activity, spinnerId, n);
    }

    /** Taps the note button of course i and tells which clip plays. */
    private String note(int i) {
        // Button centres are laid out for a 960-wide screen and scaled to 800 with integer
        // division: course 0 gives 245 * 800 / 960 = 204, course 2 gives 435 * 800 / 960 = 362.
        tap(activity, (245 + 95 * i) * 800 / 960, 344);
        // Read right after the tap, well inside the 1500 ms the host gives a short clip.
        String clip = playing(game.mMediaPlayerAction);
        // Keeps the next tap 700 ms or more after this one.
        run(activity, 700);
        return clip;
    }

    private static String[] items(Spinner spinner) {
        // Labels come straight from the adapter, not from drawn rows.
        String[] items = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = (String) spinner.getAdapter().getItem(i);
        return items;
    }

    @Test
    public void typeListsItsOptionsAndOptionSelectsTheNotes() {
        assertEquals(GameStatus.MAIN_VIEW, GameStatus.getInstance().getStatus());
        Spinner type = activity.findViewById(R.id.spinner_type);
        Spinner option = activity.findViewById(R.id.spinner_category);
        assertTrue(type.isShown() && option.isShown());
        assertArrayEquals(new String[]{"Arabic", "Turkish"}, items(type));
        assertArrayEquals(new String[]{"Arabic Tuning", "Classic Tuning", "Iraqi Tuning"}, items(option));
        // Entry 1 of the Arabic type is Classic Tuning, whose course 0 plays G2.
        choose(R.id.spinner_category, 1);
        assertEquals("sound/short/G2.wav", note(0));
        // A new type lists its own options and goes back to the first.
        choose(R.id.spinner_type, 1);
        assertArrayEquals(new String[]{"Turkish Tuning", "Bolahenk Tuning"}, items(option));
        // E2 is course 0 of Turkish Tuning, the type's first option, which shows the option went
        // back to entry 0.
        assertEquals("sound/short/E2.wav", note(0));
        choose(R.id.spinner_category, 1);
        assertEquals("sound/short/D2.wav", note(0));
        // Course 5 is the last of the six buttons.
        assertEquals("sound/short/C4.wav", note(5));
    }

    @Test
    public void spinnerRowsTakeTextSizeFromConstantsAndAnArrayAdapterListsItsArray() {
        Spinner type = activity.findViewById(R.id.spinner_type);
        // getView gives the closed spinner's row and getDropDownView the list rows; each takes its
        // size from a different constant, and text sizes are floats, hence the tolerance.
        assertEquals(Constants.combo_text_size, ((TextView) type.getAdapter().getView(0, null, type)).getTextSize(), 0.01);
        assertEquals(Constants.font_size, ((TextView) type.getAdapter().getDropDownView(0, null, type)).getTextSize(), 0.01);
        // A platform array keeps this check apart from the app's own arrays and spinner contents.
        String[] array = activity.getResources().getStringArray(android.R.array.emailAddressTypes);
        SpinnerAdapter fromArray = new SpinnerAdapter(activity, android.R.array.emailAddressTypes, R.id.combo_text);
        assertEquals(array.length, fromArray.getCount());
        // The last item matching shows the whole array is listed, in order, to its end.
        assertEquals(array[array.length - 1], fromArray.getItem(array.length - 1));
    }

    /** Runs of string-coloured pixels down the column x = 600, where the strings cross it. */
    private int stringLines() {
        Bitmap screen = frame(activity);
        int lines = 0;
        boolean on = false;
        // Only rows 150 to 319 are scanned, the band where the strings cross column 600.
        for (int y = 150; y < 320; y++) {
            // Anything not near the main background counts as string.
            boolean line = !OudActivityTest.near(screen.getPixel(600, y), OudActivityTest.MAIN);
            // Only a rise from background to string is counted, so a string several pixels thick
            // counts once while the two strings of a double course, with background between, count
            // twice.
            if (line && !on)
                lines++;
            on = line;
        }
        return lines;
    }

    @Test
    public void drawsStringsNotesLoopMarkAndToggles() {
        // Arabic Tuning: a single bass course and five double ones, so no loop mark.
        assertEquals(11, stringLines());
        assertFalse(shows(activity, 127, 200, LOOP));
        for (int i = 0; i < 6; i++)
            assertTrue(shows(activity, (245 + 95 * i) * 800 / 960, 326, NOTE));
        // (331, 438) is the repeat toggle and (214, 440) the long toggle; both start off.
        assertTrue(shows(activity, 331, 438, UNCHECK));
        assertTrue(shows(activity, 214, 440, UNPRESSED));
        // Turkish Tuning: six double courses, the first one marked.
        choose(R.id.spinner_type, 1);
        // 12 = 6 * 2 strings.
        assertEquals(12, stringLines());
        assertTrue(shows(activity, 127, 200, LOOP));
    }

    /** Whether two frames drawn one after the other differ. */
    private boolean moving() {
        // The copy is needed because frame redraws into one shared bitmap, so without it sameAs
        // would compare the bitmap with itself and always be true.
        Bitmap first = frame(activity).copy(Bitmap.Config.ARGB_8888, false);
        return !first.sameAs(frame(activity));
    }

    @Test
    public void noteTapPlaysItsClipAndVibratesItsStringUntilTheEnd() {
        assertFalse(moving());
        // The same point note(0) taps.
        tap(activity, 204, 344);
        assertEquals("sound/short/C2.wav", playing(game.mMediaPlayerAction));
        assertTrue(moving());
        // 1600 ms outlasts the 1500 ms short clip, so playback and the vibration end.
        run(activity, 1600);
        assertFalse(game.mMediaPlayerAction.isPlaying());
        assertFalse(moving());
        assertEquals("sound/short/A2.wav", note(2));
    }

    @Test
    public void repeatTogglesPictureAndLooping() {
        assertEquals("sound/short/F2.wav", note(1));
        // The toggle acts on the player already holding F2.
        tap(activity, 331, 438);
        assertTrue(game.mMediaPlayerAction.isLooping());
        assertTrue(shows(activity, 331, 438, CHECK));
        // Twice the 1500 ms clip length, so F2 still playing proves it loops.
        run(activity, 3000);
        assertEquals("sound/short/F2.wav", playing(game.mMediaPlayerAction));
        tap(activity, 331, 438);
        assertFalse(game.mMediaPlayerAction.isLooping());
        assertTrue(shows(activity, 331, 438, UNCHECK));
        // With looping off, the clip ends within one more 1500 ms pass.
        run(activity, 1600);
        assertNull(playing(game.mMediaPlayerAction));
    }

    @Test
    public void longTogglesPictureAndRestartsThePlayingClipFromTheOtherFolder() {
        note(3);
        tap(activity, 214, 440);
        // Switching to long restarts the held note, D3, from the long folder.
        assertEquals("sound/long/D3.wav", playing(game.mMediaPlayerAction));
        assertTrue(shows(activity, 214, 440, PRESSED));
        // Under the 4000 ms the host gives a long clip, so it still plays.
        run(activity, 3000);
        assertEquals("sound/long/D3.wav", playing(game.mMediaPlayerAction));
        tap(activity, 214, 440);
        // Switching back restarts the same note from the short folder.
        assertEquals("sound/short/D3.wav", playing(game.mMediaPlayerAction));
        assertTrue(shows(activity, 214, 440, UNPRESSED));
    }

    @Test
    public void learnMailAndBuyStartTheirActivities() {
        // Top-right learn button; the 700 ms waits below keep each tap outside the touch guard.
        tap(activity, 690, 35);
        Intent learn = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.shop.example/112730/First-Lessons", learn.getDataString());
        run(activity, 700);
        tap(activity, 37, 448);
        // The started intent carries the send intent in its EXTRA_INTENT extra, so the mail fields
        // are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"sales@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Email", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Type description", mail.getStringExtra(Intent.EXTRA_TEXT));
        run(activity, 700);
        // The main view's buy button opens the same store page as the first view's.
        tap(activity, 650, 445);
        assertEquals("http://www.shop.example/112730/OnlineOudStore", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void readersSkipUnknownElementsAndLeaveEmptyTavUnset() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Unknown elements sit at every level the reader walks (b in note, x with a nested y in
        // type, extra in button), and tav is empty.
        parser.setInput(new StringReader("<oud><note>a <b/> c</note><type><name1>T</name1><x><y/></x><option>"
                + "<name>O</name><button><tav/><extra>e</extra><strings>2</strings><sound>s.wav</sound></button>"
                + "</option></type></oud>"));
        // Leaves the parser on the oud start tag when readOud is called.
        parser.nextTag();
        // The game already holds the types read at startup; the new type is expected appended
        // after them.
        int types = game.m_types.size();
        // readOud is private, so it is reached by reflection.
        Method readOud = GameVActivity.class.getDeclaredMethod("readOud", XmlPullParser.class);
        readOud.setAccessible(true);
        readOud.invoke(game, parser);
        assertEquals(types + 1, game.m_types.size());
        Type type = game.m_types.get(types);
        assertEquals("T", type.name);
        assertEquals("O", type.options.get(0).name);
        Button button = type.options.get(0).buttons.get(0);
        // An empty tav leaves the field null rather than an empty string.
        assertNull(button.tav);
        assertEquals(2, button.strings);
        assertEquals("s.wav", button.sound);
    }

    @Test
    public void releaseReleasesThePlayingClipsPlayer() {
        // Puts a clip in the player so there is something to release.
        note(0);
        game.release();
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.mMediaPlayerAction).getState());
    }
}
