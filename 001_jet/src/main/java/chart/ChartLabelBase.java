package chart;

import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * ChartLabelBase class includes the implementation of different label
 * decorations, for example, placement priority combination of word and icon,
 * different alignment styles of word, rotation angle of word etc. and also some
 * other additional features like shadow, border and background, border style,
 * border color etc.
 */

public class ChartLabelBase
{
	
	/**
	 * The alignment definition of label parts, left-top, left-center,
	 * left-bottom, right-top, right-center, right-bottom, center-top,
	 * center-bottom.
	 */
	public static final int LEFT_TOP = 0;
	
	/**
	 * Constant to align with left and center
	 */
	public static final int LEFT_CENTER = 1;
	
	/**
	 * Constant to align with left and bottom
	 */
	public static final int LEFT_BOTTOM = 2;
	
	/**
	 * Constant to align with right and top
	 */
	public static final int RIGHT_TOP = 3;
	
	/**
	 * Constant to align with right and center
	 */
	public static final int RIGHT_CENTER = 4;
	
	/**
	 * Constant to align with right and bottom
	 */
	public static final int RIGHT_BOTTOM = 5;
	
	/**
	 * Constant to align with center and top
	 */
	public static final int CENTER_TOP = 6;
	
	/**
	 * Constant to align with center and bottom
	 */
	public static final int CENTER_BOTTOM = 7;
	
	private ChartLabelProperties properties;
	private Dimension labelDimension;
	
	private float textOffsetX = 0;
	private float textOffsetY = 0;
	private float iconOffsetX = 0;
	private float iconOffsetY = 0;
	private boolean layoutValid;
	private boolean underlined;
	private float underlineHeight = 0f;
	
	/**
	 * Create a label object with pre-defined <code>ChartLabelProperties</code>
	 * class.
	 * 
	 * @param properties label properties
	 */
	public ChartLabelBase(ChartLabelProperties properties)
	{
		this.properties = properties;
		ensureText();
		layoutValid = false;
	}
	
	/**
	 * Create a label object with label text specified, the others set to
	 * default values.
	 * 
	 * @param text label string
	 */
	public ChartLabelBase(String text)
	{
		this.properties = new ChartLabelProperties();
		properties.setText(text);
		layoutValid = false;
	}
	
	/**
	 * Create a label with specified string and pre-defined
	 * <code>ChartLabelPropertie</code>.
	 * 
	 * @param text string of label
	 * @param properties label properties defined by users
	 */
	public ChartLabelBase(String text, ChartLabelProperties properties)
	{
		this.properties = properties;
		this.properties.setText(text);
		layoutValid = false;
	}
	
	/**
	 * Layout this label. All properties must be set prior to a call to this
	 * method.
	 */
	public void locate()
	{
		resetLayout();
		float iconWidth = 0, iconHeight = 0;
		textOffsetX = 0;
		textOffsetY = 0;
		iconOffsetX = 0;
		iconOffsetY = 0;

		final ChartTextStyle ts = properties.getTextStyle();

		final String sText = properties.getText();
		Rectangle2D.Float fsetBounds = (Rectangle2D.Float) ts.getDimension(sText);
		float textWidth = fsetBounds.width;
		float textHeight = fsetBounds.height;
		
		if (properties.getIcon() != null)
		{
			iconWidth = properties.getIcon().getIconWidth();
			iconHeight = properties.getIcon().getIconHeight();
		}

		// currently add underline height together into text rect height
		if (ts.getUnderline() != 0 && ts.getRotation() == 0d)
		{
			underlined = true;
			underlineHeight = ts.getUnderlineHeight();
			textHeight += underlineHeight;
		}
		if (ts.getRotation() == 0d)
		{
			if (ts.getWordWrapper())
				this.textOffsetY = (int) Math.ceil(ts.getWordWrapFristLineHeight());
			else
				this.textOffsetY = textHeight;
			
		}
		else
		{
			double pi = Math.PI;
			double rotation = ts.getRotation();
			double radian;
			// Normalizes the rotation to the range from 0 to 2π. For example, -π/2 becomes 3π/2,
			// which is 270 degrees.
			if (rotation < 0)
				radian = (pi * 2 + (rotation % (pi * 2)));
			else
				radian = (rotation % (pi * 2));
			double cacHeight; // height of the first character without rotation
			String firstWord = "";
			
			ChartTextStyle selfStyle = (ChartTextStyle) ts.clone();
			selfStyle.setRotation(0d);
			// The first character is used only when the text is longer than one character;
			// otherwise an empty string is measured.
			if (sText != null && sText.length() > 1)
			{
				firstWord = sText.substring(0, 1);
			}
			Rectangle2D firstBounds = selfStyle.getDimension(firstWord);
			cacHeight = firstBounds.getHeight();
			
			double degrees = radian / pi * 180;
			// Each quadrant shifts the origin so the rotated text stays inside its box. For
			// example, at 90 degrees cos is near 0, so the y shift is about 0.
			if (degrees != 0.0)
			{
				if (degrees <= 90)
				{
					this.textOffsetY += (float) Math.ceil(cacHeight * Math.cos(radian));
				}
				else if (degrees > 90 && degrees <= 180)
				{
					this.textOffsetX += textWidth;
					this.textOffsetY += (float) Math.ceil((-cacHeight) * Math.cos(radian));
				}
				else if (degrees > 180 && degrees <= 270)
				{
					this.textOffsetX += textWidth;
					this.textOffsetY += textHeight
							- (float) Math.ceil((-cacHeight) * Math.cos(radian));
				}
				else if (degrees > 270)
				{
					this.textOffsetX += (float) Math.ceil((-cacHeight) * Math.sin(radian));
					this.textOffsetY += textHeight;
				}
			}
		}

		int iconGap = (int) properties.getIconTextGap();

		float obbWidth = textWidth;
		float obbHeight = textHeight;
		if (properties.getIcon() != null && !properties.getIcon().isNoIcon())
		{
			obbWidth = textWidth + iconWidth + iconGap;
			obbHeight = iconHeight + textHeight;
			switch (properties.getIconAlignment())
			{
				case LEFT_TOP:
					this.textOffsetX += iconWidth + iconGap;
					this.textOffsetY += iconHeight;
					break;
				case LEFT_CENTER:
					this.textOffsetX += iconWidth + iconGap;
					float max = iconHeight < textHeight ? iconHeight : textHeight;
					if (textHeight > iconHeight)
					{
						this.iconOffsetY += (textHeight - iconHeight) / 2;
						obbHeight = textHeight;
					}
					else
					{
						this.textOffsetY += (iconHeight - textHeight) / 2;
						obbHeight = iconHeight;
					}
					break;
				case LEFT_BOTTOM:
					this.iconOffsetY += textHeight;
					this.textOffsetX += iconWidth + iconGap;
					break;
				case RIGHT_TOP:
					// The right cases assign iconOffsetX instead of adding to it; it was reset to
					// 0 above, so the result is the same.
					this.iconOffsetX = textWidth + iconGap;
					this.textOffsetY += iconHeight;
					break;
				case RIGHT_CENTER:
					this.iconOffsetX = textWidth + iconGap;
					if (iconHeight > textHeight)
					{
						this.textOffsetY += (iconHeight - textHeight) / 2;
						obbHeight = iconHeight;
					}
					else
					{
						this.iconOffsetY += (textHeight - iconHeight) / 2;
						obbHeight = textHeight;
					}
					break;
				case RIGHT_BOTTOM:
					this.iconOffsetX = textWidth + iconGap;
					this.iconOffsetY += textHeight;
					break;
				case CENTER_TOP:
					// For the center cases the gap is vertical, and the width is whichever of the
					// text and icon is wider.
					this.textOffsetY += iconHeight + iconGap;
					obbHeight += iconGap;
					if (iconWidth > textWidth)
					{
						this.textOffsetX += (iconWidth - textWidth) / 2;
						obbWidth = iconWidth;
					}
					else
					{
						this.iconOffsetX += (textWidth - iconWidth) / 2;
						obbWidth = textWidth;
					}
					break;
				case CENTER_BOTTOM:
					this.iconOffsetY += textHeight + iconGap;
					obbHeight += iconGap;
					if (iconWidth > textWidth)
					{
						this.textOffsetX += (iconWidth - textWidth) / 2;
						obbWidth = iconWidth;
					}
					else
					{
						this.iconOffsetX = (textWidth - iconWidth) / 2;
						obbWidth = textWidth;
					}
					break;
			}
		}
		// The size is truncated to int, so fractional text widths are rounded down.
		labelDimension.width = (int) obbWidth;
		labelDimension.height = (int) obbHeight;
		layoutValid = true;
	}

	/**
	 * Paint this label at coordinates given
	 * 
	 * @param g2d Graphics2D Instance
	 * @param x x coordinate of label paintted to
	 * @param y y coordinate of label paintted to
	 */
	public void paint(Graphics2D g2d, float x, float y)
	{
		// A layout made stale by setters is rebuilt lazily before drawing.
		if (!layoutValid)
		{
			locate();
		}

		// PAINT ICON
		if (properties.getIcon() != null)
		{
			// The icon is painted even when isNoIcon() is true; only null is skipped.
			properties.getIcon().paintIcon(g2d, (int) (x + iconOffsetX), (int) (y + iconOffsetY));
		}

		// PAINT TEXT
		if (underlined)
		{
			properties.getTextStyle()
					.drawText(g2d, properties.getText(), x + textOffsetX,
							y + textOffsetY - underlineHeight);
		}
		else
		{
			properties.getTextStyle()
					.drawText(g2d, properties.getText(), x + textOffsetX, y + textOffsetY);
		}
	}
	
	/**
	 * Paint only the label text at coordinates given, without layout offsets
	 * 
	 * @param g2d Graphics2D Instance
	 * @param x x coordinate of label paintted to
	 * @param y y coordinate of label paintted to
	 */
	public void paintTextNoRotation(Graphics2D g2d, float x, float y)
	{
		if (!layoutValid)
		{
			locate();
		}
		
		properties.getTextStyle()
				.drawText(g2d, properties.getText(), x, y);
	}

	/**
	 * Reset the layout of label
	 */
	private void resetLayout()
	{
		layoutValid = false;
		labelDimension = new Dimension();
	}
	
	private void ensureText()
	{
		if (properties.getText() == null)
		{
			properties.setText("");
		}
	}
	
	/**
	 * Return the dimension of label.
	 * 
	 * @return Dimension Instance
	 */
	public Dimension getLabelBaseDimension()
	{
		return labelDimension;
	}
	
	/**
	 * Return whether there has icon for label.
	 * 
	 * @return boolean value expressing whether there has icon
	 */
	public boolean isNoIcon()
	{
		return this.properties.getIcon() == null
				|| this.properties.getIcon().isNoIcon();
	}
	
	/**
	 * Getter of label text style.
	 * 
	 * @return <code>ChartTextStyle</code> object
	 */
	public ChartTextStyle getChartTextStyle()
	{
		return this.properties.getTextStyle();
	}
	
	/**
	 * Set label text style of label.
	 * 
	 * @param textStyle <code>ChartTextStyle</code> object
	 */
	public void setChartTextStyle(ChartTextStyle textStyle)
	{
		layoutValid = false;
		this.properties.setTextStyle(textStyle);
	}
	
	/**
	 * Return label text string.
	 * 
	 * @return label text
	 */
	public String getLabelText()
	{
		return this.properties.getText();
	}
	
	/**
	 * Set label text on basis of previous setting.
	 * 
	 * @param text label text
	 */
	public void setLabelText(String text)
	{
		layoutValid = false;
		this.properties.setText(text);
	}
	
	/**
	 * Getter of label properties
	 * 
	 * @return <code>ChartLabelProperties</code> object
	 */
	public ChartLabelProperties getLabelBaseProperties()
	{
		return properties;
	}
	
	/**
	 * Setter of label properties, properties are including text style, label
	 * text string etc.
	 * 
	 * @param properties label properties
	 */
	public void setLabelBaseProperties(ChartLabelProperties properties)
	{
		this.properties = properties;
		layoutValid = false;
		ensureText();
	}
}
