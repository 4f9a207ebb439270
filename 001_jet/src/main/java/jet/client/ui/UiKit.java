/*
 * Holds the viewer's shared settings in one static Properties object, loaded from and saved to a
 * properties file under ReportEnv.homePath, together with the property key names, UI colors, fonts
 * and cursors. Class initialization first fills the UI defaults table, then reads the control
 * colors from it and derives lighter and darker background shades by shifting their HSB
 * brightness. loadOptions is meant to run before the options are read; it also copies the keystore
 * settings into the JVM's SSL trust store system properties unless those are already set.
 * getHttpHost and getUrlEncoding read the loaded options, and getUrlEncoding also writes a default
 * back.
 */
package jet.client.ui;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;

/**
 * Class to manage options and default values.
 */
public class UiKit
{
	/**
	 * Relative path of the options file; loadOptions and saveOptions prepend ReportEnv.homePath to
	 * it directly, so homePath needs a trailing separator for the path to resolve inside that
	 * directory.
	 */
	public static String   OPT_FILE                     = "bin"+File.separator+"JRViewer.properties"; //$NON-NLS-1$
	public static String   OPT_PROP_SERVER_NAME         = "server.name"; //$NON-NLS-1$
	public static String   OPT_PROP_SERVER_PORT         = "server.port"; //$NON-NLS-1$
	public static String   OPT_PROP_SERVER_SERVLETPATH  = "server.servletpath"; //$NON-NLS-1$
	public static String   OPT_PROP_SERVER_PATH         = "server.path"; //$NON-NLS-1$
	public static String   OPT_PROP_AUTOREFRESH         = "server.autorefresh"; //$NON-NLS-1$
	public static String   OPT_PROP_AUTOREFRESH_INTERVAL= "server.autorefreshinterval"; //$NON-NLS-1$
	public static String   OPT_PROP_USE_PROXY           = "server.userproxy"; //$NON-NLS-1$
	public static String   OPT_PROP_PROXY_HOST          = "server.proxyhost"; //$NON-NLS-1$
	public static String   OPT_PROP_PROXY_PORT          = "server.proxyport"; //$NON-NLS-1$
	public static String   OPT_PROP_USE_TIMEOUT         = "socket.usetimout"; //$NON-NLS-1$
	public static String   OPT_PROP_SOCKET_TIMEOUT      = "socket.timeout"; //$NON-NLS-1$
	public static String   OPT_PROP_EXPORT_LOCAL        = "jrviewer.exportlocal"; //$NON-NLS-1$
	public static String   OPT_PROP_SOCKET_SSL          = "socket.ssl"; //$NON-NLS-1$
	public static String   OPT_PROP_KEYSTORE_PATH       = "keystore.path"; //$NON-NLS-1$
	public static String   OPT_PROP_KEYSTORE_PWD        = "keystore.pwd"; //$NON-NLS-1$
	public static String   OPT_PROP_URLENCODING	    	= "jrviewer.urlencoding"; //$NON-NLS-1$
	// options for the applications that open exported files, per export target
	public static String   OPT_PROP_OPEN_HTML_IN_LOCAL   = "application.open.html.in.local"; //$NON-NLS-1$
	public static String   OPT_PROP_HTML_FILE            = "application.html.file"; //$NON-NLS-1$
	public static String   OPT_PROP_PDF_FILE             = "application.pdf.file"; //$NON-NLS-1$
	public static String   OPT_PROP_TEXT_FILE             = "application.text.file"; //$NON-NLS-1$
	public static String   OPT_PROP_EXCEL_FILE           = "application.excel.file"; //$NON-NLS-1$
	public static String   OPT_PROP_PS_FILE              = "application.postscript.file"; //$NON-NLS-1$
	public static String   OPT_PROP_RTF_FILE             = "application.rtf.file"; //$NON-NLS-1$
	public static String   OPT_PROP_XML_FILE             = "application.xml.file"; //$NON-NLS-1$
	public static String   OPT_PROP_VIEW_ON_SERVER        = "application.viweonserver"; //$NON-NLS-1$
	// options for the initial directory of the export dialogs
	public static String   OPT_PROP_HTML_INIT_FOLDER      = "application.html.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_PDF_INIT_FOLDER       = "application.pdf.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_TEXT_INIT_FOLDER      = "application.text.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_EXCEL_INIT_FOLDER     = "application.excel.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_PS_INIT_FOLDER	      = "application.postscript.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_RTF_INIT_FOLDER	      = "application.rtf.initial.folder"; //$NON-NLS-1$
	public static String   OPT_PROP_XML_INIT_FOLDER	      = "application.xml.initial.folder"; //$NON-NLS-1$
	
	
	private static String  defaultOptionsName           = null;
	private static boolean hsbFlag                      = false;

    /**
     * Single mutable store shared by every caller; loadOptions fills it, getHttpHost and
     * getUrlEncoding read it, and saveOptions writes all of it out.
     */
    public static Properties options = new Properties();
    // preferences defaults //////////////////////////////////////////////////////////////
    public static String SERVELET_TAG = "servlet"; //$NON-NLS-1$

	// common variables /////////////////////////////////////////////////////////////////

	/** System dependent UI defaults --------------------------------------------------*/
	private static Hashtable uiDefaults = new Hashtable();
    /**
     * Static initializers run in textual order, so this block must stay above the color fields
     * below; if they came first, get would return null and BACKGROUND.darker() would throw a
     * NullPointerException during class initialization.
     */
    static
    {   	
    	uiDefaults.put("Control Background", SystemColor.control); //$NON-NLS-1$
    	uiDefaults.put("Control Foreground", SystemColor.controlText); //$NON-NLS-1$
    	uiDefaults.put("Control Font", new Font("Dialog",java.awt.Font.PLAIN,11)); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	uiDefaults.put("Window Background", SystemColor.window); //$NON-NLS-1$
    	uiDefaults.put("Window Foreground", SystemColor.windowText); //$NON-NLS-1$
    }
 
    /**
     * Get an UI constant for a system dependent color.
     */
    public static Object get(Object key)
    {
    	// Returns null for any key not put in the static block above.
    	return uiDefaults.get(key);
    }

	public  static Cursor waitCursor;
	public  static Cursor defaultCursor;
	public  static Cursor handCursor;

	public  static Color BACKGROUND            = (Color)get("Control Background"); //$NON-NLS-1$
	public  static Color FOREGROUND            = (Color)get("Control Foreground"); //$NON-NLS-1$
	/**
	 * These starting values from darker() and brighter() are replaced by the HSB-based shades
	 * computed in the static block further down.
	 */
	public  static Color DARK_BACKGROUND       = BACKGROUND.darker();
	public  static Color BRIGHT_BACKGROUND     = BACKGROUND.brighter();
	public  static Color BLACK_BACKGROUND      = BACKGROUND.darker();

	public  static Color BRIGHT_BACKGROUND_    = BACKGROUND.brighter();	


static{
	waitCursor  = new Cursor(Cursor.WAIT_CURSOR);
    defaultCursor   = new Cursor(Cursor.DEFAULT_CURSOR);
    handCursor     = new Cursor(Cursor.HAND_CURSOR);

		// derive the background shades by adjusting the HSB brightness
		float delta = .1f;
		// hsb[2] is brightness in the range 0 to 1; for a background of brightness 0.8 the shades
		// become 0.9 (bright), 0.7 (dark), 0.3 (black) and 0.95 (bright_), keeping hue and
		// saturation.
		float[] hsb = Color.RGBtoHSB(BACKGROUND.getRed(), BACKGROUND.getGreen(), BACKGROUND.getBlue(), null);
		//adjust HSB color
		float v = hsb[2] + delta;
		// Clamps at 1, so a background of brightness 0.95 gives 1.0 rather than 1.05.
		Color newColor = Color.getHSBColor(hsb[0], hsb[1], (v >= 1 ? 1 : v));
		if (newColor != null) {
			BRIGHT_BACKGROUND = newColor;
		}
		//adjust HSB color
		v = hsb[2] - delta;
		newColor = Color.getHSBColor(hsb[0], hsb[1], (v <= 0 ? 0 : v));
		if (newColor != null) {
			DARK_BACKGROUND = newColor;
		}
		//adjust HSB color
		v = hsb[2] - .5f;
		newColor = Color.getHSBColor(hsb[0], hsb[1], (v <= 0 ? 0 : v));
		if (newColor != null) {
			BLACK_BACKGROUND = newColor;
		}
		//adjust HSB color
		v = hsb[2] + delta + .05f;
		newColor = Color.getHSBColor(hsb[0], hsb[1], (v >= 1 ? 1 : v));
		if (newColor != null) {
			BRIGHT_BACKGROUND_ = newColor;
		}
	new UiKit();
	}
	


	/**
	 * Private constructor, so no code outside the class can create an instance.
	 */
	private UiKit() {}


	////////////////////////////////////////////////////////////////////////////////////
	public static void loadOptions()
	{
		String path = ReportEnv.homePath + OPT_FILE;
		try{
			// A missing file is not an error; options keep whatever they already hold.
			if (path != null && new File(path).exists()) {
				FileInputStream stream = new FileInputStream(path);
				options.load(stream);
				stream.close();
			}
		}
		catch(java.io.FileNotFoundException ex){
			// Read failures are only logged as warnings, and the method carries on with the
			// keystore setup.
			JDebug.WARNING (ex);
		}
		catch (Exception ex) {
			JDebug.WARNING(ex);
		}
		//special KeyStore option for https
		//if trustStore property is specified do not set anything
		if (System.getProperty("javax.net.ssl.trustStore")!=null || System.getProperty("javax.net.ssl.trustStorePassword")!=null){  //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		String ks = options.getProperty(OPT_PROP_KEYSTORE_PATH);
		String ksp = options.getProperty(OPT_PROP_KEYSTORE_PWD);
		// If either key is absent both are replaced together, by bin/keystore under the home path
		// and a fixed built-in password, and the options file is rewritten straight away.
		if (ks==null || ksp==null){
			ks = ReportEnv.homePath+"bin"+File.separator+"keystore"; //$NON-NLS-1$ //$NON-NLS-2$
			ksp = "KEYSTORE_PASSWORD"; //$NON-NLS-1$
			options.put(OPT_PROP_KEYSTORE_PATH, ks);
			options.put(OPT_PROP_KEYSTORE_PWD, ksp);
			saveOptions();
		}
		Properties systemProperties = System.getProperties();
		// These standard JSSE properties make later HTTPS connections in this JVM check server
		// certificates against the configured keystore.
		systemProperties.put("javax.net.ssl.trustStore", ks); //$NON-NLS-1$
		systemProperties.put("javax.net.ssl.trustStorePassword", ksp); //$NON-NLS-1$
		System.setProperties(systemProperties);  		
	}


	/**
	 * Overwrites the whole options file with the current contents of options, with no header
	 * comment; failures are logged as warnings and not rethrown.
	 */
	public static void saveOptions()
	{
		String path = ReportEnv.homePath + OPT_FILE;
		try {
			if (path != null) {
				FileOutputStream stream = new FileOutputStream(path);
				options.save(stream, null);
				stream.close();
			}
		}
		catch(java.io.FileNotFoundException ex){
			JDebug.WARNING (ex);
		}
		catch (Exception ex) {
			JDebug.WARNING(ex);
		}
	}


    /**
     * Constructs http string from given host and port
     */
	public static String getHttpHost(String host, String port){
		// Stays null when host is null or blank, so callers must handle a null result.
		String url = null;
		
		if (host!=null) {
			String tmp  = host.trim();
			if (tmp.length()!=0) {
				if("true".equals(options.getProperty(OPT_PROP_SOCKET_SSL))){ //$NON-NLS-1$
					url = "https://" + tmp; //$NON-NLS-1$
				} else {
					url = "http://" + tmp; //$NON-NLS-1$
				}
				if (port!=null) {
					url = url + ":" + port.trim(); //$NON-NLS-1$
				}
			}
		}
		return url;
	}
	public static String getUrlEncoding() {
		// Falls back to iso-8859-1 and stores the value back, so the next saveOptions writes the
		// default into the file.
		String encoding = options.getProperty(OPT_PROP_URLENCODING, "iso-8859-1"); //$NON-NLS-1$
		options.setProperty(OPT_PROP_URLENCODING, encoding);
		return encoding;
	}


}
