/*
 * Builds and paints filled area series for a 2D category chart, with optional extruded depth
 * faces. init reads the dataset into a series-by-category value grid and prepares hint anchors,
 * hint texts, label divisors and empty GeneralPath shapes. It also derives depth offsets from the
 * depth property and from this chart's position offsetN among the layer's charts. locate clears
 * every shape and maps hint anchors to device space, and subclasses then fill the paths. paint,
 * search and searchSeries read those shapes, so init must run before locate, and locate before
 * painting or hit testing.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartShading;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class Graph2DArea extends Chart2DObject {
    
    /**
     * One outline per series; paint fills or strokes it and searchSeries hit-tests it.
     */
    protected Shape[] seriesShapes;
    
    
    /**
     * Top and right faces of each extruded series; allocated only when the layer has depth,
     * otherwise null.
     */
    protected Shape[] seriesTopFaceShapes;
    
    
    protected Shape[] seriesRightFaceShapes;
    
    
    /**
     * Small per-item hit regions indexed [series][category], tested by search to return that
     * item's hint text.
     */
    protected Shape[][] itemShapes;
    
    
    
    /**
     * Offset of the first category from the origin: zero when the category axis uses line units,
     * else half a unit, so points sit mid-slot.
     */
    protected float startX;
    
    
    protected float unitX;
    
    
    protected float unitY;
    
    
    protected int row;
    
    
    protected int col;
    
    
    /**
     * Raw values indexed [series][category]; null data entries are stored as 0.
     */
    protected float[][] value;
    
    
    /**
     * Untransformed hint anchors, one per item at index series*col+category: x is category times
     * unitX, y is the scaled value.
     */
    private float[][] HighLightPattern;
    
    
    /**
     * Device-space copy of HighLightPattern, filled by locate and passed to the static hint
     * painter.
     */
    protected float[][] tHint;
    
    
    protected float[] absSumOfCols;
    
    
    /**
     * Half-width in pixels of each item's square hit region.
     */
    protected int gap = 5;
    
    
    protected boolean useDropline = false;
    
    
    /**
     * Device y of every item's value point, [series][category]; construtDroplines takes the
     * minimum per category.
     */
    protected float[][] droplinePoints;
    
    
    /**
     * Device baseline point per category, where each dropline starts.
     */
    protected float[][] bottomDroplinePoints;
    
    
    protected Line2D[] droplines;
    
    /**
     * Hint strings per item, [series][category][3], returned by search.
     */
    private String[][][] abs;
    
    /**
     * Scratch per-category points in value space (point, lastpoint) with transformed copies;
     * reused for each series, so they only describe the series currently being built.
     */
    protected float[][] point;
    
    
    protected float[][] tpoint;
    
    
    protected float[][] lastpoint;
    
    
    protected float[][] tlastpoint;
    
    
    protected float[][] tlastpoint2;
    
    
    /**
     * Divisors for the static hint painter: one per series for one-group data, else one per
     * category; zeros become 1.
     */
    protected double[] SumOfRows;
    
    /**
     * depth is this chart's share of the depth scaled by offsetN, depthW/depthH its horizontal and
     * vertical parts, startOffset* the shift past earlier charts, offset* one chart's share.
     */
    protected float depth, depthW, depthH,startOffsetW,startOffsetH,offsetW,offsetH;
    
    /**
     * 1-based position of this chart in the layer, used to stack depth offsets.
     */
    protected int offsetN=1;
    
    
    /**
     * Value points of every item for the top face, index series*col+category, and their
     * transformed copies.
     */
    protected float[][] dPoint, tDPoint;
    
    /**
     * Scratch face paths for one series, reset per series and appended to that series' face
     * shapes.
     */
    protected GeneralPath topPath,rightPath;;
 
    Graph2DArea(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer ly, int offsetN) {
        super(ds, paper, ly);
        depthH=0;
        depthW=0;
        startOffsetW=0;
        startOffsetH=0;
        offsetW=0;
        offsetH=0;
        this.offsetN = offsetN;
    }
    
    public void init() {
    	super.init();
    	useDropline = objectProperties.isUseDropline();
    	// Degrees to radians.
    	double depthDirection =Math.PI / 180 * objectProperties.getDepthDirection(); 
      	// Example: depth 30 over 3 charts gives 10 each; with offsetN 2 and direction 0,
      	// startOffsetW is 10, startOffsetH 0, depth becomes 20, depthW 20 and offsetW 10.
      	depth = objectProperties.getDepth()/layer.getChartCount();
      	startOffsetW = (float)( depth*(offsetN-1) * Math.cos(depthDirection));
      	startOffsetH = (float)( depth*(offsetN-1) * Math.sin(depthDirection));
    	// Negative components are clamped to zero.
    	startOffsetW = startOffsetW <0?0:startOffsetW; 
      	startOffsetH = startOffsetH <0?0:startOffsetH;
      	depth=depth*offsetN;
      	depthW = (float)( depth * Math.cos(depthDirection));
      	depthH = (float)( depth * Math.sin(depthDirection));
      	depthW = depthW <0?0:depthW; 
      	depthH = depthH <0?0:depthH;
        
        
        // Back to a single chart's share of the depth.
        offsetW= depthW/offsetN;
        offsetH= depthH/offsetN;
    	
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        value = new float[row][col];
        HighLightPattern = new float[row * col][2];
        tHint = new float[row * col][2];
        unitX = layer.getXUnit();
        unitY = layer.getYUnit();
        
        abs = new String[row][col][3];
        // Subtype code 256 makes the hint y divide by the category's absolute total.
        boolean bPercent = ChartTypeInfo.getSubType(
                dataset.getChartDataSetInfo().getChartType()) == 256;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number n = ((Chart1DDataSet) dataset).getValue(i, j);
                if (n == null)
                    value[i][j] = 0.0f;
                else {
                    value[i][j] = n.floatValue();
                    if (layer.isShowCategoryAndSeries()){
                        ChartHintLabel lable =new ChartHintLabel(this, dataset, paper, 3);
                        abs[i][j]=lable.hintLabelShowCategoryAndSeriesFor2d(i, j);}
                    else
                        abs[i][j][0] = dataset.getFormatedHintValue(
                                ((Chart1DDataSet) dataset).getOriginValue(i, j));
                    HighLightPattern[i * col + j][0] = unitX * j;
                    if (bPercent) {
                        // A zero category total is replaced by 1 so the division stays finite.
                        float tmp1 =(float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j)==0?1:
                        	(float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
                        HighLightPattern[i * col + j][1] = unitY * value[i][j] /tmp1;
                    } else {
                        HighLightPattern[i * col + j][1] = unitY * value[i][j];
                    }
                }
            }
        }
        // Divisors are only needed when value labels are shown.
        if (valueLabelPosition != 0) {
            if (dataset.getChartDataSetModel().isOneGroup()) {
                SumOfRows = new double[row];
                double[] tmp = new double[row]; 
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < col; j++)
                        tmp[i] += Math.abs(value[i][j]);
                    // Each series divisor is its absolute sum; for Graph2DAreaSt and Graph2DAreaP,
                    // later series get the difference of consecutive sums, e.g. sums 4 and 10 give
                    // 4 and 6.
                    if (i == 0||(this instanceof Graph2DAreaA))
                        SumOfRows[i] = tmp[i];
                    
                    if ((this instanceof Graph2DAreaSt||this instanceof Graph2DAreaP)&&i>0) 
                        SumOfRows[i] = tmp[i]-tmp[i-1];
                    if (SumOfRows[i] == 0)
                        SumOfRows[i]=1;
                }
            } else {
                SumOfRows = new double[col];
                for (int j = 0; j < col; j++) {
                    for (int i = 0; i < row; i++) {
                        // For Graph2DAreaSt and Graph2DAreaP the loop breaks after one pass,
                        // taking the last series' absolute value; otherwise it sums the column.
                        if((this instanceof Graph2DAreaSt||this instanceof Graph2DAreaP)){
                            SumOfRows[j] = Math.abs(value[row-1][j]);
                            break;
                        }
                        else
                            SumOfRows[j] += Math.abs(value[i][j]);
                    }
                    if (SumOfRows[j] == 0)
                        SumOfRows[j] = 1;
                }
            }
        }
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        droplinePoints = new float[row][col];
        droplines = new Line2D[col];
        bottomDroplinePoints = new float[col][2];
        if(layer.isDepth()){
        	seriesTopFaceShapes= new Shape[row];
        	seriesRightFaceShapes = new Shape[row];
        	for (int i = 0; i < row; i++) {
        		seriesTopFaceShapes[i]=new GeneralPath();
        		seriesRightFaceShapes[i]=new GeneralPath();
        	}
        	topPath=new GeneralPath();
        	rightPath=new GeneralPath();
        	dPoint= new float[col*row][2];
            tDPoint= new float[col*row][2];
        }
        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
        }
        
        
        
        point = new float[col][2];
        tpoint = new float[col][2];
        lastpoint = new float[col][2];
        
        tlastpoint = new float[col][2];
        
        tlastpoint2 = new float[col][2];
        // startX is zero for line-unit axes, else half a unit.
        if (((ChartCategoryAxis) layer.getAxisX()).isLineUnit())
            startX = 0.0f;
        else
            startX = unitX / 2;
    }
    
    /**
     * Resets every path so that repeated calls do not accumulate segments; subclasses rebuild the
     * paths after calling this.
     */
    public void locate() {
    	if(layer.isDepth()){
    		for (int i = 0; i < row; i++) {
    			((GeneralPath) seriesTopFaceShapes[i]).reset();
    			((GeneralPath) seriesRightFaceShapes[i]).reset();
    		}
    	}
        for (int i = 0; i < row; i++) {
            ((GeneralPath) seriesShapes[i]).reset();
            for (int j = 0; j < col; j++) {
                ((GeneralPath) itemShapes[i][j]).reset();
            }
        }
        layer.transformPoints(HighLightPattern, tHint);
    }
    
    float[][] getStaticHintLocation() {
        return null;
    }
    
    
    /**
     * Series are drawn from last to first, so lower indices end on top; each is filled (with faces
     * in depth mode), optionally outlined, then labelled. Droplines appear only without depth.
     */
    public void paint(Graphics2D g_) {
        
        for (int id = row-1; id >=0; id--) {
            if (seriesPattern[id] != null){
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
    
    /**
     * Draws the top face with the series pattern shaded by -20, then the front area over it, then
     * the right face with the same shaded pattern.
     */
    public void drawDepthArea(Graphics2D g_, int id) {
        if (seriesPattern[id] != null) {
            ChartFillPattern pattern = ChartShading.HighLightPattern(
            		seriesPattern[id], -20);
            pattern.fill(g_, seriesTopFaceShapes[id]);
            seriesPattern[id].fill(g_, seriesShapes[id]);
            pattern.fill(g_, seriesRightFaceShapes[id]);
        }
    }
    
    public Shape getShapeBySeries(int seriesID) {
        return seriesShapes[seriesID];
    }
    
    public Shape getShapeByItem(int seriesID, int categoryID) {
        return itemShapes[seriesID][categoryID];
    }
    
    public Shape[][] getItemShapes() {
        return itemShapes;
    }
    
    /**
     * Returns the hints of the first item region containing the point, scanning series then
     * category, and records its indices in drilldown; returns null and leaves drilldown null when
     * none matches.
     */
    public String[] search(int x, int y) {
        drilldown = null;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    return abs[i][j];
                }
            }
        }
        return null;
    }
    
    /**
     * Reports no hit for the object as a whole; hit testing goes through search and searchSeries.
     */
    public boolean contains(int x, int y) {
    	return false;}
    
    
    /**
     * Index of the first series whose outline contains the point, or -1.
     */
    public int searchSeries(int x, int y) {
        for (int i = 0; i < seriesShapes.length; i++) {
            if (seriesShapes[i].contains(x, y))
                return i;
        }
        return -1;
    }
    
    /**
     * Builds one line per category from the baseline point up to the smallest device y among all
     * series at that category, keeping the baseline x.
     */
    protected void construtDroplines() {
        // With no series there is no value row to read.
        if (row == 0)
            return;
        float[][] temp = new float[col][2];
        for (int i = 0; i < col; i++) {
            temp[i][0] = bottomDroplinePoints[i][0];
            temp[i][1] = droplinePoints[0][i];
            for (int j = 0; j < row; j++)
                temp[i][1] = temp[i][1] > droplinePoints[j][i] ? droplinePoints[j][i]
                        : temp[i][1];
            droplines[i] = new java.awt.geom.Line2D.Float();
            droplines[i].setLine(bottomDroplinePoints[i][0],
                    bottomDroplinePoints[i][1], temp[i][0], temp[i][1]);
        }
    }
    
}
