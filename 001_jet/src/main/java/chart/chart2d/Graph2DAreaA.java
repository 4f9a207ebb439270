/*
 * Lays out area series that each run from the zero baseline to their own values, independent of
 * the other series. locate clears the base shapes and then, for each series, builds its front
 * outline and item hit regions. In depth mode it also builds a top strip and a right end face,
 * each shifted back by the series' share of depth. It finishes by building the droplines. paint
 * draws series in index order, so later series cover earlier ones.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class Graph2DAreaA extends Graph2DArea {
    
    /**
     * Results of depthOffsetPoint, replaced on every call.
     */
    float[] valuePoint = new float[2];
    float[] basePoint = new float[2];
    Graph2DAreaA(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer ly, int offsetN) {
        super(ds, paper, ly, offsetN);
    }
    
    public void init() {
        super.init();
    }
    
    /**
     * In depth mode the front outline is offset with the full depthW/depthH, while both faces use
     * one chart's offsetW/offsetH.
     */
    public void locate() {
        super.locate();
        for (int i = 0; i < row; i++) {
        	if(layer.isDepth()){
        		topPath.reset();
        		rightPath.reset();
        		drawTopFace(i,offsetW,offsetH);
        		setPath(i,depthW, depthH);
        		drawRightFace(i,offsetW,offsetH);
        	}
        	else
        		setPath(i,0,0);
        }
        super.construtDroplines();
    }
    /**
     * Builds a quadrilateral at the last category joining the value and baseline points to the
     * same points moved one series step of offW/row, offH/row, after first shifting both by
     * startOffset and the series' own step.
     */
    void drawRightFace(int seriesID, float offW,float offH){
        for (int i = 0; i < col; i++) {
        	lastpoint[i][0] = startX+i * unitX;
        	// Baseline at the layer's available value for zero.
        	lastpoint[i][1] = layer.availableValue(0.0f) * unitY;
        }
        layer.transformPoints(lastpoint, tlastpoint);
        for (int i = 0; i < col; i++) {
        	point[i][0] = startX + i * unitX;
        	point[i][1] = unitY * layer.availableValue(value[seriesID][i]);
        }
        layer.transformPoints(point, tpoint);
        valuePoint = depthOffsetPoint(seriesID, tpoint[col-1][0]-startOffsetW, tpoint[col-1][1]+startOffsetH, offW,offH);
        basePoint = depthOffsetPoint(seriesID, tlastpoint[col-1][0]-startOffsetW, tlastpoint[col-1][1]+startOffsetH,offW,offH);
        rightPath.moveTo(valuePoint[0],valuePoint[1]);
        rightPath.lineTo(basePoint[0],basePoint[1]);
        rightPath.lineTo(basePoint[0]-offW/row, basePoint[1]+offH/row);
        rightPath.lineTo(valuePoint[0]-offW/row, valuePoint[1]+offH/row);
        ((GeneralPath)seriesRightFaceShapes[seriesID]).append(rightPath, false);

    }

    /**
     * For each pair of neighbouring categories appends a quadrilateral between the two value
     * points and their copies moved one series step, forming a strip along the top; 4 categories
     * give 3 quadrilaterals, and 1 gives none.
     */
    void drawTopFace(int seriesID, float offW,float offH){
        for (int i = 0; i < col; i++) {
        	dPoint[col*seriesID+i][0] = startX + i * unitX;
        	dPoint[col*seriesID+i][1] = unitY * layer.availableValue(value[seriesID][i]);
        }
        layer.transformPoints(dPoint, tDPoint);
        for (int i = 0; i <col - 1; i++) {
        	valuePoint = depthOffsetPoint(seriesID, tDPoint[col*seriesID+i][0]-startOffsetW, tDPoint[col*seriesID+i][1]+startOffsetH, offW,offH);
        	basePoint =  depthOffsetPoint(seriesID, tDPoint[col*seriesID+i+1][0]-startOffsetW, tDPoint[col*seriesID+i+1][1]+startOffsetH,offW,offH);
        	topPath.moveTo((valuePoint[0]),valuePoint[1]);
        	topPath.lineTo((basePoint[0]),basePoint[1]);
        	topPath.lineTo((basePoint[0]-offW/row), basePoint[1]+offH/row);
        	topPath.lineTo((valuePoint[0]-offW/row), valuePoint[1]+offH/row);
            ((GeneralPath)seriesTopFaceShapes[seriesID]).append(topPath, false);
        }
    }
    
    /**
     * Traces baseline points from the last category to the first, then value points from first to
     * last, then returns to the last baseline point; every point is shifted by depthOffsetPoint
     * plus one more step of offW/row, offH/row.
     */
    void setPath(int id, float offW, float offH) {
        // Baseline points are computed only for series 0 and reused for later series, so locate
        // must build series 0 first; bottomDroplinePoints receives the same transformed baseline.
        if (id == 0) {
            for (int i = 0; i < col; i++) {
            	lastpoint[i][0] = startX+i * unitX;
            	lastpoint[i][1] = layer.availableValue(0.0f) * unitY;
            }
            layer.transformPoints(lastpoint, tlastpoint);
            layer.transformPoints(lastpoint, bottomDroplinePoints);
        }
        for (int i = col-1; i >= 0; i--) {
        	valuePoint = depthOffsetPoint(id, tlastpoint[i][0], tlastpoint[i][1], offW,offH);
            if (i ==col-1)
                ((GeneralPath) seriesShapes[id]).moveTo(
                		(valuePoint[0]-offW/row),valuePoint[1]+offH/row);
            else
                ((GeneralPath) seriesShapes[id]).lineTo(
                		(valuePoint[0]-offW/row),valuePoint[1]+offH/row);
        }
        for (int i = 0; i < col; i++) {
        	point[i][0] =startX+i * unitX;
        	point[i][1] = unitY * layer.availableValue(value[id][i]);
        }
        layer.transformPoints(point, tpoint);
        for (int i = 0; i < col; i++) {
        	valuePoint = depthOffsetPoint(id, tpoint[i][0], tpoint[i][1], offW,offH);
            ((GeneralPath) seriesShapes[id]).lineTo(
            		(valuePoint[0]-offW/row),valuePoint[1]+offH/row);
        }
        if (col > 0){
        	valuePoint = depthOffsetPoint(id, tlastpoint[col-1][0], tlastpoint[col-1][1], offW,offH);
            ((GeneralPath) seriesShapes[id]).lineTo(valuePoint[0]-offW/row,valuePoint[1]+offH/row);
        }
        // Each hit region is a square of side 2*gap around the unshifted value point; in depth
        // mode it also reaches back to the point moved by startOffset plus offW/offH.
        for (int j = 0; j < col; j++) {
            float x = tpoint[j][0];
            float y = tpoint[j][1];
            if(layer.isDepth()){
	            ((GeneralPath) itemShapes[id][j]).moveTo(x - gap,y + gap);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap-startOffsetW-offW, y + gap+startOffsetH+offH);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap-startOffsetW-offW, y + gap+startOffsetH+offH);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap, y + gap);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap, y - gap);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap-startOffsetW-offW, y - gap+startOffsetH+offH);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap-startOffsetW-offW, y - gap+startOffsetH+offH);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap, y - gap);
	            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap,y + gap);
            }else{
            ((GeneralPath) itemShapes[id][j]).moveTo(x - gap,y + gap);
            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap, y + gap);
            ((GeneralPath) itemShapes[id][j]).lineTo(x + gap, y - gap);
            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap, y - gap);
            ((GeneralPath) itemShapes[id][j]).lineTo(x - gap,y + gap);
            }
            // Dropline tops use the unshifted device y.
            droplinePoints[id][j] = tpoint[j][1];
        }
    }
    /**
     * Shifts a point by seriesID/row of the depth: x decreases and y increases; e.g. row 4, width
     * 20, series 2 moves x by 10.
     */
    float[] depthOffsetPoint(int seriesID, float x, float y, float depthwidth,float depthHeight){
    	float[] Point=new float[2];
    	Point[0]= x-depthwidth/row*seriesID;
    	Point[1]= y+depthHeight/row*seriesID;
    	return Point;
    }
    /**
     * Same steps as the base paint, but series are drawn first to last.
     */
    public void paint(Graphics2D g_) {
    	for (int id = 0; id < row; id++) {
            if (seriesPattern[id] != null) {
                if (layer.isDepth())
                      drawDepthArea(g_, id);
                else
            	      seriesPattern[id].fill(g_, seriesShapes[id]);
                }
            if (objectProperties.isContour())
                objectProperties.getContourPen().draw(g_, seriesShapes[id]);
            if (valueLabelPosition != 0) {
                new Graph2DStaticHint(paper.model, g_, dataset, paper, layer,
                        tHint, id,id+1, valueLabelPosition, SumOfRows).paint();
            }
    	}
    	if(!layer.isDepth()){
            if (useDropline) {
                for (int i = 0; i < col; i++) {
                    objectProperties.getContourPen().draw(g_, droplines[i]);
                }
            }
    	}
     }

}
