/*
 * Measures text with AWT fonts and lays out one line of paragraph elements. The width helpers
 * build a FontRenderContext from the font's transform and read string bounds. getWrapPostion
 * guesses how many characters fit from the average character width, refines that by measuring, and
 * lastBreakPos pulls the cut back to a break character. layoutText applies that wrap line by line
 * to produce start and end offsets. layoutLineElements gives each text run, tab symbol and other
 * visible result an x position, mutating the elements in place, then shifts or spreads them for
 * right, center or justified alignment.
 */
package jet.datastream;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * Only static helpers with no fields; the only state that changes is in the element objects passed
 * to layoutLineElements.
 */
public class ParagraphTools {
	/**
	 * Tests whitespace and the Unicode categories dash punctuation, end punctuation, other
	 * punctuation and paragraph separator, all via Character.getType. Any other character, letters
	 * and digits included, returns false.
	 */
	public static boolean canNotBeginChar(char c) {
		int type = Character.getType(c);
		return Character.isWhitespace(c)
				|| type == Character.DASH_PUNCTUATION || type == Character.END_PUNCTUATION
				|| type == Character.OTHER_PUNCTUATION || type == Character.PARAGRAPH_SEPARATOR;//注意空格也算换行标记
	}

	/**
	 * A break candidate is whitespace, a paragraph separator, or any character strictly inside the
	 * range that isDoubleChar tests.
	 */
	public static boolean isBreakChar(char c) {
		return Character.isWhitespace(c) || c == ' ' || Character.getType(c) == Character.PARAGRAPH_SEPARATOR
		 || (c > '⺀' && c < 0x9FFF);
	}

	/**
	 * Tests the open range between '⺀' and 0x9FFF, with both ends excluded; lastBreakPos checks
	 * this before isBreakChar.
	 */
	public static boolean isDoubleChar(char c) {
		return (c > '⺀' && c < 0x9FFF);
	}

	/**
	 * A JFont supplies its own metrics; any other font is measured through the default AWT
	 * toolkit.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		return font instanceof JFont ? ((JFont) font).getFontMetrics()
				: Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	/**
	 * Measures length characters from start with the given metrics; start plus length must not
	 * exceed text.length(), or the String constructor throws.
	 */
	public static int charsWidth(String text, int start, int length,
			FontMetrics fm) {
		return fm.stringWidth(new String(text.toCharArray(), start, length));
	}

	/**
	 * Antialiasing is off and fractional metrics are on. getBounds() turns the float bounds into
	 * an enclosing integer rectangle before the width is read, so bounds from 0 to 12.3 give 13.
	 * An empty range gives 0.
	 */
	public static int textWidth(String text, int start, int length, Font font) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
		return (int) font.getStringBounds(new String(text.toCharArray(), start, length), frc).getBounds().getWidth();
	}

	/**
	 * Same as the range version of textWidth, except that usePrecision chooses whether fractional
	 * metrics are used, which can change the measured advance.
	 */
	public static int textWidthUsePrecision(String text, int start, int length, Font font, boolean usePrecision) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
		double w = font.getStringBounds(new String(text.toCharArray(), start, length), frc).getBounds().getWidth();
		return (int) Math.round(w);
	}
	
	/**
	 * Measures the whole string with FontMetrics rather than with string bounds, so the result can
	 * differ from textWidth(String, Font).
	 */
	public static int textWidth(String text, FontMetrics fm) {
		return charsWidth(text, 0, text.length(), fm);
	}

	/**
	 * Whole-string width from string bounds. The clamp below also keeps getWrapPostion, which
	 * divides by this width, from dividing by zero.
	 */
	public static int textWidth(String src, Font font) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
		int width = (int) font.getStringBounds(src, frc).getBounds().getWidth();
		if (width == 0) {//never report a zero width
			width = 1;
		}
		return width;
	}

	/**
	 * Precision variant of the whole-string width, with the same clamp to at least 1;
	 * getWrapPostionUsePrecision uses it as a divisor.
	 */
	public static int textWidthUsePrecision(String src, Font font, boolean usePrecision) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
		int width = (int) Math.round(font.getStringBounds(src, frc).getBounds().getWidth());
		if (width == 0) {//never report a zero width
			width = 1;
		}
		return width;
	}

	/**
	 * Measures the empty string, so the height comes from the font's line metrics alone and is the
	 * same for any text in this font.
	 */
	public static int textHeight(Font font) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
		return (int) Math.round(font.getStringBounds("", frc).getHeight());
	}
	
	/**
	 * Same as textHeight(Font), but usePrecision chooses the fractional-metrics setting.
	 */
	public static int textHeightUsePrecision(Font font, boolean usePrecision) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
		return (int) Math.round(font.getStringBounds("", frc).getHeight());
	}

	/**
	 * src is not read; the sample "g" is measured instead, so the result depends only on the font
	 * and is returned unrounded.
	 */
	public static double textHeight(String src, Font font) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, true);
        double height = font.getStringBounds("g", frc).getHeight();
        return height;
    }
	
	/**
	 * Rounded counterpart of textHeight(String, Font); it also measures "g" whatever src holds.
	 */
	public static int textHeightUsePrecision(String src, Font font, boolean usePrecision) {
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, usePrecision);
        return (int)Math.round(font.getStringBounds("g", frc).getHeight());
    }

	/**
	 * src is not read here or in the two methods below; ascent, descent and leading all come from
	 * the font's metrics.
	 */
	public static double getTextAscent(String src, Font f) {
        return getFontMetrics(f).getAscent();
    }

    public static double getTextDscent(String src, Font f) {
        return getFontMetrics(f).getDescent();
    }

    public static double getLeading(String src, Font f) {
        return getFontMetrics(f).getLeading();
    }

	/**
	 * Scans backward for a cut point, starting at index + offset, which is the first character
	 * past the fitted range, so a space right there counts. If index + offset reaches the end of
	 * the string, the scan starts at the character before it instead. A character in the
	 * isDoubleChar range met first returns offset unchanged; a break character at i returns i + 1,
	 * keeping it on the current line; otherwise the result is -1. Example: "hello world foo" with
	 * offset 13 checks 'o', then 'f', then the space at 11, and returns 12.
	 */
	public static int lastBreakPos(int index, int offset, String src) {
		int result = -1;
		char[] data = src.toCharArray();
		// An offset of -1 makes the start -1, so the loop does not run and -1 is returned.
		int length = index + offset >= data.length ? index + offset - 1 : index + offset;
		for (int i = length; i >= 0; i--) {
			//如果是中文字符，直接返回，不再进行回车处理，否则中文就和其它混合显示了。
			if (ParagraphTools.isDoubleChar(data[i])){
				// The cut stays at the fitted count instead of moving back to an earlier space.
				result = offset;
				break;
			}
			if (ParagraphTools.isBreakChar(data[i])) {
				result = i + 1;
				break;
			}
		}
		return result;
	}

	/**
	 * Example: "12.50" yields 2, the index of the point. The loop stops one short of the last
	 * character, so its test at i can also read data[i + 1].
	 */
	public static int getFirstDecimal(String s) {
		int result = -1;
		char[] data = s.toCharArray();
		for (int i = 0; i < s.length() - 1; i++) {
			if ((('0' <= data[i]) || data[i] <= '9') && !('0' <= data[i + 1] || data[i + 1] <= '9')) {
				result = i;
				if (data[i + 1] == '.') {
					result = i + 1;
				}
				break;
			} else {
				if (data[i] == '.') {
					result = i;
					break;
				}
			}
		}
		// When nothing was found, the full length is returned, so
		// getWidthBeforeFirstDecimalUsePrecision measures the whole string.
		if (-1 == result) {
			result = s.length();
		} 
		return result;
	}

	/**
	 * Measures the characters before index getFirstDecimal(src); for "12.50" that is the width of
	 * "12".
	 */
	public static int getWidthBeforeFirstDecimalUsePrecision(String src, Font f, boolean usePrecision) {
		int width = 0;
		int index = getFirstDecimal(src);
		width = textWidthUsePrecision(src, 0, index, f, usePrecision);
		return width;
	}
	
	/**
	 * Returns {break position, fitted count}. result[1] is how many leading characters fit in
	 * width, and result[0] is lastBreakPos applied to that count. Both stay -1 when not even one
	 * average character is expected to fit.
	 */
	public static int[] getWrapPostion(String src, Font f, int width) {
		int[] result = new int[2];
		result[0] = -1;
		result[1] = -1;
		
		// Estimates the fitting count from the average character width using integer arithmetic:
		// 20 characters that are 200 pixels wide, with a width of 100, give 20*100/200 = 10. The
		// division is defined because textWidth(src, f) is never 0. The estimate stays below
		// src.length() only when width is less than the full width, which layoutText checks before
		// calling.
		int estimate = Math.round(src.length() * width / textWidth(src, f));
		// A quotient of 0 means even one average character is too wide, so both results are
		// returned as -1.
		if (src.length() * width / textWidth(src, f) < 1) {
			return result;
		}
		
		// The estimate fits, so walk forward one character at a time until one more character
		// would exceed width, or until the width is met exactly.
		if (textWidth(src, 0, estimate, f) <= width) {
			if (textWidth(src, 0, estimate, f) == width) {
                result[1] = estimate;
            }

			// If this loop ends without a break, result[1] keeps the value set above, which is -1
			// unless the estimate matched width exactly.
			for (int i = estimate + 1; i <= src.length(); i++) {
				if (textWidth(src, 0, i, f) > width) {
					result[1] = i - 1;
					break;
				} else {
					if (textWidth(src, 0, i, f) == width) {
						result[1] = i;
						break;
					}
				}
			}
		} else {
			// The estimate is too wide, so walk back to the longest prefix whose width is at most
			// width. For a non-negative width, i = 0 measures an empty prefix of width 0, so this
			// loop always sets result[1].
			for (int i = estimate - 1; i >= 0; i--) {
				if (textWidth(src, 0, i, f) <= width) {
					result[1] = i;
					break;
				} else {
					if (textWidth(src, 0, i, f) == width) {
						result[1] = i;
						break;
					}
				}
			}
		}

		// The break search starts at the first character that did not fit.
		result[0] = lastBreakPos(0, result[1], src);
		return result;
	}
	
	/**
	 * Same search as getWrapPostion, but it measures with the chosen fractional-metrics setting;
	 * the result layout and the -1 defaults are identical.
	 */
	public static int[] getWrapPostionUsePrecision(String src, Font f, int width, boolean usePrecision) {
		int[] result = new int[2];
		result[0] = -1;
		result[1] = -1;
		
		int estimate = Math.round(src.length() * width / textWidthUsePrecision(src, f, usePrecision));
		if (src.length() * width / textWidthUsePrecision(src, f, usePrecision) < 1) {
			return result;
		}
		
		if (textWidthUsePrecision(src, 0, estimate, f, usePrecision) <= width) {
			if (textWidthUsePrecision(src, 0, estimate, f, usePrecision) == width) {
                result[1] = estimate;
            }

			for (int i = estimate + 1; i <= src.length(); i++) {
				if (textWidthUsePrecision(src, 0, i, f, usePrecision) > width) {
					result[1] = i - 1;
					break;
				} else {
					if (textWidthUsePrecision(src, 0, i, f, usePrecision) == width) {
						result[1] = i;
						break;
					}
				}
			}
		} else {
			for (int i = estimate - 1; i >= 0; i--) {
				if (textWidthUsePrecision(src, 0, i, f, usePrecision) <= width) {
					result[1] = i;
					break;
				} else {
					if (textWidthUsePrecision(src, 0, i, f, usePrecision) == width) {
						result[1] = i;
						break;
					}
				}
			}
		}
		result[0] = lastBreakPos(0, result[1], src);
		return result;
	}
	
	/**
	 * Positions one line of elements in place and returns the same vector. Each element is a
	 * DSParagraphText, a DSControlSymbol tab, or else is treated as a JRVisiableResult; xstart is
	 * the left edge and maxWidth the line width. In the first pass, offX tracks the next free x.
	 * The second pass uses the space left over to apply align 0 left, 1 right, 2 center or 3
	 * justified.
	 */
	public static Vector layoutLineElements(Vector elements, int xstart, int maxWidth, int align){
		int offX = xstart;
		
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof DSParagraphText) {
				((DSParagraphText)elements.elementAt(i)).setX(offX);
				offX = offX + ((DSParagraphText)elements.elementAt(i)).getTextWidth();
			} else if (elements.elementAt(i) instanceof DSControlSymbol) {
				// txstart remembers where the tab begins. tabcharIndex ends at the last element of
				// the run that follows the tab, which is the element before the next tab or the
				// end of the line.
				int sum = 0;
				int tx = 0;
				int txstart = offX;
				int tabcharIndex = i;
				int tabWidth = 0;
				// The tab's x is set before the switch, so even the default case leaves it placed
				// at offX.
				int hAlign = ((DSControlSymbol)elements.elementAt(i)).getAlignment(offX);
				((DSControlSymbol)elements.elementAt(i)).setX(offX);
				switch (hAlign) {
					case 0: // left tab
						// The tab absorbs the gap up to its stop, and later iterations place the
						// following elements from the stop. Example: offX 100 and stop 160 give
						// tabWidth 60.
						txstart = offX;
						offX = ((DSControlSymbol)elements.elementAt(i)).getStop(offX);
						tabWidth = offX - txstart;
						((DSControlSymbol)elements.elementAt(i)).setTabWidth(tabWidth);
						break;
					case 1: // right tab
						// tx is the gap from the tab's start to its stop; the run is summed up to
						// the next tab so that it can end at the stop. Example: offX 100, stop 300
						// and run width 50 give tx 200, tabWidth 150, a run starting at 250, and
						// offX 300. When the run is wider than the gap, the tab gets no width and
						// the run follows it directly.
						tx = ((DSControlSymbol)elements.elementAt(i)).getStop(offX) - txstart;
						tabcharIndex = i;
						sum = 0;
						for (int j = i + 1; j < elements.size(); j++) {
							tabcharIndex = j;
							if (elements.elementAt(j) instanceof DSParagraphText) {
								sum = sum + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								tabcharIndex = j - 1;
								break;
							} else {
								sum = sum + ((JRVisiableResult)elements.elementAt(j)).getWidth();
							}
						}
						if (tx > sum) {
							tabWidth = tx - sum;
							offX = ((DSControlSymbol)elements.elementAt(i)).getStop(offX);
						} else {
							offX = offX + sum;
							tabWidth = 0;
						}
						((DSControlSymbol)elements.elementAt(i)).setTabWidth(tabWidth);
						// Places the tab and its run, then sets i = tabcharIndex so the outer loop
						// skips past the run and does not place those elements twice.
						for (int j = i; j < tabcharIndex + 1; j++) {
							if (elements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								txstart = txstart + tabWidth;
							} else {
								((JRVisiableResult)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((JRVisiableResult)elements.elementAt(j)).getWidth();
							}
						}
						i = tabcharIndex;
						break;
					case 2: // center tab
						// Half of the run sits before the stop. Example: offX 100, stop 300 and
						// run 80 give tx 200, tabWidth 200 - 40 = 160, and a run from 260 to 340.
						// sum / 2 truncates, so with an odd run width the extra pixel falls after
						// the stop.
						tx = ((DSControlSymbol)elements.elementAt(i)).getStop(offX) - txstart;
						tabcharIndex = i;
						sum = 0;
						for (int j = i + 1; j < elements.size(); j++) {
							tabcharIndex = j;
							if (elements.elementAt(j) instanceof DSParagraphText) {
								sum = sum + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								tabcharIndex = j - 1;
								break;
							} else {
								sum = sum + ((JRVisiableResult)elements.elementAt(j)).getWidth();
							}
						}
						if (tx > (sum / 2)) {
							tabWidth =  tx - sum / 2;
							offX = ((DSControlSymbol)elements.elementAt(i)).getStop(offX) + sum / 2;
							// If the centered run would pass the right margin, offX is capped at
							// the margin when the space from the tab's start holds the whole run;
							// otherwise the run is placed right after the tab with no tab width.
							if (offX > xstart + maxWidth) {
								if (maxWidth - txstart + xstart > sum) {
									offX = xstart + maxWidth;
									tabWidth = tx - sum;
								} else {
									offX = txstart + sum;
									tabWidth = 0;
								}
							}
						} else {
							offX = offX + sum;
							tabWidth = 0;
						}
						((DSControlSymbol)elements.elementAt(i)).setX(txstart);
						((DSControlSymbol)elements.elementAt(i)).setTabWidth(tabWidth);
						for (int j = i; j < tabcharIndex + 1; j++) {
							if (elements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								txstart = txstart + tabWidth;
							} else {
								((JRVisiableResult)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((JRVisiableResult)elements.elementAt(j)).getWidth();
							}
						}
						i = tabcharIndex;
						break;
					case 3: // decimal tab
						// decimalLeftWidth is the width placed left of the stop. Text widths are
						// added through getBeforeDecimalWidth while fewer than two texts with a
						// differing before-decimal width have been seen. A non-text element sets
						// it to the running sum, but only while it is still 0.
						int haveDecimalNum = 0;
						int decimalLeftWidth = 0;
						tx = ((DSControlSymbol)elements.elementAt(i)).getStop(offX) - txstart;
						tabcharIndex = i;
						sum = 0;
						for (int j = i + 1; j < elements.size(); j++) {
							tabcharIndex = j;
							if (elements.elementAt(j) instanceof DSParagraphText) {
								if (((DSParagraphText)elements.elementAt(j)).getBeforeDecimalWidth() != ((DSParagraphText)elements.elementAt(j)).getTextWidth()) {
									haveDecimalNum ++;
								}
								if (haveDecimalNum < 2) decimalLeftWidth = decimalLeftWidth + ((DSParagraphText)elements.elementAt(j)).getBeforeDecimalWidth();
								sum = sum + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								tabcharIndex = j - 1;
								break;
							} else {
								sum = sum + ((JRVisiableResult)elements.elementAt(j)).getWidth();
								if (decimalLeftWidth == 0) {
									decimalLeftWidth = sum;
								}
							}
						}
						// With no decimal found at all, the whole run counts as left of the stop,
						// so the tab behaves like a right tab.
						if (decimalLeftWidth == 0) decimalLeftWidth = sum;
						// Example: offX 100, stop 300, and one text "12.50" with before-decimal
						// width 20 and full width 40. That gives tabWidth 180, the text starting
						// at 280 with its point at 300, and offX 320. In the else branch, tabWidth
						// stays at its initial 0.
						if (tx > decimalLeftWidth) {
							tabWidth = tx - decimalLeftWidth;
							offX = ((DSControlSymbol)elements.elementAt(i)).getStop(offX) + sum - decimalLeftWidth;
							if (offX > xstart + maxWidth) {
								if (maxWidth - txstart + xstart > sum) {
									offX = xstart + maxWidth;
									tabWidth = tx - sum;
								} else {
									offX = txstart + sum;
									tabWidth = 0;
								}
							}
						} else {
							offX = offX + sum;
						}
						((DSControlSymbol)elements.elementAt(i)).setX(txstart);
						((DSControlSymbol)elements.elementAt(i)).setTabWidth(tabWidth);
						for (int j = i; j < tabcharIndex + 1; j++) {
							if (elements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
							} else if (elements.elementAt(j) instanceof DSControlSymbol) {
								txstart = txstart + tabWidth;
							} else {
								((JRVisiableResult)elements.elementAt(j)).setX(txstart);
								txstart = txstart + ((JRVisiableResult)elements.elementAt(j)).getWidth();
							}
						}
						i = tabcharIndex;
						break;
					default:
						(new Exception("tab Alignment is wrong")).printStackTrace();
						break;
				}
			} else {
				((JRVisiableResult)elements.elementAt(i)).setX(offX);
				offX = offX + ((JRVisiableResult)elements.elementAt(i)).getWidth();
			}
		}
		
		int blankSize = 0;
		int outSize = 0;
		// residualSize is the unused space at the end of the line. It is clamped to 0 when the
		// elements overflow, so no alignment moves anything left.
		int residualSize = maxWidth - offX + xstart;
		if (residualSize < 0) {
			residualSize = 0;
		}
		
		switch (align) {
			case 0: // left
				break;
			case 1: // right
				// Every element, tabs included, shifts by the full leftover space.
				if (residualSize > 0) {
					int dx = residualSize;
					outSize = 0;
					for (int j = 0; j < elements.size(); j++) {
						if (elements.elementAt(j) instanceof DSParagraphText) {
							int dstx = ((DSParagraphText)elements.elementAt(j)).getX();
							((DSParagraphText)elements.elementAt(j)).setX(dstx + dx);
						} else if (elements.elementAt(j) instanceof DSControlSymbol) {
							int dstx = ((DSControlSymbol)elements.elementAt(j)).getX();
							((DSControlSymbol)elements.elementAt(j)).setX(dstx + dx);
						} else {
							int dstx = ((JRVisiableResult)elements.elementAt(j)).getX();
							((JRVisiableResult)elements.elementAt(j)).setX(dstx + dx);
						}
					}
				}
				break;
			case 2: // center
				if (residualSize > 0) {
					// Integer halving: with 31 pixels left, everything shifts by 15.
					int dx = residualSize / 2;
					outSize = 0;
					for (int j = 0; j < elements.size(); j++) {
						if (elements.elementAt(j) instanceof DSParagraphText) {
							int dstx = ((DSParagraphText)elements.elementAt(j)).getX();
							((DSParagraphText)elements.elementAt(j)).setX(dstx + dx);
						} else if (elements.elementAt(j) instanceof DSControlSymbol) {
							int dstx = ((DSControlSymbol)elements.elementAt(j)).getX();
							((DSControlSymbol)elements.elementAt(j)).setX(dstx + dx);
						} else {
							int dstx = ((JRVisiableResult)elements.elementAt(j)).getX();
							((JRVisiableResult)elements.elementAt(j)).setX(dstx + dx);
						}
					}
				}
				break;
			case 3: // justified
				if (residualSize > 0) {
					int dx = residualSize;
					outSize = 0;
					int num = elements.size();
					
					// count the spaces after the last tab, they receive the extra width
					int whiteSpaceTotal = 0;
					int beforewordNum = 0;
					int afterwordNum = 0;
					int tabIndex = -1;
					int sDst = 0;
					int tx = 0;
					// Each tab resets the count, and tabIndex ends at the last tab.
					for (int j = 0; j < elements.size(); j++) {
						if (elements.elementAt(j) instanceof DSParagraphText) {
							whiteSpaceTotal = whiteSpaceTotal + ((DSParagraphText)elements.elementAt(j)).getWhiteSpaceNum();
						} else {
							if (elements.elementAt(j) instanceof DSControlSymbol) {
								tabIndex = j;
								whiteSpaceTotal = 0;
							}
						}
					}
					// When the last tab is not left-aligned, its width is added to the space to
					// distribute and the tab is set to width 0, so the run after it starts at the
					// tab's x.
					if (tabIndex != -1 && ((DSControlSymbol)elements.elementAt(tabIndex)).getAlignment(((DSControlSymbol)elements.elementAt(tabIndex)).getX()) != 0) {
						dx = dx + ((DSControlSymbol)elements.elementAt(tabIndex)).getTabWidth();
						((DSControlSymbol)elements.elementAt(tabIndex)).setTabWidth(0);
					}
					
					// Leading spaces of the first text after the tab and trailing spaces of the
					// last element are left out of the count of spaces that receive extra width.
					if (tabIndex != -1 && tabIndex + 1 < elements.size() && elements.elementAt(tabIndex + 1) instanceof DSParagraphText) {
						beforewordNum = ((DSParagraphText)elements.elementAt(tabIndex + 1)).getBeforeWordWNum();
					}
					
					if (elements.size() > 0 && elements.elementAt(elements.size() - 1) instanceof DSParagraphText) {
						afterwordNum = ((DSParagraphText)elements.elementAt(elements.size() - 1)).getAfterWordWNum();
					}

					// Example: 30 pixels over 7 spaces, with 1 leading and 0 trailing, give 6
					// receiving spaces of 30 / 6 = 5 pixels each; integer division drops any
					// remainder. With no receiving spaces, every extra width stays 0.
					int realADDNum = whiteSpaceTotal - beforewordNum - afterwordNum;
					int averageaddWidth = 0;
					if (realADDNum != 0) {
						averageaddWidth = dx / realADDNum;
					}
					
					// Per-space extra widths for the first text after the tab: 0 for its leading
					// spaces and the average for the rest.
					if (tabIndex != -1 && tabIndex + 1 < elements.size() && elements.elementAt(tabIndex + 1) instanceof DSParagraphText) {
						int[] whiteWidths = new int[((DSParagraphText)elements.elementAt(tabIndex + 1)).getWhiteSpaceNum()];
						for (int p = 0; p < beforewordNum; p++) {
							whiteWidths[p] = 0;
						}
						for (int p = beforewordNum; p < whiteWidths.length; p++) {
							whiteWidths[p] = averageaddWidth;
						}
						((DSParagraphText)elements.elementAt(tabIndex + 1)).setWhitSpaceWidth(whiteWidths);
					}
					
					// Middle elements get the average on every space; the last element is handled
					// separately below.
					for (int j = tabIndex + 1; j < elements.size() - 1; j++) {	
						if (elements.elementAt(j) instanceof DSParagraphText) {
							int[] whiteWidths = new int[((DSParagraphText)elements.elementAt(j)).getWhiteSpaceNum()];
							for (int p = 0; p < whiteWidths.length; p++) {
								whiteWidths[p] = averageaddWidth;
							}
							((DSParagraphText)elements.elementAt(j)).setWhitSpaceWidth(whiteWidths);
						}
					}
				
					// The last element gets the average on all but its trailing spaces, which get
					// 0.
					if (elements.size() > 0 && elements.elementAt(elements.size() - 1) instanceof DSParagraphText) {
						int[] whiteWidths = new int[((DSParagraphText)elements.elementAt(elements.size() - 1)).getWhiteSpaceNum()];
						for (int p = 0; p < whiteWidths.length - afterwordNum; p++) {
							whiteWidths[p] = averageaddWidth;
						}
						for (int p = whiteWidths.length - afterwordNum; p < whiteWidths.length ; p++) {
							whiteWidths[p] = 0;
						}
						((DSParagraphText)elements.elementAt(elements.size() - 1)).setWhitSpaceWidth(whiteWidths);
					}
	
					// Re-places the run from the tab's end, or from xstart when there is no tab,
					// adding the sum of each text's extra space widths to its text width.
					if (tabIndex != -1) {
						tx = ((DSControlSymbol)elements.elementAt(tabIndex)).getTabWidth() + ((DSControlSymbol)elements.elementAt(tabIndex)).getX();
					} else {
						tx = xstart;
					}
					for (int j = tabIndex + 1; j < elements.size(); j++) {
						sDst = 0;
						if (elements.elementAt(j) instanceof DSParagraphText) {
							int[] whiteWidths = new int[((DSParagraphText)elements.elementAt(j)).getWhiteSpaceNum()];
							whiteWidths = ((DSParagraphText)elements.elementAt(j)).getWhiteSpaceWidth();
							
							((DSParagraphText)elements.elementAt(j)).setX(tx);
							for (int s = 0; s < whiteWidths.length; s++) {
								sDst = sDst + whiteWidths[s];
							}
							tx = tx + sDst + ((DSParagraphText)elements.elementAt(j)).getTextWidth();
						} else {
							((JRVisiableResult)elements.elementAt(j)).setX(tx);
							tx = tx + ((JRVisiableResult)elements.elementAt(j)).getWidth();
						}
					}

					// Each text's calculateJustifyWords is called only after all the widths and
					// positions above are set.
					for (int j = 0; j < elements.size(); j++) {
						if (elements.elementAt(j) instanceof DSParagraphText) {
							((DSParagraphText)elements.elementAt(j)).calculateJustifyWords();
						}
					}
				}
				break;
			default:
				break;
		}
		return elements;
	}
	
	/**
	 * Counts ' ' characters before the first other character; only U+0020 counts, not tabs or
	 * other whitespace. Example: "  a b " gives 2, getAfterWordWNum gives 1, and getWhiteSpaceNum
	 * gives 4.
	 */
	public static int getBeforeWordWNum(String text){
		int beforewordNum = 0;
		char[] data = text.toCharArray();
		
		for (int i = 0; i < text.length(); i++) {
			if (data[i] != ' ') {
				break;
			}
			beforewordNum++;
		}
		return beforewordNum;
	}
	
	/**
	 * The same count, taken from the end of the text.
	 */
	public static int getAfterWordWNum(String text){
		int beforewordNum = 0;
		char[] data = text.toCharArray();
		
		for (int i = text.length() - 1; i >= 0; i--) {
			if (data[i] != ' ') {
				break;
			}
			beforewordNum++;
		}
		return beforewordNum;
	}
	
	public static int getWhiteSpaceNum(String text){
		int whiteSpaceNum = 0;
		char[] data = text.toCharArray();
		
		for (int i = 0; i < text.length(); i++) {
			if (data[i] != ' ') {
				continue;
			}
			whiteSpaceNum++;
		}
		return whiteSpaceNum;
	}
	
	/**
	 * The line height is the height of the tallest element of any kind; an empty vector gives 0.
	 */
	public static int getMaxHeight(Vector elements){
		int result = 0;
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof DSParagraphText) {
				int textH = ((DSParagraphText)elements.elementAt(i)).getTextHeight();
				result = Math.max(result, textH);
			} else if (elements.elementAt(i) instanceof DSControlSymbol) {
				int tabH = ((DSControlSymbol)elements.elementAt(i)).getTabHeight();
				result = Math.max(result, tabH);
			} else {
				int resultH = ((JRVisiableResult)elements.elementAt(i)).getHeight();
				result = Math.max(result, resultH);
			}
		}
		return result;
	}
	
	/**
	 * Only text runs count here, so pictures and other results do not raise the result.
	 */
	public static int getMaxTextHeight(Vector elements){
		int result = 0;
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof DSParagraphText) {
				int textH = ((DSParagraphText)elements.elementAt(i)).getTextHeight();
				result = Math.max(result, textH);
			}
		}
		return result;
	}
	
	/**
	 * The largest text baseline offset; non-text elements are ignored.
	 */
	public static float getBaseLineY(Vector elements){
		float result = 0;
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof DSParagraphText) {
				float BaseLineH = ((DSParagraphText)elements.elementAt(i)).getTextBaseLineY();
				result = Math.max(result, BaseLineH);
			}
		}
		return result;
	}

	/**
	 * The baseline lies one ascent of the font below the top; src is not read.
	 */
	public static float getTextBaseLineY(String src, Font f) {
		return (float)getTextAscent(src, f);
	}	
	
	/**
	 * Any element that is neither a text run nor a tab makes the result true; text and tabs fall
	 * through the empty branches.
	 */
	public static boolean haveOtherObject(Vector elements){
		boolean result = false;
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof DSParagraphText) {
			} else if (elements.elementAt(i) instanceof DSControlSymbol) {
			} else {
				result = true;
			}
		}
		return result;
	}
	
	public static void paintText(Graphics g, String text, int x, int y, int width, Font font) {
	}

	public static int[] getPictureWH(DSPicture pic) {
		// Index 0 holds the width and index 1 the height.
		int[] result = new int[2];
		result[0] = pic.getWidth();
		result[1] = pic.getHeight();
		return result;
	}
	public static int getPictureW(DSPicture pic) {
		return getPictureWH(pic)[0];
	}

	public static int getPictureH(DSPicture pic) {
		return getPictureWH(pic)[1];
	}
	
	/**
	 * The difference between measuring the pieces one by one and measuring src whole, converted
	 * from pixels to units by Unit and spread evenly over the pieces. addons must hold Strings and
	 * must not be empty, or the integer division throws ArithmeticException. Because textWidth
	 * clamps to 1, an empty piece still adds 1 pixel.
	 */
	public static int getErrorWidth(String src, Vector addons, Font f) {
		int result = 0;
		int realWidth = ParagraphTools.textWidth(src, f);

		int addonWidth = 0;
		for (int i = 0; i < addons.size(); i++) {
			addonWidth = addonWidth + ParagraphTools.textWidth((String) addons.elementAt(i), f);
		}

		result = Unit.convertPixelToUnit(addonWidth - realWidth) / addons.size();
		
		return result;
	}
	
	/**
	 * Returns the end offset of the first line when wordalladd is wrapped at maxwidth.
	 */
	public static int splitDrityData(String wordalladd, int maxwidth, Font f) {
		int result = 0;
		
		int[] dstMaxwidths = new int[1];
		dstMaxwidths[0] = maxwidth;
		int[][] dstLines = layoutText(wordalladd, dstMaxwidths, f);
		
		result = dstLines[0][1];

		return result;
	}
	
	public static int[][] layoutText(String wordalladd, int[] dstMaxwidths, Font f){
		int[][] dstLines = new int[dstMaxwidths.length][2];					
		
		for (int i = 0; i < dstMaxwidths.length; i++) {
			if (i == 0) {
				dstLines[i][0] = 0;
				// When the text is wider than the limit, cut at the word break if lastBreakPos
				// found one, else at the fitted count, never below 0.
				if (ParagraphTools.textWidth(wordalladd, f) > dstMaxwidths[0]) {
					int[] s = ParagraphTools.getWrapPostion(wordalladd, f, dstMaxwidths[0]);
					dstLines[i][1] = s[0] != -1 ? s[0] : Math.max(s[1], 0);
				} else {
					dstLines[i][1] = wordalladd.length();
				}
			} else {
				// Column 1 still holds line lengths at this point, so their sum is this line's
				// start.
				int startPos = 0;
				for (int j = 0; j < i; j++) {
					startPos = startPos + dstLines[j][1];
				}
				// Once the text is used up, this line and all later ones stay {0, 0}, because a
				// new int array starts as zeros and the loop stops here.
				if (startPos == wordalladd.length()) {
					dstLines[i][0] = 0;
					dstLines[i][1] = 0;
					break;
				}
				dstLines[i][0] = startPos;
				
				if (ParagraphTools.textWidth(wordalladd.substring(dstLines[i][0]), f) > dstMaxwidths[i]) {
					int[] s = ParagraphTools.getWrapPostion(wordalladd.substring(dstLines[i][0]), f, dstMaxwidths[i]);
					dstLines[i][1] = s[0] != -1 ? s[0] : Math.max(s[1], 0);
				} else {
					dstLines[i][1] = wordalladd.length() - dstLines[i][0];
				}
			}
		}
		
		// turn the per-line lengths into end positions
		for (int i = 0; i < dstMaxwidths.length; i++) {
			dstLines[i][1] = dstLines[i][1] + dstLines[i][0];	
		}
		
		return dstLines;
	}

}
