/*
 * Lays out and paints a multi-line text area. locate rebuilds the line list on each call, wraps
 * text to the padded width, or keeps it whole, then sets coordinates and rotation;
 * paintConcreteRender hands text, lines, font and colours to RenderGraphicsToolkit.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;

public class RenderTextArea extends Render
{
	private boolean wordWrap = true;
	private Vector lines;

	public RenderTextArea(DSField field)
	{
		this.dsField = field;
		this.resolution = field.getResolution();
	}
	
	@Override
	public void locate()
	{
		// Reset on every call, so empty text leaves an empty list rather than null.
		lines = new Vector();//string item by Painter.layoutText
		if(text == null || text.length() == 0)
		{
			return;
		}
	
		Box region = new Box();
		calculatePadding(region);
		x = region.x;
		y = region.y;
		width = region.boxWidth;
		height = region.boxHeight;
		if(wordWrap)
		{
			autoWrap(region);
		}
		else
		{
			lines.add(text);
			if(isAutoFit)
			{
				autoFit(region);
			}
		}
		
		calculateCoordinate(region);
		// Rotation is recomputed here on each call from getRotation.
		isRotation = getRotation() != 0;
		
		if(isRotation)
			rotation();
	}
	
	protected void autoWrap(Box region)
	{
		// This reads the field width set in locate, because the local width is declared after;
		// wrapping uses that width in pixels less 6.
		Painter.layoutText(lines, text, Unit.convertUnitToPixel(width, resolution) - 6, this.font);
		int height = 0;
		int width = 0;
		for(int i = 0; i < lines.size(); i++)
		{
			int h = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String)lines.get(i), this.font).getHeight(), resolution);
			int w = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String)lines.get(i), this.font).getWidth(), resolution);
			height += h;
			if(width < w)width = w;
		}
		
		// Auto-fit sizes the box to the widest line and the summed heights plus 3 pixels of
		// padding on each side, then resizes the field to match.
		if(isAutoFit)
		{
			this.width = width + Unit.convertPixelToUnit(3, resolution) * 2;
			this.height = height + Unit.convertPixelToUnit(3, resolution) * 2;
			region.boxWidth = this.width;
			region.boxHeight = this.height;
			super.afterAutoFitResetFieldSize(region.boxWidth, region.boxHeight);
		}
	}
	
	@Override
	protected void paintConcreteRender(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight)
	{
		Color bgColor = RenderUtil.getColorPropertyByName(dsField, "Background");
		Color fgColor = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		Color pColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
		int pStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
		// A missing background defaults to white.
		if(bgColor == null)bgColor = Color.white;
		RenderGraphicsToolkit.paintTextArea(g, text, lines, this.font, fgColor, clipX, clipY, clipWidth, clipHeight, bgColor, pColor, pStyle);
	}
	
	public Vector getLines()
	{
		return lines;
	}

	@Override
	public String getAlt()
	{
		return RenderUtil.getStringPropertyByName(dsField, "Alt");
	}
}
