package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabularCell;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;

class ExportToRtfFlow
  extends BaseTool
{
  private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
  private static final int [] SHAPE_TYPES = new int[]{20, 1, 2, 3, 19, 202, 75, 24};
  public static final String [] NEWBORDERWIDTH = {"border-top-width","border-left-width","border-bottom-width","border-right-width"};
  public static final String [] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
  private static final String [] borderLineNames = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
  public static final int phoneWidthTwips = FMB.stringWidth(PHONE) * 20;
  private static final char [] HEX_DIGITS = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
  private static final Hashtable fontSubstitutes = new Hashtable();
  private String bodyFilePath;
  private String encoding;
  private PrintWriter writer;
  private StringBuffer bodyBuffer;
  private StringBuffer fontTableBuffer;
  private StringBuffer colorTableBuffer;
  private Hashtable colorIndexes;
  private Hashtable fontIndexes;
  private int nextFontIndex;
  private int nextColorIndex;
  private int nextShapeId;
  private int nextZOrder;
  private int shapeHeaderFlag;
  private int pageMode;
  private int errorCount, existCount;
  private int topOffset;
  private int ascent =0;
  private BufferedOutputStream output;
  private Stack offsetStack;

  private void appendLineStyle(StringBuffer buffer, int style, int lineWidth, Color color) {
    // A shape with no colour, style 0 or width 0 is marked unlined. The dashing and width entries
    // below are still written for it.
    if(color==null||style==0||lineWidth==0){
      buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
    }else{
      buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(colorValue(color)).append("}}")
            .append("{\\sp{\\sn fLine}{\\sv 1}}");
    }

    switch (style) {
      case 2: buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}"); break;
      case 3: buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}"); break;
      case 4: buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}"); break;
      case 5: buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}"); break;
    }
    //lineWidth
    if(style!=5){
      buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth).append("}}");
    }else{
      //double line
      buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth<<1).append("}}");
    }
  }


  private String shapeRecord(int left, int top, int right, int bottom, Color color, int lineWidth, int lineStyle) {
    StringBuffer buf = new StringBuffer(128);
    buf.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buf.append("\\shpfhdr").append(shapeHeaderFlag);

    // pageMode 1 positions shapes against the page and adds topOffset. Any other mode positions
    // against the margin and subtracts the current ascent.
    if(pageMode==1){
      buf.append("\\shpleft").append(left).append("\\shptop").append(top+topOffset)
        .append("\\shpright").append(right).append("\\shpbottom").append(bottom+topOffset);
      buf.append("\\shpbxmargin\\shpbypage");
    }else{
      buf.append("\\shpleft").append(left).append("\\shptop").append(top-ascent)
        .append("\\shpright").append(right).append("\\shpbottom").append(bottom-ascent)
        ;
      buf.append("\\shpbxmargin\\shpbymargin");
    }

    // shpz and shplid advance on every shape, so each shape gets its own z-order and id for the
    // life of this exporter.
    buf.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
        .append("\\shpz").append(nextZOrder++).append("\\shplid").append(nextShapeId++)
        .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[0]).append("}}");
    if(pageMode==1){
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }else{
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    // Converts the line width to centimetres, then to EMUs at 360000 per centimetre.
    this.appendLineStyle(buf, lineStyle,(int)(Unit.convertUnitToCentimeter(lineWidth)*360000.0),color);

    buf.append("}}}");
    return buf.toString();
  }



   private void writeTextBox(int x, int y, int width, int height, Color bgcolor) {
    StringBuffer buf= new StringBuffer(128);
    buf.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buf.append("\\shpfhdr").append(shapeHeaderFlag);

    if(pageMode==1){
      // Right and bottom are inclusive. A 100-twip-wide box starting at x ends at x+99.
      buf.append("\\shpleft").append(x).append("\\shptop").append(y+topOffset)
        .append("\\shpbottom").append(y+height-1+topOffset)
        .append("\\shpright").append(x+width-1);
      buf.append("\\shpbxmargin\\shpbypage");
    }else{
      buf.append("\\shpleft").append(x).append("\\shptop").append(y-ascent)
        .append("\\shpbottom").append(y+height-1-ascent)
        .append("\\shpright").append(x+width-1)
        
        ;
      buf.append("\\shpbxmargin\\shpbymargin");
    }

    buf.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
        .append("\\shpz").append(nextZOrder++).append("\\shplid").append(nextShapeId++)
        .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
        //color
        .append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bgcolor)).append("}}")
        //fLine=0 means do not draw lines
        .append("{\\sp{\\sn fLine}{\\sv 0}}")
        //fBehindDocument=0 means front
        .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}");

    //posrelh=0 means margin
    if(pageMode==1){
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }else{
      buf .append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    buf.append("}}}").append("\n");
    //output shape definition
    writer.write(buf.toString());
  }

  //Bottom Line only drawn for Section.
  private void writeBottomLine(JRVisiableResult section, int paginatedIndex){
    if(!this.getBooleanProperty(section, "ShowBottomLine")) return;
    Offset offset = (Offset)offsetStack.peek();
    int x = pixelsToTwips(section.getX()+offset.dx);
    int y = pixelsToTwips(this.getY(section, paginatedIndex)+offset.dy);
    int width = pixelsToTwips(section.getWidth());
    int height =  pixelsToTwips(section.getHeight());

    // The bottom line is drawn at y+height, on the section's lower edge, with width 98 and style
    // 1, whatever the cell border settings are.
    writer.write(shapeRecord(x, y+height, x+width, y+height, Color.black, 98,1));
  }

    private void writeCellBorders(JRVisiableResult object, int paginatedIndex) {
    Offset offset = (Offset)offsetStack.peek();
    int x = pixelsToTwips(object.getX()+offset.dx);
    int y = pixelsToTwips(this.getY(object,paginatedIndex)+offset.dy);
    int width = pixelsToTwips(object.getWidth());
    int height = pixelsToTwips(object.getHeight());

    int lineStyles[] = new int[4];
    int lineWidths[] = new int[4];
    Color lineColors[] = new Color[4];

    // Reads the shared BorderWidth and BorderColor first. If CCUtil throws NullPointerException,
    // it falls back to the per-side border-*-width and border-*-color names, with the style
    // limited to 0..5.
    try {
      for(int i=4;--i>=0;){
        lineStyles[i] = CCUtil.getIntPropertyByName(object,borderLineNames[i]);
        lineWidths[i] = CCUtil.getIntPropertyByName(object,"BorderWidth");
        lineColors[i] = CCUtil.getColorPropertyByName(object,"BorderColor");
      }
    } catch (NullPointerException ec){
      for (int i = 4; --i >= 0; ) {
        lineStyles[i] = normalizeBorderStyle(CCUtil.getIntPropertyByName(object,borderLineNames[i]));
        lineWidths[i] = CCUtil.getIntPropertyByName(object, NEWBORDERWIDTH[i]);
        lineColors[i] = CCUtil.getColorPropertyByName(object, NEWBORDERCOLOR[i]);
      }
    }

    StringBuffer buf = new StringBuffer(256);
    //top line
    if (lineStyles[0] != 0 && lineWidths[0]!=0) {
      // The line is moved inward by half its width, so the stroke stays inside the cell box. A
      // 40-twip border sits 20 twips in from the edge.
      int delta = Unit.convertUnitToPixel(lineWidths[0], 1440) / 2;
      buf.append(shapeRecord(x, y + delta, x + width, y + delta, lineColors[0], lineWidths[0],lineStyles[0]));
    }

    //left line
    if (lineStyles[1] != 0 && lineWidths[1]!=0) {
      int delta = Unit.convertUnitToPixel(lineWidths[1], 1440) / 2;
      buf.append(shapeRecord(x + delta, y, x + delta, y + height, lineColors[1], lineWidths[1],lineStyles[1]));
    }

    // For a section showing a bottom line, writeBottomLine writes straight to the writer. That
    // line therefore comes before the top, left and right lines gathered in buf.
    if(object instanceof DSSection&&CCUtil.getBooleanPropertyByName(object, "ShowBottomLine")){
      writeBottomLine(object, paginatedIndex);
    }else{
    //bottom line
      if (lineStyles[2] != 0 && lineWidths[2]!=0) {
        int delta = Unit.convertUnitToPixel(lineWidths[2], 1440) / 2;
        buf.append(shapeRecord(x, y + height - delta, x + width, y + height - delta, lineColors[2], lineWidths[2],lineStyles[2]));
      }
    }

    //right line
    if (lineStyles[3] != 0 && lineWidths[3]!=0) {
      int delta = Unit.convertUnitToPixel(lineWidths[3], 1440) / 2;
      buf.append(shapeRecord(x + width - delta, y, x + width - delta, y + height, lineColors[3], lineWidths[3],lineStyles[3]));
    }

    buf.append("\n");
    //output line definitions
    writer.write(buf.toString());
  }



   private int normalizeBorderStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }
        // Styles outside 0..5 become 0, which means no border line is drawn.
        return 0;
    }

  /**
     * Converts a font size to RTF half-points.
     */
    private int scaleFontRender(int size) {
        // convertUnitToPixel at 72 per inch gives points, and doubling gives half-points. For
        // example, 12 points gives 24.
        return Unit.convertUnitToPixel(size, 72) * 2;
    }

    private int fontSizePixels(DSField field){
      int size = getIntProperty(field, "FontSize");
      // Uses 72 units per inch, the same scale as scaleFontRender, but without doubling.
      return  Unit.convertUnitToPixel(size, 72);
    }

    /** Returns the TrueType style of the font, or -1 if it is not a TrueType font. */
    private int trueTypeStyle(String fontname) {
        if (FontSets.isTrueType(fontname))
            return FontSets.getTrueTypeFontStyle(fontname);
        return -1;
    }


    private String registerFont(String fontname) {
      // A missing or empty substitute falls back to the locale name of FontSets' font for this
      // name.
      String str= fontSubstitutes.get(fontname) == null ? "": (String)fontSubstitutes.get(fontname);
      if(str.length()==0) {
          str = FontSets.getFont(fontname,0,16).getFontName(Locale.getDefault());
      }

      // Each resolved name enters the font table once. The method returns the name, not the index.
      if(fontIndexes.get(str)==null){
      fontIndexes.put(str, new Integer(nextFontIndex));
     fontTableBuffer.append("{\\f").append(nextFontIndex++).append("\\froman")
                    .append("\\charset0").append("\\fprq1 ").append(str).append(";}");
      }
      return str;
    }

    private int registerColor(Color color) {
      // A null colour gets no table entry and returns -1.
      if(color==null) return -1;

      if(colorIndexes.get(color)==null){
        // Indexes follow insertion order. A repeated colour reuses its first index and adds
        // nothing to the colour table.
        colorIndexes.put(color,new Integer(nextColorIndex));

        colorTableBuffer.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue")
          .append(color.getBlue()).append(";");
        nextColorIndex++;
        return nextColorIndex-1;


      }
      return ((Integer)colorIndexes.get(color)).intValue();
    }

  	/**
  	 * Packs the colour as blue<<16 + green<<8 + red, red in the low byte, for shape property
  	 * values. Pure red gives 255 and pure blue 16711680. A null colour is written as white,
  	 * 16777215.
  	 */
  	private String colorValue(Color color) {
    	if(color==null) color=Color.white;
    	return Integer.toString((color.getBlue() << 16) + (color.getGreen() << 8) + color.getRed());
    }

     private static FontMetrics fontMetrics(Font f) {
    return toolkit.getFontMetrics(f);
   }


   /**
     * Blocks until the image has been fully loaded.
     */
    private void waitForImage(Image image) {
        // MediaTracker needs a component, so an unattached Container serves. If interrupted, the
        // method logs and returns before the image may be fully loaded.
        MediaTracker mt = new MediaTracker(new Container());
        if (image != null) {
            mt.addImage(image,0);
            try{
                mt.waitForID(0);
            }catch(InterruptedException ex){
                if(JRLog.isError(2))
                  JRLog.error(2,2403006, ex);
            }
        }
    }

    private int getDisplayType(JRVisiableResult result) {
      Propertiable p = result.getPropertyByName("display");
      if(p!=null)
        return ((Number)p.getObject()).intValue();
      else return 0;
  }

  private int getFloatType(JRVisiableResult result) {
    Propertiable p = result.getPropertyByName("float");
    if (p != null) {
      return ((Number)p.getObject()).intValue();
    } else {
      return 0;
    }
  }

  private int getPositionType(JRVisiableResult result) {
    Propertiable p = result.getPropertyByName("position");
    if (p != null) {
      return ((Number)p.getObject()).intValue();
    } else {
      // The default 2 differs from the default 0 used for float and display.
      return 2;
    }
  }


  /**
   * Returns the layout type used to place the object in the RTF flow.
   */
  private int getTabType(JRVisiableResult result) {
    boolean isHyperlink = false;
    int objType = result.getObjectType();
    if(result instanceof DSSection){
      if(objType==514||objType==517)
        return 1;

      if(objType==2562&&this.getBooleanProperty(result, "ToBottom")
        )return 1;
    }

    // Bit 0x100 marks an object that returns 1 unless its parent is a paragraph, table cell or
    // tabular cell.
    if ((objType & 0x100) == 256) {
      Containable c = result.getParent();
      isHyperlink = !(c instanceof DSParagraph || c instanceof DSTableCell|| c instanceof DSTabularCell);
    }

    if (isHyperlink) {
      return 1;
    }

    // existCount and errorCount override every property-based rule below, but not the section and
    // hyperlink rules above.
    if (existCount > 0) {
      return 3;
    }
    if (errorCount > 0) {
      return 1;
    }

    // A missing "position" property counts as 2, so objects without it return 1 here. The float
    // and display checks below are reached only when position is set to something other than 2.
    boolean posAbsolute = getPositionType(result) == 2;
    boolean posPercent = getFloatType(result) != 2;
    int display = getDisplayType(result);
    boolean instanceVisible = display == 1;
    boolean instanceHidden = display == 0;

    if (posAbsolute) {
      return 1;
    }
    if (posPercent) {
      return 2;
    }
    if (instanceVisible) {
      return 3;
    }
    if (instanceHidden) {
      return 0;
    }

    return 1;
  }

    private void appendUnderline(StringBuffer buffer, int type) {
    String type2String;
    switch(type){
      case 1: type2String="\\ul";break;
      case 2: type2String="\\uldb";break;
      case 3: type2String="\\ulth";break;
      case 4: type2String="\\uld";break;
      case 5: type2String="\\ulthd";break;
      case 6: type2String="\\uldash";break;
      case 7: type2String="\\ulthdash";break;
      case 8: type2String="\\ulldash";break;
      case 9: type2String="\\ulthldash";break;
      case 10:type2String="\\uldashd";break;
      case 11:type2String="\\ulthdashd";break;
      case 12:type2String="\\uldashdd";break;
      case 13:type2String="\\ulthdashdd";break;
      case 14:type2String="\\ulwave";break;
      case 15:type2String="\\ulhwave";break;
      case 16:type2String="\\ululdbwave";break;
      default: type2String="\\ul";
    }
    buffer.append(type2String);
  }


  private String hexEncode(byte[] bts){
    StringBuffer sb = new StringBuffer();
    if(bts!=null){
      for(int i=0;i<bts.length;i++){
        // Masking with 0x0F undoes byte sign extension, so byte -1 gives "ff". A null array gives
        // an empty string.
        sb.append(HEX_DIGITS[(bts[i]>>4)&0x000F]).append(HEX_DIGITS[bts[i]&0x000F]);
      }
    }
    return sb.toString();
  }

  private String truncateToWidth(String word, Font font, FontRenderContext frc ,byte widthPolicy,int maxWidth) {
    //Measure word
    int width = measureWidth(font, frc, word);
    if(width>maxWidth){
      int trimRight = 0, trimLeft = 0, trim = 1;
      switch(widthPolicy){
        case 0:trimRight = 1;break;
        case 2:trimLeft = 1;break;
        case 3:trimLeft = 1;trimRight=1;break;
      }

      // Policies 0 and 3 drop characters from the end. Policy 2 alternates, end first, then start.
      // Any other policy drops from the start. Width is reduced by single-character widths, so it
      // is an estimate of the shortened string's width.
      while(width>maxWidth){
        if(!(trimRight!=0||(trimLeft!=0&&trim!=0))){
          // Trimming from the start keeps at least one character. Trimming from the end may go
          // down to an empty string.
          if(word.length()==1) break;
          else {
            width -= measureWidth(font, frc, String.valueOf(word.charAt(0)));
            word = word.substring(1);
          }
        }else{
          int len =  word.length()-1;
          if(word.length()==0) break;
          width -= measureWidth(font, frc, String.valueOf(word.charAt(len)));
          word = word.substring(0,len);
        }
        trim = trim==0?1:0;
      }
    }
    return word;
  }

   private int measureWidth(Font font, FontRenderContext frc, String word){
    Rectangle2D rect = font.getStringBounds(word,frc);
    return (int)Math.round(rect.getWidth());
  }

  private void flushBodyFile() throws IOException {
    File bodyFile = new File(bodyFilePath);
    RandomAccessFile raFile = new RandomAccessFile(bodyFile,"r");
    // The bodyBuffer text, encoded with the configured encoding, is written before the body file's
    // bytes. The file is copied in 5 KB chunks and deleted after copying.
    output.write(bodyBuffer.toString().getBytes(encoding));
    int len;
    byte[] buf = new byte[5*1024];
    while((len=raFile.read(buf))!=-1){
      output.write(buf,0,len);
    }
    raFile.close();
    bodyFile.delete();
  }

}
