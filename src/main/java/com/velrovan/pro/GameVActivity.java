/*
 * Drives a full-screen canvas app through three screens (intro, a first view and a main view) as
 * tracked by GameStatus, drawing a sliding or growing transition whenever loadResource swaps the
 * background bitmap. Entering the main view also parses an XML asset into a list of types, each
 * holding options, and each option holds buttons. The parsed list fills two spinners, and the
 * spinner selection sets type_index and category_index. render then uses those indexes to draw six
 * string lines and the button images. touchEvent hit-tests screen-scaled rectangles to open links,
 * toggle the repeat and long modes, and play a string's sound through one shared MediaPlayer. init
 * must run before loadResource, because init fills the image paths and the paint that loadResource
 * and render read.
 */
package com.velrovan.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles selection events from both spinners and MediaPlayer completion; other code reaches the
 * single shared instance through getInstance.
 */
public class GameVActivity implements 
AdapterView.OnItemSelectedListener, MediaPlayer.OnCompletionListener
{
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	static GameVActivity					hInstance 		= null;
	/**
	 * Text of the entry last chosen in either spinner; touchEvent compares it with two tuning
	 * names, so it is null until a spinner fires.
	 */
	String							item;
	int								mPosition;
	
	/**
	 * Background currently shown; the next field keeps the previous background so it can be drawn
	 * underneath while the new one animates in.
	 */
	private Bitmap					m_bmpFrame		= null;
 	private Bitmap					m_bmpPrev	 	= null;
 	/**
 	 * Mark drawn in loopRect when the first button of the selected option has more than one string
 	 * line.
 	 */
 	private Bitmap					m_loop			= null;
 	/**
 	 * One player shared by every string tap; it is reset and loaded again for each new sound
 	 * rather than created anew.
 	 */
 	public MediaPlayer  				mMediaPlayerAction = new MediaPlayer();
	/**
	 * Starts as an empty Rect, and Rect.contains returns false for an empty rect, so no touch is
	 * dropped by the record-area test until something sets its bounds.
	 */
	public Rect					recordRect = new Rect();
	/**
	 * Indexed by the GameStatus value in loadResource, so every status that loadResource runs for
	 * needs a slot here; init fills the paths.
	 */
	GameResource[]					gameRes = new GameResource[3];
	
	float 							fps = 12.0f;
	double 						fps_total = 0;
	long							fps_count = 0;
	
	/**
	 * Chosen in loadResource for the status being entered and read by render on every frame of the
	 * transition.
	 */
	AnimationType					m_anim_type;
	int								audio_index = 0;
	int								record_index = 0;
	
	String 							mFlag="";
	int								curMovie = -1;
	
	long							firstFrameTime = 0;
	byte 							mShakeForceLevel = 0;
	int								nRestCount = 0;
	/**
	 * Set at the end of loadResource; render compares against it to leave the intro after 4.5
	 * seconds.
	 */
	long							lastTimeActivated = 0;
	/**
	 * Time of the last accepted touch, in System.nanoTime units, used to drop touches that arrive
	 * less than 700 ms later.
	 */
	long							lastTimeTouch = 0;
	int								nEyeTouchCount = 4;
	int								nHeadTouchCount = 4;
	
	int 							screen_width = 0;
	int 							screen_height = 0;
	
	/**
	 * Built during field initialisation, so Constants.mainActivity must already be set before the
	 * first getInstance call or construction fails.
	 */
	SharedPreferences 				myPrefs = Constants.mainActivity.getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
	
	/**
	 * Percent added per rendered frame, for example step 5 gives 20 animated frames from 0 to 100,
	 * and step 10 gives 10 frames.
	 */
	int 							m_anim_step = 0;
	int 							m_anim_percent = 0;
	
	Spinner 						spinner_type;
	Spinner 						spinner_category;
	
	/**
	 * 0 or 1; selects repeat_res image and whether the player loops.
	 */
	int 							repeat_status = 0;
	/**
	 * 0 or 1; selects long_res image, the "Short"/"Long" label and whether sounds load from
	 * sound/short/ or sound/long/.
	 */
	int 							long_status = 0;
	
	/**
	 * Filled by parse in file order; parse appends without clearing, so each call adds the whole
	 * file's types again.
	 */
	List<Type>				m_types = new ArrayList<Type>();
	/**
	 * Namespace argument for every require call; parse turns namespace processing off.
	 */
	String 						ns = "";
	
	/**
	 * Index 0 is the unchecked image and index 1 the checked one, matching repeat_status; long_res
	 * pairs unpressed and pressed the same way with long_status.
	 */
	GameResource[]					repeat_res = new GameResource[2];
	GameResource[]					long_res = new GameResource[2];
	private Bitmap					m_long		= null;
	private Bitmap					m_repeat	= null;
	
	/**
	 * Loaded from the asset manager at construction, so Constants.astMgr must already be set when
	 * the instance is first created.
	 */
	private final Typeface 			m_font = Typeface.createFromAsset(Constants.astMgr,"font/Chalkduster.ttf");
	
	/**
	 * Created in init and used for every text label in render, so render needs init to have run
	 * before the main view appears.
	 */
	private Paint 					m_paint = null;
	
	/**
	 * Both indexes stay -1 until the type spinner reports a selection; render and touchEvent check
	 * for -1 before using them.
	 */
	private int						type_index = -1;
	private int						category_index = -1;	
	/**
	 * Button slot last tapped; the long toggle reuses it to restart that string's sound, and
	 * render shakes that string while the player runs.
	 */
	private int						string_index = -1;
	
	/**
	 * Counts rendered frames while the tapped string plays; its parity picks whether the line is
	 * drawn shifted up or down, giving a shake.
	 */
	private long 					string_dither = 0;
	
	/**
	 * Button image keyed by the button's tav text; filled while parsing and looked up in render
	 * for each button.
	 */
	private HashMap<String, Bitmap> m_string_bitmap = new HashMap<String, Bitmap>();
	
	/**
	 * Six entries added in init, one per string, each holding two line segments; entry i pairs
	 * with button i of the selected option in render.
	 */
	private List<StringInfo> m_stringRects 	= new ArrayList<StringInfo>();
	
	/**
	 * Every rect scales design coordinates in an image_width by image_height layout to the screen
	 * with integer division; for example, on a screen twice the design width, x = 25 becomes 50,
	 * and fractions are truncated. These are computed once at construction, so Constants screen
	 * and image sizes must be set before then.
	 */
	final Rect 						firstBuy 	= new Rect(Constants.screen_width * 25 / Constants.image_width, Constants.screen_height * 540 / Constants.image_height, Constants.screen_width * 360 / Constants.image_width, Constants.screen_height * 615 / Constants.image_height);
	final Rect 						firstOud	= new Rect(Constants.screen_width * 598 / Constants.image_width, Constants.screen_height * 540 / Constants.image_height, Constants.screen_width * 933 / Constants.image_width, Constants.screen_height * 615 / Constants.image_height);
	
	final Rect 						mainBuy 	= new Rect(Constants.screen_width * 618 / Constants.image_width, Constants.screen_height * 556 / Constants.image_height, Constants.screen_width * 953 / Constants.image_width, Constants.screen_height * 631 / Constants.image_height);
	final Rect 						mainLearn	= new Rect(Constants.screen_width * 709 / Constants.image_width, Constants.screen_height * 10 / Constants.image_height, Constants.screen_width * 953 / Constants.image_width, Constants.screen_height * 85 / Constants.image_height);
	final Rect 						mainMail	= new Rect(Constants.screen_width * 5 / Constants.image_width, Constants.screen_height * 563 / Constants.image_height, Constants.screen_width * 85 / Constants.image_width, Constants.screen_height * 633 / Constants.image_height);
	
	/**
	 * longRect and repeatRect are both the toggle hit areas and where the toggle images are drawn.
	 */
	final Rect 						longRect 	= new Rect(Constants.screen_width * 220 / Constants.image_width, Constants.screen_height * 550 / Constants.image_height, Constants.screen_width * 295 / Constants.image_width, Constants.screen_height * 628 / Constants.image_height);
	final Rect 						repeatRect 	= new Rect(Constants.screen_width * 370 / Constants.image_width, Constants.screen_height * 560 / Constants.image_height, Constants.screen_width * 425 / Constants.image_width, Constants.screen_height * 610 / Constants.image_height);
	/**
	 * Only left and top of the two text rects are read; render uses them as the origin and
	 * baseline of the labels.
	 */
	final Rect 						longText 	= new Rect(Constants.screen_width * 220 / Constants.image_width, Constants.screen_height * 540 / Constants.image_height, Constants.screen_width * 350 / Constants.image_width, Constants.screen_height * 570 / Constants.image_height);
	final Rect 						repeatText 	= new Rect(Constants.screen_width * 355 / Constants.image_width, Constants.screen_height * 540 / Constants.image_height, Constants.screen_width * 500 / Constants.image_width, Constants.screen_height * 570 / Constants.image_height);
	
	/**
	 * Not final because init replaces categoryText and both combo rects on smaller screens.
	 */
	Rect 							typeText 	= new Rect(Constants.screen_width * 45 / Constants.image_width, Constants.screen_height * 30 / Constants.image_height, Constants.screen_width * 257 / Constants.image_width, Constants.screen_height * 83 / Constants.image_height);
	Rect 							categoryText= new Rect(Constants.screen_width * 45 / Constants.image_width, Constants.screen_height * 135 / Constants.image_height, Constants.screen_width * 257 / Constants.image_width, Constants.screen_height * 161 / Constants.image_height);
	
	/**
	 * These boxes become the spinners' margins and sizes in loadResource.
	 */
	Rect 							typeCombo 	= new Rect(Constants.screen_width * 35 / Constants.image_width, Constants.screen_height * 45 / Constants.image_height, Constants.screen_width * 320 / Constants.image_width, Constants.screen_height * 105 / Constants.image_height);
	Rect 							categoryCombo	= new Rect(Constants.screen_width * 35 / Constants.image_width, Constants.screen_height * 145 / Constants.image_height, Constants.screen_width * 320 / Constants.image_width, Constants.screen_height * 205 / Constants.image_height);

	/**
	 * Area where the loop mark is drawn.
	 */
	final Rect 						loopRect 	= new Rect(Constants.screen_width * 132 / Constants.image_width, Constants.screen_height * 260 / Constants.image_height, Constants.screen_width * 173 / Constants.image_width, Constants.screen_height * 272 / Constants.image_height);
	
	/**
	 * Six button slots, 95 design units apart horizontally; button j is drawn into slot j and
	 * hit-tested against slot j.
	 */
	final Rect[] 					stringRect 	= {	new Rect(Constants.screen_width * 210 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 280 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height),
												new Rect(Constants.screen_width * 305 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 375 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height),
												new Rect(Constants.screen_width * 400 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 470 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height),
												new Rect(Constants.screen_width * 495 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 565 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height),
												new Rect(Constants.screen_width * 590 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 660 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height),
												new Rect(Constants.screen_width * 685 / Constants.image_width, Constants.screen_height * 430 / Constants.image_height, Constants.screen_width * 755 / Constants.image_width, Constants.screen_height * 488 / Constants.image_height)};
	
	Resources 						gameResource = null;

	/**
	 * Returns the single instance, constructing it on first use.
	 */
	public static GameVActivity getInstance() {
		if (hInstance == null)
			hInstance = new GameVActivity();

		return hInstance;
	}
	
	/**
	 * Sets screen-size-dependent layout, fills asset paths, puts GameStatus into the intro, loads
	 * the loop mark and text paint, and builds the six string lines; call it once before
	 * loadResource, since a second call would append six more string entries.
	 */
	public void init() {
		// Reference diagonal, about 943 pixels. An 800x480 screen has a diagonal of about 933, so
		// it takes the taller boxes; a 1280x720 screen has about 1469, so it keeps the defaults.
		double standard_length = Math.sqrt(890 * 1000);
		double screen_length = Math.sqrt(Constants.screen_width * Constants.screen_width + Constants.screen_height * Constants.screen_height);
		// smaller screens get taller combo boxes
		if(screen_length < standard_length)
		{
			// Smaller screens get boxes 80 design units tall instead of 60, reaching x = 420
			// instead of 320, with the category label and box moved down 10 units.
			typeCombo	= new Rect(Constants.screen_width * 35 / Constants.image_width, Constants.screen_height * 45 / Constants.image_height, Constants.screen_width * 420 / Constants.image_width, Constants.screen_height * 125 / Constants.image_height);
			categoryCombo	= new Rect(Constants.screen_width * 35 / Constants.image_width, Constants.screen_height * 155 / Constants.image_height, Constants.screen_width * 420 / Constants.image_width, Constants.screen_height * 235 / Constants.image_height);
			categoryText= new Rect(Constants.screen_width * 45 / Constants.image_width, Constants.screen_height * 145 / Constants.image_height, Constants.screen_width * 257 / Constants.image_width, Constants.screen_height * 161 / Constants.image_height);
		}
		// Every slot gets an object first so the indexed assignments below cannot hit null.
		for (int i = 0; i < gameRes.length; i++) {
			gameRes[i] = new GameResource();
			gameRes[i].filePath = "";
		}

		// These paths start with a slash because loadResource prefixes them with Constants.prefix;
		// the button paths below are opened as they stand.
		gameRes[0].filePath = "/intro.jpg";
		gameRes[1].filePath = "/first_view.jpg";
		gameRes[2].filePath = "/main_view.jpg";
		
		repeat_res[0] = new GameResource();
		repeat_res[1] = new GameResource();
		
		long_res[0] = new GameResource();
		long_res[1] = new GameResource();
		
		repeat_res[0].filePath	= "main_view/btn_uncheck.png";
		repeat_res[1].filePath	= "main_view/btn_check.png";
		
		long_res[0].filePath	= "main_view/btn_unpressed.png";
		long_res[1].filePath	= "main_view/btn_pressed.png";

		// Only the status is set here; the intro background and its timer start when loadResource
		// runs.
		GameStatus.getInstance().setStatus(GameStatus.INTRO_PLAY);
		
		// If the loop image fails to load, the exception is dropped and m_loop stays null.
		try
		{
			InputStream is = Constants.astMgr.open("main_view/loop.png");
			m_loop = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception ex){}
		
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(Constants.font_size);
		m_paint.setTypeface(m_font);
		
		// Each string gets a colour, a shake amplitude vib of 1 pixel, and two line segments.
		StringInfo string_gl = new StringInfo();
		
		string_gl.paint.setARGB(255, 182, 113, 50);
		string_gl.paint.setStrokeWidth(1.0f);
		string_gl.paint.setAntiAlias(true);
		string_gl.vib = 1;
		
		string_gl.rects = new ArrayList<Rect>();
		
		// These rects store line endpoints, not boxes. Left and top are one end and right and
		// bottom the other, so this line runs from design (172, 260) to (960, 241) and slants
		// upward to the right. The second line sits about 6 units lower.
		string_gl.rects.add(new Rect(Constants.screen_width * 172 / Constants.image_width, Constants.screen_height * 260 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 241 / Constants.image_height));
		string_gl.rects.add(new Rect(Constants.screen_width * 172 / Constants.image_width, Constants.screen_height * 266 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 245 / Constants.image_height));
		
		// Insertion order fixes the index, and string 0 here pairs with button 0 of the selected
		// option.
		m_stringRects.add(string_gl);
		
		StringInfo string_g = new StringInfo();
		
		string_g.paint.setARGB(255, 204, 163, 121);
		string_g.paint.setStrokeWidth(1.0f);
		string_g.paint.setAntiAlias(true);
		string_g.vib = 1;
		
		string_g.rects.add(new Rect(Constants.screen_width * 170 / Constants.image_width, Constants.screen_height * 283 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 250 / Constants.image_height));
		string_g.rects.add(new Rect(Constants.screen_width * 170 / Constants.image_width, Constants.screen_height * 289 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 256 / Constants.image_height));
		
		m_stringRects.add(string_g);

		StringInfo string_d = new StringInfo();
		
		string_d.paint.setARGB(255, 183, 146, 116);
		string_d.paint.setStrokeWidth(1.0f);
		string_d.paint.setAntiAlias(true);
		string_d.vib = 1;
		
		string_d.rects.add(new Rect(Constants.screen_width * 172 / Constants.image_width, Constants.screen_height * 310 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 268 / Constants.image_height));
		string_d.rects.add(new Rect(Constants.screen_width * 172 / Constants.image_width, Constants.screen_height * 317 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 274 / Constants.image_height));
		
		m_stringRects.add(string_d);

		StringInfo string_a = new StringInfo();
		
		string_a.paint.setARGB(255, 185, 188, 176);
		string_a.paint.setStrokeWidth(1.0f);
		string_a.paint.setAntiAlias(true);
		string_a.vib = 1;
		
		string_a.rects.add(new Rect(Constants.screen_width * 173 / Constants.image_width, Constants.screen_height * 338 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 287 / Constants.image_height));
		string_a.rects.add(new Rect(Constants.screen_width * 173 / Constants.image_width, Constants.screen_height * 345 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 292 / Constants.image_height));
		
		m_stringRects.add(string_a);

		StringInfo string_E = new StringInfo();
		
		string_E.paint.setARGB(255, 201, 196, 186);
		string_E.paint.setStrokeWidth(1.0f);
		string_E.paint.setAntiAlias(true);
		string_E.vib = 1;
		
		string_E.rects.add(new Rect(Constants.screen_width * 174 / Constants.image_width, Constants.screen_height * 367 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 301 / Constants.image_height));
		string_E.rects.add(new Rect(Constants.screen_width * 174 / Constants.image_width, Constants.screen_height * 372 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 307 / Constants.image_height));
		
		m_stringRects.add(string_E);

		StringInfo string_e = new StringInfo();
		
		string_e.paint.setARGB(255, 181, 180, 168);
		string_e.paint.setStrokeWidth(1.0f);
		string_e.paint.setAntiAlias(true);
		string_e.vib = 1;
		
		string_e.rects.add(new Rect(Constants.screen_width * 175 / Constants.image_width, Constants.screen_height * 394 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 317 / Constants.image_height));
		string_e.rects.add(new Rect(Constants.screen_width * 176 / Constants.image_width, Constants.screen_height * 399 / Constants.image_height, Constants.screen_width * 960 / Constants.image_width, Constants.screen_height * 323 / Constants.image_height));
		
		m_stringRects.add(string_e);
	}
	
	/**
	 * Decodes fresh bitmaps for the current repeat_status and long_status; it is called on
	 * entering the main view and after each toggle, and any failure leaves the old images in
	 * place.
	 */
	private void loadStatusResource()
	{
		try
		{
			InputStream is = Constants.astMgr.open(repeat_res[repeat_status].filePath);
			m_repeat = BitmapFactory.decodeStream(is);
			is.close();
			
			is = Constants.astMgr.open(long_res[long_status].filePath);
			m_long = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception ex){}
	}
	
	/**
	 * Skips an element and all of its children, starting on its START_TAG and ending on its
	 * matching END_TAG. For example, with <a><b/></a> the depth goes 1, then 2 at <b>, 1 at </b>
	 * and 0 at </a>, where the loop stops.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	}	

	/**
	 * Reads one button element's tav, sound and strings children in any order and skips unknown
	 * children; it also decodes the button image named by tav into m_string_bitmap.
	 */
	private Button readButton(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.START_TAG, ns, "button");
		
		Button button = new Button();
		
		while (parser.next() != XmlPullParser.END_TAG) {
	        if (parser.getEventType() != XmlPullParser.START_TAG) 
	            continue;
	        
	        String name = parser.getName().trim();
	        
	        if (name.equals("tav"))
	        {
	        		parser.require(XmlPullParser.START_TAG, ns, "tav");
	        	    	// For a non-empty element next() yields TEXT and nextTag() moves to its
	        	    	// END_TAG. For an empty element next() is already the END_TAG and the
	        	    	// field keeps its default. Either way the require below holds.
	        	    	if (parser.next() == XmlPullParser.TEXT)
	        	    	{
	        	    		button.tav = parser.getText().trim();
	        	            parser.nextTag();
	        	            
	        	            // The image path is built from the tav text, so tav "x" opens
	        	            // main_view/btn_x.png. A missing asset throws out to parse, which
	        	            // stops reading the rest of the file.
	        	            InputStream is = Constants.astMgr.open("main_view/btn_" + button.tav + ".png");
	        	    		
	        	    		// A repeated tav value replaces the earlier bitmap with a freshly
	        	    		// decoded one.
	        	    		m_string_bitmap.put(button.tav, BitmapFactory.decodeStream(is));
	        	    		
	        				is.close();
	        	    	}				
	        	    parser.require(XmlPullParser.END_TAG, ns, "tav");
	        }
	        else if (name.equals("sound"))
	        {
	        		parser.require(XmlPullParser.START_TAG, ns, "sound");
	        	    	if (parser.next() == XmlPullParser.TEXT)
	        	    	{
	        	    		button.sound = parser.getText().trim();
	        	            parser.nextTag();
	        	    	}				
	        	    parser.require(XmlPullParser.END_TAG, ns, "sound");
	        }
	        else if (name.equals("strings"))
	        {
	        		parser.require(XmlPullParser.START_TAG, ns, "strings");
	        	    	if (parser.next() == XmlPullParser.TEXT)
	        	    	{
	        	            // Non-numeric text throws NumberFormatException, which parse catches,
	        	            // ending the parse at this point.
	        	            button.strings = Integer.parseInt(parser.getText().trim());
	        	            parser.nextTag();
	        	    	}				
	        	    parser.require(XmlPullParser.END_TAG, ns, "strings");
	        }	        
	        else
	        {
	            skip(parser);
	        }
		}
		
		parser.require(XmlPullParser.END_TAG, ns, "button");
		return button;
	}
	
	/**
	 * Reads an option's display name and its buttons in document order; that order becomes the
	 * slot order on screen and the string index in render.
	 */
	private Option readOption(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.START_TAG, ns, "option");
        
        Option option = new Option();

        while (parser.next() != XmlPullParser.END_TAG) 
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) 
                continue;
            
            String name = parser.getName().trim();
            
            if (name.equals("name")) 
            {
        	    	parser.require(XmlPullParser.START_TAG, ns, "name");
        	    	if (parser.next() == XmlPullParser.TEXT)
        	    	{
        	    		option.name = parser.getText().trim();
        	            parser.nextTag();
        	    	}				
        	    parser.require(XmlPullParser.END_TAG, ns, "name");
            }
            else if (name.equals("button")) 
            {
            	    option.buttons.add(readButton(parser));
            } 
            else 
            {
                skip(parser);
            }
        }
		
        parser.require(XmlPullParser.END_TAG, ns, "option");
        return option;
	}

	/**
	 * Reads one type; its name comes from the name1 element and is what the type spinner shows and
	 * onItemSelected matches on.
	 */
	private Type readType(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
        parser.require(XmlPullParser.START_TAG, ns, "type");
        
        Type type = new Type();

        while (parser.next() != XmlPullParser.END_TAG) 
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) 
                continue;
            
            String name = parser.getName().trim();
            
            if (name.equals("name1")) 
            {
        	    	parser.require(XmlPullParser.START_TAG, ns, "name1");
        	    	if (parser.next() == XmlPullParser.TEXT)
        	    	{
        	    		type.name = parser.getText().trim();
        	            parser.nextTag();
        	    	}				
        	    parser.require(XmlPullParser.END_TAG, ns, "name1");
            }
            else if (name.equals("option")) 
            {
                type.options.add(readOption(parser));
            } 
            else 
            {
                skip(parser);
            }
        }
        
        parser.require(XmlPullParser.END_TAG, ns, "type");
        return type;
    }
	
	/**
	 * Expects the parser on the root oud start tag and appends each type child to m_types until
	 * the root's end tag.
	 */
	private void readOud(XmlPullParser parser) throws XmlPullParserException, IOException
	{
        parser.require(XmlPullParser.START_TAG, ns, "oud");
        while (parser.next() != XmlPullParser.END_TAG) 
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) 
                continue;
            
            String name = parser.getName().trim();
            
            if (name.equals("type"))
            {
                m_types.add(readType(parser));
            }
            else 
            {
                skip(parser);
            }
        }		
	}

	/**
	 * Reads main_view/TunesFile.xml into m_types; any failure prints its message and keeps
	 * whatever types were already added.
	 */
	public void parse() {
		try {

			XmlPullParser parser = Xml.newPullParser();
			
			InputStream is = Constants.astMgr.open("main_view/TunesFile.xml");

			// With namespaces off, element names are matched as plain text; a null encoding lets
			// the parser detect it from the stream.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
		        
			// Moves past the prolog to the first start tag, which readOud requires to be oud.
			parser.nextTag();
			
			readOud(parser);
			is.close();
			
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
	
	/**
	 * Picks the transition for the current status, decodes that status's background and, for the
	 * main view, loads the toggle images, parses the tunes file and sets up both spinners.
	 */
	public void loadResource(){
		int status = GameStatus.getInstance().getStatus();
                
		switch(status){
		case GameStatus.INTRO_PLAY:
			// Slides the intro up from below over 20 frames.
			m_anim_type = AnimationType.ANIM_TO_TOP;
			m_anim_step = 5;
			m_anim_percent = 0;
			break;
		case GameStatus.FIRST_VIEW:
			m_anim_type = AnimationType.ANIM_TO_BOTTOM;
			// The old background is kept before m_bmpFrame is replaced below, so render can draw
			// it under the incoming one.
			m_bmpPrev = m_bmpFrame;
			m_anim_step = 4;
			m_anim_percent = 0;
			break;
		case GameStatus.MAIN_VIEW:
			// Ten frames growing from the centre, since step 10 reaches 100 after 10 renders.
			m_anim_type = AnimationType.ANIM_FADE_INOUT;
			m_bmpPrev = m_bmpFrame;
			m_anim_step = 10;
			m_anim_percent = 0;
			break;			
		default:
			break;
		}
		
		try{
			// The path is prefix plus the status's slash-led path; a failure here skips the
			// main-view setup, leaving the old background.
			InputStream is = Constants.astMgr.open(Constants.prefix + gameRes[status].filePath);
			m_bmpFrame = BitmapFactory.decodeStream(is);
			is.close();
			
			if(status == GameStatus.MAIN_VIEW)
			{
				loadStatusResource();
				parse();
				
				spinner_type = Constants.mainActivity.findViewById(R.id.spinner_type);
				spinner_category = Constants.mainActivity.findViewById(R.id.spinner_category);
				
				// Spinner positions follow m_types order; onItemSelected matches by name, so with
				// duplicate names the first type wins.
				String [] types = new String[m_types.size()];
				
				for(int i = 0; i < m_types.size(); i ++)
					types[i] = m_types.get(i).name;

				final ArrayAdapter<String> adapter = new SpinnerAdapter(Constants.mainActivity, R.id.combo_text, types);
			          
				// Keeps the horizontal padding and forces 2 pixels top and bottom on both
				// spinners.
				int pleft =spinner_type.getPaddingLeft();
				int pright= spinner_type.getPaddingRight();
				spinner_type.setPadding(pleft, 2, pright, 2);
				spinner_category.setPadding(pleft, 2, pright, 2);
				spinner_type.setAdapter(adapter); 
				// One listener for both spinners; onItemSelected tells them apart by the parent it
				// receives.
				spinner_type.setOnItemSelectedListener(this);
				spinner_category.setOnItemSelectedListener(this);
				
				// Spinners are placed by copying the combo rects into margins and size, which only
				// happens when the parent layout gives margin params.
				if(spinner_type.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
				{
					((ViewGroup.MarginLayoutParams) spinner_type.getLayoutParams()).topMargin = typeCombo.top;
					((ViewGroup.MarginLayoutParams) spinner_type.getLayoutParams()).leftMargin = typeCombo.left;
					((ViewGroup.MarginLayoutParams) spinner_type.getLayoutParams()).width = typeCombo.right - typeCombo.left;
					((ViewGroup.MarginLayoutParams) spinner_type.getLayoutParams()).height = typeCombo.bottom - typeCombo.top;
				}
				if(spinner_category.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
				{
					((ViewGroup.MarginLayoutParams) spinner_category.getLayoutParams()).topMargin = categoryCombo.top;
					((ViewGroup.MarginLayoutParams) spinner_category.getLayoutParams()).leftMargin = categoryCombo.left;
					((ViewGroup.MarginLayoutParams) spinner_category.getLayoutParams()).width = categoryCombo.right - categoryCombo.left;
					((ViewGroup.MarginLayoutParams) spinner_category.getLayoutParams()).height = categoryCombo.bottom - categoryCombo.top;
				}
				spinner_type.setVisibility(1);
				spinner_category.setVisibility(1);
			}
		}catch (Exception ex){}

		// Start of the intro's 4.5 second timer that render checks.
		lastTimeActivated = System.nanoTime();
	}
	
	/**
	 * A type choice sets type_index, resets category_index to 0 and fills the category spinner
	 * with that type's option names; a category choice sets category_index by matching the option
	 * name.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    mPosition = position;
		    item = parent.getItemAtPosition(position).toString(); 
		    
		    Spinner spinner_type = Constants.mainActivity.findViewById(R.id.spinner_type);
			Spinner spinner_category = Constants.mainActivity.findViewById(R.id.spinner_category);
			
		    if(parent == spinner_type)
		    {
			    	myPrefs.getString("Purchase_Pref","false");
		    		// If no type name matches, type_index keeps its previous value.
		    		for(int i = 0; i < m_types.size(); i ++)
			    	{
		    			if(m_types.get(i).name.equals(item))
		    			{
		    				type_index = i;
		    				category_index = 0;
		    				break;
		    			}
			    	}
		    		
		    		// Option names are listed in option order, so the category spinner position
		    		// and the option index line up when names are unique.
		    		String [] options = new String[m_types.get(type_index).options.size()];
		    		
		    		for(int i = 0; i < m_types.get(type_index).options.size(); i ++)
		    			options[i] = m_types.get(type_index).options.get(i).name;
		    		
		    		final ArrayAdapter<String> adapter = new SpinnerAdapter(Constants.mainActivity, R.id.combo_text, options);
			          
				spinner_category.setAdapter(adapter);
		    }
		    else if(parent == spinner_category)
		    {
		    		// item ends up holding the option name after a category choice, which is what
		    		// touchEvent compares with the tuning names.
		    		item = parent.getItemAtPosition(position).toString(); 
		    		for(int i = 0; i < m_types.get(type_index).options.size(); i ++)
			    	{
		    			if(m_types.get(type_index).options.get(i).name.equals(item))
		    			{
		    				category_index = i;
		    				break;
		    			}
			    	}
		    }
	}

	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Draws the background, with a transition while m_anim_percent is below 100, and once in the
	 * main view draws labels, strings, button images and toggles.
	 */
	public void render(Canvas canvas)
	{
		// Source rects start at 0,0; right and bottom are set to each bitmap's size so the whole
		// bitmap is scaled into the destination.
		Rect srcRect = new Rect();
		
		Rect dstRect = new Rect();
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = Constants.screen_width;
		dstRect.bottom = Constants.screen_height;		
				
		long cur_time = System.nanoTime();
				
		// After 4500 ms in the intro only the status changes to the first view; render does not
		// call loadResource itself.
		if(GameStatus.getInstance().getStatus() == GameStatus.INTRO_PLAY && (cur_time - lastTimeActivated) / 1000000L >4500)
		{
			GameStatus.getInstance().setStatus(GameStatus.FIRST_VIEW);
		}
		
		if(m_bmpFrame != null){
			if(m_anim_percent < 100){
				// The percent rises before drawing, so the first animated frame already shows one
				// step.
				m_anim_percent += m_anim_step;
				
				// The previous background fills the screen behind the incoming one.
				if(m_bmpPrev != null) {
					srcRect.right = m_bmpPrev.getWidth();
					srcRect.bottom = m_bmpPrev.getHeight();

					canvas.drawBitmap(m_bmpPrev, srcRect, dstRect, null);
				}

				srcRect.right = m_bmpFrame.getWidth();
				srcRect.bottom = m_bmpFrame.getHeight();
				
				switch(m_anim_type)
				{
				case ANIM_TO_TOP:
					// Slides in from below: with a height of 720 at 25 percent, top is 540 and
					// bottom is 1260.
					dstRect.top = Constants.screen_height * (100 - m_anim_percent) / 100;
					dstRect.bottom = dstRect.top + Constants.screen_height;
					break;
				case ANIM_TO_BOTTOM:
					// Slides in from above: with a height of 720 at 25 percent, bottom is 180 and
					// top is -540.
					dstRect.bottom = Constants.screen_height * m_anim_percent / 100;
					dstRect.top = dstRect.bottom - Constants.screen_height;
					break;
				case ANIM_TO_LEFT:
					dstRect.left = Constants.screen_width * (100 - m_anim_percent) / 100;
					dstRect.right = dstRect.left + Constants.screen_width;
					break;
				case ANIM_TO_RIGHT:
					dstRect.right = Constants.screen_width * m_anim_percent / 100;
					dstRect.left = dstRect.right - Constants.screen_width;
					break;
				case ANIM_FADE_INOUT:
					// Grows from the centre: with a width of 1280 at 50 percent, left is 320 and
					// right is 960; the height scales the same way.
					dstRect.left 	= Constants.screen_width * (100 - m_anim_percent) / 100 / 2;
					dstRect.top 	= Constants.screen_height * (100 - m_anim_percent) / 100 / 2;
					dstRect.right = dstRect.left + Constants.screen_width * m_anim_percent / 100;
					dstRect.bottom = dstRect.top + Constants.screen_height * m_anim_percent / 100;
					break;
				default:
					break;
				}
				
				canvas.drawBitmap(m_bmpFrame, srcRect, dstRect, null);
			}else{
				// Once the transition is done the background is drawn full screen with no offset.
				srcRect.right = m_bmpFrame.getWidth();
				srcRect.bottom = m_bmpFrame.getHeight();
				
				canvas.drawBitmap(m_bmpFrame, srcRect, dstRect, null);
			}
		}
		
		// Main-view overlays wait until the fade-in transition has finished.
		if(GameStatus.getInstance().getStatus() == GameStatus.MAIN_VIEW && m_anim_percent >= 100){
			
			if(long_status == 0)
				canvas.drawText("Short", longText.left, longText.top, m_paint);
			else
				canvas.drawText("Long", longText.left, longText.top, m_paint);
			
			canvas.drawText("Repeat", repeatText.left, repeatText.top, m_paint);
			
			canvas.drawText("Type:", typeText.left, typeText.top, m_paint);
			canvas.drawText("Tuning Option:", categoryText.left, categoryText.top, m_paint);
			
			// The loop mark, the strings and the tav button images wait until spinner selection has
			// set type_index and category_index.
			if(type_index >= 0 && category_index >= 0)
			{
			// The loop mark depends only on the option's first button having more than one string
			// line.
			if(m_types.get(type_index).options.get(category_index).buttons.get(0).strings > 1)
			{	
				srcRect.right = m_loop.getWidth();
				srcRect.bottom = m_loop.getHeight();
				canvas.drawBitmap(m_loop, srcRect, loopRect, null);
			}
            
            // Six strings are drawn; string i draws as many of its two lines as button i's strings
            // value.
            for(int i = 0; i < 6; i ++)
            {
            		for(int j = 0; j < m_types.get(type_index).options.get(category_index).buttons.get(i).strings; j ++)
            		{
            			Rect line = m_stringRects.get(i).rects.get(j);
            			// The string being played is drawn shifted by vib, alternating each frame;
            			// one end gets half a pixel less so the line tilts slightly. With
            			// string_dither even the line moves up 1 pixel, and with it odd the line
            			// moves down.
            			if(mMediaPlayerAction.isPlaying() && i == string_index )
            			{
            				if(string_dither % 2 == 0)
            					canvas.drawLine(line.left, line.top - m_stringRects.get(i).vib, line.right, line.bottom - m_stringRects.get(i).vib + 0.5f, m_stringRects.get(i).paint);
            				else 
            					canvas.drawLine(line.left, line.top + m_stringRects.get(i).vib, line.right, line.bottom + m_stringRects.get(i).vib - 0.5f, m_stringRects.get(i).paint);
            			}
            			else
            				canvas.drawLine(line.left, line.top, line.right, line.bottom, m_stringRects.get(i).paint);
            		}
            		// The counter advances once per frame for the playing string, not once per
            		// line, so both of its lines move together.
            		if(mMediaPlayerAction.isPlaying() && i== string_index)
            			string_dither ++;
            }

        		// Each button's image, found by its tav, is scaled into its slot.
        		for(int i = 0; i < m_types.get(type_index).options.get(category_index).buttons.size(); i ++)
                {
                	Bitmap image = m_string_bitmap.get(m_types.get(type_index).options.get(category_index).buttons.get(i).tav);
                    srcRect.right = image.getWidth();
        			srcRect.bottom = image.getHeight();

        			canvas.drawBitmap(image, srcRect, stringRect[i], null);
                }
        	}
			
			// Toggle images are drawn last, on top of everything else.
			if(m_repeat != null)
			{
				srcRect.right = m_repeat.getWidth();
				srcRect.bottom = m_repeat.getHeight();
				canvas.drawBitmap(m_repeat, srcRect, repeatRect, null);
			}
			
			if(m_long != null)
			{
				srcRect.right = m_long.getWidth();
				srcRect.bottom = m_long.getHeight();
				canvas.drawBitmap(m_long, srcRect, longRect, null);
			}
		}
	}
	
	/**
	 * Handles taps by screen, with a 700 ms guard; in the main view it opens links, flips the
	 * toggles or plays a string's sound.
	 */
	public void touchEvent(MotionEvent e)
	{
		long cur_time = System.nanoTime();
		
		// Any event within 700 ms of the last accepted one is dropped, whatever its action. A tap
		// at 0 ms is accepted, one at 500 ms is ignored, and one at 800 ms is accepted.
		if((cur_time - lastTimeTouch) / 1000000L < 700 )
			return;

		lastTimeTouch = cur_time;
		
		// Pointers are tested in order, and the first hit ends the whole event.
		int pointCount = e.getPointerCount();
        
        for(int i = 0; i < pointCount; i ++)
        {
                int x = (int)e.getX(i);
                int y = (int)e.getY(i);
                // the record area is tested in rotated coordinates
                int recordX = y;
                int recordY = Constants.screen_width - x;

                if ( recordRect.contains( recordX, recordY )){
                        return;
                }

                GameStatus status = GameStatus.getInstance();
                // In the first view, taps either open the store page or switch status to the main
                // view; loading the main view's resources is left to whoever calls loadResource.
                if(status.getStatus() == GameStatus.FIRST_VIEW)
        		{
                	if(firstBuy.contains(x, y))
                	{
                			OnlineBuy();
                			return;
                	}

                	if(firstOud.contains(x, y))
                	{
                    		GameStatus.getInstance().setStatus(GameStatus.MAIN_VIEW);
                    		return;
                	}
        		}
                else if(GameStatus.getInstance().getStatus() == GameStatus.MAIN_VIEW)
                {
                		if(mainBuy.contains(x, y))
                		{
                			OnlineBuy();
                			return;
                		}

                		if(mainLearn.contains(x, y))
                		{
                			OnlineLearn();
                    		return;
                		}

                		if(mainMail.contains(x, y))
                		{
                			SendMail();
                    		return;
                		}

                		// Toggling repeat also changes looping on a sound that is already playing,
                		// so the change takes effect without a restart.
                		if(repeatRect.contains(x, y))
                		{
                			repeat_status = (repeat_status == 0)?1:0;
                			loadStatusResource();
                			
                			if(mMediaPlayerAction != null && mMediaPlayerAction.isPlaying())
                				mMediaPlayerAction.setLooping(repeat_status != 0);
                			
                			return;
                		}

                		// Toggling long while a sound plays restarts the last tapped string from
                		// the other folder, looked up through string_index.
                		if(longRect.contains(x, y))
                		{
                			long_status = (long_status == 0)?1:0;
                			loadStatusResource();
                			
                			if(mMediaPlayerAction.isPlaying())
                    		{
                        		try 
                            {
                                mMediaPlayerAction.stop();
                                
                                String sound = m_types.get(type_index).options.get(category_index).buttons.get(string_index).sound;
                                sound = "sound/" + ((long_status == 0)?"short/":"long/") + sound;
                                
                                AssetFileDescriptor afd = Constants.astMgr.openFd(sound);
                                mMediaPlayerAction.reset();
                                mMediaPlayerAction.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                mMediaPlayerAction.prepare();
                                mMediaPlayerAction.setLooping(repeat_status != 0);
                                mMediaPlayerAction.start();
                                mMediaPlayerAction.setOnCompletionListener(this);
                                return;
                            }
                        		catch ( Exception ex ) { 
                                return;
                            } 
                    		}                			
                			
                			return;
                		}
                		
                		// Set when a string slot is hit so the pointer loop stops after one sound
                		// starts.
                		boolean bFound = false;
                    
        				myPrefs.getString("Purchase_Pref","false"); 

                    // String slots respond only after spinner selection has set both indexes.
                    if(type_index >= 0 && category_index >= 0)
	            	for(int j = 0; j < m_types.get(type_index).options.get(category_index).buttons.size(); j ++)
	            	{
	                // Only the first six buttons can be tapped, since there are six slots.
	                if(j < stringRect.length && stringRect[j].contains(x, y))
	            		{
	            				String sound = m_types.get(type_index).options.get(category_index).buttons.get(j).sound;
	            				
	        				// Resetting the counter starts the shake from the upward offset for
	        				// the new string.
	        				string_index = j;
	        				string_dither = 0;
	        				
	        				if(item.equals("Arabic Tuning") || item.equals("Classic Tuning"))
	        				{
	        					if(mMediaPlayerAction != null && mMediaPlayerAction.isPlaying())
	                            	mMediaPlayerAction.stop();
	                            
	                            try 
	                            {
	                                // The sound name is used as a file name under the mode folder,
	                                // so sound "x" with long_status 0 opens sound/short/x.
	                                sound = "sound/" + ((long_status == 0)?"short/":"long/") + sound;
	                                
	                                AssetFileDescriptor afd = Constants.astMgr.openFd(sound);
	                                // reset, setDataSource, prepare and start must run in this
	                                // order under MediaPlayer's state rules; setDataSource on a
	                                // stopped player without reset throws IllegalStateException.
	                                mMediaPlayerAction.reset();
	                                mMediaPlayerAction.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	                                afd.close();
	                                mMediaPlayerAction.prepare();
	                                mMediaPlayerAction.setLooping(repeat_status != 0);
	                                mMediaPlayerAction.start();
	                                mMediaPlayerAction.setOnCompletionListener(this);
	                            }
	                            catch ( Exception ex ) {System.out.println("Not play audio" + "\n");} 
	        					
	        					bFound = true;
	        					break;
	        				}
	        			
	            				if(mMediaPlayerAction != null && mMediaPlayerAction.isPlaying())
	                        	mMediaPlayerAction.stop();
	                        
	                        try 
	                        {
	                            sound = "sound/" + ((long_status == 0)?"short/":"long/") + sound;
	                            
	                            AssetFileDescriptor afd = Constants.astMgr.openFd(sound);
	                            mMediaPlayerAction.reset();
	                            mMediaPlayerAction.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	                            afd.close();
	                            mMediaPlayerAction.prepare();
	                            mMediaPlayerAction.setLooping(repeat_status != 0);
	                            mMediaPlayerAction.start();
	                            mMediaPlayerAction.setOnCompletionListener(this);
	                        }
	                        catch ( Exception ex ) {System.out.println("Not play audio" + "\n");} 
	        					
	            				bFound = true;
	            				break;
	            			}
	            		}
	            		if(bFound)
	            			break;
                }
        }
	}

	/**
	 * Frees the player's native resources; the field still refers to the released player, so
	 * nothing may play through it afterwards.
	 */
	public void release()
	{
		if(mMediaPlayerAction != null)
			mMediaPlayerAction.release();
	}

	/**
	 * Stopping on completion makes isPlaying false, which ends the shake in render; a looping
	 * player does not report completion.
	 */
	public void onCompletion(MediaPlayer mp) {
		mMediaPlayerAction.stop();
	}
	
	/**
	 * Opens the store page in whatever app handles web links.
	 */
	public void OnlineBuy()
	{
		String url = "http://www.shop.example/112730/OnlineOudStore";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		Constants.mainActivity.startActivity(i);
	}
	
	/**
	 * Opens the lessons page the same way.
	 */
	public void OnlineLearn()
	{
		String url = "http://www.shop.example/112730/First-Lessons";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		Constants.mainActivity.startActivity(i);	
	}

	/**
	 * Offers a chooser of mail apps with a prefilled recipient, subject and body; any failure is
	 * logged instead of thrown.
	 */
	public void SendMail()
	{
		try
		{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String address = "sales@shop.example";
			String subject = "Email";
			String emailtext = "Type description";
			
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailtext);
			emailIntent.putExtra(Intent.EXTRA_TITLE, "Type title");
	   	
			Constants.mainActivity.startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
	   	}
	   	catch (Throwable t)
	   	{
	   		Log.e("Email Send", t.getMessage());
	   	}		
	}		
}
