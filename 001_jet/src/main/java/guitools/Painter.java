package guitools;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import jet.util.JavaEnv;
import jet.util.TextBreaker;

/**
 * Static helpers for drawing text, borders, patterns and shapes
 */
public class Painter implements PainterConstants {
    static public char WRAPCHAR = '\n';
    /**
     * Removes carriage returns from the string and replaces every tab with
     * four spaces.
     *
     * @param line The String object or line that needs to be adjusted
     */
    static public String adjustString(String line) {
        // Do not modify the string if no control characters are present
        if (line.indexOf('\t') < 0 && line.indexOf('\r') < 0)
            return line;
            
        // Each tab becomes four spaces
        StringBuffer buff = new StringBuffer(line.length());

        // Get rid of the carriage returns
        int carRetIndex;
        while ((carRetIndex = line.indexOf('\r')) >= 0) {
            buff.append(line.substring(0, carRetIndex));
            line = line.substring(carRetIndex + 1);
        }
        buff.append(line);
        line = buff.toString();
        buff.setLength(0);
        int tabIndex;
        while ((tabIndex = line.indexOf('\t')) >= 0) {
            buff.append(line.substring(0, tabIndex) + "    ");
            line = line.substring(tabIndex + 1);
        }
        buff.append(line);
        line = buff.toString();
        buff.setLength(0);
        return line;
    }

	public static Dimension layoutText(Vector lineData, String line, int width, Font font, char breakerChar) {
		return layoutText(lineData, line, 0, width, font, breakerChar);
	}

	public static Dimension layoutText(Vector lineData, String line, int width, Font font) {
		return layoutText(lineData, line, 0, width, font, WRAPCHAR);
	}

	public static Dimension layoutText(Vector lineData, String line, int separator, int width, Font font) {
		return layoutText(lineData, line, separator, width, font, WRAPCHAR);
	}

	public static Dimension layoutText(Vector lineData, String line, int separator, int width, Font font, char breakerChar) {
        return layoutTextImpl(lineData, line, separator, width, font, breakerChar);
    }
    
    private static Dimension layoutTextImpl(Vector lineData, String line, int separator, int width, Font font, char breakerChar) {
        return charsHeight(lineData, line, separator, width, font, breakerChar, true);
    }
    
	public static Vector lineBreaker(String line, int width, Font font) {
	    TextBreaker lb = new TextBreaker();
	    lb.setText(line);
	    lb.setFont(font);
	    lb.setMaxWidth(width);
	    return lb.process();
	}

	public static Vector lineBreaker(String line, int maxWidth, Font font, boolean isISOFont) {
	    TextBreaker lb = new TextBreaker();
	    lb.setText(line);
	    lb.setFont(font);
	    lb.setMaxWidth(maxWidth);
	    return lb.process(isISOFont);
	}

	// Estimates the break position from the average character width, then
	// measures around it to find the actual break
	public static Vector lineBreaker(String line, int width, FontMetrics fontMetrics) {
		Vector lines = new Vector();
		if(line.length() < 2 ||fontMetrics.stringWidth(line) <= width) {
			lines.addElement(line);
			return lines;
		}
		int charsSize = 256;
    	int[] charwidths = fontMetrics.getWidths();
    	int result = 0, 
			widthsSize = charwidths.length;
    	for(int j = 0; j < widthsSize; j++) {
			result += charwidths[j];
    	}
		// Assumes the metrics array has 256 entries; an average of zero makes the estimate below
		// infinite, which the int cast clamps to the string length.
		int avg = result/charsSize;
    	int estCIdx = (int)((double)width/(double)avg);
    	int idx = 0;
    	String str = line;
    	
    	do {
    		String brkStr = null;
    		int strLen = str.length();
	    	if(estCIdx >= (strLen)) {
	    		idx = strLen;
			} else {
				idx = estCIdx;
			}
	    	// Grows the estimate while the prefix is narrower than the width, then the next loop
	    	// shrinks it until the prefix fits, so idx ends at the longest prefix no wider than
	    	// the width.
	    	while(fontMetrics.stringWidth(str.substring(0, idx)) < width && idx < strLen) { idx++;}
	    	while(fontMetrics.stringWidth(str.substring(0, idx)) > width && idx > 0) { idx--;}
	    
		    // Step back to the last position where the line may break
		    int tempidx = idx;
		    // Breaks after a whitespace, paragraph separator or CJK ideograph; if none is found
		    // before idx, the width-based break is kept.
		    while(tempidx > 0 && !canBreakAt(str.charAt(tempidx-1))) { tempidx--; }
		    if(tempidx > 0) { idx = tempidx; }
	    	
	    	//Looking forward to see if these trailing characters can be included in the last line
	    	boolean isLineBreak = false;
	    	int nextIdx = idx, len = str.length();
	    	// Pulls trailing whitespace and punctuation onto the current line so a line never
	    	// starts with a closing mark; whitespace may overflow the width, other characters may
	    	// not.
	    	while(nextIdx < len && isTrailingChar(str.charAt(nextIdx))) {
	    		nextIdx++;
				// Stop once the line overflows on a character that is not whitespace
				if(fontMetrics.stringWidth(str.substring(0, nextIdx)) > width && !Character.isWhitespace(str.charAt(nextIdx-1))) {
					isLineBreak = true;
					nextIdx--;
					break;
				}
	    	}

	    	if(isLineBreak) {
	    		int tempIdx = idx;
    			// Looks for a break point at idx or before it; here the test is on the character
    			// at tempIdx, not the one before it as above.
    			while(tempIdx > 0 && !canBreakAt(str.charAt(tempIdx))) { tempIdx--; }
    			if(tempIdx > 0) { idx = tempIdx; };
	    	} else {
	    		idx = nextIdx;
	    	}

	    	//If the total width is smaller than one character, do the break anyways
	    	if(idx == 0) {
	    		// Forces progress by one character so the loop ends even when a single character
	    		// is wider than the width.
	    		idx = 1;
	    	}
	    	
    	 	brkStr = str.substring(0, idx);
	    	lines.addElement(brkStr);
	    	str = str.substring(idx);
	    	
    	} while(fontMetrics.stringWidth(str) > width && str.length() > 1);
    	
    	if(str.length() > 0) {
    		lines.addElement(str);
    	}
    	
    	return lines;
	}
	private static boolean isTrailingChar(char amChar) {
		int cdsType = Character.getType(amChar);
		// The numeric categories are Character.DASH_PUNCTUATION, END_PUNCTUATION,
		// OTHER_PUNCTUATION and PARAGRAPH_SEPARATOR.
		if(Character.isWhitespace(amChar) || cdsType == 20 /*DASH_PUNCTUATION*/ || cdsType == 22 /*END_PUNCTUATION*/ || cdsType == 24 /*OTHER_PUNCTUATION*/ || cdsType == 14/*PARAGRAPH_SEPARATOR*/) {
			return true;
		}
		return false;
	}
	private static boolean canBreakAt(char urChar) {
		int cdsType = Character.getType(urChar);
		// 19968 and 40959 are 0x4E00 and 0x9FFF, the CJK Unified Ideographs block; both end points
		// are excluded.
		if(Character.isWhitespace(urChar) || cdsType == 14/*PARAGRAPH_SEPARATOR*/ || (urChar > 19968 && urChar < 40959)) { // strictly between 0x4e00 and 0x9fff
			return true;
		}
		return false;
	}

	public static void drawText(Graphics g, String line, int x, int y) {
		if(line.length() > 0) {
			// JFont fonts and non-2D graphics draw through AWT here; everything else goes through
			// Painter2D.
			if(((g.getFont() instanceof JFont))  || !JavaEnv.is2D(g)) {
				if(g instanceof Graphics2D) {
				    // The hints are saved so that the fractional metrics switch only lasts for
				    // this one drawString call.
				    java.awt.RenderingHints hints = ((Graphics2D)g).getRenderingHints(); 
				    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
					g.drawString(line, x, y);
				    ((Graphics2D)g).setRenderingHints(hints);
				} else {
					g.drawString(line, x, y);
				}
			} else {
				Painter2D.drawText(g, line, x, y);
			}
		}
	}

	public static void drawText(Graphics g, String line, int x, int y, boolean usesFractionalMetrics) {
		if(line.length() > 0) {
			if(((g.getFont() instanceof JFont))  || !JavaEnv.is2D(g)) {
				if(g instanceof Graphics2D) {
				    java.awt.RenderingHints hints = ((Graphics2D)g).getRenderingHints(); 
				    if(usesFractionalMetrics) {
				    	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				    } else {
				    	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				    }
					g.drawString(line, x, y);
				    ((Graphics2D)g).setRenderingHints(hints);
				} else {
					g.drawString(line, x, y);
				}
			} else {
				Painter2D.drawText(g, line, x, y, usesFractionalMetrics);
			}
		}
	}
	
	static void drawTextBox(Graphics g, Rectangle bounds, int blank, String line, Font font, 
	                                Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, 
	                                int align, int overflowAlign, char breaker, boolean usesFractionalMetrics) {
		RenderingHints hints = null;
		// Negative gaps are treated as zero.
		int lineGap = blank > 0 ? blank : 0;
		// Null or empty text or a null color draws nothing and leaves the graphics hints
		// unchanged.
		if(line != null && line.length() > 0 && color != null) {		       
		   	if(g instanceof Graphics2D) {
		    	hints = ((Graphics2D)g).getRenderingHints(); 
			    if(usesFractionalMetrics) {
			    	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			    } else {
			    	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			    }
		    }
			g.setFont(font);
			// A JFont supplies its own metrics; other fonts use those of the graphics after
			// setFont.
			FontMetrics fontMetrics = font instanceof JFont ?
			                          ((JFont)font).getFontMetrics() :
			                          g.getFontMetrics();
			Vector lineData = new Vector();
			Dimension sizes;
			if(wordWrap)
				sizes = layoutText(lineData, line, lineGap, bounds.width, font, breaker);
			else {
				// Without word wrap the whole text is one line, measured as one ascent plus
				// descent high.
				line = adjustString(line);
     		    lineData.addElement(line);
				sizes = new Dimension(fontMetrics.stringWidth(line), 
					                  fontMetrics.getAscent() + fontMetrics.getDescent());
			}
			// Override text alignment if the text is bigger than the container
			if(sizes.width > bounds.width || sizes.height > bounds.height)
				align = overflowAlign;
			
			int y = bounds.y;

			// Vertical Alignment
			switch(align) {
				case 4:
				case 5:
				case 6:
				case 11:                          // Vertically centered
					y += (bounds.height - sizes.height) / 2;
					break;
				case 7:
				case 8:
				case 9:
				case 12:                          // Bottom aligned
					y += bounds.height - sizes.height;
					break;
				default:						  // Top alignments are default
					break;
			}

			int ascent          = fontMetrics.getAscent(),
				totalLineHeight = fontMetrics.getHeight() + lineGap;
			
			// Paint all of the lines in the line data
			g.setColor(color);
			// Stops at the first row that starts below the bottom of the bounds; rows above are
			// still drawn.
			for(int row = 0; row < lineData.size() && y < bounds.y + bounds.height; row++) {
				int baseline = y + ascent,
					nextY = baseline + (totalLineHeight - ascent);

				// Only draw if the font can be seen in the rectangle
				if(baseline > 0) {
					String actLine = (String)lineData.elementAt(row);
					if(actLine.length() > 0) {
						int lineW = fontMetrics.stringWidth(actLine);

						// Horizontal Alignment; italic text is shifted by one pixel
						int x = bounds.x + (font.isItalic() ? 1 : 0);
						// Align values 2, 5 and 8 center horizontally, 3, 6 and 9 align right, the
						// rest align left.
						switch(align) {
							case 2:
							case 5:
							case 8:                // Horizontally centered
								x += (bounds.width - lineW) / 2;
								break;
							case 3:
							case 6:
							case 9:                // Right aligned
								x += bounds.width - lineW - 1;
								break;
							default:
								break;
						}

						// Add spaces between the words so that the line
						// will fit
						if (lineData.size() > 1 && align > 9) {
							boolean isFullLine = true;
							char[] charArr = actLine.toCharArray();
							for (int i = 0;
     								 isFullLine && i < charArr.length;
     								 i++)

								isFullLine &= (charArr[i] == ' ' || charArr[i] == '\n');

							// The last line of a block will not be justified
							if (row == lineData.size() - 1)
								isFullLine = true;
							if (!isFullLine) {
								int actLineLen;
								while((actLineLen = actLine.length()) > 0 &&
     									  actLine.charAt(actLineLen - 1) == ' ')
									    actLine = actLine.substring(0, actLine.length() - 1);
     
								while ( (actLineLen = actLine.length()) > 0 &&
     									    actLine.charAt(0) == ' ')
										actLine = actLine.substring(1);

								// Update the length with proper spacing
								lineW = fontMetrics.stringWidth(actLine);
								int spaceLoc = actLine.indexOf(' ');
								// Needs a space strictly inside the line, otherwise there is
								// nowhere to widen.
								if (spaceLoc > 0 && spaceLoc < actLineLen - 1) {
									int spaceWidth = fontMetrics.charWidth(' ');

									// Increase the size of the spaces until the line is
									// justified
									while ( (lineW = fontMetrics.stringWidth(actLine)) <
     										bounds.width - spaceWidth)
										actLine = adjustJustifyString(actLine, 
											 		                  (bounds.width - lineW) / 
											 		                  spaceWidth);
								}
							}
						}

						// Text is drawn one pixel right of x, while the underline and strikeout
						// start at x; lineW is widened by 2 below to cover that.
						g.drawString(actLine, x + 1, baseline);

						// Decoration thickness is a tenth of the font size, plus 2 for bold, never
						// below 1; e.g. a 24 pt bold font gives 2.
						int lineWidth = Math.max( (font.getSize() +
     										      (font.isBold() ? 2 : 0)) / 10, 1);
						lineW += 2;
						if(isUnderlined) {
							// Draw underline if it is visible in the container
							if(baseline + 2 + lineWidth <= bounds.height + bounds.y)
								g.fillRect(x, baseline + 2, lineW, lineWidth);
							else
								g.fillRect(x, bounds.height + bounds.y - lineWidth, 
							               lineW, lineWidth);
						}
						// Draw strikeout if visible in the container
						if (isStrike)
							g.fillRect(x, 
								 	   baseline - fontMetrics.getAscent() / 2 + 1, 
								 	   lineW, lineWidth);
					}
				}
				y = nextY;
			}
			if(g instanceof Graphics2D) {
			    ((Graphics2D)g).setRenderingHints(hints);
			}
		}
	}
	
	/**
	 * Draw the specified text in the Rectangle specified.  This method is
	 * commonly used to draw a String multiline so that it fits inside the
	 * specified Rectangle.  This method also processes any tabs
	 * or carriage returns included within the String object.
	 * @param    g     Graphics object that will be used for drawing the String
	 * @param    bounds Rectangle object that circumscribes drawing area of text
	 * @param    line  String object that will be drawn
	 * @param    font  Font object to be used
	 * @param    color Color to be used in drawing
	 * @param    wordWrap Specifies whether to word wrap the text
	 * @param    isUnderlined Specifies whether to underline the text
	 * @param    isStrike Specifies whether to strike out the text
	 * @param    align Specifies the alignment of the text within the Rectangle
	 * @param    usesFractionalMetrics Specifies whether fractional font metrics are used
	 */
	public static void drawText(Graphics g, Rectangle bounds, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, boolean usesFractionalMetrics) {
	   drawText(g, bounds, 0, line, font, color, wordWrap, isUnderlined, isStrike, align, align, WRAPCHAR, usesFractionalMetrics);
	}
	
	public static void drawText(Graphics g, Rectangle bounds, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, char breaker, boolean usesFractionalMetrics) {
	    drawText(g, bounds, 0, line, font, color, wordWrap, isUnderlined, isStrike, align, align, breaker, usesFractionalMetrics);    
	}

	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, boolean usesFractionalMetrics) {
	   drawText(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, align, WRAPCHAR, usesFractionalMetrics);
	}
	
	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, char breaker, boolean usesFractionalMetrics) {
	    drawText(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, align, breaker, usesFractionalMetrics);    
	}
	
	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, int overflowAlign, char breaker, boolean usesFractionalMetrics) {
	    // JFont fonts and non-2D graphics are drawn by drawTextBox; all others by Painter2D.
	    if((font instanceof JFont) || !JavaEnv.is2D(g)) {
            drawTextBox(g, bounds, blank, 
            			line, font, color,
                        wordWrap, isUnderlined, 
                        isStrike, align,
                        overflowAlign, breaker, usesFractionalMetrics);
    }
    else {
        Painter2D.drawText(g, bounds, blank, line, font, color,
                            wordWrap, isUnderlined, isStrike, align,
                            overflowAlign, breaker, usesFractionalMetrics);
    }
    }
	
	public static void drawText(Graphics g, Rectangle bounds, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align) {
	   drawText(g, bounds, 0, line, font, color, wordWrap, isUnderlined, isStrike, align, align, WRAPCHAR);
	}
	
	public static void drawText(Graphics g, Rectangle bounds, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, char breaker) {
	    drawText(g, bounds, 0, line, font, color, wordWrap, isUnderlined, isStrike, align, align, breaker);
	}
	
    public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align) {
	    drawText(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, align, WRAPCHAR);
	}
	
	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, char breaker) {
	    drawText(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, align, breaker);    
	}
	
	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, int overflowAlign, char breaker) {
	    // This overload has no fractional metrics argument; the AWT path turns fractional metrics
	    // on.
	    if((font instanceof JFont) || !JavaEnv.is2D(g)) {
            drawTextBoxDefault(g, bounds, blank, 
            			    	line, font, color,
                                wordWrap, isUnderlined, 
                                isStrike, align,
                                overflowAlign, breaker);
        }
        else {
            Painter2D.drawText(g, bounds, blank, line, font, color,
                                wordWrap, isUnderlined, isStrike, align,
                                overflowAlign, breaker);
        }
    }
   
    private static void drawTextBoxDefault(Graphics g, Rectangle bounds, int blank, String line, Font font, 
	                                Color color, boolean wordWrap, boolean isUnderlined, boolean isStrike, 
	                                int align, int overflowAlign, char breaker) {
	    drawTextBox(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, overflowAlign, breaker, true);
	}

	/**
	 * Will fill in the background and draw the borders and shadow of the specified area
	 * @param gr Graphics object used for drawing
	 * @param size Dimension of the area to paint
	 * @param backgroundColor Color object which represents the object's background color
	 * @param borderColor  Color object which represents the border's color
	 * @param borderWidth  Specifies the width of the border to paint
	 * @param T, B, L, R   Line style of the top, bottom, left and right border;
	 *                     0 draws none and 5 draws a double plain line
	 * @param isShadow     Specifies whether a shadow is drawn
	 * @param shadowColor  Color of the shadow
	 * @param shadowSize   Thickness of the shadow
	 */
	public static void drawBorder (Graphics gr, Dimension size,
	                         Color backgroundColor, Color borderColor,
							 int borderWidth,
	                         int T, int B,
							 int L, int R,
	                         boolean isShadow, Color shadowColor,
							 int shadowSize) {
		drawBorder(gr, size, backgroundColor, borderColor,
				   borderWidth, T, B, L, R,
				   isShadow, isShadow, isShadow, isShadow,
				   shadowColor, shadowSize);
	}
	
    public static void drawBorder (Graphics gr, Dimension size,
                            Color backgroundColor, Color borderColor,
                            int borderWidth, 
                            int T, int B, int L, int R,
                            boolean T_B_isShadow,
                            boolean L_R_isShadow,
                            boolean B_isCorner,
                            boolean R_isCorner,
                            Color shadowColor, int shadowSize) {
	    // The shadow takes shadowSize pixels from the bottom and/or right; background and borders
	    // use what remains.
	    int reducedHeight = size.height,
			reducedWidth = size.width;

		// Determine the area of the panel to occupy
		if(T_B_isShadow )
			reducedHeight -= shadowSize;
			
		if(L_R_isShadow)
			reducedWidth -= shadowSize;
			
		// Fill the area left over by the shadow with the background color
		if (backgroundColor != null) {
			gr.setColor(backgroundColor);
			gr.fillRect(0, 0, reducedWidth, reducedHeight);
		}

		// Draw borders
		if(borderWidth > 0 && borderColor != null && 
			!borderColor.equals(backgroundColor)) {
			if (T != 0)
				if (T != 5)
					drawLine(gr, 0, (borderWidth - 1) / 2, 
						     reducedWidth - 1, (borderWidth - 1) / 2, 
						     borderColor, borderWidth, T);
				else {
                	// Style 5 draws two solid lines; the second starts two border widths further
                	// in, leaving one width of gap.
                	drawLine(gr, 0, (borderWidth - 1) / 2, 
                		 	 reducedWidth - 1, (borderWidth - 1) / 2, 
                		 	 borderColor, borderWidth, 1);
                	drawLine(gr, 0, borderWidth * 2 + (borderWidth - 1) / 2, 
                		 	 reducedWidth - 1, borderWidth * 2 + (borderWidth - 1) / 2, 
                		 	 borderColor, borderWidth, 1);
				}

			if(B != 0)
				if(B != 5)
					drawLine(gr, 0, reducedHeight - 1 - borderWidth / 2, 
						     reducedWidth - 1, reducedHeight - 1 - borderWidth / 2, 
						     borderColor, borderWidth, B);
				else {
					drawLine(gr, 0, reducedHeight - 1 - borderWidth / 2, 
						 	 reducedWidth - 1, reducedHeight - 1 - borderWidth / 2, 
						 	 borderColor, borderWidth, 1);
					drawLine(gr, 0, reducedHeight - 1 - borderWidth * 2 - borderWidth / 2, 
						 	 reducedWidth - 1, reducedHeight - 1 - borderWidth * 2 - borderWidth / 2, 
						 	 borderColor, borderWidth, 1);
				}
		
			if(L != 0)
				if(L != 5)
					drawLine(gr, (borderWidth - 1) / 2, 0, 
						     (borderWidth - 1) / 2, reducedHeight - 1, 
						     borderColor, borderWidth, L);
				else {
					drawLine(gr, (borderWidth - 1) / 2, 0, 
						 	 (borderWidth - 1) / 2, reducedHeight - 1, 
						 	 borderColor, borderWidth, 1);
					drawLine(gr, borderWidth * 2 + (borderWidth - 1) / 2, 0, 
						 	 borderWidth * 2 + (borderWidth - 1) / 2, reducedHeight - 1, 
						 	 borderColor, borderWidth, 1);
				}
		
			if(R != 0)
				if(R != 5)
					drawLine(gr, reducedWidth - 1 - borderWidth / 2, 0, 
						     reducedWidth - 1 - borderWidth / 2, reducedHeight - 1, 
						     borderColor, borderWidth, R);
				else {
					drawLine(gr, reducedWidth - 1 - borderWidth / 2, 0, 
						 	 reducedWidth - 1 - borderWidth / 2, reducedHeight - 1, 
						 	 borderColor, borderWidth, 1);
					drawLine(gr, reducedWidth - 1 - borderWidth * 2 - borderWidth / 2, 0, 
						 	 reducedWidth - 1 - borderWidth * 2 - borderWidth / 2, reducedHeight - 1, 
						 	 borderColor, borderWidth, 1);
				}
		}

		// Draw shadow along the bottom and/or right edge
		if(( T_B_isShadow || L_R_isShadow ) && shadowColor != null && shadowSize > 0) {
			gr.setColor(shadowColor);
			if(T_B_isShadow) {
				// With a corner flag the shadow starts shadowSize in, giving an offset look.
				int lCrnr = B_isCorner ? shadowSize : 0;
				gr.fillRect(lCrnr, size.height - shadowSize, size.width - lCrnr, shadowSize);
			}
			if(L_R_isShadow) {
				int tCrnr = R_isCorner ? shadowSize : 0;
				gr.fillRect(size.width - shadowSize, tCrnr, shadowSize, size.height - tCrnr);
			}
		}
	}

	/**
	 * Will fill the specified rectangle with the specified background pattern
	 * @param  gr         Graphics object used for drawing
	 * @param  rect       Rectangle object that contains the region to fill
	 * @param  color      Color object used in drawing the pattern
	 * @param  pattern    Specifies what kind of pattern to draw:
	 *                        1 - diagonal hatch spaced 2 pixels apart
	 *                        2 - horizontal lines spaced 6 pixels apart
	 *                        3 - vertical lines spaced 6 pixels apart
	 *                        4 - grid of lines spaced 6 pixels apart
	 *                        5 - diagonal hatch spaced 6 pixels apart
	 *                        Any other value draws nothing.
     */
	public static void drawPattern(Graphics gr, Rectangle rect, Color color,
    	                     int pattern) {
		if (color != null) {
			gr.setColor(color);
			switch (pattern) {
				case 1:
					drawDiagonalHatch(gr, rect, 2);
					break;
				case 2:
					drawGridPattern(gr, rect, 6, 1);
					break;
				case 3:
					drawGridPattern(gr, rect, 6, 2);
					break;
				case 4:
					drawGridPattern(gr, rect, 6, 3);
					break;
				case 5:
					drawDiagonalHatch(gr, rect, 6);
					break;
				default: // Assume no fill pattern and leave the graphics object alone
					break;
			}
		}
	}

	/**
	 * Will fill the specified rectangle with a background pattern of diagonal hatching
	 * @param  gr         Graphics object used for drawing
	 * @param  rect       Rectangle object that contains the region to fill with the hatch pattern
	 * @param  size       Specifies the amount of spacing between the hatches
	 */    
	private static void drawDiagonalHatch(Graphics gr, Rectangle rect, int size) {
		int startX = rect.x,
			x = startX,
			startY = rect.y,
			y = startY,
			endX = rect.width + x,
			endY = rect.height + y;

		// Marks the top left corner pixel, which the hatch lines do not reach.
		gr.drawLine(x, y, x, y);

		// Hatches are drawn in three runs: starting on the left edge, crossing
		// the longer side, and ending on the right edge
		if (rect.width > rect.height) {
			// The first run draws lines from the top edge to the left edge until they reach the
			// bottom.
			while (y + size < endY) {
				gr.drawLine(x + size, startY, startX, y + size);
				x += size;
				y += size;
			}

			// start is where the current line meets the bottom edge; each further line moves it by
			// size.
			int start = y + size - endY + startX;
			while (x + size < endX) {
				gr.drawLine(x + size, startY, start, endY);
				x += size;
				start += size;
			}

			// edge is where lines meet the right edge once they no longer reach the top.
			int edge = x + size - endX + startY;
			while (edge <= endY) {
				gr.drawLine(endX, edge, start, endY);
				start += size;
				edge += size;
			}
		}
		else {
			while (x + size < endX) {
				gr.drawLine(x + size, startY, startX, y + size);

				x += size;
				y += size;
			}

			int start = x + size - endX + startY;
			while (y + size < endY) {
				gr.drawLine(endX, start, startX, y + size);

				y += size;
				start += size;
			}

			int edge = y + size - endY + startX;
			while (edge <= endX) {
				gr.drawLine(endX, start, edge, endY);
				edge += size;
				start += size;
			}
		}
	}

	/**
	 * Will fill the specified rectangle with a background pattern of a grid
	 * @param  gr         Graphics object used for drawing
	 * @param  rect       Rectangle object that represents the object region that
	 *                        a background pattern is drawn.
	 * @param  size       Specifies the amount of spacing between the grid's lines
	 * @param  type       Bit 1 draws horizontal lines, bit 2 draws vertical lines
     */    
	private static void drawGridPattern(Graphics gr, Rectangle rect, 
 	                                    int size, int type) {
		int startX = rect.x,
			endX = rect.x + rect.width,
			startY = rect.y,
			endY = rect.y + rect.height;

		if ( (type & 1) != 0)
			for (int y = startY + size - 1; y < endY + 1; y += size)
				gr.drawLine(startX, y, endX, y);

		if ( (type & 2) != 0)
			for (int x = startX + size - 1; x < endX + 1; x += size)
				gr.drawLine(x, startY, x, endY);
	}

	/**
	 * Draws a filled and/or bordered arc
	 */
	private static void paintArc
	    (Graphics gr, int x, int y, 
	     int width, int height, 
	     Color fillColor, Color lineColor,
	     int lineWidth, int border,
	     int startAngle, int size) {
		// Draw an arc using a filling color if it is specified
		if(fillColor != null) {
			gr.setColor(fillColor);
			gr.fillArc(x, y, width, height, startAngle, size);
		}

		// Draw a border around the arc to a specific width
		if (border != 0 && lineColor != null && !lineColor.equals(fillColor)) {
			gr.setColor(lineColor);
			// A border of width n is n nested one pixel arcs, each inset by one more pixel.
			for (int lnWid = 0; lnWid < lineWidth; lnWid ++)
				gr.drawArc(x + lnWid, y + lnWid, 
					 	   width - 2 * lnWid - 1, height - 2 * lnWid - 1, 
					 	   startAngle, size);
			
		}
	}

	/**
	 * Renders bordered and/or filled rectangle with specified style
	 */
	private static void paintBox (Graphics gr, int x, int y, 
		 						  int width, int height, 
		 						  Color fillColor, Color lineColor, 
		 						  int lineWidth, int border) {
      if (fillColor != null) {
         gr.setColor(fillColor);
         gr.fillRect(x, y, width, height);
      }
      if (border != 0 && lineColor != null && !lineColor.equals(fillColor)) {
         gr.setColor(lineColor);
         int dash = 10, space = 5;
         // Border 1 is solid, 2 dashed, 3 dotted, 4 dash-dot; other nonzero values draw nothing.
         switch (border) {
            case 1:
               for (int lnWid = 0; lnWid < lineWidth; lnWid ++) {
                  gr.drawRect(x + lnWid, y + lnWid, 
                              width - 1 - 2 * lnWid, 
                              height  - 1 - 2 * lnWid);
               }
               break;
            case 2:
               for (int i = 0; i < width; i = i + dash + space) {
                  gr.fillRect(x + i, y, dash, lineWidth);
                  // The bottom and right edges are placed from y + height and x + width.
                  gr.fillRect(x + i, y + height - lineWidth, dash, lineWidth);
               }
               for (int i = 0; i < height; i = i + dash + space) {
                  gr.fillRect(x, y + i, lineWidth, dash);
                  gr.fillRect(x + width - lineWidth, y + i, lineWidth, dash);
               }
               break;
            case 3:
               // Dots are lineWidth squares with 5 pixels between them.
               space = lineWidth + 5;
               for (int i = 0; i < width; i = i + space) {
                  gr.fillRect(x + i, y, lineWidth, lineWidth);
                  gr.fillRect(x + i, y + height - lineWidth, 
                              lineWidth, lineWidth);
               }
               for (int i = 0; i < height; i = i + space) {
                  gr.fillRect(x, y + i, lineWidth, lineWidth);
                  gr.fillRect(x + width - lineWidth, y + i, 
                              lineWidth, lineWidth);
               }
               break;
            case 4:
               // One period is a dash, a space, a square dot and another space; with lineWidth 2
               // it is 10 + 5 + 2 + 5 = 22.
               int period = dash + space * 2 + lineWidth;
               for (int i = 0; i < width; i = i + period) {
                  gr.fillRect(x + i, y, dash, lineWidth);
                  gr.fillRect(x + i + dash + space, y, lineWidth, lineWidth);
                  gr.fillRect(x + i, y + height - lineWidth, dash, lineWidth);
                  gr.fillRect(x + i + dash + space, y + height - lineWidth, 
                              lineWidth, lineWidth);
               }
               for (int i = 0; i < height; i = i + period) {
                  gr.fillRect(x, y + i, lineWidth, dash);
                  gr.fillRect(x, y + i + dash + space, lineWidth, lineWidth);
                  gr.fillRect(x + width - lineWidth, y + i, lineWidth, dash);
                  gr.fillRect(x + width - lineWidth, y + i + dash + space, 
                              lineWidth, lineWidth);
               }
               break;
         }
      }
   }

   /**
   * Renders a thick line in the given style
   */
   private static void paintLine
       (Graphics gr,
		int startX, int startY,
		int endX, int endY,
		Color color,
		int lineWidth, int type) {
      if (color != null) {
         gr.setColor(color);
         // The clip is saved and restored at the end so the caller's clip is kept.
         Shape sh = gr.getClip();
         boolean odd;
         int x = Math.abs(startX - endX) + 1, y = Math.abs(startY - endY) + 1;
         // Lines whose slope stays within the line width are drawn straight
         if ( (x > y) && (y <= lineWidth)) {
            startY = endY;
            y = 0;
         }
         else if ( (x < y) && (x <= lineWidth)) {
            startX = endX;
            x = 0;
         }
         if (type == 1) {
            for (int i = 1; i <= lineWidth; i++) {
               // Thick lines are built from one pixel lines, alternately above and below the
               // centre: offsets 0, 1, -1, 2, -2 and so on.
               odd = i % 2 == 0;
               if (x > y) {
                  gr.drawLine(startX, 
                      (odd) ? startY + (i / 2) : startY + (-i / 2), 
                              endX, 
                      (odd) ? endY + (i / 2) : endY + (-i / 2));
               }
               else {
                  gr.drawLine(
                      (odd) ? startX + (i / 2) : startX + (-i / 2), 
                              startY, 
                      (odd) ? endX + (i / 2) : endX + (-i / 2), 
                              endY);
               }
            }
         }
         else {       
            int dash = 10, space = 5, draw = 0, draw2 = 0;
            boolean leftToRight = startX < endX;
            boolean topToBottom = startY < endY;
            switch (type) {
               case 2:
               case 3: {
                  // Type 2 draws dashes, type 3 draws dots as long as the line is thick
                  int segment = type == 2 ? dash : lineWidth;
                  int period = segment + space;
                  for (int i = 1; i <= lineWidth; i++) {
                     odd = i % 2 == 0;
                     int shift = odd ? i / 2 : -(i / 2);
                     if (x > y) {
                        for (int j = leftToRight ? startX : endX; j < (leftToRight ? endX : startX); j += period) {
                           if (leftToRight) {
                              // The coordinate across the line comes from the slope y/x using
                              // integer arithmetic, multiplied before dividing to keep precision.
                              draw = startY + (j - startX) * y / x * (topToBottom ? 1 : -1);
                              draw2 = startY + (j - startX + segment) * y / x * (topToBottom ? 1 : -1);
                           }
                           else {
                              draw = endY + (j - endX) * y / x * (topToBottom ? -1 : 1);
                              draw2 = endY + (j - endX + segment) * y / x * (topToBottom ? -1 : 1);
                           }
                           gr.drawLine(j, draw + shift, j + segment, draw2 + shift);
                        }
                     }
                     else {
                        for (int j = topToBottom ? startY : endY; j < (topToBottom ? endY : startY); j += period) {
                           if (topToBottom) {
                              draw = startX + (j - startY) * x / y * (leftToRight ? 1 : -1);
                              draw2 = startX + (j - startY + segment) * x / y * (leftToRight ? 1 : -1);
                           }
                           else {
                              draw = endX + (j - endY) * x / y * (leftToRight ? -1 : 1);
                              draw2 = endX + (j - endY + segment) * x / y * (leftToRight ? -1 : 1);
                           }
                           gr.drawLine(draw + shift, j, draw2 + shift, j + segment);
                        }
                     }
                  }
                  break;
               }
               case 4: {
                  // A dash followed by a dot
                  int period = dash + 2 * space + lineWidth;
                  int dotStart = dash + space;
                  for (int i = 1; i <= lineWidth; i++) {
                     odd = i % 2 == 0;
                     int shift = odd ? i / 2 : -(i / 2);
                     if (x > y) {
                        for (int j = leftToRight ? startX : endX; j < (leftToRight ? endX : startX); j += period) {
                           if (leftToRight) {
                              draw = startY + (j - startX) * y / x * (topToBottom ? 1 : -1);
                              draw2 = startY + (j - startX + dash) * y / x * (topToBottom ? 1 : -1);
                           }
                           else {
                              draw = endY + (j - endX) * y / x * (topToBottom ? -1 : 1);
                              draw2 = endY + (j - endX + dash) * y / x * (topToBottom ? -1 : 1);
                           }
                           gr.drawLine(j, draw + shift, j + dash, draw2 + shift);
                           if (leftToRight) {
                              draw = startY + (j - startX + dotStart) * y / x * (topToBottom ? 1 : -1);
                              draw2 = startY + (j - startX + dotStart + lineWidth) * y / x * (topToBottom ? 1 : -1);
                           }
                           else {
                              draw = endY + (j - endX + dotStart) * y / x * (topToBottom ? -1 : 1);
                              draw2 = endY + (j - endX + dotStart + lineWidth) * y / x * (topToBottom ? -1 : 1);
                           }
                           gr.drawLine(j + dotStart, draw + shift, j + dotStart + lineWidth, draw2 + shift);
                        }
                     }
                     else {
                        for (int j = topToBottom ? startY : endY; j < (topToBottom ? endY : startY); j += period) {
                           if (topToBottom) {
                              draw = startX + (j - startY) * x / y * (leftToRight ? 1 : -1);
                              draw2 = startX + (j - startY + dash) * x / y * (leftToRight ? 1 : -1);
                           }
                           else {
                              draw = endX + (j - endY) * x / y * (endX < startX ? 1 : -1);
                              draw2 = endX + (j - endY + dash) * x / y * (endX < startX ? 1 : -1);
                           }
                           gr.drawLine(draw + shift, j, draw2 + shift, j + dash);
                           if (topToBottom) {
                              draw = startX + (j - startY + dotStart) * x / y * (leftToRight ? 1 : -1);
                              draw2 = startX + (j - startY + dotStart + lineWidth) * x / y * (leftToRight ? 1 : -1);
                           }
                           else {
                              draw = endX + (j - endY + dotStart) * x / y * (leftToRight ? -1 : 1);
                              draw2 = endX + (j - endY + dotStart + lineWidth) * x / y * (leftToRight ? -1 : 1);
                           }
                           gr.drawLine(draw + shift, j + dotStart, draw2 + shift, j + dotStart + lineWidth);
                        }
                     }
                  }
                  break;
               }
               default:
                  break;
            }
         }
         gr.setClip(sh);
      }
   }

   /**
	 * Renders bordered and/or filled ellipse
	 */
	private static void paintOval
		(Graphics gr, int x, int y, 
		 int width, int height, 
		 Color fillColor, Color lineColor, 
		 int lineWidth, int border) {
		// Draw an ellipse using a filling color if it is specified
		if (fillColor != null) {
			gr.setColor(fillColor);
			gr.fillOval(x, y, width, height);
		}

		// Draw a border around the ellipse to a specific width
		if (border != 0 && lineColor != null && !lineColor.equals(fillColor)) {
			gr.setColor(lineColor);
			for (int lnWid = 0; lnWid < lineWidth; lnWid ++) {
				gr.drawOval(x + lnWid, y + lnWid, 
						 width - 2 * lnWid - 1, height - 2 * lnWid - 1);
			}
		}
	}

	/**
	 * Renders bordered and/or filled rectangle with rounded corners
	 */
	private static void paintRoundBox
		(Graphics gr, int x, int y,
		 int width,int height,
		 Color fillColor, Color lineColor,
		 int lineWidth, int border,
		 int roundness) {
		if (fillColor != null) {
			gr.setColor(fillColor);
			gr.fillRoundRect(x, y, width, height, roundness, roundness);
		}

		// Draw a border around the box to a specific width
		if (border != 0 && lineColor != null && !lineColor.equals(fillColor)) {
			gr.setColor(lineColor);
			for (int lnWid = 0; lnWid < lineWidth; lnWid ++) {
				gr.drawRoundRect(x + lnWid, y + lnWid,
					 			 width - 2 * lnWid - 1, height - 2 * lnWid - 1,
					 			 roundness - lnWid, roundness - lnWid);
			}
		}
	}

	/**
	 * Will draw a bordered and/or filled arc
	 * @param gr Graphics object that is used for drawing
	 * @param rectX Specifies the x component of the point in the upper 
	 *                  corner of the bounding rectangle circumscribing the 
	 *                  arc's circle
	 * @param rectY Specifies the y component of the point in the upper 
	 *                  corner of the bounding rectangle circumscribing the 
	 *                  arc's circle
	 * @param rectWidth Specifies the width of the rectangle circumscribing the
	 *                  arc's circle
	 * @param rectHeight Specifies the height of the rectangle circumscribing the
	 *                  arc's circle
	 * @param fillColor Specifies the color of the fill for the arc
	 * @param lineColor Specifies the border color for the arc
	 * @param lineWidth Specifies the border width for the arc
	 * @param border Specifies the kind of border that is to be drawn; 0 draws none
	 * @param startAngle Specifies the angle of the arc where it will begin
	 *                       (measurements are in degrees with 0 degrees being
	 *                        the 3 o'clock position and is counter clockwise
	 *                        from that location)
	 * @param arcAngle Specifies the total width in degrees of the arc
	*/
	public static void drawArc(Graphics gr,
	                           int rectX, int rectY, 
	                           int rectWidth, int rectHeight, 
							   Color fillColor, Color lineColor, 
	                           int lineWidth, int border,
	                           int startAngle, int arcAngle) {
	    if(JavaEnv.is2D(gr))
	    	Painter2D.drawArc(gr, rectX, rectY, rectWidth, rectHeight, fillColor, lineColor, 
							  lineWidth, border, startAngle, arcAngle);
	    else
	        paintArc(gr, rectX, rectY, rectWidth, rectHeight, fillColor, lineColor, 
							  lineWidth, border, startAngle, arcAngle);
	}

	/**
	 * Renders bordered and/or filled rectangle depending on arguments provided
	 */
	public static void drawBox
	   (Graphics gr, int x, int y, int width, 
	    int height, Color fillColor, Color lineColor,
	    int lineWidth, int border) {
	    if(JavaEnv.is2D(gr))
	    	Painter2D.drawBox(gr, x, y, width, height, fillColor, lineColor,
                              lineWidth, border);
        else
	        paintBox(gr, x, y, width, height, fillColor, lineColor,
	                          lineWidth, border);
	}
	
	/**
	   * Will draw a line of the given thickness and style between two points.
	   * @param gr Graphics object that is used for drawing
	   * @param startX Specifies the x component of the starting point for this line
	   * @param startY Specifies the y component of the starting point for this line
	   * @param endX Specifies the x component of the ending point for this line
	   * @param endY Specifies the y component of the ending point for this line
	   * @param color Represents the color that is used to draw the line path
	   * @param lineWidth Specifies the thickness of the line in pixels
	   * @param type Specifies the style of the line; 1 draws a solid line,
	   *             2 a dashed, 3 a dotted and 4 a dash-dotted line
	*/
	public static void drawLine(Graphics gr, 
	                            int startX, int startY, int endX, int endY, 
	        	                Color color, int lineWidth, int type) {
	    if(JavaEnv.is2D(gr))
	       	Painter2D.drawLine(gr, startX, startY, endX, endY, color, lineWidth, type);
	    else
	        paintLine(gr, startX, startY, endX, endY, color, lineWidth, type);
	}
	
	/**
	  * Renders bordered and/or filled ellipse
	  */
    public static void drawOval
        (Graphics gr, int x, int y, 
         int width, int height, 
         Color fillColor, Color lineColor, 
         int lineWidth, int border) {
         if(JavaEnv.is2D(gr))
            Painter2D.drawOval(gr, x, y, width, height, fillColor, lineColor, lineWidth, border);
         else
            paintOval(gr, x, y, width, height, fillColor, lineColor, lineWidth, border);
    }
	  
	  /**
	   * Will draw a bordered and/or filled rectangle with rounded corners depending on arguments
	   * @param gr Graphics object into which object will be drawn
	   * @param x, y Integers specifying the top left coordinate of the region to 
	   *                 paint
	   * @param width, height  Integers specifying the width/height of the area
	   *                         to paint
	   * @param fillColor Specifies the color of the fill
	   * @param lineColor Specifies the border color
	   * @param lineWidth Specifies the border width
	   * @param border Specifies the kind of border to draw around the rectangle;
	   *                   0 draws none
	   * @param roundness Specifies the size of the rounded corners' arcs in pixels
	   */
	public static void drawRoundBox
	     (Graphics gr, int x, int y,
	      int width, int height,
	      Color fillColor, Color lineColor, 
	      int lineWidth, int border, int roundness) {
	      if(JavaEnv.is2D(gr))
		Painter2D.drawRoundBox(gr, x, y, width, height, fillColor, lineColor, 
		                    lineWidth, border, roundness);
	      else
	        paintRoundBox(gr, x, y, width, height, fillColor, lineColor, 
		                    lineWidth, border, roundness);
    }

	    public static Image mergeImage(Image img1, Image img2){
	        // An empty anonymous Component is used only as the ImageObserver for size queries;
	        // images that are not loaded yet report -1.
	        Component comp = new Component(){} ;
	        int img1Width = img1.getWidth(comp);
	        int img1Height = img1.getHeight(comp);
	        int img2Width = img2.getWidth(comp);
	        int img2Height = img2.getHeight(comp);
	        int iWidth = Math.min(img1Width, img2Width);
	        int iHeight = Math.min(img1Height, img2Height);
	        int[] pixels1 = new int[img1Width*img1Height];
	        // Only the overlap of both images is read from the second image, and the result keeps
	        // the first image's size.
	        int[] pixels2 = new int[iWidth*iHeight];
	        
	        try{
	            PixelGrabber pg1 = new PixelGrabber(img1, 0,0, img1Width, img1Height, pixels1, 0,img1Width);
	            pg1.grabPixels();
	            PixelGrabber pg2 = new PixelGrabber(img2, 0,0, iWidth, iHeight, pixels2, 0,iWidth);
	            pg2.grabPixels();
	        }catch(InterruptedException ie){}
	        
	        
	        // Copy every pixel of the second image that is not fully transparent
	        for(int h=0;h<iHeight;h++){
	            for(int w=0; w<iWidth; w++){
	                int idx2 = h*iWidth + w;
	                // Pixels with zero alpha are skipped; partly transparent pixels replace the
	                // first image's pixel without blending.
	                if(((pixels2[idx2] >> 24) & 0xFF) == 0) continue;
	                pixels1[h*img1Width + w] = pixels2[idx2] ;
	            }
	        }
	        Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource
	                (img1Width, img1Height, pixels1, 0,img1Width));
	        
	        return img ;
	    }
	    

	/**
	 * Returns a justified string.
     *
 	 * @param str String object to be justified.
	 * @param numAdded Integer for the number of spaces added.
	 *
	 * @return String
     */
	public static String adjustJustifyString(String str, int numAdded) {
		if (numAdded > 0) {
		    char[] charArr = str.toCharArray();		    		    
			Vector spacePositions = new Vector();
			for (int i = 0; i < charArr.length; i++)
				if (charArr[i] == ' ')
					spacePositions.addElement(new Integer(i));

			int[] spaces = new int[spacePositions.size()];
			// A single gap gets all numAdded spaces.
			if( spacePositions.size() == 1 ) {
			    int sp = str.indexOf(' ');
			    StringBuffer buf = new StringBuffer(str);
			    for (int i = 0; i < numAdded; i++)
				    buf.insert(sp++, ' ');
			    str = buf.toString();
			}
			else {
				for (int i = 0; i < spaces.length; i++)
					spaces[i] = ((Integer)spacePositions.elementAt(i)).intValue();
				
				// More spaces than gaps: each gap gets numAdded / gaps spaces, then the first
				// remainder gaps get one more; e.g. 7 spaces over 3 gaps gives 3, 2 and 2.
				if (spaces.length < numAdded) {
					int remain = numAdded % spaces.length,
						divisor = numAdded / spaces.length;
					char[] buffer = new char[divisor];
					for (int i = 0; i < divisor; i++)
						buffer[i] = ' ';

					str = insertPadding(str, spaces, buffer, spaces.length);
					if (remain > 0) {
						// Space positions are found again because the first padding moved them;
						// the original spaces and the inserted ones are all counted.
						charArr = str.toCharArray();
						spacePositions.removeAllElements();
						for (int i = 0; i < charArr.length; i++)
						    if (charArr[i] == ' ')
						        spacePositions.addElement(new Integer(i));
					    spaces = new int[spacePositions.size()];
					    for (int i = 0; i < spaces.length; i++)
						    spaces[i] = ((Integer)spacePositions.elementAt(i)).intValue();
						buffer = new char[1];
						buffer[0] = ' ';
						str = insertPadding(str, spaces, buffer, remain);
					}
				}
				else if (spaces.length >= numAdded) {
					char[] buffer = new char[1];
					buffer[0] = ' ';
					// Fewer spaces than gaps: one space each goes to the first numAdded gaps, left
					// to right.
					str = insertPadding(str, spaces, buffer, numAdded);
				}
			}
		}
		return str;
	}

	/**
	 * Inserts padding in given string at the given positions.
	 *
	 * @param str String for which padding has to be inserted.
	 * @param pos Integer array containing position of insertion.
	 * @param pad character array containing the padding.
	 * @param reps Integer indicating the number of times 'pad'
	 * 			is to be repeated.
	 */
	private static String insertPadding(String str, int[] pos, char[] pad, int reps) {
		StringBuffer buf = new StringBuffer(str);
		int offset = 0;

		for (int i = 0; i < reps; i++) {
			// offset accounts for the characters already inserted, so positions must be ascending
			// and taken from the unpadded string.
			buf.insert(pos[i] + offset, pad);
			offset += pad.length;
		}
		str = buf.toString();
		return str;
	}
	
	
	public static Dimension layoutText(Vector lineData, String line, int width, 
	                                   Font font, boolean isISOLatin) {
		return layoutText(lineData, line, 0, width, font, WRAPCHAR, isISOLatin);
	}

	public static Dimension layoutText(Vector lineData, String line, int separator, 
	                                   int width, Font font, char breakerChar, 
	                                   boolean isISOLatin) {
		return charsHeight(lineData, line, separator, width, font, breakerChar,
		                   isISOLatin);
	}                                   

	private static Dimension charsHeight(Vector resultArr, String text,
                                   int linesSep, int breakWidth,
                                   Font font,
                                   char breaker,
                                   boolean isISOLatin) {

		Dimension size = new Dimension(breakWidth, 0);
		// A printable breaker stays at the end of its piece; a control character such as newline
		// is dropped.
		boolean keepsBreaker = !Character.isISOControl(breaker);
		if(text != null) {
            Vector resultBuff, resultTmp = null;
            FontMetrics fontMetrics = null;
			text = adjustString(text);
		   	resultBuff = new Vector();
		    // A null result vector is replaced by a local one, so the caller only gets the size.
		    if(resultArr == null)
		        resultArr = new Vector();
		    // Split the text at every breaker character
		    int index = -1;
		    do {
		    	int oldIndex = ++index;
		    	index = text.indexOf(breaker, oldIndex);
		    	// A trailing breaker does not add an empty final piece, but two breakers next to
		    	// each other give an empty piece.
		    	int substrEnd = index >= 0 ? keepsBreaker ? index + 1 : index 
		    				   				: text.length()==oldIndex ? oldIndex : text.length();
		    	if(index >= 0 || text.length() != oldIndex) {
		    		String subStr = text.substring(oldIndex, substrEnd);
		    		resultBuff.addElement(subStr);
		    	}
		    } while(index >= 0);
		    
			int i = 0, j = 0;
            float totalH = 0, lineH = 0;			
            
		    if(isISOLatin)
		        lineH = TextBreaker.charsHeight("j", font, isISOLatin);
		    else {
		        fontMetrics = font instanceof JFont ?
		                      ((JFont)font).getFontMetrics() :
		                      Toolkit.getDefaultToolkit().getFontMetrics(font);
		        lineH = fontMetrics.getHeight() + (linesSep > 0 ? linesSep : 0);
		    }
		    int resultW = 0;
            int resultBuffSize = resultBuff.size();
            for(j = 0; j < resultBuffSize; j++) {
            	resultTmp = lineBreaker((String)resultBuff.elementAt(j), breakWidth, font, isISOLatin);
            	int resultTmpSize = resultTmp.size();
        		for(i = 0; i < resultTmpSize; i++) {
        			String pushedStr = (String)resultTmp.elementAt(i);
        			int pushedStrWidth = TextBreaker.charsWidth(pushedStr, font, isISOLatin);
        			// Pieces wider than the break width, such as one wide character, are still
        			// added but do not count toward the width.
        			if(pushedStrWidth <= breakWidth) {
        				resultW = Math.max(pushedStrWidth, resultW);
        			}
        			resultArr.addElement(pushedStr);
        		}
            }
		    // Counts every element of resultArr, including any the caller put in before.
		    int size11 = resultArr.size();
		    if(isISOLatin) {
		        size = new Dimension(resultW, (int)(lineH * size11));
		    } else {
			    int internalLeading = fontMetrics.getLeading();
		        // The last line has no separator after it, and the leading is swapped for twice
		        // the leading, or 4 when the leading is zero, once there is more than one line.
		        size = new Dimension(resultW, (int)lineH * size11 - linesSep - internalLeading 
			    						  + (size11 > 1 ? 2* internalLeading < 1 ? 4 : 2* internalLeading : 0));
		    }
		}
		return size;
	}

	  
}
