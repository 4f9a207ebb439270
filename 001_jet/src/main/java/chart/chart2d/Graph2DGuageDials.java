/*
 * Lays out and builds the shapes for a row-and-column set of gauge dials, one dial per category,
 * with each series value drawn as a pointer on its category's dial. init reads the series and
 * category counts and creates one Graph2DGuageDial per category. It then loads values and hint
 * texts, works out three limit ranges (normal, alert, error) and creates category and value
 * labels. locate must run after init: it places every dial in a grid cell, then builds axis arcs,
 * ticks, limit lines, label positions, coloured range arcs, curve outlines and pointer shapes.
 * paint hands each dial to its own painter, the getters expose these per-category shapes, and the
 * search methods hit-test them.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Class for 2D gauge dials. One dial is laid out for each category, the
 * series values are shown as pointers on these dials.
 */
public class Graph2DGuageDials
    extends Chart2DObject {

  /**
   * Three ranges indexed 0 normal, 1 alert, 2 error; computeValueLimits sorts each pair and clamps
   * it into the Y axis range.
   */
  float[] lowerLimits, upperLimits;
  /**
   * Indexed [series][category]; a null dataset entry is stored as 0.
   */
  float[][] values;
  /**
   * [series][category][hint label line]
   */
  String[][][] hintLabels;
  /**
   * One dial per category, created in init and painted in category order by paint.
   */
  Graph2DGuageDial[] dials;
  int categoryCount;
  int seriesCount;
  /**
   * Shared by all dials; both layout methods truncate it to whole pixels.
   */
  float radius;
  /**
   * Top-left corner of each dial's full-circle bounding square, as [category][x, y]; centers is
   * this point moved by radius on both axes.
   */
  float[][] origins;
  float[][] centers;
  /**
   * Indexed [category][major tick][x, y], with tickNum + 1 major ticks per dial.
   */
  float[][][] axisLabelPositions; // need for each dail theses labels...

  float[][] categoryLabelPositions;
  Shape[] curvePaths;
  Shape[] seriesPaths;
  /**
   * For tick mark type 3 each entry is a GeneralPath holding both the outer and the inner arc.
   */
  Shape[] axisPaths; // axis arc(s) of each dial
  /**
   * Indexed [category][tick]; even tick indices are major ticks and odd ones are the minor ticks
   * between them.
   */
  Shape[][] tickPaths;
  /**
   * Four radial lines per category: one at lowerLimits[0] and one at each of the three upper
   * limits.
   */
  Shape[][] gridPaths;
  /**
   * Indexed [category][range], range 0 normal, 1 alert, 2 error.
   */
  Shape[][] areas;
  /**
   * arrowPaths, arrowPoints and arrowLines are filled only for pointer line style 2; other styles
   * leave null entries or zeros.
   */
  Shape[][] arrowPaths;
  float[][][] arrowPoints;
  Line2D[][] arrowLines;
  /**
   * One per category, set only for pointer line style 2; every series rewrites the same circle.
   */
  Arc2D[] centerCircles;
  Shape[][] itemShapes;
  ChartLabelBase[] categoryLabels;
  ChartLabelBase[] valueLabels;
  /**
   * Width of the band between the outer radius and innerRadius; capped at radius so innerRadius
   * never goes below 0.
   */
  private float outerInnerGap;
  private float innerRadius;
  /**
   * sweep angle of the dial: stop angle minus start angle.
   */
  float sweepAngle;
  /**
   * Start and stop angles are in degrees, in the Arc2D convention: 0 is three o'clock and positive
   * angles turn counterclockwise on screen.
   */
  float startAngle;
  float stopAngle;
  /**
   * Pointer angles in radians, [series][category]; a value outside the axis range keeps 0.
   */
  double[][] valueAngles;
  /**
   * Indexed [part][category]: one part for tick mark types 0 to 2, two parts (outer, inner) for
   * type 3.
   */
  Shape[][] axisPathParts;

  /** call super class 's constructor */
  Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper,
                    Chart2DLayer layer) {
    // All setup happens in init and locate, not here.
    super(dataset, paper, layer);
  }

  /**
   * init: fill the datafields, create hint labels and the labels of the dials
   */
  @Override
  public void init() {
    super.init();
    // fill data fields
    seriesCount = dataset.getSeriesSize();
    categoryCount = dataset.getCategorySize();

    // create all the dials, in any case...
    dials = new Graph2DGuageDial[categoryCount];
    // Each dial gets this object and its own category index, so the dial can read its shapes back
    // through the getters.
    for ( int category = 0 ; category < categoryCount ; category++ ) {
      dials[category] = new Graph2DGuageDial( this , category );
    } // of for categories

    // Sized here and filled in createItemShapes during locate.
    valueAngles=new double[seriesCount][categoryCount];
    this.startAngle=objectProperties.getGaugeDialStartAngle();
    this.stopAngle=objectProperties.getGaugeDialStopAngle();
    // Example: start 30 and stop 150 give a sweep of 120; a stop below the start gives a negative
    // sweep, which Arc2D draws clockwise.
    this.sweepAngle = stopAngle - startAngle;

    // Order matters: fillValues needs the counts, and createValueLabels must finish before locate
    // calls createTicks, which indexes valueLabels by major tick.
    fillValues();
    computeValueLimits();
    createCategoryLabels();
    createValueLabels();
  }


  /**
   * von dem dataSet Werte und Hint Labels ziehen
   */
  private void fillValues() {
    // A fresh array on each init, so an earlier call's values never remain.
    values = new float[seriesCount][categoryCount];
    hintLabels = new String[seriesCount][categoryCount][3];
    Number tmp;
    ChartHintLabel ch;
    for ( int y = 0 ; y < seriesCount ; y++ ) {
      for ( int x = 0 ; x < categoryCount ; x++ ) {
        // The dataset is cast to Chart1DDataSet, so any other dataset type throws
        // ClassCastException here.
        tmp = ( ( Chart1DDataSet ) dataset ).getValue( y , x );
        // A missing value becomes 0 with no hint text; if 0 lies inside the axis range it still
        // gets a pointer.
        if ( tmp == null ) {
          values[y][x] = 0;
        } else {
          values[y][x] = tmp.floatValue();

          if ( layer.isShowCategoryAndSeries() ) {
            // The hint label is built for three lines and its result replaces the preallocated
            // three-slot array.
            ch = new ChartHintLabel( this , dataset , paper , 3 );
            hintLabels[y][x] = ch.hintLabelShowCategoryAndSeriesFor2d( y , x );
          } else {
            hintLabels[y][x][0] = dataset.getFormatedHintValue( tmp );
          }
        }// of else null
      } // of for x
    } // of for y
  }

  /**
   * Takes the half-circle layout only when both angles lie in 0 to 180, for example 0 to 180 or 30
   * to 150; a range such as 0 to 270 or -45 to 225 uses the full-circle layout.
   */
  @Override
  public void locate() {
    // take care of sweep angle!!
    if ( objectProperties.getGaugeDialStartAngle() >= 0 &&
        objectProperties.getGaugeDialStartAngle() <= 180 &&
        objectProperties.getGaugeDialStopAngle() >= 0 &&
        objectProperties.getGaugeDialStopAngle() <= 180 ) {
      layoutInHalfCircle();
    } else {
      layoutInCircle();
    }

    // Every step below reads origins, centers, radius, outerInnerGap and innerRadius, so the
    // layout call above must come first.
    createAxisPaths();
    createTicks();
    createGridPaths();
    layoutCategoryLabels();
    createAreas();
    createCurvePaths();
    createItemShapes();
  }

  /**
   * Finds the fewest cells m along the short side such that some count n of squares with side
   * short/m fits along the long side and m*n >= categoryCount. Example: a 600x300 area with 5
   * categories. m=1 allows n up to 2, which is too few. m=2 allows up to 4, and n=3 gives 6 >= 5,
   * so the result is 2 rows by 3 columns. With no categories it returns [1, 1].
   */
  private int[] computeGridSize() {
    // compute rows and columns of the dial grid
    int[] grid = new int[2];
    int m = 1, n = 1;
    // Drawable size after applying the paper's scale factors.
    float width = paper.getBounds().width * paper.getProperties().getScaleX();
    float height = paper.getBounds().height * paper.getProperties().getScaleY();

    float a = Math.min( width , height );
    float b = Math.max( width , height );
    boolean gO = false;
    for ( int i = 1 ; i <= categoryCount ; i++ ) {
      m = i;
      int maxN = ( int ) ( b / ( a / m ) );
      for ( int j = 1 ; j <= maxN ; j++ ) {
        if ( i * j >= categoryCount ) {
          n = j;
          gO = true;
          break;
        }// of if
      }// of for n
      if ( gO ) {
        break;
      }// of if
    } // of for

    // grid[0] is always the row count (it divides height) and grid[1] the column count, so m is
    // mapped to whichever axis is shorter.
    if ( width >= height ) {
      grid[0] = m;
      grid[1] = n;
    } else {
      grid[0] = n;
      grid[1] = m;
    }
    return grid;
  }

  /**
   * Fits a half dial in each grid cell: only the upper half of the circle needs height, so a
   * cell's square side may be up to twice the cell height. Example: 600x300 with 2 by 3 cells
   * gives boxWidth 200, boxHeight 150 and boxSide min(300, 200) = 200. With radius range 0.8 that
   * gives radius 80, gapx 20 and gapy 35, so the arc spans y 35 to 115 inside a 150-high cell.
   */
  private void layoutInHalfCircle() {
    int[] grid = computeGridSize();

    this.origins = new float[this.categoryCount][2];
    this.centers = new float[this.categoryCount][2];

    float boxWidth , boxHeight , boxSide , boxRadius , gapama , gapx , gapy;
    boxWidth = ( paper.getBounds().width * paper.getProperties().getScaleX() ) /
        ( float ) grid[1];
    boxHeight = ( paper.getBounds().height * paper.getProperties().getScaleY() ) /
        ( float ) grid[0];

    // a half circle only needs half of the box height
    boxSide = Math.min( 2 * boxHeight , boxWidth );
    boxRadius = boxSide / 2;

    // Horizontal margin left by the unscaled part of the paper, split evenly between both sides;
    // gapy is the vertical counterpart.
    gapama = paper.getBounds().width * ( 1 - paper.getProperties().getScaleX() ) / 2;
    gapy = paper.getBounds().height * ( 1 - paper.getProperties().getScaleY() ) / 2;


    gapx = gapama + ( ( boxWidth - boxSide * objectProperties.getRadiusRange() ) / 2 );
    // Centres a height of boxRadius times the radius range vertically in the cell, which is the
    // height of the half dial.
    gapy += ( ( boxHeight - boxRadius * objectProperties.getRadiusRange() ) / 2 );

    radius = ( int ) ( boxRadius * objectProperties.getRadiusRange() );

    // The configured gap is capped at radius so innerRadius stays at 0 or above.
    if(objectProperties.getGaugeDialOuterInnerGap()>radius){
      outerInnerGap = radius;
    }else {
      outerInnerGap = objectProperties.getGaugeDialOuterInnerGap();
    }
    innerRadius=radius-outerInnerGap;



    for ( int s = 0 ; s < categoryCount ; s++ ) {

      // Cells are filled row by row: with 3 columns, s = 4 lands in row 1, column 1.
      int i = s / grid[1];
      int j = s % grid[1];

      origins[s][0] = gapx + j * boxWidth;
      origins[s][1] = gapy + i * boxHeight;

      // The centre is one radius right of and below the origin, because the origin is the top-left
      // of the arc's bounding square; in this layout the flat side of the half dial runs through
      // the centre.
      centers[s][0] = origins[s][0] + radius;
      centers[s][1] = origins[s][1] + radius;
    }
  }

  /**
   * Fits a full circle in each grid cell, using the smaller cell side as the square side and
   * centring that square, scaled by the radius range, in the cell.
   */
  private void layoutInCircle() {
    this.origins = new float[this.categoryCount][2];
    this.centers = new float[this.categoryCount][2];

    float boxLeftPercentage , boxTopPercentage;
    int[] grid = computeGridSize();

    float w = paper.getBounds().width * paper.getProperties().getScaleX();
    float h = paper.getBounds().height * paper.getProperties().getScaleY();
    float m = Math.min( ( h / grid[0] ) , ( w / grid[1] ) ); //smallest box side
    float a = m; //box side
    float b = w / grid[1];
    float c = h / grid[0];

    boxLeftPercentage = paper.getBounds().width * ( 1 - paper.getProperties().getScaleX() ) / 2;
    boxTopPercentage = paper.getBounds().height * ( 1 - paper.getProperties().getScaleY() ) / 2;

    // Centres the scaled square horizontally in its cell. Example: cells 200 wide and 150 high
    // with range 0.8 give a left offset of (200 - 120) / 2 = 40 and a top offset of (150 - 120) /
    // 2 = 15.
    boxLeftPercentage += ( ( b - m * objectProperties.getRadiusRange() ) / 2 );
    boxTopPercentage += ( c - a * objectProperties.getRadiusRange() ) / 2;

    // The int cast comes before the division, so the halving is integer division: a scaled side of
    // 121 gives radius 60.
    radius = ( int ) ( a * objectProperties.getRadiusRange() ) / 2;

    if(objectProperties.getGaugeDialOuterInnerGap()>radius){
      outerInnerGap = radius;
    }else {
      outerInnerGap = objectProperties.getGaugeDialOuterInnerGap();
    }
    innerRadius=radius-outerInnerGap;


    for ( int s = 0 ; s < this.categoryCount ; s++ ) {
      int i = s / grid[1];
      int j = s % grid[1];
      origins[s][0] = boxLeftPercentage + ( j * b ); //x
      origins[s][1] = boxTopPercentage + ( i * c ); //y

      // compute the center of this box
      centers[s][0] = origins[s][0] + radius;
      centers[s][1] = origins[s][1] + radius;
    }

  }

  /**
   * create a label for each category It is done here to make sure that all of
   * them have the same font
   */
  private void createCategoryLabels() {
    // If the model has no filtered names, categoryLabels stays null and layoutCategoryLabels then
    // does nothing.
    String[] catNames = dataset.getChartDataSetModel().getFilteredCategoryNames();
    if ( catNames != null ) {
      int catSize = catNames.length;
      categoryLabels = new ChartLabelBase[catSize];
      for ( int i = 0 ; i < catSize ; i++ ) {
        categoryLabels[i] = new ChartLabelBase( catNames[i] );
        // Every category label gets the X-axis label style.
        categoryLabels[i].setChartTextStyle( paper.getProperties().getAxisXProperties().
            getLabelTextStyle() );
      }
    }
  }

  /**
   * Reads the limits from the numeric Y axis, so this runs after the layer's axis is set up.
   */
  private void computeValueLimits() {
    // 1) get max value (float) von axisY wg. Skalierung
    float max = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMax();
    float min = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMin();

    lowerLimits = new float[3];
    upperLimits = new float[3];

    // 2) von objectProperties die Limit Werte ziehen
    lowerLimits[0] = ( float ) objectProperties.getGaugeNormalValueMin();
    lowerLimits[1] = ( float ) objectProperties.getGaugeAlertValueMin();
    lowerLimits[2] = ( float ) objectProperties.getGaugeErrorValueMin();

    upperLimits[0] = ( float ) objectProperties.getGaugeNormalValueMax();
    upperLimits[1] = ( float ) objectProperties.getGaugeAlertValueMax();
    upperLimits[2] = ( float ) objectProperties.getGaugeErrorValueMax();

    // 3) lower und upper Limits ordnen, prüfen ob alle upper Limits 0 sind
    boolean bool = true;
    for ( int i = 0 ; i < 3 ; i++ ) {
      // A reversed pair is swapped: lower 80 with upper 20 becomes 20 to 80.
      if ( lowerLimits[i] > upperLimits[i] ) {
        float x = lowerLimits[i];
        lowerLimits[i] = upperLimits[i];
        upperLimits[i] = x;
      }
      // bool stays true only while every upper limit is exactly 0 after the swap; a NaN upper
      // limit also turns it false.
      bool = ( upperLimits[i] == upperLimits[i] && upperLimits[i] == 0 && bool ) ?
          true : false;
    }

    // 4) wenn limit Werte nicht gesetzt -> Skalierung in drei gleiche Teile teilen
    if ( bool ) {
      // With no limits set, the axis is split into equal thirds: an axis from 0 to 90 gives 0–30,
      // 30–60 and 60–90.
      float erg = ( max - min ) / 3f;
      for ( int i = 0 ; i < 3 ; i++ ) {
        // this one is possible here, because we have the step distance
        lowerLimits[i] = min + ( i * erg );
        upperLimits[i] = lowerLimits[i] + erg;
      }
    }// of if bool

    // 5) alle Limit Intervalle innerhalb der Scalierung checken und
    //  	ihr "lower" und "upper"-Grenzen anpassen
    for ( int i = 0 ; i < 3 ; i++ ) {
      // Clamping can collapse a range: on a 0 to 100 axis, an error range of 120 to 150 becomes
      // 100 to 100 and draws as a zero-length arc.
      if ( lowerLimits[i] < min ) {
        lowerLimits[i] = min;
      }
      if ( lowerLimits[i] > max ) {
        lowerLimits[i] = max;
      }
      if ( upperLimits[i] < min ) {
        upperLimits[i] = min;
      }
      if ( upperLimits[i] > max ) {
        upperLimits[i] = max;
      }

    } // of for i

  }

  /**
   * create a label for each axis Y value
   */
  private void createValueLabels() {
    // If the axis has no labels, valueLabels stays null.
    String[] valueNames = ( ( ChartNumericAxis ) layer.axisY ).getLabels();
    if ( valueNames == null ) {
      return;
    } // of if valueNames==null


    int catSize = valueNames.length;
    valueLabels = new ChartLabelBase[catSize];
    for ( int i = 0 ; i < catSize ; i++ ) {
      // The order is reversed: index 0 holds the last axis label. createTicks pairs index 0 with
      // the tick at startAngle, which is where createItemShapes puts the axis maximum.
      valueLabels[i] = new ChartLabelBase( valueNames[catSize - i - 1] );
      valueLabels[i].setChartTextStyle( paper.getProperties().getAxisYProperties().
          getLabelTextStyle() );
      valueLabels[i].locate();
    }
  }

  /**
   * Centres each category label horizontally on its dial centre. A half dial puts the label below
   * its flat edge by the label-axis gap; a full dial centres it vertically on the centre and then
   * shifts it down by the same gap.
   */
  private void layoutCategoryLabels() {
    if ( categoryLabels == null ) {
      return;
    }
    int size = categoryLabels.length;
    ChartTextStyle tmpTxt = paper.getProperties().getAxisXProperties().getLabelTextStyle();
    Rectangle2D box;
    categoryLabelPositions = new float[size][2];
    for ( int i = 0 ; i < size ; i++ ) {
      // The size is measured with the X-axis text style, the same style createCategoryLabels gave
      // the labels.
      box = tmpTxt.getDimension( categoryLabels[i].getLabelText() );
      // Uses the same both-angles-in-0-to-180 test as locate, so each label matches the layout its
      // dial was placed with.
      if ( objectProperties.getGaugeDialStartAngle() >= 0 &&
          objectProperties.getGaugeDialStopAngle() <= 180
          && objectProperties.getGaugeDialStopAngle() >= 0 &&
          objectProperties.getGaugeDialStartAngle() <= 180 ) {
        categoryLabelPositions[i][0] = ( float ) ( centers[i][0] - ( box.getWidth() / 2 ) );
        categoryLabelPositions[i][1] = centers[i][1] + ( paper.getProperties().getAxisXProperties().
            getLabelAxisGap() );
      } else {
        categoryLabelPositions[i][0] = ( float ) ( centers[i][0] - ( box.getWidth() / 2 ) );
        categoryLabelPositions[i][1] = ( float ) ( centers[i][1] - ( box.getHeight() / 2 ) ) +
            ( paper.getProperties().getAxisXProperties().getLabelAxisGap() );
      }
    }
  }

  /**
   * create the axis arcs of each dial depending on the tick mark type
   */
  private void createAxisPaths() {
    // Tick mark types 0 and 1 draw the axis on the outer radius, type 2 on innerRadius, and type 3
    // on both. Any other type leaves axisPaths full of nulls and keeps the old axisPathParts.
    axisPaths=new Shape[categoryCount];
    switch ( paper.getProperties().getAxisYProperties().getTickMarkType() ) {
      case 0:
      case 1:
        this.axisPathParts=new Shape[1][categoryCount];
        for ( int i = 0 ; i < categoryCount ; i++ ) {
          // The bounding square starts at the origin and is 2*radius wide, so the arc is centred
          // on centers[i].
          axisPaths[i] = new Arc2D.Float ( origins[i][0] , origins[i][1] , ( radius * 2 ) , ( radius * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          axisPathParts[0][i] = axisPaths[i];
        }
        break;
      case 2:
        this.axisPathParts=new Shape[1][categoryCount];
        for ( int i = 0 ; i < categoryCount ; i++ ) {
          // Moving the origin inward by outerInnerGap on both axes keeps the inner arc concentric
          // with the outer one.
          axisPaths[i] = new Arc2D.Float ( origins[i][0] + outerInnerGap , origins[i][1] + outerInnerGap , ( innerRadius * 2 ) , ( innerRadius * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          axisPathParts[0][i] = axisPaths[i];
        }
        break;
      case 3:
        this.axisPathParts=new Shape[2][categoryCount];
        for ( int i = 0 ; i < categoryCount ; i++ ) {
          Arc2D.Float outerArc = new Arc2D.Float ( origins[i][0] , origins[i][1] , ( radius * 2 ) , ( radius * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          Arc2D.Float innerArc= new Arc2D.Float ( origins[i][0] + outerInnerGap , origins[i][1] + outerInnerGap , ( innerRadius * 2 ) , ( innerRadius * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          // Both arcs are joined without a connecting segment, so they stay two separate strokes
          // in one shape.
          axisPaths[i] = new GeneralPath ( outerArc);
          ((GeneralPath) axisPaths[i]).append( innerArc,false);
          axisPathParts[0][i] = outerArc;
          axisPathParts[1][i] = innerArc;
        }
        break;
      default:
        break;
    }//of switch
  }

  /**
   * create the major and minor ticks and the positions of the value labels
   */
  private void createTicks() {
    // A dial has tickNum intervals, which gives 2*tickNum + 1 tick positions: major ticks at even
    // indices and minor ticks halfway between them.
    int tickNum = (( ChartNumericAxis ) layer.getAxisY()).getNumOfTick();
    float tickLen = paper.getProperties().getAxisYProperties().getTickMarkLength();
    float minorTickLen = paper.getProperties().getAxisYProperties().getMinorTickMarkLength();
    float labelAxisGap = paper.getProperties().getAxisYProperties().getLabelAxisGap();
    paper.getProperties().getAxisYProperties().getLabelTextStyle();
    //store start and end point for every major and minor ticks of guage dial
    float[][] points_pos = new float[2][2];
    // Scratch point pairs reused for every tick; each pair is copied into a path or line before
    // the next tick overwrites it.
    float[][] points_neg = new float[2][2];
    // for every guage
    tickPaths = new Shape[categoryCount][ ( 2 * tickNum ) + 1];
    // One label position per major tick.
    axisLabelPositions = new float[categoryCount][tickNum + 1][2];

    double tickRadian;

    for ( int i = 0 ; i < categoryCount ; i++ ) {

      // The step is in degrees: a sweep of 180 with 4 intervals gives 22.5, so majors fall at 0,
      // 45, 90, 135 and 180 degrees past the start.
      tickRadian = ( sweepAngle / ( 2.0 * tickNum ) );

      // major ticks at even, minor ticks at odd indices
      for ( int j = 0 ; j < ( 2 * tickNum ) + 1 ; j++ ) {
        tickPaths[i][j] = new GeneralPath();

        // The angle is 180 minus the Arc2D angle start + j*step. Taking centre minus r*cos and
        // centre minus r*sin then gives centre plus r*cos(a) and centre minus r*sin(a) at angle a.
        // So j = 0 lies at startAngle and the last j at stopAngle. For example, start 0 puts j = 0
        // at three o'clock.
        double cos = Math.cos ( ( ( 180 ) - ( j * tickRadian ) - startAngle ) * Math.PI /180 );
        double sin = Math.sin ( ( ( 180 )  - ( j * tickRadian ) - startAngle ) * Math.PI /180);

        // Type 0 draws no tick lines (the paths stay empty) and places labels just outside the
        // outer radius.
        switch ( paper.getProperties().getAxisYProperties().getTickMarkType() ) {
          case 0:

            if ( j % 2 == 0 ) {
              Dimension dim = valueLabels[j / 2].getLabelBaseDimension();
              float x1 = ( float ) ( centers[i][0] - ( radius + labelAxisGap ) * cos );
              float y1 = ( float ) ( centers[i][1] - ( radius + labelAxisGap ) * sin );
              // When |cos| < 0.1 the tick is near the top or bottom, so the label is centred on
              // it. Where cos > 0 the point is left of centre and the label ends at x1; otherwise
              // it starts at x1.
              if ( Math.abs ( cos ) *10< 1 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width / 2;
              } else if ( cos > 0 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width;
              } else {
                axisLabelPositions[i][j/2][0] =x1;
              }

              // A point at or above the centre gets the label's bottom edge at y1; a point below
              // gets its top edge at y1.
              if(sin>=0){
                axisLabelPositions[i][j/2][1] = y1 - dim.height;
              }else{
                axisLabelPositions[i][j/2][1] = y1 ;
              }
            }
            break;
          // Type 1 draws ticks outward from the outer radius, majors tickLen long and minors
          // minorTickLen long, with labels beyond the tick ends.
          case 1:
            if ( j % 2 == 0 ) {

              points_pos[0][0] = ( float ) ( centers[i][0] - ( ( radius + tickLen ) * cos ) );
              points_pos[0][1] = ( float ) ( centers[i][1] - ( ( radius + tickLen ) * sin ) );
              Dimension dim = valueLabels[j / 2].getLabelBaseDimension();
              float x1 = ( float ) ( centers[i][0] - ( radius + tickLen + labelAxisGap ) * cos );
              float y1 = ( float ) ( centers[i][1] - ( radius + tickLen + labelAxisGap ) * sin );
              if ( Math.abs ( cos ) *10< 1 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width / 2;
              } else if ( cos > 0 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width;
              } else {
                axisLabelPositions[i][j/2][0] =x1;
              }

              if(sin>=0){
                axisLabelPositions[i][j/2][1] = y1 - dim.height;
              }else{
                axisLabelPositions[i][j/2][1] = y1 ;
              }
            } else {
              points_pos[0][0] = ( float ) ( centers[i][0] - ( ( radius + minorTickLen ) * cos ) );
              points_pos[0][1] = ( float ) ( centers[i][1] - ( ( radius + minorTickLen ) * sin ) );
            }
            points_pos[1][0] = ( float ) ( centers[i][0] - ( radius ) * cos );
            points_pos[1][1] = ( float ) ( centers[i][1] - ( radius ) * sin );
            ( ( GeneralPath ) tickPaths[i][j] ).moveTo ( ( points_pos[0][0] ) , ( points_pos[0][1] ) );
            ( ( GeneralPath ) tickPaths[i][j] ).lineTo ( ( points_pos[1][0] ) , ( points_pos[1][1] ) );
            break;
          // Type 2 draws ticks inward from innerRadius, with labels further toward the centre.
          case 2:
            if ( j % 2 == 0 ) {
              points_neg[0][0] = ( float ) ( centers[i][0] - ( ( innerRadius - tickLen ) * cos ) );
              points_neg[0][1] = ( float ) ( centers[i][1] - ( ( innerRadius - tickLen ) * sin ) );
              Dimension dim = valueLabels[j / 2].getLabelBaseDimension();
              float x1 = ( float ) ( centers[i][0] - ( innerRadius - tickLen - labelAxisGap ) * cos );
              float y1 = ( float ) ( centers[i][1] - ( innerRadius - tickLen - labelAxisGap ) * sin );

              // The alignment is mirrored from the outer types so each label extends toward the
              // centre: on the left side (cos > 0) it starts at x1, on the right it ends at x1.
              if ( Math.abs ( cos*10 ) < 1 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width / 2;
              } else if ( cos > 0 ) {
                axisLabelPositions[i][j/2][0] = x1;
              } else {
                axisLabelPositions[i][j/2][0] =x1- dim.width ;
              }

              // Near the horizontal centre line the label sits above y1; in the upper half (sin >
              // 0) its top is at y1 so it hangs toward the centre, and in the lower half its
              // bottom is at y1.
              if ( Math.abs ( sin*10 ) < 1 ) {
                axisLabelPositions[i][j/2][1] = y1 - dim.height;
              } else if (sin >0 ) {
                axisLabelPositions[i][j/2][1] = y1  ;
              } else {
                axisLabelPositions[i][j/2][1] =y1- dim.height;
              }

            } else {
              points_neg[0][0] = ( float ) ( centers[i][0] - ( ( innerRadius - minorTickLen ) * cos ) );
              points_neg[0][1] = ( float ) ( centers[i][1] - ( ( innerRadius - minorTickLen ) * sin ) );
            }
            points_neg[1][0] = ( float ) ( centers[i][0] - ( innerRadius ) * cos );
            points_neg[1][1] = ( float ) ( centers[i][1] - ( innerRadius ) * sin );

            ( ( GeneralPath ) tickPaths[i][j] ).moveTo ( ( points_neg[0][0] ) , ( points_neg[0][1] ) );
            ( ( GeneralPath ) tickPaths[i][j] ).lineTo ( ( points_neg[1][0] ) , ( points_neg[1][1] ) );
            break;
          // Type 3 draws two ticks per position pointing into the band: one inward from the outer
          // radius and one outward from innerRadius.
          case 3:

            Line2D.Float nLine, pLine;
            points_pos[0][0] = ( float ) ( centers[i][0] - ( radius ) * cos );
            points_pos[0][1] = ( float ) ( centers[i][1] - ( radius ) * sin );

            //	p1 for nLine
            if ( j % 2 == 0 ) {
              points_pos[1][0] = ( float ) ( centers[i][0] - ( radius - tickLen ) * cos );
              points_pos[1][1] = ( float ) ( centers[i][1] - ( radius - tickLen ) * sin );
            } else {
              points_pos[1][0] = ( float ) ( centers[i][0] - ( radius - minorTickLen ) * cos );
              points_pos[1][1] = ( float ) ( centers[i][1] - ( radius - minorTickLen ) * sin );
            }

            //	p0 for pLine
            points_neg[0][0] = ( float ) ( centers[i][0] - ( innerRadius ) * cos );
            points_neg[0][1] = ( float ) ( centers[i][1] - ( innerRadius ) * sin );

            //	and p1 for pLine
            if ( ( j % 2 ) == 0 ) {
              points_neg[1][0] = ( float ) ( centers[i][0] - ( innerRadius + tickLen ) * cos );
              points_neg[1][1] = ( float ) ( centers[i][1] - ( innerRadius + tickLen ) * sin );
            } else {
              points_neg[1][0] = ( float ) ( centers[i][0] - ( innerRadius + minorTickLen ) * cos );
              points_neg[1][1] = ( float ) ( centers[i][1] - ( innerRadius + minorTickLen ) * sin );
            }

            if ( j % 2 == 0 ) {
              Dimension dim = valueLabels[j / 2].getLabelBaseDimension();
              // Labels sit midway between the two rings and are centred there; near the horizontal
              // line they are raised by their full height instead of half.
              float x1 = ( float ) ( centers[i][0] - ( innerRadius + radius ) / 2f * cos );
              float y1 = ( float ) ( centers[i][1] - ( innerRadius + radius ) / 2f * sin );

              if ( Math.abs ( sin*10 ) < 1 ) {
                axisLabelPositions[i][j/2][0] = x1 - dim.width / 2;
                axisLabelPositions[i][j/2][1] = y1 - dim.height ;
              } else {
                axisLabelPositions[i][j/2][0] = x1 - dim.width / 2;
                axisLabelPositions[i][j/2][1] =y1-  dim.height/2 ;
              }

            }

            nLine = new Line2D.Float
            ( ( points_pos[0][0] ) , ( points_pos[0][1] ) ,
                ( points_pos[1][0] ) , ( points_pos[1][1] ) );
            pLine = new Line2D.Float
            ( ( points_neg[0][0] ) , ( points_neg[0][1] ) ,
                ( points_neg[1][0] ) , ( points_neg[1][1] ) );
            // Replaces the empty path made for this tick above with the two tick lines.
            tickPaths[i][j] = new GeneralPath ( nLine );
            ( ( GeneralPath ) tickPaths[i][j] ).append ( pLine , false );
            break;
          default:
            break;
        }//of switch
      }
    }//of for
  }

  /**
   * create the pointer shapes of all values
   */
  private void createItemShapes() {
    // 1) get max value (float) von axisY wg. Skalierung
    float max = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMax();
    // Values are mapped linearly from this axis range onto the sweep.
    float min = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMin();
    float[] p1 = new float[2];

    // iterate px-series
    itemShapes = new Shape[seriesCount][categoryCount ];

    seriesPaths = new Shape[seriesCount];

    arrowLines=new Line2D[seriesCount][categoryCount];
    centerCircles=new Arc2D[categoryCount];
    arrowPaths=new Shape[seriesCount][categoryCount];
    arrowPoints=new float[seriesCount][categoryCount][2];

    for ( int s = 0 ; s < seriesCount ; s++ ) {
      seriesPaths[s] = new GeneralPath();
      for ( int c = 0 ; c < categoryCount ; c++ ) {
        // Each item starts as an empty path, so a skipped value has an empty shape that search
        // never hits.
        itemShapes[s][c] = new GeneralPath();

        // values outside of the axis range get no pointer
        if ( values[s][c] > max || values[s][c] < min ) {
          continue;
        }

        // The Arc2D angle is start + (max - value)*sweep/(max - min), truncated to whole degrees,
        // so max sits at startAngle and min at stopAngle. Example: start 0, stop 180 and axis 0 to
        // 100 with value 25 give start + 135, in the upper left.
        double gamma = ( ( 180 ) - startAngle -  ( ( int ) ( ( max - values[s][c] ) * this.sweepAngle / ( max - min ) ) ) ) *Math.PI /180;
        valueAngles [s][c]=gamma;
        double tmpCos = Math.cos (gamma);
        double tmpSin = Math.sin  (gamma);

        // The pointer tip stops outerInnerGap/5 inside the outer radius; its offsets are truncated
        // to whole pixels.
        p1[0] = ( centers[c][0] - ( ( int ) ( ( radius - outerInnerGap/5f ) * tmpCos ) ) );
        p1[1] = ( centers[c][1] - ( ( int ) ( ( radius - outerInnerGap/5f ) * tmpSin ) ) );

        switch ( objectProperties.getGaugeDialLineStyle() ) {

          case 0:

            // Style 0 is a thin triangle: a base radius/8 wide through the centre, perpendicular
            // to the pointer, with its apex at the tip.
            float div =  radius / 16f ;
            //	first point
            ( ( GeneralPath ) itemShapes[s][c] ).moveTo
                ( ( float ) ( centers[c][0] - div * tmpSin ) ,
                    ( float ) ( centers[c][1] + div * tmpCos ) );
            //	second point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( ( float ) ( centers[c][0] + div * tmpSin ) ,
                    ( float ) ( centers[c][1] - div * tmpCos ) );
            //	third point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo ( p1[0] , p1[1] );
            //	back to first point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( ( float ) ( centers[c][0] - div * tmpSin ) ,
                    ( float ) ( centers[c][1] + div * tmpCos ) );
            break;

          case 1:
            float x1 , y1 , x2 , y2;
            // Style 1 is a kite: the centre, two side points at gamma ± 7.5 degrees, the tip, and
            // back to the centre.
            double dlt = Math.PI / 24;
            double tmp_cos = Math.cos ( dlt );
            double gamma0 = gamma - dlt;
            double gamma1 = gamma + dlt;
            // The side-point distance works out to about 0.365 of the radius; with radius 100 the
            // side points lie about 36.5 from the centre.
            double div_h =  ( double ) radius / ( 5 * Math.cos ( tmp_cos ) ) ;

            x1 = ( float ) ( centers[c][0] - ( div_h ) * Math.cos ( gamma0 ) );
            y1 = ( float ) ( centers[c][1] - ( div_h ) * Math.sin ( gamma0 ) );
            x2 = ( float ) ( centers[c][0] - ( div_h ) * Math.cos ( gamma1 ) );
            y2 = ( float ) ( centers[c][1] - ( div_h ) * Math.sin ( gamma1 ) );

            //	first point
            ( ( GeneralPath ) itemShapes[s][c] ).moveTo
                ( ( centers[c][0] ) , ( centers[c][1] ) );
            //	second point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( x1 , y1 );
            //	third point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( p1[0] , p1[1] );
            //	fourth point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( x2 , y2 );
            //	back to first point
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo
                ( ( centers[c][0] ) , ( centers[c][1] ) );
            break;


          case 2:

            // Style 2 is a line from a tail point, radius/6 beyond the centre opposite the tip, to
            // the tip, plus a 10x10 square centred at distance radius - 2*gap/5 from the centre.
            float arrowRadius=2*outerInnerGap/5f;
            float x=( float ) ( centers[c][0] - ( ( radius - arrowRadius ) * tmpCos ) );
            float y=( float ) ( centers[c][1] - ( ( radius - arrowRadius ) * tmpSin ) );
            arrowPoints[s][c][0]=x;
            arrowPoints[s][c][1]=y;
            arrowLines[s][c]=new Line2D.Float((float) ( centers[c][0] + radius * tmpCos / 6 ),(float) ( centers[c][1] + radius * tmpSin /6 ),x,y);
            ( ( GeneralPath ) itemShapes[s][c] ).moveTo ( ( float ) ( centers[c][0] + radius * tmpCos / 6 ),( float ) ( centers[c][1] + radius * tmpSin /6 ) );
            ( ( GeneralPath ) itemShapes[s][c] ).lineTo ( p1[0] , p1[1] );
            this.arrowPaths[s][c]=new GeneralPath();

            ((GeneralPath)this.arrowPaths[s][c]).moveTo ( x-5 , y+5 );
            ((GeneralPath)this.arrowPaths[s][c]).lineTo ( x+5 , y+5 );
            ((GeneralPath)this.arrowPaths[s][c]).lineTo ( x+5 , y-5 );
            ((GeneralPath)this.arrowPaths[s][c]).lineTo ( x-5 , y-5 );
            ((GeneralPath)this.arrowPaths[s][c]).lineTo ( x-5 , y+5 );
            ((GeneralPath)this.itemShapes[s][c]).append(this.arrowPaths[s][c],false);

            // A 10-pixel circle whose bounding box starts at (centre x - 5, centre y); only style
            // 2 sets it.
            this.centerCircles[c]=new Arc2D.Float(centers[c][0]-5, centers[c][1],10 , 10 , 0, 360 , Arc2D.OPEN  );
            break;
          default:
            break;
        }

        ( ( GeneralPath ) seriesPaths[s] ).append ( itemShapes[s][c] , false );

      }// for category
    }// of for series
  }

  /**
   * Each range becomes an arc in the middle of the band, at radius - gap/2. Its extent is (upper -
   * lower)*sweep/(max - min) and it starts at the angle of the upper limit, which matches the
   * pointer mapping. Example: axis 0 to 90, start 0, stop 180 and normal range 0 to 30 give a
   * start of 120 and an extent of 60, so the arc covers 120 to 180 degrees.
   */
  private void createAreas() {
    areas = new Shape[categoryCount][3];
    float max = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMax();
    float min = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMin();
    for ( int i = 0 ; i < 3 ; i++ ) { // for Arcs( normal, alert error)

      for ( int j = 0 ; j < categoryCount ; j++ ) {
        float bildWinkel = ( (  ( upperLimits[i] - min ) * this.sweepAngle / ( max - min )  ) - ( ( ( lowerLimits[i] - min ) * this.sweepAngle / ( max - min ) ) ) );
        float gapWinkel =  this.startAngle + ( ( max - upperLimits[i] ) * this.sweepAngle / ( max - min ) ) ;
        areas[j][i] = new Arc2D.Double ( origins[j][0] + outerInnerGap / 2 ,
            origins[j][1] + outerInnerGap / 2 , ( radius - outerInnerGap / 2 ) *2 , ( radius - outerInnerGap / 2 ) *2 ,
            gapWinkel , bildWinkel , Arc2D.OPEN );
      }
    }

  }

  /**
   * create the grid lines at the limits of the normal, alert and error areas
   */
  private void createGridPaths() {
    // Four lines per dial from the outer radius to innerRadius: i = 0 at the normal lower limit,
    // and i = 1 to 3 at the upper limits of normal, alert and error.
    float max = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMax();
    float min = ( float ) ( ( ChartNumericAxis ) layer.getAxisY() ).getMin();
    gridPaths = new Shape[categoryCount][4];
    for ( int j = 0 ; j < categoryCount ; j++ ) {
      for ( int i = 0 ; i < 4 ; i++ ) {
        if(i==0){
        // The angle is stopAngle - (limit - min)*sweep/(max - min), which puts min at stopAngle
        // and max at startAngle, as the pointers do. Example: axis 0 to 90, start 0, stop 180 and
        // limit 30 give 120 degrees.
        double lnWinkel =  ( stopAngle - ( ( ( lowerLimits[i] - min ) * this.sweepAngle / ( max - min ) ) ) ) * Math.PI /180;

        // Centre plus r*cos and centre minus r*sin follow the Arc2D convention, with screen y
        // pointing down.
        float x1 = ( float ) ( centers[j][0] + radius     * Math.cos ( lnWinkel ) );
        float y1 = ( float ) ( centers[j][1] - radius     * Math.sin ( lnWinkel ) );

        float x2 = ( float ) ( centers[j][0] + innerRadius    * Math.cos(lnWinkel));
        float y2 = ( float ) ( centers[j][1] - innerRadius    * Math.sin(lnWinkel));

        gridPaths[j][i] = new Line2D.Float ( x1 , y1 , x2 , y2 );

        }else{
            double lnWinkel =  ( stopAngle - ( ( ( upperLimits[i-1] - min ) * this.sweepAngle / ( max - min ) ) ) ) * Math.PI /180;

        float x1 = ( float ) ( centers[j][0] + radius     * Math.cos ( lnWinkel ) );
        float y1 = ( float ) ( centers[j][1] - radius     * Math.sin ( lnWinkel ) );

        float x2 = ( float ) ( centers[j][0] + innerRadius    * Math.cos(lnWinkel));
        float y2 = ( float ) ( centers[j][1] - innerRadius    * Math.sin(lnWinkel));

        gridPaths[j][i] = new Line2D.Float ( x1 , y1 , x2 , y2 );


        }
      }
    }
  }

  /**
   * create the curve path of each dial, either with edges or as thick arc
   */
  private void createCurvePaths() {
    // The inner ring radius, equal to innerRadius.
    float div =  radius - outerInnerGap ; //circle radius
    float x1 , y1;

    this.curvePaths = new Shape[categoryCount];

    for ( int i = 0 ; i < categoryCount ; i++ ) {

      x1 =  origins[i][0] + outerInnerGap ;
      y1 =  origins[i][1] + outerInnerGap ;

      // Style 0 outlines the band with the outer arc, the inner arc and a radial segment at each
      // end; style 1 is one arc along the middle of the band; any other style leaves a null entry.
      switch ( objectProperties.getGaugeDialCurveStyle () ) {

        case 0:

          Arc2D.Float axisPath = new Arc2D.Float ( origins[i][0] , origins[i][1] , ( ( radius * 2 ) ) , ( radius * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          Arc2D.Double axisPathTmp = new Arc2D.Double ( x1 , y1 , ( div * 2 ) , ( div * 2 ) , startAngle , sweepAngle , Arc2D.OPEN );
          GeneralPath moveTo = new GeneralPath();
          GeneralPath lineTo = new GeneralPath();

          // Outer end point at startAngle; the t-suffixed points are the matching inner ends, and
          // the p_y points are the same pair at stopAngle.
          float p_x0 = centers[i][0] + ( float ) ( radius * Math.cos ( Math.PI * startAngle / 180 ) );
          float p_x1 = centers[i][1] - ( float ) ( radius * Math.sin ( Math.PI * startAngle / 180 ) );


          float p_x0t = centers[i][0] + ( float ) ( div * Math.cos ( Math.PI * startAngle / 180 ) );
          float p_x1t = centers[i][1] - ( float ) ( div * Math.sin ( Math.PI * startAngle / 180 ) );

          float p_y0 = centers[i][0] + ( float ) ( radius * Math.cos ( Math.PI * stopAngle / 180 ) );
          float p_y1 = centers[i][1] - ( float ) ( radius * Math.sin ( Math.PI * stopAngle / 180 ) );

          float p_y0t = centers[i][0] + ( float ) ( div * Math.cos ( Math.PI * stopAngle / 180 ) );
          float p_y1t = centers[i][1] - ( float ) ( div * Math.sin ( Math.PI * stopAngle / 180 ) );
          GeneralPath axisGP = new GeneralPath ( axisPathTmp );
          GeneralPath axisGPo = new GeneralPath ( axisPath );

          moveTo.moveTo ( p_x0 , p_x1 );
          moveTo.lineTo ( p_x0t , p_x1t );

          lineTo.moveTo ( p_y0 , p_y1 );
          lineTo.lineTo ( p_y0t , p_y1t );

          this.curvePaths[i] = new GeneralPath();
          ( ( GeneralPath ) this.curvePaths[i] ).append ( axisGPo , false );
          ( ( GeneralPath ) this.curvePaths[i] ).append ( axisGP , false );
          ( ( GeneralPath ) this.curvePaths[i] ).append ( lineTo , false );
          ( ( GeneralPath ) this.curvePaths[i] ).append ( moveTo , false );

          break;

        case 1:

          //for generating thick arc
          this.curvePaths[i] = new Arc2D.Double ( ( origins[i][0]+x1 )/2 , ( origins[i][1]+y1 )/2 , ( ( div + this.outerInnerGap / 2.0 ) * 2.0 ) ,
                        ( div+this.outerInnerGap / 2.0 ) * 2.0 , startAngle , sweepAngle , Arc2D.OPEN );//thick arc
          break;
        default:
          break;
      }
    }
  }

  /**
   * paint all dials
   */
  @Override
  public void paint( Graphics2D g ) {
    // Each dial paints itself from the shapes built in locate, so locate must have run before the
    // first paint.
    for ( int i = 0 ; i < categoryCount ; i++ ) {
      dials[i].paint( g );
    }
  }

  @Override
  float[][] getStaticHintLocation() {
    // Gauge dials have no fixed hint location; this always returns null.
    return null;
  }

  @Override
  Shape[][] getItemShapes() {
    // The internal array is returned, not a copy.
    return itemShapes;
  }

  @Override
  public Shape getShapeBySeries( int series ) {
    // The combined pointers of one series across all dials; only valid after locate.
    return seriesPaths[series];
  }

  @Override
  public Shape getShapeByItem( int series , int category) {
	  return itemShapes[series][category];
  }

  @Override
  public String[] search( int x , int y ) {
    // Cleared on each call, so a miss leaves drilldown null.
    drilldown = null;
    // Series are checked before categories, so where pointers overlap, the lowest series index
    // wins; a hit records [series, category] and returns that item's hint lines.
    for ( int p = 0 ; p < seriesCount ; p++ ) {
      for ( int c = 0 ; c < categoryCount ; c++ ) {
        if ( itemShapes[p][c] != null ) {
          if ( itemShapes[p][c].contains( x , y ) ) {
            drilldown = new int[2];
            drilldown[0] = p;
            drilldown[1] = c;
            return hintLabels[p][c];
          }
        }
      }
    }
    return null;
  }

  @Override
  public int searchSeries( int x , int y ) {
    for ( int p = 0 ; p < seriesCount ; p++ ) {
      // Returns the first series whose combined pointer path contains the point, or -1.
      if ( seriesPaths[p].contains( x , y ) ) {
        return p;
      }
    }
    return -1;
  }

  public boolean searchGrid( int x , int y ) {
    for ( int i = 0 ; i < categoryCount ; i++ ) {
      for ( int j = 0 ; j < gridPaths[0].length ; j++ ) {
        // Tests a 5x5 pixel square from (x - 2, y - 2) against every limit line of every dial.
        if ( gridPaths[i][j].intersects( x - 2 , y - 2 , 5 , 5 ) ) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * checks whether the point lies within 5 pixels of an axis arc
   */
  public boolean searchAxis( int x , int y ) {
	    // Types 0 and 1 test a ring 5 pixels either side of the outer radius, type 2 the same ring
	    // shifted inward by outerInnerGap, and type 3 either of these two rings; other types
	    // always return false.
	    switch ( paper.getProperties ().getAxisYProperties ().getTickMarkType () ) {
        case 0:
        case 1:
    	    for ( int i = 0 ; i < categoryCount ; i++ ) {
	            Shape innerArc = new Arc2D.Float ( origins[i][0]+5 ,origins[i][1]+5 ,2*(radius-5) , 2*(radius-5) ,this. startAngle , this.stopAngle , Arc2D.OPEN  );
	            Shape outerArc = new Arc2D.Float ( origins[i][0]-5 , origins[i][1]-5 , 2*(radius+5) , 2*(radius+5) ,this.startAngle , this.stopAngle , Arc2D.OPEN   );
	            // A point counts when it lies in the larger arc but not in the smaller one, which
	            // is the 10-pixel ring between them.
	            if(!innerArc.contains(x, y)&&outerArc.contains(x, y)) return true;
	          }
	           break;
	        case 2:
	    	    for ( int i = 0 ; i < categoryCount ; i++ ) {
    	            Shape innerArc = new Arc2D.Float ( origins[i][0]+5+outerInnerGap ,origins[i][1]+5+outerInnerGap ,2*(radius-5-outerInnerGap) , 2*(radius-5-outerInnerGap) ,this. startAngle , this.stopAngle , Arc2D.OPEN  );
    	            Shape outerArc = new Arc2D.Float ( origins[i][0]-5+outerInnerGap , origins[i][1]-5+outerInnerGap , 2*(radius+5-outerInnerGap) , 2*(radius+5-outerInnerGap) ,this.startAngle , this.stopAngle , Arc2D.OPEN   );
    	            if(!innerArc.contains(x, y)&&outerArc.contains(x, y)) return true;
    	          }
	           break;
	        case 3:
    	    	for ( int i = 0 ; i < categoryCount ; i++ ) {
    		            Shape innerArc = new Arc2D.Float ( origins[i][0]+5+outerInnerGap ,origins[i][1]+5+outerInnerGap ,2*(radius-5-outerInnerGap) , 2*(radius-5-outerInnerGap) ,this. startAngle , this.stopAngle , Arc2D.OPEN  );
    		            Shape outerArc = new Arc2D.Float ( origins[i][0]-5+outerInnerGap , origins[i][1]-5+outerInnerGap , 2*(radius+5-outerInnerGap) , 2*(radius+5-outerInnerGap) ,this.startAngle , this.stopAngle , Arc2D.OPEN   );
    		            Shape innerArcSm = new Arc2D.Float ( origins[i][0]+5 ,origins[i][1]+5 ,2*(radius-5) , 2*(radius-5), this.startAngle , this.stopAngle , Arc2D.OPEN  );
    		            Shape outerArcSm = new Arc2D.Float ( origins[i][0]-5 , origins[i][1]-5 , 2*(radius+5) , 2*(radius+5) , this.startAngle ,this. stopAngle , Arc2D.OPEN   );
    		            if((!innerArc.contains(x, y)&&outerArc.contains(x, y))||(!innerArcSm.contains(x, y)&&outerArcSm.contains(x, y))) return true;
    		          }
	             break;
	        default:
	             break;

	    }
    return false;
  }

  public Shape getNormalArea( int category ) {
    // Index 0 of areas is the normal range; the next two getters return alert (1) and error (2).
    return areas[category][0];
  }

  public Shape getAlertArea( int category ) {
    return areas[category][1];
  }

  public Shape getErrorArea( int category ) {
    return areas[category][2];
  }

  public Shape getAxisPaths( int category ) {
    // The whole axis shape of one dial; for type 3 this is both arcs combined.
    return axisPaths[category];
  }
  
  public Shape [][]getAxisPaths(){
	  // Returns the arcs split into parts, [part][category], so a painter can stroke the outer and
	  // inner rings separately.
	  return this.axisPathParts ; 
  }

  public Shape[] getTickPath( int category ) {
    // Contains 2*tickNum + 1 paths, majors at even indices; for type 0 the paths are empty.
    return tickPaths[category];
  }

  public Shape[] getGridPath( int category ) {
    return gridPaths[category];
  }
  
  public Shape [][]getGridPath(){
	  // All limit lines, [category][4].
	  return gridPaths;
  }

  public ChartLabelBase[] getLabels() {
    // The value labels in reversed axis order; null when the axis has no labels.
    return valueLabels;
  }

  public float[][] getAxisLabelsPos( int category ) {
    // One [x, y] top-left position per major tick of this dial.
    return axisLabelPositions[category];
  }

  public Shape getCurvePath( int category ) {
    // May be null for a curve style other than 0 or 1.
    return curvePaths[category];
  }

  public ChartLabelBase getCategoryLabel( int category ) {
    // Throws if the category index is out of range, and also when the model has no filtered names,
    // since categoryLabels is then null.
    return categoryLabels[category];
  }

  public float getCategoryLabelsX( int category ) {
    // Top-left x of the category label as placed by layoutCategoryLabels.
    return this.categoryLabelPositions[category][0];
  }

  public float getCategoryLabelsY( int category ) {
    return this.categoryLabelPositions[category][1];
  }

  public float getCenterX( int category ) {
    // Pixel centre of the dial, as computed by the layout.
    return this.centers[category][0];
  }

  public float getCenterY( int category ) {
    return this.centers[category][1];
  }

  public Line2D getArrowLine(int series, int category){
    // Set only for pointer line style 2 and an in-range value; null otherwise.
    return this.arrowLines[series][category];
  }

  public Shape getArrowPath(int series, int category){
    // The 10x10 square at the arrow point, under the same conditions as getArrowLine.
    return this.arrowPaths[series][category];
  }
  public float[] getArrowPoint(int series, int category){
    // Returns the array itself; it stays [0, 0] unless style 2 set it.
    return this.arrowPoints[series][category];
  }
  public double getValueAngle ( int series, int category){
    // The pointer angle in radians, measured on the 180-minus scale used for the tick angles.
    return this.valueAngles[series][category];
  } 

    public float getOuterInnerGap(){
          // The band width after capping at radius by the layout.
          return this.outerInnerGap;
    }

 
}
