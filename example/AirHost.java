/*
 * Runs extension code in a Robolectric test the way an AIR host would. The constructor builds and
 * resumes one HostActivity, installs it in AndroidActivityWrapper and hooks the status and Unity
 * message listeners. script() then feeds each trimmed line of the -Dscript file to run(), which
 * dispatches on the first word and, after every line, idles the main looper and prints each
 * activity started for result. An extension line must come before any call line, since it sets the
 * context and function map that invoke uses. Call results collect in _results for $N references,
 * waitFor consumes events through _eventsSeen, and result answers the activity kept in
 * _lastStarted.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.air.AndroidActivityWrapper;
import com.android.providers.media.MediaProvider;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The AIR runtime's part, under Robolectric: one host activity whose lifecycle and results reach
 * AndroidActivityWrapper's listeners, the extension loaded as the runtime loads it, and a script
 * read a line at a time (see the README). Run: mvn -q -Pexample test -Dscript=example/NAME.txt
 */
@RunWith( RobolectricTestRunner.class )
public class AirHost
{
	/** The host activity: passes its lifecycle, configuration and results to the wrapper. */
	public static class HostActivity extends Activity
	{
		/**
		 * Looks the wrapper up on each callback rather than holding it in a field.
		 */
		private AndroidActivityWrapper aaw() { return AndroidActivityWrapper.GetAndroidActivityWrapper(); }

		/**
		 * Each lifecycle override calls super first, as Activity requires, then reports the
		 * matching ActivityState to the wrapper.
		 */
		@Override protected void onStart() { super.onStart(); aaw().onActivityStateChanged( ActivityState.STARTED ); }
		@Override protected void onRestart() { super.onRestart(); aaw().onActivityStateChanged( ActivityState.RESTARTED ); }
		@Override protected void onResume() { super.onResume(); aaw().onActivityStateChanged( ActivityState.RESUMED ); }
		@Override protected void onPause() { super.onPause(); aaw().onActivityStateChanged( ActivityState.PAUSED ); }
		@Override protected void onStop() { super.onStop(); aaw().onActivityStateChanged( ActivityState.STOPPED ); }
		@Override protected void onDestroy() { super.onDestroy(); aaw().onActivityStateChanged( ActivityState.DESTROYED ); }
		/**
		 * The new configuration reaches the wrapper after the platform's own handling.
		 */
		@Override public void onConfigurationChanged( Configuration c ) { super.onConfigurationChanged( c ); aaw().onConfigurationChanged( c ); }
		/**
		 * Every result goes to the wrapper whatever its request code; nothing here filters it.
		 */
		@Override protected void onActivityResult( int requestCode, int resultCode, Intent data ) { aaw().onActivityResult( requestCode, resultCode, data ); }
	}


	/**
	 * Drives the activity for state and intent lines; by the end of construction it has already
	 * been through setup().
	 */
	public final ActivityController<HostActivity> controller;
	/**
	 * The activity that controller created, also given to the wrapper and to UnityPlayer.
	 */
	public final HostActivity activity;
	/** Every line the host printed, and the events in the order they came. */
	public final List<String> output = new ArrayList<>();
	/**
	 * Each entry is "code level" as the status listener added it, so waitFor compares only the
	 * part before the first space.
	 */
	public final List<String> events = new ArrayList<>();
	/**
	 * Index of the first event that no waitFor has looked past; each successful wait moves it to
	 * just after the event it matched.
	 */
	private int _eventsSeen = 0;
	/**
	 * Every invoke result in order, null included. A "$N" argument reads entry N-1, so "$1" is the
	 * first call's result; unity lines add nothing here.
	 */
	private final List<Object> _results = new ArrayList<>();
	/**
	 * The activity most recently started for result, as startedActivities found it; result()
	 * answers this one.
	 */
	private IntentForResult _lastStarted;
	/**
	 * Set by extension(); the status listener drops events from any other context.
	 */
	private FREContext _context;
	/**
	 * The function map the context gave once, at load time; invoke looks names up here.
	 */
	private Map<String, FREFunction> _functions;


	/**
	 * The wrapper is installed here, before any extension line can run, because the extension
	 * contexts fetch it in their constructors.
	 */
	public AirHost()
	{
		// the device's display settings, which a device always has
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt( resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL );
		Settings.System.putInt( resolver, Settings.System.SCREEN_BRIGHTNESS, 128 );
		// the device's gallery
		Robolectric.setupContentProvider( MediaProvider.class, "media" );
		// setup() takes the activity through create, start and resume, so later state lines begin
		// from a resumed activity.
		controller = Robolectric.buildActivity( HostActivity.class ).setup();
		activity = controller.get();
		AndroidActivityWrapper.install( activity );
		UnityPlayer.currentActivity = activity;
		// Records and prints an event only when it comes from the current context; after a second
		// extension line, events from the first context are dropped.
		FREContext.statusListener = ( context, code, level ) -> {
			if (context != _context) return;
			events.add( code + " " + level );
			print( "event " + code + " " + level );
		};
		// Prints each message a plugin sends toward Unity as object, method and message.
		UnityPlayer.messageListener = ( object, method, message ) -> print( "unity " + object + " " + method + " " + message );
	}


	/** Runs the script named by -Dscript. */
	@Test
	public void script() throws Exception
	{
		// Sends Android Log output to standard out, interleaved with the host's own prints.
		ShadowLog.stream = System.out;
		// One command per line; each line is trimmed first, so indentation and trailing spaces
		// don't matter.
		for (String line : Files.readAllLines( new File( System.getProperty( "script" ) ).toPath() ))
		{
			run( line.trim() );
		}
	}


	/**
	 * Blank lines and lines starting with # are skipped; an unknown first word throws, which ends
	 * the script.
	 */
	public void run( String line ) throws Exception
	{
		if (line.isEmpty() || line.startsWith( "#" )) return;
		// At most three parts: command, first argument and everything else. For call show 1, "a"
		// the parts are call, show and 1, "a", so the JSON body keeps its spaces.
		String[] words = line.split( "\\s+", 3 );
		// Everything after the command, used by commands that take a single argument; for grant
		// android.permission.CAMERA it is the permission name.
		String rest = words.length > 1 ? line.substring( words[0].length() ).trim() : "";
		switch (words[0])
		{
			case "extension": extension( rest ); break;
			// Uses invoke rather than call, since the idle below runs whatever the function posted
			// either way.
			case "call": print( "=> " + show( invoke( words[1], args( words.length > 2 ? words[2] : "" ) ) ) ); break;
			// The wait defaults to 10 seconds when the line gives none; a timeout is printed, not
			// thrown.
			case "wait": waitFor( words[1], words.length > 2 ? Double.parseDouble( words[2] ) : 10 ); break;
			case "result": result( rest ); break;
			case "grant": shadowOf( (Application) activity.getApplicationContext() ).grantPermissions( rest ); break;
			case "intent": intent( rest ); break;
			case "state": state( rest ); break;
			// Needs both a class and a method name, or words[2] is out of bounds.
			case "unity": print( "=> " + show( unity( words[1], words[2] ) ) ); break;
			default: throw new IllegalArgumentException( "unknown script line: " + line );
		}
		// After every line the host runs what is due on the main looper, then prints activities
		// started for result, so an activity line follows the line that caused it.
		idle();
		startedActivities();
	}


	/**
	 * Loads an extension as the runtime does: no-argument constructor, initialize(), then one
	 * context whose function map is kept. It replaces any earlier context, so later calls and
	 * events go to the newest one only.
	 */
	public FREContext extension( String className ) throws Exception
	{
		// Extensions in this package need the SDK and its activity set up before they are created.
		if (className.startsWith( "com.elsarix.extension.facebook." )) facebookApp();
		FREExtension extension = (FREExtension) Class.forName( className ).getDeclaredConstructor().newInstance();
		extension.initialize();
		_context = extension.createContext( "" );
		_functions = _context.getFunctions();
		print( "context " + _context.getClass().getName() );
		return _context;
	}


	/** The app's part for the Facebook SDK, as its manifest gives it: ids, its activity, INTERNET. */
	private void facebookApp()
	{
		FacebookSdk.setApplicationId( "1234567890" );
		FacebookSdk.setClientToken( "example-client-token" );
		FacebookSdk.sdkInitialize( activity.getApplicationContext() );
		// Registers the SDK's activity with Robolectric's package manager, so intents aimed at it
		// resolve.
		shadowOf( activity.getPackageManager() ).addActivityIfNotPresent( new ComponentName( activity, FacebookActivity.class ) );
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.INTERNET );
	}


	/** Calls a registered function, then runs what it posted to the main looper. */
	public Object call( String name, Object... args ) throws Exception
	{
		// Works like a call script line but idles by itself, since run() is not there to do it.
		Object value = invoke( name, args );
		idle();
		return value;
	}


	/** The result is the FREObject's value (or the FREBitmapData). */
	private Object invoke( String name, Object... args ) throws Exception
	{
		// Each argument goes through toFRE, so lists become arrays and maps become objects.
		FREObject[] fre = new FREObject[ args.length ];
		for (int i = 0; i < args.length; i++) fre[i] = toFRE( args[i] );
		// Before any extension line, or for a name the context did not register, this throws
		// NullPointerException.
		FREObject result = _functions.get( name ).call( _context, fre );
		// Bitmap results stay FREBitmapData so show() can print their size; null stays null, and
		// any other result is unwrapped with value().
		Object value = result == null || result instanceof FREBitmapData ? result : result.value();
		// Recorded even when null, so $N numbering counts every call.
		_results.add( value );
		return value;
	}


	/** Runs the main looper until an event with that code arrives after the last one waited for. */
	public boolean waitFor( String code, double seconds ) throws InterruptedException
	{
		// The deadline is in wall-clock milliseconds; the do-while makes even a zero wait check
		// the events once.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do
		{
			idle();
			// Scans only events after the last match, and events passed over before a match are
			// consumed with it. With events a, b, a and _eventsSeen 0, waiting for b sets it to 2,
			// so a later wait for a matches only the second a.
			for (int i = _eventsSeen; i < events.size(); i++)
			{
				if (events.get( i ).split( " " )[0].equals( code ))
				{
					_eventsSeen = i + 1;
					return true;
				}
			}
			// The real sleep gives background threads time to post, and idleFor advances the
			// looper's clock by 10 ms so delayed messages come due.
			Thread.sleep( 10 );
			shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 10 ) );
		}
		while (System.currentTimeMillis() < end);
		// Returns false, and the script goes on.
		print( "timeout " + code );
		return false;
	}


	/** Answers the last activity started for result: OK|CANCELED, data URIs, then {extras}. */
	public void result( String line ) throws Exception
	{
		// The first word picks the result code: OK gives RESULT_OK, anything else RESULT_CANCELED.
		String[] words = line.split( "\\s+" );
		Intent data = new Intent();
		// The answer starts with the request's own extras, so a handler that reads back what it
		// sent still finds it.
		if (_lastStarted.intent.getExtras() != null) data.putExtras( _lastStarted.intent.getExtras() );
		List<Uri> uris = new ArrayList<>();
		int extrasAt = line.indexOf( '{' );
		for (String w : (extrasAt < 0 ? line : line.substring( 0, extrasAt )).split( "\\s+" )) if (w.contains( ":" )) uris.add( Uri.parse( w ) );
		// One URI goes into setData; two or more go only into ClipData, the first as its initial
		// item.
		if (uris.size() == 1) data.setData( uris.get( 0 ) );
		for (int i = 0; uris.size() > 1 && i < uris.size(); i++)
		{
			if (i == 0) data.setClipData( ClipData.newRawUri( "", uris.get( 0 ) ) );
			else data.getClipData().addItem( new ClipData.Item( uris.get( i ) ) );
		}
		// The JSON extras are put last, so they replace copied request extras that have the same
		// key.
		if (extrasAt >= 0) data.putExtras( bundle( new JSONObject( line.substring( extrasAt ) ) ) );
		int code = words[0].equals( "OK" ) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		// Delivers the result to HostActivity.onActivityResult, which hands it to the wrapper.
		shadowOf( activity ).receiveResult( _lastStarted.intent, code, data );
	}


	/** A JSON object as extras: objects become Bundles. */
	private static Bundle bundle( JSONObject json ) throws Exception
	{
		// Nested objects become nested Bundles. Integer stays int, other numbers such as Long or
		// Double become double, and arrays or JSON null are stored as their string form, so null
		// becomes "null".
		Bundle bundle = new Bundle();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			Object value = json.get( key );
			if (value instanceof JSONObject o) bundle.putBundle( key, bundle( o ) );
			else if (value instanceof Boolean b) bundle.putBoolean( key, b );
			else if (value instanceof Integer n) bundle.putInt( key, n );
			else if (value instanceof Number n) bundle.putDouble( key, n.doubleValue() );
			else bundle.putString( key, String.valueOf( value ) );
		}
		return bundle;
	}


	/** The URI may be "@file:<path>", that file's text. */
	public void intent( String uri ) throws Exception
	{
		// plain() also resolves $N; whatever it returns must be a String, or the cast throws.
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( (String) plain( uri ) ) );
		// newIntent delivers onNewIntent. setIntent makes getIntent() return the new intent
		// afterwards, which Activity's onNewIntent does not do by itself.
		controller.newIntent( intent );
		activity.setIntent( intent );
	}


	public void state( String state )
	{
		// Each word maps to one controller step; any other word throws.
		switch (state)
		{
			case "start": controller.start(); break;
			case "resume": controller.resume(); break;
			case "pause": controller.pause(); break;
			case "stop": controller.stop(); break;
			case "restart": controller.restart(); break;
			case "destroy": controller.destroy(); break;
			default: throw new IllegalArgumentException( "unknown state: " + state );
		}
	}


	/** Calls a Unity plugin's static method, or its instance()'s. */
	public Object unity( String className, String methodAndArgs ) throws Exception
	{
		// The first word is the method name and the rest a JSON argument body, as in args(); with
		// no rest there are no arguments.
		String[] words = methodAndArgs.split( "\\s+", 2 );
		Object[] args = args( words.length > 1 ? words[1] : "" );
		Class<?> plugin = Class.forName( className );
		// Takes the first public method, inherited ones included, with that name and argument
		// count, so overloads of equal count are not told apart. Instance methods run on whatever
		// the class's static instance() returns, and the result is not added to _results.
		for (Method m : plugin.getMethods())
		{
			if (!m.getName().equals( words[0] ) || m.getParameterCount() != args.length) continue;
			boolean isStatic = java.lang.reflect.Modifier.isStatic( m.getModifiers() );
			return m.invoke( isStatic ? null : plugin.getMethod( "instance" ).invoke( null ), args );
		}
		// Reached when no public method has that name and count.
		throw new NoSuchMethodException( className + "." + words[0] );
	}


	/** A JSON array body: "$N" the N-th call's result, "@bitmap:F" a BitmapData, "@file:F" text. */
	public Object[] args( String body ) throws Exception
	{
		// The brackets make the body a JSON array: 1, "a" gives two arguments, and an empty body
		// gives none.
		JSONArray array = new JSONArray( "[" + body + "]" );
		Object[] args = new Object[ array.length() ];
		for (int i = 0; i < args.length; i++) args[i] = plain( array.get( i ) );
		return args;
	}


	private Object plain( Object json ) throws Exception
	{
		// JSON null becomes Java null. Integer and Long become int, so a Long outside int range
		// wraps, and other numbers become double.
		if (json == JSONObject.NULL) return null;
		if (json instanceof Integer || json instanceof Long) return ((Number) json).intValue();
		if (json instanceof Number n) return n.doubleValue();
		if (json instanceof String s)
		{
			// "$N" counts from 1: "$2" gives the second call's result, while "$0" or an N past the
			// calls so far throws IndexOutOfBoundsException.
			if (s.matches( "\\$\\d+" )) return _results.get( Integer.parseInt( s.substring( 1 ) ) - 1 );
			if (s.startsWith( "@bitmap:" )) return bitmap( s.substring( 8 ) );
			// The file's text, with surrounding whitespace trimmed.
			if (s.startsWith( "@file:" )) return Files.readString( new File( s.substring( 6 ) ).toPath() ).trim();
			return s;
		}
		// Arrays and objects convert element by element into List and HashMap, which toFRE later
		// turns into FREArray and FREObject.
		if (json instanceof JSONArray a)
		{
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) list.add( plain( a.get( i ) ) );
			return list;
		}
		if (json instanceof JSONObject o)
		{
			Map<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = o.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				map.put( key, plain( o.get( key ) ) );
			}
			return map;
		}
		// Booleans and any other value pass through unchanged.
		return json;
	}


	/**
	 * Packs the image as one ARGB int per pixel, row by row with stride w. A file ImageIO cannot
	 * read leaves image null, and this throws.
	 */
	public static FREBitmapData bitmap( String png ) throws Exception
	{
		BufferedImage image = ImageIO.read( new File( png ) );
		int w = image.getWidth(), h = image.getHeight();
		return new FREBitmapData( w, h, image.getRGB( 0, 0, w, h, null, 0, w ) );
	}


	/** Plain values to FREObjects: Map an object with properties, List an Array. */
	public static FREObject toFRE( Object value )
	{
		// null and existing FREObjects, bitmaps included, pass through without being wrapped
		// again.
		if (value == null || value instanceof FREObject) return (FREObject) value;
		if (value instanceof List<?> list)
		{
			List<FREObject> items = new ArrayList<>();
			for (Object o : list) items.add( toFRE( o ) );
			return new FREArray( items );
		}
		if (value instanceof Map<?, ?> map)
		{
			Map<String, FREObject> properties = new HashMap<>();
			// Map keys must be Strings, or the cast fails.
			for (Map.Entry<?, ?> e : map.entrySet()) properties.put( (String) e.getKey(), toFRE( e.getValue() ) );
			return new FREObject( properties );
		}
		return new FREObject( value );
	}


	/**
	 * A 640 by 480 bitmap shows as "BitmapData 640x480"; anything else shows as String.valueOf,
	 * and null as "null".
	 */
	private static String show( Object value ) throws Exception
	{
		if (value instanceof FREBitmapData b) return "BitmapData " + b.getWidth() + "x" + b.getHeight();
		return String.valueOf( value );
	}


	/**
	 * Drains every start queued since the last line and prints each as activity, request code and
	 * describe(); _lastStarted ends on the last one drained.
	 */
	private void startedActivities()
	{
		IntentForResult started;
		while ((started = shadowOf( activity ).getNextStartedActivityForResult()) != null)
		{
			_lastStarted = started;
			print( "activity " + started.requestCode + " " + describe( started.intent ) );
		}
	}


	/** The intent's URI form, with the extras that form leaves out: intents, URIs and lists. */
	private static String describe( Intent intent )
	{
		// A chooser whose EXTRA_INTENT holds another intent prints its own URI followed by
		// android.intent.extra.INTENT=[the inner intent described the same way].
		StringBuilder s = new StringBuilder( intent.toUri( 0 ) );
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? List.<String>of() : extras.keySet())
		{
			Object value = extras.get( key );
			if (value instanceof Intent inner) s.append( ' ' ).append( key ).append( "=[" ).append( describe( inner ) ).append( ']' );
			else if (value instanceof Uri || value instanceof List) s.append( ' ' ).append( key ).append( '=' ).append( value );
		}
		return s.toString();
	}


	public void idle()
	{
		// Runs every main-looper task already due, without moving the clock.
		shadowOf( Looper.getMainLooper() ).idle();
	}


	private void print( String line )
	{
		// Each line is kept in output as well as printed, so callers can check what the host said.
		output.add( line );
		System.out.println( line );
	}
}
