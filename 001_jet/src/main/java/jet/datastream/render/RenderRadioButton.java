/*
 * Lays out and paints a radio button field made of an icon followed by its text. calculateAutoSize
 * sizes the field from the measured text plus icon and gap. calculateCoordinate places icon and
 * text inside a Box according to the layout code and stores their positions in units.
 * paintConcreteRender converts those positions back to pixels and passes them, with colors and
 * text flags read from the field's properties, to RenderGraphicsToolkit.paintRadio, so coordinates
 * must be calculated before painting.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

public class RenderRadioButton extends Render {

  // top-left coordinate of the icon (checkbox or radio button)
  private int iconX = 0;
  private int iconY = 0;

  // icon's width and height (without padding)
  private int iconWidth = 10;
  private int iconHeight = 10;

  // the gap between icon and text
  private int iconTextGap = 0;

  // top-left coordinate of text
  private int textX = 0;
  private int textY = 0;

  // text's width and height (without padding)
  private int textWidth = 0;
  private int textHeight = 0;

  /**
   * Selected state, passed straight to paintRadio.
   */
  private boolean checked;

  private Color backgroundColor = Color.white;

  /**
   * Passed to paintRadio so the toolkit can draw the button as disabled.
   */
  private boolean disabled = false;

  public RenderRadioButton(DSField dsField) {
    this.dsField = dsField;
    resolution = dsField.getResolution();
  }

  /**
   * Sums pixel sizes before converting once to units, e.g. icon 10, gap 0 and text 50x12 give 64
   * by 26 pixels, with 4 pixels of slack in each direction.
   */
  protected void calculateAutoSize() {
    Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
    width = Unit.convertPixelToUnit(iconWidth + iconTextGap + (int) (bounds.getWidth() + 4),
                                    resolution);
    height = Unit.convertPixelToUnit(iconHeight + (int) (bounds.getHeight() + 4), resolution);
  }

  /**
   * All pixel sizes are first converted to units so they can be compared with the box, which is in
   * units.
   */
  protected void calculateCoordinate(Box box) {

    int iconW = Unit.convertPixelToUnit(iconWidth, resolution);
    int iconH = Unit.convertPixelToUnit(iconHeight, resolution);
    int gap = Unit.convertPixelToUnit(iconTextGap, resolution);
    // A null text is measured as an empty string, so only the icon and gap contribute width.
    Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text == null ? "" : text, font);
    int textW = (int) Unit.convertPixelToUnit(bounds.getWidth(), resolution);
    int textH = (int) Unit.convertPixelToUnit(bounds.getHeight(), resolution);

    x = box.x;
    y = box.y;

    // left-top padding
    int padding = Unit.convertPixelToUnit(3, resolution);

    // default = left-align top-align
    this.iconX = x + padding;
    this.iconY = y + padding;
    this.textX = this.iconX + iconW + gap;
    this.textY = this.iconY;

    // Height takes the taller of icon and text, since both sit on one row.
    int actualHeight = Math.max(iconH, textH) + 2 * padding;
    int acutalWidth = iconW + gap + textW + 2 * padding;

    // Turns content size into the free space left in the box, clamped at 0 so oversized content
    // stays at the top-left instead of shifting outward. E.g. box height 40 and content height 30
    // leave 10, so middle-align puts the icon 5 units plus padding below box.y.
    actualHeight = box.boxHeight - actualHeight < 0 ? 0 : box.boxHeight - actualHeight;
    acutalWidth = box.boxWidth - acutalWidth < 0 ? 0 : box.boxWidth - acutalWidth;

    // alignment on y-axis
    switch (layout) {
      // middle-align
      case 4:
      case 5:
      case 6:
      case 11:
        this.iconY = this.textY = box.y + (actualHeight / 2) + padding;
        break;

      // bottom-align
      case 7:
      case 8:
      case 9:
      case 12:
        this.iconY = this.textY = box.y + actualHeight + padding;
        break;

      default:
        break;
    }

    // alignment on x-axis
    switch (this.layout) {
      // center-align
      case 2:
      case 5:
      case 8:
        this.iconX = box.x + (acutalWidth / 2) + padding;
        // textX must be recomputed because it follows the moved icon; leaving it would draw text
        // at the old left position.
        this.textX = this.iconX + iconW + gap;
        break;

      // right-align
      case 3:
      case 6:
      case 9:
        this.iconX = box.x + acutalWidth + padding;
        this.textX = this.iconX + iconW + gap;
        break;

      default:
        break;
    }
  }

  protected void paintConcreteRender(Graphics g, int offsetX, int offsetY,
                                     int paintWidth, int paintHeight) {
    // Properties are read on every paint, so property changes show without recalculating layout.
    Color bk = RenderUtil.getColorPropertyByName(dsField, "Background");
    Color fg = RenderUtil.getColorPropertyByName(dsField, "Foreground");
    Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
    boolean wordWrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap");
    boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
    boolean strikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
    // A missing Background property falls back to white.
    if (bk == null)
      bk = Color.white;

    // Stored coordinates are in units and must be converted to pixels before drawing.
    int winconX = Unit.convertUnitToPixel(this.iconX, resolution);
    int winconY = Unit.convertUnitToPixel(this.iconY, resolution);
    int wTextX = Unit.convertUnitToPixel(this.textX, resolution);
    int wTextY = Unit.convertUnitToPixel(this.textY, resolution);

    RenderGraphicsToolkit.paintRadio(g, text, this.font,
                                               offsetX, offsetY, paintWidth, paintHeight,
                                               winconX, winconY, wTextX, wTextY, disabled,
                                               bk, fg, wordWrap, underline, strikeOut, checked,
                                               patternColor, patternStyle);

  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public void setIconHeight(int iconHeight) {
    this.iconHeight = iconHeight;
  }

  public int getIconTextGap() {
    return iconTextGap;
  }

  public void setIconTextGap(int iconTextGap) {
    this.iconTextGap = iconTextGap;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  public void setIconWidth(int iconWidth) {
    this.iconWidth = iconWidth;
  }

  public int getIconX() {
    return iconX;
  }

  public void setIconX(int iconX) {
    this.iconX = iconX;
  }

  public int getIconY() {
    return iconY;
  }

  public void setIconY(int iconY) {
    this.iconY = iconY;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getTextHeight() {
    return textHeight;
  }

  public void setTextHeight(int textHeight) {
    this.textHeight = textHeight;
  }

  public int getTextWidth() {
    return textWidth;
  }

  public void setTextWidth(int textWidth) {
    this.textWidth = textWidth;
  }

  public int getTextX() {
    return textX;
  }

  public void setTextX(int textX) {
    this.textX = textX;
  }

  public int getTextY() {
    return textY;
  }

  public void setTextY(int textY) {
    this.textY = textY;
  }
  
  /**
   * Read from the field's "Alt" property on each call rather than cached.
   */
  public String getAlt() {
    return RenderUtil.getStringPropertyByName(dsField, "Alt");
  }
}
