package jet.export.html;

import guitools.toolkit.Unit;

/**
 * Shared constants for the HTML exporters. Several int groups below are indices into the String
 * arrays declared here, so their values and the array order must change together.
 */
public class HtmlConstant
{
    /**
     * HTMLEXP and EXP hold the same suffix, ".html".
     */
    public static final String HTMLEXP = ".html"; //$NON-NLS-1$
    public static final String HTMEXP = ".htm"; //$NON-NLS-1$

    /**
     * TOP, LEFT, BOTTOM and RIGHT index BORDERLINENAME and HtmlBorderName, which both list the
     * sides in that order; BORDERLINECOUNT is the length of those arrays.
     */
    public static final int BORDERLINECOUNT = 4;
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;

    /**
     * These values index the alignments array, so left is 0 and justify is 3.
     */
    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;

    /**
     * FORMAT_DEFAULT and FORMAT_JPEG share the value 0, so code that compares these values cannot
     * tell them apart.
     */
    public static final int FORMAT_DEFAULT = 0;
    public static final int FORMAT_GIF = 4;
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_PNG = 3;   


    /** The suffix of the temporary file */
    public static final String TEMP = ".tmp";  //$NON-NLS-1$
    
    /** The suffix of final html file */
    public static final String EXP = ".html";  //$NON-NLS-1$
    
    /** The suffix of the final cssfile */
    public static final String CSSEXP = ".css";  //$NON-NLS-1$
    
    /** The suffix of the gif file saved on the disk*/
    public static final String GIFEXP = ".gif";  //$NON-NLS-1$
    
    /** The suffix of the jpeg file saved on the disk*/
	public static final String JPEGEXP = ".jpg";  //$NON-NLS-1$
	
	/** The suffix of the data file of chart */
	public static final String DATAEXP = ".dat";  //$NON-NLS-1$
	
    /** The name of the horziontal alignment */
	public static final String[] alignments = {"left", "center", "right", "justify"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        
	/** The name of the border of the object */
	static public final  String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	/** The predefined name of hyperlinks' target */
	public static final String[] LINKTAGET = {"_default", "_customer", "_blank", "_media", "_parent", "_search", "_self", "_top"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	/**
	 * Indices 3 and 4 both yield "dotted".
	 */
	public static final String[] borderStyle={"none","solid","dashed","dotted","dotted","double"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	public static final String[] shapeType={"default","rect","circle","poly"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public static final String IDSEPARATOR = "\n\t";  //$NON-NLS-1$
	public static final String STYLESEPARATOR = " ";  //$NON-NLS-1$
	
	public static final int NOJFONT = -1;	
    public static final int BASEFONTSIZE = 12;
    
    /**
     * These values index BROWSER; BROWSERCOUNT is its length.
     */
    public static final int IE = 0;
    public static final int NETSCAPE = 1;
    public static final int MOZILLA = 2;
    public static final int BROWSERCOUNT = 3;
    public static final String[] BROWSER = {"IE", "Netscape","Mozilla"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    /**
     * These values index OVERFLOW; OVERFLOWCOUNT is its length.
     */
    public static final int VISIBLE = 0;
    public static final int HIDDEN = 1;
    public static final int OVERFLOWCOUNT = 2;
    public static final String[] OVERFLOW = {"VISIBLE", "HIDDEN"}; //$NON-NLS-1$ //$NON-NLS-2$
    
    public static final boolean ISCLIP = true;
    /**
     * Computed once at class load from a quarter inch; the cast drops any fractional pixel.
     */
    public static final int NavigatorBarHeight = Unit.convertInchToPixel(0.25);

    public static final String PageNumID = "pagenum"; //$NON-NLS-1$
    /**
     * This field is not final, so assigning it changes the CSS class written for every navigator
     * bar that follows.
     */
    public static String hyperlinkID = "hyperlink"; //$NON-NLS-1$

    public static final String BORDER_RIGHT = "border-right"; //$NON-NLS-1$
    public static final String BORDER_LEFT = "border-left"; //$NON-NLS-1$
    public static final String BORDER_BOTTOM = "border-bottom"; //$NON-NLS-1$
    public static final String BORDER_TOP = "border-top"; //$NON-NLS-1$
    
    public static final String[] HtmlBorderName = {BORDER_TOP,BORDER_LEFT,BORDER_BOTTOM,BORDER_RIGHT};
    
    /**
     * Unlike ALIGNLEFT, right is 0 here, so these values cannot index alignments directly.
     */
    public static final int H_ALIGN_RIGHT = 0;
    public static final int H_ALIGN_LEFT = 1;
    public static final int H_ALIGN_CENTER = 2;
    public static final int H_ALIGN_JUSTIFY = 3;
 
    public static final int V_ALIGN_TOP = 0;
    public static final int V_ALIGN_CENTER = 1;
    public static final int V_ALIGN_BOTTOM = 2;

    /**
     * The combined codes start at 1, not 0.
     */
    public static final int ALIGN_LEFTTOP = 1;
    public static final int ALIGN_CENTERTOP = 2;
    public static final int ALIGN_RIGHTTOP = 3;
    public static final int ALIGN_LEFTCENTER = 4;
    public static final int ALIGN_CENTERCENTER = 5;
    public static final int ALIGN_RIGHTCENTER = 6;
    public static final int ALIGN_LEFTBOTTOM = 7;
    public static final int ALIGN_CENTERBOTTOM = 8;
    public static final int ALIGN_RIGHTBOTTOM = 9;
    public static final int ALIGN_JUSTIFYTOP = 10;
    public static final int ALIGN_JUSTIFYCENTER = 11;
    public static final int ALIGN_JUSTIFYBOTTOM = 12;    
        
}
