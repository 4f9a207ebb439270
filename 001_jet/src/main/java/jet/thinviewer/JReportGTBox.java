package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Draws a box from report properties; border and background are split so the interior can be
 * filled separately from the outline.
 */
public class JReportGTBox extends TComponent implements JRObjectRender, FigurePeer{
	Color borderColor;
	Color backgroundColor;
	int borderWidth;	
	int borderStyle;
	
	protected int resolution;
	
	public void setProperty(PropertySetable props) {
		JRObjectResult result = (JRObjectResult) props;
		resolution = result.getResolution();
		
		backgroundColor = getColorPropertyByName(result,"Background");
		borderColor = getColorPropertyByName(result, "BorderColor");
		borderWidth = getIntPropertyByName(result, "BorderWidth");
		borderStyle = getIntPropertyByName(result, "BorderStyle");
		
		// The border width arrives in report units and is converted with the result's resolution,
		// so resolution must be read first.
		borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);
		// Erasing is enabled only when a background color exists, so a box without one stays
		// transparent.
		setEraser(backgroundColor != null);
	}

	public void setProperty(PropertySetable prototype, Record connRec) {
	}	  
	
	/**
	 * Passing a null fill color draws only the outline with the configured width and style.
	 */
	public void paintShape(Graphics g) {
		Dimension size = getSize();
		Painter.drawBox(g,0,0,size.width,size.height,null,borderColor,borderWidth,borderStyle);
	}

	public void paintInterior(Graphics g){
		if( backgroundColor != null ) {
			Dimension size = getSize();
			// Border width and style of zero fill the background without drawing a second border
			// over the outline.
			Painter.drawBox(g,0,0,size.width,size.height,backgroundColor,borderColor,0,0);
		}
	}

	/***
	* get color property by the given name
	* @param name
	* String name
	* @return
	* Color value
	*/
	protected Color getColorPropertyByName(JRObjectResult props, String name) {
		return CCUtil.getColorPropertyByName(props, name);
	}

	/***
	* get boolean property by the given name
	* @param name
	* String name
	* @return
	* boolean value
	*/
	protected boolean getBooleanPropertyByName(JRObjectResult props, String name) {
		return CCUtil.getBooleanPropertyByName(props, name);
	}

	/***
	* get int property by the given name
	* @param name
	* String name
	* @return
	* int value
	*/
	protected int getIntPropertyByName(JRObjectResult props, String name) {
		return CCUtil.getIntPropertyByName(props, name);
	}

	/***
	* get image property by the given name
	* @param name
	* String name
	* @return
	* Image value
	*/
	protected Image getImagePropertyByName(JRObjectResult props, String name) {
		return CCUtil.getImagePropertyByName(props, name);
	}

	/***
	* get String property by the given name
	* @param name
	* String name
	* @return
	* String value
	*/
	protected String getStringPropertyByName(JRObjectResult props, String name) {
		return CCUtil.getStringPropertyByName(props, name);
	}	
}
