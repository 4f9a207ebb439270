/*
 * Builds and draws a 3D bar chart laid out as a grid of series rows by category columns, one
 * ChartCube per cell. init reads each cell value, marks negatives, sorts up to two threshold
 * levels, and fills every cube's vertex list: the base quad, a quad wherever the bar crosses a
 * threshold, the top quad, and then a full-cell plane quad for each threshold. transform moves all
 * cubes through a matrix and re-reads three orientation flags from the paper's shown-face bits.
 * paint and search walk the grid in orders set by those flags, sharing the scratch faceBits mask.
 * init must run before transform, and transform before paint or search.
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

public class Graph3DBarA extends Chart3DObject {
  ChartDataSet chartDataSet;
  Chart3DPaper paper;
  protected int grpIdx[];
  protected int barIdx[][];
  protected boolean contour;
  private ChartPenStyle contourPen;

  private ChartCompass compass;
  ChartCube[][] cubes;
 
  /**
   * True where the cell value is below zero; a null cell counts as zero and is never negative.
   */
  boolean[][] negative;
  /**
   * Six-bit visible-face mask, rewritten for each cube by paint and search before it is used.
   */
  int faceBits;
  protected ChartMatrix tempM = new ChartMatrix();
  private boolean rowFlipped;
  private boolean colFlipped;
  private boolean altDraw;
  int intTypes[];
  protected ChartMatrix matrix;
  protected int col;
  protected int row;
  protected int numofTicks;

  protected ChartFillPattern[] pattern;
  
  float[] unit;
  float[][] values;
  
  
  /**
   * Always overwritten by init with 0, 1 or 2.
   */
  int thresholdCount = 2;
  
    
  /**
   * Sorted ascending by init, with thresholdColors permuted in step so each color stays with its
   * value.
   */
  float[] thresholds;
  Color[] thresholdColors;
  float transparency = 0.6f;
  
  private boolean barType;
	
  /**
   * init reads pattern[a] for each series index a, so the platform's pattern array must hold at
   * least row entries.
   */
  Graph3DBarA(ChartDataSet chartDataSet, Chart3DPaper paper) {
    super(chartDataSet, paper);
    this.chartDataSet = chartDataSet;
    this.intTypes = paper.getIntType();
    this.paper = paper;
    this.col = chartDataSet.getCategorySize();
    this.row = chartDataSet.getSeriesSize();
    pattern = paper.getChartPlatform().getFillPatternByArarry(0);
    transparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
  }

  @Override
  public void init() {
	// True when the primitive chart type is 1; only isBench reads it.
	barType = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1; 
    setCompass(paper.getCompass());
    contour = (paper.getProperties().getGraphProperties().isContour());
    contourPen = properties.getGraphProperties().getContourPen();
    cubes = new ChartCube[row][col];
    values = new float[row][col];  
    negative = new boolean[row][col];
    
    unit = paper.getUnit();
    float x, y, z,baseX,baseY,baseZ;
    float width;
    float width_2; // width_2 = unit[0] / 2 + width / 2;
    float depth;
    float depth_2; // depth_2 = (unit[2] + depth) / 2;

    // Bar width and depth are fractions of one cell, and width_2 is the bar's right edge, which
    // centres the bar in its cell: with unit[0]=40 and bar width 0.5, width is 20, width_2 is 30
    // and the first bar spans x 10..30.
    width = unit[0] * paper.getProperties().getGraphProperties().getBarWidth();
    width_2 = unit[0] / 2 + width / 2;
    depth = unit[2] * paper.getProperties().getGraphProperties().getBarWidth();
    depth_2 = (unit[2] + depth) / 2;
    baseX = 0;
    float originY = paper.getOriginY();				// at zero level
    baseZ = 0;
    z = depth_2;
    x = width_2;
    
    float v;
    // Null cells become 0 so that the geometry below always has a height to use.
    for (int a=0; a<row; a++) {
      for (int b=0; b<col; b++) {
        Number n = ((Chart1DDataSet)dataset).getValue(a, b);
        if (n ==null) {
          values[a][b] = 0.0f;
          negative[a][b] = false;
        } else {
          v = n.floatValue();
          values[a][b] = v;
          if (v < 0) negative[a][b] = true;
          else negative[a][b] = false;
        }
      }
    }
    
    
    // Both threshold lines give two levels, either one alone gives one, and neither gives empty
    // arrays so the later loops do nothing.
    if (paper.getProperties().getGraphProperties().isShowThresholdLine() && 
    		paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
        thresholdCount = 2;
        thresholds = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
        thresholds[1] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
        thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
    }else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
        thresholdCount = 1;
        thresholds = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
        thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
    }else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
    	thresholdCount = 1;
        thresholds = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
        thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
    } else {
        thresholdCount = 0;
        thresholds = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
    }
    float tempf;
    Color tempc;
    // Compares each slot with every later slot and swaps when out of order, so {50, 20} becomes
    // {20, 50} along with its colors.
    for(int ii=0; ii<thresholdCount; ii++) {
        for(int jj=ii; jj<thresholdCount; jj++) {
            if(thresholds[ii]>thresholds[jj]) {
                tempf = thresholds[jj];
                thresholds[jj] = thresholds[ii];
                thresholds[ii] = tempf;
                tempc = thresholdColors[jj];
                thresholdColors[jj] = thresholdColors[ii];
                thresholdColors[ii] = tempc;
            }
        }
    }
    // Converts each threshold to a screen height; any nonzero height below 2, negative ones
    // included, has 3 added.
    float[] mid = new float[thresholdCount];
    for(int ii=0; ii<thresholdCount; ii++) {
    	mid[ii] = (paper.availableLength(thresholds[ii] * unit[1]));
    	if(mid[ii]<2 && mid[ii]!=0) {
    		mid[ii] += 3;
    	}
    }
    for (int a=0; a<row; a++) {
      x = width_2;
      baseX = 0;
      for (int b=0; b<col; b++) {
        cubes[a][b] = new ChartCube();
        cubes[a][b].counter = thresholdCount;
        cubes[a][b].setPattern(pattern[a]);
        
        y = paper.availableLength(values[a][b] * unit[1]);
        
        baseY = paper.availableOriginY(originY);
        // number[0] is the threshold count, number[1] counts thresholds strictly between base and
        // top (each adds a split quad), and number[2] counts thresholds at or past the base on the
        // side away from the bar. Example: base 0, top 100, heights {-10, 50} give {2, 1, 1}.
        int number[] = new int[3];
        number[0] = thresholdCount;
        number[1] = 0;
        number[2] = 0;
        
        // Every quad uses this corner order, and the base quad always takes vertices 0 to 3.
        cubes[a][b].addVertex(x - width, baseY, z - depth);
        cubes[a][b].addVertex(x, baseY, z - depth);
        cubes[a][b].addVertex(x, baseY, z);
        cubes[a][b].addVertex(x - width, baseY, z);

        // An upward bar visits thresholds in ascending order and a downward bar in descending
        // order, so split quads are always stacked outward from the base.
        if(baseY <= y) {
            for(int ii=0; ii<thresholdCount; ii++) {
                if(mid[ii] < y  && mid[ii] > baseY){
                    cubes[a][b].addVertex(x - width, mid[ii], z - depth);
                    cubes[a][b].addVertex(x, mid[ii], z - depth);
                    cubes[a][b].addVertex(x, mid[ii], z);
                    cubes[a][b].addVertex(x - width, mid[ii], z);
                    number[1]++;
                }else if(mid[ii] <= baseY){
                    number[2]++;
                }
            }
        }else{
            for(int ii=thresholdCount-1; ii>=0; ii--) {
                if(mid[ii] > y  && mid[ii] < baseY){
                    cubes[a][b].addVertex(x - width, mid[ii], z - depth);
                    cubes[a][b].addVertex(x, mid[ii], z - depth);
                    cubes[a][b].addVertex(x, mid[ii], z);
                    cubes[a][b].addVertex(x - width, mid[ii], z);
                    number[1]++;
                }else if(mid[ii] >= baseY){
                    number[2]++;
                }
            }
        }
        // The top quad follows the splits, so it starts at vertex 4 + 4 * number[1].
        cubes[a][b].addVertex(x - width, y, z - depth);
        cubes[a][b].addVertex(x, y, z - depth);
        cubes[a][b].addVertex(x, y, z);
        cubes[a][b].addVertex(x - width, y, z);
        
        // Plane quads span the whole cell rather than the bar, and one is added for every
        // threshold whether or not the bar crosses it, in the same order as the split loop.
        if(baseY <= y) {
            for(int ii=0; ii<thresholdCount; ii++) {
                cubes[a][b].addVertex(baseX, mid[ii], baseZ);
                cubes[a][b].addVertex(baseX + unit[0], mid[ii], baseZ);
                cubes[a][b].addVertex(baseX + unit[0], mid[ii], baseZ + unit[2]);
                cubes[a][b].addVertex(baseX, mid[ii], baseZ + unit[2]);
            }
        }else{
            for(int ii=thresholdCount-1; ii>=0; ii--) {
                cubes[a][b].addVertex(baseX, mid[ii], baseZ);
                cubes[a][b].addVertex(baseX + unit[0], mid[ii], baseZ);
                cubes[a][b].addVertex(baseX + unit[0], mid[ii], baseZ + unit[2]);
                cubes[a][b].addVertex(baseX, mid[ii], baseZ + unit[2]);
            }
        }
        
        cubes[a][b].setNumber(number);
        cubes[a][b].setThresholdColor(thresholdColors, transparency);
  	  
        // A null cell keeps its zero-height geometry but is flagged on the cube.
        if ( ((Chart1DDataSet)dataset).getValue(a, b) == null) {
            cubes[a][b].isNullValueBar(true);
          }
        
        // x and baseX step one cell per category and restart for each series, while z and baseZ
        // step once per series.
        x += unit[0];
        baseX += unit[0];
      }
      
      z += unit[2];
      baseZ += unit[2];
    }
  }

  @Override
  public void paint(Graphics2D g) {
    // Rows run from last to first unless rowFlipped, and columns from last to first unless
    // colFlipped.
    for(int ii = 0; ii < row; ii++) {
      int a = ii;
      if(!rowFlipped){ 
          a = row - ii - 1;
      }
      for(int b=0; b < col; b++) {
          int c = b;
          if(!colFlipped) {
              c = col - b - 1;
          }
          faceBits = compass.shownFace(cubes[a][c].tVertex,0);
          // A negative bar hangs below its base, so each pair of face bits is exchanged before
          // drawing.
          if(negative[a][c]) {
              swapBitPairs();
          }
          // A single-group chart that is not turned takes colors by category when varying by
          // value, or pattern[0] otherwise; any other chart takes colors by series.
          if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ()) {
              if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
            	  cubes[a][c].setPattern(pattern[c]);
                  }else {
                	  cubes[a][c].setPattern(pattern[0]);
                  }
          }else{
        	  cubes[a][c].setPattern(pattern[a]);
          }
          // Only the series chosen by the last successful search is marked selected, and only
          // while status is 1.
          if(status==1 && a==selectedSeriesIndex) {
          	 cubes[a][c].setSelectedStatus(true);
          }else{
         	 cubes[a][c].setSelectedStatus(false);
          }
          // altDraw decides which of draw1 and draw2 gets non-negative cubes; the boolean argument
          // is true only for non-negative cubes.
          if(altDraw) {
              if(!negative[a][c]){
                  cubes[a][c].draw1(g, faceBits, contour, true, contourPen);
              }else{
                  cubes[a][c].draw2(g, faceBits, contour, false, contourPen);
              }
          }else{
              if(!negative[a][c]){
                  cubes[a][c].draw2(g, faceBits, contour, true, contourPen);
              }else{
                  cubes[a][c].draw1(g, faceBits, contour, false, contourPen);
              }
          }
      }
    }
  }

  @Override
  public void locate() {
  }

  // Swaps each adjacent pair of the six face bits (0<->1, 2<->3, 4<->5).
  private void swapBitPairs() {
       // Copies the six bits into n, then rebuilds the mask from bit 5 down, taking each bit's
       // partner and shifting after every bit but the last. For example, 0b000001 becomes
       // 0b000010.
       int[] n = new int[6];
       int index = 0;
       for(int ii=0; ii<6; ii++) {
           n[ii] = faceBits>>ii&1;
       }
       faceBits = 0;
       for(int ii=5; ii>=0; ii--) {
           if (ii%2==0){
               index = ii+1;
           }else{
               index = ii-1;
           }
           faceBits += n[index];
           if (ii != 0) {
               faceBits <<= 1;
           }
       }
   }

  @Override
  void transform(ChartMatrix matrix) {
	  // The flags are read after the cubes move, so paint and search use the orientation of this
	  // matrix.
	  for(int a=0; a<row; a++) {
	      for(int b=0; b<col; b++) {
	          cubes[a][b].transform(matrix);
	          cubes[a][b].updateXUnit();
	      }
	  }
	  readFlags();
  } 
  
  private void readFlags(){
      readColFlag();
      readRowFlag();
      readDrawFlag();
  }

  /**
   * Bit 5 of the shown-face mask sets rowFlipped, a clear bit 0 sets colFlipped, and bit 3 sets
   * altDraw.
   */
  private void readRowFlag() {
      if((paper.getShownFace()>>5&1)==1) {
          rowFlipped = true;
      }else{
          rowFlipped = false;
      }
  }
  private void readColFlag() {
      if((paper.getShownFace()&1)==1) {
          colFlipped = false;
      }else{
          colFlipped = true;
      }
  }
  private void readDrawFlag() {
      if((paper.getShownFace()>>3&1)==1) {
          altDraw = true;
      }else {
          altDraw = false;
      }
  }
 
   public void setCompass(ChartCompass c) {
    compass =c;
  }

   @Override
   public Shape getShapeBySeries(int seriesIndex) {
	return null;   
   }
   
   @Override
   public Shape getShapeByItem(int rowIndex, int colIndex) {
		// Indices are series first, then category.
		return cubes[rowIndex][colIndex].toHtml();
	}
	
	@Override
	public Shape[][] getItemShapes(int seriesIndex) {
		// Ignores seriesIndex and returns every cell's shape.
		Shape[][] shapes = new Shape[row][col];
		for(int a=0; a<row; a++) {
			for(int b=0; b<col; b++) {
				shapes[a][b] = getShapeByItem(a, b);
			}
		}
		return shapes;
	}
   
   @Override
   public String[] search(int x1, int y1){
	   // Walks rows in reverse when rowFlipped and columns in reverse when colFlipped, the
	   // opposite sense from paint, and returns on the first cube that contains the point. Unlike
	   // paint, faceBits here comes from the paper's shown-face mask rather than the compass.
	   drilldown = null;
	   String[] label = null;
	   for(int ii = 0; ii < row; ii++) {
		      int a = ii;
		      if(rowFlipped){ 
		          a = row - ii - 1;
		      }
		      for(int b=0; b < col; b++) {
		          int c = b;
		          if(colFlipped) {
		              c = col - b - 1;
		          }
		          faceBits = paper.getShownFace();
		          if(negative[a][c]) {
		              swapBitPairs();
		          }
		          if(cubes[a][c].inBar(a, c, x1, y1)) {
		        	  if(paper.getProperties().isShowCategoryAndSeries()) {
		        		  label = new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeries(a, c);
		        	  }else {
		        		  label = (new String[] {dataset.getFormatedHintValue((((Chart1DDataSet)dataset).getValue(a, c)))});
		        	  }
		        	  // A hit records the series as selected and stores {series, category} in
		        	  // drilldown for the caller.
		        	  selectedSeriesIndex = a;
		        	  drilldown = new int[2];
		        	  drilldown[0] = a;
		        	  drilldown[1] = c;
		        	  return label;
		          }
		      }
		    }
		    // A miss clears the selection, and drilldown stays null.
		    selectedSeriesIndex = -1;
		    return null;
   }
   
   public Shape getHTMLShape() {
	   return null;   
   }
   
   public boolean contains(int x, int y) {
	   return false;
   }
   
   @Override
   public int searchSeries(int x, int y) {
	return 0;
   }

public boolean isBench() {
	return barType;
}
   
}
