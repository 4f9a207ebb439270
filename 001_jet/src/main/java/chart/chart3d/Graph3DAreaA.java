/*
 * Builds and paints a 3D area chart in which each series is a row of flat strips, one category
 * width apart along x and one depth slot apart along z, with optional coloured threshold bands
 * around and inside each strip. init computes the unprojected geometry: a top strip and a baseline
 * strip for each segment between adjacent categories, split in two wherever the values change
 * sign, plus threshold pieces whose per-case counts go into areaCounts. transform projects every
 * strip and piece and refreshes the face-order flags. paint then draws series and pieces in the
 * order those flags choose, so later draws cover earlier ones. search and getItemShapes test
 * 10-unit boxes around the projected data points and treat a box as hidden when faces of series
 * earlier in index order fully cover it, so init and transform must both run before painting or
 * hit testing.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Graph3DAreaA extends Chart3DObject {
	ChartDataSet dataSet;
	Chart3DPaper paper;
	int[] faceTypes;
	/**
	 * Per series and per piece, set for pieces that begin at a negative value and for the negative
	 * half of a split segment; paint and bottomCover use it to choose whether the top strip or the
	 * baseline strip is drawn first.
	 */
	boolean frontFirst[][];
	/**
	 * Top-surface pieces per series: categoryCount - 1 segments plus one extra piece for every
	 * sign change, so a piece index runs ahead of the category index after each split.
	 */
	protected Chart3DStrip[][] strip;
	/**
	 * Baseline pieces, index for index with strip, running along startY under each top piece.
	 */
	protected Chart3DStrip[][] bottom;
	/**
	 * Indexed [series][piece][threshold][side]; only index 2 collects several pieces, and
	 * areaCounts says how many of each case it holds.
	 */
	protected Chart3DStrip[][][][] areas;//[0]:out side before strip; [1]:out side behind strip; [2]:inner
	protected ChartFillPattern[] pattern;
	protected ChartCompass compass;
    int categoryCount;
	int seriesCount;
	boolean contour;
	private ChartPenStyle contourPen;
	GeneralPath drawArea;
	protected boolean outerAscending;
	protected boolean innerAscending;
	/**
	 * [0] is the category width along x, [1] the scale applied to a value to get its height, [2]
	 * the depth slot given to each series along z.
	 */
	float[] unitSize;
	/**
	 * Holds the last box tested by search; getItemShapes uses its own local box instead.
	 */
	Rectangle drawSelectedOutLine = new Rectangle();
	/**
	 * Raw values per series and category, with null values read as 0.
	 */
	float[][] values;
	
	/**
	 * Replaced in init by 0, 1 or 2 depending on which threshold lines are enabled.
	 */
	int thresholdCount = 2;
	float[] thresholdValues;
	/**
	 * Per series, piece and threshold, counts of inner threshold pieces by case: [0] threshold
	 * beyond the baseline and the piece ends on the greater side, [1] threshold between the end
	 * heights and above the baseline, [2] threshold below the baseline and the piece ends, [3]
	 * threshold between the end heights and not above the baseline. paint draws them at indices
	 * ordered [3], [1], [0], [2].
	 */
	int[][][][] areaCounts;
	Color[] thresholdColors;
	float fillTransparency;
	
	/**
	 * Only records the data and paper; geometry is built later by init. pattern is indexed by
	 * series for strips and faces.
	 */
	Graph3DAreaA(ChartDataSet dataSet, Chart3DPaper paper) {
		super(dataSet, paper);
		this.dataSet = dataSet;
		this.faceTypes = paper.getIntType();
		this.paper = paper;
        categoryCount = dataSet.getCategorySize();
        seriesCount = dataSet.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        fillTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	@Override
	public void locate() {
	}

	@Override
	void transform(ChartMatrix matrix) {
		// With fewer than two categories init builds no geometry, so there is nothing to project.
		if(categoryCount < 2) {
			return;
		}
		// Needs init to have run; every piece, its baseline twin and all three threshold sides of
		// each threshold are projected together so their projected vertices stay consistent.
		for(int i = 0; i < seriesCount; i++) {
            if (strip[i] != null) {
                for (int j = 0; j < strip[i].length; j++) {
                    strip[i][j].transform(matrix);
                    bottom[i][j].transform(matrix);
                    for(int k = 0; k < thresholdCount; k++) {
                        for(int l = 0; l < 3; l++) {
                        	areas[i][j][k][l].transform(matrix);
                        }
                    }
                }
            }
        }
		// The face-order flags come from the paper's shown-face mask and are refreshed after every
		// projection, so paint follows the current view.
		updateFaceOrder();
	}

	@Override
	public void init() {
		drawArea = new GeneralPath();
		contour = paper.getProperties().getGraphProperties().isContour();
        contourPen = properties.getGraphProperties().getContourPen();
		// A single category has no segment; transform, paint, search and getItemShapes all return
		// early on the same test.
		if(this.categoryCount < 2) {
			return;
		}
		setCompass(paper.getCompass());
        strip = new Chart3DStrip[seriesCount][];
        bottom = new Chart3DStrip[seriesCount][];
        areas = new Chart3DStrip[seriesCount][][][];
        areaCounts = new int[seriesCount][][][];
        unitSize = paper.getUnit();
        // Strip depth is 20 but never more than one depth slot; with a slot of 15 the strip is 15
        // deep.
        float stripWidth=20;
        if (stripWidth>unitSize[2]) stripWidth=unitSize[2];
        float paperX=0;
        float paperY=paper.availableOriginY(paper.getOriginY());
        float paperWidth=unitSize[0];
        float paperLength=0;
        // Centres the strip in its slot: with a slot of 60 and a strip of 20, the strip spans z 20
        // to 40.
        float paperThickness=( (unitSize[2]) /2-stripWidth/2);
        float paperGap=(unitSize[2]);
        values = new float[seriesCount][categoryCount];
        frontFirst = new boolean[seriesCount][];
        
        // Each sign change between neighbouring values adds one piece to that series; values 3,
        // -2, 4 give 2 crossings and 4 pieces.
        int[] crossCount = new int[seriesCount]; //to be number of cross point
        //calculate the number of cross point
        for(int i=0; i<seriesCount; i++) {
        	for(int j=0; j<categoryCount-1; j++) {
        		Number num1 = ((Chart1DDataSet)dataSet).getValue(i,j); 
        		Number num2 = ((Chart1DDataSet)dataSet).getValue(i,j+1);
        		float a, b;
        		a = num1 == null ? 0 : num1.floatValue();
        		b = num2 == null ? 0 : num2.floatValue();
        		// Zero is not a sign change, so 3, 0, -2 gives no crossing and no split.
        		if( (a > 0 && b < 0) || (a < 0 && b > 0)) {
        			crossCount[i]++;
        		}
        		values[i][j] = a;
        		// The loop stops one short of the last category, so the final value is stored
        		// while handling the last pair.
        		if(j == categoryCount - 2) {
        			values[i][j+1] = b;
        		}
        	}
        }
        
        // Both enabled lines give two thresholds; otherwise whichever single line is enabled gives
        // one, and none gives zero-length arrays so every threshold loop below is skipped.
        if((paper.getProperties().getGraphProperties().isShowThresholdLine()) && (paper.getProperties().getGraphProperties().isShowThresholdLine2())){
        	thresholdCount = 2;
        	thresholdValues = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholdValues[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
        	thresholdValues[1] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
        	thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        	thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }else
        if(paper.getProperties().getGraphProperties().isShowThresholdLine()) {
        	thresholdCount = 1;
        	thresholdValues = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholdValues[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
        	thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        }else if(paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
        	thresholdCount = 1;
        	thresholdValues = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholdValues[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
        	thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else {
        	thresholdCount = 0;
        	thresholdValues = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        }    
        
        //rank the threshold values from small to big
        for(int i=0; i<thresholdCount; i++){
            float temp;
            Color tempColor;
        	for(int j=i; j<thresholdCount; j++){
        		if(thresholdValues[i]>thresholdValues[j]){
        			temp = thresholdValues[j];
        			thresholdValues[j]=thresholdValues[i];
        			thresholdValues[i]=temp;
        			
        			tempColor = thresholdColors[j];
        			thresholdColors[j]=thresholdColors[i];
        			thresholdColors[i]=tempColor;	
        		}
        	}
        }
        
        
        float[] thresholdY = new float[thresholdCount];
        for(int i=0; i<thresholdCount; i++) {
        	// Puts each threshold in the same height space as y1 and y2. A nonzero height below 2,
        	// negatives included, is raised by 3: 1.5 becomes 4.5 and -4 becomes -1.
        	thresholdY[i] = paper.availableLength(thresholdValues[i] * unitSize[1]);
        	if(thresholdY[i] < 2 && thresholdY[i] != 0) {
        		thresholdY[i] = thresholdY[i] + 3;
        	}
        }
        
        
        for(int i=0; i < seriesCount; i++) {
        	int len = categoryCount - 1 + crossCount[i];		
            strip[i] = new Chart3DStrip[len]; 
            bottom[i] = new Chart3DStrip[len];
            // One slot more than the pieces, because the non-crossing step may mark the slot after
            // the last piece when the final value is negative.
            frontFirst[i] = new boolean[len + 1];
            areas[i] = new Chart3DStrip[len][thresholdCount][3];
            areaCounts[i] = new int[len][thresholdCount][4];
        }
        float startX = paperX;
        float startY = paperY ;
        float startZ = paperThickness;
        float x1=0, y1=0, z1=0;
        float x2=0, y2=0, z2=0;
        float p1x=0, p2x=0; //point of cross
        // x1 starts at 0 and advances one category width per segment, so x1 equals unitSize[0] *
        // j; it is reset for each series while startZ moves one depth slot back.
        for(int i=0; i < seriesCount; i++) {	
        	// Never changed, so every strip has the same z at both ends.
        	float preZ = startZ;
        	// Number of splits so far in this series; the segment for category j starts at piece j
        	// + excessIndex.
        	int excessIndex = 0;
        	for(int j=0; j < categoryCount - 1; j++) {
        		x2 = x1 + paperWidth;
        		float temp1 = values[i][j];
        		float temp2 = values[i][j + 1];
        		y1 = temp1 * unitSize[1];
        		y2 = temp2 * unitSize[1];
        		
        		y1 = paper.availableLength(y1);
        		y2 = paper.availableLength(y2);
        		
        		// The sign test uses the raw values, matching the crossing count used to size the
        		// arrays.
        		if( (values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) {
        			// Equal heights would divide by zero below, so the crossing is put at the
        			// segment end.
        			if(y2 == y1) {
        				p2x = x2;
        			} else {
        				// Where the line from (x1, y1) to (x2, y2) meets the baseline height
        				// startY. With x1 = 0, x2 = 100, y1 = 40, y2 = -20 and startY = 0: (0 + 0
        				// - 100 * 40) / -60 = 66.67.
        				p2x = (x1 * y2 + (x2 - x1) * startY - x2 * y1) / (y2 - y1);
        			}
        			
        			// The first half runs from the data point down to the crossing on the
        			// baseline, the second from the crossing up to the next data point.
        			strip[i][j + excessIndex] = new Chart3DStrip(pattern[i], contour, contourPen);
        			strip[i][j + excessIndex].setAreaSurfaceVertex(x1,y1,startZ, p2x,startY,startZ, stripWidth);
        			
        			strip[i][j + excessIndex + 1] = new Chart3DStrip(pattern[i], contour, contourPen);
        			strip[i][j + excessIndex + 1].setAreaSurfaceVertex(p2x,startY,startZ, x2,y2,startZ, stripWidth);
        			
        			// Each half gets its own baseline piece so the two halves can be ordered
        			// independently in paint.
        			bottom[i][j + excessIndex] = new Chart3DStrip(pattern[i], contour, contourPen);
        			bottom[i][j + excessIndex].setAreaSurfaceVertex(x1,startY,startZ, p2x,startY,preZ, stripWidth);
        			
        			bottom[i][j + excessIndex + 1] = new Chart3DStrip(pattern[i], contour, contourPen);
        			bottom[i][j + excessIndex + 1].setAreaSurfaceVertex(p2x,startY,startZ, x2,startY,preZ, stripWidth);
        			
        			// The half lying below zero is the one marked, so it draws its top strip and
        			// baseline in the other order.
        			if(values[i][j] > 0) {
        				frontFirst[i][j + excessIndex + 1] = true;
        			} else {
        				frontFirst[i][j + excessIndex] = true;
        			} 	
        			
        			//check the threshold location
        			for (int k = 0; k < 2; k++) {
        				for(int l = 0; l < thresholdCount; l++) {
        					areaCounts[i][j +excessIndex + k][l][0] = 0;
        					areaCounts[i][j +excessIndex + k][l][1] = 0;
        					areaCounts[i][j +excessIndex + k][l][2] = 0;
        					areaCounts[i][j +excessIndex + k][l][3] = 0;
        					// The threshold pieces share the first series pattern, with their fill
        					// replaced by the threshold colour and transparency.
        					areas[i][j +excessIndex + k][l][0] = new Chart3DStrip(pattern[0], contour, contourPen);
        					areas[i][j +excessIndex + k][l][1] = new Chart3DStrip(pattern[0], contour, contourPen);
        					areas[i][j +excessIndex + k][l][2] = new Chart3DStrip(pattern[0], contour, contourPen);

        					areas[i][j +excessIndex + k][l][0].setThresholdColor(thresholdColors[l], fillTransparency);
        					areas[i][j +excessIndex + k][l][1].setThresholdColor(thresholdColors[l], fillTransparency);
        					areas[i][j +excessIndex + k][l][2].setThresholdColor(thresholdColors[l], fillTransparency);		
        				}
        			}
        				
        			// Threshold strictly between the two end heights; which half it lands in
        			// depends on the side of the baseline it lies on.
        			for(int k = 0; k < thresholdCount; k++) {
                        if(thresholdY[k] < y1 && thresholdY[k] > y2) {
                            //The threshold locate between the start point and the cross point
                            if(thresholdY[k] > startY) {
                                // Starts where the first half's top edge meets the threshold and
                                // runs to the crossing. With x1 = 0, y1 = 40, p2x = 66.67, startY
                                // = 0 and threshold 20 the fraction is 0.5, so it starts at 33.3
                                // and is 33.3 long.
                                areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j+(thresholdY[k] - y1) / (startY -y1) * (p2x - x1)
                                                                                ,thresholdY[k],
                                                                                i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2 ,0, stripWidth,
                                                                                p2x - x1 - (thresholdY[k] - y1) / (startY -y1) * (p2x - x1));
                                areaCounts[i][j + excessIndex][k][1]++;
                            }else{
                                //The threshold locate between the cross point and the end point
                                areas[i][j + excessIndex + 1][k][2].setLineVertex1(p2x,
                                                                                    thresholdY[k],
                                                                                    i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0,stripWidth, 
                                                                                    x2 - p2x - (thresholdY[k] - y2) / (startY -y2) * (x2 - p2x));									
                                areaCounts[i][j + excessIndex + 1][k][3]++;
                            } 
                        } else if(thresholdY[k] > y1 && thresholdY[k] < y2) {
                        	 if(thresholdY[k] > startY) {
                        		//The threshold locate between the cross point and the end point
                                areas[i][j + excessIndex + 1][k][2].setLineVertex1(p2x, thresholdY[k],
                                                                                    i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2, 0, stripWidth, 
                                                                                    x2 - p2x - (thresholdY[k] - y2) / (startY -y2) * (x2 - p2x));
                                areaCounts[i][j + excessIndex + 1][k][1]++;
                        	 }else{
                         		//The threshold locate between the start point and the cross point
                                 areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j + (thresholdY[k] - y1) / (startY -y1) * (p2x - x1),
                                		                                         thresholdY[k],
                                		                                         i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2, 0, stripWidth,
                                		                                         p2x - x1 - (thresholdY[k] - y1) / (startY -y1) * (p2x - x1));
                                 areaCounts[i][j + excessIndex][k][3]++;
                             } 

                        } 
        			}
        			
                    //when the threshold's value is bigger than all of the three points' values
                    //draw it with #
                    for(int k = 0; k < thresholdCount; k++) {
                        if(thresholdY[k] > startY) {
                        	if(thresholdY[k] > y1){
                        		// #
                                areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j ,thresholdY[k],
                                                                            i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0,
                                                                            stripWidth , p2x - x1);  
                                areaCounts[i][j + excessIndex][k][0]++;                           		
                        	} 
                    		if(thresholdY[k] > y2) {
                    			// #
                                areas[i][j + excessIndex + 1][k][2].setLineVertex1(p2x,thresholdY[k],
                                                                                    i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0,
                                                                                    stripWidth, x2 - p2x);
                                areaCounts[i][j + excessIndex + 1][k][0]++;  
                    		}
                        }else if(thresholdY[k] < startY) {
                        	if(thresholdY[k] < y1){
                        		// -#
                                areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j , thresholdY[k],
                                                                            i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0,
                                                                            stripWidth , p2x - x1);
                                areaCounts[i][j + excessIndex][k][2]++;				
                        	} 
                    		if(thresholdY[k] < y2) {
                    			// -#
                                areas[i][j + excessIndex + 1][k][2].setLineVertex1(p2x, thresholdY[k],
                                                                                    i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2, 0,
                                                                                    stripWidth, x2 - p2x);
                                areaCounts[i][j + excessIndex + 1][k][2]++;
                    		}
                        }
                    }
        			// Later categories of this series shift one piece further along to make room
        			// for the extra half.
        			excessIndex++;
        		} else {
        			// No sign change: one top strip from point to point and one baseline strip
        			// under it.
        			strip[i][j + excessIndex] = new Chart3DStrip(pattern[i], contour, contourPen);
        			strip[i][j + excessIndex].setAreaSurfaceVertex(x1,y1,startZ, x2,y2,preZ, stripWidth);
        			
        			bottom[i][j + excessIndex] = new Chart3DStrip(pattern[i], contour, contourPen);
        			bottom[i][j + excessIndex].setAreaSurfaceVertex(x1,startY,startZ, x2,startY,preZ, stripWidth);
        		
        			// Marks this piece if it starts negative, and the next piece if it will start
        			// negative.
        			if(values[i][j] < 0) {
        				frontFirst[i][j + excessIndex] = true;
        			}
        			if(values[i][j + 1] < 0) {
        				frontFirst[i][j + excessIndex + 1] = true;
        			}
        			
        			//check the threshold location
        			for(int k = 0; k < thresholdCount; k++){
        				areaCounts[i][j +excessIndex][k][0] = 0;
        				areaCounts[i][j +excessIndex][k][1] = 0;
        				areaCounts[i][j +excessIndex][k][2] = 0;
        				areaCounts[i][j +excessIndex][k][3] = 0;
        				areas[i][j +excessIndex][k][0] = new Chart3DStrip(pattern[0], contour, contourPen);
        				areas[i][j +excessIndex][k][1] = new Chart3DStrip(pattern[0], contour, contourPen);
        				areas[i][j +excessIndex][k][2] = new Chart3DStrip(pattern[0], contour, contourPen);

        				areas[i][j +excessIndex][k][0].setThresholdColor(thresholdColors[k], fillTransparency);
    					areas[i][j +excessIndex][k][1].setThresholdColor(thresholdColors[k], fillTransparency);
    					areas[i][j +excessIndex][k][2].setThresholdColor(thresholdColors[k], fillTransparency);
        			}
        				
        			//There are no cross points, the threshold is between the two plane points
        			for(int k = 0; k < thresholdCount; k++) {
                        if(thresholdY[k] < y1 && thresholdY[k] > y2) {
                        	 if(thresholdY[k] > startY){
                                 areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j + ((thresholdY[k] - y1) / (y2 - y1)) * (unitSize[0]),
                                                                  thresholdY[k],
                                                                  i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0, 
                                                                  stripWidth, 
                                                                  unitSize[0] - (thresholdY[k] - y1) / (y2 - y1) * (unitSize[0]));
                                 areaCounts[i][j + excessIndex][k][1]++;
                        	 }else{
                                 areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j, 
                                                                  thresholdY[k],
                                                                  i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0,
                                                                  stripWidth,
                                                                  (thresholdY[k] - y1) / (y2 - y1) * (unitSize[0] ));
                                 areaCounts[i][j + excessIndex][k][3]++;
                             } 
                        } else if(thresholdY[k] > y1 && thresholdY[k] < y2) {
                        	if(thresholdY[k] > startY){
                        		areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j, 
                        				                         thresholdY[k],
                        				                         i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0, 
                        				                         stripWidth, 
                        				(thresholdY[k] - y1) / (y2 - y1) * (unitSize[0] ));
                                areaCounts[i][j + excessIndex][k][1]++;
                        	}else{
                                areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j + ((thresholdY[k] - y1) / (y2 - y1)) * (unitSize[0]),
                                                                 thresholdY[k], 
                                                                 i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0, 
                                                                 stripWidth, 
                                                                 unitSize[0] - (thresholdY[k] - y1) / (y2 - y1) * (unitSize[0]));
                                areaCounts[i][j + excessIndex][k][3]++;
                        	} 
                        }
                    }
                    //when the threshold's value is bigger than two of the points' values or smaller than the two of the points' values
                    for(int k = 0; k < thresholdCount; k++) {
                        if(thresholdY[k] > y1) {
                            if(thresholdY[k] > y2) {
                            	if(thresholdY[k] > startY){
                            		//#
                                    areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j,
                                                                     thresholdY[k], 
                                                                     i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2,0, 
                                                                     stripWidth,
                                                                     unitSize[0]);
                                    areaCounts[i][j + excessIndex][k][0]++;
                            	}	
                            }
                        } else if(thresholdY[k] < y1) {
                            if(thresholdY[k] < y2) {
                            	if(thresholdY[k] < startY){
                            		//-#
                                    areas[i][j + excessIndex][k][2].setLineVertex1(unitSize[0] * j, thresholdY[k],
                                                                     i * unitSize[2] + unitSize[2] / 2 - stripWidth / 2, 0, 
                                                                     stripWidth,
                                                                     unitSize[0]);
                                    areaCounts[i][j + excessIndex][k][2]++;
                            	}	
                            }
                        }
                    }
                }
                x1 = x2;	
        		
        		// Outer side bands are keyed by category j and span the full width. With a slot of
        		// 60 and a strip of 20, [0] covers z 60i to 60i + 20 and [1] covers 60i + 40 to
        		// 60i + 60, the gaps before and behind the strip.
        		for(int k = 0; k < thresholdCount; k++) {
	        	    areas[i][j][k][0].setLineVertex1(unitSize[0] * j, thresholdY[k], unitSize[2] * i, 0,
	        											unitSize[2] / 2 - stripWidth / 2, 
	        											unitSize[0] );
	        		areas[i][j][k][1].setLineVertex1(unitSize[0] * j, thresholdY[k], 
	        											unitSize[2] * i + unitSize[2] / 2 + stripWidth / 2, 0,
	        											unitSize[2] / 2 - stripWidth / 2,
	        											unitSize[0] );  
        		}
        	}
        	
        	x1 = startX;
        	startZ += paperGap;
		}
	}
	
	@Override
	public void paint(Graphics2D g) {
        if(categoryCount < 2) {
        	return;
        }	
		 for(int i = 0; i < seriesCount; i++) {
			 // outerAscending picks whether series are drawn from index 0 up or from the last
			 // series down.
			 int k = i;
			 if(!outerAscending) {
				 k = seriesCount - i - 1;
			 }
			 
			 for(int j = 0; j < categoryCount - 1; j++) {
				 int m = j;
                 if(!innerAscending) {
                	 m = categoryCount - 1 - j - 1;
                 }
				 // The side band drawn first is the one opposite the band drawn after the faces,
				 // so the near band ends up over the strips.
				 for(int l = 0; l < thresholdCount; l++) {
		             if(!outerAscending) {
		             	areas[k][m][l][1].drawArea(g, 0);
		             } else {
		             	areas[k][m][l][0].drawArea(g, 0);
		             }
				 }
	    	 }
			 
			 // innerAscending picks the direction pieces are walked within a series.
			 for(int j = 0; j < strip[k].length; j++) {
				 int m = j;
            	 if(!innerAscending) {
            		 m = strip[k].length - j - 1;
            	 }
            	 
            	 // Bit 3 of the shown-face mask picks which group of inner threshold pieces goes
            	 // under the surfaces and which goes over them.
            	 if((paper.getShownFace() >> 3 & 1) == 1) {
                	 if(frontFirst[k][m]){
                		 for(int l = 0; l < thresholdCount; l++) {
	                		 // Case [2] pieces sit after cases [3], [1] and [0] in the index
	                		 // range, so their offset adds all three counts.
	                		 for(int q = 0; q < areaCounts[k][m][l][2]; q++) {
	                			 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][0] + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
	                		 }
	                         for(int q = 0; q < areaCounts[k][m][l][3]; q++) {
	                             areas[k][m][l][2].drawArea(g, q);
	                         }
                		 }
                		 
 				         // Marked pieces draw the top strip before the baseline strip; unmarked
 				         // pieces reverse this.
 				         strip[k][m].drawAreaSurface(g, contour);
				         bottom[k][m].drawAreaSurface(g, contour);
                		 
				         for(int l = 0; l < thresholdCount; l++) {
			        		 for(int q = 0; q < areaCounts[k][m][l][1]; q++) {
			        			 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][3]);
      		                }
                			
			                for(int q = 0; q < areaCounts[k][m][l][0]; q++) {
			                    areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
		                    }
                		 }				         
                	 } else { 
 				         for(int l = 0; l < thresholdCount; l++) {
 				        	 for(int q = 0; q < areaCounts[k][m][l][2]; q++) {
		                		 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][0] + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
		                	 }
		                	 
		                     for(int q = 0; q < areaCounts[k][m][l][3]; q++) {
		                         areas[k][m][l][2].drawArea(g, q);
		                     }
				         }
				         bottom[k][m].drawAreaSurface(g, contour);
 				         strip[k][m].drawAreaSurface(g, contour);
                		 
				         for(int l = 0; l < thresholdCount; l++) {
			        		 for(int q = 0; q < areaCounts[k][m][l][1]; q++) {
			        			 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][3]);
                			 }
                			 
			                 for(int q = 0; q < areaCounts[k][m][l][0]; q++) {
			                     areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
		                	 }
                		 }   
                	 } 
            	 } else if(frontFirst[k][m]) {
            		 for(int l = 0; l < thresholdCount; l++) {
		             	 for(int q = 0; q < areaCounts[k][m][l][0]; q++) {
		             		 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
		                 }
		                 for(int q = 0; q < areaCounts[k][m][l][1]; q++) {
		                     areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][3]);
		                 }
            		 }
            		 
            		 bottom[k][m].drawAreaSurface(g, contour);
            		 strip[k][m].drawAreaSurface(g, contour);
                		 
            		 for(int l = 0; l < thresholdCount; l++) {
	             		 for(int q = 0; q < areaCounts[k][m][l][3]; q++) {
	                        areas[k][m][l][2].drawArea(g, q);
	                     }
	                     for(int q = 0; q < areaCounts[k][m][l][2]; q++) {
	                         areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][1] + areaCounts[k][m][l][0] + areaCounts[k][m][l][3]);
	                     }
            		 }
                } else {
                	 for(int l = 0; l < thresholdCount; l++) {
 		        	 	 for(int q = 0; q < areaCounts[k][m][l][0]; q++) {
			        		 areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][1] + areaCounts[k][m][l][3]);
			                 }
			                 for(int q = 0; q < areaCounts[k][m][l][1]; q++) {
			                     areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][3]);
			                 }
                	 }
                 				         
 			         strip[k][m].drawAreaSurface(g, contour);
			         bottom[k][m].drawAreaSurface(g, contour);
			         
			         for(int l = 0; l < thresholdCount; l++) {
   		        		 for(int q = 0; q < areaCounts[k][m][l][3]; q++) {
   		        			 areas[k][m][l][2].drawArea(g, q);
                         }
                         for(int q = 0; q < areaCounts[k][m][l][2]; q++) {
                             areas[k][m][l][2].drawArea(g, q + areaCounts[k][m][l][3] + areaCounts[k][m][l][0] + areaCounts[k][m][l][1]);
                         }
			         }
                }
			 }     	 
            // The end cap and side wall go over every piece of this series before the near-side
            // bands.
            paintInnerFace(g, k);
            paintOuterFace(g, k);
            
            for(int j = 0; j < categoryCount-1; j++) {
            	int m=j;
                if(!innerAscending) {
                	m=categoryCount-1-j-1;
                }
                for(int l = 0; l < thresholdCount; l++) {
	            	if(!outerAscending) {
                         areas[k][m][l][0].drawArea(g, 0);
                    } else {
 
                         areas[k][m][l][1].drawArea(g, 0);
                    } 
                }
            }
		 }
		 // Runs after all series so the selection outline is never covered.
		 areaSurface(g);
	}

	@Override
	public Shape getShapeBySeries(int s) {
		return null;
	}

	@Override
	public Shape getShapeByItem(int s, int i) {
		return strip[s][i].toHtml();
	}

	@Override
	public String[] search(int x, int y) {
		drilldown = null;
		String[] mouseover = null;
		if(categoryCount < 2) {
        	selectedSeriesIndex = -1;
        	return null;
        }	
		Area a1 = new Area();
		for(int i = 0; i < seriesCount; i++) {
			int add = 0;
			for(int j = 0; j < categoryCount; j++) {
				// The last category has no piece starting at it, so its box centres on the end
				// vertex of the final piece.
				if(j == categoryCount - 1) {
					drawSelectedOutLine = new Rectangle((int)strip[i][j + add - 1].tVertex[1][0] - 5, (int)strip[i][j + add - 1].tVertex[1][1] - 5, 10, 10);
				} else {
					drawSelectedOutLine = new Rectangle((int)strip[i][j + add].tVertex[0][0] - 5, (int)strip[i][j + add].tVertex[0][1] - 5, 10, 10);
					// A sign change inserts an extra piece, so add keeps the piece index aligned.
					// With a crossing between categories 1 and 2, category 2 uses piece 3.
					if( (values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) {
						add++;
					}
				}
				
				if(drawSelectedOutLine.contains(x, y)) {
					// A box fully inside earlier series' faces counts as hidden, and the search
					// stops with no selection rather than trying later series.
					if(a1.contains(drawSelectedOutLine)) {
						selectedSeriesIndex = -1;
						return null;
				    }	
					
					// The hint shows category and series labels when that property is set,
					// otherwise only the formatted value.
					if(paper.getProperties().isShowCategoryAndSeries()) {
						mouseover = new String[3];
						ChartHintLabel l = new ChartHintLabel(this, dataSet, paper, 3);
						mouseover = l.hintLabelShowCategoryAndSeries(i, j);
					 } else {
						mouseover = new String[1];
						mouseover[0] = dataSet.getFormatedHintValue(((Chart1DDataSet)dataSet).getValue(i,j));
					}
                                                 
                    // Records the hit for areaSurface's outline and the drilldown pair [series,
                    // category].
                    selectedSeriesIndex = i;
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    return mouseover;
				}	
			}
			addFaceCovers(a1, i);
		}

		// No box contained the point, so any previous selection is cleared.
		selectedSeriesIndex = -1;
		return null;
	}

	/**
	 * These three areas together make up everything this series paints, used to hide boxes of
	 * series tested later.
	 */
	protected void addFaceCovers(Area a1, int i) {
		a1.add(outerFaceCover(i));
		a1.add(innerFaceCover(i));
		a1.add(bottomCover(i));	
	}
	
	/**
	 * Draws the end cap: at the first piece when innerAscending is false, otherwise at the last
	 * piece, joining the baseline and top strip vertices at that end.
	 */
	protected void paintInnerFace(Graphics2D g, int series) {
        int last = strip[series].length - 1;
        drawArea.reset();
        if(!innerAscending) {
        	drawArea.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        	drawArea.lineTo(strip[series][0].tVertex[0][0], strip[series][0].tVertex[0][1]);
        	drawArea.lineTo(strip[series][0].tVertex[3][0], strip[series][0].tVertex[3][1]);
        	drawArea.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        	drawArea.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        } else {
        	drawArea.moveTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);
        	drawArea.lineTo(strip[series][last].tVertex[1][0], strip[series][last].tVertex[1][1]);
			drawArea.lineTo(strip[series][last].tVertex[2][0], strip[series][last].tVertex[2][1]);
			drawArea.lineTo(bottom[series][last].tVertex[2][0], bottom[series][last].tVertex[2][1]);
			drawArea.lineTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);
        }
        // A series with no pattern gets only the contour, if enabled.
        if(pattern[series] != null) {
           pattern[series].fill(g, drawArea);
        }

        if(contour) {
			contourPen.draw(g, drawArea);
		}
    }

    /**
     * Draws the side wall as a polygon along one edge of every top piece, down to the baseline at
     * the far end and back along the baseline.
     */
    protected void paintOuterFace(Graphics2D g, int series) {
    	int last=strip[series].length-1;
        drawArea.reset();
        if(!outerAscending) {
        	drawArea.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        	for(int i = 0; i <= last; i++) {
        		drawArea.lineTo(strip[series][i].tVertex[0][0], strip[series][i].tVertex[0][1]);
        	}
        	drawArea.lineTo(strip[series][last].tVertex[1][0], strip[series][last].tVertex[1][1]);
    		drawArea.lineTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);
    		drawArea.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        } else {
        	drawArea.moveTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        	for(int i = 0; i <= last; i++) {
        		drawArea.lineTo(strip[series][i].tVertex[3][0], strip[series][i].tVertex[3][1]);
        	}
        	drawArea.lineTo(strip[series][last].tVertex[2][0], strip[series][last].tVertex[2][1]);
    		drawArea.lineTo(bottom[series][last].tVertex[2][0], bottom[series][last].tVertex[2][1]);
    		drawArea.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        }
        if(pattern[series] != null) {
           pattern[series].fill(g, drawArea);
        }

        if(contour) {
			contourPen.draw(g, drawArea);
		}
    }

    private void updateFaceOrder() {
        updateInnerAscending();
        updateOuterAscending();
    }

    private void updateOuterAscending() {
        // Bit 5 of the shown-face mask selects the ascending series order.
        if((paper.getShownFace() >> 5 & 1) == 1) {
            outerAscending = true;
        } else {
            outerAscending = false;
        }
    }

    private void updateInnerAscending() {
        // Bit 0 of the shown-face mask selects the descending piece order.
        if((paper.getShownFace() & 1) == 1) {
            innerAscending = false;
        } else {
            innerAscending = true;
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

	/**
	 * Same outline as paintInnerFace, returned as an area for hit testing instead of being
	 * painted.
	 */
	protected Area innerFaceCover(int series) {
		int last=strip[series].length-1;
        drawArea.reset();
        if(!innerAscending) {
        	drawArea.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        	drawArea.lineTo(strip[series][0].tVertex[0][0], strip[series][0].tVertex[0][1]);
        	drawArea.lineTo(strip[series][0].tVertex[3][0], strip[series][0].tVertex[3][1]);
        	drawArea.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        	drawArea.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        } else {
        	drawArea.moveTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);
        	drawArea.lineTo(strip[series][last].tVertex[1][0], strip[series][last].tVertex[1][1]);
			drawArea.lineTo(strip[series][last].tVertex[2][0], strip[series][last].tVertex[2][1]);
			drawArea.lineTo(bottom[series][last].tVertex[2][0], bottom[series][last].tVertex[2][1]);
			drawArea.lineTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);	
        } 
        // The Area is built from drawArea's current outline, so drawArea can be reset and reused
        // by the next cover.
        return new Area(drawArea);
	}

	/**
	 * Same outline as paintOuterFace, returned as an area for hit testing.
	 */
	protected Area outerFaceCover(int series) {
		int last = strip[series].length - 1;
		drawArea.reset();
        if(!outerAscending) {
        	drawArea.moveTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        	for(int i = 0; i <= last; i++) {
        		drawArea.lineTo(strip[series][i].tVertex[0][0], strip[series][i].tVertex[0][1]);
        	}
        	drawArea.lineTo(strip[series][last].tVertex[1][0], strip[series][last].tVertex[1][1]);
    		drawArea.lineTo(bottom[series][last].tVertex[1][0], bottom[series][last].tVertex[1][1]);
    		drawArea.lineTo(bottom[series][0].tVertex[0][0], bottom[series][0].tVertex[0][1]);
        } else {
        	drawArea.moveTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        	for(int i = 0; i <= last; i++) {
        		drawArea.lineTo(strip[series][i].tVertex[3][0], strip[series][i].tVertex[3][1]);
        	}
        	drawArea.lineTo(strip[series][last].tVertex[2][0], strip[series][last].tVertex[2][1]);
    		drawArea.lineTo(bottom[series][last].tVertex[2][0], bottom[series][last].tVertex[2][1]);
    		drawArea.lineTo(bottom[series][0].tVertex[3][0], bottom[series][0].tVertex[3][1]);
        } 
        return new Area(drawArea);
	}

	
	/**
	 * Union of every top and baseline piece surface of the series; the branches mirror paint's
	 * order, though the union is the same either way.
	 */
	protected Area bottomCover(int series) {
		Area area = new Area();
        for(int i = 0; i < strip[series].length; i++) {
            int k = i;
            if(!innerAscending) {
                k = strip[series].length - i - 1;
            }
            if((paper.getShownFace() >> 3 & 1) == 1) {
            	if(frontFirst[series][k]) {
            		area.add(strip[series][k].areaSurface());
 				    area.add(bottom[series][k].areaSurface());
	            } else {
                	area.add(bottom[series][k].areaSurface());
	                area.add(strip[series][k].areaSurface());
	           }
            } else {
            	if(frontFirst[series][k]) {
                	area.add(bottom[series][k].areaSurface());
	                area.add(strip[series][k].areaSurface());
	            } else {
            		area.add(strip[series][k].areaSurface());
 				    area.add(bottom[series][k].areaSurface());
	            }
            }
        }
        return area;
	}

	@Override
	public Shape[][] getItemShapes(int s) {
		if(categoryCount < 2) {
        	return null;
        }	
		Area a1 = new Area();
		Shape[][] itemShapes = new Shape[seriesCount][categoryCount];
		for(int i = 0; i < seriesCount; i++) {
			int add = 0;
			for(int j = 0; j < categoryCount; j++) {
				Rectangle drawSelectedOutLine;
				if(j == categoryCount - 1) {
					drawSelectedOutLine = new Rectangle((int)strip[i][j + add - 1].tVertex[1][0] - 5, (int)strip[i][j + add - 1].tVertex[1][1] - 5, 10, 10);
				} else {
					drawSelectedOutLine = new Rectangle((int)strip[i][j + add].tVertex[0][0] - 5, (int)strip[i][j + add].tVertex[0][1] - 5, 10, 10);
					// Same piece alignment as in search: each sign change shifts later categories
					// one piece along.
					if( (values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) {
						add++;
					}
				}
				
				if(a1.contains(drawSelectedOutLine)) {
					itemShapes[i][j] = null;
				} else {
					// The square runs from the box's bottom-left corner round to its start, 10
					// units on each side.
					itemShapes[i][j]=new GeneralPath();
		    		int drawx = (int)drawSelectedOutLine.getX();
		    		int drawy = (int)drawSelectedOutLine.getY();
		    		int drawx2 = drawx + 10;
		    		int drawy2 = drawy + 10;
		    		((GeneralPath)itemShapes[i][j]).moveTo(drawx, drawy2);
		    		((GeneralPath)itemShapes[i][j]).lineTo(drawx2, drawy2);
		    		((GeneralPath)itemShapes[i][j]).lineTo(drawx2, drawy);
		    		((GeneralPath)itemShapes[i][j]).lineTo(drawx, drawy);
		    		((GeneralPath)itemShapes[i][j]).lineTo(drawx, drawy2);	
				}	
			}
			// Covers are added after the whole series so a series never hides its own points.
			addFaceCovers(a1, i);
		}    
		return itemShapes;
	}

	public boolean contains(int x, int y) {
		return false;
	}

	@Override
	public int searchSeries(int x, int y) {
		return 0;
	}
	
	private void areaSurface(Graphics2D g2d) {
        if(categoryCount < 2) {
        	return;
        }	
		for(int i = 0; i < seriesCount; i++) {
            if(strip[i] != null) {
                for(int j = 0; j < strip[i].length; j++) {
                    // Only the series chosen by search gets an outline, and only while status is
                    // 1.
                    if(selectedSeriesIndex == i && status == 1) {
                        strip[i][j].drawSelectedOutLine(g2d);
                    }
                }
            }
        }
	}
}
