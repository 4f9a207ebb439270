/*
 * Renders a barcode field. setProperty copies the barcode's named properties into a fresh
 * BarcodeConstraints, and paint sizes the component from its Width and Height properties, measures
 * the barcode, then draws it offset by the field's alignment. setProperty must run before paint,
 * because paint uses dsBarcode and constraints without null checks. The black flag, set through
 * setIsExportToPDF, is handed to the constraints on every paint.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField {

  DSBarcode dsBarcode = null;
  BarcodeConstraints constraints = null;

  boolean black = true;

  public void setProperty(PropertySetable property) {
    super.setProperty(property);
    // The cast assumes the property is a DSBarcode; any other type throws ClassCastException after
    // the superclass has already taken it.
    dsBarcode = (DSBarcode) property;

    // A new constraints object on each call, so no setting from an earlier property carries over.
    constraints = new BarcodeConstraints();
    applyProperties();
  }

  private void applyProperties() {

    // Numeric properties are read as Number and narrowed with intValue, shortValue or floatValue
    // to the type each setter takes.
    constraints.setBarOrientation( ( (Number) (dsBarcode.getPropertyByName("Orientation").getObject())).intValue());
    // The human-readable text under the bars uses this field's font.
    constraints.setBarHRFont(getFont());
    constraints.setBar128Type( ( (Number) (dsBarcode.getPropertyByName("Bar128Type").getObject())).intValue());
    constraints.setBarCheckEnable( (Boolean) (dsBarcode.getPropertyByName("CheckEnable").getObject()));
    constraints.setBarNarrowWidth( ( (Number) (dsBarcode.getPropertyByName("NarrowWidth").getObject())).shortValue());

    // When UseDefaultMessage is true the fixed Message property is encoded; otherwise the field's
    // data value is encoded through toString.
    boolean default_message = (Boolean) dsBarcode.getPropertyByName("UseDefaultMessage").getObject();
    if (default_message)
      constraints.setBarMessage( (String) dsBarcode.getPropertyByName("Message").getObject());
    else
      constraints.setBarMessage(dsBarcode.getValue().toString());

    constraints.setBarQuietZone( ( (Number) (dsBarcode.getPropertyByName("QuietZone").getObject())).shortValue());
    constraints.setBarRatio( ( (Number) (dsBarcode.getPropertyByName("Ratio").getObject())).floatValue());
    constraints.setBarScaleMode( ( (Number) (dsBarcode.getPropertyByName("ScaleMode").getObject())).intValue());
    constraints.setBarSupplement( (String) dsBarcode.getPropertyByName("Supplement").getObject());
    constraints.setBarSymbology( ( (Number) (dsBarcode.getPropertyByName("Symbology").getObject())).intValue());

    constraints.setBarHeight( ( (Number) (dsBarcode.getPropertyByName("BarHeight").getObject())).shortValue());
    constraints.setBarHRDisplay( (Boolean) (dsBarcode.getPropertyByName("HRDisplay").getObject()));

    // With no Background colour the barcode is drawn transparent instead of filled; a missing
    // Foreground falls back to black.
    Color bg = getColorPropertyByName(dsBarcode, "Background");

    if (bg == null) {
      constraints.setBarTransparent(true);
    }
    else {
      constraints.setBackground(bg);
      constraints.setBarTransparent(false);
    }

    Color fg = getColorPropertyByName(dsBarcode, "Foreground");
    if (fg != null)
      constraints.setForeground(fg);
    else
      constraints.setForeground(Color.black);

    text=""; // Override base component behaviour.
  }


  public void paint(Graphics g) {

    // The target box in pixels comes from the Width and Height properties, not from the current
    // bounds.
    Dimension size=new Dimension();
    size.width = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Width"));
    size.height = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Height"));

    // The resolution is set before calculateWidth so the barcode is measured in the same units as
    // this field.
    constraints.setUnit(resolution);
    try {
        // Any exception while measuring ends paint at once, so neither super.paint nor the barcode
        // is drawn.
        constraints.calculateWidth(g);
    }
    catch (Exception e) {
        return;
    }

    Dimension psize = constraints.getPreferredSize();

    int width = psize.width;
    int height = psize.height;

      // The component is resized to the Width and Height box before the base paint.
      setBounds(super.getBounds().x, super.getBounds().y, size.width, size.height );
    super.paint(g);

    // The alignment cases form a 3 by 3 grid: 1 to 3 top, 4 to 6 middle, 7 to 9 bottom, each row
    // left, centre, right. Half the barcode size keeps that side at the edge, half the box centres
    // it, and box minus half the barcode pushes it to the far edge. Example with a 200 by 100 box
    // and a 120 by 40 barcode: case 5 gives (100, 50), and case 3 gives (200 - 60, 20) = (140,
    // 20).
    int shiftX = 0, shiftY=0;

    // offset the barcode according to its alignment
          switch (align) {

            case 1:
              shiftX = width / 2;
              shiftY = height / 2;
              break;

            case 2:
              shiftX = size.width / 2;
              shiftY = height / 2;
              break;
            case 3:
              shiftX = size.width - width / 2;
              shiftY = height / 2;
              break;

            case 4:
              shiftX = width / 2;
              shiftY = size.height / 2;
              break;
           case 5:
              shiftX = size.width / 2;
              shiftY = size.height / 2;
              break;
            case 6:
              shiftX = size.width - width / 2;
              shiftY = size.height / 2;
              break;

            case 7:
              shiftX = width / 2;
              shiftY = size.height - height / 2;
              break;
            case 8:
              shiftX = size.width / 2;
              shiftY = size.height - height / 2;
              break;
            case 9:
              shiftX = size.width - width / 2;
              shiftY = size.height - height / 2;
              break;

            // Cases 10, 11 and 12 give the same shifts as 1, 4 and 7.
            case 10:
              shiftX = width / 2;
              shiftY = height / 2;
              break;
            case 11:
              shiftX = width / 2;
              shiftY = size.height / 2;
              break;
            case 12:
              shiftX = width / 2;
              shiftY = size.height - height / 2;
              break;

            // Any other alignment leaves the origin unshifted at (0, 0).
            default:
              break;
          }
      constraints.setIsExportToPDF(black);
    g.translate(shiftX, shiftY);
      constraints.paint(g);
    // The translation is undone so later drawing on the same Graphics uses the original origin.
    g.translate( -shiftX, -shiftY);

  }

  /**
   * The flag is only stored here; it reaches the constraints on the next paint.
   */
  public void setIsExportToPDF(boolean value){
      black=value;
  }
}
