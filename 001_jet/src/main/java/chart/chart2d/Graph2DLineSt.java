/*
 * Draws a 2D line chart that places each value through layer.availableValue without rescaling.
 * init fills the flat lines grid, with null cells placed at zero. locate then transforms it and
 * builds a line outline per series, a filled area down to the zero baseline, and a square marker
 * per non-null value. Extruded shapes are used when the layer has depth. init must run before
 * locate, which reads lines.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * <p>Description: 2D Line Chart - stacked</p>
 *
 */
public class Graph2DLineSt extends Graph2DLine {
	/**
	 * Holds the value for the cell being placed; it is reset at each row and then set again for
	 * every cell.
	 */
	private float currentValue;

	Graph2DLineSt(ChartDataSet dataSet, Chart2DPaper p, Chart2DLayer l,
			int ns) {
		super(dataSet, p, l, ns);
	}

	@Override
	public void init() {
		// The loops below depend on row, col, value, lines and the unit sizes, none of which this
		// class assigns.
		super.init();
		for (int r = 0; r < row; r++) {
			this.currentValue = 0;
			for (int c = 0; c < col; c++) {
				// A null cell is placed at zero so the line still has a point for that category.
				if (((Chart1DDataSet) dataset).getValue(r, c) == null) {
					this.currentValue = 0;
				} else {
					this.currentValue = value[r][c];
				}
				lines[r * col + c][0] = startX + c * unitX;
				// The y value is unitY times availableValue of the raw value, stored at index r *
				// col + c.
				lines[r * col + c][1] = unitY
						* layer.availableValue(currentValue);
			}
		}
	}

	@Override
	public void locate() {
		super.locate();
		// Transforms every point once into tLines, the coordinates used by all shapes below.
		this.layer.transformPoints(lines, tLines);
		for (int r = 0; r < row; r++) {
			// depthPath is cleared only at the start of each row, while noDepthPath is cleared
			// before each segment.
			depthPath.reset();
			for (int c = 0; c < col - 1; c++) {
				noDepthPath.reset();
				// With depth, a segment becomes a quadrilateral between its start-offset position
				// and the same segment moved back by offsetW and offsetH.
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
			setPath(r);
		}
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {
				// Markers are built only for non-null cells, matching the dataset rather than the
				// zeroed lines entries.
				if (((Chart1DDataSet) dataset).getValue(r, c) != null) {
					float tx = tLines[r * col + c][0];
					float ty = tLines[r * col + c][1];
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

						// The edge from the front marker point to its back copy is stored for
						// later drawing of the depth.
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
	 * Builds a closed area for row c between the zero baseline and the row's points.
	 */
	void setPath(int c) {
		// The transformed baseline is computed only for row 0 and reused for later rows, so row 0
		// must come first.
		if (c == 0) {
			for (int j = 0; j < col; j++) {
				this.lastpoint[j][0] = startX + j * this.unitX;
				this.lastpoint[j][1] = layer
						.availableValue(0) * this.unitY;
			}
			layer.transformPoints(this.lastpoint, this.tlastpoint);
		}
		// The path walks the baseline from right to left, so it can then run left to right across
		// the data points.
		for (int j = col - 1; j >= 0; j--) {
			if (j == col - 1) {
				((GeneralPath) this.seriesAreaShapes[c]).moveTo(
						this.tlastpoint[j][0], this.tlastpoint[j][1]);
			} else {
				((GeneralPath) this.seriesAreaShapes[c]).lineTo(
						this.tlastpoint[j][0], this.tlastpoint[j][1]);
			}
		}
		for (int j = 0; j < col; j++) {
			this.point[j][0] = this.startX + j * this.unitX;
			// Recomputes the same y values that init stores, taken from value[c][j].
			this.point[j][1] = this.unitY
					* layer.availableValue(this.value[c][j]);
		}
		layer.transformPoints(this.point, this.tpoint);
		for (int j = 0; j < col; j++) {
			((GeneralPath) this.seriesAreaShapes[c]).lineTo(
					this.tpoint[j][0], this.tpoint[j][1]);
		}
		// The last line returns to the right baseline point, closing the area; an empty category
		// list adds nothing.
		if (col > 0) {
			((GeneralPath) this.seriesAreaShapes[c]).lineTo(
					this.tlastpoint[col - 1][0],
					this.tlastpoint[col - 1][1]);
		}
	}
}
