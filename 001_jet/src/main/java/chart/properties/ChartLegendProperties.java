package chart.properties;

import chart.data.ChartDataFilter;

/**
 * This class defines the properties of chart legend of an OAChart class.
 * The application developer may use this class to define the properties of the
 * chart legend.
 * 
 * @see ChartComponentProperties
 */
public class ChartLegendProperties extends ChartComponentProperties
		implements Cloneable {
	/**
	 * true by default.
	 */
	private boolean autoSize;
	/**
	 * 2 by default, placing the legend at the bottom.
	 */
	private int placement;
	/**
	 * 0 by default, which is not one of the listed codes 1 to 4.
	 */
	private int labelFilterSource;
	/**
	 * null by default.
	 */
	private ChartDataFilter legendFilter;
	/**
	 * -1 by default for both spacings.
	 */
	private float labelVSpacing;
	/**
	 * -1 by default.
	 */
	private float labelHSpacing;
	/**
	 * null by default; the getter returns the array itself.
	 */
	private int[] iconStyleList;
	/**
	 * false by default.
	 */
	private boolean reverseLabels;
	/**
	 * Each legend gets its own label style.
	 */
	private ChartLabelProperties labelStyle;
	/**
	 * 1 by default.
	 */
	private int subPlacement;
	/**
	 * false by default.
	 */
	private boolean showValues;
	/**
	 * null by default.
	 */
	private ChartDataFilter valueFormat;
	/**
	 * false by default.
	 */
	private boolean showPercent;

	/**
	 * null by default.
	 */
	private ChartDataFilter percentFormat;
	
	/**
	 * Public, so it can be set without the setter; the constructor leaves it false.
	 */
	public boolean showTips;

	/**
	 * Creates a ChartLegendProperties object.
	 */
	public ChartLegendProperties() {
		// Legend sizes itself to fit its labels by default.
		autoSize = true;
		// 2 puts the legend at the bottom.
		placement = 2;
		// 0 is outside the listed source codes 1 to 4.
		labelFilterSource = 0;
		// No filter by default.
		legendFilter = null;
		// -1 for both spacings until set.
		labelVSpacing = -1;
		// -1 until set.
		labelHSpacing = -1;
		// No icon styles by default; callers must expect null.
		iconStyleList = null;
		// Labels are in normal order.
		reverseLabels = false;

		// Each legend gets its own label properties, so changes do not leak between legends.
		labelStyle = new ChartLabelProperties();
		
		// 1 puts icons on the left with the text to their right.
		subPlacement = 1;
		
		// Values are hidden until set.
		showValues = false;
		// No value format by default.
		valueFormat = null;
		
		// Percentages are hidden until set.
		showPercent = false;
		// No percent format by default.
		percentFormat = null;
	}

	/**
	 * Whether the legend is set to the size that contains all legend labels.
	 * 
	 * @return true if the legend is set to autosize. Otherwise false.
	 */
	public boolean isAutoSize() {
		// true by default.
		return autoSize;
	}

	/**
	 *  Sets whether the size of the legend is automatically set so that it contains all label in it.
	 * 
	 * @param _autoSize Turns on auto size of the legend, false if not.
	 */
	public void setAutoSize(boolean _autoSize) {
		// Stored as given.
		autoSize = _autoSize;
	}

	/**
	 * Gets the icon styles of the legend labels.
	 * 
	 * @return the icon style of the label. The actual means of numbers depend on the graph. 
	 */
	public int[] getIconStyleList() {
		// Returns the stored array, not a copy; may be null.
		return iconStyleList;
	}

	/** 
	 * Sets the Icon styles of the legend labels. The actual means of 
	 * numbers depend on the graph.
	 * 
	 * @param _iconStyleList the icon style of the label, .
	 */
	public void setIconStyleList(int[] _iconStyleList) {
		// Keeps the caller's array, not a copy.
		iconStyleList = _iconStyleList;
	}
	/**
	 * Gets the legend label source.
	 * 
	 * @return the legend label source:
	 * <ul> 
	 * <li>FILTER_SOURCE_CATEGORY (1) Category labels.
	 * <li>FILTER_SOURCE_DIMENSION (2) Dimension labels.
	 * <li>FILTER_SOURCE_CATEGORY_DIMENSION (3) Category and Dimension labels.
	 * <li>FILTER_SOURCE_DIMENSION_CATEGORY (4) Dimension and category labels.
	 * </ul>
	 */
	public int getLabelFilterSource() {
		// 0 by default.
		return labelFilterSource;
	}

	/**
	 * Sets the legend label source.
	 * 
	 * @param _labelFilterSource the legend label source:
	 * <ul> 
	 * <li>FILTER_SOURCE_CATEGORY (1) Category labels.
	 * <li>FILTER_SOURCE_DIMENSION (2) Dimension labels.
	 * <li>FILTER_SOURCE_CATEGORY_DIMENSION (3) Category and Dimension labels.
	 * <li>FILTER_SOURCE_DIMENSION_CATEGORY (4) Dimension and category labels.
	 * </ul>
	 */
	public void setLabelFilterSource(int _labelFilterSource) {
		// Values other than 1 to 4 are stored as given.
		labelFilterSource = _labelFilterSource;
	}

	/**
	 * Gets the horizontal space between labels.
	 * 
	 * @return the horizontal space between labels.
	 */
	public float getLabelHSpacing() {
		// -1 until set.
		return labelHSpacing;
	}

	/**
	 * Sets the horizontal space between label icon and the label text.
	 * 
	 * @param _labelHSpacing the horizontal space between the label icon and the label text.
	 */
	public void setLabelHSpacing(float _labelHSpacing) {
		// Stored as given.
		labelHSpacing = _labelHSpacing;
	}

	/**
	 * Gets the style of the legend labels.
	 * 
	 * @return the legend labels style defined by a ChartLabelProperties object.
	 */
	public ChartLabelProperties getLabelStyle() {
		// Returns the shared instance, so changes made through it change this object.
		return labelStyle;
	}
	
	/**
	 * Sets the style of the legend labels. The way the icon and text are aligned
	 * are defined by ChartLabelProperties.iconTextAlignment.
	 * 
	 * @param _labelStyle the style of the legend labels defined by a ChartLabelProperties object.
	 */	
	public void setLabelStyle(ChartLabelProperties _labelStyle) {
		// null is stored as given.
		labelStyle = _labelStyle;
	}

	/**
	 * Gets the vertical space between labels.
	 * 
	 * @return the vertical space between labels.
	 */
	public float getLabelVSpacing() {
		// -1 until set.
		return labelVSpacing;
	}

	/**
	 * Sets the vertical space between labels.
	 * 
	 * @param _labelVSpacing the vertical space between labels.
	 */
	public void setLabelVSpacing(float _labelVSpacing) {
		// Stored as given.
		labelVSpacing = _labelVSpacing;
	}

	/**
	 *  Gets the filter that supplies the labels of the legend.
	 * <p>
	 * It can be ChartDataFilter.UNIQUE_NAME_FILTER, which is 
	 * shared by all ChartDataColumn objects. findNext from first label to last label.
	 * 
	 * @return the filter.
	 */
	public ChartDataFilter getLegendFilter() {
		// null by default.
		return legendFilter;
	}
	/**
	 * Sets the filter that supplies the labels of the legend.
	 * 
	 * @param filter a filter object that supplies the labels of the legend.
	 * It can be ChartDataFilter.UNIQUE_NAME_FILTER, which is 
	 * shared by all ChartDataColumn objects. findNext from first label to last label.
	 */


	public void setLegendFilter(ChartDataFilter filter) {
		// The filter is shared, not copied.
		this.legendFilter = filter;
	}

	/**
	 * Gets the legend placement.
	 * 
	 * @return the legend placement:
	 * <ul>
	 * <li>PLACEMENT_TOP (1) Legend is placed at "top".
	 * <li>PLACEMENT_BOTTOM (2) Legend is placed at "bottom".
	 * <li>PLACEMENT_LEFT (3) Legend is placed at "left".
	 * <li>PLACEMENT_RIGHT (4) Legend is placed at "right".
	 * </ul>
	 */
	public int getPlacement() {
		// 2, bottom, by default.
		return placement;
	}

	/**
	 * Sets the legend placement.
	 * 
	 * @param _placement the legend placement:
	 * <ul>
	 * <li>PLACEMENT_TOP (1) Legend is placed at "top".
	 * <li>PLACEMENT_BOTTOM (2) Legend is placed at "bottom".
	 * <li>PLACEMENT_LEFT (3) Legend is placed at "left".
	 * <li>PLACEMENT_RIGHT (4) Legend is placed at "right".
	 * </ul> 	 
	 */
	public void setPlacement(int _placement) {
		// Values other than 1 to 4 are stored as given.
		placement = _placement;
	}
	/**
	 * Returns if the labels are shown in reverse order.
	 * 
	 * @return true if the labels are shown in reverse order. 
	 */
	public boolean isReverseLabels() {
		// false by default.
		return reverseLabels;
	}
	/**
	 * Sets whether the labels are shown in reverse order.
	 * 
	 * @param reverseLabels true if the labels should be shown in reverse order.
	 */
	public void setReverseLabels(boolean reverseLabels) {
		// Stored as given.
		this.reverseLabels = reverseLabels;
	}
	/**
	 * Gets the sub-placement of label texts and label icons.
	 * 
	 * @return they may get the following values.
	 * <ul>
	 * <li> LegendProperties.ALIGN_MID (0) The label icons and texts are placed on two sides of legend.
	 * <li> LegendProperties.ALIGN_LEFT (1) The icons and labels are placed on left side. The text is on the right of the icon. 
	 * <li> LegendProperties.ALIGN_TOP (2) The icons and texts are placed vertically. 
	 * <li> LegendProperties.ALIGN_RIGHT (3) The icons and labels are placed on right side. The text is on the left of the icon. 
	 * <li> LegendProperties.ALIGN_BOTTOM (0) The icons and texts are placed vertically with icon at the bottom. 
	 * </ul>
	 */
	public int getSubPlacement() {
		// 1 by default.
		return subPlacement;
	}
	/**
	 * Sets the sub-placement of label texts and label icons.
	 *  
	 * @param _subPlacement
	 * <ul>
	 * <li> LegendProperties.ALIGN_MID the label icons and texts are placed on two sides of legend.
	 * <li> LegendProperties.ALIGN_LEFT the icon and labels are placed on left side. The text is on the right of the icon. 
	 * <li> LegendProperties.ALIGN_TOP the icons and texts are placed vertically. 
	 * <li> LegendProperties.ALIGN_RIGHT the icon and labels are placed on right side. The text is on the left of the icon. 
	 * <li> LegendProperties.ALIGN_BOTTOM the icons and texts are placed vertically with icon at the bottom. 
	 * </ul>
	 */
	public void setSubPlacement(int _subPlacement) {
		// Stored as given.
		subPlacement = _subPlacement;
	}
	
	
	/**
	 * Same field as the public showTips.
	 */
	public void setShowTips(boolean _showTips) {
		// Stored as given.
		showTips = _showTips;
	}
	
	/**
	 * null is stored as given.
	 */
	public void setPercentFormat(ChartDataFilter _percentFormat){
		// Stored as given.
		percentFormat = _percentFormat;
	}
	/**
	 * Stored as given.
	 */
	public void setShowPercent(boolean _showPercent){
		// Stored as given.
		showPercent = _showPercent;
	}
	/**
	 * null is stored as given.
	 */
	public void setValueFormat(ChartDataFilter _valueFormat){
		// Stored as given.
		valueFormat = _valueFormat;
	}
	/**
	 * Stored as given.
	 */
	public void setShowValues(boolean _showValues){
		// Stored as given.
		showValues = _showValues;
	}
	/**
	 * false by default.
	 */
	public boolean isShowValues(){
		// Returns the stored flag.
		return showValues;
	}
	/**
	 * null by default.
	 */
	public ChartDataFilter getValueFormat(){
		// Returns the stored format.
		return valueFormat;
	}
	/**
	 * false by default.
	 */
	public boolean isShowPercent(){
		// Returns the stored flag.
		return showPercent;
	}
	/**
	 * null by default.
	 */
	public ChartDataFilter getPercentFormat(){
		// Returns the stored format.
		return percentFormat;
	}
	/**
	 * Reads the public field, which may have been set directly.
	 */
	public boolean isShowTips(){
		// Returns the stored flag.
		return showTips;
	}
}
