/*
 * Provides character-format support for one RTF destination. It indexes the destination's font
 * table by font number and its colour table by position, and hands out cached ChrMtrc objects for
 * character formats. Lookups of font names and colour indexes add missing entries to both the
 * local tables and the destination's fonttbl or colortbl, so the two stay in step.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;

public class ChrMtrcTmpl{
    RtfDest rtfDest;
    AtomTable colorTable = new AtomTable();
    AtomTable fontTable = new AtomTable();
    int defaultFontSize;
    int attr;
    static Toolkit toolkit = Toolkit.getDefaultToolkit();
    static String[] allFonts = FontSets.getAllFonts(); 
         
   
    public ChrMtrcTmpl(int attr, int attr2, RtfDest rtfDest)
    {
	this.rtfDest = rtfDest;
	
	Vect fontTbl = (Vect)rtfDest.getObjValue("fonttbl");
	Vect colorTbl = (Vect)rtfDest.getObjValue("colortbl");
	
	this.attr = attr;
	defaultFontSize = attr2;
	
	if (fontTbl != null) {
	    
	    for( int i=0; i<fontTbl.size(); i++ ) {
		Obj font = fontTbl.getSubProp(i);
		int fontnum = font.getIntValue("f");
		
		fontTable.addAtom( fontnum, font );
	    }
	}
	// When the default font number is not in the font table, the first name from
	// FontSets.getAllFonts() is registered and made the default.
	int deff = rtfDest.getIntValue("deff");
	if (null == fontTable.getName(deff))
	{
		rtfDest.setIntValue("deff", getFontNum(allFonts[0],8));
	}

	// Colour indexes are positions in colortbl, so the first entry is index 0.
	colorTable = new AtomTable();
	for( int i=0; i<colorTbl.size(); i++ ) {
	    Obj color = colorTbl.getSubProp(i);
	    int red = color.getIntValue("red");
	    int green = color.getIntValue("green");
	    int blue = color.getIntValue("blue");
	    
	    colorTable.addAtom( i, new Color( red, green, blue ) );
	}
    }
    
    
    
    /**
     * Font names match case-insensitively. An unknown name gets the next free atom and a new
     * fontinfo added to fonttbl, so repeated calls with one name return one number.
     */
    public int getFontNum(String fontName, int fontFamily) 
	{
		
		Enumeration en = fontTable.names();
		for (; en.hasMoreElements();) {
		    Obj fontinfo = (Obj)en.nextElement();
		    if (fontName.equalsIgnoreCase( fontinfo.getCharsValue("fontname").toString() ))
			return fontTable.getAtom(fontinfo);
		}
		
		int atom = fontTable.getNextAvailableAtom();
		Obj newFontinfo = ObjTmpl.makeInst("fontinfo");
		newFontinfo.setIntValue("f", atom);
		newFontinfo.setCharsValue("fontname", fontName);
		newFontinfo.setIntValue("fontfamily",fontFamily);
		rtfDest.getObjValue("fonttbl").addProp(newFontinfo);
		fontTable.addAtom(atom, newFontinfo );
	
		return atom;
    }	

    
    public String getFontName(int fontNum) 
    {
    	
    	Obj font = (Obj)fontTable.getName(fontNum);
    	return mapFontinfoToAwtName(font);
    }
    
     public String mapFontinfoToAwtName(Obj fontinfo) 
    {
    	return fontinfo.getCharsValue("fontname").toString();
      
    }
    
    public final Color getColor(int rtfColorIndex)
    {
      return (Color)colorTable.getName(rtfColorIndex);
    }
    
	
    /**
     * A result of -1 is treated as not found; such a colour is appended to colortbl and given the
     * next free index.
     */
    public int getColorIndex(Color color) 
    {
		int index = colorTable.getAtom(color);

		if (index == -1) {
		    index = colorTable.getNextAvailableAtom();
		    Obj newColorDef = ObjTmpl.makeInst("colordef");

		    newColorDef.setIntValue("red", color.getRed());
		    newColorDef.setIntValue("green", color.getGreen());
		    newColorDef.setIntValue("blue", color.getBlue());
		    ((Vect)rtfDest.getObjValue("colortbl")).addProp(newColorDef);
		    colorTable.addAtom( index, color );
		}
		return index;
    }
   
	IntKeyHashtable mtrcCache = new IntKeyHashtable(20);
    
    public ChrMtrc getChrMtrc(Obj chrfmt)
    {
		int 	n   	= 	(chrfmt.hasValue("f") ) ?		(chrfmt.getIntValue("f")) : rtfDest.getIntValue("deff");
		String fontname 	= 	getFontName(n);
		int style 	= 	Font.PLAIN;

		if (chrfmt.hasValue("b")&&chrfmt.getBooleanValue("b")) style += Font.BOLD;
		if (chrfmt.hasValue("i")&&chrfmt.getBooleanValue("i")) style += Font.ITALIC;
	
		// fs is in half points, so fs 24 gives size 12; a missing or zero size falls back to
		// defaultFontSize.
		int s		= 	(chrfmt.hasValue("fs") ) ?	(chrfmt.getIntValue("fs")/2) : defaultFontSize;
		s = ((s!=0)?(s):(defaultFontSize));
		
		
		// The cache key packs the size from bit 16 up, the font number from bit 2 up and the style
		// in the low two bits, since Font.BOLD plus Font.ITALIC is at most 3; size 12, font 1 and
		// bold give 786432 + 4 + 1 = 786437.
		int hash = (s << 16) + (n << 2) + style;
		
		int fontsize = TextUnit.convertFontSizeToPixel( s );
		ChrMtrc chrMtrc = (ChrMtrc)mtrcCache.get(hash);
	
		if (chrMtrc==null) {
		    chrMtrc = new ChrMtrc( this, fontname, style, fontsize, 0,toolkit);
		    mtrcCache.put(hash, chrMtrc);
		}
	return chrMtrc;
    }
    
}
