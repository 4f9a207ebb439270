package chart.properties;

import chart.graphics.ChartFillPattern;

import java.util.Map;

/**
 * This class defines the background properties of a chart. 
 * 
 * The application developer may use this class to define the patterns and color used
 * in the background, graphics and labels in the chart.
 * 
 * @see ChartProperties
 */
public class ChartPlatformProperties extends ChartComponentProperties
		implements Cloneable {
	/**
	 * Starts null, so setPattern fails until setPatterns gives it an array.
	 */
	private ChartFillPattern[] patterns;
	/**
	 * Both flags are set true in the constructor.
	 */
	private boolean showLegend;
	/**
	 * true by default.
	 */
	private boolean autoLayout;
	/**
	 * Anti-aliasing is on by default.
	 */
	private boolean antiAliasing = true;
	
	/**
	* These {@link ChartFillPattern}s can be bound to the same index of data columns. 
	*/
	private Map bindedPatterns;
	
	/**
	 * Creates a ChartPlatformProperties object.
	 */
	public ChartPlatformProperties() {
		// Turns on both the legend and auto layout.
		showLegend = autoLayout = true;
		// No patterns by default.
		patterns = null;
	}
	
	/**
	 * Whether the graphs will be drawn with anti-aliasing method. 
	 * The anti-aliasing will make the result graphics beautiful.
	 *  
	 * @return true if the graphs will be drawn with anti-aliasing method.
	 * Otherwise not.
	 * The default value is true.
	 */
	public boolean isAntiAliasing() {
		// true by default.
		return antiAliasing;
	}

	/** 
	 * Sets whether the graphs will be drawn with anti-aliasing method.
	 * 
	 * @param antiAliasing true if should use anti-aliasing method,
	 * otherwise false.
	 */
	public void setAntiAliasing(boolean antiAliasing) {
		// Stored as given.
		this.antiAliasing = antiAliasing;
	}
	
	/**
	 * Whether the labels of the chart components will be automatically laid out.
	 * @return true if the labels will be automatically laid out. The default value is true.
	 * Otherwise not. You should fine tune the position of the labels.
	 */
	public boolean isAutoLayout() {
		// true by default.
		return autoLayout;
	}
	
	/**
	 * Sets whether the labels of the chart components will be automatically laid out.
	 * @param _autoLayout true if the label positions will be automatically laid out. The default value is true.
	 */
	public void setAutoLayout(boolean _autoLayout) {
		// Stored as given.
		autoLayout = _autoLayout;
	}
	
	/**
	 * Whether the legend will be shown.
	 * 
	 * @return true if the legend is shown. Otherwise false.
	 */
	public boolean isShowLegend() {
		// true by default.
		return showLegend;
	}
	
	/**
	 * Sets whether the legend will be shown.
	 * 
	 * @param _showLegend true if the legend will shown. Otherwise false.
	 */
	public void setShowLegend(boolean _showLegend) {
		// Stored as given.
		showLegend = _showLegend;
	}
	
	/**
	 * Returns the array itself, not a copy; may be null.
	 */
	public ChartFillPattern[] getPatterns() {
		// Returns the stored array.
		return patterns;
	}
	/**
	 * Sets the patterns for data columns. If the pattern of one column is absent, 
	 * the preset patterns will be used.
	 * 
	 * @param _patterns a list of patterns for different columns.
	 */
	public void setPatterns(ChartFillPattern[] _patterns) {
		// Keeps the caller's array, so later setPattern calls change the caller's array too.
		patterns = _patterns;
	}
	
	/**
	 * Sets the pattern of a data column. 
	 * 
	 * @param _patternIndex the index of the column.
	 * @param _pattern pattern object that will be used to fill the column area.
	 */
	public void setPattern(int _patternIndex, ChartFillPattern _pattern) {
		// Throws NullPointerException when no array is set, and ArrayIndexOutOfBoundsException
		// when the index is outside the array; the array never grows.
		patterns[_patternIndex] = _pattern;
	}

	/**
	 * Keeps the caller's map, not a copy.
	 */
	public void setBindedPatterns(Map _bindedPatterns) {
		// Stored as given.
		bindedPatterns =_bindedPatterns;
	}
	/**
	 * May be null.
	 */
	public Map getBindedPatterns() {
		// Returns the stored map.
		return bindedPatterns;
	}
			

}
