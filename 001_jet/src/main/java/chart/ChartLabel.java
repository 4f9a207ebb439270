package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * <font >ChartLabel is used to create label to display
 * text.</font> <br>
 * ChartLabel is one of basic component of charts, which includes description
 * label, key value label, title label, etc. to make these labels more beautiful
 * and expressional, implementation of label features is in
 * the <code>ChartLabelBase</code> class and this class is acted as a
 * container of these labels. ChartLabel can place <code>ChartLabelBase</code>
 * to any location based on the definition of {@link ChartLabelBase}, such
 * left-top, left-center, left-bottom, right-top, right-center, right-bottom,
 * center-top, center-bottom.
 */
public class ChartLabel extends ChartComponent
{
	private ChartLabelBase labelBase;
	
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
	 * Constant to align with center and top
	 */
	public static final int CENTER_TOP = 3;
	
	/**
	 * Constant to align with center and center
	 */
	public static final int CENTER_CENTER = 4;
	
	/**
	 * Constant to align with center and bottom
	 */
	public static final int CENTER_BOTTOM = 5;
	
	/**
	 * Constant to align with right and top
	 */
	public static final int RIGHT_TOP = 6;
	
	/**
	 * Constant to align with right and center
	 */
	public static final int RIGHT_CENTER = 7;
	
	/**
	 * Constant to align with right and bottom
	 */
	public static final int RIGHT_BOTTOM = 8;
	
	private int legendIndex = -1;
	private boolean applyAll = true;
	
	private float textX;
	private float textY;
	
	/**
	 * Type expresses the title tyep not customized
	 */
	public static final int CUSTOMIZED_TITLE = 0;
	
	/**
	 * Type expresses it is chart title
	 */
	public static final int CHART_TITLE = 1;
	
	/**
	 * Type expresses X-AXIS
	 */
	public static final int AXIS_X_TITLE = 2;
	
	/**
	 * Type expresses y axis
	 */
	public static final int AXIS_Y_TITLE = 3;
	
	/**
	 * Type expresses the second y axis
	 */
	public static final int AXIS_Y2_TITLE = 4;
	private int titleType = CUSTOMIZED_TITLE;
	private int id = -1;
	
	/**
	 * Create a label object with default properties.
	 */
	public ChartLabel()
	{
		labelBase = new ChartLabelBase(new ChartLabelProperties());
	}
	
	/**
	 * Create a label object with label properties being specified.
	 * 
	 * @param lp properties defined for label object
	 */
	public ChartLabel(ChartLabelProperties lp)
	{
		titleType = lp.getTitleType();
		labelBase = new ChartLabelBase(lp);
	}
	
	/**
	 * Create a label object with label string specified, and use other default
	 * settings.
	 * 
	 * @param text label text to be displayed
	 */
	public ChartLabel(String text)
	{
		ChartLabelProperties lp = new ChartLabelProperties();
		lp.setText(text);
		labelBase = new ChartLabelBase(lp);
	}
	
	public void doLayout()
	{

	}
	
	public void init()
	{
		
	}
	
	/**
	 * Positions the text inside the core area: first the wrap width is fixed, then the label base
	 * is measured, then the start point is chosen from the text alignment constants of this class.
	 */
	public void locate()
	{
		ChartLabelProperties props = labelBase.getLabelBaseProperties();
		if (props.getTextStyle().getWordWrapper())
		{
			// With word wrap on, the wrap width is the core area width, less the icon width and
			// the icon-text gap when a real icon is drawn beside the text. For example, a width of
			// 200, an icon of 16 and a gap of 4 give a wrap width of 180.
			if (props.getIcon() != null)
			{
				if (props.getIcon().isNoIcon())
				{
					props.getTextStyle().setWordWrap((float) this.getCoreArea()
							.getBounds()
							.getWidth());
				}
				else
				{
					props.getTextStyle()
							.setWordWrap((float) (this.getCoreArea().getBounds()
									.getWidth()
									- props.getIcon().getIconWidth() - props.getIconTextGap()));
				}
			}
			else
			{
				props.getTextStyle().setWordWrap((float) this.getCoreArea()
						.getBounds()
						.getWidth());
			}
		}
		// The properties are set back before measuring, which marks the base layout invalid so
		// that locate() below recomputes it with the new wrap width.
		labelBase.setLabelBaseProperties(props);
		labelBase.locate();
		
		Rectangle caBnd = this.getCoreArea();
		Dimension labelDim = labelBase.getLabelBaseDimension();
		float labelWidth = labelDim.width;
		float labelHeight = labelDim.height;

		// the offset between label start point and related
		// rectangle area's start point.
		float widthOffset = caBnd.width - labelWidth;
		float heightOffset = caBnd.height - labelHeight;

		// initialize x and y position. Because ChartLabel just paints label
		// based on
		// true x and y position. Reaplcement of Label for example, can't paint
		// label on the boundary of chart, we just customize a true x and y
		// based
		// on certain policy.
		textX = 0;
		textY = 0;

		// if there is no enough space for painting, we just label at the
		// starting point of the rectangle
		if (widthOffset < 0)
		{
			widthOffset = 0;
		}
		if (heightOffset < 0)
		{
			heightOffset = 0;
		}

		// the minimum gap between labels and four borders of its enclosed
		// rectangle
		float leftGap = props.getLeftMargin();
		float topGap = props.getTopMargin();
		float bottomGap = props.getBottomMargin();
		float rightGap = props.getRightMargin();
		
		// The switch uses the ChartLabel constants, where CENTER_TOP is 3 and RIGHT_TOP is 6, not
		// the ChartLabelBase values. An unknown value leaves textX and textY at 0, the panel
		// origin rather than the area origin.
		switch (props.getTextAlignment())
		{
			case LEFT_TOP:
				textX = caBnd.x + leftGap;
				textY = caBnd.y + topGap;
				break;
			case LEFT_CENTER:
				textX = caBnd.x + leftGap;
				// The center cases ignore the margins. With a height of 100 and a label height of
				// 20, textY is y + 40.
				textY = caBnd.y + heightOffset / 2;
				break;
			case LEFT_BOTTOM:
				textX = caBnd.x + leftGap;
				// For the bottom and right cases the margin is subtracted from the clamped offset,
				// so a label that fills the area can start before the area origin.
				textY = caBnd.y + heightOffset - bottomGap;
				break;
			case CENTER_TOP:
				textX = caBnd.x + widthOffset / 2;
				textY = caBnd.y + topGap;
				break;
			case CENTER_CENTER:
				textX = caBnd.x + widthOffset / 2;
				textY = caBnd.y + heightOffset / 2;
				break;
			case CENTER_BOTTOM:
				textX = caBnd.x + widthOffset / 2;
				textY = caBnd.y + heightOffset - bottomGap;
				break;
			case RIGHT_TOP:
				textX = caBnd.x + widthOffset - rightGap;
				textY = caBnd.y + topGap;
				break;
			case RIGHT_CENTER:
				textX = caBnd.x + widthOffset - rightGap;
				textY = caBnd.y + heightOffset / 2;
				break;
			case RIGHT_BOTTOM:
				textX = caBnd.x + widthOffset - rightGap;
				textY = caBnd.y + heightOffset - bottomGap;
				break;
			default:
				break;
		}
	}
	
	/**
	 * The background is refreshed from the properties on every paint, so changes to the properties
	 * take effect without a new layout. The border is painted last so that the text never covers
	 * it.
	 */
	public void paint(Graphics2D g)
	{
		this.background = this.getProperties().getBackground();
		super.paint(g);
		labelBase.paint(g, textX, textY);
		super.paintBorder(g);
	}
	
	/**
	 * Return the gap between label and icon.
	 * 
	 * @return the IconTextGap
	 */
	public float getIconTextGap()
	{
		return labelBase.getLabelBaseProperties().getIconTextGap();
	}
	
	/**
	 * Set the gap between label and icon.
	 * 
	 * @param g the IconTextGap to set
	 */
	public void setIconTextGap(int g)
	{
		labelBase.getLabelBaseProperties().setIconTextGap(g);
	}
	
	/**
	 * Return the width of icon.
	 * 
	 * @return the IconWidth
	 */
	public int getIconWidth()
	{
		// These icon accessors dereference the icon directly and throw NullPointerException when
		// the properties hold no icon.
		return labelBase.getLabelBaseProperties()
				.getIcon()
				.getIconWidth();
	}
	
	/**
	 * Return the height of icon.
	 * 
	 * @return the IconHeight
	 */
	public int getIconHeight()
	{
		return labelBase.getLabelBaseProperties()
				.getIcon()
				.getIconHeight();
	}
	
	/**
	 * Return the style of icon.
	 * 
	 * @return the icon style
	 */
	public int getIconStyle()
	{
		return labelBase.getLabelBaseProperties()
				.getIcon()
				.getIconStyle();
	}
	
	/**
	 * Set the style of icon.
	 * 
	 * @param style icon style
	 */
	public void setIconStyle(int style)
	{
		labelBase.getLabelBaseProperties()
				.getIcon()
				.setIconStyle(style);
	}
	
	/**
	 * Set the width of icon.
	 * 
	 * @param width icon width
	 */
	public void setIconWidth(int width)
	{
		labelBase.getLabelBaseProperties()
				.getIcon()
				.setIconWidth(width);
	}
	
	/**
	 * Set the height of icon.
	 * 
	 * @param height icon height
	 */
	public void setIconHeight(int height)
	{
		labelBase.getLabelBaseProperties()
				.getIcon()
				.setIconHeight(height);
	}
	
	/**
	 * Return label icon style.
	 * 
	 * @return the icon object of adjusted label
	 */
	public ChartIcon getIcon()
	{
		return labelBase.getLabelBaseProperties()
				.getIcon();
	}
	
	/**
	 * Set the icon style of label.
	 * 
	 * @param icon icon style
	 * @see ChartIcon
	 */
	public void setIcon(ChartIcon icon)
	{
		labelBase.getLabelBaseProperties()
				.setIcon(icon);
	}
	
	/**
	 * Return the alignment way of label.
	 * 
	 * @return align type of label, detail of types please refer to pre-defined
	 *         constant values
	 */
	public int getTextAlignment()
	{
		return labelBase.getLabelBaseProperties()
				.getTextAlignment();
	}
	
	/**
	 * Set the alignment way of label.
	 * 
	 * @param align align type of label user defined, detail of types please
	 *            refer to pre-defined constant values
	 */
	public void setTextAlignment(int align)
	{
		labelBase.getLabelBaseProperties()
				.setTextAlignment(align);
	}
	
	/**
	 * Get the alignment way of icon.
	 * 
	 * @return align type of label, detail of types please refer to pre-defined
	 *         constant values
	 */
	public int getIconAlignment()
	{
		return labelBase.getLabelBaseProperties()
				.getIconAlignment();
	}
	
	/**
	 * Set the alignment type of icon, which is determined alignment way of icon
	 * and text of the adjusted label to some extent.
	 * 
	 * @param align align type expressing how icon is put with text
	 */
	public void setIconAlignment(int align)
	{
		labelBase.getLabelBaseProperties()
				.setIconAlignment(align);
	}
	
	/**
	 * Set the pre-defined <code>ChartTextStyle</code> to label.
	 * 
	 * @param style style of label text
	 */
	public void setChartTextStyle(ChartTextStyle style)
	{
		labelBase.getLabelBaseProperties()
				.setTextStyle(style);
	}
	
	/**
	 * Return the word style of label.
	 * 
	 * @return the word style of label
	 */
	public ChartTextStyle getChartTextStyle()
	{
		return labelBase.getLabelBaseProperties()
				.getTextStyle();
	}
	
	/**
	 * Set the label string.
	 * 
	 * @param text label text to be displayed
	 */
	public void setText(String text)
	{
		labelBase.setLabelText(text);
	}
	
	/**
	 * Return the label string.
	 * 
	 * @return label text on displaying
	 */
	public String getText()
	{
		return labelBase.getLabelText();
	}
	
	/**
	 * Set the word font of label.
	 * 
	 * @param font word font of label
	 */
	public void setFont(Font font)
	{
		// Font and colour changes are silently dropped when no text style is set.
		if(labelBase.getLabelBaseProperties().getTextStyle() != null)
		{
			labelBase.getLabelBaseProperties()
				.getTextStyle().setFont(font);
		}
	}
	
	/**
	 * Set the word foreground color of label.
	 * 
	 * @param c foreground set to
	 */
	public void setForeground(Color c)
	{
		if(labelBase.getLabelBaseProperties().getTextStyle() != null)
		{
			labelBase.getLabelBaseProperties()
				.getTextStyle().setForeground(c);
		}
	}
	
	/**
	 * @return Returns the legendIndex.
	 */
	public int getLegendIndex()
	{
		return legendIndex;
	}
	
	/**
	 * @param legendIndex The legendIndex to set.
	 */
	public void setLegendIndex(int legendIndex)
	{
		this.legendIndex = legendIndex;
	}
	
	/**
	 * @return Returns the applyAll.
	 */
	public boolean getApplyAll()
	{
		return this.applyAll;
	}
	
	/**
	 * @param applyAll The applyAll to set.
	 */
	public void setApplyAll(boolean applyAll)
	{
		this.applyAll = applyAll;
	}
	
	/**
	 * Return the properties used for current label component
	 * 
	 * @return a reference of properties of current label
	 */
	public ChartLabelProperties getProperties()
	{
		return labelBase.getLabelBaseProperties();
	}
	
	/**
	 * Set the properties to current label component
	 * 
	 * @param properties properties to be applied to current label
	 */
	public void setProperties(ChartLabelProperties properties)
	{
		this.labelBase.setLabelBaseProperties(properties);
	}
	
	/**
	 * A label reports itself for any point, without checking bounds. Use contains() for a hit
	 * test.
	 */
	public ChartObject getChartObject(int x, int y)
	{
		return this;
	}
	
	/**
	 * Check whether current point is in the area of label.
	 * 
	 * @param x x coordinate of point to be checked
	 * @param y y coordinate of point to be checked
	 * @return Return true if current point is in current label area.
	 */
	public boolean contains(int x, int y)
	{
		return this.getBounds().contains(x, y);
	}
	
	/**
	 * Return title type of label.<br>
	 * There are five pre-defined types: CUSTOMIZED_TITLE, CHART_TITLE,
	 * AXIS_X_TITLE, AXIS_Y_TITLE, AXIS_Y2_TITLE.
	 * 
	 * @return <code>int</code> type of title label
	 */
	public int getTitleType()
	{
		return titleType;
	}
	
	/**
	 * Set title type of label.<br>
	 * There are five pre-defined types: CUSTOMIZED_TITLE, CHART_TITLE,
	 * AXIS_X_TITLE, AXIS_Y_TITLE, AXIS_Y2_TITLE.
	 * 
	 * @param titleType <code>int</code> type of label
	 */
	public void setTitleType(int titleType)
	{
		this.titleType = titleType;
	}
	
	/**
	 * Set ID to current label for identification in neighborhood of chart label
	 * collection.
	 * 
	 * @param id ID assigned to current label object
	 */
	public void setID(int id)
	{
		this.id = id;

	}
	
	/**
	 * Return the ID of current label object
	 * 
	 * @return an <code>int</code> value identifying current label object
	 */
	public int getID()
	{
		return this.id;
	}
}
