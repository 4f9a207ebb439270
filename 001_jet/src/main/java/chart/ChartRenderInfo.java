package chart;

import java.util.List;

/**
 * This class is used to store the chart instance's status, coordnate type,
 * is3DEffect etc. According to it's status info, we can know how to
 * render the chart.
 */
public class ChartRenderInfo{
    /**
     * These are the coordinate type codes for a layer. A new layer defaults to COORDINATE_PIE.
     */
    public static final int COORDINATE_PIE = 0;
    public static final int COORDINATE_BAR = 1;
    public static final int COORDINATE_BENCH = 2;
    public static final int COORDINATE_SCATTER = 3;
    public static final int COORDINATE_RADAR = 4;
    public static final int COORDINATE_GAUGE = 5;
    
    /**
     * primLayer and secLayer stay null until createPrimaryLayer or createSecondLayer is called.
     * Each call replaces any existing layer with a fresh default layer.
     */
    public ChartLayerRenderInfo primLayer;
    public ChartLayerRenderInfo secLayer;
    
    public double xMin;
    public double xMax;
    public boolean xAxisLineUnit;
    public boolean is3DEffect;

    public boolean hasLegend;

    //chart legend Icon chartStyle
    public List legendIconStyleList;
    
public void createPrimaryLayer() {primLayer = new ChartLayerRenderInfo();}
public void createSecondLayer() {secLayer = new ChartLayerRenderInfo();}

/**
 * This is an inner class holding the per-layer render state. Its constructor is private, so
 * instances come only from the create methods of the enclosing ChartRenderInfo.
 */
public class ChartLayerRenderInfo{
    private int coordinateType = COORDINATE_PIE;    
    private boolean hasWall = false;
    //3D effect
    public boolean depthEnable = false;

    public boolean allLineArea = false;
    public boolean hasBubble = false;
    public boolean hasPercent = false;

    public boolean allIsIntegerData = false;

    public double yMin;
    public double yMax;
    
    private ChartLayerRenderInfo(){}
    
    public int getCoordinateType(){
        return coordinateType;
    }
    /**
     * The coordinate type and wall flag are package-private setters, so only classes in the chart
     * package can change them.
     */
    void setCoordinateType(int coordinate_type){
        coordinateType = coordinate_type;
    }
    public boolean isHasWall(){
        return hasWall;
    }
    void setHasWall(boolean has_wall){
        hasWall = has_wall;
    }
}

    /**
     * Set the variable that if the chart instance has legend
     */
    public void setHasLegend(boolean hasLegend){
        this.hasLegend = hasLegend;
    }

    /**
     * Judge if the chart instance has legend
     */
    public boolean isHasLegend(){
        return hasLegend;
    }

    /**
     * Set the chart legend icon chartStyle List
     */
    public void setLegendIconStyleList(List iconStyleList){
        this.legendIconStyleList = iconStyleList;
    }

    /**
     * Get the chart legend icon chartStyle list
     */
    public List getLegendIconStyleList(){
        return legendIconStyleList;
    }
}
