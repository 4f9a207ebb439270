/*
 * Draws a proportional 2D line chart, where each point is its value divided by the sum of absolute
 * values in its category. init fills the flat lines grid with these scaled points and caches the
 * per-category divisors. locate then transforms the grid and builds a line outline per series, a
 * filled area per series, and a square marker per non-null value. Both steps use depth offsets
 * when the layer has depth. init must run before locate, because locate reads lines and
 * columnScales and setPath reads columnScales.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * <p>Description: 2D Line Chart - proportative</p>
 *
 */
public class Graph2DLineP extends Graph2DLine {
	/**
	 * Scratch value for the point being placed; it is set again for every cell, so nothing carries
	 * over between cells.
	 */
	private float currentValue;
	/**
	 * One divisor per category, indexed by column; setPath reads it again, so its length must
	 * match col.
	 */
	private float columnScales[];

	Graph2DLineP(ChartDataSet dataSet, Chart2DPaper p, Chart2DLayer l, int ns) {
		super(dataSet, p, l, ns);
	}

	@Override
	public void init() {
		// The loops below read row, col, value, lines, startX, unitX and unitY, which this class
		// never assigns itself.
		super.init();
		columnScales = new float[col];
		// absolute sum per category; 1 where the sum is zero to avoid division by zero
		for (int c = 0; c < col; c++) {
			columnScales[c] = ((float) ((Chart1DDataSet) dataset)
					.getAbsoluteValueSumOfCategory(c)) == 0 ? 1
					: (float) ((Chart1DDataSet) dataset)
							.getAbsoluteValueSumOfCategory(c);
		}
		// lines is flat, one entry per row and category at index r * col + c, holding x in [0] and
		// y in [1].
		for (int r = 0; r < row; r++) {
			this.currentValue = 0;
			for (int c = 0; c < col; c++) {
				// A null cell is placed at value 0 instead of reading value[r][c].
				if (((Chart1DDataSet) dataset).getValue(r, c) == null) {
					this.currentValue = 0;
				} else {
					this.currentValue = value[r][c];
				}
				lines[r * col + c][0] = startX + c * unitX;
				// For a category holding 3 and -1 the divisor is 4, so these rows get 0.75 and
				// -0.25 before availableValue and unitY are applied.
				lines[r * col + c][1] = unitY
						* layer.availableValue(currentValue
								/ columnScales[c]);
			}
		}
	}

	@Override
	public void locate() {
		super.locate();
		// The whole grid is transformed once, so every path below uses device coordinates from
		// tLines.
		this.layer.transformPoints(lines, tLines);
		for (int r = 0; r < row; r++) {
			depthPath.reset();
			for (int c = 0; c < col - 1; c++) {
				noDepthPath.reset();
				// With depth, each segment becomes a quadrilateral: the segment shifted by the
				// start offsets, then the same segment pushed back by offsetW and offsetH.
				if (this.layer.isDepth()) {
					depthPath.moveTo(tLines[r * col + c][0] - startOffsetW,
							tLines[r * col + c][1] + startOffsetH);
					depthPath.lineTo(tLines[r * col + c + 1][0]
							- startOffsetW, tLines[r * col + c + 1][1]
							+ startOffsetH);
					depthPath.lineTo(tLines[r * col + c + 1][0]
							- startOffsetW - offsetW, tLines[r * col + c + 1][1]
							+ startOffsetH + offsetH);
					depthPath.lineTo(tLines[r * col + c][0] - startOffsetW
							- offsetW, tLines[r * col + c][1] + startOffsetH
							+ offsetH);
					((GeneralPath) seriesShapes[r])
							.append(depthPath, false);
				} else {
					noDepthPath.moveTo(tLines[r * col + c][0],
							tLines[r * col + c][1]);
					noDepthPath.lineTo(tLines[r * col + c + 1][0],
							tLines[r * col + c + 1][1]);
					((GeneralPath) seriesShapes[r])
							.append(noDepthPath, false);
				}
			}
			// Adds this series' filled area; the row index is passed in as setPath's argument.
			setPath(r);
		}
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {
				// Only non-null cells get a marker, so itemShapes and depthlines stay empty for
				// null cells.
				if (((Chart1DDataSet) dataset).getValue(r, c) != null) {
					float tx = tLines[r * col + c][0];
					float ty = tLines[r * col + c][1];
					// The depth marker joins a square of half-side gap to a copy shifted back by
					// the start and depth offsets; depthlines keeps the edge between front and
					// back.
					if (this.layer.isDepth()) {
						((GeneralPath) (itemShapes[r][c])).moveTo(tx
								- gap, ty + gap);

						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap - startOffsetW - offsetW, ty + gap
								+ startOffsetH + offsetH);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap - startOffsetW - offsetW, ty + gap
								+ startOffsetH + offsetH);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap, ty + gap);

						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap, ty - gap);

						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap - startOffsetW - offsetW, ty - gap
								+ startOffsetH + offsetH);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap - startOffsetW - offsetW, ty - gap
								+ startOffsetH + offsetH);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap, ty - gap);

						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap, ty + gap);

						depthlines[r][c] = new Line2D.Float();
						depthlines[r][c].setLine(tx - startOffsetW, ty
								+ startOffsetH, tx - startOffsetW
								- offsetW, ty + startOffsetH + offsetH);
					} else {
						((GeneralPath) (itemShapes[r][c])).moveTo(tx
								- gap, ty + gap);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap, ty + gap);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								+ gap, ty - gap);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap, ty - gap);
						((GeneralPath) (itemShapes[r][c])).lineTo(tx
								- gap, ty + gap);
					}
				}
			}
		}
	}

	/**
	 * The argument is a row index; it builds a closed polygon between the zero baseline and this
	 * row's scaled points.
	 */
	void setPath(int c) {
		// The baseline is computed only for row 0 and reused from tlastpoint, so rows must be
		// processed starting at 0.
		if (c == 0) {
			for (int j = 0; j < col; j++) {
				lastpoint[j][0] = startX + j * unitX;
				lastpoint[j][1] = layer.availableValue(0)
						* unitY;
			}
			layer.transformPoints(lastpoint, tlastpoint);
		}
		// With col = 3 the path starts at baseline point 2, then runs to baseline points 1 and 0,
		// then to data points 0, 1 and 2.
		for (int j = col - 1; j >= 0; j--) {
			if (j == col - 1) {
				((GeneralPath) seriesAreaShapes[c]).moveTo(
						tlastpoint[j][0], tlastpoint[j][1]);
			} else {
				((GeneralPath) seriesAreaShapes[c]).lineTo(
						tlastpoint[j][0], tlastpoint[j][1]);
			}
		}
		// Recomputes the row's points with the same columnScales division used in init.
		for (int j = 0; j < col; j++) {
			point[j][0] = startX + j * unitX;
			point[j][1] = unitY
					* layer.availableValue(value[c][j] / columnScales[j]);
		}
		layer.transformPoints(point, tpoint);
		for (int j = 0; j < col; j++) {
			((GeneralPath) seriesAreaShapes[c]).lineTo(tpoint[j][0],
					tpoint[j][1]);
		}
		// Closes the area back at the right-hand baseline point; when col is 0, nothing is added.
		if (col > 0) {
			((GeneralPath) seriesAreaShapes[c]).lineTo(
					tlastpoint[col - 1][0], tlastpoint[col - 1][1]);
		}
	}
}
