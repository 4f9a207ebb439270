/*
 * Draws a four-cornered chart wall and keeps its outline for hit testing. draw fills and outlines
 * the quadrilateral given by point, using the pattern and border from the attached
 * ChartWallProperties; drawSides only outlines it. Both copy the same outline into
 * selectedAreaPath, which searchSelectedWall tests against. boundFill instead paints a set of
 * four-point groups with the pen and pattern fields. setProperties has to be called before draw or
 * drawSides, since both read from it on every call.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ChartWall extends ChartObject {

    protected ChartPenStyle pen;
    protected ChartFillPattern pattern;
    /**
     * Corner points in drawing order; draw uses indices 0 to 3 and does nothing while any entry is
     * null.
     */
    protected Point2D.Float[] point = new Point2D.Float[4];
    /**
     * Reused scratch path, reset by each drawing method before it is rebuilt.
     */
    protected GeneralPath path = new GeneralPath();
    protected boolean showWall = true;
    protected boolean select;
    protected Point2D.Float[][] boundFillPoint;
    /**
     * Outline from the latest draw or drawSides; it is empty until one of them has run, so hit
     * tests fail until then.
     */
    private GeneralPath selectedAreaPath;
    private ChartWallProperties properties;
    private ChartFillPattern redPattern;

    public ChartWall() {
        pen = new ChartPenStyle("Solid Line");
        pattern = new ChartColorPattern("Grey");
        // Four null corners, so draw and drawSides return at once until setPoint supplies real
        // points.
        point = new Point2D.Float[4];
        selectedAreaPath = new GeneralPath();
    }

    public ChartWall(java.awt.geom.Point2D.Float[] point) {
        pen = new ChartPenStyle("Solid Line");
        pattern = new ChartColorPattern("Grey");
        this.point = point;
        selectedAreaPath = new GeneralPath();
        redPattern = new ChartColorPattern("Red");
    }

    public ChartWall(java.awt.geom.Point2D.Float[] point, ChartPenStyle pen, ChartFillPattern pattern) {
        this.pen = pen;
        this.pattern = pattern;
        this.point = point;
        selectedAreaPath = new GeneralPath();
        redPattern = new ChartColorPattern("Red");
    }

    public void draw(Graphics2D g2d) {
        if (point == null) {
            return;
        }
        for (int i = 0; i < point.length; i++) {
            if (point[i] == null) {
                return;
            }
        }
        path.reset();
        path.moveTo(point[0].x, point[0].y);
        path.lineTo(point[1].x, point[1].y);
        path.lineTo(point[2].x, point[2].y);
        path.lineTo(point[3].x, point[3].y);
        path.closePath();

        // Overwrites the pattern and pen fields from the properties, so values given through the
        // constructor or setters are replaced on each draw and are then what boundFill uses.
        pattern = properties.getPattern1();
        if (pattern != null) {
            pattern.fill(g2d, path);
        }
        pen = properties.getBorder();
        if (pen != null) {
            pen.draw(g2d, path);
        }
        
        // Kept after painting so the hit area follows the shape most recently drawn.
        updateSelectedArea();
    }
    
    private void updateSelectedArea(){
    	selectedAreaPath.reset();
    	selectedAreaPath.moveTo(point[0].x, point[0].y);
    	selectedAreaPath.lineTo(point[1].x, point[1].y);
    	selectedAreaPath.lineTo(point[2].x, point[2].y);
    	selectedAreaPath.lineTo(point[3].x, point[3].y);
    	selectedAreaPath.closePath();
    }

    /**
     * Outline-only variant of draw: same null checks and path, but only the border pen, with no
     * fill.
     */
    public void drawSides(Graphics2D g2d) {
        if (point == null) {
            return;
        }
        for (int i = 0; i < point.length; i++) {
            if (point[i] == null) {
                return;
            }
        }
        path.reset();
        path.moveTo(point[0].x, point[0].y);
        path.lineTo(point[1].x, point[1].y);
        path.lineTo(point[2].x, point[2].y);
        path.lineTo(point[3].x, point[3].y);
        path.closePath();

        // Like draw, this replaces the pen field with the properties' border.
        pen = properties.getBorder();
        if (pen != null) {
            pen.draw(g2d, path);
        }
        
        updateSelectedArea();
    }

    @Override
    public void init() {
    }

    @Override
    public void locate() {
    }

    @Override
    public void paint(Graphics2D g2d) {
    }

    public void setPoint(java.awt.geom.Point2D.Float[] point) {
        this.point = point;
    }

    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    public void setPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    public ChartPenStyle getPen() {
        return pen;
    }

    public ChartFillPattern getPattern() {
        return pattern;
    }

    /**
     * Always reports false; hit testing goes through searchSelectedWall instead.
     */
    public boolean contains(float x, float y) {
        return false;
    }

    public void setBoundFillPoint(java.awt.geom.Point2D.Float[][] boundFillPoint) {
        this.boundFillPoint = boundFillPoint;
    }

    /**
     * Each group in boundFillPoint starts a new subpath at its first corner and runs through
     * corners 1 to 3, so all groups are painted in one fill and one stroke. A null group or a null
     * point anywhere stops the method before anything is painted.
     */
    public void boundFill(Graphics2D g2d) {

        if (boundFillPoint == null) {
            return;
        }
        java.awt.geom.Point2D.Float[] points = new java.awt.geom.Point2D.Float[4];

        path.reset();
        for (int i = 0; i < boundFillPoint.length; i++) {

            if (boundFillPoint[i] == null) {
                return;
            }

            for (int j = 0; j < boundFillPoint[i].length; j++) {
                if (boundFillPoint[i][j] == null) {
                    return;
                }
            }

            points = boundFillPoint[i];
            path.moveTo(points[0].x, points[0].y);
            path.lineTo(points[1].x, points[1].y);
            path.lineTo(points[2].x, points[2].y);
            path.lineTo(points[3].x, points[3].y);
        }
        path.closePath();
        if (pattern != null) {
            pattern.fill(g2d, path);
        }
        if (pen != null) {
            pen.draw(g2d, path);
        }

    }
    
    /**
     * True when the integer point lies inside the outline of the last drawn wall.
     */
    public boolean searchSelectedWall(int tempX, int tempY){
    	if(selectedAreaPath.contains(tempX, tempY)){
    		return true;
    	}
    	return false;
    }
    
    public Shape getSelectedAreaPath(){
    	return selectedAreaPath;
    }
    
    public void setProperties(ChartWallProperties properties){
    	this.properties = properties;
    }
    
    public ChartWallProperties getProperties(){
    	return properties;	
    }
    
}
