/*
 * Draws a 3-D surface chart from a grid of series × category values. init places each value as a
 * point (x by category, z by series, y by scaled value) and wraps it in a small cube used for hit
 * tests and item shapes. It also cuts each grid cell into two triangles along one diagonal, then
 * cuts each triangle into horizontal bands at the y-axis tick levels; each band gets the fill
 * pattern of its tick interval. transform moves every cube and strip with the view matrix, then
 * refreshes the two drawing-order flags from the paper's shown face, and paint and search read
 * those flags. init must run before transform, paint or search, because it allocates every array
 * they walk; with fewer than two series or categories all of them return early.
 */
package chart.chart3d;

import chart.ChartEnv;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 3-D surface.
 * 
 * @see chart.ChartEnv
 * @see chart.chart3d.Chart3DObject
 */
public class Graph3DSurface extends Chart3DObject {
	private ChartDataSet dataSource;

	// reference from paper
	private Chart3DPaper paper;
	private int[] intTypes;

	/**
	 * One cube per data point, 2 * gap on a side and centred on it; search and the item shapes use
	 * them.
	 */
	private ChartCube[][] cubes;
	private int gap = ChartEnv.WORDWRAPPER_GAP;
	/**
	 * Per grid cell, the two triangles the cell is cut into: gridStrips holds top, opposite and
	 * side k1, and fillStrips holds top, opposite and side k2. paint uses them only for contour
	 * outlines.
	 */
	private Chart3DStrip[][] gridStrips, fillStrips;
	/**
	 * Indexed [series cell][category cell][band][side]: side 0 holds the bands of the gridStrips
	 * triangle, side 1 those of the fillStrips triangle.
	 */
	private Chart3DStrip[][][][] contourStrips;
	private ChartFillPattern[] fillPatterns;
	private int categoryCount, seriesCount;
	/**
	 * Scratch corners of the current cell, reordered in init so that entry 0 is the top corner and
	 * entry 2 the one opposite it.
	 */
	private float[][] quad;
	/**
	 * Number of tick bands crossed by each cell's first triangle; topCounts is the same for the
	 * second triangle.
	 */
	private int[][] contourCounts;
	private int[][] topCounts;
	/**
	 * Band index of the lowest vertex of each cell's first (low) and second (high) triangle;
	 * buildStrips numbers bands upward from it.
	 */
	private int[][] lowIndex, highIndex;

	// drawing order, updated from the shown face
	private boolean reversedCategories, reversedSeries;

	/**
	 * Model units per data unit: [0] per category along x, [1] per value along y, [2] per series
	 * along z.
	 */
	private float[] steps;
	private float tickPace;
	/**
	 * Model y of value 0, so a value v sits at v * steps[1] + origin.
	 */
	private float origin = 0f;
	private float[][] triA;
	private float[][] triB;
	/**
	 * When the first y label is above the axis minimum, bands are measured from firstLabel, and
	 * offset shifts every band boundary down in model units so the first one lands on that label.
	 * Example: min 3, firstLabel 5, tickPace 10 gives offset (10 - 2) * steps[1], which puts the
	 * first boundary at value 5.
	 */
	private float firstLabel;
	private boolean hasOffset;
	private float offset;

	/**
	 * 3-D surface.
	 * 
	 * @param ds
	 *            the data set
	 * @param paper
	 *            the 3-D paper
	 */
	public Graph3DSurface(ChartDataSet ds, Chart3DPaper paper) {
		super(ds, paper);
		dataSource = ds;
		intTypes = paper.getIntType();
		this.paper = paper;
		categoryCount = ds.getCategorySize();
		seriesCount = ds.getSeriesSize();
		// One pattern per tick band; its length also sizes the band dimension of contourStrips.
		fillPatterns = paper.getChartPlatform().getChartFillPatternForSurface(
				paper);
	}

	/**
	 * Paints the surface.
	 * 
	 * @param g
	 *            the graphics
	 */
	@Override
	public void paint(Graphics2D g) {
		// With fewer than two series or categories there is no cell, and init allocated nothing.
		if (seriesCount < 2 || categoryCount < 2)
			return;
		
		int ii, jj;
		// Walks the (seriesCount - 1) × (categoryCount - 1) cells. When a flag is false, the index
		// runs from the last cell down; for example, seriesCount 4 gives ii = 2, 1, 0.
		for (int i = 0; i < seriesCount - 1; i++) {
			// no reversed series
			ii = i;
			if (reversedSeries == false)
				ii = seriesCount - 1 - i - 1; // reversed

			for (int j = 0; j < categoryCount - 1; j++) {
				// no reversed categories
				jj = j;
				if (reversedCategories == false)
					jj = categoryCount - 1 - j - 1; // reversed

				// With reversedSeries the first triangle (side 0, gridStrips) is painted before
				// the second (side 1, fillStrips), otherwise the reverse, so the later one covers
				// the earlier. Each triangle's bands are filled and gridded first, and its outline
				// is drawn over them only when contour is on.
				if (reversedSeries)
				{
					for (int k = 0; k < contourCounts[ii][jj]; k++) {
						if (contourStrips[ii][jj][k][0] != null) {
							contourStrips[ii][jj][k][0].fillSurface(g);
							contourStrips[ii][jj][k][0].drawSurfaceGrid(g);
						}
					}
					if (gridStrips[ii][jj] != null) {
						if (paper.getProperties().getGraphProperties()
								.isContour())
							gridStrips[ii][jj].drawSurfaceContour(g);

						for (int k = 0; k < topCounts[ii][jj]; k++) {
							if (contourStrips[ii][jj][k][1] != null) {
								contourStrips[ii][jj][k][1].fillSurface(g);
								contourStrips[ii][jj][k][1].drawSurfaceGrid(g);
							}
						}
						if (fillStrips[ii][jj] != null
								&& paper.getProperties().getGraphProperties()
										.isContour())
							fillStrips[ii][jj].drawSurfaceContour(g);
					}
				} else {
					for (int k = 0; k < topCounts[ii][jj]; k++) {
						if (contourStrips[ii][jj][k][1] != null) {
							contourStrips[ii][jj][k][1].fillSurface(g);
							contourStrips[ii][jj][k][1].drawSurfaceGrid(g);
						}
					}
					if (fillStrips[ii][jj] != null) {
						if (paper.getProperties().getGraphProperties()
								.isContour())
							fillStrips[ii][jj].drawSurfaceContour(g);

						for (int k = 0; k < contourCounts[ii][jj]; k++) {
							if (contourStrips[ii][jj][k][0] != null) {
								contourStrips[ii][jj][k][0].fillSurface(g);
								contourStrips[ii][jj][k][0].drawSurfaceGrid(g);
							}
						}
						if (gridStrips[ii][jj] != null
								&& paper.getProperties().getGraphProperties()
										.isContour())
							gridStrips[ii][jj].drawSurfaceContour(g);
					}
				}
			}
		}
	}

	/**
	 * Transforms surface.
	 * 
	 * @param matrix
	 *            the transformation matrix
	 */
	@Override
	public void transform(ChartMatrix matrix) {
		if (categoryCount < 2 || seriesCount < 2)
			return;

		// Every point cube is moved, so hit tests after this call match the new view.
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				if (cubes[i][j] != null)
					cubes[i][j].transform(matrix);
			}
		}

		for (int i = 0; i < seriesCount - 1; i++) {
			for (int j = 0; j < categoryCount - 1; j++) {
				// Contour bands are moved only when both outline strips of the cell exist; init
				// creates both for every cell.
				if (gridStrips[i][j] != null) {
					gridStrips[i][j].transform(matrix);

					if (fillStrips[i][j] != null) {
						fillStrips[i][j].transform(matrix);

						for (int k = 0; k < contourCounts[i][j]; k++) {
							if (contourStrips[i][j][k][0] != null)
								contourStrips[i][j][k][0].transform(matrix);
						}
						for (int k = 0; k < topCounts[i][j]; k++) {
							if (contourStrips[i][j][k][1] != null)
								contourStrips[i][j][k][1].transform(matrix);
						}
					}
				}
			}
		}

		// Drawing order is read from the paper after the geometry has moved, so paint and search
		// follow the face of the latest view.
		updateFlags();
	}

	private void updateFlags() {
		// With exactly two categories there is a single cell along that axis, so its order cannot
		// matter and the flag keeps its last value (false before any update); the series check
		// works the same way.
		if (categoryCount - 1 != 1) {
			updateReversedCategories();
		}
		if (seriesCount != 2) {
			updateReversedSeries();
		}
	}

	private void updateReversedSeries() {
		// Bit 5 of the shown-face mask sets the series order: set gives true.
		if ((paper.getShownFace() >> 5 & 1) == 1)
			reversedSeries = true;
		else
			reversedSeries = false;
	}

	private void updateReversedCategories() {
		// Bit 0 sets the category order, in the opposite sense: set gives false.
		if ((paper.getShownFace() & 1) == 1)
			reversedCategories = false;
		else
			reversedCategories = true;
	}

	/**
	 * Search by location.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @return the hint labels of the found item, or null
	 */
	@Override
	public String[] search(int x, int y) {
		// Clears the last drill-down before each search, so a miss leaves none behind.
		drilldown = null;
		Object shape = null;
		String[] hintLabel = null;
		if ((seriesCount < 2 || categoryCount < 2)) {
			selectedSeriesIndex = -1;
			return null;
		} else {
			int ii, jj;
			// Tests the points, not the cells, walking each axis in the reverse of paint's order
			// for the same flag. It returns on the first cube hit, so where cubes overlap the one
			// met first wins.
			for (int i = 0; i < seriesCount; i++) {
				// no reversed series
				ii = i;
				if (reversedSeries == true)
					ii = seriesCount - i - 1; // reversed

				for (int j = 0; j < categoryCount; j++) {
					// no reversed categories
					jj = j;
					if (reversedCategories == true)
						jj = categoryCount - j - 1; // reversed

					if (cubes[ii][jj].inBar(ii, jj, x, y)) {
						// Category-and-series mode returns the three strings from ChartHintLabel.
						// Otherwise it returns one formatted value, read by casting the data set
						// to Chart1DDataSet, so the data set must be of that type.
						if (paper.getProperties().isShowCategoryAndSeries()) {
							hintLabel = new String[3];
							hintLabel = new ChartHintLabel(this, super.dataset,
									paper, 3)
									.hintLabelShowCategoryAndSeries(ii, jj);
						} else {
							hintLabel = new String[1];
							hintLabel[0] = super.dataset.getFormatedHintValue(
									((Chart1DDataSet) super.dataset).getValue(
											ii, jj));
						}
						// Marks the hit point's series as selected and records the hit as [series,
						// category] for drill-down.
						selectedSeriesIndex = ii;
						drilldown = new int[2];
						drilldown[0] = ii;
						drilldown[1] = jj;
						return hintLabel;
					}
				}
			}
			selectedSeriesIndex = -1;
			return null;
		}
	}

	@Override
	public int searchSeries(int x, int y) {
		// Series lookup by location is not done for a surface; this returns 0.
		return 0;
	}

	/**
	 * Does nothing for the surface.
	 */
	@Override
	public void locate() {
	}

	/**
	 * Initializes.
	 */
	@Override
	public void init() {
		if ((categoryCount < 2 || seriesCount < 2))
			return;
		int maxIndex = 0;
		float maxValue;
		float[][] vertices = new float[seriesCount][categoryCount];
		// baseVertices keeps the cell corners in ring order while quad is rearranged; regions
		// holds the indexes of the two diagonals.
		float[][] baseVertices = new float[4][3];
		int[] regions = new int[4];
		int fillPatternCount = fillPatterns.length;
		quad = new float[4][3];
		steps = paper.getUnit();
		// The y axis must be a ChartNumericAxis; its minimum, first label and tick pace define
		// where the band boundaries fall.
		float min = (float) ((ChartNumericAxis) paper.yAxis).getMin();
		triA = new float[3][3];
		triB = new float[3][3];
		firstLabel = ((ChartNumericAxis) paper.yAxis).getFristLabel();
		// hasOffset is true when the first label is not at the axis minimum, in which case band 0
		// runs from min up to firstLabel.
		hasOffset = firstLabel == min ? false : true;

		cubes = new ChartCube[seriesCount][categoryCount];
		gridStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1];
		fillStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1];
		lowIndex = new int[seriesCount - 1][categoryCount - 1];
		highIndex = new int[seriesCount - 1][categoryCount - 1];
		contourCounts = new int[seriesCount - 1][categoryCount - 1];
		topCounts = new int[seriesCount - 1][categoryCount - 1];

		origin = paper.getOriginY();
		tickPace = (float) ((ChartNumericAxis) paper.yAxis).getTickPace();
		float[][] aVertices = new float[fillPatternCount * 2 + 1][3];
		float[][] aRefPoints = new float[fillPatternCount * 2 + 1][3];

		Chart3DStrip[] triStripA = new Chart3DStrip[fillPatternCount];
		Chart3DStrip[] triStripB = new Chart3DStrip[fillPatternCount];
		contourStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1][fillPatternCount][2];

		if (hasOffset) {
			offset = tickPace - (firstLabel - min);
			offset *= steps[1];
		} else
			offset = 0f;

		// Null values are placed as 0.
		for (int i = 0; i < seriesCount; i++) // read the values first
		{
			for (int j = 0; j < categoryCount; j++) {
				Number obj = ((Chart1DDataSet) super.dataset).getValue(i, j);
				if (obj == null)
					vertices[i][j] = 0;
				else
					vertices[i][j] = obj.floatValue();
			}
		}

		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				cubes[i][j] = new ChartCube();
				// Each value passes through paper.availableValue before scaling, as the cell
				// corners do below, so cubes and surface share the same heights.
				float y_final = paper.availableValue(vertices[i][j]);
				float y_1 = y_final * steps[1] + origin;
				float x_1 = steps[0] * j;
				float z_1 = steps[2] * i;
				// Eight corners, top face at y + gap first and then the bottom face at y - gap,
				// form a box of half-size gap around the point.
				cubes[i][j].addVertex(x_1 - gap, y_1 + gap, z_1 - gap);
				cubes[i][j].addVertex(x_1 - gap, y_1 + gap, z_1 + gap);
				cubes[i][j].addVertex(x_1 + gap, y_1 + gap, z_1 + gap);
				cubes[i][j].addVertex(x_1 + gap, y_1 + gap, z_1 - gap);
				cubes[i][j].addVertex(x_1 - gap, y_1 - gap, z_1 - gap);
				cubes[i][j].addVertex(x_1 - gap, y_1 - gap, z_1 + gap);
				cubes[i][j].addVertex(x_1 + gap, y_1 - gap, z_1 + gap);
				cubes[i][j].addVertex(x_1 + gap, y_1 - gap, z_1 - gap);
			}
		}

		for (int i = 0; i < seriesCount - 1; i++) // 4 points, grid lines, fill
													// and contour
		{
			for (int j = 0; j < categoryCount - 1; j++) {
				// Both outline strips are created for every cell, so after init the null checks in
				// paint and transform on them pass.
				gridStrips[i][j] = new Chart3DStrip(paper.getProperties()
						.getGraphProperties().isContour(), properties
						.getGraphProperties().getContourPen());
				fillStrips[i][j] = new Chart3DStrip(paper.getProperties()
						.getGraphProperties().isContour(), properties
						.getGraphProperties().getContourPen());

				// Placeholder bands with pattern 0; the first contourCounts and topCounts entries
				// are replaced below, and paint and transform never reach the rest.
				for (int k = 0; k < fillPatternCount; k++) {
					contourStrips[i][j][k][0] = new Chart3DStrip(
							fillPatterns[0], paper.getProperties()
									.getGraphProperties().isContour(),
							properties.getGraphProperties().getContourPen());
					contourStrips[i][j][k][1] = new Chart3DStrip(
							fillPatterns[0], paper.getProperties()
									.getGraphProperties().isContour(),
							properties.getGraphProperties().getContourPen());
				}
				// Corners in ring order: (i, j), (i, j+1), (i+1, j+1), (i+1, j), so corner k and
				// corner (k + 2) % 4 are opposite each other.
				float y1 = paper.availableValue(vertices[i][j]);
				float y1_fin = y1 * steps[1] + origin;
				float y2 = paper.availableValue(vertices[i][j + 1]);
				float y2_fin = y2 * steps[1] + origin;
				float y3 = paper.availableValue(vertices[i + 1][j + 1]);
				float y3_fin = y3 * steps[1] + origin;
				float y4 = paper.availableValue(vertices[i + 1][j]);
				float y4_fin = y4 * steps[1] + origin;
				float x1 = steps[0] * j;
				float x2 = steps[0] * (j + 1);
				float x3 = x2;
				float x4 = x1;
				float z1 = steps[2] * i;
				float z2 = z1;
				float z3 = steps[2] * (i + 1);
				float z4 = z3;
				quad[0][0] = x1;
				quad[0][1] = y1_fin;
				quad[0][2] = z1;
				quad[1][0] = x2;
				quad[1][1] = y2_fin;
				quad[1][2] = z2;
				quad[2][0] = x3;
				quad[2][1] = y3_fin;
				quad[2][2] = z3;
				quad[3][0] = x4;
				quad[3][1] = y4_fin;
				quad[3][2] = z4;
				// backup original quad
				baseVertices[0][0] = x1;
				baseVertices[0][1] = y1_fin;
				baseVertices[0][2] = z1;
				baseVertices[1][0] = x2;
				baseVertices[1][1] = y2_fin;
				baseVertices[1][2] = z2;
				baseVertices[2][0] = x3;
				baseVertices[2][1] = y3_fin;
				baseVertices[2][2] = z3;
				baseVertices[3][0] = x4;
				baseVertices[3][1] = y4_fin;
				baseVertices[3][2] = z4;

				// Scans for the corner with the greatest y; on a tie the earlier corner is kept.
				maxValue = Float.MIN_VALUE;
				for (int k = 0; k < 4; k++) // find the top vertex index
				{
					if (quad[k][1] > maxValue)
					{
						maxValue = quad[k][1];
						maxIndex = k;
					}
				}
				// k3 is the corner opposite the top, regions[0] the lower index of that diagonal,
				// and k1 and k2 the other diagonal. Example: maxIndex 2 gives k3 0, regions[0] 0,
				// k1 1, k2 3.
				int k3 = maxIndex + 2 > 3 ? maxIndex - 2 : maxIndex + 2;
				regions[0] = maxIndex > k3 ? k3 : maxIndex;
				int k1 = regions[0] - 1 < 0 ? regions[0] + 1 : regions[0] - 1;
				int k2 = k1 + 2;
				// If a corner on the other diagonal is as high as the top and that diagonal's
				// heights sum to more, the cut switches to it. Example: ring heights 5, 5, 1, 4
				// start with top 0, k1 1, k2 3; since 5 equals max(5, 4) and 9 > 6, the top
				// becomes 1, the opposite corner 3, and the side corners 2 and 0, with k1 the one
				// with larger x.
				if (quad[maxIndex][1] == Math.max(quad[k1][1], quad[k2][1])
						&& quad[k1][1] + quad[k2][1] > quad[maxIndex][1]
								+ quad[k3][1]) {
					regions[0] = maxIndex;
					regions[1] = k3;
					regions[2] = k1;
					regions[3] = k2;
					if (quad[k1][1] > quad[k2][1]) {
						maxIndex = regions[2]; // k1
						k3 = regions[3]; // k2
					} else {
						maxIndex = regions[3];
						k3 = regions[2];
					}
					if (quad[regions[0]][0] > quad[regions[1]][0]) {
						k1 = regions[0];
						k2 = regions[1];
					} else {
						k1 = regions[1];
						k2 = regions[0];
					}

				}

				// quad now lists top, side k1, opposite, side k2, and the diagonal from quad[0] to
				// quad[2] cuts the cell.
				for (int k = 0; k < 3; k++) {
					quad[0][k] = baseVertices[maxIndex][k];
					quad[1][k] = baseVertices[k1][k];
					quad[2][k] = baseVertices[k3][k];
					quad[3][k] = baseVertices[k2][k];
				}

				gridStrips[i][j].setSurfaceVertex(quad[0][0], quad[0][1],
						quad[0][2], quad[2][0], quad[2][1], quad[2][2],
						quad[1][0], quad[1][1], quad[1][2]);
				fillStrips[i][j].setSurfaceVertex(quad[0][0], quad[0][1],
						quad[0][2], quad[2][0], quad[2][1], quad[2][2],
						quad[3][0], quad[3][1], quad[3][2]);

				// Orders the first triangle as top, middle, lowest, the order subdivideContour and
				// buildStrips rely on. lowIndex is the band of the lowest vertex, and
				// contourCounts the number of bands between it and the top.
				if (quad[2][1] >= quad[1][1]) {
					triA = buildTriangle(quad[0][0], quad[0][1], quad[0][2],
							quad[2][0], quad[2][1], quad[2][2], quad[1][0],
							quad[1][1], quad[1][2]);
					lowIndex[i][j] = labelIndex(quad[1][1], min, tickPace);
					contourCounts[i][j] = countSegments(quad[0][1], quad[1][1],
							tickPace, min);
					aVertices = subdivideContour(triA, contourCounts[i][j],
							lowIndex[i][j], tickPace, min);
					// build strips[] from triA
					triStripA = buildStrips(aVertices, contourCounts[i][j],
							lowIndex[i][j], tickPace, min, paper.getProperties()
									.getGraphProperties().isContour());
					// Copies the new bands over the placeholders; slots past the count keep the
					// placeholder.
					for (int ns = 0; ns < contourCounts[i][j]; ns++) {
						contourStrips[i][j][ns][0] = triStripA[ns];
					}
				} else {
					triA = buildTriangle(quad[0][0], quad[0][1], quad[0][2],
							quad[1][0], quad[1][1], quad[1][2], quad[2][0],
							quad[2][1], quad[2][2]);
					lowIndex[i][j] = labelIndex(quad[2][1], min, tickPace);
					contourCounts[i][j] = countSegments(quad[0][1], quad[2][1],
							tickPace, min);
					aVertices = subdivideContour(triA, contourCounts[i][j],
							lowIndex[i][j], tickPace, min);
					triStripA = buildStrips(aVertices, contourCounts[i][j],
							lowIndex[i][j], tickPace, min, paper.getProperties()
									.getGraphProperties().isContour());
					for (int ns = 0; ns < contourCounts[i][j]; ns++) {
						contourStrips[i][j][ns][0] = triStripA[ns];
					}
				}

				// The same steps for the second triangle (top, opposite, k2) fill side 1,
				// highIndex and topCounts.
				if (quad[2][1] >= quad[3][1]) {
					triB = buildTriangle(quad[0][0], quad[0][1], quad[0][2],
							quad[2][0], quad[2][1], quad[2][2], quad[3][0],
							quad[3][1], quad[3][2]);
					highIndex[i][j] = labelIndex(quad[3][1], min, tickPace);
					topCounts[i][j] = countSegments(quad[0][1], quad[3][1],
							tickPace, min);
					aVertices = subdivideContour(triB, topCounts[i][j],
							highIndex[i][j], tickPace, min);
					triStripB = buildStrips(aVertices, topCounts[i][j],
							highIndex[i][j], tickPace, min, paper
									.getProperties().getGraphProperties()
									.isContour());
					for (int ns = 0; ns < topCounts[i][j]; ns++) {
						contourStrips[i][j][ns][1] = triStripB[ns];
					}
				} else {
					triB = buildTriangle(quad[0][0], quad[0][1], quad[0][2],
							quad[3][0], quad[3][1], quad[3][2], quad[2][0],
							quad[2][1], quad[2][2]);
					highIndex[i][j] = labelIndex(quad[2][1], min, tickPace);
					topCounts[i][j] = countSegments(quad[0][1], quad[2][1],
							tickPace, min);
					aVertices = subdivideContour(triB, topCounts[i][j],
							highIndex[i][j], tickPace, min);
					triStripB = buildStrips(aVertices, topCounts[i][j],
							highIndex[i][j], tickPace, min, paper
									.getProperties().getGraphProperties()
									.isContour());
					for (int ns = 0; ns < topCounts[i][j]; ns++) {
						contourStrips[i][j][ns][1] = triStripB[ns];
					}
				}
			}
		}
	}

	private float[][] buildTriangle(float x1, float y1, float z1, float x2,
			float y2, float z2, float x3, float y3, float z3) {
		// A new 3 × 3 array per call, one row per vertex, so each triangle is independent of the
		// last.
		float[][] v = new float[3][3];

		v[0][0] = x1;
		v[0][1] = y1;
		v[0][2] = z1;
		v[1][0] = x2;
		v[1][1] = y2;
		v[1][2] = z2;
		v[2][0] = x3;
		v[2][1] = y3;
		v[2][2] = z3;

		return v;
	}

	private int labelIndex(float yFin, float min, float tickPace)
	{
		int startIndex = 0;
		int fillPatternCount = fillPatterns.length;
		int index;
		float dif;
		// Turns a model y back into a value before finding its band.
		float yOriginal = (yFin - origin) / steps[1];
		float y = paper.availableValue(yOriginal);

		// With an offset, band 0 is everything up to firstLabel and band n > 0 starts at
		// firstLabel + (n - 1) * tickPace; without an offset, band n starts at min + n * tickPace.
		if (hasOffset) {
			if (y > firstLabel)
				startIndex++;
			dif = y - firstLabel;
		} else
			dif = y - min;
		// Example: min 0, tickPace 10, value 25 gives 2. With firstLabel 5, value 17 gives 1 +
		// (int) 1.2 = 2, and value 3 gives 0 + (int) -0.2 = 0.
		index = startIndex + (int) (dif / tickPace);

		// An index equal to the pattern count is folded into the last band; other indexes are
		// returned as computed.
		if (index == fillPatternCount)
			index = fillPatternCount - 1;

		return index;

	}

	private int countSegments(float yfin1, float yfin2, float tickPace,
			float min)
	{
		// Counts the tick bands spanned from the higher model y (yfin1) down to the lower one
		// (yfin2).
		int count = 0;
		float dif1 = 0;
		float dif2 = 0;
		float r;

		float y1_orig = (yfin1 - origin) / steps[1];
		float y2_orig = (yfin2 - origin) / steps[1];

		float y1 = paper.availableValue(y1_orig);
		float y2 = paper.availableValue(y2_orig);

		// With an offset, two ends below firstLabel make one band. If only the lower end is below,
		// that adds band 0, and the upper end is measured from firstLabel with dif2 left at 0.
		if (hasOffset) {
			if (y1 < firstLabel && y2 < firstLabel) {
				count = 1;
				return count;
			} else if (y2 < firstLabel) {
				count++;
				dif1 = y1 - firstLabel;
			} else {
				dif1 = y1 - firstLabel;
				dif2 = y2 - firstLabel;
			}
		} else {
			dif1 = y1 - min;
			dif2 = y2 - min;
		}

		// q1 is dif1 / tickPace rounded up, except for exact multiples and for values less than a
		// thousandth of a step short of the next multiple; q2 is dif2 / tickPace rounded down.
		// Example without offset: min 0, tickPace 10, ends 25 and 3 give q1 3 and q2 0, so 3
		// bands.
		int q1 = (int) (dif1 / tickPace);
		r = dif1 % tickPace == 0 ? 0 : Math.abs(tickPace - Math.abs(dif1 % tickPace));
		if (r / tickPace >= 0.001f)
			q1++;
		int q2 = (int) Math.floor(dif2 / tickPace);
		count += (q1 - q2);

		// Ends that give no whole step still make one band, so every triangle has at least one.
		if (count == 0)
			count = 1;
		return count;
	}

	// Splits the triangle at each contour level; the last three entries hold
	// the triangle's own vertices.
	private float[][] subdivideContour(float[][] seq, int contourCount,
			int lowIndex, float tickPace, float min)
	{
		// deltaY_pp is one tick step in model y, and minY the model y of the axis minimum.
		float deltaY_pp = tickPace * steps[1];
		float minY = min * steps[1] + origin;

		float[][] aVertices = new float[contourCount * 2 + 1][3];
		float t, q;
		float deltaT;

		// seq must be ordered top, middle, lowest: the top goes last, the middle before it, and
		// the lowest before that. The front holds a pair of cut points for each of the
		// contourCount - 1 inner boundaries.
		aVertices[contourCount * 2][0] = seq[0][0];
		aVertices[contourCount * 2][1] = seq[0][1];
		aVertices[contourCount * 2][2] = seq[0][2];

		aVertices[contourCount * 2 - 1][0] = seq[1][0];
		aVertices[contourCount * 2 - 1][1] = seq[1][1];
		aVertices[contourCount * 2 - 1][2] = seq[1][2];

		aVertices[contourCount * 2 - 2][0] = seq[2][0];
		aVertices[contourCount * 2 - 2][1] = seq[2][1];
		aVertices[contourCount * 2 - 2][2] = seq[2][2];

		if (contourCount > 1)
			for (int i = 0; i < contourCount - 1; i++) {
				int index = 2 * i;
				// t is the model y of the boundary above band lowIndex + i, shifted down by offset
				// so that boundaries line up with the labels.
				t = minY + (lowIndex + i + 1) * deltaY_pp - offset;
				// Point 2i lies on the long edge from the lowest vertex to the top, at the
				// fraction of its height where y equals t; a flat edge gives fraction 0, which is
				// the lowest vertex.
				deltaT = seq[0][1] - seq[2][1] == 0 ? 0 : (t - seq[2][1])
						/ (seq[0][1] - seq[2][1]);

				aVertices[index][0] = seq[2][0] + (seq[0][0] - seq[2][0])
						* deltaT;
				aVertices[index][1] = t;
				aVertices[index][2] = seq[2][2] + (seq[0][2] - seq[2][2])
						* deltaT;

				// Point 2i + 1 lies on the short side: on the lowest-to-middle edge while t is
				// below the middle vertex, otherwise on the middle-to-top edge.
				if (t < seq[1][1]) {
					q = seq[1][1] - seq[2][1] == 0 ? 0 : (t - seq[2][1])
							/ (seq[1][1] - seq[2][1]);
					aVertices[index + 1][0] = seq[2][0] + (seq[1][0] - seq[2][0])
							* q;
					aVertices[index + 1][1] = t;
					aVertices[index + 1][2] = seq[2][2] + (seq[1][2] - seq[2][2])
							* q;
				} else {
					q = seq[0][1] - seq[1][1] == 0 ? 0 : (t - seq[1][1])
							/ (seq[0][1] - seq[1][1]);
					aVertices[index + 1][0] = seq[1][0] + (seq[0][0] - seq[1][0])
							* q;
					aVertices[index + 1][1] = t;
					aVertices[index + 1][2] = seq[1][2] + (seq[0][2] - seq[1][2])
							* q;
				}

			}

		return aVertices;
	}

	private Chart3DStrip[] buildStrips(float[][] v, int contourCount,
			int lowIndex, float tickPace, float min, boolean isContour)
	{
		// Builds one strip per band, with pattern lowIndex + i, from the cut points and vertices
		// that subdivideContour produced.
		float deltaY_pp = tickPace * steps[1];
		float minY = min * steps[1] + origin;
		float t, q;
		int fillPatternCount = fillPatterns.length;

		Chart3DStrip[] strips = new Chart3DStrip[contourCount];
		// a single band covers the whole triangle
		if (contourCount == 1) {
			// With a count of 1 there are no cut points, so v holds just lowest, middle and top.
			strips[0] = new Chart3DStrip(fillPatterns[lowIndex], paper
					.getProperties().getGraphProperties().isContour(),
					properties.getGraphProperties().getContourPen());
			strips[0].setSurfaceVertex(v[0][0], v[0][1], v[0][2], v[1][0],
					v[1][1], v[1][2], v[2][0], v[2][1], v[2][2]);
		} else {
			for (int i = 0; i < contourCount; i++) // one strip per band
			{
				strips[i] = new Chart3DStrip(fillPatterns[lowIndex + i], paper
						.getProperties().getGraphProperties().isContour(),
						properties.getGraphProperties().getContourPen());
				// t and q are the model y of the band's upper and lower boundary; the lower
				// boundary of band 0 is minY itself, without the offset.
				t = minY + (lowIndex + i + 1) * deltaY_pp - offset;
				q = minY + (lowIndex + i) * deltaY_pp
						- ((lowIndex + i) > 0 ? offset : 0);
				// Bottom band: the cut pair at its top plus the lowest vertex, and the middle
				// vertex as well when it lies below t, which gives a quadrilateral instead of a
				// triangle.
				if (i == 0 || i == contourCount - 1)
					if (i == 0) {
						if (t > v[contourCount * 2 - 1][1]) {
							strips[0].setSurfaceVertex(v[0][0], v[0][1],
									v[0][2], v[1][0], v[1][1], v[1][2],
									v[contourCount * 2 - 1][0],
									v[contourCount * 2 - 1][1],
									v[contourCount * 2 - 1][2],
									v[contourCount * 2 - 2][0],
									v[contourCount * 2 - 2][1],
									v[contourCount * 2 - 2][2]);
						}
						else
							strips[0].setSurfaceVertex(v[0][0], v[0][1],
									v[0][2], v[1][0], v[1][1], v[1][2],
									v[contourCount * 2 - 2][0],
									v[contourCount * 2 - 2][1],
									v[contourCount * 2 - 2][2]);
					} else {
						// Top band: the previous cut pair plus the top vertex, and the middle
						// vertex as well when it lies above q.
						if (q > v[contourCount * 2 - 1][1])
							strips[contourCount - 1]
									.setSurfaceVertex(
											v[(i - 1) * 2][0],
											v[(i - 1) * 2][1],
											v[(i - 1) * 2][2],
											v[(i - 1) * 2 + 1][0],
											v[(i - 1) * 2 + 1][1],
											v[(i - 1) * 2 + 1][2],
											v[contourCount * 2][0],
											v[contourCount * 2][1],
											v[contourCount * 2][2]);
						else
							strips[contourCount - 1]
									.setSurfaceVertex(
											v[(i - 1) * 2][0],
											v[(i - 1) * 2][1],
											v[(i - 1) * 2][2],
											v[(i - 1) * 2 + 1][0],
											v[(i - 1) * 2 + 1][1],
											v[(i - 1) * 2 + 1][2],
											v[contourCount * 2 - 1][0],
											v[contourCount * 2 - 1][1],
											v[contourCount * 2 - 1][2],
											v[contourCount * 2][0],
											v[contourCount * 2][1],
											v[contourCount * 2][2]);
					}
				else {
					// Middle band: the cut pairs below and above it, plus the middle vertex when
					// that falls between q and t, giving a pentagon; otherwise a quadrilateral.
					if (t > v[contourCount * 2 - 1][1]
							&& q < v[contourCount * 2 - 1][1])
						strips[i].setSurfaceVertex(v[(i - 1) * 2][0],
								v[(i - 1) * 2][1], v[(i - 1) * 2][2],
								v[(i - 1) * 2 + 1][0], v[(i - 1) * 2 + 1][1],
								v[(i - 1) * 2 + 1][2],
								v[contourCount * 2 - 1][0],
								v[contourCount * 2 - 1][1],
								v[contourCount * 2 - 1][2], v[2 * i + 1][0],
								v[2 * i + 1][1], v[2 * i + 1][2], v[2 * i][0],
								v[2 * i][1], v[2 * i][2]);
					else
						strips[i].setSurfaceVertex(v[(i - 1) * 2][0],
								v[(i - 1) * 2][1], v[(i - 1) * 2][2],
								v[(i - 1) * 2 + 1][0], v[(i - 1) * 2 + 1][1],
								v[(i - 1) * 2 + 1][2], v[2 * i + 1][0],
								v[2 * i + 1][1], v[2 * i + 1][2], v[2 * i][0],
								v[2 * i][1], v[2 * i][2]);
				}

			}
		}

		return strips;
	}

	@Override
	public Shape getShapeBySeries(int index) {
		// No single shape stands for a whole series of the surface.
		return null;
	}

	@Override
	public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
		// One shape per data point, taken from its cube, so init must have run first.
		return cubes[seriesIndex][categoryIndex].toHtml();
	}

	@Override
	public Shape[][] getItemShapes(int index) {
		// The index argument is not used. The result is a seriesCount × categoryCount grid of
		// point shapes, or null when init built no cubes.
		if (seriesCount < 2 || categoryCount < 2)
			return null;
		else {
			Shape[][] shapes = new Shape[seriesCount][categoryCount];
			for (int i = 0; i < seriesCount; i++) {
				for (int j = 0; j < categoryCount; j++)
					shapes[i][j] = getShapeByItem(i, j);
			}
			return shapes;
		}
	}

	public boolean contains(int x, int y) {
		// The surface reports no containment here.
		return false;
	}

}
