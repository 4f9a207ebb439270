/*
 * Loads localized strings, images and dialog layouts from classpath resources for callers of its
 * protected static helpers. Strings come from .properties bundles found by locale fallback, are
 * cached per base name and locale, and are then re-decoded from ISO-8859-1 bytes into the
 * configured encoding; the message helpers then format them with MessageFormat. Images are found
 * by looking up a file name in a bundle, loaded through a MediaTracker, and kept in a 30-entry
 * most-recently-used cache that a lazily started daemon thread trims every 30 seconds. Dialog
 * components are built from a .jdl stream paired with a properties stream, skipping ahead by
 * cached offsets.
 */
package jet;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.Encoding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Resource
{
	/**
	 * Empty type whose instance exists only so that resource lookups can use the class loader that
	 * loaded this code.
	 */
	public static class ResourceLoader
	{ }

	/**
	 * Its class loader is asked for every bundle, image and dialog file; when that loader is null,
	 * the system class loader methods are used instead.
	 */
	protected static final ResourceLoader resLoader = new ResourceLoader();

	/**
	 * Maps "baseName*locale" to a loaded bundle, for example "resource/Labels*en_US"; only
	 * successful loads are stored, so a missing bundle is searched for again on every request.
	 */
	private static Hashtable bundleCache = new Hashtable();
	private static Hashtable urlCache = new Hashtable();

	protected static final String strImgHome = "resource/images/";
	/**
	 * Parallel vectors: the key at index i belongs to the image at index i, and index 0 is the
	 * most recently used entry, so both must always change together.
	 */
	private static Vector imageKeys = new Vector( 30 );
	private static Vector images = new Vector( 30 );
	private static Image placeholderImage = null;
	private static MediaTracker mediaTracker = null;

	/**
	 * Filled once by the static block below, and used as the target encoding for every string read
	 * in the default locale.
	 */
	public static String ENCONDING = null;
	static String companyName = logoResource.CompanyName;
	static String productName = logoResource.ProductName;
	/**
	 * Built at class initialization from the two names above, so those fields must stay declared
	 * before it and before the static block.
	 */
	private static String contactNotice = "Please contact with " + companyName + ". You can use " + productName + " continuously.\n";
	private static Thread discardThread = null;
	private static boolean singleThread = false;

	/**
	 * Runs after the fields above are set, because loadBundle builds its failure message from
	 * companyName; if the encoding bundle or its key is missing, the platform encoding from
	 * Encoding is used.
	 */
	static
	{
		try
		{
			ResourceBundle bundle = loadBundle ( "resource/JEncoding", Locale.getDefault() );
			ENCONDING = bundle.getString( "encoding" );
		}
		catch ( MissingResourceException e )
		{
			ENCONDING = Encoding.getEncoding();
		}

	}

	public static void setSingleThread( boolean enable )
	{
		// The flag is set before the thread is interrupted, so that the woken thread sees it at
		// its loop test and ends.
		singleThread = enable;
		if ( singleThread )
			killDiscardThread();
	}

	// run a thread to discard loaded images from the cache
	private static void startDiscardThread()
	{
		// Each pass sleeps 30 seconds and then drops the last, least recently used cache entry, so
		// an idle cache of 30 images is empty after about 15 minutes.
		discardThread = new Thread( "Discard Image" )
		{
			public void run()
			{
				// A thread that is started while singleThread is already true exits at once,
				// because this test fails before the first sleep.
				while ( !singleThread )
				{
					try
					{
						sleep( 30000 );
						// This lock is the class lock that loadImage holds, so trimming here is
						// serialized against cache updates in loadImage.
						synchronized ( Resource.class )
						{
							int sz = imageKeys.size();
							if ( sz > 0 )
							{
								imageKeys.removeElementAt( sz - 1 );
								images.removeElementAt( sz - 1 );
							}
						}
					}
					catch ( InterruptedException e )
					{
					}
				}
			}
		};

		// Daemon status keeps this thread from holding the JVM open at exit.
		discardThread.setDaemon( true );
		discardThread.start();
	}

	/**
	 * Kill the discard thread.
	 */
	public static void killDiscardThread()
	{
		// The interrupt cuts the 30-second sleep short, so the loop checks singleThread again
		// straight away; clearing the field lets the next loadImage start a new thread.
		if ( discardThread != null && discardThread.isAlive() )
		{
			discardThread.interrupt();
			discardThread = null;
		}
	}

	private static PropertyResourceBundle loadBundle( String baseName,
		Locale locale ) throws MissingResourceException
	{
		PropertyResourceBundle bundle = null;
		String locStr;

		// A null locale means the default locale, and the first name tried is the most specific
		// one.
		if ( locale == null )
			locStr = Locale.getDefault().toString();
		else
			locStr = locale.toString();

		String prevLoc = locStr;
		String filename = baseName + ".properties";
		String localFile;
		int len;
		ClassLoader cLoader = resLoader.getClass().getClassLoader();

		// Tries names from the most specific to the least; for "de_CH" it reads
		// X_de_CH.properties, then X_de.properties, then X.properties, and stops at the first
		// stream that parses.
		while ( locStr != null )
		{
			localFile = baseName + ( locStr != "" ? "_" : "" ) + locStr +
				".properties";

			InputStream propStream = openResourceStream( cLoader,
				localFile );

			if ( propStream != null )
			{
				InputStream inputStream = new BufferedInputStream ( propStream );

				try
				{
					bundle = new PropertyResourceBundle ( inputStream );
					break;
				}
				catch ( IOException e )
				{
					//try the next one
				}
				finally
				{
					try
					{
						inputStream.close ();
					}
					catch ( Exception ex )
					{};
				}
			}

			//shorten the locale str and continue for default properties
			if ( locStr == "" )
				break;
			else
				len = locStr.lastIndexOf( "_" );
			// Drops the last "_" segment: "de_CH" becomes "de", and "de" becomes "", which marks
			// the last pass.
			locStr = ( len != -1 ? locStr.substring( 0, len ) : "" );
		}

		if ( bundle == null )
		{
			// Reached only when no candidate file could be opened and parsed; prevLoc holds the
			// full locale that was first tried.
			throw new MissingResourceException( "Can't find resource for base name "
				+ baseName + ", locale " + prevLoc + ". Please contact with " +
				companyName + ".", baseName + "_" + locale, "" );
		}

		return bundle;
	}

	// get the resource bundle using the specified base name and
	// locale
	private final static ResourceBundle getBundle( String baseName,
		Locale locale, boolean quiet )
	{
		// Requires a non-null locale, since toString is called on it to build the cache key.
		ResourceBundle bundle = ( ResourceBundle ) bundleCache.get( baseName + '*' +
			locale.toString() );

		if ( bundle == null )
		{
			try
			{
				bundle = loadBundle( baseName, locale );
				bundleCache.put( baseName + '*' + locale.toString(), bundle );
			}
			catch ( MissingResourceException e )
			{
				// When no logger is registered, a failure is printed to standard output only for
				// the debug bundle, so that failures in other bundles stay silent.
				if ( !quiet )
				{
					if ( JRLoggerReg.hasReg ()) {
						if ( JRLog.isError( 2 ))
							JRLog.error( 2, "Missing Resource Error ", e );
					}
					else if ( baseName.equalsIgnoreCase( "resource/JRDebug" ))
						System.out.println( "Missing Resource Error :" + e.getMessage());
				}
			}
		}

		return bundle;
	}


	protected final static String getResourceString( String bundleName,
		String itemName, Locale locale )
	{
		return getResourceString ( bundleName, itemName, locale, false );
	}
	// get string from resource bundle
	protected final static String getResourceString( String bundleName,
		String itemName, Locale locale, boolean quiet, boolean log )
	{
		String str = null;

		try
		{
			// need to translate encoding?
			if ( !locale.equals( Locale.getDefault() ) )
			{
				// For a non-default locale the encoding bundle is read from disk on every call,
				// bypassing bundleCache; a MissingResourceException from it is not caught here.
				ResourceBundle bundle = loadBundle( "resource/JEncoding",
					locale );
				String encoding = bundle.getString( "encoding" );
				str = getEncodedString( bundleName, itemName, encoding, locale,
						quiet, log );
			}
			else
			{
				str = getEncodedString( bundleName, itemName, Resource.ENCONDING,
					locale, quiet, log );
			}
		}
		catch ( UnsupportedEncodingException ex )
		{
			// Do not translate original encoding
			ResourceBundle bundle = getBundle( bundleName, locale, quiet );

			if ( bundle != null )
				try
				{
					str = bundle.getString( itemName );
				}
				catch ( MissingResourceException e )
				{
						if ( JRLog.isError( 2 ))
							JRLog.error( 2,
								"Missing Resource Error! " + contactNotice + itemName + " in " +
								bundleName + ", locale " + locale.toString() + "\n", ex );

					str = null;
				}
		}

		return str;
	}

	protected final static String getResourceString( String bundleName,
		String itemName )
	{
		return getResourceString( bundleName, itemName, Locale.getDefault() );
	}

	protected final static String getResourceString( String bundleName,
		String itemName, boolean quiet )
	{
		return getResourceString( bundleName, itemName, Locale.getDefault(), quiet );
	}

	protected final static String getResourceString( String bundleName,
		String itemName, boolean quiet, boolean log )
	{
		return getResourceString( bundleName, itemName, Locale.getDefault(), quiet, log );
	}

	// the given locale is ignored; the default locale is used
	protected final static String getResourceString( String bundleName,
		String itemName, Locale locale, boolean quiet )
	{
		return getResourceString ( bundleName, itemName, Locale.getDefault(), quiet, true );
	}

	// get string from resource bundle, converted from ISO-8859-1
	// to the given encoding
	private final static String getEncodedString( String bundleName,
		String itemName, String encoding, Locale locale, boolean quiet, boolean log )
		throws UnsupportedEncodingException
	{
		String str = null;
		ResourceBundle bundle = getBundle( bundleName, locale, quiet );
		String msg;
		if ( bundle != null )
			try
			{
				str = bundle.getString( itemName );
			}
			catch ( MissingResourceException e )
			{
				// Whether the result is null or the key itself decides what callers such as
				// getMessage and getDlgText fall back to.
				if ( quiet )
					str = null;
				else // when the string is not found in the resource, just display the given one
					str = itemName;

				if( log && JRLoggerReg.hasReg()) {
					StackTraceElement stElements[] = e.getStackTrace();
					// Picks the frame seven levels up the exception's stack as the reported
					// location, or the outermost frame when the stack is shorter.
					StackTraceElement stElem = stElements.length > 7 ? stElements[7] : stElements[stElements.length - 1];
					msg = "Missing Resource at " + stElem + "\t\"" + itemName + "\" in " + bundleName + ", locale " + locale.toString() + "\t" + contactNotice;
					if( JRLog.isError( 2 )) {
						JRLog.error( 2, msg );
					}
					else {
						System.err.println( msg );
					}
				}
			}

		// Properties files are read as ISO-8859-1, so each char holds one original byte;
		// getBytes("8859_1") gets those bytes back and decodes them with the real encoding, for
		// example two UTF-8 bytes that were read as two chars becoming one char.
		if ( str != null && encoding != null )
			return new String( str.getBytes( "8859_1" ), encoding );

		return str;
	}

	// format message string with arguments
	private static final String formatMessage( String message,
		Object[] argList )
	{
		// On a 1.1 runtime the message is formatted only when no argument is null; for {"a", null}
		// the pattern is returned as it stands.
		if ( isJDK11() ) // check if all arguments are given
		{
			int argFound = 0;
			for ( int i = 0; i < argList.length; i++ )
			{
				if ( argList[i] == null )
				{
					argFound = 1;
					break;
				}
			}

			if ( argFound == 0 && message != null )
				return MessageFormat.format( message, argList );
		}
		else if ( message != null )
			return MessageFormat.format( message, argList );

		return message;
	}

	protected final static String getMessage( String key, String bundleName )
	{
		return getResourceString( bundleName, key );
	}

	protected final static String getMessage( String key, Object[] argList,
		String bundleName )
	{
		String msg = getResourceString( bundleName, key, false, true );
		// msg is null only when the bundle itself is missing; a key missing from a bundle that
		// exists comes back as the key and is then formatted with the arguments.
		return ( ( msg == null ) ? key : formatMessage( msg, argList ) );
	}

	// get error message from resource bundle with arguments
	protected final static String getError( int errCode, Object[] argList,
		String bundleName )
	{
		// Error keys are seven digits wide, padded with leading zeros: code 42 becomes "0000042"
		// and code 1234567 stays as it is.
		String key = new Integer( errCode ).toString();

		while ( key.length() < 7 )
			key = "0" + key;

		String msg = getResourceString( bundleName, key, false, true );

		// With no arguments the looked-up text is returned as it stands, and is null when the
		// bundle is missing, instead of falling back to the key.
		if ( argList != null )
		{
			return ( ( msg == null ) ? key : formatMessage( msg, argList ) );
		}
		else
		{
			return msg;
		}
	}

	// get debug message from resource bundle with arguments
	protected final static String getDebug( int errCode, Object[] argList,
		String bundleName )
	{
		// Debug keys are the plain decimal code without the zero padding that getError uses.
		String msg = getResourceString( bundleName, errCode + "", false, true );
		return ( ( msg == null ) ? ( errCode + "" ) : formatMessage( msg,
			argList ) );
	}

	// get debug message from resource bundle
	protected final static String getDebug( int errCode, String bundleName )
	{
		return getResourceString( bundleName, errCode + "" );
	}

	public final static ResourceBundle getResourceBundle( String bundleName )
	{
		ResourceBundle bundle = getBundle( bundleName, Locale.getDefault(),
			false );
		return bundle;
	}

	// get image resource
	protected final static Image getImage( String imageName, String keyName )
	{
		// A null name, a name with no file entry, or a failed load all give the shared
		// placeholder, so callers never receive null.
		Image image = ( imageName == null ? null : loadImage( imageName, keyName ) );
		return ( ( image == null ) ? getPlaceholderImage() : image );
	}

	private final synchronized static Image loadImage( String imageName,
		String keyName )
	{
		Image image = null;
		// The key combines the bundle name and the image name, so the same image name in two
		// bundles gives two cache entries.
		String imageKey = keyName + '/' + imageName;

		int index = imageKeys.indexOf( imageKey );

		// The image is already loaded
		if ( index >= 0 )
		{
			// A cache hit is moved to index 0, which keeps the vectors in recently-used order, so
			// the discard thread and the 30-entry limit always remove the oldest entry.
			image = ( Image ) images.elementAt( index );
			imageKeys.removeElementAt( index );
			images.removeElementAt( index );
			imageKeys.insertElementAt( imageKey, 0 );
			images.insertElementAt( image, 0 );
		}
		else
		{
			String filename = getImageFileName( imageName, keyName );

			if ( filename != null )
			{
				ClassLoader cLoader = resLoader.getClass().getClassLoader();
				URL imgRes;

				if ( cLoader != null )
					imgRes = cLoader.getResource( strImgHome + filename );
				else
					imgRes = ClassLoader.getSystemResource( strImgHome +
						filename );

				if ( imgRes != null )
				{
					image = Toolkit.getDefaultToolkit()
						.getImage( imgRes );

					// MediaTracker needs a Component, so one empty anonymous Component is created
					// once and reused for every load.
					if ( mediaTracker == null )
						mediaTracker = new MediaTracker( new Component()
						{} );
					// Every image uses ID 0, and each one is removed again after the wait; the
					// tracker therefore only ever holds the image being loaded, and isErrorID
					// reports on that image alone.
					mediaTracker.addImage( image, 0 );

					// Blocks until the image is fully loaded or fails; an interrupt ends the wait
					// early, and the image is then judged by its error state.
					try
					{ mediaTracker.waitForID( 0 );
					}
					catch ( InterruptedException e )
					{}

					if ( mediaTracker.isErrorID( 0 ) )
					{
						mediaTracker.removeImage( image );
						image = null;
					}
					else
					{
						mediaTracker.removeImage( image );
						// currently the number of cached images is fixed to 30
						// when this number is reached, the last image will be removed from the cache
						if ( imageKeys.size() == 30 )
						{
							imageKeys.removeElementAt( 29 );
							images.removeElementAt( 29 );
						}
						// register loaded image in the cache
						imageKeys.insertElementAt( imageKey, 0 );
						images.insertElementAt( image, 0 );
					}
				} // if ( imgRes != null )
				else if ( JRLog.isError( 2 ))
					JRLog.error( 2, "Missing Resource Error \n" + contactNotice + imageName + ":" +
						strImgHome + filename + " not found!" );

			}
		}

		// The discard thread is started on the first image request, whether or not that request
		// found an image.
		if ( discardThread == null )
			startDiscardThread();
		return image;
	}

	private final static String getImageFileName( String imageName,
		String keyName )
	{
		// The image name is used as a key in the keyName bundle, and its value is a path under
		// resource/images/; the lookup is quiet, so a missing key gives null instead of the name.
		String file = getResourceString( keyName, imageName, true );
		return file;
	}

	private final static Image getPlaceholderImage()
	{
		if ( placeholderImage == null )
		{
			// All 16x16 pixels are zero, so with the default ARGB color model the placeholder is
			// fully transparent.
			int pixels[] = new int[16 * 16];
			ImageProducer prod = new MemoryImageSource( 16, 16, pixels, 0, 16 );
			placeholderImage = Toolkit.getDefaultToolkit().createImage( prod );
		}
		return placeholderImage;
	}

	// get label text
	private final static String getLabelText( String labelName,
		String bundleName )
	{
		String text = null;
		text = getResourceString( bundleName, labelName );

		return text;
	}

	// get label text
	protected final static String getLabel( String labelName,
		String bundleName )
	{
		String str = getLabelText( labelName, bundleName );
		return str;
	}

	protected final static String getLabel( String labelName,
			                                      String bundleName, Object arg )
		{
			// The single argument is wrapped in a one-element array, so the pattern can use only
			// {0}; when the bundle is missing, the label name is returned unformatted.
			String msg = getResourceString( bundleName, labelName, false, true );
			return ( ( msg == null ) ? labelName : formatMessage( msg,
				new Object[]
		{
			arg}
			) );
		}

	// get label text
	protected final static String[] getButtonInfo( String labelName,
		String bundleName )
	{
		String text = getLabelText( labelName, bundleName );
		// A value such as "Open:O:open.gif" gives {"Open", "O", "open.gif"}; a missing bundle
		// gives null.
		return splitTokens( text, ":" );
	}

	// split token string into an array of strings based on delimiter
	private final static String[] splitTokens( String text, String delimiter )
	{
		String strs[] = null;

		if ( text != null )
		{
			// StringTokenizer skips empty fields, so "a::b" gives two elements, not three.
			StringTokenizer tokenizer = new StringTokenizer( text, delimiter );
			Vector container = new Vector();

			while ( tokenizer.hasMoreTokens() )
				container.addElement( tokenizer.nextToken() );

			strs = new String[container.size()];
			for ( int i = 0; i < strs.length; i++ )
				strs[i] = ( String ) container.elementAt( i );
		}

		return strs;
	}

	protected static final char keyDelim = '.'; //delimeter char for key

	// get dialog text
	protected final static String getDlgText( String dlgName, String keyName,
		String bundleName )
	{
		String text = getResourceString( bundleName, dlgName + keyDelim + keyName );
		// Gives "" only when the bundle is missing; a key missing from a bundle that exists comes
		// back as the key, such as "Find.title".
		return text == null ? "" : text;
	}

	private static Vector findProperties( String propName )
	{
		URL properties = null;
		InputStream propStream = null;
		ClassLoader loader = null;

		// A cached URL skips the locale search, and a new stream is opened from it below.
		properties = ( URL ) urlCache.get( propName );

		if ( properties == null )
		{
			String localeStr = null;
			int len;

			loader = resLoader.getClass().getClassLoader();
			localeStr = Locale.getDefault().toString();
			String filename = propName + ".properties";

			while ( localeStr != null )
			{
				// Uses the same fallback order as loadBundle: the full locale first, then each
				// shorter prefix, then the bare name.
				String localFile = propName + ( localeStr != "" ? "_" : "" ) +
					localeStr + ".properties";

				if ( loader != null )
					properties = loader.getResource( localFile );
				else
					properties = ClassLoader.getSystemResource( localFile );

				if ( properties != null )
				{
					try
					{
						propStream = properties.openStream();
						if ( JRLog.isAd ())
							JRLog.print ( "Find Properties URL" + "Properties file is " +
								localFile + "; URL is " + properties.toString());
						urlCache.put( propName, properties );
						break;
					}
					catch ( IOException e )
					{
						if ( JRLog.isError( 2 ))
							JRLog.error( 2, e );
					}
				}
				else
				{
					// When no URL is found, a stream is tried directly; the URL then stays null,
					// so readComponent skips its offset cache for this file.
					propStream = openResourceStream( loader, localFile );
					if ( propStream != null )
						break;
				}

				if ( localeStr == "" )
					break;
				else
					len = localeStr.lastIndexOf( "_" );

				localeStr = ( len != -1 ? localeStr.substring( 0, len ) : "" );
			}
		} // if ( properties == null )
		else
		{
			try
			{
				propStream = properties.openStream();
			}
			catch ( IOException ex )
			{
				if ( JRLog.isError( 2 ))
					JRLog.error( 2, "Find Dialog Properties URL" +
						"Fail to open stream of " + propName + "\n", ex );
			}
		}

		if ( properties == null && propStream == null )
		{
			if ( JRLog.isAd())
				JRLog.print( "Find Dialog Properties URL" + "\nFail to find " + propName );
		}

		// Element 0 is the URL, and element 1 is an open stream that the caller must read and
		// close; either one may be null.
		Vector retVal = new Vector( 2 );
		retVal.addElement( properties );
		retVal.addElement( propStream );
		return retVal;
	}

	protected static JGUIReg readComponent( String propFileName,
		Class baseClass, String jdlPropName, Container topContainer )
	{
		JGUIReg guiReader = null;
		URL properties = null;
		InputStream propStream = null, stream = null;
		ClassLoader loader = resLoader.getClass().getClassLoader();

		Vector v = findProperties( propFileName );
		properties = (URL)v.elementAt( 0 );
		propStream = (InputStream)v.elementAt( 1 );

		String jdlFileName = "resource/dialog/" + jdlPropName + ".jdl";

		stream = openResourceStream( loader, jdlFileName );
		//put properties input stream into a cache
		if ( properties != null && propStream != null )
		{
			// speedUpCache maps a properties URL to a table of section names and byte offsets,
			// built once per URL by JGUIReader.speedUp.
			Hashtable table = ( Hashtable ) speedUpCache.get( properties );
			if ( table == null )
			{
				table = JGUIReader.speedUp( properties );
				if ( table != null )
					speedUpCache.put( properties, table );
			}

			if ( table != null )
			{
				Long long1 = ( Long ) table.get( jdlPropName );
				if ( long1 != null )
				{
					try
					{
						// Moves the stream to the stored offset of this dialog's section, so the
						// reader starts there instead of scanning from the beginning; if the skip
						// fails, reading starts from the beginning.
						propStream.skip( long1.longValue() );
					}
					catch ( IOException e )
					{
					}
				}
			}
		}

		// Both the .jdl stream and the properties stream are needed; when one is missing, the log
		// names the missing part, which is jdlPropName if the .jdl stream is absent and
		// propFileName otherwise.
		if ( stream != null && propStream != null )
		{
			guiReader = JGUIReader.Reader( stream, propStream,
				jdlPropName, topContainer );
		}
		else
		{
			if ( JRLog.isError( 2 ))
				JRLog.error( 2, JResource.getDebug( 4090001 ) + ":" +
					JResource.getDebug( 2090005, ( stream == null ?
					(Object)jdlPropName : (Object)propFileName )));
		}
		return guiReader;
	}

	private static InputStream openResourceStream( ClassLoader cLoader,
		String localFile )
	{
		InputStream istream;
		if ( cLoader == null )
			istream = ClassLoader.getSystemResourceAsStream( localFile );
		else
		{
			SecurityManager secman = System.getSecurityManager();
			int index;
			// Under a security manager whose class name contains the checked text, .jdl files are
			// looked up with ".txt" appended, for example "resource/dialog/Find.jdl.txt".
			if ( secman != null && secman.getClass().getName().indexOf(
				"netscape" ) >= 0 )
			{
				index = localFile.lastIndexOf( '.' );
				if ( index >= 0 && localFile.substring( index ).equals( ".jdl" ) )
					localFile = localFile + ".txt";
			}
			istream = cLoader.getResourceAsStream( localFile );
		}

		return istream;
	}

	public final static boolean isJDK11()
	{
		String str = System.getProperty ( "java.version" );
		int result = 0;
		// Compares version strings as text: "1.1.8" is below "1.2", so it counts as 1.1, while
		// "1.8.0" does not; the named vendor string always counts as 1.1.
		if ( str.equals( "JDK1.1.6_Borland" ))
			result = 0;
		else
			result = str.compareTo( "1.2" ) >= 0 ? 1 : 0;
		return ( result == 0 );
	}

	/**
	 * Initialized after the static block, which is harmless because only readComponent uses it.
	 */
	static private Hashtable speedUpCache = new Hashtable( 3 );

}
