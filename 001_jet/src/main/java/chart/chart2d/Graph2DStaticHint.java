/*
 * Computes where to draw the value labels of a 2D chart's data points and paints them. paint()
 * walks the row range across every category, takes plot bounds from the layer's wall coordinates,
 * builds each label's text from the value label type and measures it. Unrotated labels go through
 * placeHint, which shifts the shared point, may drop the label by nulling it, and tests its
 * outline against rectangles in occupied before painting. Rotated labels go through placeLabel and
 * computeCorners and are painted with no bounds or overlap test. point, labelSize, label and
 * outline are reused for each data point.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Graph2DStaticHint {

  /**
   * placeHint applies no offset for this value, but the label is still outline-checked and painted
   * at the data point.
   */
  public static final int POSITION_NONE          = 0;// do not place any hint

  /**
   * With AUTO, placeHint uses placeAround for non-bar types, placeAbove for vertical bars and
   * placeInside for horizontal bars; unknown positions are handled the same way.
   */
  public static final int POSITION_AUTO          = -1;// automatic placement

  // placement for bar charts
  public static final int POSITION_BAR_OUTSIDETOP = 16;
  /**
   * offsetByPosition applies the bar positions only when the chart is a vertical or horizontal bar
   * type; for other types placeHint uses placeAround instead.
   */
  public static final int POSITION_BAR_INSIDETOP = 17;
  public static final int POSITION_BAR_INSIDECENTER = 18;
  public static final int POSITION_BAR_INSIDEBOTTOM = 19;

  // placement for line charts
  public static final int POSITION_LINE_TOPCENTER = 32;
  /**
   * The line positions go straight to moveToCorner for types that are neither vertical nor
   * horizontal bars; bar charts given one of these positions use placeAround.
   */
  public static final int POSITION_LINE_TOPLEFT = 33;
  public static final int POSITION_LINE_TOPRIGHT = 34;
  public static final int POSITION_LINE_BOTTOMLEFT = 35;
  public static final int POSITION_LINE_BOTTOMCENTER = 36;
  public static final int POSITION_LINE_BOTTOMRIGHT = 37;

  // placement for pie charts
  public static final int POSITION_PIE_STICKER   = 48;
  /**
   * None of the pie positions has a case in placeHint, and paint replaces position with
   * POSITION_LINE_TOPCENTER whenever the pie branch is taken.
   */
  public static final int POSITION_PIE_SLIMLEG   = 49;
  public static final int POSITION_PIE_BESTFIT   = 50;
  public static final int POSITION_PIE_ONSLICES  = 51;

  //The graphics context
  private Graphics2D                graphics;

  //The data set this hint belongs to
  private ChartDataSet              dataSet;

  //The layer this hint belongs to
  private Chart2DLayer              layer;

  /**
   * Supplies the hint text style, the value label type and the zero-suppression flag.
   */
  private Chart2DPaper              paper;

  //The user-space coordinates of the data points whose hints are painted
  private float[][]                 coords;

  /**
   * Extent values indexed [row][col]; the bar offsets move the label by all or part of this value
   * along the bar.
   */
  private float[][]                 gaps;

  //A local variable for user space coordinate of the value being processed
  private float[]                   point                     = new float[2];

  //The current gap for placing label
  private int                       hintGap = ChartEnv.STATIC_HINT_GAP;

  /**
   * Set at the start of paint; the flat coords array is indexed row * categoryCount + col, so row
   * 2, col 3 with 5 categories reads coords[13].
   */
  private int                       categoryCount;

  /**
   * True when the primary chart type is 1; selects the branches that offset labels along x.
   */
  private boolean                   horizontal                = false;

  /**
   * True when the primary chart type is 0; selects the branches that offset labels along y.
   */
  private boolean                   vertical                  = false;

  /**
   * True when the primary type is 5; the bounds then run from 0 to Integer.MAX_VALUE on both axes.
   */
  private boolean                   pie                       = false;

  /**
   * Sign of the current value, with zero counted as positive; it decides which side of the value
   * end the offsets go to.
   */
  private boolean                   positive                  = false;

  /**
   * True when the chart subtype is 512; stacked bars skip adjustPosition, and automatic placement
   * always gives them the outside-end offset.
   */
  private boolean                   stacked                   = false;

  /**
   * Width and height of the current label as measured in paint; every placement step reads it, so
   * it is set before each placement.
   */
  private float[]                   labelSize                 = new float[2];

  /**
   * Plot limits as left x, right x, top y, bottom y, matching sides 0 to 3 passed to overlaps.
   */
  private float[]                   bounds                    = new float[4];

  /**
   * First row to paint, inclusive.
   */
  private int                       startRow;

  /**
   * End of the row range, exclusive.
   */
  private int                       endRow;

  /**
   * Requested placement, one of the POSITION constants; paint overwrites it for pie charts.
   */
  private int                       position;

  //The outline of current label
  private GeneralPath               outline                   = new GeneralPath();

  //The 2-dimensional array to keep track of those labels already positioned
  private Rectangle[][]             occupied;

  /**
   * Label for the current data point; the placement methods set it to null to skip painting it.
   */
  private ChartLabelBase            label;

  /**
   * Style shared by every label; measureLabel clones it instead of changing its rotation.
   */
  private ChartTextStyle            textStyle;

  /**
   * Divisors for the percent label types, indexed by category or series as chosen in paint.
   */
  private double[]                  originValues;

  private boolean                   primFlag                  = false;

  /**
   * Supplies the percent filter; only the percent label types read it.
   */
  private ChartDataSetModel         model;

  public Graph2DStaticHint(ChartDataSetModel model, Graphics2D graphics, ChartDataSet dataSet,
      Chart2DPaper paper, Chart2DLayer layer, float[][] coords, int startRow, int endRow,
      int position, double[] originValues) {

    // gaps is not taken here and stays null.
    this.model = model;
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.coords = coords;
    this.startRow = startRow;
    this.endRow = endRow;
    this.position = position;
    this.originValues = originValues;
  }

  public Graph2DStaticHint(ChartDataSetModel model, Graphics2D graphics, ChartDataSet dataSet,
      Chart2DPaper paper, Chart2DLayer layer, float[][] coords, float dataTrimDepth,
      float[][] gaps, int startRow, int endRow, int position, double[] originValues, boolean primFlag) {

    this.model = model;
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.coords = coords;
    this.gaps = gaps;
    this.startRow = startRow;
    this.endRow = endRow;
    this.position = position;
    this.originValues = originValues;
    this.primFlag = primFlag;
  }

  //Construct the hint object
  public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet, Chart2DPaper paper,
      Chart2DLayer layer, float[][] coords, float dataTrimDepth,
      float[][] gaps, int startRow, int endRow, int position) {

    // model and originValues are not taken here and stay null.
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.coords = coords;
    this.gaps = gaps;
    this.startRow = startRow;
    this.endRow = endRow;
    this.position = position;
  }

  /** Construct the hint object */
  public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet, Chart2DPaper paper,
      Chart2DLayer layer, float[][] coords, int startRow, int endRow, int position) {

    // model, gaps and originValues all stay null with this constructor.
    this.graphics = graphics;
    this.dataSet = dataSet;
    this.paper = paper;
    this.layer = layer;
    this.coords = coords;
    this.startRow = startRow;
    this.endRow = endRow;
    this.position = position;
  }

  /**
   * Paint the static hints
   *
   */
  public void paint() {

    // categoryCount must be set before coords is indexed here and in resetPoint.
    categoryCount = dataSet.getCategorySize();
    int seriesSize = dataSet.getSeriesSize();

    // A new grid on each paint call, so overlap checks cover only labels placed during this call.
    occupied = new Rectangle[seriesSize][categoryCount];

    // The primary type selects the bounds: type 5 leaves labels unbounded, and every other type
    // takes the layer's wall corners.
    int primType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());

    //Compute the bounds of the plot area
    if (primType == 5) {

      // pie: the plot area does not restrict the labels
      bounds[0] = 0f;
      bounds[1] = Integer.MAX_VALUE;
      bounds[2] = 0f;
      bounds[3] = Integer.MAX_VALUE;

      position = Graph2DStaticHint.POSITION_LINE_TOPCENTER;
      pie = true;

    } else {
      if (primType == 1) {
        horizontal = true;
      }

      if (primType == 0) {
        vertical = true;
      }

      stacked = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()) == 512;

      float[][] wallCoordinate = layer.getWallCoordinate();
      // Horizontal bars read top and bottom from different wall corners than other types do; the
      // order stays left, right, top, bottom.
      if (horizontal) {
        bounds[0] = wallCoordinate[0][0];
        bounds[1] = wallCoordinate[2][0];
        bounds[2] = wallCoordinate[1][1];
        bounds[3] = wallCoordinate[0][1];
      } else {

        bounds[0] = wallCoordinate[0][0];
        bounds[1] = wallCoordinate[1][0];
        bounds[2] = wallCoordinate[2][1];
        bounds[3] = wallCoordinate[0][1];
      }
    }

    //Get the text style to use for the hint
    textStyle = paper.properties.getHintTextStyle();
    // Word wrapping is turned off before any label is measured.
    textStyle.setWordWrapper(false);
    // Reduced modulo a full turn; only an exact 0.0 takes the placeHint path below, so 2π gives
    // 0.0 while 0.01 goes to placeLabel.
    double rotation = textStyle.getRotation() % (Math.PI * 2.0);
    String hintStr = null;
    String percentStr = null;
    int row;
    int col;

    //set a flag not to show the hint of zero
    boolean suppressed = paper.properties.getGraphProperties().isSuppressZeroLabel();

    for (row = startRow; row < endRow; row++) {
      for (col = 0; col < categoryCount; col++) {

        //Index into the origin values used for the percent computation
        int index = col;
        // In a one-group model, a single series or a single category always divides by
        // originValues[0]; otherwise bars use the category index and other types the series index.
        if (dataSet.getChartDataSetModel().isOneGroup()) {

          if (seriesSize == 1 || categoryCount == 1) {
            index = 0;
          } else {
            if ((vertical) || (horizontal)) {
              index = col;
            } else {
              index = row;
            }
          }
        }

        //Get the user-space coordinates for static hint placement
        point[0] = coords[row * categoryCount + col][0];
        point[1] = coords[row * categoryCount + col][1];

        Number value = ((Chart1DDataSet) dataSet).getOriginValue(row, col);
        switch (paper.getProperties().getGraphProperties().getValueLabelType()) {
          case 0:
            //show human-readable value only
            hintStr = ((Chart1DDataSet) dataSet).getFormatedHintValue(value);
            break;
          case 2:
            //show percent value only
            if (value != null) {

              // For example, 25 over an origin of 200 gives 0.125, which the filter then formats.
              value = new Double(value.doubleValue() / originValues[index]);
            }

            // A default percent filter is built when the model supplies none.
            ChartDataFilter pFilter = model.getHintPercentFilter();
            if (pFilter == null) {
              pFilter = ChartRenderTools.constructPercentFilter(pFilter, true);
            }
            hintStr = pFilter.filter(value);
            break;
          case 3:
            //show both human-readable value and percent value
            ChartDataFilter fFilter = model.getHintPercentFilter();
            if (fFilter == null) {
              fFilter = ChartRenderTools.constructPercentFilter(fFilter, true);
            }
            if (value != null) {

              percentStr = fFilter.filter(new Double(value.doubleValue() / originValues[index]));
            }

            // Gives the formatted value followed by the percent in parentheses.
            hintStr = ((Chart1DDataSet) dataSet).getFormatedHintValue(value) + "(" + percentStr
                + ")";
            break;
          // Any other label type gives an empty text, which is still measured and placed.
          default:
            hintStr = "";
        }
        // A null value gets no label at all; a zero value gets an empty text only when zero
        // suppression is on.
        if (value != null) {
          positive = value.doubleValue() >= 0;

          if (suppressed && value.doubleValue() == 0) {
            hintStr = "";
          }
          label = new ChartLabelBase(hintStr);

          label.setChartTextStyle(textStyle);

          // Measured with the shared style as it is, unlike measureLabel, which measures with the
          // rotation set to zero.
          Rectangle2D.Float rect = (Rectangle2D.Float) textStyle.getDimension(graphics, hintStr);

          labelSize[0] = rect.width;
          labelSize[1] = rect.height;

          // Rotated text skips the bounds and overlap logic of placeHint.
          if (rotation == 0.0) {
            placeHint(row, col);
          } else {
            placeLabel(row, col);
          }
        }

      }
    }

  }

  /**
   * Positions a rotated label through computeCorners and paints it at once, with no bounds check
   * and no occupied entry. Stacked bars anchor it beyond the value end, hintGap away. Non-stacked
   * bars centre it on a point moved half the gap along the bar, down for vertical and left for
   * horizontal. Pie labels are centred on the point, and other types go above positive values and
   * below negative ones.
   */
  private void placeLabel(int row, int col) {
    if (vertical) {
      if (stacked) {
        if (positive) {
          computeCorners(point[0], point[1] - hintGap, label, 1);
        } else {
          computeCorners(point[0], point[1] + hintGap, label, 2);
        }
      } else {
        point[1] = point[1] + gaps[row][col] / 2.0F;
        computeCorners(point[0], point[1], label, 0);
      }
    } else if (horizontal) {
      if (stacked) {
        if (positive) {
          computeCorners(point[0] + hintGap, point[1], label, 4);
        } else {
          computeCorners(point[0] - hintGap, point[1], label, 3);
        }
      } else {
        point[0] = point[0] - gaps[row][col] / 2.0F;
        computeCorners(point[0], point[1], label, 0);
      }
    } else if (pie) {

      computeCorners(point[0], point[1], label, 0);
    } else if (positive) {
      computeCorners(point[0], point[1] - hintGap, label, 1);
    } else {
      computeCorners(point[0], point[1] + hintGap, label, 2);
    }
    // point now holds the position computeCorners wrote into it.
    label.paint(graphics, point[0], point[1]);
  }

  /**
   * Place one specific hint
   *
   */
  private void placeHint(int row, int col) {

    //Adjust the values for placing the label according to the position requested
    switch (position) {
      case Graph2DStaticHint.POSITION_NONE:
        break;
      case Graph2DStaticHint.POSITION_AUTO:

        // Types that are neither vertical nor horizontal bars take placeAround here.
        if (!vertical && !horizontal) {
          placeAround(row);
        } else if (vertical) {
          placeAbove(gaps[row][col]);
        } else {
          placeInside(gaps[row][col]);
        }
        break;
      case Graph2DStaticHint.POSITION_BAR_OUTSIDETOP:

        if (!vertical && !horizontal) {
          placeAround(row);
        } else {
          offsetByPosition(POSITION_BAR_OUTSIDETOP, gaps[row][col]);
        }
        break;
      case Graph2DStaticHint.POSITION_BAR_INSIDETOP:

        if (!vertical && !horizontal) {
          placeAround(row);
        } else {
          offsetByPosition(POSITION_BAR_INSIDETOP, gaps[row][col]);
        }
        break;
      case Graph2DStaticHint.POSITION_BAR_INSIDECENTER:

        if (!vertical && !horizontal) {
          placeAround(row);
        } else {
          offsetByPosition(POSITION_BAR_INSIDECENTER, gaps[row][col]);
        }
        break;
      case Graph2DStaticHint.POSITION_BAR_INSIDEBOTTOM:

        if (!vertical && !horizontal) {
          placeAround(row);
        } else {
          offsetByPosition(POSITION_BAR_INSIDEBOTTOM, gaps[row][col]);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_TOPCENTER:

        // Non-bar types move straight to the corner here, with no bounds test as in placeAround.
        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_TOPCENTER);
        } else {
          placeAround(row);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_TOPLEFT:

        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_TOPLEFT);
        } else {
          placeAround(row);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_TOPRIGHT:

        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_TOPRIGHT);
        } else {
          placeAround(row);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_BOTTOMLEFT:

        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_BOTTOMLEFT);
        } else {
          placeAround(row);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_BOTTOMCENTER:

        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_BOTTOMCENTER);
        } else {
          placeAround(row);
        }
        break;
      case Graph2DStaticHint.POSITION_LINE_BOTTOMRIGHT:

        if (!vertical && !horizontal) {
          moveToCorner(POSITION_LINE_BOTTOMRIGHT);
        } else {
          placeAround(row);
        }
        break;
      default:

        if (!vertical && !horizontal) {
          placeAround(row);
        } else if (vertical) {
          placeAbove(gaps[row][col]);
        } else {
          placeInside(gaps[row][col]);
        }
        break;
    }

    //Don't place the label if it doesn't fit into the plot area
    if (label == null) {
      return;
    }

    //Build the outline of the label to check if it overlaps any previously
    //positioned label
    buildOutline();

    // Only non-stacked bars are shifted away from labels placed earlier.
    if ((vertical || horizontal) && !stacked) {
      adjustPosition(row, col);
    }

    //Check if it overlaps any label already place and
    if (isFree(row, col)) {
      //Compute label's location
      label.locate();

      //Display it
      label.paint(graphics, point[0], point[1]);

      //Save the position and size of the label placed
      occupied[row][col] = new Rectangle((int) point[0], (int) (point[1] - labelSize[1]),
          (int) labelSize[0], (int) labelSize[1]);
    }

  }

  /**
   * Tries above the point first, then below, keeping the label inside bounds; it returns point and
   * sets label to null when neither fits. A centred label is kept unless it crosses a side edge,
   * and then it flips to the other side of the point if it fits there. Example: left bound 0,
   * point x 10 and a label 40 wide give 10 - 20 < 0, so with room on the right it goes to
   * TOPRIGHT.
   */
  private float[] placeAround(int row) {

    // Above fits if the label height plus hintGap stays below the top bound.
    if (!overlaps(point[1], labelSize[1] + hintGap, bounds[2], 2)) {
      if (overlaps(point[0], labelSize[0] / 2, bounds[0], 0)) {
        if (!overlaps(point[0], labelSize[0] + hintGap, bounds[1], 1)) {
          point = moveToCorner(POSITION_LINE_TOPRIGHT);
        } else {
          label = null;
        }
      } else if (overlaps(point[0], labelSize[0] / 2, bounds[1], 1)) {

        if (!overlaps(point[0], labelSize[0] + hintGap, bounds[0], 0)) {
          point = moveToCorner(POSITION_LINE_TOPLEFT);
        } else {
          label = null;
        }
      } else {

        point = moveToCorner(POSITION_LINE_TOPCENTER);
      }
    } else if (!overlaps(point[1], labelSize[1] + hintGap, bounds[3], 3)) {
      if (overlaps(point[0], labelSize[0] / 2, bounds[0], 0)) {
        if (!overlaps(point[0], labelSize[0] + hintGap, bounds[1], 1)) {
          point = moveToCorner(POSITION_LINE_BOTTOMRIGHT);
        } else {
          label = null;
        }
      } else if (overlaps(point[0], labelSize[0] / 2, bounds[1], 1)) {
        if (!overlaps(point[0], labelSize[0] + hintGap, bounds[0], 0)) {
          point = moveToCorner(POSITION_LINE_BOTTOMLEFT);
        } else {
          label = null;
        }
      } else {
        point = moveToCorner(POSITION_LINE_BOTTOMCENTER);
      }
    } else {
      // No room above or below, so the label is dropped.
      label = null;
    }

    return point;
  }

  /**
   * Vertical bar placement. A label taller than the gap, or any stacked label, goes outside the
   * value end. Otherwise it goes to the inside centre, unless that crosses the bottom bound, in
   * which case it goes outside. A label that crosses the left or right bound when centred is
   * dropped in every case.
   */
  private float[] placeAbove(float gap) {

    if ((labelSize[1] > gap) || stacked) {
      if (!overlaps(point[0], labelSize[0] / 2, bounds[0], 0)
          && !overlaps(point[0], labelSize[0] / 2, bounds[1], 1)) {

        point = offsetByPosition(POSITION_BAR_OUTSIDETOP, gap);
      } else {
        label = null;
      }
    } else if (!overlaps(point[0], labelSize[0] / 2, bounds[0], 0)
        && !overlaps(point[0], labelSize[0] / 2, bounds[1], 1)) {
      // Tests point[1] + (gap + height) / 2 against the bottom; point y 300, gap 40 and height 12
      // give 326.
      if (!overlaps(point[1], (gap + labelSize[1]) / 2, bounds[3], 3)) {

        point = offsetByPosition(POSITION_BAR_INSIDECENTER, gap);
      } else {

        point = offsetByPosition(POSITION_BAR_OUTSIDETOP, gap);
      }
    } else {
      label = null;
    }

    return point;
  }

  /**
   * Horizontal bar placement: stacked bars get the outside-end offset and non-stacked bars get the
   * inside-centre offset.
   */
  private float[] placeInside(float gap) {

    if (stacked) {
      point = offsetByPosition(POSITION_BAR_OUTSIDETOP, gap);
    } else if (!overlaps(point[0], (labelSize[0] + gap) / 2, bounds[0], 0)) {

      point = offsetByPosition(POSITION_BAR_INSIDECENTER, gap);
    } else {

      point = offsetByPosition(POSITION_BAR_INSIDECENTER, gap);
    }

    return point;
  }

  /**
   * Shifts point in place by labelSize and hintGap, returns the same array and applies no bounds
   * test. Example: point (100, 200) with a 40 x 12 label and TOPCENTER gives (80, 188 - hintGap).
   * Values that are not line corners leave point unchanged.
   */
  private float[] moveToCorner(int position) {

    switch (position) {
      case POSITION_LINE_TOPCENTER:
        point[0] -= (labelSize[0]) / 2;
        point[1] -= (labelSize[1]) + hintGap;
        break;
      case POSITION_LINE_TOPLEFT:
        point[0] -= (labelSize[0]) + hintGap;
        point[1] -= (labelSize[1]) + hintGap;
        break;
      case POSITION_LINE_TOPRIGHT:
        point[0] += hintGap;
        point[1] -= (labelSize[1]) + hintGap;
        break;
      case POSITION_LINE_BOTTOMLEFT:
        point[0] -= (labelSize[0]) + hintGap;
        point[1] += hintGap;
        break;
      case POSITION_LINE_BOTTOMCENTER:
        point[0] -= (labelSize[0]) / 2;
        point[1] += hintGap;
        break;
      case POSITION_LINE_BOTTOMRIGHT:
        point[0] += hintGap;
        point[1] += hintGap;
        break;
      default:
        break;
    }
    return point;
  }

  /**
   * Applies a bar position to point in place and returns it. Vertical bars centre the label on x
   * and shift y; other charts raise y by half the label height and move along x. positive chooses
   * the direction, so OUTSIDETOP moves a positive vertical point up by hintGap plus the height and
   * a negative one down by hintGap.
   */
  private float[] offsetByPosition(int position, float gap) {
    switch (position) {
      case POSITION_BAR_OUTSIDETOP:
        if (vertical) {
          point[0] -= (labelSize[0]) / 2;
          if (!positive) {
            point[1] += hintGap;
          } else {
            point[1] -= (hintGap + labelSize[1]);
          }
        } else {
          point[1] -= (labelSize[1]) / 2;
          if (!positive) {
            point[0] -= (hintGap + labelSize[0]);

          } else {
            point[0] += hintGap;
          }
        }
        break;
      case POSITION_BAR_INSIDETOP:
        if (vertical) {
          point[0] -= (labelSize[0]) / 2;
          if (!positive) {
            point[1] -= (hintGap + labelSize[1]);
          } else {
            point[1] += hintGap;
          }
        } else {

          point[1] -= (labelSize[1]) / 2;
          if (!positive) {
            point[0] += hintGap;
          } else {
            point[0] -= hintGap + labelSize[0];
          }
        }
        break;
      case POSITION_BAR_INSIDECENTER:

        // Moves about halfway along the gap; a positive vertical bar with gap 40 and height 12
        // moves y down by (40 - 12) / 2 = 14.
        if (vertical) {
          point[0] -= (labelSize[0]) / 2;
          if (!positive) {
            point[1] -= (gap + labelSize[1]) / 2;

          } else {
            point[1] += (gap - labelSize[1]) / 2;
          }
        } else {
          point[1] -= (labelSize[1]) / 2;
          if (!positive) {
            point[0] += (gap - labelSize[0]) / 2;
          } else {
            point[0] -= (labelSize[0] + gap) / 2;
          }
        }
        break;
      case POSITION_BAR_INSIDEBOTTOM:

        // Moves by the whole gap less hintGap, and on one side also less the label size.
        if (vertical) {
          point[0] -= (labelSize[0]) / 2;
          if (!positive) {
            point[1] -= gap - hintGap;
          } else {
            point[1] += gap - labelSize[1] - hintGap;
          }
        } else {
          point[1] -= (labelSize[1]) / 2;
          if (!positive) {
            point[0] += gap - hintGap - labelSize[0];
          } else {
            point[0] -= gap - hintGap;
          }
        }
        break;
      default:
        break;
    }

    return point;
  }

  // Sides 0 and 2 test value1 - value2 below the bound, sides 1 and 3 test value1 + value2 above it
  private boolean overlaps(float value1, float value2, float bound, int position) {
    boolean overlapped = false;
    switch (position) {
      case 0:
        overlapped = value1 - value2 < bound;
        break;
      case 1:
        overlapped = value1 + value2 > bound;
        break;
      case 2:
        overlapped = value1 - value2 < bound;
        break;
      case 3:
        overlapped = value1 + value2 > bound;
        break;
      // An unknown side value never reports an overlap.
      default:
        break;
    }
    return overlapped;
  }

  /**
   * Check the position of the label being processed against
   * all labels already placed
   *
   * @param series The series of the label being processed
   * @param value The value of the label being processed
   */
  private boolean isFree(int series, int value) {

    // Only rows 0..series and columns 0..value are scanned, so (1, 2) checks six cells; the slot
    // is free when no recorded rectangle in them intersects outline.
    for (int i = 0; i <= series; i++) {
      for (int j = 0; j <= value; j++) {
        if ((occupied[i][j] != null) && outline.intersects(occupied[i][j])) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Called for non-stacked bars after buildOutline. When the label collides, it restarts from the
   * data point, discarding the earlier offset, and tries a fallback position.
   */
  private void adjustPosition(int row, int col) {

    //Try shifting the label along the bar
    if (horizontal) {
      // A label narrower than the gap moves left by its width and hintGap, and back to hintGap
      // right of the point if that spot is still taken; a wider label goes hintGap to the right.
      if (!isFree(row, col)) {
        resetPoint(row, col);
        if (labelSize[0] < gaps[row][col]) {
          point[0] -= labelSize[0];
          point[0] -= (labelSize[0] < gaps[row][col] + hintGap) ? hintGap : 0;
          if (!isFree(row, col)) {
            resetPoint(row, col);
            point[0] += hintGap;
          }
        } else {
          point[0] += hintGap;
        }
      }
    } else if (!isFree(row, col)) {
      // resetPoint discards the offset chosen in placeHint.
      resetPoint(row, col);
      if (labelSize[1] < gaps[row][col]) {
        //Try below the anchor point
        //If not good, then try above
        point = moveToCorner(POSITION_LINE_BOTTOMCENTER);
        buildOutline();
        if (!isFree(row, col)) {
          resetPoint(row, col);
          point = moveToCorner(POSITION_LINE_TOPCENTER);
        }
      } else {
        // A label at least as tall as the gap goes above with no further test.
        point = moveToCorner(POSITION_LINE_TOPCENTER);
      }
    }
  }

  // anchor 0 centres the rotated label on (x, y); 1 to 4 anchor it at one side
  private float[][] computeCorners(float x, float y, ChartLabelBase label, int anchor) {
    // Anchors a rotated label. It measures the text unrotated, computes the first corner from
    // anchor and rotation, copies it to point and then corrects point by angle range; only
    // corners[0] is filled. Example: rotation 0 with anchor 0 gives the corner (x - w/2, y + h/2),
    // and the 0 to 90 step then raises y by h, leaving (x - w/2, y - h/2).
    double halfPI = Math.PI / 2;
    double rotateInRadians = label.getChartTextStyle().getRotation();
    // The absolute value is used, so a rotation of -30 degrees is handled as +30.
    double radians = Math.abs(rotateInRadians) % (Math.PI * 2);

    double sin = Math.sin(radians);
    double cos = Math.cos(radians);

    // Exact tests: verticalText holds only at 0 and 180 degrees, horizontalText only at 90 and
    // 270, and any other angle takes the general sin/cos branch.
    boolean verticalText = (radians % Math.PI) == 0;
    boolean horizontalText = !verticalText && (radians % halfPI) == 0;

    Rectangle2D.Float rect = measureLabel(label.getLabelText());
    float width = rect.width;
    float height = rect.height;
    float[][] corners = new float[4][2];

    if (verticalText) {
      if (cos < 0) {

        switch (anchor) {
          case 0:
            corners[0][0] = x + (width / 2);
            corners[0][1] = y - (height / 2);

            break;

          case 1:
            corners[0][0] = x + (width / 2);
            corners[0][1] = y - height;

            break;

          case 2:
            corners[0][0] = x + (width / 2);
            corners[0][1] = y;

            break;

          case 3:
            corners[0][0] = x;
            corners[0][1] = y - height;

            break;

          case 4:
            corners[0][0] = x + width;
            corners[0][1] = y - (height / 2);

            break;
          default:
            break;
        }
      } else {
        //cos>=0
        switch (anchor) {
          case 0:
            corners[0][0] = x - (width / 2);
            corners[0][1] = y + (height / 2);

            break;

          case 1:
            corners[0][0] = x - (width / 2);
            corners[0][1] = y;

            break;

          case 2:
            corners[0][0] = x - (width / 2);
            corners[0][1] = y + height;

            break;

          case 3:
            corners[0][0] = x - width;
            corners[0][1] = y + (height / 2);

            break;

          case 4:
            corners[0][0] = x;
            corners[0][1] = y + (height / 2);

            break;
          default:
            break;
        }
      }
    } else if (horizontalText) {

      if (sin > 0) {
        switch (anchor) {
          case 0:
            corners[0][0] = x - (height / 2);
            corners[0][1] = y - (width / 2);

            break;

          case 1:
            corners[0][0] = x - (height / 2);
            corners[0][1] = y - width;

            break;

          case 2:
            corners[0][0] = x - (height / 2);
            corners[0][1] = y;

            break;

          case 3:
            corners[0][0] = x - height;
            corners[0][1] = y - (width / 2);

            break;

          case 4:
            corners[0][0] = x;
            corners[0][1] = y - (width / 2);

            break;
          default:
            break;
        }
      } else {
        //sin<=0
        switch (anchor) {
          case 0:
            corners[0][0] = x + (height / 2);
            corners[0][1] = y + (width / 2);

            break;

          case 1:
            corners[0][0] = x + (height / 2);
            corners[0][1] = y;

            break;

          case 2:
            corners[0][0] = x + (height / 2);
            corners[0][1] = y + width;

            break;

          case 3:
            corners[0][0] = x;
            corners[0][1] = y + (width / 2);

            break;

          case 4:
            corners[0][0] = x + height;
            corners[0][1] = y + (width / 2);

            break;
          default:
            break;
        }
      }

    } else {

      if (anchor == 0) {
        // For a general angle with anchor 0, 45 degrees gives about x - 0.35w - 0.35h and y -
        // 0.35w + 0.35h.
        corners[0][0] = (float) (x - ((width * cos) / 2) - ((height * sin) / 2));
        corners[0][1] = (float) (y - ((width * sin) / 2) + ((height * cos) / 2));
      } else {

        // Each quadrant pairs the anchors differently, so the same anchor takes the far or the
        // near end of the rotated width depending on the signs of sin and cos.
        if ((sin > 0) && (cos > 0)) {
          switch (anchor) {
            case 1:
            case 3:
              corners[0][0] = (float) (x - (width * cos) - ((height * sin) / 2));
              corners[0][1] = (float) (y - (width * sin) + ((height * cos) / 2));

              break;

            case 2:
            case 4:
              corners[0][0] = (float) (x - ((height * sin) / 2));
              corners[0][1] = (float) (y + ((height * cos) / 2));

              break;
            default:
              break;
          }
        } else if ((sin > 0) && (cos < 0)) {
          switch (anchor) {
            case 1:
            case 4:
              corners[0][0] = (float) (x - (width * cos) - ((height * sin) / 2));
              corners[0][1] = (float) (y - (width * sin) + ((height * cos) / 2));

              break;

            case 2:
            case 3:
              corners[0][0] = (float) (x - ((height * sin) / 2));
              corners[0][1] = (float) (y + ((height * cos) / 2));

              break;
            default:
              break;
          }
        } else if ((sin < 0) && (cos < 0)) {
          switch (anchor) {
            case 1:
            case 3:
              corners[0][0] = (float) (x - ((height * sin) / 2));
              corners[0][1] = (float) (y + ((height * cos) / 2));

              break;

            case 2:
            case 4:
              corners[0][0] = (float) (x - (width * cos) - ((height * sin) / 2));
              corners[0][1] = (float) (y - (width * sin) + ((height * cos) / 2));

              break;
            default:
              break;
          }
        } else if ((sin < 0) && (cos > 0)) {
          switch (anchor) {
            case 1:
            case 4:
              corners[0][0] = (float) (x - ((height * sin) / 2));
              corners[0][1] = (float) (y + ((height * cos) / 2));

              break;

            case 2:
            case 3:
              corners[0][0] = (float) (x - (width * cos) - ((height * sin) / 2));
              corners[0][1] = (float) (y - (width * sin) + ((height * cos) / 2));

              break;
            default:
              break;
          }
        }
      }
    }

    // adjust the point according to the angle

    point[0] = corners[0][0];
    point[1] = corners[0][1];

    // Correction by angle range; exactly 90 degrees leaves the corner as it is.
    if (radians < halfPI) {
      // 0 <= angle < 90

      point[1] -= (height) * cos;
    } else if (radians == halfPI) {
      // angle == 90
    } else if (radians < Math.PI) {
      // 90 < angle <180

      point[0] += ((width) * cos) - ((height * sin) / 2);
      point[1] += ((height) * cos);
    } else {
      if (verticalText) {
        // angle == 180
        point[0] -= width;
        point[1] -= height;
      } else {

        if (radians < 1.5 * Math.PI) {

          // 180 < angle <270
          point[0] -= labelSize[0];
          // The width here comes from labelSize as measured in paint, not from the unrotated
          // measurement above.
          point[1] += ((width) * sin);
        } else if (radians == 1.5 * Math.PI) {
          // angle == 270
          point[0] -= height;
          point[1] -= width;
        } else {
          // 270 < angle < 360
          point[0] += (height) * sin;
          point[1] -= labelSize[1];
        }
      }
    }

    return corners;

  }

  /**
   * Restores point to the data point's coordinates from coords, undoing any offset.
   */
  private void resetPoint(int row, int col) {
    point[0] = coords[row * categoryCount + col][0];
    point[1] = coords[row * categoryCount + col][1];
  }

  /**
   * Traces a closed rectangle from point up by the label height and right by its width, the same
   * box later stored in occupied, so point must already be final.
   */
  private void buildOutline() {

    outline.reset();
    outline.moveTo(point[0], point[1]);
    outline.lineTo(point[0], point[1] - labelSize[1]);
    outline.lineTo(point[0] + labelSize[0], point[1] - labelSize[1]);
    outline.lineTo(point[0] + labelSize[0], point[1]);
    outline.lineTo(point[0], point[1]);
  }

  /**
   * Measures on a clone with rotation zero, so the shared textStyle keeps its rotation for
   * painting.
   */
  private Rectangle2D.Float measureLabel(String str) {

    ChartTextStyle textStyleDump = (ChartTextStyle) textStyle.clone();
    textStyleDump.setRotation(0.0);

    return (Rectangle2D.Float) textStyleDump.getDimension(str);
  }
}
