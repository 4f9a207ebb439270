package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Vector;

/********************************************************************************************************
 * Draw a category axis, extends ChartAxis class.
 ******************************************************************************************************/
public class ChartCategoryAxis extends ChartAxis {

  /**
   * Category values; each non-null entry becomes one label through its filter or toString.
   */
  List categories;
  boolean lineUnit; // line unit decide how to draw the ticks(line chart or bar chart)
  Vector dimValues; // Labels from numeric dimension of grid chart, null if none


  //***********************************************************************************************
  // Constructors

  public ChartCategoryAxis(ChartAxisProperties p, List cates) {
    super(p);
    // The list is stored as given, so later changes to it show up in init and getUnit.
    categories = cates;
  }


  /******************************************************************************************************
   * Initialize the properties of painting components as Strings, colors ...
   *****************************************************************************************************/
  public void init() {
    if (categories == null)
      return;
    paintingLabels = new ChartLabelBase[categories.size()];

    for (int i = 0; i < categories.size(); i++) {

      // Create the labels
      String text;
      // A null category gets an empty label, so label indexes stay in line with category indexes.
      if (categories.get(i) == null)
        text = "";
      else if (filter != null)
        text = filter.filter(categories.get(i), i);
      else
        text = categories.get(i).toString();
      paintingLabels[i] = new ChartLabelBase(text);
      paintingLabels[i].setChartTextStyle(properties.getLabelTextStyle());
    }
    // Labels have to exist before the superclass init runs.
    super.init();
  }


  @Override
  public void paint(Graphics2D g) {
    super.paint(g);
  }


  /******************************************************************************************************
   * Get the position of the ZERO scale
   *
   * @return position (in pixel) of the ZERO scale
   *****************************************************************************************************/
  public float getZeroPosition(float axisLength) {
    // Categories have no zero value, so the origin is always at the start of the axis.
    return 0;
  }


  /******************************************************************************************************
   * Get the length(in pixel) of unit scale.
   *
   * @return the length of unit scale
   *****************************************************************************************************/
  public float getUnit(float axisLength) {
    float unit = 0;

    // An empty or missing category list still yields a nonzero unit, half the axis length.
    if (categories == null || categories.size() <= 0)
      unit = axisLength / 2;
    else {
      // LineUnit make the bar chart and a line chart with same position of data point
      if (lineUnit) {
        // A line chart puts its points on the ticks, so n categories span n-1 gaps; a 300-pixel
        // axis with 4 categories gives 100. One category uses the whole length to avoid dividing
        // by zero.
        if (categories.size() == 1)
          unit = axisLength;
        else
          unit = axisLength / (categories.size() - 1);
      } else
        unit = axisLength / categories.size();
    }
    return unit;
  }


  /**
   * set whether the axis's unit is line unit;
   */
  public void setIsLineUnit(boolean value) {
    lineUnit = value;
  }


  /**
   * category axis has not labelsvalue
   */
  public float[][] getLabelsPosition() {
    return null;
  }


  public boolean isLineUnit() {
    return lineUnit;
  }


  //***********************************************************************************************
  // Accessory methods

  /**
   * set the labels from numeric dimension of grid chart
   */
  public void setDimValue(Vector dim) {
    dimValues = dim;
  }


  /**
   * return the labels to html
   */
  public String[] getLabelsForHtml() {

    String[] result = null;

    // if this axis's labels is come from numeric dimension
    if (dimValues == null) {
      if (categories != null) {
        int len;
        // A label count below zero, or above the available count, means all of them.
        if (properties.getNumOfLabels() < 0 || properties.getNumOfLabels() > categories.size()) {
          len = categories.size();
        } else {
          len = properties.getNumOfLabels();
        }
        result = new String[len];
        for (int i = 0; i < len; i++) {
          // Label i names category i, as the axis outline i it is paired with does.
          result[i] = (categories.get(i) == null) ? null : categories.get(i).toString();
        }
      }
    } else {
      int len;
      if (properties.getNumOfLabels() < 0 || properties.getNumOfLabels() > dimValues.size()) {
        len = dimValues.size();
      } else {
        len = properties.getNumOfLabels();
      }
      result = new String[len];
      for (int i = 0; i < len; i++) {
        result[i] = (dimValues.get(i) == null) ? null : dimValues.get(i).toString();
      }
    }
    // Numeric-dimension labels apply to one call only; after it the axis falls back to the
    // categories.
    dimValues = null;
    return result;
  }


  /**
   * generate axis rendering information (position, label, etc.)
   */
  public void locate() {
    super.locate();
  }


  @Override
  public boolean contains(int x, int y) {
    // Hit testing never matches this axis.
    return false;
  }
}
