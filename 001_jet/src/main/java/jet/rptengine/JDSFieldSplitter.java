package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.render.RenderUtil;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * Splits a text field's content into parts across pages.
 */
class JDSFieldSplitter implements PainterConstants
{
  /// source which need split
  DSField source;
  /// lines the whole text box content splitted into
  private Vector lines;
  /// font of the field
  private Font 	 font;
  /// alignment value as returned by RenderUtil.parseAlignment
  private int    alignment;
  /// top pad value deciding the text start position
  private int    topPad;
  /// bottom pad value deciding the text layout position
  private int    bottomPad;
  
  /**
   * When true, line height comes from the measured height of "j" and no leading is subtracted,
   * instead of using the font metrics.
   */
  private boolean highPrecision = false;
  
  JDSFieldSplitter( DSField source, Vector lines, Font font, int alignment, int topPad, int bottomPad )
  {
    this.source = source;
    this.lines = lines;
    this.font = font;
    this.alignment = alignment;
    this.topPad = topPad;
    this.bottomPad = bottomPad;
  }
  
  /**
   * Create splitter for the source field.
   * The splitter lays out the text lines of the field when it is created.
   * The source field is never modified.<br>
   */
  static JDSFieldSplitter  create( DSField source ) 
  {  
    int fontStyle = 0;
    if( source.getTemplate().getBold( source ) )
    {
      fontStyle |= Font.BOLD;
    }      
    if( source.getTemplate().getItalic( source ) )
    {
      fontStyle |= Font.ITALIC;
    }
    int fontHeight = source.getTemplate().getFontSize( source );      
    Font font = FontSets.getFont( source.getTemplate().getFontFace( source ), fontStyle, Unit.convertUnitToPixel( fontHeight ) ); 
    
    final int SHADOW_OFFSET = 3;  
    int borderWidth = Unit.convertUnitToPixel( source.getTemplate().getBorderWidth( source ) );
    int topLine = source.getTemplate().getTopLine( source );
    int bottomLine = source.getTemplate().getBottomLine( source );
    int leftLine = source.getTemplate().getLeftLine( source );
    int rightLine = source.getTemplate().getRightLine( source );
    // Border and shadow sizes are in pixels; they narrow the width the text is laid out in and
    // become the top and bottom pads.
    int paintTop = 0, paintBottom = 0;
    int paintWidth = 0;
    // line type 5 takes three border widths
    if( leftLine != 0 )
    {
      // Line type 5 takes three border widths, any other non-zero type takes one.
      paintWidth += borderWidth * ( leftLine == 5 ? 3 : 1);
    }
    if( rightLine != 0 )
    {
      paintWidth += borderWidth * (rightLine == 5 ? 3 : 1);
    }
    if( topLine != 0 )
    {
      paintTop += borderWidth * (topLine == 5 ? 3 : 1);
    }
    if( bottomLine != 0 )
    {
      paintBottom += borderWidth * ( bottomLine == 5 ? 3 : 1);
    }
    if( source.getTemplate().getShadow( source ) )
    {              
      paintWidth += SHADOW_OFFSET;
      paintBottom += SHADOW_OFFSET;
    }
    
    Vector lines = new Vector();
    Rectangle rec = source.getUnitBounds();
    Unit.convertUnitToPixel( rec );
    int paintFontHeight = Unit.convertPixelToUnit( font.getSize() );
    int paintFontWidth = rec.width;
    // If the pixel font rounds to a smaller size than requested, the layout width shrinks by the
    // same ratio so lines wrap where the requested size would; for example 100 wide, size 10
    // rounded to 9 gives 90.
    if( paintFontHeight < fontHeight )
    {
      paintFontWidth = paintFontWidth * paintFontHeight / fontHeight;
    }            
    
    /// assemble text which need to be drawed
    if( source.getObjectType() == 260 
        && source.getTemplate().getFieldType( source ) == 14 )
    {
      // Object type 260 with field type 14 also breaks lines at commas.
      Painter.layoutText( lines, source.getText(), paintFontWidth - paintWidth, 
                          font, ',' );
    }
    else
    {
      Painter.layoutText( lines, source.getText(), paintFontWidth - paintWidth, font ); 
    }
          
    int paintAlignment = RenderUtil.parseAlignment( 
      ( ( JetEnumeration ) source.getPropertyByName( "HorizontalAlignment" ) ).intValue(),
      ( ( JetEnumeration ) source.getPropertyByName( "VerticalAlignment" ) ).intValue() );
    
    return new JDSFieldSplitter( source, lines, font, paintAlignment, paintTop, paintBottom );  
  }
  
  /**
   * Split field, the spiltting is done according to the content of the field,
   * such as the alignment of the text.<br>
   * @param startY start y position in udds, the given value is the position of the 
   * last component, so the position for this part should >= startY
   * @param availHeight available height in udds
   * @param endAtCurrentPage true: the split state is not recorded.<br>
   */
  public DSField split( int startY, int availHeight, boolean endAtCurrentPage )
  {    
    DSField part = null;
    int startLine = 0;
    // Height of one text line in udds, used to decide whether even one line fits.
    int lh = Unit.convertPixelToUnit( TextBreaker.getDefaultToolkit().getFontMetrics( font ).getHeight() ); 
    // Kept before layoutLines runs, because that call overwrites lastEndLine when the split is
    // recorded.
    int preEndLine = lastEndLine;
    
    switch ( source.getObjectType() ) 
    {
      case 257:
      { 
        part = new JDSField();
        break;
      } 
      case 258:
      {
        part = new JDSDBField();
        break;
      }
      case 260:
      { 
        part = new JDSSystemField( ( ( DSSystemField )source ).getValue() );
        break;
      }
      case 261:
      { 
        part = new JDSParameterField();
        ( ( DSParameterField )part ).setValue( (DbValue) ( ( DSParameterField ) source ).getValue().clone() );
        break;
      }      
      default:
        break;
    }        
    // Parts copy locale, time zone, template, stretch height and link from the source, so each
    // page's part renders like the source.
    part.setLocale( source.getLocale() );
    part.setTimeZone( source.getTimeZone() );
    part.setTemplate( source.getTemplate() );
    part.setStretchHeight( source.getStretchHeight() );
    part.setStartYPos( startY );  
    part.setLink( source.getLinkComm(), source.getLinkPage(), source.getLinkCondition() );
    int[] res = layoutLines( lines, font, alignment, topPad, bottomPad,
                             Unit.convertUnitToPixel( startY ), 
                             Unit.convertUnitToPixel( source.getHeight() ),
                             Unit.convertUnitToPixel( availHeight ), 
                             endAtCurrentPage );
    int[][] lineBreaks = source.getLineBreakPos();
    if( lineBreaks == null )
    {
      // no line break string generated 
      lineBreaks = new int[1][2];
      lineBreaks[ 0 ][ 0 ] = 0;
      lineBreaks[ 0 ][ 1 ] = Painter.adjustString( source.toString() ).length();
    }        
    // With a single line, a top-aligned field whose first page is no taller than one line gets an
    // empty range (end 0), and lastEndLine 2 marks that the next call prints the whole line and
    // clears the mark.
    if( lineBreaks.length == 1 )
    {
      int[][] temp = new int[1][2];
      temp[ 0 ][ 0 ] = lineBreaks[ 0 ][ 0 ];
      temp[ 0 ][ 1 ] = 0;
      boolean isBottomStyle = ( alignment == 7 || alignment == 8 ||
        alignment == 9 || alignment == 12 );      
      if( preEndLine == -1 )
      {
        // there is no split yet: if the line does not fit, this part prints nothing
        if( !isBottomStyle && availHeight <= lh ) 
        {
          lineBreaks = temp;
          if( !endAtCurrentPage )
            lastEndLine = 2; 
        }
      }
      else if( preEndLine == 2 ) 
      {
        lastEndLine = -1;        
      }
      else
      {
        lineBreaks = temp;
      }      
    }
    else
    {
      // When the previous part ended on the last line, that line's end is set to 0 in a copy,
      // leaving the source's array untouched.
      if ( preEndLine == lineBreaks.length - 1 ) 
      { 
        // the end line is the last line of the broken lines, so it is emptied in a copy
        int[][] temp = new int[ lineBreaks.length ][ 2 ]; 
        for ( int i = 0; i < temp.length; i++ ) 
        {
          temp[ i ][ 0 ] = lineBreaks[ i ][ 0 ];
          temp[ i ][ 1 ] = lineBreaks[ i ][ 1 ];
        }
        lineBreaks = temp;
        lineBreaks[ preEndLine ][ 1 ] = 0;
      }    
    }

    part.setHeight( Unit.convertPixelToUnit( res[ 0 ] ) );
    part.setWidth( source.getWidth() );
    part.setLineBreakPos( lineBreaks );
    startLine = res[ 1 ];
    // A non-negative end line means lines were placed, so this part starts after the previous end;
    // the start is capped at the last break index.
    if( res[ 2 ] >= 0 ) 
    {
      startLine++;
    }  
    if ( startLine >= lineBreaks.length ) 
    {
      startLine = lineBreaks.length - 1;
    }
    part.setStartLine( startLine ); 
    part.setEndLine( res[ 2 ] );
    if( source.getObjectType() == 258 
        && ( ( DSDBField ) source ).isCanBeSaveDbValue() )  
    {
      ( ( DSDBField ) part ).setCanBeSaveDbValue( true );
      ( ( DSDBField ) part ).setValue( ( ( DSDBField ) source ).getValue() );
    }    
    part.setTemplateIndex( ( short ) ( ( JRObjectTemplate ) source.getTemplate() ).getTemplateIndex() );
    return( part );    
  }
  
  /**
   * to describe whether it has been split or not.
   */
  private int lastEndLine = -1;
  /**
   * Get layout results.
   * 
   * @param lines Layouted lines.
   * @param font Font used to draw the text.
   * @param alignment Alignment of the text.
   * @param topPad Top pad used to calculate the paint start y position.
   * @param bottomPad Bottom pad added after the last line.
   * @param startYPos Start y position of this part in pixels.
   * @param sourceHeight Height of the source field in pixels.
   * @param availHeight Available height in pixels.
   * @param exactSplit true: the split state is not recorded.
   * @return A int array as below:
   *              - height of the part
   *              - previous end line
   *              - end line of the printed lines
   */
  private int[] layoutLines( Vector lines, Font font, int alignment, int topPad, int bottomPad,
                             int startYPos, int sourceHeight, int availHeight, boolean exactSplit )
  {
    int size = lines.size();
    int[] res = { 0, -1, -1 };
    // True when an earlier part already placed lines, so the count and height are measured from
    // the previous end line.
    boolean needAppend = ( lastEndLine < 0 ) ? false : true ;
    
    /// get start y
    float maxTextHgt = 0;
    int ascent = 0, leading = 0, paintTextHeight = 0;
    if( highPrecision )
    {
      maxTextHgt = TextBreaker.charsHeight( "j", font, highPrecision );          
      paintTextHeight = ( int ) ( size * maxTextHgt );
    }
    else
    {
      FontMetrics metrics = ( font instanceof JFont ) ? 
        ((JFont)font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font );
      ascent = metrics.getMaxAscent();
      leading = metrics.getLeading();             
      maxTextHgt = metrics.getHeight();          
      paintTextHeight = ( int ) ( size * maxTextHgt - leading );
    }
    
    // judge start y
    int y = topPad;
    int splitRemind = 0;
    // Alignment groups 1/2/3/10, 4/5/6/11 and 7/8/9/12 put the spare height below, split around,
    // or above the text; splitRemind is the spare space to add after the last line.
    switch ( alignment ) 
    {
      case 1:
      case 2:
      case 3:
      case 10: 
      {
        splitRemind = Math.max( 0, ( sourceHeight - topPad - bottomPad - paintTextHeight ) );
        break;
      }
      case 4:
      case 5:
      case 6:
      case 11:
      { 
        y += Math.max( 0, ( sourceHeight - topPad - bottomPad - paintTextHeight ) / 2 );
        splitRemind = Math.max( 0, ( sourceHeight - topPad - bottomPad - paintTextHeight ) / 2 );
        break;
      }  
      case 7:
      case 8:
      case 9:
      case 12:
      {
        y += Math.max( 0, ( sourceHeight - topPad - bottomPad - paintTextHeight ) );
        splitRemind = 0;
        break;
      }
      default: 
      {
        break;
      }
    }    
        
    // All positions are pixels relative to the field top; when the text starts below this page's
    // bottom, the whole available height is consumed.
    if ( y >= ( startYPos + availHeight ) ) 
    {
      // available space is to small to hold any lines
      res[ 0 ] = availHeight;  
    }
    else if( y + ascent >= ( startYPos + availHeight ) )
    {
      if( y < 0 )
      {
        y = 0;
      }
      if ( size == 0 ) 
      {
        // no need to print the lines, so return maximal values                
        res[ 0 ] = availHeight;
      }
      else
      {
        res[ 0 ] = y;
      }
    }
    else
    {
      res[ 0 ] = y;

      res[ 1 ] = lastEndLine;

      // number of lines that fit into the available height
      int linesFit = 0;
      // Continuation pages start at the page top, so the start offset y is only taken from the
      // first page's space.
      if ( startYPos > 0 ) 
      {
        linesFit = ( int ) ( availHeight / maxTextHgt );
      } 
      else 
      {
        linesFit = ( int ) ( ( availHeight - y ) / maxTextHgt );
      }
      int linesNumberNow = 0;
      // For example availHeight 50, line height 12 gives 4 lines; with 10 lines and 3 already
      // placed, at most 6 remain.
      linesNumberNow = ( needAppend ) ? Math.min( linesFit, size - 1 - lastEndLine ) : Math.min( linesFit, size );
 
      res[ 0 ] = ( int ) ( res[ 0 ] + maxTextHgt * linesNumberNow );
      if ( needAppend ) 
      {
        res[ 0 ] -= y;
      }
      if ( !needAppend ) 
      {
        // The first part's count becomes the zero-based index of its last line; later counts are
        // added to the previous end line.
        linesNumberNow--;
      }
      res[ 2 ] = linesNumberNow;          
      if ( res[ 1 ] > 0 && !exactSplit ) 
      {
        res[ 2 ] = res[ 2 ] + res[ 1 ];
      }

      // On the last part the bottom pad and leftover alignment space are added only if they fit,
      // then the height is clamped to the field's remaining height and the available height.
      if ( res[ 1 ] + linesNumberNow == size - 1 || linesNumberNow == size - 1 ) 
      {
        // if all the remain characters fit the available space, judge the bottom pad
        if ( res[ 0 ] + bottomPad < ( startYPos + availHeight ) ) 
        {
          res[ 0 ] += bottomPad;
        } 
        if ( res[ 0 ] + splitRemind < ( startYPos + availHeight ) ) 
        {
          res[ 0 ] += splitRemind;
        }        
        res[ 0 ] = Math.min( res[ 0 ], sourceHeight - startYPos );
        res[ 0 ] = Math.min( res[ 0 ], availHeight );
      }
    }

    // In an exact split the end line is not stored, so the same start is used again.
    if( !exactSplit )
    {
      lastEndLine = res[ 2 ];
    }    
    
    return( res );
  }
  

  /**
   * Whether draw characters with high precision, set it to true if the characters'
   * heights are not integers.
   *
   * @param highPrecision Indicator of draw characters with high precision.
   */
  public void setHighPrecision( boolean highPrecision )
  {
    this.highPrecision = highPrecision;
  }  

}
