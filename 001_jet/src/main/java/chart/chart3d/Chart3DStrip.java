/*
 * Paints one block of a 3D chart from the 2D points in the inherited tVertex rows, which the
 * vertex setters fill through addVertex. A bar strip uses eight rows: rows 0-3 are a ring of four
 * points and rows 4-7 are the same ring with y raised by incY. drawLine, drawB and stripToHtml
 * pick four of those rows for each face chosen in a six-bit mask. Banded strips stack many
 * four-row quads, which draw1 and draw2 walk in opposite orders using counts and the threshold
 * colours, while the surface methods treat tVertex as one polygon. The scratch fields corners,
 * path, areaPath, hullPath and outline are shared, so each call overwrites what the previous one
 * built.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class Chart3DStrip extends ChartBlock {

    /**
     * Outline style, stroked whenever lineVisible (drawLine, drawSurfaceGrid), step (drawB) or
     * wire (drawAreaSurface) is true, so it must be non-null in those cases.
     */
    ChartPenStyle pen;
    /**
     * Face fill; when null every fill step is skipped and only outlines appear, which is what the
     * two-argument constructor leaves.
     */
    ChartFillPattern fillPattern;
    /**
     * Face mask kept for callers; the drawing methods take their own mask argument instead of
     * reading this.
     */
    int shownFaces;
    boolean lineVisible = true;
    /**
     * Integer corner scratch used only by stripToHtml, holding corners after truncation and the
     * 5-pixel push.
     */
    int x[] = new int[4];
    int y[] = new int[4];
    /**
     * Four scratch points reused by every face and quad reader; each call overwrites them, so
     * nothing in them survives between calls.
     */
    Point2D.Float[] corners = new Point2D.Float[4];
    /**
     * Shared path that each drawing method resets before use; it holds only the last face or
     * polygon built.
     */
    GeneralPath path = new GeneralPath();
    /**
     * All zero by default, in which case draw1 and draw2 draw only the box at rows 0-7 and no
     * areas.
     */
    int counts[] = new int[3];
    GeneralPath areaPath = new GeneralPath();
    /**
     * Area quad q (rows 4q to 4q+3) read by draw1 or draw2 takes colour index q - counts[1] - 2,
     * so counts[0] entries are needed when counts[0] >= counts[1] + counts[2].
     */
    Color[] thresholdColors;
    /**
     * Single colour read only by drawArea.
     */
    Color thresholdColor;
    /**
     * Transparency applied to every threshold colour; both setThresholdColor overloads write it,
     * and the later call wins for all drawing.
     */
    float alpha;
    /**
     * Shared path handed out by toHtml and surfaceToHtml.
     */
    GeneralPath hullPath = new GeneralPath();
    /**
     * Extreme-point rows found by toHtml: the Top fields range over rows 4-7, the other three over
     * rows 0-3.
     */
    private int minTopXIndex;
    private int maxTopXIndex;
    private int maxTopYIndex;
    private int minXIndex;
    private int maxXIndex;
    private int minYIndex;
    /**
     * When true every face drawn by drawLine or drawB also gets the selection highlight painted
     * over it.
     */
    private boolean selected;
    /**
     * Quad last built by drawAreaSurface, kept so drawSelectedOutLine can highlight it later;
     * empty before the first such call.
     */
    GeneralPath outline = new GeneralPath();

    /**
     * Default look: red colour pattern, solid line, outline visible.
     */
    public Chart3DStrip() {
        // The face readers assign corners[i].x and .y directly, so the points must exist before
        // any drawing call.
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point2D.Float();
        }
        fillPattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");
    }

    public Chart3DStrip(ChartFillPattern fp, boolean visible, ChartPenStyle line) {
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point2D.Float();
        }
        fillPattern = fp;
        lineVisible = visible;
        pen = line;
    }

    /**
     * Leaves fillPattern null, so faces are outlined but never filled.
     */
    public Chart3DStrip(boolean visible, ChartPenStyle line) {
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point2D.Float();
        }
        lineVisible = visible;
        pen = line;
    }

    /**
     * Reads only the first eight tVertex rows and paints faces in bit order 0 to 5, so a later
     * face covers an earlier one where they overlap. Face s uses rows 0: 1,2,6,5; 1: 0,3,7,4; 2:
     * 4,5,6,7; 3: 0,1,2,3; 4: 3,2,6,7; 5: 0,1,5,4. For shown = 9 (binary 001001) faces 0 and 3 are
     * drawn and bits above 5 are ignored.
     */
    public void drawLine(Graphics2D g, int shown) {

//
// shown is a bit mask of the six faces of the strip:
// when bit n is set, the face built by case n below is drawn.
// Any combination of faces can be drawn at one time.
//
        int idx = 0;

        for (int s = 0; s < 6; s += 1) {

            if (((shown >> s) & 1) == 1) {
                idx = 0;
                // Resetting makes each face its own closed quad instead of extending the previous
                // face's path.
                path.reset();

                switch (s) {

                    case 0: {//front        
                        // Post-increment and post-decrement step the row between reads, so this
                        // case reads rows 1, 2, 6, 5.
                        idx += 1;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top right
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom rightt
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom  left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 1: {//left
                        corners[0].x = tVertex[idx][0]; //top back
                        corners[0].y = tVertex[idx][1];
                        idx += 3;
                        corners[1].x = tVertex[idx][0]; //top front
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front
                        corners[2].y = tVertex[idx][1];
                        idx -= 3;
                        corners[3].x = tVertex[idx][0]; //bottom back
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 2: {//back
                        idx += 4;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; // bottom right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; // bottom left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 3: {//top
                        corners[0].x = tVertex[idx][0]; //top back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top back right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; //top front right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //top front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }

                    case 4: {//right
                        idx += 3;
                        corners[0].x = tVertex[idx][0]; //top front
                        corners[0].y = tVertex[idx--][1];
                        corners[1].x = tVertex[idx][0]; //top back
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom back
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //bottom forn
                        corners[3].y = tVertex[idx][1];
                        break;
                    }

                    case 5: {//bottom
                        corners[0].x = tVertex[idx][0]; //bottom back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //bottom back right
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front right
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    default:
                        break;//This break statment is never executed because we are only using 6 cases
                }


                // The explicit line back to corner 0 makes the pen stroke the closing edge too.
                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);

                // Fill comes before the stroke so the outline stays on top, and the selection
                // highlight goes last over both.
                if (fillPattern != null) {
                    fillPattern.fill(g, path);
                }
                if (lineVisible) {
                    pen.draw(g, path);
                }
                if(selected)
                    ChartGraphicsUtil.drawSelectedShape(g, path);

            }
        }
    }

    /**
     * Boxes drawn by drawB at index0 = 4*i each span quads i and i+1, so the counts[1]+1 boxes use
     * quads 0 to counts[1]+1, and area quads start at quad counts[1]+2. Order: added-colour areas,
     * then each level box with its area, then the last box, then the remaining areas. Example
     * counts = {3,1,1}: boxes at rows 0 and 4, added area at quad 3 with colour 0, level area at
     * quad 4 with colour 1, remaining area at quad 5 with colour 2, so tVertex needs
     * 4*(counts[0]+counts[1]+2) = 24 rows.
     */
    public void draw1(Graphics2D g, int shown, boolean step) {//counts[0] hold no. of strips, counts[1] no. of levels, counts[2] no. of colors to be drawn at once

        for (int i = 0; i < counts[2]; i++) {//draw added colors
            // The colour is set on g first because drawArea1 fills with whatever colour g holds.
            g.setColor(ChartColorPattern.transparent(thresholdColors[i], alpha));
            drawArea1(g, (counts[1] + 1) * 4 + (i + 1) * 4);
        }

        for (int i = 0; i < counts[1]; i++) {//draw normal colors and the corresponding areas for added colors

            drawB(g, shown, step, 4 * i);
            g.setColor(ChartColorPattern.transparent(thresholdColors[counts[2] + i], alpha));
            drawArea1(g, (counts[1] + 1) * 4 + (i + 1 + counts[2]) * 4);
        }
        drawB(g, shown, step, 4 * counts[1]);

        // Remaining areas continue both the quad index and the colour index straight on from the
        // level areas; none are drawn when counts[1] + counts[2] reaches counts[0].
        if (0 < counts[0] - counts[1] - counts[2]) {  //there is at least one normal strip 
            for (int i = 0; i < counts[0] - counts[1] - counts[2]; i++) {
                g.setColor(ChartColorPattern.transparent(thresholdColors[counts[1] + counts[2] + i], alpha));
                drawArea1(g, (2 * counts[1] + 2 + i + counts[2]) * 4);
            }

        }


    }

    /**
     * Paints the same shapes with the same rows and colours as draw1, in exactly the reverse
     * sequence, so pieces that draw1 leaves on top end up underneath here.
     */
    public void draw2(Graphics2D g, int shown, boolean step) {//counts[0] hold no. of strips, counts[1] no. of levels, counts[2] no. of colors to be drawn at once

        if (0 < counts[0] - counts[1] - counts[2]) {  //there is at least one normal strip 
            // Counts down from the last remaining area so it is painted first.
            for (int i = counts[0] - counts[1] - counts[2] - 1; i >= 0; i--) {
                g.setColor(ChartColorPattern.transparent(thresholdColors[i + counts[1] + counts[2]], alpha));
                drawArea1(g, (2 * counts[1] + 2 + i + counts[2]) * 4);
            }
        }
        drawB(g, shown, step, 4 * counts[1]);

        for (int i = counts[1] - 1; i >= 0; i--) {//draw normal colors and the corresponding areas for added colors
            g.setColor(ChartColorPattern.transparent(thresholdColors[counts[2] + i], alpha));
            drawArea1(g, (counts[1] + 1) * 4 + (i + 1 + counts[2]) * 4);
            drawB(g, shown, step, 4 * i);
        }

        for (int i = counts[2] - 1; i >= 0; i--) {//draw added colors
            g.setColor(ChartColorPattern.transparent(thresholdColors[i], alpha));
            drawArea1(g, (counts[1] + 1) * 4 + (i + 1) * 4);
        }
    }

    /**
     * Fills the quad at rows index0 to index0+3 with no outline; it uses thresholdColor with alpha
     * when set, else whatever colour g already holds. Rows up to index0+3 must exist.
     */
    public void drawArea(Graphics2D g, int index0) {

        int idx = index0;

        if (thresholdColor != null) {
            g.setColor(ChartColorPattern.transparent(thresholdColor, alpha));
        }

        corners[0].x = tVertex[idx][0]; //top left
        corners[0].y = tVertex[idx++][1];
        corners[1].x = tVertex[idx][0]; //top right
        corners[1].y = tVertex[idx++][1];
        corners[2].x = tVertex[idx][0]; //bottom rt
        corners[2].y = tVertex[idx++][1];
        corners[3].x = tVertex[idx][0]; //bottom  left
        corners[3].y = tVertex[idx][1];

        areaPath.reset();
        areaPath.moveTo(corners[0].x, corners[0].y);
        areaPath.lineTo(corners[1].x, corners[1].y);
        areaPath.lineTo(corners[2].x, corners[2].y);
        areaPath.lineTo(corners[3].x, corners[3].y);
        areaPath.lineTo(corners[0].x, corners[0].y);
        g.fill(areaPath);

    }

    /**
     * Same quad fill as drawArea but never sets a colour, so draw1 and draw2 set it on g just
     * before each call.
     */
    public void drawArea1(Graphics2D g, int index0) {

        int idx = index0;


        corners[0].x = tVertex[idx][0]; //top left
        corners[0].y = tVertex[idx++][1];
        corners[1].x = tVertex[idx][0]; //top right
        corners[1].y = tVertex[idx++][1];
        corners[2].x = tVertex[idx][0]; //bottom rt
        corners[2].y = tVertex[idx++][1];
        corners[3].x = tVertex[idx][0]; //bottom  left
        corners[3].y = tVertex[idx][1];


        areaPath.reset();
        areaPath.moveTo(corners[0].x, corners[0].y);
        areaPath.lineTo(corners[1].x, corners[1].y);
        areaPath.lineTo(corners[2].x, corners[2].y);
        areaPath.lineTo(corners[3].x, corners[3].y);
        areaPath.lineTo(corners[0].x, corners[0].y);
        g.fill(areaPath);
    }

    /**
     * Same six faces as drawLine, but offset by index0, so it reads rows index0 to index0+7, two
     * consecutive quads. Outlines follow step instead of lineVisible. For example index0 = 4 with
     * bit 3 set fills the quad at rows 4-7.
     */
    public void drawB(Graphics2D g, int shown, boolean step, int index0) {

        int idx = index0;


        for (int s = 0; s < 6; s += 1) {

            if (((shown >> s) & 1) == 1) {
                // idx restarts at index0 for each face because every case moves it by different
                // steps.
                idx = index0;
                path.reset();

                switch (s) {

                    case 0: //{front
                    {
                        idx += 1;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top rt
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom rt
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom lt
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 1: //left
                    {
                        corners[0].x = tVertex[idx][0]; //top back
                        corners[0].y = tVertex[idx][1];
                        idx += 3;
                        corners[1].x = tVertex[idx][0]; //top front
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front
                        corners[2].y = tVertex[idx][1];
                        idx -= 3;
                        corners[3].x = tVertex[idx][0]; //bottom back
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 2: //{back
                    {
                        idx += 4;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; // bottom right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; // bottom left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 3: //top
                    {
                        corners[0].x = tVertex[idx][0]; //top back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top back right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; //top front right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //top front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }

                    case 4: //right
                    {
                        idx += 3;
                        corners[0].x = tVertex[idx][0]; //top front
                        corners[0].y = tVertex[idx--][1];
                        corners[1].x = tVertex[idx][0]; //top back
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom back
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //bottom forn
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 5: //bottom
                    {
                        corners[0].x = tVertex[idx][0]; //bottom back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //bottom back right
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front right
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    default:
                        break;//This break statment is never executed because we are only using 6 cases
                }

                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);

                if (fillPattern != null) {
                    fillPattern.fill(g, path);
                }
                
                if (step) {
                    pen.draw(g, path);
                }
                
                if(selected)
                    ChartGraphicsUtil.drawSelectedShape(g, path);
            }
        }
    }

    /**
     * Returns one string per face selected by shown, in bit order, with the same rows as drawLine,
     * each laid out as x0,y0,x1,y1,x2,y2,x3,y3,x0,y0 with the first point repeated to close the
     * polygon. Each corner is truncated to int, moved 5 pixels (corners 0 and 3 get x-5, y+5;
     * corners 1 and 2 get x+5, y-5) and then offset by origin. Example: corner 0 at (10.7, 20.2)
     * with origin (100, 50) gives 10-5+100 = 105 and 20+5+50 = 75.
     */
    public Vector stripToHtml(int origin_x, int origin_y, Point origin, int shown) {


        Vector vector = new Vector();
        // One buffer serves all faces; setLength(0) clears it after each string is stored.
        StringBuffer sb = new StringBuffer(24);


        for (int s = 0; s < 6; s += 1) {

            if (((shown >> s) & 1) == 1) {
                // Unlike drawB, the rows always start at 0.
                int idx = 0;

                switch (s) {

                    case 0: //front
                    {
                        idx += 1;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top rt
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom rt
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom lt
                        corners[3].y = tVertex[idx][1];
                        break;
                    }                    
                    case 1: //left
                    {
                        corners[0].x = tVertex[idx][0]; //top back
                        corners[0].y = tVertex[idx][1];
                        idx += 3;
                        corners[1].x = tVertex[idx][0]; //top front
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front
                        corners[2].y = tVertex[idx][1];
                        idx -= 3;
                        corners[3].x = tVertex[idx][0]; //bottom back
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 2: //back
                    {
                        idx += 4;
                        corners[0].x = tVertex[idx][0]; //top left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; // bottom right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; // bottom left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 3: //top
                    {
                        corners[0].x = tVertex[idx][0]; //top back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //top back right
                        corners[1].y = tVertex[idx++][1];
                        corners[2].x = tVertex[idx][0]; //top front right
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //top front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }

                    case 4: //right
                    {
                        idx += 3;
                        corners[0].x = tVertex[idx][0]; //top front
                        corners[0].y = tVertex[idx--][1];
                        corners[1].x = tVertex[idx][0]; //top back
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom back
                        corners[2].y = tVertex[idx++][1];
                        corners[3].x = tVertex[idx][0]; //bottom forn
                        corners[3].y = tVertex[idx][1];
                        break;
                    }
                    case 5: //bottom
                    {
                        corners[0].x = tVertex[idx][0]; //bottom back left
                        corners[0].y = tVertex[idx++][1];
                        corners[1].x = tVertex[idx][0]; //bottom back right
                        corners[1].y = tVertex[idx][1];
                        idx += 4;
                        corners[2].x = tVertex[idx][0]; //bottom front right
                        corners[2].y = tVertex[idx--][1];
                        corners[3].x = tVertex[idx][0]; //bottom front left
                        corners[3].y = tVertex[idx][1];
                        break;
                    }

                }

                // The int cast truncates toward zero, so -2.7 becomes -2 before the 5-pixel move.
                int epsilon = 5;
                this.x[0] = (int) corners[0].x - epsilon; //top left
                this.y[0] = (int) corners[0].y + epsilon;
                this.x[1] = (int) corners[1].x + epsilon; //top rt
                this.y[1] = (int) corners[1].y - epsilon;
                this.x[2] = (int) corners[2].x + epsilon; //bottom rt
                this.y[2] = (int) corners[2].y - epsilon;
                this.x[3] = (int) corners[3].x - epsilon; //bottom lt
                this.y[3] = (int) corners[3].y + epsilon;

                for (int i = 0; i < 4; i++) {
                    sb.append((this.x[i] + origin.x)).append(',').append((this.y[i] + origin.y)).append(',');
                }
                sb.append(this.x[0] + origin.x).append(',').append(this.y[0] + origin.y);
                // put line strip in Vector and start a new line strip
                vector.addElement(sb.toString());
                sb.setLength(0);

            }
        }

        return vector;
    }

    /**
     * Fills the quad at rows 0-3, as set by setAreaSurfaceVertex or the four-point
     * setSurfaceVertex, and strokes it only when wire is true. It also rebuilds outline with the
     * same quad so drawSelectedOutLine can highlight it later without repainting the fill.
     */
    public void drawAreaSurface(Graphics2D g, boolean wire) {

        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[3][0], tVertex[3][1]);
        path.lineTo(tVertex[0][0], tVertex[0][1]);

        if (fillPattern != null) {
            fillPattern.fill(g, path);
        }
        if (wire) {
            pen.draw(g, path);
        }
        outline.reset();
        outline.moveTo(tVertex[0][0], tVertex[0][1]);
        outline.lineTo(tVertex[1][0], tVertex[1][1]);
        outline.lineTo(tVertex[2][0], tVertex[2][1]);
        outline.lineTo(tVertex[3][0], tVertex[3][1]);
        outline.lineTo(tVertex[0][0], tVertex[0][1]);
    }

    /**
     * Fills one polygon through every tVertex row in order and draws no outline; with fewer than
     * two rows nothing is painted.
     */
    public void fillSurface(Graphics2D g) {
        int len = tVertex.length;
        if (len <= 1) // not anough points to display
        {
            return;// to avoid colos with single point
        }

        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);

        // draw polyline for points
        for (int i = 1; i < len; i++) {
            path.lineTo(tVertex[i][0], tVertex[i][1]);
        }

        // The line back to row 0 followed by closePath ends the polygon where it began.
        path.lineTo(tVertex[0][0], tVertex[0][1]);
        path.closePath();

        if (fillPattern != null) {
            fillPattern.fill(g, path);
        }
    }

    /**
     * When lineVisible is true, both branches stroke only the single edge from row 0 to row 1;
     * nothing is filled. With fewer than two rows it returns at once.
     */
    public void drawSurfaceGrid(Graphics2D g) {
        int len = tVertex.length;
        if (len <= 1) // not anough points to display
        {
            return;// to avoid colos with single point
        }

        if (lineVisible) {
            if (len == 3) {
                path.reset();

                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, path);

            } else {
                path.reset();

                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                pen.draw(g, path);
            }
        }
    }

    /**
     * Strokes the open polyline row 0, row 2, row 1 with pen, without closing it or checking
     * lineVisible; at least three rows must exist.
     */
    public void drawSurfaceContour(Graphics2D g) {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);

        pen.draw(g, path);
    }

    /**
     * Builds an Area from the quad at rows 0-3; Area keeps its own geometry, so later resets of
     * the shared path don't change the returned value.
     */
    public Area areaSurface() {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[3][0], tVertex[3][1]);
        path.lineTo(tVertex[0][0], tVertex[0][1]);
        return new java.awt.geom.Area(path);
    }

    public void setPen(ChartPenStyle line) {
        pen = line;
    }

    public ChartPenStyle getPen() {
        return pen;
    }

    public void setPattern(ChartFillPattern fp) {
        fillPattern = fp;

    }

    public ChartFillPattern getPattern() {
        return fillPattern;
    }

    public void setShownFaces(int s) {
        shownFaces = s;

    }

    public int getShownFaces() {
        return shownFaces;
    }

    /**
     * Allocates vertex and tVertex for eight points and adds them. Rows 0-3 are (x0,y0,z0),
     * (x1,y1,z1), then those two raised by incZ in reverse order; rows 4-7 repeat rows 0-3 with y
     * raised by incY. This is the layout drawLine, stripToHtml and toHtml read.
     */
    public void setLineVertex(float x0, float y0, float z0, float x1, float y1, float z1, float incY, float incZ) {

        vertex = new float[8][3];
        tVertex = new float[8][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x1, y1, z1 + incZ);
        addVertex(x0, y0, z0 + incZ);
        addVertex(x0, y0 + incY, z0);
        addVertex(x1, y1 + incY, z1);
        addVertex(x1, y1 + incY, z1 + incZ);
        addVertex(x0, y0 + incY, z0 + incZ);
    }

    /**
     * Four-row quad: the edge from point 0 to point 1 and the same edge raised by incZ, in the
     * order drawAreaSurface and areaSurface read.
     */
    public void setAreaSurfaceVertex(float x0, float y0, float z0, float x1, float y1, float z1, float incZ) {

        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x1, y1, z1 + incZ);
        addVertex(x0, y0, z0 + incZ);

    }

    /**
     * Three-row surface; drawSurfaceGrid takes its len == 3 branch for it and drawSurfaceContour
     * needs exactly these three rows.
     */
    public void setSurfaceVertex(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2) {

        vertex = new float[3][3];
        tVertex = new float[3][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);

    }

    public void setSurfaceVertex(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {

        vertex = new float[4][3];
        tVertex = new float[4][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
    }

    public void setSurfaceVertex(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4) {

        vertex = new float[5][3];
        tVertex = new float[5][2];
        addVertex(x0, y0, z0);
        addVertex(x1, y1, z1);
        addVertex(x2, y2, z2);
        addVertex(x3, y3, z3);
        addVertex(x4, y4, z4);
    }

    /**
     * Adds one four-row quad without allocating vertex or tVertex, relying on arrays already sized
     * for every quad draw1 or draw2 will read. Corners run (x,y,z), (x+incX,y+incY,z), then both
     * raised by incZ in reverse, the order drawArea1 and drawB expect; note the argument order
     * incY, incZ, incX.
     */
    public void setLineVertex1(float x, float y, float z, float incY, float incZ, float incX) {
        addVertex(x, y, z);
        addVertex(x + incX, y + incY, z);
        addVertex(x + incX, y + incY, z + incZ);
        addVertex(x, y, z + incZ);
    }

    /**
     * Same quad layout as setLineVertex1 with no y step, but y goes from currentLevel at x to
     * nextLevel at x+incX, so the band slopes between the two levels.
     */
    public void setLineVertexForArea(float x, float currentLevel, float z, float nextLevel, float incZ, float incX) {
        addVertex(x, currentLevel, z);
        addVertex(x + incX, nextLevel, z);
        addVertex(x + incX, nextLevel, z + incZ);
        addVertex(x, currentLevel, z + incZ);
    }

    /**
     * Keeps the caller's array rather than a copy, so later changes to it affect the next draw1 or
     * draw2.
     */
    public void setK(int[] c) {
        counts = c;
    }

    /**
     * Stores the caller's array itself, so later changes to it show in draw1 and draw2; alpha is
     * shared with the single-colour overload.
     */
    public void setThresholdColor(Color[] newColor, float a) {//for added colors that's drawn between different levels

        thresholdColors = new Color[newColor.length];
        thresholdColors = newColor;
        alpha = a;
    }

    /**
     * Read only by drawArea; passing null makes drawArea keep whatever colour g holds.
     */
    public void setThresholdColor(Color color, float a) {// for different colors at the same level

        thresholdColor = color;
        alpha = a;
    }

    /**
     * Builds a polygon through all rows and returns the shared hullPath itself, so the next toHtml
     * or surfaceToHtml call changes the shape a caller holds.
     */
    public Shape surfaceToHtml() {
        hullPath.reset();
        hullPath.moveTo(tVertex[0][0], tVertex[0][1]);

        // draw polyline for points
        for (int i = 1; i < tVertex.length; i++) {
            hullPath.lineTo(tVertex[i][0], tVertex[i][1]);
        }

        hullPath.lineTo(tVertex[0][0], tVertex[0][1]);
        return hullPath;
    }

    /**
     * Joins six extreme rows in this order: smallest x among rows 0-3, then among rows 4-7 the
     * smallest x, largest y and largest x, then among rows 0-3 the largest x and smallest y, and
     * back to the start. Eight rows must exist, as set by setLineVertex. Because the comparisons
     * use <= and >=, ties go to the later row. The returned shape is the shared hullPath.
     */
    public Shape toHtml() {//find the convex hull of the transformed vertices

        // Seeding with the first row of each group lets the loop compare rows 0-3 and rows 4-7
        // side by side in one pass.
        minXIndex = maxXIndex = minYIndex = 0;
        minTopXIndex = maxTopXIndex = maxTopYIndex = 4;

        for (int i = 0; i < 4; i++) {
            minXIndex = tVertex[i][0] <= tVertex[minXIndex][0] ? i : minXIndex;
            maxXIndex = tVertex[i][0] >= tVertex[maxXIndex][0] ? i : maxXIndex;
            minYIndex = tVertex[i][1] <= tVertex[minYIndex][1] ? i : minYIndex;
            minTopXIndex = tVertex[i + 4][0] <= tVertex[minTopXIndex][0] ? i + 4 : minTopXIndex;
            maxTopXIndex = tVertex[i + 4][0] >= tVertex[maxTopXIndex][0] ? i + 4 : maxTopXIndex;
            maxTopYIndex = tVertex[i + 4][1] >= tVertex[maxTopYIndex][1] ? i + 4 : maxTopYIndex;
        }

        hullPath.reset();

        hullPath.moveTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);
        hullPath.lineTo(tVertex[minTopXIndex][0], tVertex[minTopXIndex][1]);
        hullPath.lineTo(tVertex[maxTopYIndex][0], tVertex[maxTopYIndex][1]);
        hullPath.lineTo(tVertex[maxTopXIndex][0], tVertex[maxTopXIndex][1]);
        hullPath.lineTo(tVertex[maxXIndex][0], tVertex[maxXIndex][1]);
        hullPath.lineTo(tVertex[minYIndex][0], tVertex[minYIndex][1]);
        hullPath.lineTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);

        return hullPath;
    }
    
    /**
     * Affects only drawLine and drawB; a drawAreaSurface quad is highlighted separately through
     * drawSelectedOutLine.
     */
    public void setSelectedStatus(boolean b){
        selected = b;
    }
    
    /**
     * Highlights the quad saved in outline by the last drawAreaSurface call and draws nothing
     * visible before one.
     */
    public void drawSelectedOutLine(Graphics2D g){
        ChartGraphicsUtil.drawSelectedShape(g, outline);
    }
}
