/*
 * Text color, font and bold flag, plus optional underline and strikethrough, each with its own
 * width and color. Alignment and ascent are 0 until set.
 */
package jet.export.pdf;

import java.awt.Color;
import java.awt.Font;

class ExportTextStyle
{

	/**
	 * Every field is first reset to its default, then color, font and bold are assigned;
	 * underline, strikethrough and trueType remain false.
	 */
	ExportTextStyle(Color color, Font font, boolean flag)
	{
		underline = false;
		strikethrough = false;
		this.color = null;
		underlineColor = null;
		strikethroughColor = null;
		underlineWidth = 0;
		strikethroughWidth = 0;
		bold = false;
		trueType = false;
		this.color = color;
		this.font = font;
		bold = flag;
	}

	/**
	 * The width and color are stored even when flag is false.
	 */
	public void setUnderline(boolean flag, int i, Color color)
	{
		underline = flag;
		underlineWidth = i;
		underlineColor = color;
	}

	public void setStrikethrough(boolean flag, int i, Color color)
	{
		strikethrough = flag;
		strikethroughWidth = i;
		strikethroughColor = color;
	}

	public void setAlignment(int i)
	{
		alignment = i;
	}

	public void setAscent(int i)
	{
		ascent = i;
	}

	public void setIsTureType(boolean flag)
	{
		trueType = flag;
	}

	boolean underline;
	boolean strikethrough;
	Color color;
	Color underlineColor;
	Color strikethroughColor;
	int underlineWidth;
	int strikethroughWidth;
	Font font;
	boolean bold;
	boolean trueType;
	int alignment;
	int ascent;
}
