/*
 * Builds the shapes of an area chart from the raw values of each row, with no per-category
 * scaling. Each row is drawn as the band between the previous row's transformed line (the zero
 * baseline for row 0) and its own line, plus square point markers and, in depth mode, a right face
 * per row and a top face for the last row. locate must walk the rows from 0 upward because
 * tlastpoint carries the previous line from one call to the next, and droplines are built only
 * after every row is placed.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

public class Graph2DAreaSt extends Graph2DArea 
{	
	
	Graph2DAreaSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
			int type) {
		super(dataset, paper, layer, type);
	}

	public void init()
	{
		super.init();
		
	}
	
	public void locate() {
		super.locate();
		for(int i=0;i<row;i++)
		{
			// computeRightFace borrows tlastpoint as scratch and then restores it from tpoint, so
			// it has to run after setPath for the same row.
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
		for (int j = 0; j < col; j++) {
			lastpoint[j][0] = startX + j * unitX;
			lastpoint[j][1] = layer.availableValue(0) * unitY;
		}
		// tlastpoint briefly holds the transformed zero baseline, whose last entry becomes the
		// lower corner of the right face.
		layer.transformPoints(lastpoint, tlastpoint);		
		for (int j = 0; j < col; j++) {
			point[j][0] = startX + j * unitX;				
			point[j][1] = unitY * layer.availableValue(value[i][j]);
		}
		// The face joins the last column's value to its baseline and repeats that edge shifted by
		// offsetW and offsetH.
		layer.transformPoints(point, tpoint);		
		rightPath.moveTo(tpoint[col - 1][0] - startOffsetW,
				tpoint[col - 1][1] + startOffsetH);
		rightPath.lineTo(tlastpoint[col - 1][0] - startOffsetW,
				tlastpoint[col - 1][1] + startOffsetH);
		rightPath.lineTo(tlastpoint[col - 1][0] - startOffsetW - offsetW,
				tlastpoint[col - 1][1] + startOffsetH + offsetH);
		rightPath.lineTo(tpoint[col - 1][0] - startOffsetW - offsetW,
				tpoint[col - 1][1] + startOffsetH + offsetH);		
		((GeneralPath) seriesRightFaceShapes[i]).append(rightPath, false);
		// Restoring the row's own line matters because setPath for the next row reads tlastpoint
		// as that band's lower edge.
		for (int j = 0; j < col; j++) {
			tlastpoint[j][0] = tpoint[j][0];
			tlastpoint[j][1] = tpoint[j][1];
		}
	}

	void computeTopFace(int i,float offsetW, float offsetH) {
		for (int j = 0; j < col; j++) {
			// Points for row i start at index col * i of the flat dPoint array, and the full array
			// is transformed each call.
			dPoint[col * i + j][0] = startX + j * unitX;				
			dPoint[col * i + j][1] = unitY * layer.availableValue(value[i][j]);
		}
		layer.transformPoints(dPoint, tDPoint);
		// Only the last row draws a top face, one shifted quadrilateral between each pair of
		// neighbouring columns.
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
		// Row 0 has no previous line, so the zero baseline stands in as its lower edge and is also
		// saved for the bottom droplines.
		if (i == 0) {
			for (int j = 0; j < col; j++) {
				lastpoint[j][0] = startX + j * unitX;
				lastpoint[j][1] = layer.availableValue(0) * unitY;
			}
			layer.transformPoints(lastpoint, tlastpoint);
			layer.transformPoints(lastpoint, bottomDroplinePoints);
		}
		// Walking from right to left along the previous line lets the later left-to-right pass
		// over this row close into one band.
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
			point[j][1] = unitY * layer.availableValue(value[i][j]);
		}
		layer.transformPoints(point, tpoint);
		// Before overwriting tlastpoint, its last column is copied to tlastpoint2 so the band can
		// close back to that corner.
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
		// The col > 0 check stops an empty category list from indexing column -1.
		if (col > 0) {
			((GeneralPath) seriesShapes[i]).lineTo(tlastpoint2[col - 1][0]-depthW,
					tlastpoint2[col - 1][1]+depthH);
		}

		for (int j = 0; j < col; j++) { // 对于每一项的图形
			// 只是重新计算了每个矩形的位置
			float px = tpoint[j][0];
			float py = tpoint[j][1];
			// Markers are squares of half-width gap; with depth, each edge is extended by
			// startOffset plus depth to give a prism outline.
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
			// Each item keeps only its transformed y for the dropline drawn later.
			droplinePoints[i][j]=tpoint[j][1];
		}
	}
}
