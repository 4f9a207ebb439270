/*
 * Static helpers for laying out report paragraphs. They measure text with AWT fonts, find where a
 * string must wrap to fit a width, and place one line's elements horizontally. Those elements are
 * text runs (DSParagraphText), tab symbols (DSControlSymbol) and other visible results
 * (JRVisiableResult). Placement handles left, right, center and decimal tab stops, then right,
 * center or justified line alignment. Other helpers read line metrics, such as the greatest
 * height, baseline and leading, over the same element vectors, and decide whether a database field
 * must be re-evaluated per page. No method keeps state between calls.
 */
package jet.rptengine.layoutManager;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;

public class ParagraphTextTools
{
    /**
     * Returns true for whitespace, dash punctuation, closing punctuation, other punctuation and
     * paragraph separators, judged by Character.getType.
     */
    public static boolean canNotBeginChar(char ichar)
    {
        int    type;
        boolean bRet = false;

        type = Character.getType(ichar);
        if(Character.isWhitespace(ichar)
            ||type==Character.DASH_PUNCTUATION
            ||type==Character.END_PUNCTUATION
            ||type==Character.OTHER_PUNCTUATION
            ||type==Character.PARAGRAPH_SEPARATOR)
        {
             bRet=true;
        }
        return bRet;
    }
        /**
         * A character allows a line break when it is whitespace, a paragraph separator, or a code
         * point strictly between 0x2e80 and 0x9fff; every character in that range also counts as a
         * break point by itself.
         */
        public static boolean isBreakChar(char ichar)
    {
        boolean bRet = false;
        if ( Character.isWhitespace( ichar ) ||
             ichar == ' ' ||
             Character.getType( ichar ) == Character.PARAGRAPH_SEPARATOR ||
             (ichar > 0x2e80 && ichar < 0x9fff) )
            bRet = true;
        return bRet;
    }

    /**
     * True only for code points strictly between 0x2e80 and 0x9fff, the same range isBreakChar
     * accepts; lastBreakPos tests this first so such characters wrap exactly at the wrap position.
     */
    public static boolean isDoubleChar( char ichar )
    {
        boolean bRet = false;

        if ( ichar > 0x2e80 && ichar < 0x9fff )
            bRet = true;
        return bRet;
    }

    /**
     * A JFont supplies its own metrics; any other font is measured through the default AWT
     * toolkit.
     */
    public static FontMetrics getFontMetrics( Font font )
    {
        if ( font instanceof JFont)
            return ((JFont)font).getFontMetrics();
        else
        return Toolkit.getDefaultToolkit().getFontMetrics( font );
    }

    /**
     * Measures count characters starting at start, by copying that slice into a new String and
     * asking the FontMetrics for its advance width.
     */
    public static int charsWidth( String str, int start, int count, FontMetrics fm)
    {
        String strWid = new String( str.toCharArray(), start, count );
        return fm.stringWidth( strWid );
    }

    /**
     * Width of the glyph bounds in an identity-free render context built from the font's own
     * transform, without antialiasing and with fractional metrics, truncated to int.
     */
    public static int textWidth( String str, int beginIndex, int endIndex, Font font )
    {

        FontRenderContext frc = new FontRenderContext( font.getTransform(), false, true );
        // The third String argument is a count, so endIndex acts as a length; every caller here
        // passes beginIndex 0, which makes it the width of the first endIndex characters.
        String strRec = new String( str.toCharArray(), beginIndex, endIndex );
        java.awt.geom.Rectangle2D rec = font.getStringBounds( strRec, frc ).getBounds();
        return  (int)rec.getWidth();
    }

    /**
     * Whole-string width through FontMetrics rather than Font.getStringBounds, so it can differ
     * slightly from textWidth(String, Font).
     */
    public static int textWidth( String str, FontMetrics fm)
    {
        return charsWidth( str, 0, str.length(), fm);
    }

    /**
     * Whole-string bounds width, with the same render context settings as the ranged overload.
     */
    public static int textWidth( String str, Font font )
    {
        int width = 0;

        FontRenderContext frc = new FontRenderContext( font.getTransform(), false, true );
        java.awt.geom.Rectangle2D rec = font.getStringBounds( str, frc ).getBounds();
        width =  (int)rec.getWidth();
        // A zero width is raised to 1 so that getWrapPostion, which divides by this value, never
        // divides by zero, even for an empty string.
        if(width==0)
        {
            width=1;
        }
        return width;
    }

    /**
     * Line height of the font, taken from the bounds of an empty string and rounded to the nearest
     * int.
     */
    public static int textHeight( Font font )
    {
        FontRenderContext frc = new FontRenderContext( font.getTransform(), false, true );
        java.awt.geom.Rectangle2D rec = font.getStringBounds( "", frc );
        return  (int)Math.round( rec.getHeight() );
    }
    /**
     * The str argument is ignored; the height always comes from the bounds of "g", so descenders
     * are included.
     */
    public static double  textHeight( String str,Font font )
    {
        FontRenderContext frc = new FontRenderContext( font.getTransform(), false, true );
        java.awt.geom.Rectangle2D rec = font.getStringBounds( "g", frc );
        return  rec.getHeight();
    }

    /**
     * Font ascent from getFontMetrics; str is not used.
     */
    public static double  getTextAscent( String str,Font font )
    {
        FontMetrics fm = getFontMetrics(font);
        double d = fm.getAscent();
        return d;
    }
    /**
     * Font descent from getFontMetrics; str is not used.
     */
    public static double  getTextDscent( String str,Font font )
    {
        FontMetrics fm = getFontMetrics(font);
        double d = fm.getDescent();
        return  d;
    }

    /**
     * Searches backward from index wrap_w+w_pos for a place to break and returns the index where
     * the next line starts, or -1 when none is found. For "hello world" with 0 and 8 it scans from
     * 'r' back to the space at 5 and returns 6.
     */
    public static int lastBreakPos(int wrap_w,int w_pos, String str)
    {
        int pos_N;
        int i;
        char iChar[];

        pos_N=-1;
        iChar=str.toCharArray();
        // When the start index reaches the string length, it steps back one so the scan starts on
        // the last character.
        if(wrap_w+w_pos>=iChar.length)
        {
            i=wrap_w+w_pos-1;
        }
        else
        {
            i=wrap_w+w_pos;
        }
        for(;i>=0;i--)
        {
            // A character in the wide range can be broken before, so the line simply ends at
            // w_pos; this check comes before isBreakChar, which also accepts these characters.
            if(isDoubleChar(iChar[i]))
            {
                pos_N=w_pos;
                break;
            }
            // A whitespace or separator character ends the line after itself, so the next line
            // starts at i+1.
            if(isBreakChar(iChar[i]))
            {
                pos_N=i+1;
                break;
            }
        }
        return pos_N;
    }

    /**
     * As the conditions evaluate, this returns the index of the first '.' found before the last
     * character, or the string length when there is none: "12.50" gives 2, while "125" and "12."
     * both give 3.
     */
    public static int getFirstDecimal(String field)
    {
        int pos_N;
        int i;
        char[] iChar;

        pos_N=-1;
        iChar=field.toCharArray();
        for(i=0;i<field.length()-1;i++)
        {
            if((('0'<=iChar[i]||iChar[i]<='9'))&&!('0'<=iChar[i+1]||iChar[i+1]<='9'))
            {
                pos_N=i;
                if(iChar[i+1]=='.')
                {
                    pos_N=i+1;
                }
                break;
            }
            else if(iChar[i]=='.')
            {
                pos_N=i;
                break;
            }
       }
        // No decimal point found, so the whole field counts as the part before the decimal.
        if(pos_N==-1)
        {
            pos_N=field.length() ;
        }
        return pos_N;
    }

    /**
     * Width of the text before the index from getFirstDecimal: for "12.50" it measures "12". The
     * decimal-tab code in layoutLineElements lines up on widths of this kind.
     */
    public static int getWidthBeforeFirstDecimal(String field,Font font)
    {
        int w;
        int end_N;

        end_N=getFirstDecimal(field);
        w= textWidth(field,0,end_N,font);
        return w;
    }

    /**
     * Returns {start of next line, number of characters that fit}. Slot 1 is the longest prefix
     * whose width does not exceed width, and slot 0 is lastBreakPos applied to that prefix length.
     * Both stay -1 when not even one average-width character fits.
     */
    public static int[] getWrapPostion(String str ,Font font,int width)
    {
        int  oriWidth=0;
        int  wrap_w=-1;
        int  wrap_T=0;
        int  i=0;
        int  [] pos_N=new int[2];


        pos_N[0]=-1;
        pos_N[1]=-1;
        // First guess scales the length by width over total width. For an 11-character string
        // measuring 110 px with width 60 that gives 11*60/110 = 6 characters. All operands are
        // int, so the division truncates before Math.round sees it.
        wrap_T=Math.round((str.length()*width/textWidth(str,font)));  //when max Width Postion is break Postion
        // A ratio below 1 means the width is narrower than one average character, so {-1,-1} is
        // returned without measuring.
        if((str.length()*width/textWidth(str,font))<1)
        {
            return pos_N;
        }
        // Measures the guessed prefix; the two branches below then move forward or backward one
        // character at a time from the guess.
        oriWidth=textWidth(str,0,wrap_T,font);
        // The guess fits: keep extending while the prefix still fits. In the example, if "hello "
        // is exactly 60 px the guess is recorded, and when 7 characters measure more the result
        // stays 6.
        if(oriWidth<=width)
        {
            if(oriWidth==width)
            {
                wrap_w=wrap_T;
                pos_N[1]=wrap_w;
            }
            for(i=wrap_T+1;i<=str.length();i++)
            {
                if (textWidth(str,0,i,font)>width)
                {
                    wrap_w=i-1;
                    pos_N[1]=wrap_w;
                    break;
                }
                else if(textWidth(str,0,i,font)==width)
                {
                    wrap_w=i;
                    pos_N[1]=wrap_w;
                    break;
                }
            }
         }
         else
         {
            // The guess is too wide: shrink from one character shorter until the prefix fits.
            for(i=wrap_T-1;i>=0;i--)
            {
                if(textWidth(str,0,i,font)<=width)
                {
                    wrap_w=i;
                    pos_N[1]=wrap_w;
                    break;
                }
                else if(textWidth(str,0,i,font)==width)
                {
                    wrap_w=i;
                    pos_N[1]=wrap_w;
                    break;
                }
            }
         }

         // Converts the character count into a line start at a break character. For "hello world"
         // with 6 characters it scans back from 'w' to the space and returns 6, so the result is
         // {6,6}.
         pos_N[0]= lastBreakPos(0,wrap_w,str);

         return pos_N;
    }

    /**
     * Sets the x of every element in one line, in place, starting at x, and returns the same
     * vector. Tabs are resolved first as elements are walked. Then the space left inside maxWidth
     * is used for Align 1 (right), 2 (center) or 3 (justify); any other value leaves the tab
     * layout as it is.
     */
    public static Vector layoutLineElements(Vector lineElement, int x, int maxWidth,int Align)
    {
        int pre_whitSpaceNum=0;
        int Other_Width=0;
        int dif_x=0;
        int tabWidth=0;
        int startX=x;
        int i=0;
        int j=0;



        // x is the running pen position; text runs and visible results are placed at it and
        // advance it by their width.
        for(i=0;i< lineElement.size();i++)
        {
          if(lineElement.elementAt(i) instanceof DSParagraphText)
          {
               ((DSParagraphText)lineElement.elementAt(i)).setX(x);
               x=x+((DSParagraphText)lineElement.elementAt(i)).getTextWidth();
          }
          else if(lineElement.elementAt(i) instanceof DSControlSymbol)
          {
              int nextTabDistance=0;
              int nextAllObjectWidth=0;
              int lastTab_end_x=x;
              int allObjectWidth=0;
              int para_end_x=0;
              int tab_x=0;
              int tempOff=0;

              // Each tab symbol is first placed at the pen position; the alignment chosen for that
              // position decides how the following group of elements, up to the next tab, is
              // positioned.
              int alignment=((DSControlSymbol)lineElement.elementAt(i)).getAlignment(x);
              ((DSControlSymbol)lineElement.elementAt(i)).setX(x);
              switch(alignment)
              {
                  // A left tab jumps the pen to the stop, and the jump is stored as the tab's
                  // width.
                  case 0: // left tab
                        x= ((DSControlSymbol)lineElement.elementAt(i)).getStop(x);
                        tabWidth=x-lastTab_end_x;
                        ((DSControlSymbol)lineElement.elementAt(i)).setTabWidth(tabWidth);
                        break;
                  // A right tab sums the widths of the elements up to the next tab and places them
                  // so they end at the stop. With the pen at 100, the stop at 200 and a group 60
                  // wide, the tab gets width 40 and the group spans 140 to 200.
                  case 1: // right tab
                        para_end_x=x;
                        tab_x=((DSControlSymbol)lineElement.elementAt(i)).getStop(x);
                        nextTabDistance=tab_x-para_end_x;
                        int right_j=i;
                        // Gathers the group after the tab; right_j ends at the last element before
                        // the next tab symbol, or at the last element of the line.
                        for(j=i+1;j<lineElement.size();j++)
                        {

                            right_j=j;
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                allObjectWidth=allObjectWidth+((DSParagraphText)(lineElement.elementAt(j))).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                right_j=j-1;
                                break;
                            }
                            else
                            {
                                allObjectWidth=allObjectWidth+((JRVisiableResult)(lineElement.elementAt(j))).getWidth();
                            }
                        }
                        tempOff=0;
                        // When the group is at least as wide as the gap to the stop, the tab gets
                        // no width and the group just follows the pen.
                        if(nextTabDistance>allObjectWidth)
                        {
                            tempOff=nextTabDistance-allObjectWidth;

                            x= ((DSControlSymbol)lineElement.elementAt(i)).getStop(x);
                        }
                        else
                        {
                            x=x+allObjectWidth;

                        }
                        ((DSControlSymbol)lineElement.elementAt(i)).setTabWidth(tempOff);
                        lastTab_end_x=para_end_x;
                        // Re-places the tab and its group from where the tab began, inserting the
                        // tab width before the group.
                        for(j=i;j<right_j+1;j++)
                        {
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                ((DSParagraphText)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((DSParagraphText)lineElement.elementAt(j)).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                lastTab_end_x=lastTab_end_x+tempOff;
                            }
                            else
                            {
                                ((JRVisiableResult)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((JRVisiableResult)lineElement.elementAt(j)).getWidth();
                            }
                        }
                        // Skips the group's elements, which are already placed, so the outer loop
                        // continues after them.
                        i=right_j;
                        break;
                   // A center tab centers the group on the stop. With the pen at 100, the stop at
                   // 200 and a group 60 wide, the tab gets width 70 and the group spans 170 to
                   // 230.
                   case 2: // center tab
                        para_end_x=x;
                        tab_x=((DSControlSymbol)lineElement.elementAt(i)).getStop(x);
                        nextTabDistance=tab_x-para_end_x;
                        int center_j=i;
                        for(j=i+1;j<lineElement.size();j++)
                        {
                            center_j=j;
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                allObjectWidth=allObjectWidth+((DSParagraphText)(lineElement.elementAt(j))).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                center_j=j-1;
                                break;
                            }
                            else
                            {
                                allObjectWidth=allObjectWidth+((JRVisiableResult)(lineElement.elementAt(j))).getWidth();
                            }
                        }
                        tempOff=0;
                        // Uses integer halving, so an odd group width loses one pixel on each side
                        // of the stop.
                        if(nextTabDistance>(allObjectWidth/2))
                        {
                            tempOff=nextTabDistance- (allObjectWidth/2);
                            x=((DSControlSymbol)lineElement.elementAt(i)).getStop(x)+ (allObjectWidth/2);
                            // When the centered group would pass the right edge, it is placed to
                            // end at the stop if there is room for it after the tab; otherwise the
                            // tab gets no width.
                            if(x>startX+maxWidth)
                            {
                                if((maxWidth-lastTab_end_x+startX)>allObjectWidth)
                                {
                                    tempOff=nextTabDistance-allObjectWidth;
                                    x=startX+maxWidth;
                                }
                                else
                                {
                                    x=lastTab_end_x+allObjectWidth;
                                    tempOff=0;
                                }
                            }
                        }
                        else
                        {
                            x=x+allObjectWidth;
                            tempOff=0;
                        }
                        ((DSControlSymbol)lineElement.elementAt(i)).setX(lastTab_end_x);
                        ((DSControlSymbol)lineElement.elementAt(i)).setTabWidth(tempOff);
                        for(j=i;j<center_j+1;j++)
                        {
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                ((DSParagraphText)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((DSParagraphText)lineElement.elementAt(j)).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                lastTab_end_x=lastTab_end_x+tempOff;
                            }
                            else
                            {
                                ((JRVisiableResult)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((JRVisiableResult)lineElement.elementAt(j)).getWidth();
                            }
                        }
                        i=center_j;
                        break;
                    // A decimal tab places the group so that the part before its decimal point
                    // ends at the stop. With the pen at 100, the stop at 200, 30 px before the
                    // decimal and 50 px in total, the tab gets width 70 and the pen ends at 220.
                    case 3: // decimal tab
                        para_end_x=x;
                        tab_x=((DSControlSymbol)lineElement.elementAt(i)).getStop(x);
                        nextTabDistance=tab_x-para_end_x;
                        int dec_j=i;
                        pre_whitSpaceNum=0;
                        Other_Width=0;
                        // Other_Width collects the width before the decimal point.
                        // pre_whitSpaceNum counts text runs whose before-decimal width differs
                        // from their full width, and before-decimal widths are added only until a
                        // second such run appears.
                        for(j=i+1;j<lineElement.size();j++)
                        {
                            dec_j=j;
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                 if(((DSParagraphText)lineElement.elementAt(j)).getBeforeDecimalWidth()!=((DSParagraphText)lineElement.elementAt(j)).getTextWidth())
                                {
                                    pre_whitSpaceNum++;
                                }
                                if(pre_whitSpaceNum<2)
                                {
                                    Other_Width=Other_Width+((DSParagraphText)lineElement.elementAt(j)).getBeforeDecimalWidth();
                                }
                                allObjectWidth=allObjectWidth+((DSParagraphText)(lineElement.elementAt(j))).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                dec_j=j-1;
                                break;
                            }
                            else
                            {
                                allObjectWidth=allObjectWidth+((JRVisiableResult)(lineElement.elementAt(j))).getWidth();
                                // A non-text element met before any before-decimal width uses the
                                // total width gathered so far as that width.
                                if(Other_Width==0)
                                {
                                    Other_Width=allObjectWidth;
                                }
                            }
                        }
                        // A group with no before-decimal width at all is handled like a right tab,
                        // using its full width.
                        if(Other_Width==0)
                        {
                            Other_Width=allObjectWidth;
                        }
                        tempOff=0;
                        // When the gap is too small, the pen just advances by the group width and
                        // the tab width stays 0.
                        if(nextTabDistance>Other_Width)
                        {
                            tempOff=nextTabDistance-Other_Width;
                            x=((DSControlSymbol)lineElement.elementAt(i)).getStop(x)+allObjectWidth-Other_Width;
                            if(x>startX+maxWidth)
                            {
                                if((maxWidth-lastTab_end_x+startX)>allObjectWidth)
                                {
                                    tempOff=nextTabDistance-allObjectWidth;
                                    x=startX+maxWidth;
                                }
                                else
                                {
                                    x=lastTab_end_x+allObjectWidth;
                                    tempOff=0;
                                }
                            }

                        }
                        else
                        {
                            x=x+allObjectWidth;
                        }
                        ((DSControlSymbol)lineElement.elementAt(i)).setX(lastTab_end_x);
                        ((DSControlSymbol)lineElement.elementAt(i)).setTabWidth(tempOff);
                        for(j=i;j<dec_j+1;j++)
                        {
                            if(lineElement.elementAt(j) instanceof DSParagraphText)
                            {
                                ((DSParagraphText)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((DSParagraphText)lineElement.elementAt(j)).getTextWidth();
                            }
                            else if(lineElement.elementAt(j) instanceof DSControlSymbol)
                            {
                                lastTab_end_x=lastTab_end_x+tempOff;
                            }
                            else
                            {
                                ((JRVisiableResult)lineElement.elementAt(j)).setX(lastTab_end_x);
                                lastTab_end_x=lastTab_end_x+((JRVisiableResult)lineElement.elementAt(j)).getWidth();
                            }
                        }
                        i=dec_j;
                        break;
                    // An unknown tab alignment only prints a stack trace; the tab keeps the pen
                    // position and the pen does not move.
                    default:
                        new Exception("tab Alignment is wrong").printStackTrace();
              }
          }

          else//JRVisiableResult
          {
              ((JRVisiableResult)lineElement.elementAt(i)).setX(x);
              x=x+((JRVisiableResult)lineElement.elementAt(i)).getWidth();
          }
        }
        // lineWidth is the free space left inside maxWidth after tab layout, measured from startX;
        // an overfull line is clamped to 0, so no alignment shifts it.
        int lastElement_x=x;
        int laseddL_w=0;
        int pos=0;
        int lineWidth=maxWidth-lastElement_x+startX;

        if(lineWidth<0)
        {
            lineWidth=0;
        }

        switch(Align)
        {
             // Right alignment shifts every element, tabs included, by all of the free space.
             case 1: // right
                if(lineWidth>0)
                {
                    dif_x=lineWidth;
                    int dif_0=0;
                    for(int m=0;m<lineElement.size();m++)
                    {
                        if(lineElement.elementAt(m) instanceof DSParagraphText)
                        {
                            pos=((DSParagraphText)lineElement.elementAt(m)).getX();
                            ((DSParagraphText)lineElement.elementAt(m)).setX(pos+dif_x);

                        }
                        else if(lineElement.elementAt(m) instanceof DSControlSymbol)
                        {
                            pos=((DSControlSymbol)lineElement.elementAt(m)).getX();
                            ((DSControlSymbol)lineElement.elementAt(m)).setX(pos+dif_x);
                        }
                        else
                        {
                            pos=((JRVisiableResult)lineElement.elementAt(m)).getX();
                            ((JRVisiableResult)lineElement.elementAt(m)).setX(pos+dif_x);
                        }
                    }
                }
                break;
             // Center alignment shifts every element by half the free space, truncated.
             case 2: // center
                if(lineWidth>0)
                {
                    dif_x=lineWidth/2;
                    int dif_0=0;
                    for(int m=0;m<lineElement.size();m++)
                    {
                        if(lineElement.elementAt(m) instanceof DSParagraphText)
                        {
                            pos=((DSParagraphText)lineElement.elementAt(m)).getX();
                            ((DSParagraphText)lineElement.elementAt(m)).setX(pos+dif_x);

                        }
                        else if(lineElement.elementAt(m) instanceof DSControlSymbol)
                        {
                            pos=((DSControlSymbol)lineElement.elementAt(m)).getX();
                            ((DSControlSymbol)lineElement.elementAt(m)).setX(pos+dif_x);
                        }
                        else
                        {
                            pos=((JRVisiableResult)lineElement.elementAt(m)).getX();
                            ((JRVisiableResult)lineElement.elementAt(m)).setX(pos+dif_x);
                        }
                    }
                }
                break;
             // Justify spreads the free space over the spaces of the text after the last tab
             // symbol. With 30 px free and 7 spaces, 1 of them leading, each of the 6 counted
             // spaces gets 5 px extra; integer division drops any remainder.
             case 3: // justify
                if(lineWidth>0)
                {
                    int extraWidth=lineWidth;
                    int dif_0=0;
                    int elementNum=lineElement.size();
                    int whiteSpaceNum=0;
                    int preSpNum=0;
                    int nextSpNum=0;
                    int tabIndex=-1;
                    int everySpaceWidth=0;
                    int startX_Num=0;
                    // The space count restarts at each tab, so only text after the last tab is
                    // stretched.
                    for(int m=0;m<lineElement.size();m++)
                    {
                        if(lineElement.elementAt(m) instanceof DSParagraphText)
                        {
                            whiteSpaceNum=whiteSpaceNum+((DSParagraphText)lineElement.elementAt(m)).getWhiteSpaceNum();
                        }
                        else if(lineElement.elementAt(m) instanceof DSControlSymbol)
                        {
                            tabIndex=m;
                            whiteSpaceNum=0;
                        }
                    }
                    // A last tab that is not left-aligned gives up its width to the free space and
                    // is reset to 0.
                    if(tabIndex!=-1&&(((DSControlSymbol)lineElement.elementAt(tabIndex)).getAlignment(((DSControlSymbol)lineElement.elementAt(tabIndex)).getX()))!=0)
                    {
                        extraWidth=extraWidth+((DSControlSymbol)lineElement.elementAt(tabIndex)).getTabWidth();
                        ((DSControlSymbol)lineElement.elementAt(tabIndex)).setTabWidth(0);
                    }

                    // Leading spaces of the first text after the tab and trailing spaces of the
                    // last element are left out of the count.
                    if(tabIndex!=-1&&lineElement.elementAt(tabIndex+1) instanceof DSParagraphText)
                    {
                        preSpNum=((DSParagraphText)lineElement.elementAt(tabIndex+1)).getBeforeWordWNum();
                    }
                    if(lineElement.size()>0&&lineElement.elementAt(lineElement.size()-1) instanceof DSParagraphText)
                    {
                        nextSpNum=((DSParagraphText)lineElement.elementAt(lineElement.size()-1)).getAfterWordWNum();
                    }
                    whiteSpaceNum=whiteSpaceNum-preSpNum-nextSpNum;
                    // When there are no countable spaces, everySpaceWidth stays 0 and the widths
                    // set below add nothing.
                    if(whiteSpaceNum!=0)
                    {
                        everySpaceWidth=extraWidth/whiteSpaceNum;
                    }

                   if(tabIndex!=-1&&lineElement.elementAt(tabIndex+1) instanceof DSParagraphText)
                    {
                        int width[]=new int[((DSParagraphText)lineElement.elementAt(tabIndex+1)).getWhiteSpaceNum()];
                        for(int k=0;k<preSpNum;k++)
                        {
                            width[k]=0;
                        }
                        for(int k=preSpNum;k<width.length;k++)
                        {
                            width[k]=everySpaceWidth;
                        }
                        ((DSParagraphText)lineElement.elementAt(tabIndex+1)).setWhitSpaceWidth(width);
                    }
                    // Every text run between the tab and the last element gets everySpaceWidth for
                    // each of its spaces.
                    for(int k=tabIndex+1;k<lineElement.size()-1;k++)
                    {
                        if(lineElement.elementAt(k) instanceof DSParagraphText)
                        {
                            int width[]=new int[((DSParagraphText)lineElement.elementAt(k)).getWhiteSpaceNum()];
                            for(int k1=0;k1<width.length;k1++)
                            {
                                width[k1]=everySpaceWidth;
                            }
                            ((DSParagraphText)lineElement.elementAt(k)).setWhitSpaceWidth(width);
                        }
                    }
                    // The last text run gets the extra width on all its spaces except its trailing
                    // ones, which get 0.
                    if(lineElement.size()>0&& lineElement.elementAt(lineElement.size()-1) instanceof DSParagraphText)
                    {
                        int width[]=new int[((DSParagraphText)lineElement.elementAt(lineElement.size()-1)).getWhiteSpaceNum()];
                        for(int k=0;k<width.length-nextSpNum;k++)
                        {
                            width[k]=everySpaceWidth;
                        }
                        if(width.length>=nextSpNum)
                        {
                            for(int k=width.length-nextSpNum;k<width.length;k++)
                            {
                                width[k]=0;
                            }
                        }
                        ((DSParagraphText)lineElement.elementAt(lineElement.size()-1)).setWhitSpaceWidth(width);
                    }
                    int real_X=0;
                    int word_w=0;

                    // Re-placement starts after the last tab's width, or at startX when the line
                    // has no tab.
                    if(tabIndex!=-1)
                    {
                        real_X=((DSControlSymbol)lineElement.elementAt(tabIndex)).getTabWidth()+((DSControlSymbol)lineElement.elementAt(tabIndex)).getX();
                    }
                    else
                    {
                        real_X=startX;
                    }

                    // Each text run advances the pen by its text width plus the extra widths
                    // stored for its spaces; other objects advance it by their own width.
                    for(int m=tabIndex+1;m<lineElement.size();m++)
                    {
                        word_w=0;;
                        if(lineElement.elementAt(m) instanceof DSParagraphText)
                        {
                            int spaceWidth[]=new int[((DSParagraphText)lineElement.elementAt(m)).getWhiteSpaceNum()];
                            int static_width[]=((DSParagraphText)lineElement.elementAt(m)).getWhiteSpaceWidth();
                            ((DSParagraphText)lineElement.elementAt(m)).setX(real_X);
                            for(int k=0;k<static_width.length;k++)
                            {
                                word_w=word_w+static_width[k];
                            }
                            real_X=real_X+word_w+((DSParagraphText)lineElement.elementAt(m)).getTextWidth();

                        }
                        else
                        {
                            ((JRVisiableResult)lineElement.elementAt(m)).setX(real_X);
                            real_X=real_X+((JRVisiableResult)lineElement.elementAt(m)).getWidth();
                        }
                    }
                    // Lets every text run work out its word positions from the space widths just
                    // stored.
                    for(int m=0;m<lineElement.size();m++)
                     {
                         if(lineElement.elementAt(m) instanceof DSParagraphText)
                            {
                                ((DSParagraphText)lineElement.elementAt(m)).calculateJustifyWords();
                            }
                      }
                }
                break;
             default:
                break;
        }
        return lineElement;
    }

    /**
     * Counts leading ' ' characters only (not tabs or other whitespace); an all-space string
     * counts every character, so "   " gives 3.
     */
    public static int getBeforeWordWNum(String field)
    {
        int num=0;
        char []iCh=field.toCharArray();
        for(int i=0;i<field.length();i++)
        {
            if(iCh[i]==' ')
            {
                num++;
            }
            else
            {
                break;
            }
        }
        return num;
    }

    /**
     * Counts trailing ' ' characters, scanning from the end and stopping at the first other
     * character.
     */
    public static int getAfterWordWNum(String field)
    {
        int num=0;
        char []iCh=field.toCharArray();
        for(int i=field.length()-1;i>=0;i--)
        {
            if(iCh[i]==' ')
            {
                num++;
            }
            else
            {
                break;
            }
        }
        return num;
    }
    /**
     * Counts every ' ' character anywhere in the string; justification uses this as the size of
     * each run's space-width array.
     */
    public static int  getWhiteSpaceNum(String field)
    {
        int num=0;
        char []iCh=field.toCharArray();
        for(int i=0;i<field.length();i++)
        {
            if(iCh[i]==' ')
            {
                num++;
            }
        }
        return num;
    }

    /**
     * Greatest height among text heights, tab heights and other objects' heights; 0 for an empty
     * vector.
     */
    public static int getMaxHeight(Vector lineElement)
    {
        int max_H=0;
        for(int i=0;i<lineElement.size();i++)
        {

            if(lineElement.elementAt(i) instanceof DSParagraphText)
            {
                max_H=Math.max(max_H,((DSParagraphText)lineElement.elementAt(i)).getTextHeight());
            }
            else if(lineElement.elementAt(i) instanceof DSControlSymbol)
            {
                max_H=Math.max(max_H,((DSControlSymbol)lineElement.elementAt(i)).getTabHeight());
            }
            else
            {
                max_H=Math.max(max_H,((JRVisiableResult)lineElement.elementAt(i)).getHeight());
            }
        }
        return max_H;
    }

    /**
     * Returns three maxima, all 0 when nothing matches: [0] text and tab height, [1] text baseline
     * y, [2] height of other visible objects.
     */
    public static int[] getMaxObjectsHeight(Vector lineElements)//ParagraphText,Tab,Field
    {
        int max_H[]=new int[3];
        int i=0;

        for(i=0;i<lineElements.size();i++)
        {
            if(lineElements.elementAt(i) instanceof DSParagraphText)
            {
                max_H[0]=Math.max(max_H[0],((DSParagraphText)lineElements.elementAt(i)).getTextHeight());
                max_H[1]=Math.max(max_H[1],((DSParagraphText)lineElements.elementAt(i)).getTextBaseLineY());
            }

            else if(lineElements.elementAt(i) instanceof DSControlSymbol)
            {
                max_H[0]=Math.max(max_H[0],((DSControlSymbol)lineElements.elementAt(i)).getTabHeight());
            }
            else
            {
                max_H[2]=Math.max(max_H[2],((JRVisiableResult)lineElements.elementAt(i)).getHeight());
            }
        }
        return max_H;
    }
    /**
     * Greatest height of the text runs only; tabs and other objects are ignored.
     */
    public static int getMaxTextHeight(Vector lineElement)
    {
        int max_H=0;
        for(int i=0;i<lineElement.size();i++)
        {

            if(lineElement.elementAt(i) instanceof DSParagraphText)
            {
                max_H=Math.max(max_H,((DSParagraphText)lineElement.elementAt(i)).getTextHeight());
            }
        }
        return max_H;
    }

    /**
     * Greatest baseline y among the text runs, 0 when there are none.
     */
    public static float getBaseLineY(Vector lineElement)
    {
        float base_Y=0;
        for(int i=0;i<lineElement.size();i++)
        {

            if(lineElement.elementAt(i) instanceof DSParagraphText)
            {

                base_Y=Math.max(base_Y,((DSParagraphText)lineElement.elementAt(i)).getTextBaseLineY());
            }
        }
        return base_Y;
    }

    /**
     * Greatest leading among the text runs, 0 when there are none.
     */
    public static float getLeading(Vector lineElement)
    {
        float Lead=0;
        for(int i=0;i<lineElement.size();i++)
        {

            if(lineElement.elementAt(i) instanceof DSParagraphText)
            {

                Lead=Math.max(Lead,((DSParagraphText)lineElement.elementAt(i)).getTextLeading());
            }
        }
        return Lead;
    }

    /**
     * Returns the font's descent as a float; textval is not used.
     */
    public static float getTextBaseLineY(String textval,Font font)
    {
        float base_y=0f;

       base_y=(float)getTextDscent(textval,font);
       return base_y;
    }

    /**
     * Font leading from getFontMetrics; str is not used.
     */
    public static double  getLeading( String str,Font font )
    {
        FontMetrics fm = getFontMetrics(font);
        double d = fm.getLeading();
        return  d;
    }

    /**
     * True when any element is neither a text run nor a tab symbol, such as a field or picture
     * result.
     */
    public static boolean haveOtherObject(Vector LineElement)
    {
        boolean bol=false;
        for(int i=0;i<LineElement.size();i++)
        {
            if((LineElement.elementAt(i) instanceof DSParagraphText))
            {

            }
            else if(LineElement.elementAt(i) instanceof DSControlSymbol)
            {

            }
            else
            {
               bol=true;
            }
        }
        return bol;
    }

    public static void paintText( Graphics g, String s, int x, int y,int coeff, Font fnt )
    {
    }

    /**
     * Copies the picture's width and height into a new two-element array, width first.
     */
    public static int[] getPictureWH(DSPicture obj)
    {
       int[]pictureWH=new int[2];
       pictureWH[0]=obj.getWidth();
       pictureWH[1]=obj.getHeight();
       return pictureWH;
    }

    public static int getPictureW( DSPicture obj )
    {
          return getPictureWH(obj)[0];
    }

    public static int getPictureH( DSPicture obj )
    {
          return getPictureWH(obj)[1];
    }
    /**
     * Sums the widths of the words, subtracts the width of the whole field, converts the pixel
     * difference with Unit.convertPixelToUnit and splits it evenly per word. Words measuring 20,
     * 30 and 25 px against an 81 px field give -6 px before conversion. An empty word vector makes
     * the division throw ArithmeticException.
     */
    public static int getErrorWidth(String field,Vector iRemainWord,Font font)
    {
        int total_width=0;
        int w=0;
        int adj_W=0;

        for(int i=0;i<iRemainWord.size();i++)
        {
          total_width=total_width+textWidth((String)iRemainWord.elementAt(i),font);
        }
        w=total_width-textWidth(field,font);
        w=Unit.convertPixelToUnit(w);
        adj_W=w/iRemainWord.size();
        return adj_W;
    }

    /**
     * Decides whether a field's value must be handled per page. Only JetRptDBField instances can
     * be true.
     */
    public static boolean isDirtyField(JetRptField obj)
    {
        JetObject tempRptObj=null;
        boolean flag=false;
        Object sResource=null;
        String sFieldName=null;

        if(!(obj instanceof JetRptDBField))
        {
            return flag;
        }
        // For a summary field, the walk starts at the parent's parent. It returns true when a
        // JetRptSection is met before a JetRptReportBody, and false when the top is reached.
        if (((JetRptDBField)obj).checkIsSummary())// summary field
        {
            tempRptObj=(JetObject)obj.getParent();
            while(tempRptObj!=null)
            {
                tempRptObj=(JetObject)tempRptObj.getParent();
                if(tempRptObj instanceof JetRptSection)
                {
                    return true;
                }
                else if(tempRptObj instanceof JetRptReportBody)
                {
                    return false;
                }
            }
            return false;
        }
        // A non-summary field can only be true when its column resolves to a formula that uses
        // page variables.
        sFieldName=((JetRptDBField)obj).sNColumnName;
        sResource=ReportTools.getDataSet(obj).getResourceByName(sFieldName);
        if(sResource instanceof JetUFormula)
        {
           flag=((JetUFormula)sResource).getRptFormula().usePageVars();
        }
        // The result counts only when some ancestor is a JetRptGroupHeaderPanel; reaching an
        // object with no parent first returns false.
        tempRptObj=(JetObject)obj.getParent();
        while(!(tempRptObj instanceof JetRptGroupHeaderPanel))
        {
            if(tempRptObj.getParent()==null)
            {
                return false;
            }
            tempRptObj=(JetObject)tempRptObj.getParent();
        }


        return flag;
    }
}
