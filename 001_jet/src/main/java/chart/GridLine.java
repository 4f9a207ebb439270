/*
 * Strokes one grid segment from point[0] to point[1], each an {x, y} pair, or a given radar arc,
 * using the current ChartPenStyle.
 */
package chart;

import chart.axis.ChartAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * This class is used to create grid line.
 */
public class GridLine extends ChartObject{

    private ChartAxis axis;
    protected ChartPenStyle pen;
    /**
     * Two endpoints as {x, y}; setLocation replaces the array reference rather than copying it.
     */
    protected float[][] point = new float[2][2];
    protected GeneralPath path = new GeneralPath();

    public GridLine(){
        pen = new ChartPenStyle("Solid Line"); 
    }
    
    public GridLine(float[][] point){
        this.point = point;
        pen = new ChartPenStyle("Solid Line");
    }
    
    public GridLine(float[][] point, ChartPenStyle pen){
        this.point = point;
        this.pen = pen;
    }
    
    /**
     * Changes the current pen in place, so a pen passed to the constructor or to setPenStyle is
     * altered for every holder of it.
     */
    public void setColor(Color clr){
        pen.setPenColor(new ChartColorPattern(clr));
    }
    
    public void setWidth(int width){
        pen.setPenWidth(width);
    }
    
    public void setPenStyle(ChartPenStyle cps){
        pen = cps;
    }
    
    public void draw(Graphics2D g2d){
        // The path is rebuilt on each call, so a changed location takes effect at the next draw.
        path.reset();
        path.moveTo(point[0][0], point[0][1]);
        path.lineTo(point[1][0], point[1][1]);
        pen.draw(g2d, path);
    }
    
    public void drawRadarCircleGrid(Graphics2D g2d, Arc2D.Double arc){
        pen.draw(g2d, arc);
    }

    public void setLocation(float[][] point){
        this.point = point;
    }
    
    public void select() {}
    public void init() {}
    public void locate() {}
    public void paint(Graphics2D g2d) {}
    
	public ChartAxis getAxis() {
		return axis;
	}
	public void setAxis(ChartAxis axis) {
		this.axis = axis;
	}
}
