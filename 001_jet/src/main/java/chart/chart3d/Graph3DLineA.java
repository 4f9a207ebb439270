/*
 * Builds and draws a 3D line chart: each series becomes a row of strips, one per pair of
 * neighbouring points, and threshold lines split a strip where the line crosses them. init reads
 * the dataset and paper settings, sorts the thresholds and fills the strip grid in model space.
 * transform passes every strip through the view matrix, then reads the paper's shown-face bits to
 * set drawing order and fill mode. paint draws the strips back to front using those flags, and
 * search and getItemShapes read the transformed vertices, so transform must run after init and
 * before them.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph3DLineA extends Chart3DObject {

	ChartDataSet chartData;

	Chart3DPaper paper;

	int[] intType;

	/**
	 * Indexed [series][segment]: strip[c][d] joins point d to point d+1 of series c. Each row is
	 * sized pointCount, but init fills only the first pointCount-1 columns, so the last column
	 * stays null.
	 */
	protected Chart3DStrip[][] strip;

	protected ChartFillPattern[] pattern;

	private ChartCompass compass;

	int pointCount;

	int seriesCount;

	/**
	 * Face index returned by the compass for the strip being painted; paint overwrites it for
	 * every strip.
	 */
	int face;

	/**
	 * Per-axis scale from the paper: [0] is the x step between categories, [1] the y length per
	 * value unit, and [2] the depth given to each series.
	 */
	float[] unit = new float[3];

	/**
	 * init resets this to 0, 1 or 2, depending on which threshold lines the graph properties
	 * enable.
	 */
	int thresholdCount = 2;

	float[] thresholdValues;

	Color[] thresholdColors;

	/**
	 * flipped[c][d] is true when point d was drawn higher than point d+1. The segment's vertices
	 * were then stored starting from point d+1, so search and getItemShapes must read the vertex
	 * groups in swapped order.
	 */
	boolean[][] flipped;

	boolean contour;

	private ChartPenStyle contourPen;

	float thresholdAlpha = 0.6f;

	protected boolean hasLogY1;

	/**
	 * Set by transform from the paper's shown faces; paint walks series from the last to the first
	 * unless this is true.
	 */
	private boolean reversed;

	/**
	 * Set by transform; paint walks the segments of a series from the last to the first unless
	 * this is true.
	 */
	private boolean reverseInner;

	/**
	 * Set by transform; chooses between the strip's draw1 and draw2 in paint.
	 */
	private boolean useFillPattern;

	/**
	 * Only caches the dataset size and settings; the strips are built later by init.
	 */
	public Graph3DLineA(ChartDataSet chartData, Chart3DPaper paper) {
		super(chartData, paper);
		this.chartData = chartData;
		this.intType = paper.getIntType();
		this.paper = paper;
		this.pointCount = chartData.getCategorySize();
		this.seriesCount = chartData.getSeriesSize();
		// init indexes this by series number, so it must hold at least seriesCount patterns.
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		thresholdAlpha = paper.getProperties().getGraphProperties()
				.getThresholdFillTransparency();
	}

	/**
	 * Builds every strip from the current data and properties and replaces any earlier strips.
	 * With fewer than two points there is no segment to draw, so strip stays null.
	 */
	@Override
	public void init() {
		if (pointCount < 2)
			return;
		setCompass(paper.getCompass());
		contour = paper.getProperties().getGraphProperties().isContour();
		contourPen = properties.getGraphProperties().getContourPen();
		strip = new Chart3DStrip[seriesCount][pointCount];
		unit = paper.getUnit();
		// Negative line thickness is clamped to 0.
		float rod = Math.max(paper.getProperties().getGraphProperties()
				.getLineThickness(), 0);
		// The rod gets a fifth of the series depth and is centred in its depth slot. For example,
		// unit[2] = 20 gives rodWidth 4 and z = 10 - 2 = 8.
		float rodWidth = unit[2] / 5;
		if (rodWidth > unit[2]) {
			rodWidth = unit[2];
		}
		float rodHeight = 0;
		float x = 0;
		float z = unit[2] / 2 - rodWidth / 2;
		float dx = unit[0];
		float dz = unit[2];

		// Missing values are read as 0, so a null point is drawn at value 0 instead of breaking
		// the line.
		float[][] value = new float[seriesCount][pointCount];
		flipped = new boolean[seriesCount][pointCount - 1];

		for (int c = 0; c < seriesCount; c++) {
			for (int d = 0; d < pointCount; d++) {
				Number n = ((Chart1DDataSet) dataset).getValue(c, d);
				if (n == null)
					value[c][d] = 0;
				else
					value[c][d] = n.floatValue();
			}
		}

		float originY = paper.getOriginY();

		float ax = x, az = z;
		// Picks which threshold values and colours apply: both lines, only the first, only the
		// second, or none. The arrays always have exactly thresholdCount entries.
		if (paper.getProperties().getGraphProperties().isShowThresholdLine()
				&& paper.getProperties().getGraphProperties()
						.isShowThresholdLine2()) {
			thresholdCount = 2;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties()
					.getGraphProperties().getThresholdValue();
			thresholdValues[1] = (float) paper.getProperties()
					.getGraphProperties().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
			thresholdColors[1] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		} else if (paper.getProperties().getGraphProperties()
				.isShowThresholdLine()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties()
					.getGraphProperties().getThresholdValue();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
		} else if (paper.getProperties().getGraphProperties()
				.isShowThresholdLine2()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties()
					.getGraphProperties().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		} else {
			thresholdCount = 0;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
		}
		// sort thresholds ascending, keeping each colour with its value
		for (int c = 0; c < thresholdCount; c++) {
			float temp = 0;
			for (int d = c; d < thresholdCount; d++) {
				if (thresholdValues[c] > thresholdValues[d]) {
					temp = thresholdValues[d];
					thresholdValues[d] = thresholdValues[c];
					thresholdValues[c] = temp;
					Color a = thresholdColors[d];
					thresholdColors[d] = thresholdColors[c];
					thresholdColors[c] = a;
				}
			}
		}

		float thresholdY[] = new float[thresholdCount];
		for (int c = 0; c < thresholdCount; c++) {
			// Converts each threshold value to a y length on the paper. Results below 2 other than
			// exactly 0 are raised by 3; for example, 1.5 becomes 4.5.
			thresholdY[c] = paper.availableLength(thresholdValues[c] * unit[1]);
			if (thresholdY[c] < 2 && thresholdY[c] != 0)
				thresholdY[c] = thresholdY[c] + 3;
		}

		// ax walks along x one category step per segment, and az moves one series depth per row;
		// both restart for each series.
		for (int c = 0; c < seriesCount; c++) {
			float aaz = az;
			for (int d = 0; d < pointCount - 1; d++) {

				strip[c][d] = new Chart3DStrip(pattern[c], contour, contourPen);
				// Screen y of the segment's start and end points: each value is scaled by unit[1]
				// and offset by the paper's origin.
				float tempY = paper.availableValue(value[c][d]) * unit[1]
						+ originY;
				float tempDy = paper.availableValue(value[c][d + 1]) * unit[1]
						+ originY;
				float tempDx = ax + dx;
				// Counts passed to the strip: [0] the number of thresholds, [1] how many
				// thresholds the segment crosses, [2] how many lie at or below both ends.
				int tempCounts[] = { thresholdCount, 0, 0 };
				flipped[c][d] = false;
				// Swaps the endpoints so vertices always run from the lower y to the higher y, and
				// records the swap in flipped.
				if (tempY > tempDy) {
					float swap = 0;
					swap = ax;
					ax = tempDx;
					tempDx = swap;
					swap = tempY;
					tempY = tempDy;
					tempDy = swap;
					flipped[c][d] = true;
				}
				// Adds the start vertex, then one vertex per threshold crossed, then the end
				// vertex. search reads these as groups of four, so the end group begins at 4 +
				// crossings * 4.
				strip[c][d].setLineVertex1(ax, tempY, az, rod, rodWidth, 0);
				for (int a = 0; a < thresholdCount; a++) {
					// A threshold strictly between the two end heights is crossed, and its x is
					// interpolated. For example, with tempY 10, tempDy 30, threshold 20, ax 0 and
					// tempDx 40, x = 0 + (10 / 20) * 40 = 20.
					if ((thresholdY[a] < tempY && thresholdY[a] > tempDy)
							|| (thresholdY[a] > tempY && thresholdY[a] < tempDy)) {
						strip[c][d]
								.setLineVertex1(
										ax
												+ ((thresholdY[a] - tempY) / (tempDy - tempY))
												* (tempDx - ax), thresholdY[a],
										aaz, rod, rodWidth, 0);
						tempCounts[1]++;
					} else if (thresholdY[a] <= tempY && thresholdY[a] <= tempDy) {
						tempCounts[2]++;
					}
				}
				strip[c][d].setLineVertex1(tempDx, tempDy, aaz, rod, rodWidth,
						0);
				// Restores ax to the left end after the earlier swap, so the threshold planes and
				// the next segment start from the correct x.
				if (flipped[c][d] == true) {
					float swap = 0;
					swap = ax;
					ax = tempDx;
					tempDx = swap;
				}
				// Adds one vertex per threshold at the segment's left x, spanning the full series
				// depth. unit[2] and unit[0] are passed in place of the rod sizes.
				for (int a = 0; a < thresholdCount; a++) {
					strip[c][d].setLineVertex1(ax, thresholdY[a], az - unit[2]
							/ 2, 0, unit[2], unit[0]);
				}

				strip[c][d].setK(tempCounts);
				strip[c][d]
						.setThresholdColor(thresholdColors, thresholdAlpha);
				// The next segment starts where this one ended.
				ax = tempDx;
			}
			ax = x;
			az = az + dz;
		}

	}

	/**
	 * Paints strips in reverse series and segment order unless transform set the flags otherwise,
	 * so the far strips are drawn before the near ones.
	 */
	@Override
	public void paint(Graphics2D g) {
		if (pointCount < 2)
			return;
		for (int c = 0; c < seriesCount; c++) {
			int a = c;
			if (reversed == false) {
				a = seriesCount - c - 1;
			}
			for (int d = 0; d < pointCount - 1; d++) {
				int b = d;
				if (reverseInner == false) {
					// With reverseInner false, b runs from pointCount-2 down to 0, which covers
					// every filled column.
					b = pointCount - d - 1 - 1;
				}
				if (strip[a][b] != null) {
					face = compass.shownFace(strip[a][b].tVertex, 0);
					// Only strips of the series last hit by search are marked selected, and only
					// while status is 1.
					if (status == 1
							&& a == selectedSeriesIndex)
						strip[a][b].setSelectedStatus(true);
					else
						strip[a][b].setSelectedStatus(false);
					if (useFillPattern == true) {
						strip[a][b].draw1(g, face, contour);
					} else {
						strip[a][b].draw2(g, face, contour);
					}
				}
			}
		}
	}

	/**
	 * Applies the model matrix to every strip's vertices, then re-reads the shown faces. paint and
	 * search use the transformed vertices and the updated flags.
	 */
	@Override
	public void transform(ChartMatrix modelTransf) {
		if (pointCount < 2)
			return;
		for (int c = 0; c < seriesCount; c++) {
			for (int d = 0; d < pointCount - 1; d++){
				if (strip[c][d] != null){
					strip[c][d].transform(modelTransf);
				}
			}
		}
		updateFlags();
	}

	// drawing order and fill mode follow the paper's currently shown faces
	private void updateFlags() {
		// Inner order is re-read only when there is more than one segment, and series order only
		// when there is more than one series. Otherwise the earlier flag values are kept.
		if (pointCount - 1 != 1) {
			updateReverseInner();
		}
		if (seriesCount != 1) {
			updateReversed();
		}
		updateFillFlag();
	}

	/**
	 * Bit 5 of the shown-face mask sets series order. For example, a mask of 41 (binary 101001)
	 * sets reversed to true.
	 */
	private void updateReversed() {
		if ((paper.getShownFace() >> 5 & 1) == 1) {
			reversed = true;
		} else {
			reversed = false;
		}

	}

	/**
	 * Bit 0 of the shown-face mask decides inner order; when it is set, segments are painted from
	 * last to first.
	 */
	private void updateReverseInner() {
		if ((paper.getShownFace() & 1) == 1) {
			reverseInner = false;
		} else {
			reverseInner = true;
		}

	}
	
	/**
	 * Bit 3 of the shown-face mask selects draw1 over draw2; a mask of 41 has bit 3 set, so draw1
	 * is used.
	 */
	private void updateFillFlag() {
		if ((paper.getShownFace() >> 3 & 1) == 1) {
			useFillPattern = true;
		} else {
			useFillPattern = false;
		}

	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	@Override
	public int searchSeries(int x, int y) {
		return 0;
	}

	/**
	 * Hit-tests a screen point against each point's transformed vertex box, widened by ajust
	 * pixels on every side. On a hit it records the series and category in selectedSeriesIndex and
	 * drilldown, and returns the hint text. On a miss it returns null and clears the selection to
	 * -1.
	 */
	@Override
	public String[] search(int x, int y) {
		drilldown = null;
		if (pointCount < 1) {
			selectedSeriesIndex = -1;
			return null;
		}
		float ajust = 5;
		String[] relateValues = null;
		for (int c = 0; c < seriesCount; c++) {
			for (int a = 0; a < pointCount - 1; a++) {
				if (strip[c][a] != null) {
					try {
						float line2RightX;
						float line2RightY;
						float line2LeftX;
						float line2LeftY;
						// Only the last segment owns the final point (a+1), so its box is tested
						// first for that segment. If the segment was flipped, that point is the
						// first vertex group; otherwise it is the end group after the crossings.
						if (a == pointCount - 2) {

							if (flipped[c][a]) {
								// line2RightX and line2LeftX take the smallest and largest x of
								// the four vertices, and line2LeftY and line2RightY the smallest
								// and largest y.
								line2RightX = Math.min(
										Math.min(strip[c][a].tVertex[0][0],
												strip[c][a].tVertex[2][0]),
										Math.min(strip[c][a].tVertex[1][0],
												strip[c][a].tVertex[3][0]));
								line2LeftX = Math.max(
										Math.max(strip[c][a].tVertex[0][0],
												strip[c][a].tVertex[2][0]),
										Math.max(strip[c][a].tVertex[1][0],
												strip[c][a].tVertex[3][0]));
								line2LeftY = Math.min(
										Math.min(strip[c][a].tVertex[0][1],
												strip[c][a].tVertex[2][1]),
										Math.min(strip[c][a].tVertex[1][1],
												strip[c][a].tVertex[3][1]));
								line2RightY = Math.max(
										Math.max(strip[c][a].tVertex[0][1],
												strip[c][a].tVertex[2][1]),
										Math.max(strip[c][a].tVertex[1][1],
												strip[c][a].tVertex[3][1]));
							} else {

								line2RightX = Math
										.min(
												Math
														.min(
																strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0],
																strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0]),
												Math
														.min(
																strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
																strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
								line2LeftX = Math
										.max(
												Math
														.max(
																strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0],
																strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0]),
												Math
														.max(
																strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
																strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
								line2LeftY = Math
										.min(
												Math
														.min(
																strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1],
																strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1]),
												Math
														.min(
																strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
																strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));
								line2RightY = Math
										.max(
												Math
														.max(
																strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1],
																strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1]),
												Math
														.max(
																strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
																strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));
							}

							if (x >= line2RightX - ajust
									&& x <= line2LeftX + ajust
									&& y <= line2RightY + ajust
									&& y >= line2LeftY - ajust) {

								// Hint is either the category and series labels from
								// ChartHintLabel, or only the formatted value of that point.
								if (paper.getProperties()
										.isShowCategoryAndSeries()) {
									relateValues = new String[3];
									relateValues = (new ChartHintLabel(this,
											dataset, paper, 3))
											.hintLabelShowCategoryAndSeries(c,
													a + 1);
								} else {
									relateValues = new String[1];
									relateValues[0] = dataset
											.getFormatedHintValue(((Chart1DDataSet) dataset)
													.getValue(c, a + 1));
								}
								selectedSeriesIndex = c;
								drilldown = new int[2];
								drilldown[0] = c;
								drilldown[1] = a + 1;
								return relateValues;
							}
						}

						// Tests point a itself. For a flipped segment point a is the end vertex
						// group at 4 + crossings * 4; otherwise it is the first group, 0 to 3.
						if (flipped[c][a]) {
							line2RightX = Math
									.min(
											Math
													.min(
															strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0],
															strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0]),
											Math
													.min(
															strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
															strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
							line2LeftX = Math
									.max(
											Math
													.max(
															strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0],
															strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0]),
											Math
													.max(
															strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
															strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
							line2LeftY = Math
									.min(
											Math
													.min(
															strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1],
															strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1]),
											Math
													.min(
															strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
															strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));
							line2RightY = Math
									.max(
											Math
													.max(
															strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1],
															strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1]),
											Math
													.max(
															strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
															strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));

						} else {
							line2RightX = Math
									.min(
											Math
													.min(
															strip[c][a].tVertex[1][0],
															strip[c][a].tVertex[3][0]),
											Math
													.min(
															strip[c][a].tVertex[2][0],
															strip[c][a].tVertex[0][0]));
							line2LeftX = Math
									.max(
											Math
													.max(
															strip[c][a].tVertex[1][0],
															strip[c][a].tVertex[3][0]),
											Math
													.max(
															strip[c][a].tVertex[2][0],
															strip[c][a].tVertex[0][0]));
							line2LeftY = Math
									.min(
											Math
													.min(
															strip[c][a].tVertex[1][1],
															strip[c][a].tVertex[3][1]),
											Math
													.min(
															strip[c][a].tVertex[2][1],
															strip[c][a].tVertex[0][1]));
							line2RightY = Math
									.max(
											Math
													.max(
															strip[c][a].tVertex[1][1],
															strip[c][a].tVertex[3][1]),
											Math
													.max(
															strip[c][a].tVertex[2][1],
															strip[c][a].tVertex[0][1]));
						}
						if (x >= line2RightX - ajust
								&& x <= line2LeftX + ajust
								&& y <= line2RightY + ajust
								&& y >= line2LeftY - ajust) {

							if (paper.getProperties()
									.isShowCategoryAndSeries()) {
								relateValues = new String[3];
								relateValues = (new ChartHintLabel(this,
										dataset, paper, 3))
										.hintLabelShowCategoryAndSeries(c, a);
							} else {
								relateValues = new String[1];
								relateValues[0] = dataset
										.getFormatedHintValue(((Chart1DDataSet) dataset)
												.getValue(c, a));
							}
							selectedSeriesIndex = c;
							drilldown = new int[2];
							drilldown[0] = c;
							drilldown[1] = a;
							return relateValues;
						}
					} catch (Exception ex) {
						break;
					}
				}
			}
		}
		selectedSeriesIndex = -1;
		return null;
	}

	@Override
	public Shape getShapeByItem(int seriesIndex, int pointIndex) {
		// Gives the strip's own shape for one segment; seriesIndex and pointIndex must address a
		// strip built by init.
		return strip[seriesIndex][pointIndex].toHtml();
	}

	/**
	 * Returns one padded rectangle per data point in every series, using the same vertex groups
	 * search tests. A point whose strip is null keeps an empty path.
	 */
	@Override
	public Shape[][] getItemShapes(int seriesIndex) {
		if (pointCount < 2)
			return null;
		float ajust = 5;
		float line2RightX;
		float line2RightY;
		float line2LeftX;
		float line2LeftY;
		Shape[][] shapes = new Shape[seriesCount][pointCount];
		for (int c = 0; c < seriesCount; c++) {
			for (int a = 0; a < pointCount; a++) {
				shapes[c][a] = new GeneralPath();
				((GeneralPath) shapes[c][a]).reset();
				// Points 0 to pointCount-2 take their box from their own segment's start group.
				// The final point has no segment of its own and uses the far end of the previous
				// segment.
				if (a < pointCount - 1) {
					if (strip[c][a] == null)
						continue;
					if (flipped[c][a]) {
						line2RightX = Math
								.min(
										Math
												.min(
														strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0],
														strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0]),
										Math
												.min(
														strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
														strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
						line2LeftX = Math
								.max(
										Math
												.max(
														strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][0],
														strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][0]),
										Math
												.max(
														strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][0],
														strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][0]));
						line2LeftY = Math
								.min(
										Math
												.min(
														strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1],
														strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1]),
										Math
												.min(
														strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
														strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));
						line2RightY = Math
								.max(
										Math
												.max(
														strip[c][a].tVertex[4 + strip[c][a].counts[1] * 4][1],
														strip[c][a].tVertex[6 + strip[c][a].counts[1] * 4][1]),
										Math
												.max(
														strip[c][a].tVertex[5 + strip[c][a].counts[1] * 4][1],
														strip[c][a].tVertex[7 + strip[c][a].counts[1] * 4][1]));
					} else {
						line2RightX = Math
								.min(
										Math
												.min(
														strip[c][a].tVertex[1][0],
														strip[c][a].tVertex[3][0]),
										Math
												.min(
														strip[c][a].tVertex[2][0],
														strip[c][a].tVertex[0][0]));
						line2LeftX = Math
								.max(
										Math
												.max(
														strip[c][a].tVertex[1][0],
														strip[c][a].tVertex[3][0]),
										Math
												.max(
														strip[c][a].tVertex[2][0],
														strip[c][a].tVertex[0][0]));
						line2LeftY = Math
								.min(
										Math
												.min(
														strip[c][a].tVertex[1][1],
														strip[c][a].tVertex[3][1]),
										Math
												.min(
														strip[c][a].tVertex[2][1],
														strip[c][a].tVertex[0][1]));
						line2RightY = Math
								.max(
										Math
												.max(
														strip[c][a].tVertex[1][1],
														strip[c][a].tVertex[3][1]),
										Math
												.max(
														strip[c][a].tVertex[2][1],
														strip[c][a].tVertex[0][1]));
					}
				} else {
					if (strip[c][a - 1] == null)
						continue;
					// For the previous segment, a flipped strip stores point a in its first group,
					// 0 to 3; otherwise point a is the end group after the crossings.
					if (flipped[c][a - 1]) {
						line2RightX = Math
								.min(
										Math
												.min(
														strip[c][a - 1].tVertex[0][0],
														strip[c][a - 1].tVertex[2][0]),
										Math
												.min(
														strip[c][a - 1].tVertex[1][0],
														strip[c][a - 1].tVertex[3][0]));
						line2LeftX = Math
								.max(
										Math
												.max(
														strip[c][a - 1].tVertex[0][0],
														strip[c][a - 1].tVertex[2][0]),
										Math
												.max(
														strip[c][a - 1].tVertex[1][0],
														strip[c][a - 1].tVertex[3][0]));
						line2LeftY = Math
								.min(
										Math
												.min(
														strip[c][a - 1].tVertex[0][1],
														strip[c][a - 1].tVertex[2][1]),
										Math
												.min(
														strip[c][a - 1].tVertex[1][1],
														strip[c][a - 1].tVertex[3][1]));
						line2RightY = Math
								.max(
										Math
												.max(
														strip[c][a - 1].tVertex[0][1],
														strip[c][a - 1].tVertex[2][1]),
										Math
												.max(
														strip[c][a - 1].tVertex[1][1],
														strip[c][a - 1].tVertex[3][1]));
					} else {
						line2RightX = Math
								.min(
										Math
												.min(
														strip[c][a - 1].tVertex[6 + strip[c][a - 1].counts[1] * 4][0],
														strip[c][a - 1].tVertex[4 + strip[c][a - 1].counts[1] * 4][0]),
										Math
												.min(
														strip[c][a - 1].tVertex[5 + strip[c][a - 1].counts[1] * 4][0],
														strip[c][a - 1].tVertex[7 + strip[c][a - 1].counts[1] * 4][0]));
						line2LeftX = Math
								.max(
										Math
												.max(
														strip[c][a - 1].tVertex[6 + strip[c][a - 1].counts[1] * 4][0],
														strip[c][a - 1].tVertex[4 + strip[c][a - 1].counts[1] * 4][0]),
										Math
												.max(
														strip[c][a - 1].tVertex[5 + strip[c][a - 1].counts[1] * 4][0],
														strip[c][a - 1].tVertex[7 + strip[c][a - 1].counts[1] * 4][0]));
						line2LeftY = Math
								.min(
										Math
												.min(
														strip[c][a - 1].tVertex[6 + strip[c][a - 1].counts[1] * 4][1],
														strip[c][a - 1].tVertex[4 + strip[c][a - 1].counts[1] * 4][1]),
										Math
												.min(
														strip[c][a - 1].tVertex[5 + strip[c][a - 1].counts[1] * 4][1],
														strip[c][a - 1].tVertex[7 + strip[c][a - 1].counts[1] * 4][1]));
						line2RightY = Math
								.max(
										Math
												.max(
														strip[c][a - 1].tVertex[6 + strip[c][a - 1].counts[1] * 4][1],
														strip[c][a - 1].tVertex[4 + strip[c][a - 1].counts[1] * 4][1]),
										Math
												.max(
														strip[c][a - 1].tVertex[5 + strip[c][a - 1].counts[1] * 4][1],
														strip[c][a - 1].tVertex[7 + strip[c][a - 1].counts[1] * 4][1]));
					}

				}
				((GeneralPath) shapes[c][a]).moveTo(line2RightX - ajust,
						line2RightY + ajust);
				((GeneralPath) shapes[c][a]).lineTo(line2LeftX + ajust,
						line2RightY + ajust);
				((GeneralPath) shapes[c][a]).lineTo(line2LeftX + ajust,
						line2LeftY - ajust);
				((GeneralPath) shapes[c][a]).lineTo(line2RightX - ajust,
						line2LeftY - ajust);
				((GeneralPath) shapes[c][a]).lineTo(line2RightX - ajust,
						line2RightY + ajust);
			}

		}
		return shapes;
	}

	@Override
	public Shape getShapeBySeries(int seriesIndex) {
		return null;
	}

	public boolean contains(int x, int y) {
		return false;
	}

	@Override
	public void locate() {
	}

}
