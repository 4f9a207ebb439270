/*
 * Pie and gauge layer that turns off the axis and grid painting of Chart2DLayer. It runs the
 * layer's init only when a Y axis exists.
 */
package chart.chart2d;

import java.awt.Graphics2D;

/**
 * The layer of pie and gauge charts (coordinate types 0 and 5). These charts draw their own
 * circles, dials and scales inside the graph area, so the layer keeps the axis a gauge has for its
 * values but paints no axis lines and no grid.
 */
public class Chart2DPieLayer extends Chart2DLayer {

    Chart2DPieLayer(Chart2DPaper paper) {
        super(paper);
    }

    /** A pie has no axes (Chart2DPaper.createAxesAndLayers, type 0), so there is no axis range to read. */
    public void init() {
        // With no Y axis the inherited init is skipped entirely, so everything it would set up
        // keeps its default value.
        if (axisY != null)
            super.init();
    }

    public void paintAxis(Graphics2D g) {
        // a pie or gauge has no axis lines
    }

    public void paintGrid(Graphics2D g) {
        // a pie or gauge has no grid
    }
}
