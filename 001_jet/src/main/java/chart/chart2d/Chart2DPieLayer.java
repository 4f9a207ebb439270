package chart.chart2d;

import java.awt.Graphics2D;

/**
 * The layer of pie and gauge charts (coordinate types 0 and 5). These charts draw their own
 * circles, dials and scales inside the graph area, so the layer keeps the axes for their values
 * but paints no axis lines and no grid.
 */
public class Chart2DPieLayer extends Chart2DLayer {

    Chart2DPieLayer(Chart2DPaper paper) {
        super(paper);
    }

    public void paintAxis(Graphics2D g) {
        // a pie or gauge has no axis lines
    }

    public void paintGrid(Graphics2D g) {
        // a pie or gauge has no grid
    }
}
