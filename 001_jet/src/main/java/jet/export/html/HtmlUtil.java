package jet.export.html;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.image.encoder.ImageFrameGrabber;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageGrabber;
import jet.ie.ChartProTextConverter;
import jet.util.FontSets;

public class HtmlUtil {

  /**
   * Escaping the output string before appending it to the buffer.
   *
   * @param str input string
   * @return string containing the escaped contents of the input
   */
     public static String HTMLEncode( String str )
    {
      StringBuffer buffer = new StringBuffer();

      HTMLEncode(str, buffer);

      return buffer.toString();
  }
    /**
     * Characters not allowed in Windows file names become '-', e.g. "a/b:c" gives "a-b-c".
     */
    public static String escapeFileName(String str){
        int n=str.length();
        char c = '-';
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<n;i++){
            char cc = str.charAt(i);
            switch(cc){
            case '\\':
            case '/':
            case ':':
            case '*':
            case '?':
            case '"':
            case '<':
            case '>':
            case '|':
                sb.append(c);
                break;
            default:
                sb.append(cc);
            }
        }
        return sb.toString();
    }
  /**
   * Escaping the output string before appending it to the buffer.
   *
   * @param str input string
   * @param sb output which will contain the escaped result
   */
     public static void HTMLEncode(String str, StringBuffer sb )
  {
    if( str == null )
      return;

    for( int i=0; i<str.length(); i++ )
    {
      char c = str.charAt(i);
      switch( c )
      {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        case ' ':
          sb.append("&nbsp;");
          break;
       case '\251':
          sb.append("&copy;");
          break;
        case '\256':
          sb.append("&reg;");
          break;
        default:
          sb.append(c);
          break;
      }
    }
  }

  /**
   * get file name from filepath string.
   *
   * @param path  file path
   * @return File Name
   */
  public static String getFilename( String path )
 {
   File f=new File(path);
   return f.getName();
 }

 public static String getFilePath( String path )
 {
   // Assumes the name occurs in the path; lastIndexOf returns -1 otherwise and substring throws.
   return path.substring(0, path.lastIndexOf(getFilename(path)) );
 }

 /**
   * get file name header from filepath string.
   *
   * @param path
   * @return File Name header
   */
  public static String getFilenameHead( String path )
 {
   String head = HtmlUtil.getFilename(path);
   int pos = head.lastIndexOf('.');
   // A name without a dot or starting with one, such as ".htm", is returned whole.
   if( pos == -1 || pos== 0)
     return head;

   String ext = head.substring(pos).toLowerCase();
   if(ext.equals(".htm") || ext.equals(".html")){
       head = head.substring(0,pos);
   }
      return head;
 }

  /**
   * The alias cache is keyed by the lower-cased name on lookup but filled with the name as given,
   * so mixed-case names are resolved again on each call. A null name throws NullPointerException.
   */
  public static String getFontName( String fontName )
    {
      String name = (String)fontAliases.get( fontName.toLowerCase() );

      if( name == null || name.length() == 0 )
      {
        Font font = FontSets.getFont(fontName, Font.PLAIN, 16);
        name = font.getFontName(Locale.ENGLISH);
        fontAliases.put( fontName, name );
      }

      return name;
    }

    public static String getColorString( Color c )
    {
      if( c == null )
        return null;

      // getRGB puts alpha in the top byte; dropping the first two hex digits leaves RRGGBB, e.g.
      // opaque red ff0000. Setting the alpha byte to ff ensures the hex string has eight digits.
      return Integer.toHexString(c.getRGB() | 0xFF000000 ).substring(2);
    }

    public static String getHtmlBgColorTags( Color bgcolor )
    {
      if( bgcolor != null )
        return new String( "background-color:#" + //$NON-NLS-1$
                           getColorString(bgcolor) + ";" );//$NON-NLS-1$

      return "";
    }

    public static String getHtmlFileNameHeader( File inFile )
    {
      String bname = inFile.getName();
      int blen = bname.length();
      // With no dot the whole name is compared as the extension and never matches.
      String bend =bname.substring(bname.lastIndexOf('.') == -1?0:bname.lastIndexOf('.'),blen );

      if( bend.equalsIgnoreCase( ".html" ) || bend.equalsIgnoreCase( ".htm" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        return bname.substring( 0, bname.lastIndexOf('.') );
      else
        return bname;
    }

    /**
   * Creates the applet codes for the Chart which will be rendered on the end user machine
   *
   * @param tblIdx chart values
   * @param x left position
   * @param y top position
   * @param w width info
   * @param h height info
   * @param urlPrefix drilldown prefix, may be null
   * @param alttxt alternative text
   * @return the complete applet codes
   */
  public static String
                                                getAppletChartHtmlCodes(Map tblIdx,
                                                                        int x, int y, int w, int h, String urlPrefix, String alttxt ) throws IOException
  {
    StringBuffer sb = new StringBuffer(1024);

    sb.append( "<applet " +
				   "alt=\"" + encodeAttribute(alttxt) + "\" "+ //$NON-NLS-1$
               "code=\"jet.viewerchart1.appletChart.class\" " + //$NON-NLS-1$
               "archive=\"chart.jar\" " + //$NON-NLS-1$
               "style=\"position:absolute;" + //$NON-NLS-1$
               "left:" + x + //$NON-NLS-1$
               "px" +//$NON-NLS-1$
               ";top:" + y + "px" +//$NON-NLS-1$ //$NON-NLS-2$
               ";width:" + w + "px;" + //$NON-NLS-1$ //$NON-NLS-2$
               " height:" + h + "px;" + //$NON-NLS-1$ //$NON-NLS-2$
               "\" " + //$NON-NLS-1$
               "width=\"" + w + "px\" " + //$NON-NLS-1$ //$NON-NLS-2$
               "height=\"" + h + "px\" " + //$NON-NLS-1$ //$NON-NLS-2$
               ">" );//$NON-NLS-1$

    if(urlPrefix!=null){
        sb.append("<param name=\"DrilldownPrefix\" value=\"").append(encodeAttribute(urlPrefix)).append("\" />");//$NON-NLS-1$ //$NON-NLS-2$
    }
    sb.append("\t\t<param name=\"chartValue\" value=\"") //$NON-NLS-1$
        .append( convertChartText(tblIdx) )
        .append( "\" />\n" ); //$NON-NLS-1$
        sb.append( "\t\t\tNo Java 2 SDK, Standard Edition v 1.3 support for APPLET!!\r\n" )//$NON-NLS-1$
        .append( "\t</applet>\n" ); //$NON-NLS-1$


    return sb.toString();
  }

  private static String encodeAttribute( String str )
  {
    if( str == null )
      return null;
    StringBuffer sb = new StringBuffer(str.length());
    for( int i=0; i<str.length(); i++ )
    {
      char c = str.charAt(i);
      switch( c )
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String convertChartText( Map tblIdx ) throws IOException
  {
  //convert chart object to an uncompressed string
    ChartProTextConverter conv = new ChartProTextConverter( tblIdx );
    conv.ziped( false );
    return conv.convert();
  }

  final static Map fontAliases = new HashMap();
  static{

    fontAliases.put( "default",         "Arial"       ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "dialog",          "Arial"       ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "sansserif",       "Arial"       ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "serif",           "'Times New Roman'");//$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "helvetica", "sansserif" ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "timesroman", "serif" ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "courier", "'Courier New'" ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "dialoginput", "'Courier New'" ); //$NON-NLS-1$ //$NON-NLS-2$
    fontAliases.put( "zapfdingbats", "WingDings" ); //$NON-NLS-1$ //$NON-NLS-2$
  }
  /**
   * Returns -1 for fonts that are not TrueType, which getRealFontStyle uses to fall back to the
   * Bold and Italic properties.
   */
  public static int getFontStyle( String fontName )
  {
      if ( FontSets.isTrueType( fontName ) )
      {
          return FontSets.getTrueTypeFontStyle( fontName );
      }
      else
          return -1;
  }
  public int getRealFontStyle( JRObjectResult jri, String fontName )
  {
      int idx = getFontStyle( fontName );
      int fStyle =0;
      if  ( idx != -1 ){
          if ((idx & Font.BOLD) == Font.BOLD) {
            fStyle |= Font.BOLD;
          }
          if ( ( idx & Font.ITALIC ) == Font.ITALIC ) {
            fStyle |= Font.ITALIC;
          }
      }else{
          if (CCUtil.getBooleanPropertyByName(jri, "Bold")){
            fStyle |= Font.BOLD;
          }
          if (CCUtil.getBooleanPropertyByName(jri, "Italic")){
            fStyle |= Font.ITALIC;
          }
      }
      return fStyle;
  }

  /**
   * save image to file, if is null return null.
   *
   * @param code what format to use. 0-jpg, 3-png, 4-gif, any other code lets the format be chosen from the image
   * @return the file name. null if not saved.
   * @throws IOException
   */
     static String saveImage( String basename, Image image, int code ) throws IOException
  {
    if(image == null)
      return null;

    String ext = null;
    ImageEncoder encoder = new ImageEncoder();
    byte[] bs = null;
    if( code == 3 || code == 4 || code == 0 )
    {
      //safe image
    }
    else
    {
      code = chooseImageFormat( image );
    }

    switch( code )
    {
      case 4:
        bs = encoder.renderImageToGif( image );
        ext = ".gif"; //$NON-NLS-1$
        break;
      case 3:
        bs = encoder.renderImageToPNG( image );
        ext = ".png"; //$NON-NLS-1$
        break;
      default:
        bs = encoder.renderImageToJpeg( image );
        ext = ".jpg"; //$NON-NLS-1$
    }

    basename = basename+ext;
    BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( basename ) );

    try
    {
      out.write( bs );
    }
    catch( IOException ex )
    {
      throw ex;
    }
    finally
    {
      out.close();
    }
    return basename;
  }

  /**
   * Choose which format best to save the image.
   *
   * @param image
   * @return 0 for jpg, 3 for png or 4 for gif.
   */
     static int chooseImageFormat(Image image)
  {
    Vector imageFrames = new Vector();
    ImageFrameGrabber frameGrabber = new ImageFrameGrabber();

    if ( !frameGrabber.startGrab( image, imageFrames ) )
      return 0;
    // largest pixel size over all frames
    int maxPixelSize = 0;
    for (int i = 0; i < imageFrames.size(); i++)
    {
        int colorModelPixelSize = ( (ImageFrame) imageFrames.elementAt( i ) ).model.getPixelSize();
        maxPixelSize = Math.max( colorModelPixelSize, maxPixelSize );
    }
    ImageGrabber imageGrapper = new ImageGrabber(image);
    if(maxPixelSize > 8 && imageGrapper.hasAlpha()){
        return 3;
    }else if(maxPixelSize > 8 && imageFrames.size() == 1){
        return 0;
    }else{
        return 4;
    }
  }

  /**
   * Runs between delimiters are URL-encoded as UTF-8 while the delimiters themselves stay literal,
   * e.g. "a b/c" gives "a b/c" with only "a", "b" and "c" encoded. The final run is appended
   * unencoded.
   */
  static String urlEncode(String fname) throws UnsupportedEncodingException{
      StringBuffer sb = new StringBuffer();
      StringBuffer sb1 = new StringBuffer();
      int len = fname.length();
      for(int i=0;i<len;i++){
        char c = fname.charAt(i);
        switch(c){
            case '?':
            case ':':
            case '=':
            case '&':
            case ';':
            case ',':
            case '/':
            case '\'':
            case '"':
            case '<':
            case '>':
            case '(':
            case ')':
            case '{':
            case '}':
            case ' ':

                sb.append(URLEncoder.encode(sb1.toString(), "utf-8"));
                sb.append(c);
                sb1 = new StringBuffer();
                break;
                default:
                sb1.append(c);
        }
      }
      sb.append(sb1);

      return sb.toString();
  }

    static void copyResourceToFile(String resname,String file) throws IOException{
        // A missing resource gives a null stream and the read fails with NullPointerException. The
        // lock is on a new local object, so it never excludes other callers.
        BufferedInputStream bufis = new BufferedInputStream(ClassLoader.getSystemResourceAsStream(resname));
        synchronized(bufis){
            BufferedOutputStream bufos = new BufferedOutputStream( new FileOutputStream( file ) );
            try
            {
              copySrc2Dex(bufis,bufos);
            }
            catch( IOException ex )
            {
              throw ex;
            }
            finally
            {
                bufis.close();
                bufos.close();
            }
        }

    }
    protected static void copySrc2Dex(BufferedInputStream bufis,BufferedOutputStream bufos) throws IOException{
        int size;
        byte[] buffer = new byte[10240];
        while((size=bufis.read(buffer))!=-1){
                bufos.write(buffer,0,size);
        }
    }

}
