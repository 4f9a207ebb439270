/*
 * Builds and draws a 3D percentage area chart. init turns each series' values into shares of their
 * category's absolute sum, scaled to the value-axis unit. It then builds one top strip and one
 * floor strip for each pair of adjacent categories, plus up to two horizontal threshold planes.
 * transform passes every strip through the view matrix and reads the paper's shown-face bits into
 * the two ascending flags, which paint and the face and cover builders use to pick which end caps
 * and sides to trace. Because search and getItemShapes hit-test against the transformed tVertex
 * corners, init and transform must run before them.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Graph3DAreaP extends Chart3DObject {
	ChartDataSet dataSet;
	
	Chart3DPaper paper;
	
	/**
	 * Taken from the paper in the constructor.
	 */
	int intType[];

	/**
	 * Rows are indexed by series and read by bottomCover; init creates only the outer array.
	 */
	boolean[][] reversed;

	/**
	 * Top surface segments, indexed [series][segment]; segment j spans categories j and j+1, so
	 * each row holds categoryCount - 1 strips.
	 */
	protected Chart3DStrip[][] strip;

	/**
	 * Floor segments at the paper's origin height, one under each strip of the same index.
	 */
	protected Chart3DStrip[][] bottom;

	/**
	 * Indexed [threshold][side]; side 0 and side 1 are the two copies of a threshold plane, and
	 * paint draws one before the series and the other after.
	 */
	protected Chart3DStrip[][] areas; // threshold planes

	/**
	 * Indexed by series in init and the face painters; a null entry skips the fill but still draws
	 * the contour.
	 */
	protected ChartFillPattern[] pattern;

	protected ChartCompass compass;

	int categoryCount;

	int seriesCount;
	
	boolean showContour;
	
	private ChartPenStyle contourPen;
	
	/**
	 * Scratch path shared by the face painters and the cover builders, reset at the start of each
	 * use.
	 */
	GeneralPath facePath;
	
	/**
	 * Set from bit 5 of the paper's shown-face mask in updateOuterAscending; picks which side
	 * profile and which threshold plane are drawn first.
	 */
	protected boolean outerAscending;
	
	/**
	 * True when bit 0 of the shown-face mask is clear; picks the end cap that is traced and the
	 * order in which segments are painted.
	 */
	protected boolean innerAscending;
	
	float[] unit;
	
	Rectangle bounds = new Rectangle();
	
	/**
	 * Absolute series values per [series][category], with null entries stored as 0.
	 */
	float values[][];
	
	/**
	 * Replaced in init by the number of enabled threshold lines (0, 1 or 2).
	 */
	int thresholdCount = 2;
	
	float thresholdValues[];
	
	Color[] thresholdColors;
	
	float fillTransparency;

	Graph3DAreaP(ChartDataSet dataSet, Chart3DPaper paper) {
		super(dataSet, paper);

		this.dataSet = dataSet;
		intType = paper.getIntType();
		this.paper = paper;
		categoryCount = dataSet.getCategorySize();
		seriesCount = dataSet.getSeriesSize();
		// All series take their fill pattern from this array, and the threshold planes take entry
		// 0.
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		fillTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	@Override
	public void locate() {
	}

	@Override
    void transform(ChartMatrix matrix) {
       	// With fewer than two categories init builds no strips, so there is nothing to transform.
       	if (categoryCount < 2) { return ; }
		
		for (int i = 0; i < seriesCount; i++) {
			if (strip[i] == null) {
				continue;
			}
			for (int j = 0; j < strip[i].length; j++) {
				strip[i][j].transform(matrix);
				bottom[i][j].transform(matrix);
			}
		}
		for (int i = 0; i < thresholdCount; i++) {	
			for (int j = 0; j < areas[i].length; j++) {
				areas[i][j].transform(matrix);
			}
		}
	
       	// The visible faces change with the matrix, so the ascending flags are refreshed after
       	// every transform, before paint uses them.
       	updateFlags();
	}

	@Override
	public void init() {
		facePath = new GeneralPath();
		
		showContour = paper.getProperties().getGraphProperties().isContour();
	
		contourPen = properties.getGraphProperties().getContourPen();
		
		// The contour settings above are read before this early return, so they are set even for a
		// chart with no segments.
		if (categoryCount < 2) { return ; }
		
		setCompass(paper.getCompass());

		strip = new Chart3DStrip[seriesCount][categoryCount-1];
		bottom = new Chart3DStrip[seriesCount][categoryCount-1];
		
		areas = new Chart3DStrip[thresholdCount][2];

		unit = paper.getUnit();
		// Depth is half of the paper's depth length, and the strip thickness below is capped at 30
		// or at that half depth, whichever is smaller.
		unit[2] = paper.getLength()[2] / 2;
		float height = 30;   
		if (height > unit[2]) {
			height = unit[2];
		}
		float originY = paper.getOriginY();
		float x0 = 0;
		float x_ = unit[0];
		// Centres the strip band on the depth: with unit[2] = 50 and height 30, the band starts at
		// 35.
		float y_ = unit[2] - height / 2; 
		this.values = new float[seriesCount][categoryCount];
		this.reversed = new boolean[seriesCount][];
		float[] sum = new float[categoryCount];
		
		// Only enabled thresholds get a slot, so thresholdCount, thresholdValues and
		// thresholdColors always have the same length.
		if (paper.getProperties().getGraphProperties().isShowThresholdLine()
			&& paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			thresholdCount = 2;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
			thresholdValues[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();			
			thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
			thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();			
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();			
			thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
		} else {
			thresholdCount = 0;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
		}
		
		//order the thresholdValues (smallest to largest)
		for (int i = 0; i < thresholdCount; i++) {
			float tempVal = 0;
			for (int j = i; j < thresholdCount; j++) {
				if (thresholdValues[i] > thresholdValues[j]) {
					tempVal = thresholdValues[j];
					thresholdValues[j] = thresholdValues[i];
					thresholdValues[i] = tempVal;
					
					Color tempColor = thresholdColors[j];
					thresholdColors[j] = thresholdColors[i];
					thresholdColors[i] = tempColor;
				}
			}
		}
		
		float[] onTick = new float[thresholdCount];
		for (int i = 0; i < thresholdCount; i++) {
			// The threshold height uses the same availableLength scaling as the series values; a
			// nonzero result under 2 is raised by 3, so 1.5 becomes 4.5, while an exact 0 stays at
			// the floor.
			onTick[i]= paper.availableLength(thresholdValues[i]*unit[1]);
			if (onTick[i] <2.0f && onTick[i] != 0.0f) {
				onTick[i] = onTick[i]+3.0f;
			}
		}
		
		// get values and sum
		for (int i = 0; i < categoryCount; i++) {
			for (int j = 0; j < seriesCount; j++) {
				// Values are read as absolute magnitudes, so negative entries count like positive
				// ones, matching the absolute category sum used as the divisor.
				if (((Chart1DDataSet) dataSet).getValue(j, i) == null) {
					values[j][i] = 0;
				} else {
					float value = ((Chart1DDataSet) dataSet).getValue(j,
							i).floatValue();
					values[j][i] = Math.abs(value);
				}
			}
			sum[i] = (float) ((Chart1DDataSet) dataSet)
					.getAbsoluteValueSumOfCategory(i);
		}
		
		float x = x0;
		float y = y_;
		float waiTop = 0;
		float waiSub = 0;
		float waiBottom = 0;

		float hei[][] = new float[categoryCount - 1][2];
		
		for (int i = 0; i < categoryCount - 1; i++) {
			hei[i][0] = 0.0f;
			hei[i][1] = 0.0f;
		}
		
		for (int i = 0; i < seriesCount; i++) {
			// Every series uses the same depth position y_, and x restarts at x0 for each series,
			// so all series share one band and overlap rather than stacking.
			float y_tmp = y_;
			for (int j = 0; j < categoryCount - 1; j++) {
				
				float waiTop_ = 0.0f;
				// Each point's height is its share of the category total times the value unit:
				// with unit[1] = 200, value 30 and sum 120 the height is 50. A zero sum gives
				// height 0 instead of dividing by zero.
				if (sum[j] != 0) {
					waiTop_ = unit[1] * values[i][j] / sum[j];	
				}

				float waiSub_ = 0.0f;
				if (sum[j + 1] != 0) {
					waiSub_ = unit[1] * values[i][j + 1] / sum[j + 1];						
				}

				waiTop = paper.availableLength(waiTop_);
				waiSub = paper.availableLength(waiSub_);

				x_ = x + unit[0];
				// The origin is passed through availableOriginY again for each segment, and the
				// floor strip below sits at that height at both ends.
				originY = paper.availableOriginY(originY);
				strip[i][j] = new Chart3DStrip(
						pattern[i], showContour, contourPen);
				// The top strip runs from (x, waiTop) to (x_, waiSub) across the depth band, so
				// neighbouring strips share their edge height.
				strip[i][j].setAreaSurfaceVertex(x, waiTop, y, x_, waiSub, y_tmp,
						height);
				bottom[i][j] = new Chart3DStrip(pattern[i], showContour, contourPen);

				bottom[i][j].setAreaSurfaceVertex(x, originY, y, x_, originY, y_tmp,
						height);

				x = x_;
				hei[j][0] = waiTop_;
				hei[j][1] = waiSub_;
			}
			x = x0;
		} 

		//for threshold (horizontal plane)
		
		for (int i = 0; i < thresholdCount; i++) {
			areas[i][0] = new Chart3DStrip(
					pattern[0], showContour, contourPen);
			// The plane lies at height onTick[i] and runs along the full category width, unit[0] *
			// (categoryCount - 1).
			areas[i][0]
					.setLineVertex1(0, onTick[i], 0, 
							0, unit[2] - height/2,
							unit[0] * (categoryCount - 1));

			areas[i][1] = new Chart3DStrip(
					pattern[0], showContour, contourPen);
			// The second copy starts at the far depth edge unit[2] + height/2, giving the plane a
			// front and a back piece around the series band.
			areas[i][1].setLineVertex1(
					0, onTick[i], unit[2] + height/2,
					0, unit[2] - height/2, unit[0] * (categoryCount - 1));
					
			// Both pieces take the threshold's colour at the configured fill transparency.
			areas[i][0].setThresholdColor(thresholdColors[i], fillTransparency);
			areas[i][1].setThresholdColor(thresholdColors[i], fillTransparency);
		}
	}

	@Override
	public void paint(Graphics2D g) {
		if (categoryCount < 2) { return ; }
		
		//for threshold
		for (int i = 0; i < thresholdCount; i++) {	
			// The piece drawn here is the one the later loop does not draw, so it ends up behind
			// the series faces.
			if (!outerAscending) {
				areas[i][1].drawArea(g, 0);
			}
			else {
				areas[i][0].drawArea(g, 0);
			}
		}
		
		//bottom
		int last = seriesCount - 1; 
		
		for (int j = 0; j < categoryCount-1; j++) {
			
			// Segments are painted from the side away from the viewer: when innerAscending is
			// false the index runs from the last segment down to the first.
			int k = j;
			if (!innerAscending) {
				k = categoryCount-j-1 - 1;
			}
			// Bit 3 of the shown-face mask decides the draw order of the floor of series 0 and the
			// top of the last series, because whichever is drawn later covers the other.
			if ((paper.getShownFace() >> 3 & 1) == 1) {					
				bottom[0][k].drawAreaSurface(g, showContour);
				strip[last][k].drawAreaSurface(g, showContour);
			}
			else {
				strip[last][k].drawAreaSurface(g, showContour);
				bottom[0][k].drawAreaSurface(g, showContour);
			}
						
		}				

		//inner and outer face
		for (int i = seriesCount - 1; i >= 0; i--) {			
				paintInnerFace(g, i); 
				paintOuterFace(g, i);				
		}
		
		// The other piece of each threshold plane is drawn after the series, so it appears in
		// front of them.
		for (int i = 0; i < thresholdCount; i++) {	
			if (!outerAscending) {
				areas[i][0].drawArea(g, 0); 
			}
			else {
				areas[i][1].drawArea(g, 0);			
			}			
		}
		
        // Selection outlines are drawn last so nothing covers them.
        drawSelectedOutlines(g);
	}

	@Override
	public Shape getShapeBySeries(int seriesIndex) {
		return null;
	}
	
	@Override
	public Shape getShapeByItem(int seriesIndex, int itemIndex) {
		// Throws if init has not built strips, as when there are fewer than two categories.
		return strip[seriesIndex][itemIndex].toHtml();
	}

	@Override
	public String[] search(int x, int y) {
		// Cleared first so a miss leaves no drilldown from an earlier hit.
		drilldown = null;
		if (categoryCount < 2) { selectedSeriesIndex = -1; return null; }
		String sv[] = null;
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j <= categoryCount - 2; j++) {

				// Each segment's start point stands for category j, and only the final segment
				// also checks its end point, so every category is reachable once.
				if (inSide(i, j, x, y)) {

					selectedSeriesIndex = i;
					
					if (paper.getProperties().isShowCategoryAndSeries()) {						
						sv = new String[3];
						// The three-slot array only supplies the label count and is replaced by
						// the label's result.
						sv = new ChartHintLabel(this, dataSet, paper, sv.length)
						.hintLabelShowCategoryAndSeries(i, j);
					}
					else {
					sv = new String[1];
					sv[0] = dataSet.getFormatedHintValue(((Chart1DDataSet)dataSet).getValue(
                            selectedSeriesIndex, j));
					}
					selectedSeriesIndex = i;
					// The drilldown records the series and category indexes of the hit.
					drilldown = new int[]{i, j};
					return sv;
				}
				
				// end point of the last category
				if (j == categoryCount-2) {
					float x1, 
					y1,
					x2,
					y2;
					// The end point uses vertices 1 and 2 of the final segment; the y range works
					// out to y1 - 5 through y1 + 10, the same band that inSide uses.
					x1 = strip[i][j].tVertex[1][0];
					x2 = strip[i][j].tVertex[2][0];
					y1 = strip[i][j].tVertex[1][1];
					y2 = strip[i][j].tVertex[1][1] + 5;

					if ((x >= x1 - 5) && (x <= x2 + 5) && (y <= Math.max(y1 + 5, y2 + 5)) && (y
							>= Math.min(y1 - 5, y2 - 5))) {

						if (paper.getProperties().isShowCategoryAndSeries()) {							
							sv = new String[3];
							sv = new ChartHintLabel(this, dataSet, paper, sv.length)
							.hintLabelShowCategoryAndSeries(i, j+1);
						}
						else {
						sv = new String[1];
						sv[0] = dataSet.getFormatedHintValue(((Chart1DDataSet)dataSet).getValue(
	                            i, j+1));
						}
						selectedSeriesIndex = i;
						drilldown = new int[]{i, j+1};
						return sv;
					}					
				}				
			}
		}
		
		// No point within tolerance, so the selection is cleared.
		selectedSeriesIndex = -1;
		return null;
	}
	
	/**
	 * Tests a tolerance box around the start point of segment j: x from vertex 0 minus 5 to vertex
	 * 3 plus 5, and y from y1 - 5 to y1 + 10, because y2 + per is y1 + 10. With y1 = 100 a y of 95
	 * to 110 hits.
	 */
	public boolean inSide(int i, int j, int x, int y) {
		float x1, 
		y1,
		x2,
		y2;
		float per = 5;
		x1 = strip[i][j].tVertex[0][0];
		x2 = strip[i][j].tVertex[3][0];
		y1 = strip[i][j].tVertex[0][1];
		y2 = strip[i][j].tVertex[0][1] + per;

		if ((x >= x1 - per) && (x <= x2 + per) && (y <= Math.max(y2 + per, y1 - per))
		&& (y >= Math.min(y2 + per, y1 - per))
		) {
			return true;
		}
		
		return false;
	}

	protected void paintInnerFace(Graphics2D g, int seriesIndex) {
		int bottomStripLen = strip[seriesIndex].length - 1;
		
		facePath.reset();
		// The end cap is a quad from floor to top: the first segment's vertices 0 and 3 when
		// innerAscending is false, otherwise the last segment's vertices 1 and 2.
		if (!innerAscending) { 
			//front
			facePath.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);
			facePath.lineTo(strip[seriesIndex][0].tVertex[0][0],
					strip[seriesIndex][0].tVertex[0][1]);
			facePath.lineTo(strip[seriesIndex][0].tVertex[3][0],
					strip[seriesIndex][0].tVertex[3][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]); 
		}
		else {
			//inner scale
			facePath.moveTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[1][0],
					strip[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[2][0],
					strip[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[2][0],
					bottom[seriesIndex][bottomStripLen].tVertex[2][1]);	
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);	

		}
		
		if (pattern[seriesIndex] != null) {
			pattern[seriesIndex].fill(g, facePath);
		}
		if (showContour) {
			contourPen.draw(g, facePath);
		}
		
		// The highlight is added only while the series is selected and status is 1.
		if (seriesIndex == selectedSeriesIndex && status == 1) {
			ChartGraphicsUtil.drawSelectedShape(g, facePath);
		}
	}
	
	protected void paintOuterFace(Graphics2D g, int seriesIndex) {
		int bottomStripLen = strip[seriesIndex].length - 1;
		
		facePath.reset();
		// The side profile starts at the floor's start corner, follows the top start point of
		// every segment, and adds the last segment's end point. It then drops to the floor end and
		// closes, using the vertex 0 and 1 side or, when ascending, the vertex 3 and 2 side.
		if (!outerAscending) { 
			facePath.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);
			//len
			for (int i = 0; i <= bottomStripLen; i++) {
				facePath.lineTo(strip[seriesIndex][i].tVertex[0][0],
					strip[seriesIndex][i].tVertex[0][1]);
			}
			//scale
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[1][0],
					strip[seriesIndex][bottomStripLen].tVertex[1][1]);
			//back
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);			
		}
		else {
			facePath.moveTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
			for (int i = 0; i <= bottomStripLen; i++) {
				facePath.lineTo(strip[seriesIndex][i].tVertex[3][0],
					strip[seriesIndex][i].tVertex[3][1]);
			}
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[2][0],
					strip[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[2][0],
					bottom[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
					
		}
		
		if (pattern[seriesIndex] != null) {
			pattern[seriesIndex].fill(g, facePath);
		}
		if (showContour) {
			contourPen.draw(g, facePath);
		}
		
		//draw selectedOutLine 
		if (seriesIndex == selectedSeriesIndex && status == 1) {
			ChartGraphicsUtil.drawSelectedShape(g, facePath);
		}
	}

	private void updateFlags() {		
		updateInnerAscending();
        updateOuterAscending();
	}
	
	private void updateOuterAscending() {
        // Bit 5 of the shown-face mask selects the outer side; the other bits used here are 0 and
        // 3.
        if ((paper.getShownFace() >> 5 & 1) == 1) {
            outerAscending = true;
        } else {
            outerAscending = false;
        }
    }

	private void updateInnerAscending() {
        // The sense is inverted: bit 0 set means the inner faces are not ascending.
        if ((paper.getShownFace() & 1) == 1) {
            innerAscending = false;
        } else {
            innerAscending = true;
        }
    }

	public void setCompass(ChartCompass c) {
		this.compass = c;
	}

	/**
	 * Always reports no hit; point tests in this class go through search and inSide.
	 */
	public boolean contains(int x, int y) {
		return false;
	}

	@Override
	public int searchSeries(int x, int y) {
		return 0;
	}
	
	/**
	 * Traces the same end cap as paintInnerFace but returns it as an Area instead of drawing it,
	 * using the shared facePath.
	 */
	protected Area innerFaceCover(int seriesIndex) {
		int bottomStripLen = strip[seriesIndex].length - 1;
		facePath.reset();
		if (!innerAscending) { 
			//front
			
			facePath.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);
			facePath.lineTo(strip[seriesIndex][0].tVertex[0][0],
					strip[seriesIndex][0].tVertex[0][1]);
			facePath.lineTo(strip[seriesIndex][0].tVertex[3][0],
					strip[seriesIndex][0].tVertex[3][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]); 
		}
		else {
			//inner scale
						
			facePath.moveTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[1][0],
					strip[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[2][0],
					strip[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[2][0],
					bottom[seriesIndex][bottomStripLen].tVertex[2][1]);	
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);	
		}
		return new Area(facePath);
	}
	
	/**
	 * Traces the same side profile as paintOuterFace and returns it as an Area.
	 */
	protected Area outerFaceCover(int seriesIndex) {
		int bottomStripLen = strip[seriesIndex].length - 1;
		
		facePath.reset();
		if (!outerAscending) { 
			facePath.moveTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);
			//len
			
			for (int i = 0; i <= bottomStripLen; i++) {
				facePath.lineTo(strip[seriesIndex][i].tVertex[0][0],
					strip[seriesIndex][i].tVertex[0][1]);
			}
			//scale
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[1][0],
					strip[seriesIndex][bottomStripLen].tVertex[1][1]);
			//back
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[1][0],
					bottom[seriesIndex][bottomStripLen].tVertex[1][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[0][0],
					bottom[seriesIndex][0].tVertex[0][1]);			
		}
		else {			
			
			facePath.moveTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
			for (int i = 0; i <= bottomStripLen; i++) {
				facePath.lineTo(strip[seriesIndex][i].tVertex[3][0],
					strip[seriesIndex][i].tVertex[3][1]);
			}
			facePath.lineTo(strip[seriesIndex][bottomStripLen].tVertex[2][0],
					strip[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][bottomStripLen].tVertex[2][0],
					bottom[seriesIndex][bottomStripLen].tVertex[2][1]);
			facePath.lineTo(bottom[seriesIndex][0].tVertex[3][0],
					bottom[seriesIndex][0].tVertex[3][1]);
					
		}
		return new Area(facePath);
	}
	
	/**
	 * Calculates the bottom cover of a series.
	 */
	protected Area bottomCover(int seriesIndex) {
		Area bottomArea = new Area();
		for (int j = 0; j < strip[seriesIndex].length; j++) {
			//Order
			int k = j;
			if (!innerAscending) {
				k = strip[seriesIndex].length - j - 1;
			}
			//front
			if ((paper.getShownFace() >> 3 & 1) == 1) {
				// When bit 3 is set the top strip is added first only where the segment is
				// reversed; when it is clear the order flips. This matches the floor and top
				// ordering in paint, but the union of the two surfaces is the same in either
				// order.
				if (reversed[seriesIndex][k]) {
					bottomArea.add(strip[seriesIndex][k].areaSurface());					
					bottomArea.add(bottom[seriesIndex][k].areaSurface());					
				} else {
					bottomArea.add(bottom[seriesIndex][k].areaSurface());
					bottomArea.add(strip[seriesIndex][k].areaSurface());					
				}
			} else {// back
				if (reversed[seriesIndex][k]) {
					bottomArea.add(bottom[seriesIndex][k].areaSurface());
					bottomArea.add(strip[seriesIndex][k].areaSurface());					
				} else {
					bottomArea.add(strip[seriesIndex][k].areaSurface());
					bottomArea.add(bottom[seriesIndex][k].areaSurface());					
				}
			}
		}
		return bottomArea;
	}

	@Override
	public Shape[][] getItemShapes(int seriesIndex) {
		// Shapes are built for every series; seriesIndex is not used to narrow the result.
		if (categoryCount < 2) { return null; }
		Shape[][] item = new Shape[seriesCount][categoryCount];
        int[] n = new int[2];
        float add = 5f; 
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				float xMin, yMin, xMax, yMax;
				// The last category has no segment of its own, so its box comes from the end
				// vertices 1 and 2 of the previous segment.
				if (j == categoryCount - 1) {
					xMin = Math.min(strip[i][j - 1].tVertex[1][0],
							strip[i][j - 1].tVertex[2][0]);
					xMax = Math.max(strip[i][j - 1].tVertex[2][0],
							strip[i][j - 1].tVertex[1][0]);
					yMin = Math.min(strip[i][j - 1].tVertex[1][1],
							strip[i][j - 1].tVertex[1][1]);
					yMax = Math.max(strip[i][j - 1].tVertex[1][1],
							strip[i][j - 1].tVertex[1][1]);
				} else {
					xMin = Math.min(strip[i][j].tVertex[0][0],
							strip[i][j].tVertex[3][0]);
					xMax = Math.max(strip[i][j].tVertex[3][0],
							strip[i][j].tVertex[0][0]);
					yMin = Math.min(strip[i][j].tVertex[0][1],
							strip[i][j].tVertex[0][1]);
					yMax = Math.max(strip[i][j].tVertex[0][1],
							strip[i][j].tVertex[0][1]);
				}
				// Each item is a rectangle padded by 5 on all sides; for xMin 40, xMax 46 and y
				// 100 it spans x 35 to 51 and y 95 to 105.
				item[i][j] = new GeneralPath();
				((GeneralPath) item[i][j]).moveTo(xMin - add, yMax + add);
				((GeneralPath) item[i][j]).lineTo(xMax + add, yMax + add);
				((GeneralPath) item[i][j]).lineTo(xMax + add, yMin - add);
				((GeneralPath) item[i][j]).lineTo(xMin - add, yMin - add);
				((GeneralPath) item[i][j]).lineTo(xMin - add, yMax + add);
			}
		}
		return item;
	}
	
	private void drawSelectedOutlines(Graphics2D graph2d) {
        if (categoryCount < 2) {
            return;
        }
        for (int series = 0; series < seriesCount; series++) {
            if (strip[series] == null) {
                continue;
            }
            for (int category = 0; category < strip[series].length; category++) {
                // Outlines are drawn only for the selected series and only while status is 1.
                if ((selectedSeriesIndex == series) && (status == 1)) {
                    strip[series][category].drawSelectedOutLine(graph2d);
                }
                
            }

        }
    }

}
