/*
 * Draws a rectangular box with an optional fill, a line style for each side and an optional
 * shadow. setProperty reads the box's properties from a JRVisiableResult into fields, converting
 * the border width, start offset and shadow width to pixels at the result's resolution. paint
 * hands those fields to Painter.drawBorder. The protected property helpers pass straight through
 * to CCUtil for this class and its subclasses.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBox extends TComponent implements JRObjectRender, PainterConstants {

        /**
         * Start position in pixels, taken from getStartYPos in setProperty.
         */
        protected int startY = 0;
        private Color borderColor;
        protected int borderWidth;
        protected int topStyle;
        protected int bottomStyle;
        protected int leftStyle;
        protected int rightStyle;
	protected boolean drawShadow;
        protected Color shadowColor;
        protected int shadowWidth;
        protected int resolution;
	public JReportBox() {
	}

  public void setProperty( PropertySetable property){
    // The property must be a JRVisiableResult, or the cast throws.
    JRVisiableResult visiable = (JRVisiableResult) property;

    // A Background colour both sets the fill colour and turns the eraser on. With none, paint
    // passes null, so the box is not filled.
    Color bk = getColorPropertyByName(visiable, "Background");
    if (bk != null) {
      setBackground(bk);
      setEraser(true);
    }
    else {
      setEraser(false);
    }
    // The resolution is read first because every unit-to-pixel conversion below depends on it.
    resolution = visiable.getResolution();

    borderColor = getColorPropertyByName(visiable,"BorderColor");

    borderWidth = getIntPropertyByName(visiable,"BorderWidth");

    borderWidth = Unit.convertUnitToPixel(borderWidth,resolution);

    // Line style codes for each side are stored as read and passed unchanged to drawBorder.
    topStyle = getIntPropertyByName(visiable,"TopLine");
    bottomStyle = getIntPropertyByName(visiable,"BottomLine");
    leftStyle = getIntPropertyByName(visiable,"LeftLine");
    rightStyle = getIntPropertyByName(visiable,"RightLine");
		drawShadow = getBooleanPropertyByName(visiable,"Shadow");
		shadowColor = getColorPropertyByName(visiable,"ShadowColor");

    startY=visiable.getStartYPos();
    startY=Unit.convertUnitToPixel(startY,resolution);
    // The shadow width is the DEFAULT_SHADOW_WIDTH constant converted to pixels, not a property of
    // the box.
    shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,resolution);
  }

	public void paint(Graphics g){
    // The background goes to drawBorder only while the eraser is on, matching what setProperty
    // decided.
    Painter.drawBorder(g,getSize(),
		hasEraser()?getBackground():null,
		borderColor,
		borderWidth,
		topStyle,
		bottomStyle,
		leftStyle,
                                         rightStyle,
                                         drawShadow,shadowColor,shadowWidth);
	}

  /**
   * This overload does nothing; only the one-argument form reads properties.
   */
  public void setProperty(PropertySetable property,Record rec){

  }

  protected Color getColorPropertyByName(JRObjectResult result, String propertyName) {
    return CCUtil.getColorPropertyByName(result, propertyName);
  }

  protected boolean getBooleanPropertyByName(JRObjectResult result, String propertyName) {
    return CCUtil.getBooleanPropertyByName(result, propertyName);
  }

  protected int getIntPropertyByName(JRObjectResult result, String propertyName) {
    return CCUtil.getIntPropertyByName(result, propertyName);
  }

  protected String getStringPropertyByName(JRObjectResult result, String propertyName) {
    return CCUtil.getStringPropertyByName(result, propertyName);
  }

}
