/*
 * Lays out a field's text as positioned lines and paints them. updateRender copies text and
 * line-break data from a DSField, then locate slices the text into lines, layoutLines gives each
 * line a height and an [x, y] in units, and paintConcreteRender turns those into pixels and draws
 * text, underline and strike-out. The padding box is cached between locate calls and dropped when
 * the field can change size, so isCutOff, clipString and getBox rebuild it when needed. Layout
 * codes 1–9 pick a left/centre/right column and a top/middle/bottom row; codes above 9 also
 * justify lines.
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.TextBreaker;

public class RenderText extends Render
{
	/**
	 * Rows of [start offset, length] into the text; rows startLine through endLine become the
	 * lines.
	 */
	private int[][] lineBreakPos;
	private int startLine = -1;
	private int endLine = -1;
	/**
	 * Per line [x, y] in units, filled by layoutLines and read by paintConcreteRender.
	 */
	private int[][] everyLinePos;
	private Vector lines;
	private int[] everyLineHeight;
	private boolean precision = true;

	private Box paddingBox = null;
	/**
	 * Shared line height, kept between locate calls: -1 until the first measured or evenly split
	 * height sets it.
	 */
	private int lineHeight = -1;

	/**
	 * Only a field with a parent takes precision and encodings from its communicator; the field is
	 * switched to runtime conversion with those same encodings.
	 */
	public RenderText(DSField field)
	{
		this.dsField = field;
		JRObjectResult parent = (JRObjectResult)field.getParent();
		if(parent != null)
		{
			Communicator com = field.getCommunicator();
			this.precision = com.isHighPrecision();
			this.fromEncoding = com.getFromEncoding();
			this.toEncoding = com.getToEncoding();
			field.setRuntimeComvert(true);
			field.setFromEncoding(this.fromEncoding);
			field.setToEncoding(this.toEncoding);
		}
	}
	
	@Override
	public void locate() 
	{
		// Null lines make paintConcreteRender draw nothing.
		if(text == null || text.length() == 0)
		{
			lines = null;
			return;
		}
		
		boolean noChangedWidth = dsField.noChangedWidth();
		boolean noChangedHeight = dsField.noChangedHeight();
		if(paddingBox == null || !noChangedWidth || !noChangedHeight)
		{
			paddingBox = new Box();
			super.calculatePadding(paddingBox);
		}

		x = paddingBox.x;
		y = paddingBox.y;
		width = paddingBox.boxWidth;
		height = paddingBox.boxHeight;
		if(lineBreakPos != null)
		{
			// With break rows but no start line set, it returns before lines and positions are
			// rebuilt.
			if(this.startLine < 0)return;
			text = Painter.adjustString(text);
			int count = text.length();
			lines = new Vector(lineBreakPos.length);
			for(int i = startLine, len = lineBreakPos.length; i <= Math.min(len - 1, endLine); i++)
			{
				// The end is clamped to the text length, e.g. text of 10 chars and row [6, 8]
				// gives end 14, clamped to 10, so substring(6, 10); rows starting outside the text
				// are skipped.
				int endIndx = (lineBreakPos[i][0] + lineBreakPos[i][1]);
				if(endIndx > count)
				{
					endIndx = count;
				}
				
				if(lineBreakPos[i][0] < count && lineBreakPos[i][0] >= 0)
				{
					lines.addElement(text.substring(lineBreakPos[i][0], endIndx));
				}
			}
		}
		else
		{
			this.lines = new Vector(1);
			this.lines.add(text);
		}

		layoutLines(paddingBox, layout);
		
		if(isRotation && !isWordwrap)
			rotation();
		
		// A field whose size can change gets its padding recomputed on the next call instead of
		// reusing this box.
		if(!noChangedWidth || !noChangedHeight)
		{
			paddingBox = null;
		}
	}

	private void layoutLines(Render.Box region, int alignment)
	{
		// For codes 1, 4 and 7 every line sits at the left edge, so line widths are never measured
		// and lines after the first reuse one height.
		boolean singleLine = true;
		if(alignment == 4
				|| alignment == 1
				|| alignment == 7)
		{
			singleLine = true;
		}
		else
		{
			singleLine = false;
		}

		int fx = region.x;
		int fy = region.y;
		int totalHeight = 0;
		int size = lines.size();
		Rectangle2D[] dims = new Rectangle2D[size];
		everyLineHeight = new int[size];
		
		FontMetrics tfm = null;
		// When the height can change and text wraps, the box is split evenly, e.g. 300 units over
		// 3 lines gives 100 each; measured heights below may still overwrite this.
		if(!dsField.noChangedHeight() && this.isWordwrap && size > 0)
		{
			// An empty line slice leaves size at zero, in which case no split is made.
			lineHeight = region.boxHeight / size;
			for(int i = 0; i < size; i++)
			{
				this.everyLineHeight[i] = lineHeight;
			}
		}
		for(int i = 0; i < size; i++)
		{
			if(!singleLine)
			{
				dims[i] = RenderGraphicsToolkit.getBounds((String)lines.get(i), font, precision);
				everyLineHeight[i] = Unit.convertPixelToUnit((int)dims[i].getHeight(), resolution);
			}
			else if(lineHeight == -1)
			{
				dims[i] = RenderGraphicsToolkit.getBounds((String)lines.get(i), font, precision);
				this.everyLineHeight[i] = Unit.convertPixelToUnit((int)dims[i].getHeight(), resolution);
				lineHeight = this.everyLineHeight[i];
			}
			else
			{
				this.everyLineHeight[i] = lineHeight;
			}
			
			// The first line's height always comes from the font's metrics, replacing any split or
			// measured value.
			if(i == 0)
			{
				tfm = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : TextBreaker.getDefaultToolkit().getFontMetrics(font);
				everyLineHeight[0] = Unit.convertPixelToUnit(tfm.getHeight(), resolution);
			}
			totalHeight += everyLineHeight[i];
		}

		everyLinePos = new int[size][2];
		int spare = region.boxHeight - totalHeight;
		switch(alignment)
		{
		case 4:
		case 5:
		case 6:
		case 11:
			fy = region.y + spare / 2;
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			fy = region.y + spare;
			break;
		default:
			break;
		}
		int tx = fx, ty = fy;
		int index;
		for (index = 0; index < size; index++)
		{
			String str = (String)lines.elementAt(index);
			int elementWidth = everyLineHeight[index];
			int w = 0;
			if (!singleLine)
			{
				w = (int)Unit.convertPixelToUnit(dims[index].getWidth(), resolution);
			}

			spare = region.boxWidth - w;
			int dx;
			switch (alignment)
			{
			case 1:
			case 4:
			case 7:
				dx = fx;
				break;
			case 2:
			case 5:
			case 8:
				dx = fx + spare / 2;
				break;
			case 3:
			case 6:
			case 9:
				dx = fx + spare;
				break;
			default:
				dx = fx;
			}

			// justified layouts: stretch every non-blank line except the last to the full width
			if (size > 1 && layout > 9)
			{
				boolean lastLine = true;
				char[] ts = str.toCharArray();
				for (int i = 0, tlen = ts.length; lastLine && i < tlen; i++)
				{
					// A line made only of spaces or newlines counts as a last line and is not
					// stretched.
					lastLine = lastLine && (ts[i] == ' ' || ts[i] == '\n');
				}
				if (index == size - 1)
					lastLine = true;
				
				if (!lastLine)
				{
					int len;
					// After this loop len holds the length of the trimmed string, used in the
					// space test below.
					while ((len = str.length()) > 0 && str.charAt(len - 1) == ' ')
						str = str.substring(0, str.length() - 1);

					int titleWidth = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(str, font, precision).getWidth(), resolution);
					int spacePos = str.indexOf(' ');
					// Only lines with an inner space, not at the start or end, are widened.
					if (spacePos > 0 && spacePos < len - 1)
					{
						int spaceWidth = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(" ", font, precision).getWidth(), resolution);
						int iw;
						while ((iw = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(str, font, precision).getBounds().getWidth(), resolution)) < width - spaceWidth && spaceWidth != 0)
							str = Painter.adjustJustifyString(str, (width - iw) / spaceWidth);
					}
				}
				// Written back even when unchanged, so painting and isCutOff measure the justified
				// text.
				lines.set(index, str);
			}

			everyLinePos[index][0] = dx;
			everyLinePos[index][1] = ty;
			// Lines stack downward by each line's own height.
			ty += elementWidth;
		}
	}
	
	@Override
	protected void paintConcreteRender(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight)
	{
		int r = dsField.getResolution();
		Vector vStringElement = getVLines();
		if (vStringElement == null) return;
		
		g.setColor(RenderUtil.getColorPropertyByName(dsField, "Foreground"));
		// The font is built once from the field's properties: FontSize is converted to pixels at
		// 72 and scaled by this.resolution / 72, then kept in this.font for later paints.
		if(this.font == null)
		{
			String FontFace = RenderUtil.getStringPropertyByName(dsField, "FontFace");
		    int styleNormal = Font.PLAIN;
		    if(RenderUtil.getBooleanPropertyByName(dsField, "Bold"))
		    	styleNormal |= Font.BOLD;
		    if(RenderUtil.getBooleanPropertyByName(dsField, "Italic"))
		    	styleNormal |= Font.ITALIC;
		    int fontsize = RenderUtil.getIntPropertyByName(dsField, "FontSize");
		    Font font = RenderGraphicsToolkit.getFont(FontFace, styleNormal, 
		    	(float)Unit.convertUnitToPixel(fontsize, 72) * this.resolution / 72);
		    this.font = font;
		    g.setFont(font);
		}
		else
		{
			g.setFont(this.font);
		}
		boolean underLine = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
		boolean strikeText = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");

		g.setFont(this.font);
		int[][] vEveryLinePosElement = getEveryLinePos();
		FontMetrics m = g.getFontMetrics();
		int ascent = m.getAscent();
		for (int line = 0, size = vStringElement.size(); line < size; line++)
		{
			int fx = Unit.convertUnitToPixel(vEveryLinePosElement[line][0], r);
			int fy = Unit.convertUnitToPixel(vEveryLinePosElement[line][1], r);
			// Positions give a line's top, so the ascent is added to reach the baseline.
			int baseLineY = fy + ascent;

			Painter.drawText(g, (String)vStringElement.get(line), fx, baseLineY, precision);

		    // Decoration thickness grows with font size, e.g. size 24 bold gives 26 / 10 = 2
		    // pixels, never below 1.
		    int lineWidth = (this.font.getSize() + (this.font.isBold() ? 2 : 0)) / 10;
		    lineWidth = Math.max(lineWidth, 1);
		    int ww = (int)RenderGraphicsToolkit.getBounds((String)lines.get(line), this.font, this.precision).getWidth();
			if (underLine)
			{
				g.fillRect(fx, baseLineY + 2, ww, lineWidth);
			}
			if (strikeText)
			{
				g.fillRect(fx, baseLineY - m.getAscent() / 2 + 1, ww, lineWidth);
			}
		}
	}

	public int getEndLine()
	{
		return endLine;
	}

	public void setEndLine(int endLine)
	{
		this.endLine = endLine;
	}

	public int[][] getEveryLinePos()
	{
		return everyLinePos;
	}

	public void setEveryLinePos(int[][] pos)
	{
		everyLinePos = pos;
	}

	public int[][] getLineBreakPos()
	{
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] pos)
	{
		this.lineBreakPos = pos;
	}

	public int getStartLine()
	{
		return startLine;
	}

	public void setStartLine(int startLine)
	{
		this.startLine = startLine;
	}

	public Vector getVLines()
	{
		return lines;
	}

	public void setVLines(Vector elm)
	{
		lines = elm;
	}

	public int[] getEveryLineHeight()
	{
		return everyLineHeight;
	}

	public void setEveryLineHeight(int[] lineHeight)
	{
		everyLineHeight = lineHeight;
	}

	/**
	 * Returns false for a field inside a DSParagraph or when any of the Shadow, FontFace, Bold,
	 * Italic, WordWrap or AutoFit properties is changed by another; otherwise true.
	 */
	@Override
	public boolean canBeCatch()
	{
		Object parent = dsField.getParent();
		if(parent instanceof DSParagraph)
			return false;
		
		DSTemplatible temp = dsField.getTemplate();
		Propertiable var = null;
		var = temp.getPropertyByName("Shadow");
		if(var != null && var.isChangeByOther())return false;
		var = temp.getPropertyByName("FontFace");
		if(var != null && var.isChangeByOther())return false;
		var = temp.getPropertyByName("Bold");
		if(var != null && var.isChangeByOther())return false;
		var = temp.getPropertyByName("Italic");
		if(var != null && var.isChangeByOther())return false;
		var = temp.getPropertyByName("WordWrap");
		if(var != null && var.isChangeByOther())return false;
		var = temp.getPropertyByName("AutoFit");
		if(var != null && var.isChangeByOther())return false;
		
		return true;
	}
	
	@Override
	public void updateRender(DSField ds)
	{
		// Text and break data must be set before locate, which reads them.
		this.dsField = ds;
		ds.setRuntimeComvert(true);
		ds.setFromEncoding(this.fromEncoding);
		ds.setToEncoding(this.toEncoding);
		this.setText(ds.toString());
		this.setStartLine(ds.getStartLine());
		this.setEndLine(ds.getEndLine());
		this.setLineBreakPos(ds.getLineBreakPos());
		this.locate();
	}

	@Override
	public int memoryLength()
	{
		// Adds byte counts to the parent's estimate: 1, then 4 per int in the height, position and
		// break arrays, 4 for the line count and, per line, its UTF length plus 2, plus 12 more;
		// on an exception it prints the trace and returns the sum so far.
		int length = super.memoryLength();
		try
		{
			length += 1;
			if(this.everyLineHeight != null)
				length += 4 * this.everyLineHeight.length;
			if(this.everyLinePos != null)
			{
				for(int i = 0; i < this.everyLinePos.length; i++)
					length += this.everyLinePos[i].length * 4;
			}
			if(this.lineBreakPos != null)
			{
				for(int i = 0; i < this.lineBreakPos.length; i++)
					length += this.lineBreakPos[i].length * 4;
			}
			Vector lines = this.getVLines();
			int count = (lines == null) ? 0 : lines.size();
			length += 4;
			if(count != 0)
			{
				for(int i = 0; i < count; i++)
					length += JRObjectResult.UTFLength((String)lines.get(i)) + 2;
				length += count * 2 * 4;
				length += count * 4;
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		return length;
	}
	
	public boolean isPrecision()
	{
		return this.precision;
	}
	
	@Override
	public boolean isCutOff()
	{
		// Cut off when any line is wider than the padded box or the line heights add up to more
		// than its height; no lines means not cut off.
		this.isCutOff = false;
		if(lines == null)
			return isCutOff;
		if(this.paddingBox == null)
		{
			this.paddingBox = new Box();
			super.calculatePadding(paddingBox);
		}

		int size = lines.size();
		for(int i = 0; i < size; i++)
		{
			if(paddingBox.boxWidth < (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String)lines.get(i), font, precision).getWidth(), resolution))
			{
				isCutOff = true;
				return isCutOff;
			}
		}

		int totalHeight = 0;
		for(int i = 0, len = this.everyLineHeight.length; i < len; i++)
		{
			totalHeight += this.everyLineHeight[i];
		}

		if(!this.isCutOff && paddingBox.boxHeight < totalHeight)
		{
			this.isCutOff = true;
		}
		return isCutOff;
	}
	
	@Override
	public Rectangle getBox()
	{
		// Null until locate, isCutOff or clipString has built the padding box.
		if(this.paddingBox == null)
			return null;
		return new Rectangle(paddingBox.x, paddingBox.y, paddingBox.boxWidth, paddingBox.boxHeight);
	}
	
	@Override
	public void clipString()
	{
		// Only a single unwrapped line without auto-fit is clipped, to the padded width in pixels;
		// when it is shortened every line's x is reset to 0.
		if(isAutoFit || this.isWordwrap)return;
		int count = (lines == null) ? 0 : lines.size();
		if(count != 1)return;
		
		String line = (String)lines.get(0);
		if(this.paddingBox == null)
		{
			this.paddingBox = new Box();
			super.calculatePadding(paddingBox);
		}
		String subLine = TextBreaker.clipString(line, this.font, this.horizontalAlignment(), Unit.convertUnitToPixel(this.getBox().width), precision);
		if(subLine.length() < line.length())
		{
			lines.set(0, subLine);
			for(int i = 0, len = everyLinePos.length; i < len; i++)
			{
				everyLinePos[i][0] = 0;
			}
		}
		
	}
	
	/**
	 * Maps the layout's column to 0 for left, 1 for centre and 2 for right, the code passed to
	 * TextBreaker.clipString; any other layout gives 0.
	 */
	private int horizontalAlignment()
	{
		int elignment = 0;
		switch(this.layout)
		{
			case 1:
			case 4:
			case 7:
			{
				elignment = 0;
				break;
			}
			
			case 2:
			case 5:
			case 8:
			{
				elignment = 1;
				break;
			}
			
			case 3:
			case 6:
			case 9:
			{
				elignment = 2;
				break;
			}
			
			default:
				break;
		}
		
		return elignment;
	}
}
