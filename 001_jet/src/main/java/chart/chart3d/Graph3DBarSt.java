/*
 * Builds and draws a 3D stacked bar chart in which each series/category value becomes a ChartCube,
 * cut by up to two horizontal threshold planes. init() reads the dataset and graph properties and
 * lays out every cube's vertices in model space. transform() then projects the cubes and reads
 * three bits of the paper's shown-face mask into flags. paint() and search() both depend on those
 * flags and on the per-column depth order from orderCol(), so init must run before transform, and
 * transform before paint or search. search() visits bars in the reverse of paint's order for hit
 * testing.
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

/**
 * Cubes are indexed [series][category]; row counts series and col counts categories.
 */
public class Graph3DBarSt extends Chart3DObject{
	ChartDataSet chartDataSet;
	Chart3DPaper paper;
	protected int grpIdx[];
	protected int barIdx[][];
	protected boolean contour;
	private ChartPenStyle penStyle;
	private ChartCompass compass;
	ChartCube cubes[][];
	/**
	 * True where the value is below zero; such bars get their face bits swapped and the other draw
	 * routine.
	 */
	boolean negative[][];
	/**
	 * Scratch mask shared by paint, search and reorderFaceBits; it is only valid right after being
	 * set inside those loops.
	 */
	int faceBits;
	
	protected ChartMatrix tempM = new ChartMatrix();
	/**
	 * Set only by readFlags at the end of transform, so they hold false until the first transform.
	 */
	private boolean bit5Set, bit0Clear,bit3Set;

	int[] compassInts;
	protected ChartMatrix matrix;


	protected int col, row, numofTicks;
	protected ChartFillPattern pattern[];
	/**
	 * Per-axis scale taken from the paper: [0] is one category's width, [1] maps a data value to
	 * height, [2] is reset in init to half the depth.
	 */
	float[] unit;
	
	/**
	 * Replaced in init by the number of enabled threshold lines (0, 1 or 2).
	 */
	int thresholdCount = 2;
	float thresholdValues[];
	Color thresholdColors[];
	float fillTransparency = 0.6f;
	boolean nullValues[][];
	
	private boolean primType;

	/**
	 * Sizes the grid from the dataset and takes one fill pattern per series from the platform's
	 * pattern set 0.
	 */
	Graph3DBarSt(ChartDataSet chartDataSet, Chart3DPaper paper) {
		super(chartDataSet, paper);
		this.chartDataSet = chartDataSet;
		compassInts = paper.getIntType();
		this.paper = paper;
		col = chartDataSet.getCategorySize();
		row = chartDataSet.getSeriesSize();

		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		fillTransparency = paper.getProperties().getGraphProperties()
				.getThresholdFillTransparency();
	}

	@Override
	public void init() {
		// Exposed through isBench; true when the chart type's primary type code is 1.
		primType = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;
		setCompass(paper.getCompass());
		contour = paper.getProperties().getGraphProperties().isContour();
		penStyle = properties.getGraphProperties().getContourPen();
		cubes = new ChartCube[row][col];
		unit = paper.getUnit();
		// With a depth of 100, unit[2] becomes 50, which is also the bar's depth z.
		unit[2] = paper.getLength()[2] / 2f;

		// Bar width is a fraction of the category width; with unit[0]=40 and bar width 0.5,
		// barW=20 and x=30, so the first bar spans x 10..30, centred at 20 in its slot.
		float barW = unit[0] * paper.getProperties().getGraphProperties().getBarWidth();
		float x = unit[0] / 2 + barW / 2;
		float z = unit[2];
		float z0 = 0, x0 = 0;
		float[][] values = new float[row][col];
		negative = new boolean[row][col];
		nullValues = new boolean[row][col];
		// Null values are stored as zero height, so they still get a cube; the null flags come
		// from the dataset afterwards.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				Number value = ((Chart1DDataSet) dataset).getValue(i, j);
				if (value == null) {
					values[i][j] = 0f;
				} else {
					values[i][j] = value.floatValue();
					if (values[i][j] < 0) {
						negative[i][j] = true;
					}
				}
			}
		}
		nullValues = ((Chart1DDataSet) dataset).isNullValue();
		// Two lines enabled keeps both value/colour pairs; one enabled keeps just that pair; none
		// leaves empty arrays.
		if (paper.getProperties().getGraphProperties().isShowThresholdLine()
				&& paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			thresholdCount = 2;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue();
			thresholdValues[1] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
			thresholdColors[1] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
		} else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
			thresholdCount = 1;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholdValues[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		} else {
			thresholdCount = 0;
			thresholdValues = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
		}

		// Exchange sort into ascending value order; each colour moves with its value so the pairs
		// stay matched.
		for (int i = 0; i < thresholdCount; i++) {
			float keyt = 0.0f;
			for (int j = i; j < thresholdCount; j++) {
				if (thresholdValues[i] > thresholdValues[j]) {
					keyt = thresholdValues[j];
					thresholdValues[j] = thresholdValues[i];
					thresholdValues[i] = keyt;
					Color color1 = thresholdColors[j];
					thresholdColors[j] = thresholdColors[i];
					thresholdColors[i] = color1;
				}
			}
		}

		float[] thresholdY = new float[thresholdCount];
		for (int j = 0; j < thresholdCount; j++) {
			// Thresholds become heights on the same scale as the bars; a nonzero height under 2 is
			// raised by 5.
			thresholdY[j] = paper.availableLength(thresholdValues[j] * unit[1]);
			if (thresholdY[j] < 2 && thresholdY[j] != 0) {
				thresholdY[j] += 5f;
			}
		}
		
		float y0 = 0;
		// The bar occupies the middle half of the depth; with a depth of 100, z1=75 and the bar
		// spans z 25..75.
		float z1=paper.getLength()[2] / 2f+z/2;

		for (int j = 0; j < col; j++) {
			// v0 holds the last non-negative scaled value in this column and v1 the last negative
			// one; each bar's base starts from the matching one, so positive and negative bars
			// stack separately.
			float v0 = 0, v1 = 0;
			float yh= 0, yl = 0;
			for (int i = 0; i < row; i++) {
				cubes[i][j] = new ChartCube();
				float valueUnitY = values[i][j] * unit[1];
				if (valueUnitY < 0) {
					yl = paper.availableLength(v1);
				} else {
					yl = paper.availableLength(v0);
				}
				// number = [threshold count, planes crossing this bar, thresholds at or below its
				// base]; ChartCube reads it to split the faces into coloured bands.
				int[] number = new int[3];
				number[0] = thresholdCount;
				number[1] = 0;
				number[2] = 0;
				// Vertex layout: 4 base corners, then 4 per crossing threshold, then 4 top
				// corners, then 4 per threshold for a full-slot plane. Index 7 is therefore a top
				// corner only when no threshold crosses the bar.
				cubes[i][j].addVertex(x - barW, yl, z1-z);
				cubes[i][j].addVertex(x, yl, z1-z);
				cubes[i][j].addVertex(x, yl, z1);
				cubes[i][j].addVertex(x - barW, yl, z1);

				y0 = 0f;
				if (valueUnitY >= 0) {
					yh = paper.availableLength(valueUnitY);
					v0 = valueUnitY;
				} else {
					yh = paper.availableLength(valueUnitY);
					v1 = valueUnitY;
				}
				// Crossing planes are added in the direction from base to top: ascending for
				// upward bars, descending when the top lies below the base.
				if (yl <= yh) {
					for (int k = 0; k < thresholdCount; k++) {
						if (thresholdY[k] < yh && thresholdY[k] > yl) {
							cubes[i][j].addVertex(x - barW, thresholdY[k], z1-z);
							cubes[i][j].addVertex(x, thresholdY[k], z1-z);
							cubes[i][j].addVertex(x, thresholdY[k], z1);
							cubes[i][j].addVertex(x - barW, thresholdY[k], z1);
							number[1]++;
						} else {
							if (thresholdY[k] <= yl) {
								number[2]++;
							}
						}
					}
				} else {
					for (int k = thresholdCount - 1; k >= 0; k--) {
						if (thresholdY[k] > yh && thresholdY[k] < yl) {
							cubes[i][j].addVertex(x - barW, thresholdY[k], z1-z);
							cubes[i][j].addVertex(x, thresholdY[k], z1-z);
							cubes[i][j].addVertex(x, thresholdY[k], z1);
							cubes[i][j].addVertex(x - barW, thresholdY[k], z1);
							number[1]++;
						} else {
							if (thresholdY[k] >= yl) {
								number[2]++;
							}
						}
					}
				}
				cubes[i][j].addVertex(x - barW, yh, z1-z);
				cubes[i][j].addVertex(x, yh, z1-z);
				cubes[i][j].addVertex(x, yh, z1);
				cubes[i][j].addVertex(x - barW, yh, z1);

				// These planes cover the whole category slot, x0..x0+unit[0] and the full depth
				// 2*unit[2], at each threshold height whether or not the bar reaches it.
				if (yl <= yh) {
					for (int k = 0; k < thresholdCount; k++) {
						cubes[i][j].addVertex(x0, thresholdY[k], z0);
						cubes[i][j].addVertex(x0 + unit[0], thresholdY[k], z0);
						cubes[i][j].addVertex(x0 + unit[0], thresholdY[k], z0 + unit[2] * 2);
						cubes[i][j].addVertex(x0, thresholdY[k], z0 + unit[2] * 2);
					}
				} else {
					for (int k = thresholdCount - 1; k >= 0; k--) {
						cubes[i][j].addVertex(x0, thresholdY[k], z0);
						cubes[i][j].addVertex(x0 + unit[0], thresholdY[k], z0);
						cubes[i][j].addVertex(x0 + unit[0], thresholdY[k], z0 + unit[2] * 2);
						cubes[i][j].addVertex(x0, thresholdY[k], z0 + unit[2] * 2);
					}
				}
				cubes[i][j].setNumber(number);
				cubes[i][j].setThresholdColor(thresholdColors, fillTransparency);
				if(nullValues[i][j]){
					cubes[i][j].isNullValueBar(true);
				}
			}
			// Both the bar edge and the slot origin advance one category width per column.
			x += (unit[0]);
			x0 += (unit[0]);
		}
	}

	@Override
	public void paint(Graphics2D g) {
		// Draws columns and, inside each, depth positions k in an order chosen by the shown-face
		// flags. For each k it draws the series whose orderCol slot equals k.
		int[][] order = new int[row][col];
		order = orderCol();
		for (int j = 0; j < col; j++) {
			int index = j;
			if (!bit0Clear) {
				index = col - j - 1;
			}
			for (int i = 0; i < row; i++) {
				int k = i;
				if (!bit3Set) {
					k = row - i - 1;
				}
				// Selection is applied to every series of the column on each pass, so the
				// highlighted series follows selectedSeriesIndex, which search sets.
				for (int l = 0; l < row; l++) {
					if (status == 1 && l == selectedSeriesIndex) {
						cubes[l][index].setSelectedStatus(true);
					} else {
						cubes[l][index].setSelectedStatus(false);
					}
					if (order[l][index] == k) {
						// Visible faces come from the projected vertices (tVertex); downward bars
						// swap each top/bottom-style bit pair first.
						faceBits = compass.shownFace(cubes[l][index].tVertex, 0);
						if (negative[l][index] == true) {
							reorderFaceBits();
						}
						cubes[l][index].setPattern(pattern[l]);
						// The end flags go to the first or last stacked position, and which end
						// counts as first flips with bit 3.
						if (bit3Set) {
							if (k == 0) {
								cubes[l][index].setBVPosition(true, true, false);
							} else if (k == row - 1) {
								cubes[l][index].setBVPosition(false, true, true);
							} else {
								cubes[l][index].setBVPosition(false, true, false);
							}
							if (!negative[l][index]) {
								cubes[l][index].draw1(g, faceBits, contour, true, penStyle);
							} else {
								cubes[l][index].draw2(g, faceBits, contour, false, penStyle);
							}
						} else {
							if (k == 0) {
								cubes[l][index].setBVPosition(false, true, true);
							} else if (k == row - 1) {
								cubes[l][index].setBVPosition(true, true, false);
							} else {
								cubes[l][index].setBVPosition(false, true, false);
							}
							if (!negative[l][index]) {
								cubes[l][index].draw2(g, faceBits, contour, true, penStyle);
							} else {
								cubes[l][index].draw1(g, faceBits, contour, false, penStyle);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void locate() {

	}

	// Swaps each pair of face bits (0/1, 2/3, 4/5) for bars pointing downward.
	private void reorderFaceBits() {
		int bi[] = new int[6];
		int zBit = 0;
		for (int i = 0; i < 6; i++) {
			bi[i] = (faceBits >> i) & 1;
		}
		// The mask is rebuilt from bit 5 down so that bit i takes old bit i^1; for example
		// 0b000101 becomes 0b001010.
		faceBits = 0;
		for (int i = 5; i >= 0; i--) {
			if (i % 2 == 0) {
				zBit = bi[i + 1];
			} else {
				zBit = bi[i - 1];
			}
			faceBits += zBit;
			if (i != 0) {
				faceBits <<= 1;
			}
		}
	}

	@Override
	void transform(ChartMatrix matrix) {

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				cubes[i][j].transform(matrix);
				cubes[i][j].updateXUnit();
			}
		}
		readFlags();
	}

	private void readFlags() {
		readBit0();
		readBit5();
		readBit3();
	}

	private void readBit5() {
		if (((paper.getShownFace() >> 5) & 1) == 1) {
			bit5Set = true;
		} else {
			bit5Set = false;
		}
	}

	/**
	 * bit0Clear is true when bit 0 of the shown-face mask is 0.
	 */
	private void readBit0() {
		if ((paper.getShownFace() & 1) == 1) {
			bit0Clear = false;
		} else {
			bit0Clear = true;
		}
	}

	private void readBit3() {
		if (((paper.getShownFace() >> 3) & 1) == 1) {
			bit3Set = true;
		} else {
			bit3Set = false;
		}
	}

	/**
	 * Computes, for each column, the draw slot of every series. Bars whose eighth vertex lies at
	 * or above the reference base height fill slots from row-1 downward; the others fill slots
	 * from 0 upward. Each new bar swaps slots with earlier members of its group according to base
	 * height.
	 */
	public int[][] orderCol() {
		int col_index = 0, left_index = 0, right_index = 0;
		int[][] o = new int[row][col];
		int[] left = new int[row];
		int[] right = new int[row];
		for (int i = 0; i < col; i++) {
			left_index = 0;
			right_index = 0;
			col_index = 0;
			for (int j = 0; j < row; j++) {

				// The reference is the base height of the first cube in the whole chart,
				// cubes[0][0], for every column.
				if (cubes[0][0].vertex[0][1] <= cubes[j][i].vertex[7][1]) {
					if (left_index < row) {
						left_index++;
					}
					// With row=3, the first bar in the left group takes slot 2, the next slot 1,
					// and so on.
					o[j][i] = row - left_index;
					left[left_index - 1] = j;
					for (int k = 0; k < left_index; k++) {
						if (cubes[left[k]][i].vertex[0][1] <= cubes[j][i].vertex[0][1]) {
							col_index = o[left[k]][i];
							o[left[k]][i] = o[j][i];
							o[j][i] = col_index;
						}
					}
				} else {
					if (right_index < row) {
						right_index++;
					}
					// With row=3, the first bar in the right group takes slot 0, the next slot 1,
					// and so on.
					o[j][i] = right_index - 1;
					right[right_index - 1] = j;
					for (int k = 0; k < right_index; k++) {
						if (cubes[right[k]][i].vertex[0][1] >= cubes[j][i].vertex[0][1]) {
							col_index = o[right[k]][i];
							o[right[k]][i] = o[j][i];
							o[j][i] = col_index;
						}
					}
				}

			}
		}
		return o;
	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	@Override
	public Shape getShapeBySeries(int series) {
		return null;
	}

	@Override
	public Shape getShapeByItem(int series, int category) {
		// Indexes cubes directly, so series and category must be inside the grid built by init.
		return cubes[series][category].toHtml();
	}

	@Override
	public Shape[][] getItemShapes(int series) {
		// Fills shapes for every series and category regardless of the series argument.
		Shape[][] shapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				shapes[i][j] = getShapeByItem(i, j);
			}
		}
		return shapes;
	}

	@Override
	public String[] search(int x, int y) {
		// Walks columns and depth positions in the reverse of paint's order, so the first bar hit
		// is the one painted last. It records that bar's series and category in
		// selectedSeriesIndex and drilldown.
		drilldown = null;
		int[][] order = new int[row][col];
		order = orderCol();
		String[] category = null;
		for (int j = 0; j < col; j++) {
			int index = j;
			if (bit0Clear) {
				index = col - j - 1;
			}
			for (int i = 0; i < row; i++) {
				int k = i;
				if (bit3Set) {
					k = row - i - 1;
				}
				for (int l = 0; l < row; l++) {
					if (order[l][index] == k) {
						// Here the raw shown-face mask from the paper is used, not the compass
						// result that paint uses.
						faceBits = paper.getShownFace();
						if (negative[l][index] == true) {
							reorderFaceBits();
						}
						if (cubes[l][index].inBar(l, index, x, y)) {
							// The hint holds either the category and series label strings or just
							// the formatted value.
							if (paper.getProperties().isShowCategoryAndSeries()) {
								category = new String[3];
								ChartHintLabel hint = new ChartHintLabel(this, dataset, paper, 3);
								category = hint.hintLabelShowCategoryAndSeries(l, index);
							} else {
								category = new String[1];
								category[0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(l, index));
							}
							selectedSeriesIndex = l;
							drilldown = new int[2];
							drilldown[0] = l;
							drilldown[1] = index;
							return category;
						}
					}
				}
			}
		}
		// A miss clears the selection, so the next paint highlights nothing, and drilldown stays
		// null.
		selectedSeriesIndex = -1;
		return null;
	}

	public boolean contains(int x, int y) {
		// Always false; hit testing goes through search.
		return false;
	}

	@Override
	public int searchSeries(int x, int y) {
		// Always reports series 0.
		return 0;
	}
	
	public boolean isBench() {
		// Value computed from the chart type in init; false before init runs.
		return primType;
	}
}
