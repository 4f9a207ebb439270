package jet.util;

import com.mirevo.awt.JFont;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * TextBreaker is a class that can be used to break input text into a 
 * Vector of Strings for display over several lines.
 */
public class TextBreaker {
	/**
	 * When rightToLeft is set, process reverses this array in place. setText(char[]) keeps the
	 * caller's array, so the caller sees it reversed.
	 */
	char[] text;
	int maxWidth;
	FontMetrics fontMetrics;
	Font font;
    boolean rightToLeft;
	/**
	 * Fetched once when the class loads, and used for the metrics of any font that is not a JFont.
	 */
	public static Toolkit defaultKit = Toolkit.getDefaultToolkit();
	public TextBreaker() {}
    public static Toolkit getDefaultToolkit(){
        return defaultKit;
    }
	
	/**
	 * Constructor for TextBreaker.
	 * @param text The text to break up.
	 * @param font The font used by the text.
	 * @param maxWidth The maximum allowable width of each line.
	 */
	public TextBreaker(String text, Font font, int maxWidth) {
		setText(text);
		setFont(font);
		setMaxWidth(maxWidth);
	}
    
    public void setRightToLeft(boolean r){
        rightToLeft = r;
    }
	
	/**
	 * Set the text to be broken up.
	 * @param String text
	 */
	public void setText(String text) {
		setText(text.toCharArray());
	}
	
	/**
	 * Set the text to be broken up.
	 * @param char[] text
	 */
	public void setText(char[] text) {
		this.text = text;
	}
    
    /**
     * Reverses in place. For length 5, last is 4 and i runs from 1 down to 0, swapping 0 with 4
     * and 1 with 3; the middle char stays put. Length 0 or 1 runs no iteration.
     */
    static void reverseChars(char[] text){
        int last = text.length - 1;
        char temp;
        for(int i = (last - 1) >> 1; i >= 0; i--){
            temp = text[i]; text[i] = text[last - i]; text[last - i] = temp;
        }
    }
	
	/**
	 * Set the font and get its corresponding FontMetrics.
	 * @param font
	 */
	public void setFont(Font font) {
		this.font = font;
		this.fontMetrics = getMetrics(font);
	}
	
	/**
	 * Set the FontMetrics to be used to measure text widths.
	 * @param fontMetrics
	 */
	public void setFontMetrics(FontMetrics fontMetrics) {
		this.fontMetrics = fontMetrics;
		this.font = fontMetrics.getFont();
	}
	
	/**
	 * Set the maximum width allowed for each line in the output.
	 * @param maxWidth
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth; 
	}
	
	/**
	 * Get the maximum width allowed for each line in the output.
	 * @return int maxWidth.
	 */
	public int getMaxWidth() {
		return maxWidth;
	}
    
    public Vector process(){
        return process(null);
    }
    
    public Vector process(boolean pdf){
        return process(null, pdf);
    }
    
    /**
     * Appends lines to output, except when the whole text fits, which clears output first. Empty
     * text adds one empty string; null text, null metrics or a negative maxWidth add nothing.
     */
    public Vector process(Vector output, boolean pdf){
        if(output == null) output = new Vector();
        if(text != null && text.length == 0) output.addElement(new String(text));
        else if (text == null || text.length == 0 || fontMetrics == null || maxWidth < 0){
            /*nothing to process*/
        }else{
            /*The measure width of the string*/
            int len = text.length, width = measureRange(0, len, pdf);
            if(width <= maxWidth) setSingleLine(output); /*all the string is fit in one line*/
            else{
            	// First guess of chars per line from the average char width. A 300-wide, 30-char
            	// text averages 10, so a maxWidth of 95 gives 9.
            	int estimatedLen = maxWidth/(width/len);
            	// maxWidth is narrower than one average char, so every char gets its own line.
            	if(estimatedLen == 0){
            		for(int j = 0; j < text.length; j++){
            			output.add(String.valueOf(text[j]));
            		}
            		return output;
            	}
            	int shift = 0;
                /* doing right to left*/
                if(rightToLeft){
                    // Lines are cut from the start of the reversed text, which is the end of the
                    // original.
                    reverseChars(text);
                }

                /* repeat breaking the substring until all the string be processed */
            	for(int fromIndex = 0; fromIndex < len; fromIndex += shift){
            		int rightAlloc = len - fromIndex;
            		shift = (rightAlloc > estimatedLen ? estimatedLen : rightAlloc);
            		width = measureRange(fromIndex, shift, pdf);
            		// Grow one char at a time until the width reaches maxWidth or the text runs
            		// out, then drop the last char if it overshoots. A width exactly equal to
            		// maxWidth is kept.
            		if(width < maxWidth && shift < rightAlloc){ /*try to put them in one line if text more*/
            			while(!((width = measureRange(fromIndex, ++shift, pdf)) >= maxWidth || shift == rightAlloc));
            			if(width > maxWidth) shift--;
            		}else 
                    while(shift >= 0 && width > maxWidth) width = measureRange(fromIndex, --shift, pdf); /*shift chars over*/
            		// Otherwise the guess was too wide and has been shrunk until it fits. When
            		// even one char does not fit, every remaining char of the text is appended
            		// separately.
            		if(shift == 0){/*no char fits in a line, return each char separately*/
            			for(int j = fromIndex; j < text.length; j++){
            				output.add(String.valueOf(text[j]));
            			}
            			return output;
            		}
                    /* avoid breaking inside an unbreakable run */
                    int toIndex = fromIndex + shift - 1;
                    if(toIndex + 1 < len){ /*before last char*/
                        char lastChar = text[toIndex];
                        char nextChar = text[toIndex + 1];
                        /*Handle line breaks*/
                        if(canNotBeginChar(nextChar) || !(isBreakChar(lastChar) || isBreakChar(nextChar))){
                            // Breaking here would split an unbreakable run or start a line with
                            // punctuation or space. So back up to the nearest break char before
                            // the line's last char and end the line just after it. From fromIndex
                            // 10 with a break char at 14, shift becomes 5.
                            int brkIdx = findBreakIndex(fromIndex, shift);
                            shift = brkIdx == -1 ? shift--: brkIdx - fromIndex + 1; // assiging new length to shift if break index found
                        }
                        
                    }
                    
                    while(shift < rightAlloc && Character.isWhitespace(text[fromIndex + shift])) shift++; /*remove the tailing white spaces*/
                    // Trailing whitespace has been pulled into this line, so the next line does
                    // not start with a space.
                    String nPart = new String(text, fromIndex, shift); /*get the substring*/
            		// Reversing each segment back restores reading order within the line.
            		output.addElement(rightToLeft ? (new StringBuffer(nPart)).reverse().toString() : nPart); /*add the substring segment to output vector*/
            	}
            }
        }
        return output;    
    }
    
    public Vector process(Vector output){
        return process(output, false);
    }

    
    /**
     * Clears output so that the single line is its only entry.
     */
    void setSingleLine(Vector output){
        output.removeAllElements();
        String nPart = new String(text);
        output.addElement(nPart);
    }
    
    /**
     * Searches backward from the char before the range's last char; returns -1 when none is found.
     */
    int findBreakIndex(int fromIndex, int rangeLen){
        int brkIdx = -1, toIndex = fromIndex + rangeLen - 1;
        for(int j = toIndex - 1; j >= fromIndex; j--){
        	if(isBreakChar(text[j])){
        		brkIdx = j; 
        		break;
            }
        }
        return brkIdx;        
    }
    
    /**
     * Font.getStringBounds takes an end index, hence fromIndex + rangeLen. The pdf path uses
     * fractional metrics and rounds; the other path uses integer FontMetrics widths.
     */
    int measureRange(int fromIndex, int rangeLen, boolean pdf){
    	int len = fromIndex + rangeLen;
        if(pdf){
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, pdf);
            return (int)Math.round(font.getStringBounds(text, fromIndex, len, frc).getWidth());
        }else
        	return TextBreaker.getMetrics(font).stringWidth(new String(text, fromIndex, rangeLen));
        
    }
	
	/**
	 * get a string's width in FontMetrics.
	 * @param text The string which width requested.
	 * @param font The font which will be used as string style.
	 */
	public static int charsWidth(String text, Font font) {
        // Always measured with fractional metrics, as in PDF mode.
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        return (int)Math.round(font.getStringBounds(text, frc).getWidth());
	}
	
	/**
	 * get a string's width in FontMetrics.
	 * @param text The string which width requested.
	 * @param font The font which will be used as string style.
	 */
	public static int charsWidth(String text, Font font, boolean pdf) {
        if(pdf){
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, pdf);
            return (int)Math.round(font.getStringBounds(text, frc).getWidth());
        }else
        	return TextBreaker.getMetrics(font).stringWidth(text);
        
	}
	
 	/**
 	 * Whitespace, dashes, closing and other punctuation, and paragraph separators should not start
 	 * a line.
 	 */
 	public static boolean canNotBeginChar(char ch){
        int type = Character.getType(ch);
 		return(
              Character.isWhitespace(ch)
            ||type == Character.DASH_PUNCTUATION
            ||type == Character.END_PUNCTUATION
            ||type == Character.OTHER_PUNCTUATION
            ||type == Character.PARAGRAPH_SEPARATOR
 		);
 	}
    
    public static boolean isBreakChar(char ch){
        // Besides whitespace and paragraph separators, chars strictly between 0x2E80 and 0x9FFF
        // (the CJK blocks) allow a break between any two of them.
        return (Character.isWhitespace(ch) || (Character.getType(ch) == Character.PARAGRAPH_SEPARATOR || ch > 0x2e80 && ch < 0x9fff));
    }
	
	static FontMetrics getMetrics(Font font){
		return font instanceof JFont ? ((JFont)font).getFontMetrics() : getDefaultToolkit().getFontMetrics(font);
	}
    
    public static float charsHeight(String s, Font font, boolean pdf){
        if(pdf){
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, pdf);
            // Measures "j" so the descender is included; s itself is not measured.
            return Math.round(font.getStringBounds("j", frc).getHeight());
        }else
        	return TextBreaker.getMetrics(font).getHeight();        
    }
    
    public static int charsWidth(String str, Font scaledFont, int resolution, boolean pdf){
        Font originFont = null;
        int size = scaledFont.getSize();
        int s = 0;
        boolean isNormalConvert = false;
        int targetSize, originSize;
        // The font size is passed through both unit systems. Which width path runs depends on
        // whether rounding made targetSize larger than originSize.
        if(resolution == PDFUnit.getResolution()){ // need to convert other unit to pdf pixel unit
            targetSize = PDFUnit.convertPixelToUnit(size);
            originSize = Unit.convertPixelToUnit(Unit.convertUnitToPixel(targetSize));
            isNormalConvert = true;
        }else{//need to convert pdf pixel unit to other unit
            originSize = Unit.convertPixelToUnit(size);
            targetSize = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(originSize));
        }

        if(targetSize > originSize){
        	if(isNormalConvert)
        		s = TextBreaker.charsWidth(str, scaledFont, pdf);
        	else{
                size = PDFUnit.convertUnitToPixel(targetSize);
                s = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(str, scaledFont.deriveFont((float)size), pdf)));
        	}
        }else if(!isNormalConvert){
            s = TextBreaker.charsWidth(str, scaledFont, pdf);
        }else{
            size = Unit.convertUnitToPixel(originSize);
            s = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(TextBreaker.charsWidth(str, scaledFont.deriveFont((float)size), pdf)));
        }
        return s;        
    }
    
    public static int charsWidth(String str, Font scaledFont, int resolution){
        return charsWidth(str, scaledFont, resolution, true);
    }
    
	/**
	 * clip a string by the given strategy.
	 * @param origin original string
	 * @param font the font used to measure the string
	 * @param type the clip's type
	 * @param limit the limit width during string clip
	 * @param pdf if it is in pdf mode
	 * @return the clipped string 
	 */
	public static String clipString(String origin, Font font, int type, int limit, boolean pdf){
		if(origin == null || origin.length() == 0) return "";
		String result = origin;
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, pdf);
		int width = (int)Math.round(font.getStringBounds(origin, frc).getWidth());
		// 0 or 3 keep the head, 2 keeps the tail and 1 keeps the middle; any other value falls
		// back to 0.
		if(type < 0 || type > 3) type = 0; // default set to clip at right
		int[] clipRange = new int[2];
		if(type == 0 || type ==3){ //clip at right
			clipRange = computeClipRange(0, limit, width, origin, font, frc);		
		}else if(type == 2){//clip at left
			clipRange = computeClipRange(2, limit, width, origin, font, frc);
		}else if(type == 1){//clip in the middle
			clipRange = computeClipRange(1, limit, width, origin, font, frc);
		}else{
			clipRange[0] = 0;
			clipRange[1] = origin.length(); 
		}
		// A reversed range yields an empty string.
		if(clipRange[1] < clipRange[0]) result = "";
		else result = origin.substring(clipRange[0], clipRange[1]);
		return result;
	}
	
	/**
	 * compute the range of clip
	 * @param type the clip's type
	 * @param limit the limit width during string clip
	 * @param width width of the string when no clip applied
	 * @param origin original string
	 * @param font font of string
	 * @param frc FontRenderContext
	 * @return new strings range
	 */
	private static int[] computeClipRange(int type, int limit, int width, String origin, Font font, FontRenderContext frc){
		int len = origin.length(); 
		// Estimated count of chars that fit, from the average char width, capped at len.
		int shift = limit/(width/len) > len ? len : limit/(width/len); /*estimated count of chars that fit the limit*/
		int[] clipRange = new int[2];
		int count = 0;
		switch(type){
			case 0://left is head
				// Grow the guess while it is narrower than limit, then shrink it while wider. A
				// width equal to limit stays.
				clipRange[0] = 0;
				while(shift < len && measureSubstring(origin, count, shift, font, frc) < limit) shift++;
				while(shift >= 0 && measureSubstring(origin, count, shift, font, frc) > limit) shift--; /*shift chars over*/
				clipRange[1] = shift;
				break;
			case 2: // right is tail
				clipRange[1] = len;
				while(shift < len && measureSubstring(origin, len - shift, len, font, frc) < limit) shift++;
				while(shift >= 0 && measureSubstring(origin, len - shift, len, font, frc) > limit) shift--; /*shift chars over*/
				clipRange[0] = len - shift;
				break;
			// offsetPer is half the dropped char count, rounded, and the kept range runs from
			// offsetPer-1 to len-offsetPer. For len 20 and offsetPer 4 that is substring(3, 16),
			// 13 chars.
			case 1:
				int offsetPer = 0;
				int lef = len - shift;
				int halfLeft = lef > 0 ? (int)Math.round((double)lef/2) : 0;
				offsetPer = halfLeft;
				if(halfLeft > 0){
					while(shift < len && measureSubstring(origin, offsetPer - 1, len - offsetPer, font, frc) < limit){
						shift++;
						lef = len - shift;
						offsetPer = lef > 0 ? (int)Math.round((double)lef/2) : 0;
					}
					while(shift >= 0 && measureSubstring(origin, offsetPer - 1, len - offsetPer, font, frc) > limit){
						shift--; /*shift chars over*/
						lef = len - shift;
						offsetPer = lef > 0 ? (int)Math.round((double)lef/2) : 0;
					}
				}
				clipRange[0] = Math.max(0, offsetPer-1);
				clipRange[1] = len - offsetPer;
				break;
			default:
				clipRange[0] = 0;
				clipRange[1] = len;
				break;
		}
		return clipRange;
	}
	
	/**
	 * get text's width in current font metrics of a substring 
	 * @param textStr
	 * @param start char of the substring
	 * @param len max length of the sub string
	 * @param font
	 * @param frc FontRenderContext
	 * @return the width of the substring 
	 */
	private static int measureSubstring(String textStr, int start, int len,	Font font, FontRenderContext frc){
		// len is an end index, not a length. A start of -1, which case 1 of computeClipRange
		// passes when offsetPer reaches 0, is read as 0.
		if(start == -1) start = 0;
		return (int)Math.round(font.getStringBounds(textStr.substring(start, len), frc).getWidth());
	}
}
