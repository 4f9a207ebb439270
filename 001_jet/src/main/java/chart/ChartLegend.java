package chart;

import chart.data.ChartDataSet;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartComponentProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>ChartLegend implements the feature that legend is used to displayed related helpful
 * information of different icons styles which has the corresponding relationship with organized 
 * data set.</p>
 */
public class ChartLegend extends ChartComponent
{
	/**
	 * Invisible Status
	 */
	public static final int NONE = 0;
	
	/**
	 * North Position
	 */
	public static final int NORTH = 1;
	
	/**
	 * East Position
	 */
	public static final int EAST = 2;
	
	/**
	 * South Position
	 */
	public static final int SOUTH = 3;
	
	/**
	 * West Position
	 */
	public static final int WEST = 4;
	
	public static final int L_T = 0;
	public static final int CENTER = 1;
	public static final int R_B = 2;
	
	// platform the legend belongs to
	private ChartPlatform platform;
	
	// ChartLegend properties
	private ChartLegendProperties properties;
	
	// Layout manager for ChartLegend
	private ChartLegendLM layoutManager;
	
	// TableModel (default) used to apply customized look of Legend
	private ChartLegendTableModel tableModel;

	// seriesLabels used to draw each nameLabel together with an icon
	private List legendSeriesLabels;
	
	// labels drawn on the legend
	private ChartLabel[] labels;

	// original labels constructed from labels used to draw hints
	private ChartLabel[] originalLabels;
	
	// icons are used to display
	private int[] iconStyles;
	
	// tips displayed
	public String[] hintText;

	// Aggregate label 
	private ChartLabel totalValueLabel;
	
	/**
	 * Create new ChartLegend with a reference of <code>ChartPlatform</code> instance.
	 * 
	 * @param r instance of <code>ChartPlatform</code>
	 */
	public ChartLegend(ChartPlatform r)
	{
		this.platform = r;
		properties = new ChartLegendProperties();
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);
	}

	/**
	 * Create new ChartLegend with a reference of <code>ChartPlatform</code> instance and 
	 * pre-defined <code>ChartLegendProperties</code>.
	 * 
	 * @param r instance of <code>ChartPlatform</code>
	 * @param properties instance of <code>ChartLegendProperties</code>
	 */
	public ChartLegend(ChartPlatform r, ChartLegendProperties properties)
	{
		this.platform = r;
		this.properties = properties;
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);
	}
	
	public void init()
	{
		this.setBackground(properties.getBackground());
		this.tableModel.createChildrenLabels();
		this.legendSeriesLabels = this.tableModel.getSeriesLabels();
		this.labels = this.tableModel.getLabels();
		this.totalValueLabel = this.tableModel.getTotalValueLabel();
		// Copies of the label texts are taken before setLabelStyle, so tooltips can show the
		// unaltered text.
		originalLabels = new ChartLabel[labels.length];
		for(int i = 0; i < labels.length; i++)
		{
			originalLabels[i] = new ChartLabel(labels[i].getText());
		}
		
		// If there's no placement information for an auto-sized legend, just
		// put it on the east side
		if(properties.isAutoSize())
		{
			if(properties.getPlacement() == NONE)
			{
				this.properties.setPlacement(EAST);
			}
		}
		this.setLabelStyle();
		this.setIconStyle();
	}
	
	/**
	 * Loop to create other legends corresponding to other data set, bt not implemented now
	 * @param lProperty <code>ChartComponentProperties</code>
	 */
	public void createChildren(ChartComponentProperties lProperty)
	{
		
	}
	
	/**
	 * Change legendIcons as preference set by user on LegendProperties
	 */
	public void setIconStyle()
	{
		this.iconStyles = this.properties.getIconStyleList();

		// Icon styles cycle through the list. For example, 5 labels with 2 styles give 0,1,0,1,0.
		// An empty or missing list gives style 0 for every label.
		for(int i = 0; i < labels.length; i++)
		{
			if (this.iconStyles == null || this.iconStyles.length == 0)
				this.labels[i].setIconStyle(0);
			else
				this.labels[i].setIconStyle(this.iconStyles[i % iconStyles.length]);
		}
		updateChartRenderInfo();
	}
	
	/**
	 * Update the icon style info to logic data.
	 * 
	 */
	private void updateChartRenderInfo()
	{
		List dsList = this.platform.getDataSetModel()
				.getChartDataSets();
		List iconStylesList = new ArrayList();
		int len = dsList.size();
		int startIndex = 0;
		// Labels are laid out data set after data set, so startIndex walks labels in blocks of
		// each set's series count. The label count must be at least the total count, or the index
		// goes out of bounds.
		for (int i = 0; i < len; i++)
		{
			int size = ((ChartDataSet) dsList.get(i)).getLegendSeriesLabels().size();
			int[] iconStyles = new int[size];
			for (int j = 0; j < size; j++)
			{
				iconStyles[j] = this.labels[j + startIndex].getIconStyle();
			}
			iconStylesList.add(iconStyles);
			startIndex += size;
		}
		this.platform.getChartRenderInfo()
				.setLegendIconStyleList(iconStylesList);
	}
	
	/**
	 * @return Returns the iconStyles.
	 */
	public int[] getIconStyleList()
	{
		// The list is rebuilt from the labels only when it is missing or shorter than the label
		// count.
		if (iconStyles == null || iconStyles.length < this.labels.length)
		{
			iconStyles = new int[this.labels.length];
			for (int i = 0; i < this.labels.length; i++)
			{
				iconStyles[i] = this.labels[i].getIcon()
						.getIconStyle();
			}
		}
		return iconStyles;
	}

	/**
	 * Set label style that user set on LegendProperties
	 */
	public void setLabelStyle()
	{
		ChartLabelProperties lp;

		for(int i = 0; i < this.labels.length; i++)
		{
			lp = (ChartLabelProperties) properties.getLabelStyle()
					.clone();
			lp.getIcon().setColor(this.labels[i].getIcon().getColor());
			lp.setText(this.labels[i].getText());
			lp.setBackground(null);
			// The legend's CENTER constant is 1, which means LEFT_CENTER in ChartLabel.
			lp.setTextAlignment(CENTER);
			labels[i].setProperties(lp);
			labels[i].background = null;
		}
		
		if(totalValueLabel != null)
		{
			lp = (ChartLabelProperties) properties.getLabelStyle().clone();
			lp.setText(this.totalValueLabel.getText());
			lp.setBackground(null);
			lp.setTextAlignment(ChartLabel.CENTER_CENTER);
			totalValueLabel.setProperties(lp);
			totalValueLabel.background = null;
		}
	}
	
	/**
	 * Set label style
	 * 
	 * @param icon user defined icon
	 * @param style user defined text style
	 * @param iconAlign legend iconAlignment
	 * @param textAlign legend textAlignment
	 * @param gap gap between icon and text
	 */
	public void setLabelStyle(ChartIcon icon, ChartTextStyle style, int iconAlign,
			int textAlign, int gap)
	{
		for(int i = 0; i < labels.length; i++)
		{
			labels[i].setIconAlignment(iconAlign);
			labels[i].setTextAlignment(textAlign);
			labels[i].setIconTextGap(gap);
			// The clone is used only to read the pen. Width, height and colour are read from the
			// icon passed in.
			ChartIcon copyIcon = (ChartIcon) icon.clone();
			labels[i].getIcon().setPen(copyIcon.getPen());
			labels[i].getIcon().setIconWidth(icon.getIconWidth());
			labels[i].getIcon().setIconHeight(icon.getIconHeight());
			labels[i].setChartTextStyle(style);
			labels[i].getIcon().setColor(icon.getColor());
		}
	}
	
	public void locate()
	{
		this.setLabelStyle();
		this.setIconStyle();
		this.layoutManager.doLayout();
	}
	
	public void doLayout()
	{
		
	}
	
	public void paint(Graphics2D g2d)
	{
		if (platform.getProperties()
				.isShowLegend())
		{
			this.background = this.properties.getBackground();
			if (background != null)
				background.paintBackground(g2d, getBounds());
			// the labels stand in the legend's own coordinates (ChartLegendLM places them from its origin)
			g2d.translate(x, y);
			for (int i = children.size() - 1; i >= 0; i--)
				((ChartComponent) children.get(i)).paint(g2d);
			g2d.translate(-x, -y);
			super.paintBorder(g2d);
		}
	}
	
	/**
	 * Obtain regular round value of one value
	 * @param d value should be round of 
	 * @return round value
	 */
	public static int ceil(double d)
	{
		if(Math.round(d) != (int) d)
		{
			return (int) Math.round(d);
		}
		else
		{
			return (int) d + 1;
		}
	}
	
	/**
	 * Getter of series label with icon used to draw on legend area
	 * @return series labels list
	 */
	public List getLegendSeriesLabels()
	{
		return this.legendSeriesLabels;
	}
	
	/**
	 * Return array of created labels for aggregate posistion of <code>ChartLegendProperties</code>
	 * @return array of <code>ChartLabel</code>
	 */
	public ChartLabel[] getLabels()
	{
		return this.labels;
	}
	
	/**
	 * Return pre-placement of legend
	 * @return legend placement
	 */
	public int getPrePlacement()
	{
		return properties.getPlacement();
	}
	
	/**
	 * Getter of placement, user defined position of legend has first priority 
	 * @return legend placement
	 */
	public int getPreferredPlacement()
	{
		return properties.getPlacement();
	}
	
	/**
	 * Return platform of current legend
	 * @return instance of ChartPlatform
	 */
	public ChartPlatform getChartPlatform()
	{
		return this.platform;
	}
	
	/**
	 * Getter of properties of current legend
	 * @return instance of <code>ChartLegendProperties</code>
	 */
	public ChartLegendProperties getProperties()
	{
		return this.properties;
	}
	
	/**
	 * Set current properties to ChartLegend.
	 * @param properties
	 */
	public void setProperties(ChartLegendProperties properties)
	{
		this.properties = properties;
	}
	
	public ChartObject getChartObject(int x, int y)
	{
		if(this.getBounds().contains(x, y))
		{
			return this;		
		}
		else
			return null;
	}
	
	public boolean contains(int x, int y)
	{
		return false;
	}
	
	/**
	 * If hint value shows true, show label value being contained the range
	 * of value
	 * @param x origin x position of legend given 
	 * @param y origin y position of legend given
	 * @return value as value of each legend label 
	 */
	public String[] getHintValue(int x, int y)
	{
		if(!properties.isShowTips())
			return null;
		
		hintText = new String[1];
		ChartLabel[] labels = this.getLabels();
		ChartLabel[] oriLabels = this.getOriLabels();
		// The loop follows the length of originalLabels, so labels must be at least as long. The
		// total label takes priority over a series label when both contain the point.
		int num = oriLabels.length;
		int originalX = x - this.getBounds().x; 
		int originalY = y - this.getBounds().y;
		
		for(int i = 0; i < num; i++)
		{
			if(labels[i].contains(originalX, originalY))
			{
				hintText[0] = oriLabels[i].getText();
				break;
			}
		}		
		
		if(totalValueLabel != null && totalValueLabel.contains(originalX, originalY))
		{
			hintText[0] = this.totalValueLabel.getText();
		}		
		
		// Returns null, not an empty array, when no label is hit.
		if(hintText[0] == null)
		{
			hintText = null;
		}
		return hintText;
	}

	/**
	 * Getter method of original set of labels 
	 * @return an array of original label objects
	 */
	public ChartLabel[] getOriLabels()
	{
		return originalLabels;
	}
	
	/**
	 * Getter of aggregate label
	 * @return acted as total value one dataset
	 */
	public ChartLabel getTotalValueLabel()
	{
		return this.totalValueLabel;
	}
	
	/**
	 * Getter of series label shapes
	 * @return an array of series label shapes
	 */
	public Shape[] getLabelsShapes()
	{
		int num = this.labels.length;
		GeneralPath[] arrayPath = new GeneralPath[num];
		for(int i = 0; i < num; i++)
		{
			arrayPath[i] = new GeneralPath();
			arrayPath[i].reset();
			float x, y, w, h;
			x = labels[i].x;
			y = labels[i].y;
			w = labels[i].getWidth();
			h = labels[i].getHeight();		
			arrayPath[i].moveTo(x, y);
			arrayPath[i].lineTo(x + w,	y);
			arrayPath[i].lineTo(x + w, y + h);
			arrayPath[i].lineTo(x, y + h);
			arrayPath[i].lineTo(x, y);
			arrayPath[i].closePath();							
		}

		return arrayPath;
	}
}
