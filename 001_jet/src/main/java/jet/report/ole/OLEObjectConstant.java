package jet.report.ole;

/**
 * File extensions (lowercase, without the dot) that decide which player an OLE object created
 * from a file is embedded with.
 */
public class OLEObjectConstant {

    /** Flash movies. */
    public static final String[] FLASH_SUPPORT_EXTENSION = { "swf" };

    /** Java applets. */
    public static final String[] APPLET_SUPPORT_EXTENSION = { "class" };

    /** RealPlayer media. */
    public static final String[] REAL_SUPPORT_EXTENSION = { "rm", "ra", "ram", "rmvb" };

    /** Windows Media Player media. */
    public static final String[] MEDIA_SUPPORT_EXTENSION = { "avi", "asf", "wmv", "wma", "wav", "mpg", "mpeg", "mp3", "mid", "midi" };
}
