/*
 * Builds and draws a 3D bar chart in which each series gets its own bar inside each category cell,
 * and optional threshold values split bars into bands and cross the plot as horizontal planes. The
 * constructor reads the grid size, fill patterns and fill transparency. init turns the dataset
 * values into one ChartCube per series and category, holding vertex rings for the base, each
 * threshold inside the bar, the top, and each threshold plane. transform projects every cube with
 * a matrix and refreshes ordering flags from the paper's shown-face bits; paint and search use
 * these flags to walk the cubes in opposite orders. init must run before transform, paint, search
 * or the shape getters, because they all read the cubes array it allocates.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarSi extends Chart3DObject {

    ChartDataSet chartData;
    Chart3DPaper paper;

    protected int[] grpIdx; //the order of the groups(series)
    protected int[][] barIdx; //the order of each of the items within the specific group(series)

    protected boolean contour;
    private ChartPenStyle contourPenStyle;

    private ChartCompass compass;

    protected ChartMatrix tempM = new ChartMatrix();

    private boolean bit5Set;
    private boolean reverseOrder;
    private boolean bit3Set;

    int[] intType;


    protected ChartMatrix matrix;

    /**
     * One cube per series (first index) and category (second index), built in init and projected
     * in transform.
     */
    ChartCube[][] cubes;
    /**
     * True where the value is below zero; null values count as zero and stay false. paint and
     * search swap face bits for these cubes.
     */
    boolean[][] negative;
    /**
     * Shown-face mask of the cube currently being painted or searched; it is recomputed for every
     * cube, so it carries nothing from one cube to the next.
     */
    int faceBits;
    protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;
    /**
     * Paper units per axis; init replaces element 2 with half the paper depth.
     */
    float[] unit;
    float[][] values;
    /**
     * Default only; init always resets it to 0, 1 or 2 from the threshold settings.
     */
    int thresholdCount = 2;
    /**
     * Sorted ascending by init; thresholdColors is kept parallel, so index k of both describes the
     * same line.
     */
    float[] thresholds;
    Color[] thresholdColors;


  /**
   * Default only; the constructor replaces it with the configured threshold fill transparency.
   */
  float fillTransparency = 0.6f;
  private boolean barChart;

    /**
     * Columns come from categories and rows from series, so cubes[row][col] is one series' bar in
     * one category. init indexes the fill patterns by series and paint may index them by category,
     * so the array needs enough entries for whichever is used.
     */
    Graph3DBarSi(ChartDataSet chartData, Chart3DPaper paper) {
        super(chartData, paper);
        this.chartData = chartData;
        this.intType = paper.getIntType();

        this.paper = paper;

        this.col = this.chartData.getCategorySize();
        this.row = this.chartData.getSeriesSize();

        pattern = paper.getChartPlatform().getFillPatternByArarry(0);

        fillTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }

  @Override
  public void init() {

      // Stores whether the primary chart type is 1; isBench returns this flag.
      barChart = (ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1);

      this.setCompass(this.paper.getCompass());

      this.contour = this.paper.getProperties().getGraphProperties().isContour();
      this.contourPenStyle = this.properties.getGraphProperties().getContourPen();

      this.cubes = new ChartCube[this.row][this.col];
      this.values = new float[this.row][this.col];
      this.negative = new boolean[this.row][this.col];

      this.unit = this.paper.getUnit();
      this.unit[2] = this.paper.getLength()[2] / 2.0f;

      // Each category cell is unit[0] wide and is shared by row bars. With unit[0]=60, row=3 and
      // bar width 0.5: maxWidth=20, width=10, initialX=(60-30)/2+10=25, so the three bars span
      // 15..45, centred in the cell, and initialX is the right edge of the first bar.
      float maxWidth = unit[0] / this.row;
      float width = (this.paper.getProperties().getGraphProperties().
                     getBarWidth()) * maxWidth;
      float initialX = ((unit[0] - (width * this.row)) / 2.0f) + width;
      float depth = unit[2];
      // parcelWidth is the total empty width left in a cell, 30 in the example above, which the
      // outer rows' threshold planes split between the two cell edges.
      float parcelWidth = unit[0] * (1 - this.paper.getProperties().
                                 getGraphProperties().getBarWidth());
      float originY = this.paper.getOriginY();
      // Since unit[2] is half the depth, initialZ is 1.5*unit[2] and the bar runs from 0.5*unit[2]
      // to 1.5*unit[2], centred in the 0..2*unit[2] range that the threshold planes cover.
      float initialZ = (this.paper.getLength()[2]) / 2.0f + (depth / 2.0f);
      float baseZ = 0.0f;

      Number Value = null;
      int i, j;
      for (i = 0; i < this.row; i++) {
          for (j = 0; j < this.col; j++) {
              Value = ( (Chart1DDataSet) dataset).getValue(i, j);
              // Missing values become zero-height bars; the cube is flagged as a null bar further
              // down.
              if (Value == null) {
                  this.values[i][j] = 0.0f;
              }
              else {
                  this.values[i][j] = Value.floatValue();
                  if (this.values[i][j] < 0.0f) {
                      negative[i][j] = true;
                  }
              }
          }
      }

      // Either, both or neither threshold line may be enabled; the arrays are sized to exactly the
      // enabled ones.
      if (paper.getProperties().getGraphProperties().isShowThresholdLine() &&
          paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
          thresholdCount = 2;
          thresholds = new float[thresholdCount];
          thresholdColors = new Color[thresholdCount];
          thresholds[0] = (float) paper.getProperties().
              getGraphProperties().getThresholdValue();
          thresholds[1] = (float) paper.getProperties().
              getGraphProperties().getThresholdValue2();
          thresholdColors[0] = paper.getProperties().
              getGraphProperties().getThresholdLineColor();
          thresholdColors[1] = paper.getProperties().
              getGraphProperties().getThresholdLineColor2();
      }
      else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
          thresholdCount = 1;
          thresholds = new float[thresholdCount];
          thresholdColors = new Color[thresholdCount];
          thresholds[0] = (float) paper.getProperties().
              getGraphProperties().getThresholdValue();
          thresholdColors[0] = paper.getProperties().
              getGraphProperties().getThresholdLineColor();
      }
      else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
          thresholdCount = 1;
          thresholds = new float[thresholdCount];
          thresholdColors = new Color[thresholdCount];
          thresholds[0] = (float) paper.getProperties().
              getGraphProperties().getThresholdValue2();
          thresholdColors[0] = paper.getProperties().
              getGraphProperties().getThresholdLineColor2();
      }
      else {
          thresholdCount = 0;
          thresholds = new float[thresholdCount];
          thresholdColors = new Color[thresholdCount];
      }

      //bubble sort by increasing value for threshold lines
      float tempArr;
      Color tempColor;
      int k;
      // Exchange sort: position i ends with the smallest remaining value and its colour moves with
      // it. E.g. thresholds {50, 20} with colours {red, blue} become {20, 50} with {blue, red}.
      for (i = 0; i < thresholdCount; i++) {
          for (j = i, tempArr = 0, tempColor = null; j < thresholdCount;
                             j++) {
              if (thresholds[i] > thresholds[j]) {
                  tempArr = thresholds[j];
                  thresholds[j] = thresholds[i];
                  thresholds[i] = tempArr;

                  tempColor = thresholdColors[j];
                  thresholdColors[j] = thresholdColors[i];
                  thresholdColors[i] = tempColor;
              }
          }
      }

      float[] thY = new float[thresholdCount];

      //screen y of each threshold line
      for (i = 0; i < thresholdCount; i++) {
          // Converted the same way as bar heights below, so thY can be compared directly with y
          // and baseY.
          thY[i] = this.paper.availableLength(thresholds[i] * unit[1]);
          // Any nonzero result below 2 is raised by 3, e.g. 1.5 becomes 4.5, while an exact 0
          // stays 0.
          if ( (thY[i] < 2) && (thY[i] != 0)) {
              thY[i] += 3;
          }
      }

      for (i = 0; i < this.row; i++) {
          // After this loop x = initialX + i*width is the right edge of series i's bar and planeX
          // = x - width is its left edge, both in the first category; each category then advances
          // both by unit[0].
          float planeX = initialX - width;
          float x = initialX;
          for (j = 0; j < i; j++) {
              x += width;
              planeX += width;
          }

          for (j = 0; j < this.col; j++) {
              this.cubes[i][j] = new ChartCube();
              this.cubes[i][j].counter = thresholdCount;
              // paint sets the pattern again before every draw, so this is only the initial
              // choice.
              this.cubes[i][j].setPattern(pattern[i]);

              // Comparing y with baseY decides whether the bar grows up or down; both threshold
              // loops below branch on that same test.
              float y = this.paper.availableLength(this.values[i][j] * unit[1]);
              float baseY = this.paper.availableOriginY(originY);

              // threshold count, thresholds inside the bar, thresholds beyond the base
              int[] number = new int[3];
              number[0] = thresholdCount;
              number[1] = 0;
              number[2] = 0;

              // Every ring uses this corner order, left then right at z=initialZ-depth, then right
              // then left at z=initialZ, so matching vertices of different rings line up.
              this.cubes[i][j].addVertex(x - width, baseY,
                                         initialZ - depth);
              this.cubes[i][j].addVertex(x, baseY,
                                         initialZ - depth);
              this.cubes[i][j].addVertex(x, baseY,
                                         initialZ);
              this.cubes[i][j].addVertex(x - width, baseY,
                                         initialZ);

              //bar grows upwards or downwards from the base
              if (baseY <= y) {
                  // Visits thresholds by ascending value. A threshold exactly at the top is
                  // neither inside nor beyond; one exactly at the base counts as beyond.
                  for (k = 0; k < thresholdCount; k++) {
                      //1.threshold lies inside the bar
                      if ((thY[k] < y) && (thY[k] > baseY)) {
                          this.cubes[i][j].addVertex(x - width,
                              thY[k], initialZ - depth);
                          this.cubes[i][j].addVertex(x,
                              thY[k], initialZ - depth);
                          this.cubes[i][j].addVertex(x,
                              thY[k], initialZ);
                          this.cubes[i][j].addVertex(x - width,
                              thY[k], initialZ);
                          number[1] += 1;
                      }
                      //2.threshold lies beyond the base
                      else if (thY[k] <= baseY) {
                          number[2] += 1;
                      }
                  }
              }
              else {
                  // Mirrors the upward case but visits thresholds by descending value, so the ring
                  // order is reversed for downward bars.
                  for (k = thresholdCount - 1; k >= 0; k--) {
                      //1.threshold lies inside the bar
                      if ((thY[k] > y) && (thY[k] < baseY)) {
                          this.cubes[i][j].addVertex(x - width,
                              thY[k], initialZ - depth);
                          this.cubes[i][j].addVertex(x,
                              thY[k], initialZ - depth);
                          this.cubes[i][j].addVertex(x,
                              thY[k], initialZ);
                          this.cubes[i][j].addVertex(x - width,
                              thY[k], initialZ);
                          number[1] += 1;
                      }
                      //2.threshold lies beyond the base
                      else if (thY[k] >= baseY) {
                          number[2] += 1;
                      }
                  }
              }

              // Top ring; for a zero or null value it coincides with the base ring.
              this.cubes[i][j].addVertex(x - width, y, initialZ - depth);
              this.cubes[i][j].addVertex(x, y, initialZ - depth);
              this.cubes[i][j].addVertex(x, y, initialZ);
              this.cubes[i][j].addVertex(x - width, y, initialZ);

              //the outer rows also cover the gap at the edge of the cell
              float currentX;
              float planeWidth;
              // With the earlier numbers (parcelWidth 30, width 10, three rows), row 0's plane
              // spans 0..25, row 1's 25..35 and row 2's 35..60, so together they cover the whole
              // 60-wide cell. A single row takes the full gap on both sides.
              if (i != 0 && i != this.row - 1) {
                  currentX = 0.0f;
                  planeWidth = width;
              }
              else if (i == 0) {
                  planeWidth = (parcelWidth / 2.0f) + width;
                  currentX = -(parcelWidth / 2.0f);
                  if (i == this.row - 1) {
                      currentX = -(parcelWidth / 2.0f);
                      planeWidth = parcelWidth + width;
                  }
              }
              else {
                  currentX = 0.0f;
                  planeWidth = (parcelWidth / 2.0f) + width;
              }

              //threshold planes across the cell
              if (baseY <= y) {
                  // A plane is added for every threshold wherever it lies relative to the bar,
                  // spans the full depth 0..2*unit[2], and follows the same threshold order as the
                  // inner rings.
                  for (k = 0; k < thresholdCount; k++) {
                      this.cubes[i][j].addVertex(planeX + currentX, thY[k],
                                                 baseZ);
                      this.cubes[i][j].addVertex(planeX + currentX + planeWidth, thY[k],
                                                 baseZ);
                      this.cubes[i][j].addVertex(planeX + currentX + planeWidth,
                                                 thY[k], baseZ + (unit[2] * 2.0f));
                      this.cubes[i][j].addVertex(planeX + currentX,
                                                 thY[k], baseZ + (unit[2] * 2.0f));
                  }
              }
              else {
                  for (k = thresholdCount - 1; k >= 0; k--) {
                      this.cubes[i][j].addVertex(planeX + currentX, thY[k],
                                                 baseZ);
                      this.cubes[i][j].addVertex(planeX + currentX + planeWidth, thY[k],
                                                 baseZ);
                      this.cubes[i][j].addVertex(planeX + currentX + planeWidth,
                                                 thY[k], baseZ + (unit[2] * 2.0f));
                      this.cubes[i][j].addVertex(planeX + currentX,
                                                 thY[k], baseZ + (unit[2] * 2.0f));
                  }
              }

              this.cubes[i][j].setNumber(number);

              // The colours were sorted together with the thresholds, so colour k matches
              // threshold k.
              this.cubes[i][j].setThresholdColor(this.thresholdColors, this.fillTransparency);
              // Reads the dataset again because values already holds 0 for nulls and cannot tell
              // them from real zeros.
              if ( ( (Chart1DDataSet) dataset).getValue(i, j) == null) {
                  cubes[i][j].isNullValueBar(true);
              }
              x += this.unit[0];
              planeX += this.unit[0];

          }
      }
  }


    @Override
    public void paint(Graphics2D g) {
        // When reverseOrder is false both loops run from the last index down; when true, from 0
        // up. search walks exactly the opposite sequence.
        for (int j = 0; j < this.col; j++) {
            int screenCol = j;
            //switch the col order, for drawing sequence
            if (!this.reverseOrder) {
                screenCol = this.col - j - 1;
            }

            for (int i = 0; i < this.row; i++) {
                int screenRow = i;
                //switch the row order, for drawing sequence
                if (!this.reverseOrder) {
                    screenRow = this.row - i - 1;
                }

                // The face mask is computed per cube from its transformed vertices, then adjusted
                // below for bars under zero.
                this.faceBits = this.compass.shownFace(cubes[screenRow][screenCol].
                    tVertex, 0);

                if (this.negative[screenRow][screenCol]) {
                    reorderBits();
                }

                // A single-group chart that is not turned colours by category when colouring by
                // values is on, otherwise uses the first pattern; all other charts colour by
                // series.
                if (dataset.getChartDataSetModel().isOneGroupForBar() && ! dataset.getChartDataSetModel().isTurnedXZ()) {
                    if(paper.getProperties().getGraphProperties().isVaryColorbyValues()){
                      cubes[screenRow][screenCol].setPattern(pattern[screenCol]);
                    }else{
                      cubes[screenRow][screenCol].setPattern(pattern[0]);
                    }
                }else{
                  cubes[screenRow][screenCol].setPattern(pattern[screenRow]);
                }

                // Highlights every bar of the series that search last hit; after a miss
                // selectedSeriesIndex is -1, so no bar matches.
                if (status == 1 && screenRow == this.selectedSeriesIndex) {
                    cubes[screenRow][screenCol].setSelectedStatus(true);
                }else{
                    cubes[screenRow][screenCol].setSelectedStatus(false);
                }

                // Bit 3 of the paper's shown-face mask picks which draw routine a non-negative bar
                // uses; negative bars always take the other one, and the last argument tells the
                // cube whether the bar is non-negative.
                if(this.bit3Set){
                    if(!this.negative[screenRow][screenCol]){
                      cubes[screenRow][screenCol].draw1(g,faceBits,contour,true,contourPenStyle);
                    }
                    else{
                      cubes[screenRow][screenCol].draw2(g,faceBits,contour,false,contourPenStyle);
                    }
                }
                else{
                  if(!this.negative[screenRow][screenCol]){
                    cubes[screenRow][screenCol].draw2(g,faceBits,contour,true,contourPenStyle);
                  }
                  else{
                    cubes[screenRow][screenCol].draw1(g,faceBits,contour,false,contourPenStyle);
                  }
                }

            }

        }
    }

    @Override
    public void locate() {
    }

    //swaps each pair of neighbouring face bits, for bars below the base
    private void reorderBits() {
        int[] bit = new int[6];
        int tmp = 0;

        //find each bit and reorder them
        for (int i = 0; i < 6; i++) {
            // Bit i of the result takes bit i^1 of the input, e.g. 0b000101 becomes 0b001010; bits
            // above 5 are dropped.
            bit[i] = (this.faceBits >> i) & 1;
        }

        faceBits = 0;
        // Builds the mask from the top bit down, shifting after every bit except the last, so the
        // six bits land in positions 5..0.
        for (int i = 5; i >= 0; i--) {
            if (i % 2 == 0) {
                tmp = i + 1;
            }
            else {
                tmp = i - 1;
            }

            faceBits += bit[tmp];
            if (i != 0) {
                faceBits = faceBits << 1;
            }
        }
    }

    @Override
    void transform(ChartMatrix m) {
        //the tranform will transform all the cubes
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                cubes[i][j].transform(m);
                cubes[i][j].updateXUnit();
            }
        }
        // Flags are refreshed after every transform, so paint and search follow the current
        // shown-face mask.
        updateFlags();
    }

    private void updateFlags() {
        updateReverseOrder();
        updateBit5();
        updateBit3();
    }

    private void updateBit5() {
        if ( ( (paper.getShownFace() >> 5) & 1) == 1) {
            this.bit5Set = true;
        }
        else {
            this.bit5Set = false;
        }
    }

    private void updateReverseOrder() {
        // Bit 0 set makes paint walk indices from the end and search from 0; clear swaps the two.
        if ( (paper.getShownFace() & 1) == 1) {
            this.reverseOrder = false;
        }
        else {
            this.reverseOrder = true;
        }
    }


    private void updateBit3() {
      // Decides which of draw1 and draw2 paint uses for non-negative bars.
      if((( paper.getShownFace()>>3)&1)==1)
            this.bit3Set = true;
        else
            this.bit3Set = false;

    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

  @Override
  public Shape getShapeBySeries(int seriesIndex){
    // Returns null for every series.
    return null;
  }

  @Override
  public Shape getShapeByItem(int group,int item){
    // An index outside row by col throws ArrayIndexOutOfBoundsException.
    return this.cubes[group][item].toHtml();
    }

  @Override
  public Shape[][] getItemShapes(int style){
    // The style argument is ignored; every cell gets its cube's shape.
    Shape[][] result = new Shape[this.row][this.col];
    for(int i=0;i<this.row;i++){
      for(int j=0;j<this.col;j++){
        result[i][j] = this.getShapeByItem(i,j);
      }
    }
    return result;
  }

    @Override
    public String[] search(int x, int y) {
        // The loops run in the reverse of paint's order, so the first cube hit is the one painted
        // last at that point.
        int screenCol;
        int screenRow;

        for (int i = 0; i < this.col; i++) {
            screenCol = i;
            //switch the col order, for drawing sequence
            if (this.reverseOrder) {
                screenCol = this.col - i - 1;
            }

            for (int j = 0; j < this.row; j++) {
                screenRow = j;
                //switch the row order, for drawing sequence
                if (this.reverseOrder) {
                    screenRow = this.row - j - 1;
                }

                faceBits = this.paper.getShownFace();

                if (this.negative[screenRow][screenCol]) {
                    reorderBits();
                }
                if (this.cubes[screenRow][screenCol].inBar(screenRow, screenCol,
                    x, y)) {
                    String[] ht;
                    // Returns either a category-and-series label set or a single formatted value.
                    if (this.paper.getProperties().isShowCategoryAndSeries()) {
                      ht = new ChartHintLabel(this, this.dataset, this.paper,3).hintLabelShowCategoryAndSeries(screenRow,screenCol);
                    }
                    else{
                        ht = new String[1];
                        ht[0] = this.dataset.getFormatedHintValue(((Chart1DDataSet)dataset).getValue(screenRow,screenCol));
                    }

                    // Remembers the hit series for paint's highlight and the exact cell for
                    // drilldown; the first hit in search order wins.
                    this.selectedSeriesIndex=screenRow;


                  this.drilldown = new int[2];
                  this.drilldown[0] = screenRow;
                  this.drilldown[1] = screenCol;
                    return ht;
                }

            }

        }
        // A miss clears the selection, so paint highlights nothing.
        this.selectedSeriesIndex = -1;
            return null;
    }

    @Override
    public int searchSeries(int x, int y) {
           // Returns -1 for every point.
           return -1;
    }
    /**
     * Returns the flag set in init; it is false before init runs.
     */
    public boolean isBench(){
      return this.barChart;
    }
}
