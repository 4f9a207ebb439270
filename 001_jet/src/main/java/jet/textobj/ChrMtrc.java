/*
 * Holds font measurements for one font name, style and size, built once and then queried for
 * widths during layout and painting. The constructor takes its metric values from the font's own
 * JFontMetrics when FontSets returns a JFont, and otherwise from AWT metrics obtained through
 * HeadlessHelper. Single characters and strings are measured through TextBreaker at the Unit
 * resolution, while charsWidth can switch to a font sized for PDF output.
 */
package jet.textobj;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.TextBreaker;

public class ChrMtrc 
{
	private FontMetrics headlessMetrics;
    private JFontMetrics jfontMetrics;
    public Font font;

    public ChrMtrcTmpl mtrcTmpl;

    
    public String fontname;
    public int fontsize;
    public int fontstyle;
    public int leading;
    public int ascent;
    public int descent;
    public int maxAscent;

    public int maxDescent;
    public int maxAdvance;
    public int height;
    private int resolution;

    public ChrMtrc(ChrMtrcTmpl mtrcTmpl, String fontname, int fontstyle, int fontsize, int style, Toolkit tk )
    {
		this.mtrcTmpl = mtrcTmpl;
		this.fontname = fontname;
		this.fontsize = fontsize;
		this.fontstyle = fontstyle;
		
		font = FontSets.getFont( fontname, fontstyle, fontsize );
		if (font instanceof JFont)
		{
			jfontMetrics = (JFontMetrics) ((JFont)font).getFontMetrics((JFontEnv)font);
			leading = jfontMetrics.getLeading();
			ascent = jfontMetrics.getAscent();
			descent = jfontMetrics.getDescent();
			maxAscent = jfontMetrics.getMaxAscent();
			maxDescent = jfontMetrics.getMaxDescent();
			maxAdvance = jfontMetrics.getMaxAdvance();
		}
		else	//  headless
		{
			headlessMetrics = HeadlessHelper.getFontMetrics(font);
			leading = headlessMetrics.getLeading();
			ascent = headlessMetrics.getAscent();
			descent = headlessMetrics.getDescent();
			maxAscent = headlessMetrics.getMaxAscent();
			maxDescent = headlessMetrics.getMaxDescent();
			maxAdvance = headlessMetrics.getMaxAdvance();			
		}
		// height is maxAscent plus maxDescent; leading is not included.
		height = maxAscent + maxDescent;
		resolution = Unit.getResolution();
	}

   public final Color getColor(int rtfColorIndex)
    {
      return mtrcTmpl.getColor(rtfColorIndex);
    }	
   
   public int charWidth(int ch)
   {
	   // The int is narrowed to a char, so only its low 16 bits are measured.
	   return TextBreaker.charsWidth(String.valueOf((char)ch), font, resolution);	
   }
   
   public int charWidth(char ch)
   {
	   return TextBreaker.charsWidth(String.valueOf(ch), font, resolution);	
   }
   
   public int stringWidth(String str)
   {
	   return TextBreaker.charsWidth(str, font, resolution);   
   }
   
    boolean scaledFontChecked = false;
    Font scaledFont = null;
    /**
     * Converts the pixel size to units and rounds it through PDFUnit. When that yields a larger
     * unit size, a font at the matching PDF pixel size is kept in scaledFont, and widths measured
     * with it are converted from PDF pixels through inches to Unit pixels.
     */
    public int charsWidth(char[] ch, int offset, int len)
    {
    	if (!scaledFontChecked)
    	{
    		int fontSizeToUnit = Unit.convertPixelToUnit(fontsize);
    		int size = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSizeToUnit));
    		if (size > fontSizeToUnit)
    		{
    			fontSizeToUnit = PDFUnit.convertUnitToPixel(size);
    			scaledFont = FontSets.getFont( fontname, fontstyle, fontSizeToUnit );
    		}
    	}
    	String chars = String.valueOf( ch, offset, len );
    	int width;
    	if (scaledFont!=null)
    		width = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(chars, scaledFont))); 
    	else
    		width =  TextBreaker.charsWidth(chars, font);

	 return width;
    }
}
