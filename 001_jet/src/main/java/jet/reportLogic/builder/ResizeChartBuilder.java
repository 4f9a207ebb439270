/*
 * Turns a drag on one of a chart's four corner handles into property edits. It scales the chart's
 * width and height by the given factors, places x and y by handle and factor sign, clamps both at
 * zero, and edits only values that change. Each template child is scaled by the same factors. The
 * chart's parent, and its original if that is a different object, can also be resized to the
 * chart's new extent. Every edit is a PropertyAction against the report's current view, gathered
 * into getAction().
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class ResizeChartBuilder extends EditingActionBuilder {
    /**
     * Handle codes stored in position and read by resolveX and resolveY; any other value makes
     * both return 0.
     */
    public static final int LEFT_UPSIDE_POINT = 1;
    public static final int RIGHT_UPSIDE_POINT = 2;
    public static final int RIGHT_UNDERSIDE_POINT = 3;
    public static final int LEFT_UNDERSIDE_POINT = 4;
    
    private JetRptReport report = null;
    private JetRptChartPlatform chart = null;
    private int position;
    /**
     * Factors, not pixel deltas: the new size is the old size times the factor's absolute value,
     * and a negative factor also changes where the chart is placed.
     */
    private double widthChange;
    private double heightChange;
    private boolean resizeParent;
             
    public ResizeChartBuilder(Object report, Object chart, int position, 
                             double widthChange, double heightChange, boolean resizeParent) {
        this.report = (JetRptReport)report;
        this.chart = (JetRptChartPlatform)chart;
        this.position = position;
        this.widthChange = widthChange;
        this.heightChange = heightChange;
        this.resizeParent = resizeParent;
    }
        
    public Action build() {
        int rightEdge = 0, lowerEdge = 0, newWidth, newHeight, newX, newY;
        
        JetRptView view = this.report.getCurrentViewObject();
        
        // The int cast truncates, e.g. width 201 with factor 0.5 gives 100.
        newWidth = (int)((widthChange < 0) ? this.chart.width.getUnit() * -widthChange : this.chart.width.getUnit() * widthChange);
        newHeight = (int)((heightChange < 0) ? this.chart.height.getUnit() * -heightChange : this.chart.height.getUnit() * heightChange);

        // E.g. x 100, width 200, factor 1.5 at a right handle gives newWidth 300 and newX 0,
        // keeping the right edge at 300.
        newX = resolveX(widthChange, this.chart.x.getUnit(), this.chart.width.getUnit(), newWidth);
        newY = resolveY(heightChange, this.chart.y.getUnit(), this.chart.height.getUnit(), newHeight);
        
        // Clamping: x 50, width 200, factor 1.5 at a right handle gives newX -50, so the width
        // drops to 250 and x becomes 0, keeping the right edge at 250.
        if (newX < 0) {
            newWidth += newX;
            newX = 0;
        }
        
        if (newY < 0) {
            newHeight += newY;
            newY = 0;
        }

        // The edges are taken here, before the child loop reuses newWidth and newHeight, so the
        // parent is sized from the chart's own new extent.
        if (this.resizeParent) {
            rightEdge = newX + newWidth;
            lowerEdge = newY + newHeight;
        }
        
        // An exact factor of 1.0 skips the size edit, while x and y are edited only when they
        // differ from the current values; all values are passed as strings.
        if (widthChange != 1.0) {
            PropertyAction action = new PropertyAction();
            action.prepareToEditProperty(view, this.chart, this.chart.width.getName(), 
                                         String.valueOf(newWidth), false);
            getAction().addAtomicAction(action);
        }
        
        if (heightChange != 1.0) {
            PropertyAction action = new PropertyAction();
            action.prepareToEditProperty(view, this.chart, this.chart.height.getName(), 
                                         String.valueOf(newHeight), false);
            getAction().addAtomicAction(action);
        }
        
        if (newX != this.chart.x.getUnit()) {
            PropertyAction action = new PropertyAction();
            action.prepareToEditProperty(view, this.chart, this.chart.x.getName(), 
                                         String.valueOf(newX), false);
            getAction().addAtomicAction(action);
        }
        
        if (newY != this.chart.y.getUnit()) {
            PropertyAction action = new PropertyAction();
            action.prepareToEditProperty(view, this.chart, this.chart.y.getName(), 
                                         String.valueOf(newY), false);
            getAction().addAtomicAction(action);
        }
        
        Vector children = this.chart.getChildren();
        
        // Only JRObjectTemplate children are scaled, by the absolute factor in both size and
        // offset, whichever handle was dragged. Each changed axis yields a size edit followed by a
        // position edit.
        for (int i = 0; i < children.size(); i++) {
            if ((this.widthChange != 1.0) && children.get(i) instanceof JRObjectTemplate) {
                JRObjectTemplate user = (JRObjectTemplate)children.get(i);

                newWidth = (int)((widthChange < 0) ? user.width.getUnit() * -widthChange : 
                                   user.width.getUnit() * widthChange);
                int trueX = (int)((widthChange < 0) ? user.x.getUnit() * -widthChange : 
                                   user.x.getUnit() * widthChange);
                
                PropertyAction action = new PropertyAction();
                action.prepareToEditProperty(view, user, user.width.getName(), String.valueOf(newWidth), false);
                getAction().addAtomicAction(action);
                action = new PropertyAction();
                action.prepareToEditProperty(view, user, user.x.getName(), String.valueOf(trueX), false);
                getAction().addAtomicAction(action);
            }

            if ((this.heightChange != 1.0) && children.get(i) instanceof JRObjectTemplate) {
                JRObjectTemplate user = (JRObjectTemplate)children.get(i);
    
                newHeight = (int)((heightChange < 0) ? user.height.getUnit() * -heightChange : user.height.getUnit() * heightChange);
                int trueY = (int)((heightChange < 0) ? user.y.getUnit() * -heightChange : user.y.getUnit() * heightChange);
                PropertyAction action = new PropertyAction();
                action.prepareToEditProperty(view, user, user.height.getName(), String.valueOf(newHeight), false);
                getAction().addAtomicAction(action);
                action = new PropertyAction();
                action.prepareToEditProperty(view, user, user.y.getName(), String.valueOf(trueY), false);
                getAction().addAtomicAction(action);
            }
        }
        
        if (this.resizeParent) {
            JetContainable parent = this.chart.getParent();
    
            // The parent is cast to JRObjectTemplate to read its size. The deltas are the chart's
            // new edges minus the parent's width and height, e.g. edge 350 against width 300 gives
            // 50, and the same deltas go to the original when it is another object.
            if (parent != null) {
                JetContainable originalObj = (JetContainable)getOriginalObject(this.report, parent);
                int widthDelta = rightEdge - ((JRObjectTemplate)parent).width.getUnit();
                int heightDelta = lowerEdge - ((JRObjectTemplate)parent).height.getUnit();
                resetContainerSize(this.report, parent, widthDelta, heightDelta);
                if (parent != originalObj) {
                    resetContainerSize(this.report, originalObj , widthDelta, heightDelta);
                }
            }
        }
        
        return getAction();
    }
    
    /**
     * Left handles keep x for a non-negative factor; a negative one makes the chart end at the old
     * x. Right handles keep the old right edge, and a negative factor starts the chart there
     * instead. E.g. x 100, width 200, factor -0.5: left gives 0, right gives 300.
     */
    private int resolveX(double widthChange , int x , int width , int newWidth) {
        switch (position){
            case LEFT_UPSIDE_POINT:
            case LEFT_UNDERSIDE_POINT:
                return ((widthChange < 0) ? x - newWidth : x);
            case RIGHT_UPSIDE_POINT:
            case RIGHT_UNDERSIDE_POINT:
                return ((widthChange < 0) ? x + width : x + width - newWidth);
        }
        return 0;
    }
    
    /**
     * Same rule vertically, with the upside handles in the place of the left ones. E.g. y 40,
     * height 60, factor 2.0 at an underside handle gives newHeight 120 and newY -20, which build
     * then clamps to 0.
     */
    private int resolveY(double heightChange , int y , int height , int newHeight) {
        switch (position){
            case LEFT_UPSIDE_POINT:
            case RIGHT_UPSIDE_POINT:
                return ((heightChange < 0) ? y - newHeight : y);
            case LEFT_UNDERSIDE_POINT:
            case RIGHT_UNDERSIDE_POINT:
                return ((heightChange < 0) ? y + height : y + height - newHeight);
        }
        return 0;
    }
}
