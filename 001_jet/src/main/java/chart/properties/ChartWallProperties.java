package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * This class defines the properties of the base surface or side walls of the 3D or 
 * 2.5 graphs in an OAChart class.
 * 
 * @see ChartProperties
 */
public class ChartWallProperties implements Cloneable,
		ChartPropertiesable {
	/**
	 * false by default; setPattern2 changes it as a side effect.
	 */
	private boolean boundFill;
	/**
	 * Each wall gets its own border pen.
	 */
	private ChartPenStyle border;
	/**
	 * White by default.
	 */
	private ChartFillPattern pattern1;
	/**
	 * A light grey by default.
	 */
	private ChartFillPattern pattern2;

	/**
	 * Creates a ChartWallProperties object.
	 */
	public ChartWallProperties() {
		// false even though pattern2 is set below, because the constructor does not go through
		// setPattern2.
		boundFill = false;
		// Fresh pen per instance.
		border = new ChartPenStyle();
		// White.
		pattern1 = new ChartColorPattern(new Color(0xffffff));
		// A light grey of RGB 210, 210, 218.
		pattern2 = new ChartColorPattern(new Color(210,210,218));
	}

	/**
	 * Gets the pen style of the wall.
	 * 
	 * @return a ChartPenStyle object defining the pen style of the wall.
	 */
	public ChartPenStyle getBorder() {
		// Returns the shared instance.
		return border;
	}

	/**
	 * Sets pen style of the wall.
	 * 
	 * @param _pen a ChartPenStyle object defining the pen style of the wall.
	 */
	public void setBorder(ChartPenStyle _pen) {
		// null is stored as given.
		border = _pen;
	}

	/**
	 * Whether the first fill pattern of the wall bound to third bound of cube.
	 * Otherwise will bound to the second boundary of the cube.
	 * 
	 * @return true if the first fill pattern will be bound to the third boundary;
	 * otherwise to the second boundary.
	 */
	public boolean isBoundFill() {
		// false by default.
		return boundFill;
	}

	/**
	 * Sets whether the first fill pattern of the wall/surface bound to
	 * third bound of cube. Otherwise will bound to the second boundary.
	 * 
	 * @param isBoundFill
	 *            If true, the first fill pattern will be bound to third
	 *            boundary; or bound to second boundary.
	 */
	public void setBoundFill(boolean isBoundFill) {
		// A later setPattern2 call overwrites this flag.
		this.boundFill = isBoundFill;
	}

	/**
	 * Gets the first fill pattern of the wall/surface.
	 * In a 3D bar chart, pattern1 and pattern2 are used to fill the three boundaries of a bar respectively.
	 * In some graphs, pattern1 and pattern2 have same color and the graphic effect will be like a solid
	 * bar. In some graph types, for example, the area graph, pattern1 and pattern2 are 
	 * used respectively to fill background, base surface and wall surface. 
	 * 
	 * @return the first pattern of the wall/surface.
	 * @see ChartWallProperties#setPattern2(ChartFillPattern)
	 */
	public ChartFillPattern getPattern1() {
		// Returns the shared instance.
		return pattern1;
	}

	/**
	 * Gets the second pattern of the wall/surface.
	 * 
	 * @return the second pattern of the wall/surface.
	 * @see ChartWallProperties#setPattern2(ChartFillPattern)
	 */
	public ChartFillPattern getPattern2() {
		// Returns the shared instance.
		return pattern2;
	}

	/**
	 * Sets the first fill pattern of the wall/surface.
	 * In a 3D bar chart, pattern1 and pattern2 are used to fill the three boundaries of a bar respectively.
	 * In some graphs, pattern1 and pattern2 have same color and the graphic effect will be like a solid
	 * bar. In some graph types, for example, the area graph, pattern1 and pattern2 are 
	 * used respectively to fill background, base surface and wall surface. 
	 * 
	 * @param _pattern the first pattern of the wall/surface.
	 * 
	 * @see ChartWallProperties#setPattern2(ChartFillPattern)
	 */
	public void setPattern1(ChartFillPattern _pattern) {
		// Unlike setPattern2, this leaves boundFill unchanged.
		pattern1 = _pattern;
	}

	/**
	 * Sets the second fill pattern of the wall/surface.
	 * 
	 * @param _pattern the second pattern of the wall/surface.
	 * 
	 * @see ChartWallProperties#setPattern2(ChartFillPattern)
	 */
	public void setPattern2(ChartFillPattern _pattern) {
		// This setter also sets boundFill, so call setBoundFill afterwards to override it.
		pattern2 = _pattern;
		// A null second pattern turns boundFill off.
		if (_pattern == null) {
			// Without a second pattern, boundFill is false.
			boundFill = false;
		} else {
			// Any non-null pattern turns boundFill on.
			boundFill = true;
		}
	}
}
