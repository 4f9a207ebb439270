/*
 * Builds the shapes of a percentage area chart: each value is divided by the absolute-value total
 * of its category before scaling, so every column is plotted as a share of that total. locate runs
 * the base layout, then goes row by row to fill the series band, the point markers and, when the
 * layer has depth, the top and right faces, and finally builds the droplines. Rows must be handled
 * in order from 0, because setPath carries the previous row's transformed line in tlastpoint to
 * form the lower edge of the next band.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

public class Graph2DAreaP extends Graph2DArea 
{	
	Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
			int type) {
		super(dataset, paper, layer, type);
	}

	public void init()
	{
		super.init();
		// One divisor per category; a category whose absolute sum is zero gets 1, so the later
		// division yields 0 instead of NaN. For values 2, -3 and 5 the divisor is 10, so 2 plots
		// as 0.2.
		absSumOfCols = new float[col];
		for (int c = 0; c < col; c++) 
		{		
			absSumOfCols[c] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(c) == 0 ? 1
					: (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(c);
		}
		
		
	}
	
	public void locate() {
		super.locate();
		for(int i=0;i<row;i++)
		{
			// In depth mode the top face is built first, then the band shifted by the depth
			// offset, then the right face; both scratch paths are emptied per row because their
			// contents are appended into that row's shapes.
			if (layer.isDepth()) {
				this.topPath.reset();
				this.rightPath.reset();
				this.computeTopFace(i, offsetW, offsetH);
				this.setPath(i, depthW, depthH);
				this.computeRightFace(i, offsetW, offsetH);
			} else {
				this.setPath(i, 0f, 0f);
			}
		}
		super.construtDroplines();
	}
	
	void computeRightFace(int i,float offsetW,float offsetH) {
		// Zero-value baseline points are transformed first so the last column's baseline can be
		// kept as the lower corner of the right face; tpoint is only scratch here and is
		// recomputed just below.
		for (int j = 0; j < col; j++) {
			lastpoint[j][0] = startX + j * unitX;
			lastpoint[j][1] = layer.availableValue(0) * unitY;
		}
		layer.transformPoints(lastpoint, tpoint);
		float zeroX = tpoint[col - 1][0];
		float zeroY = tpoint[col - 1][1];
		for (int j = 0; j < col; j++) {
			point[j][0] = startX + j * unitX;				
			point[j][1] = unitY * layer.availableValue(value[i][j]/absSumOfCols[j]);
		}
		layer.transformPoints(point, tpoint);		
		// Quadrilateral from the last column's value down to its baseline, then back along the
		// same edge shifted by offsetW and offsetH.
		rightPath.moveTo(tpoint[col - 1][0] - startOffsetW,
				tpoint[col - 1][1] + startOffsetH);
		rightPath.lineTo(zeroX - startOffsetW,
				zeroY + startOffsetH);
		rightPath.lineTo(zeroX - startOffsetW - offsetW,
				zeroY + startOffsetH + offsetH);
		rightPath.lineTo(tpoint[col - 1][0] - startOffsetW - offsetW,
				tpoint[col - 1][1] + startOffsetH + offsetH);		
		((GeneralPath) seriesRightFaceShapes[i]).append(rightPath, false);
	}

	void computeTopFace(int i,float offsetW, float offsetH) {
		for (int j = 0; j < col; j++) {
			// dPoint holds all rows in one flat array, row i starting at index col * i; the whole
			// array is transformed on every call.
			dPoint[col * i + j][0] = startX + j * unitX;	
			dPoint[col * i + j][1] = unitY * layer.availableValue(value[i][j]/absSumOfCols[j]);
		}
		layer.transformPoints(dPoint, tDPoint);
		// Only the last row gets a top face, one shifted quadrilateral per pair of neighbouring
		// columns, so fewer than two columns give none.
		if(i==row-1)
		{
			for (int j = 0; j < col - 1; j++) {
				topPath.moveTo(tDPoint[col * i + j][0] - startOffsetW,
						tDPoint[col * i + j][1] + startOffsetH);
				topPath.lineTo(tDPoint[col * i + j + 1][0] - startOffsetW,
						tDPoint[col * i + j + 1][1] + startOffsetH);
				topPath.lineTo(tDPoint[col * i + j + 1][0] - startOffsetW
						- offsetW, tDPoint[col * i + j + 1][1] + startOffsetH
						+ offsetH);
				topPath.lineTo(tDPoint[col * i + j][0] - startOffsetW - offsetW,
						tDPoint[col * i + j][1] + startOffsetH + offsetH);
				((GeneralPath) seriesTopFaceShapes[i]).append(topPath, false);
			}
		}
	}

	void setPath(int i,float depthW,float depthH) 
	{
		// The first row's lower edge is the zero baseline, which is also stored in
		// bottomDroplinePoints.
		if (i == 0) {
			for (int j = 0; j < col; j++) {
				lastpoint[j][0] = startX + j * unitX;
				lastpoint[j][1] = layer.availableValue(0) * unitY;
			}
			layer.transformPoints(lastpoint, tlastpoint);
			layer.transformPoints(lastpoint, bottomDroplinePoints);
		}
		// The band starts on the previous row's line, walked from the last column to the first, so
		// tlastpoint must still hold that line when this runs.
		for (int j = col - 1; j >= 0; j--) {

			if (j == col - 1) {
				((GeneralPath) seriesShapes[i]).moveTo(tlastpoint[j][0]-depthW,
						tlastpoint[j][1]+depthH);
			} else {
				((GeneralPath) seriesShapes[i]).lineTo(tlastpoint[j][0]-depthW,
						tlastpoint[j][1]+depthH);
			}
		}
		for (int j = 0; j < col; j++) {
			point[j][0] = startX + j * unitX;				
			point[j][1] = unitY * layer.availableValue(value[i][j]/absSumOfCols[j]);
		}
		layer.transformPoints(point, tpoint);
		// The previous row's last point is saved in tlastpoint2 before tlastpoint is replaced by
		// this row's line for the next call; only index col - 1 of tlastpoint2 is used.
		for (int j = 0; j < col; j++) {
			if (j == col - 1) {
				tlastpoint2[j][0] = tlastpoint[j][0];
				tlastpoint2[j][1] = tlastpoint[j][1];
			}
			tlastpoint[j][0] = tpoint[j][0];
			tlastpoint[j][1] = tpoint[j][1];
		}

		for (int j = 0; j < col; j++) {
			((GeneralPath) seriesShapes[i]).lineTo(tpoint[j][0]-depthW,tpoint[j][1]+depthH);
		}
		// Returning to the saved corner closes the band between the previous line and this one.
		if (col > 0) {
			((GeneralPath) seriesShapes[i]).lineTo(tlastpoint2[col - 1][0]-depthW,
					tlastpoint2[col - 1][1]+depthH);
		}

		for (int j = 0; j < col; j++) { // 对于每一项的图形
			// 只是重新计算了每个矩形的位置
			float px = tpoint[j][0];
			float py = tpoint[j][1];
			// Each marker is a square of half-width gap around the point; in depth mode it is
			// extended toward the offset position so the outline reads as a prism.
			if (layer.isDepth()) {
				((GeneralPath) itemShapes[i][j])
						.moveTo(px - gap, py + gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px - gap - startOffsetW - depthW, py + gap
								+ startOffsetH + depthH);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px + gap - startOffsetW - depthW, py + gap
								+ startOffsetH + depthH);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px + gap, py + gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px + gap, py - gap);
				((GeneralPath) itemShapes[i][j]).lineTo(
						px + gap - startOffsetW - depthW, py - gap
								+ startOffsetH + depthH);
				((GeneralPath) itemShapes[i][j]).lineTo(
						px - gap - startOffsetW - depthW, py - gap
								+ startOffsetH + depthH);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px - gap, py - gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px - gap, py + gap);
			} else {
				((GeneralPath) itemShapes[i][j])
						.moveTo(px - gap, py + gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px + gap, py + gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px + gap, py - gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px - gap, py - gap);
				((GeneralPath) itemShapes[i][j])
						.lineTo(px - gap, py + gap);	
			}
			// Only the transformed y is kept for this item's dropline.
			droplinePoints[i][j]=tpoint[j][1];
		}
	}
}
