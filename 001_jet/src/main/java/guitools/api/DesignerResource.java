/*
 * Keeps dialog placement strings in a static table keyed by dialog name and turns them into
 * Rectangles when a dialog asks for its bounds. saveDialogBounds fills the table, and
 * saveHsBoundsToFile writes it as key=value lines to bin/DialogBound.properties under
 * ReportEnv.homePath. The class also forwards help requests and offers a Java version check.
 */
package guitools.api;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.JHelp;

public class DesignerResource extends ReportEnv
{
	public static final String dialogBoundFile = "bin/DialogBound";
	
    public static final String TplExtension = ".tpl";

    public static final String ClxExtension = ".clx";

    public static final String XctExtension = ".xct";

    public static final String TxtExtension = ".txt";

    public static final String RtfExtension = ".rtf";

    public static final String CatXMLExtension = ".cat.xml";

    public static final String ClsXMLExtension = ".cls.xml";

    public static final String configFile = "config.xml";
    public static final String toolbarFile = "toolbarSettings.xml";	
    public static final String templateFile = "template.xml";  
    public static final String TEMP_CFGFILE = "temp_cfg.ini";
    /**
     * Maps a dialog name to its bounds string "x,y,width,height"; getHsBound hands out this same
     * table, so a change made through it is seen by every caller.
     */
    private static Hashtable boundsByName = new Hashtable( 20 );
    private static JRLogger logger = JRLogger.getLogger( DesignerResource.class.getName() );    
    
	/**
	 * Returns null when nothing is stored under the name or the string has fewer than four fields;
	 * a non-numeric field makes parseBounds throw NumberFormatException out of this call.
	 */
	static public Rectangle getDialogBounds( String name )
	{		
		Rectangle	rec = null;
		String boundsStr = (String) boundsByName.get( name );
		rec = parseBounds( boundsStr );	
		return rec;
	}
	
	static public Hashtable getHsBound()
    {
        return boundsByName;
    }
    
    /**
     * The string is stored as given and reaches disk only when saveHsBoundsToFile runs.
     */
    static public void saveDialogBounds( String key, String bounds )
    {
        boundsByName.put( key, bounds );
    }
    
    /**
     * Rewrites the whole file, since FileWriter truncates it, with one key=value line per entry in
     * the table's enumeration order; a failure is only logged, which can leave a partly written
     * file.
     */
    static public void saveHsBoundsToFile()
    {
        File f = null;
        BufferedWriter bufferedWriter = null;
        try
        {
        	    f = new File(ReportEnv.homePath + dialogBoundFile + ".properties");
            
            FileWriter fileWriter = new FileWriter( f );
            fileWriter.flush();
            bufferedWriter = new BufferedWriter( fileWriter );

            for ( Enumeration e = getHsBound().keys(); e.hasMoreElements(); )
            {
            		String key = (String)e.nextElement();         		
                String value = (String) getHsBound().get(key);
                bufferedWriter.write( key + "=" + value );
                bufferedWriter.newLine();
            }

            bufferedWriter.close();
            fileWriter.close();
        }
        catch( Exception ex )
        {
            if ( logger.isErrorEnabled() )
            {
                logger.error( "", ex );
            }            
        }
    }
    
	
	/**
	 * Splits on commas and trims the first four fields, so " 10, 20 ,300,200" gives Rectangle(10,
	 * 20, 300, 200); extra fields are ignored, and fewer than four leave the result null.
	 */
	static private Rectangle  parseBounds( String str )
	{
		Rectangle rList = null;
		if (str != null)
		{
			StringTokenizer stk = new StringTokenizer( str, "," );
			String tkn[] = new String[ stk.countTokens() ];

			int i = 0;
			for ( i = 0; i < tkn.length; i++ )
				tkn[ i ] = stk.nextToken();

			if (i > 3)
			{
				int x = Integer.parseInt( tkn[ 0 ].trim() );
				int y = Integer.parseInt( tkn[ 1 ].trim() );
				int width = Integer.parseInt( tkn[ 2 ].trim() );
				int height = Integer.parseInt( tkn[ 3 ].trim() );
				rList = new Rectangle( x, y, width, height );
			}
			
		}
		return rList;
	}	
	
	static public void helpLink( int helpID )
	{
		JHelp.helpLink( helpID );
	}
	
	/**
	 * Compares the version strings character by character, so "1.8.0_292" and "11.0.2" both count
	 * as at least "1.4.0", while "1.3.1" does not.
	 */
	static public boolean isJDK14()
	{
		String strVersion = System.getProperty("java.version");
		return strVersion.compareTo("1.4.0") >= 0 ;
	}
	
}
