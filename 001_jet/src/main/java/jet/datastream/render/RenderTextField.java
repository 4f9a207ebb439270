/*
 * Paints a single text field through RenderGraphicsToolkit, as a password field when the
 * TextFieldType property is 1 and as plain text otherwise, passing colours, pattern, wrap,
 * decoration flags, layout and the disabled flag.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

public class RenderTextField extends Render
{
	private boolean password = false;
	/**
	 * Passed to both painters; set only through setDisabled.
	 */
	private boolean disabled;
	
	public RenderTextField(DSField field)
	{
		this.dsField = field;
		this.resolution = field.getResolution();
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
		boolean wrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
		boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
		boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
		int passwordStyle = ((Number)dsField.getPropertyByName("TextFieldType").getObject()).intValue();
		// Overwritten on each paint from the property, so a value from setPassword lasts only
		// until the next paint.
		password = (passwordStyle == 1);
		if(password)
		{
			RenderGraphicsToolkit.paintPassword(g, text, this.font, clipX, clipY, clipWidth, clipHeight, disabled, bgColor, fgColor, wrap, underline, strikeOut, pColor, pStyle, layout);
		}
		else
		{
			RenderGraphicsToolkit.paintTextField(g, text, this.font, clipX, clipY, clipWidth, clipHeight, disabled, bgColor, fgColor, wrap, underline, strikeOut, pColor, pStyle, layout);
		}
	}
	
	public boolean isDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public boolean isPassword()
	{
		return password;
	}

	public void setPassword(boolean password)
	{
		this.password = password;
	}
	
	@Override
	public String getAlt()
	{
		return RenderUtil.getStringPropertyByName(dsField, "Alt");
	}
}
