/*
 * Holds a closed outline with double-precision vertices together with a tree of nested outlines,
 * each child lying inside its parent, and runs scan-line geometry over them. Outlines are built
 * point by point with addPoint and nested with add, which places each one using the containment
 * test in compare. unfold then flattens holes: children that contain outlines of their own are cut
 * along a horizontal line, and holes starting on the cut are spliced into the surrounding outline.
 * Most of the geometry rests on findCrossings, which reports where a horizontal line meets the
 * outline as rows of doubles sorted by x; getRoundDir, compare, splitAt and cutHole all read those
 * rows. Drawing, filling, a text save/read format and printed diagnostics complete the type.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Coordinates are kept as doubles; drawing rounds them to int pixels, except when filling on a
 * Rasterable target.
 */
public class ExPolygon implements Cloneable {
    /**
     * UPWARDS and DOWNWARDS match the values sideOf returns: a segment whose y decreases from
     * start to end gets 1, and one whose y increases gets -1. Passed as a round argument, they
     * choose which end of a segment touching the scan line counts as a crossing. CLOCKWISE and
     * ANTICLOCKWISE share the values 1 and -1 that getRoundDir produces.
     */
    public static final int UPWARDS = 1, HORIZONTAL = 0, DOWNWARDS = -1;
    public static final int CLOCKWISE = 1, ANTICLOCKWISE = -1;
    /**
     * Only the first npoints entries of xpoints and ypoints are in use; the arrays may be longer,
     * and addPoint doubles them when full (4, 8, 16 ...).
     */
    public int npoints = 0;     // The total number of points.
    public double xpoints[] = new double[4];    // The array of x points.
    public double ypoints[] = new double[4];  // The array of y points

    /**
     * Filled lazily by getBounds, and null means not yet computed. Once it exists addPoint widens
     * it in place, while replace and zoom set it back to null.
     */
    protected Rect2D bounds = null;                  // The bounds of this ExPolygon.

    /**
     * Nested ExPolygon outlines, each of which may have children of its own; add places a new
     * outline inside the deepest existing one that encloses it.
     */
    protected Vector children;
    /**
     * Winding cache: 0 means unknown, otherwise the side value computed by getRoundDir.
     * insertJunction and replace set it straight to UPWARDS.
     */
    protected int roundDir = 0;

    /**
     * When true, add runs verify on each new child and also tests it against every sibling for
     * crossing edges, reporting the findings on System.err.
     */
    public static boolean VERIFY = false;


    /**
     * Make a duplicated object.
     */
    public ExPolygon dup() {
        // Deep copy: the point arrays are trimmed to npoints, and the cached bounds and every
        // child subtree are copied through their own dup methods.
        ExPolygon n = new ExPolygon();
        n.xpoints = new double[npoints];
        n.ypoints = new double[npoints];
        System.arraycopy(xpoints, 0, n.xpoints, 0, npoints);
        System.arraycopy(ypoints, 0, n.ypoints, 0, npoints);
        n.npoints = npoints;
        n.roundDir = roundDir;
        if (bounds != null)
            n.bounds = bounds.dup();
        // Children are copied recursively, so changing the copy's tree does not reorder or replace
        // this tree's children.
        if (children != null) {
            int ss = children.size();
            Vector c = new Vector(ss);
            for (int i = 0; i < ss; i++)
                c.addElement(((ExPolygon) children.elementAt(i)).dup());
            n.children = c;
        }
        return n;
    }

    /**
     * Add a child.
     */
    public void add(ExPolygon child) {
        // An outline with fewer than three points encloses no area and is silently dropped.
        if (child.npoints < 3)
            return;
        if (children == null)
            children = new Vector();

        // The child is closed before any containment test because findCrossings only walks
        // segments between stored points, so an open outline would lose its last edge.
        child.closePath();
        if (VERIFY)
            child.verify();

        // Siblings are scanned from the end, so removeElementAt(i) never shifts a sibling that is
        // still to be visited. A sibling that the new child encloses moves under it. If a sibling
        // encloses the child, the child descends into that sibling and the scan stops. Unrelated
        // siblings are left alone.
        for (int i = children.size() - 1; i >= 0; i--) {
            ExPolygon existChild = childAt(i);
            if (VERIFY) {
                child.verifyInterserction(existChild);
            }
            int r = child.compareTo(existChild);
            if (r > 0) {
                children.removeElementAt(i);
                child.add(existChild);
            } else if (r < 0) {
                existChild.add(child);
                return;
            }
        }
        // This line is reached only when no sibling encloses the child, so the child joins the
        // remaining siblings.
        children.addElement(child);
    }

    /**
     * Append a point.
     */
    public void addPoint(double x, double y) {
        // A point equal to the last one is ignored, so a repeated point never creates a
        // zero-length edge.
        if (npoints >= 1) {
            if (x == xpoints[npoints-1] && y == ypoints[npoints-1]) {
                return;
            } else if (npoints >= 2) {  //Auto merge two collinear segments
                // When the last two points share an x and the new point does too, the last point
                // is moved instead of a new one being appended: (0,0),(0,5) followed by (0,9)
                // leaves (0,0),(0,9). A run along one y is merged the same way.
                if (xpoints[npoints - 2] == xpoints[npoints - 1] &&
                        x == xpoints[npoints - 1]) {
                    xpoints[npoints - 1] = x;
                    ypoints[npoints - 1] = y;
                    return;
                } else if (ypoints[npoints - 2] == ypoints[npoints - 1] &&
                        y == ypoints[npoints - 1]) {
                    if (compare(ypoints[npoints - 2], ypoints[npoints - 1]) ==
                            compare(ypoints[npoints - 1], y)) {  //comes in the same direction
                        xpoints[npoints - 1] = x;
                        ypoints[npoints - 1] = y;
                        return;
                    } else {    //comes in the opposite direction
                        throw new RuntimeException("Overlap segs");
                    }
                }
            }
        }
        // When the arrays are full they are doubled, and both grow together so they always keep
        // the same length.
        if (npoints == xpoints.length) {
            double tmp[] = new double[npoints * 2];
            System.arraycopy(xpoints, 0, tmp, 0, npoints);
            xpoints = tmp;
            tmp = new double[npoints * 2];
            System.arraycopy(ypoints, 0, tmp, 0, npoints);
            ypoints = tmp;
        }
        xpoints[npoints] = x;
        ypoints[npoints] = y;
        npoints++;
        // Only an existing bounds cache is widened; while it is null, getBounds builds it from
        // scratch later.
        if (bounds != null) {
            expandBounds(x, y);
        }
    }

    /**
     * Get the bounding box of this ExPolygon.
     */
    public Rect2D getBounds() {
        // Bounds are computed on the first request and then cached. An empty outline has no bounds
        // and returns null without caching anything.
        if (bounds == null) {
            if (npoints == 0)
                return null;
            updateBounds(xpoints, ypoints, npoints);
        }
        return bounds;
    }

    /**
     * Closes the outline by appending the first point when the last one differs from it.
     */
    public void closePath() {
        // This needs at least two points. The closing point goes through addPoint, so it can
        // replace a collinear last vertex: (0,0),(5,5),(0,5),(0,3) closes as
        // (0,0),(5,5),(0,5),(0,0).
        if (npoints > 1 && (xpoints[npoints - 1] != xpoints[0] ||
                ypoints[npoints - 1] != ypoints[0])) {
            addPoint(xpoints[0], ypoints[0]);
        }
    }

    /**
     * Expects at least one point, and compares exact values rather than using the tolerance in
     * compare.
     */
    private boolean isClosed() {
        return xpoints[npoints - 1] == xpoints[0] &&
                ypoints[npoints - 1] == ypoints[0];
    }

    /**
     * Removes the middle vertex of any three consecutive points that share an x or a y. Walking
     * from the end means a removal only shifts entries that were already checked. For example,
     * (0,0),(0,2),(0,4),(0,6) loses (0,4) at i=1 and then (0,2) at i=0, leaving (0,0),(0,6).
     */
    private void removeCollinear() {
        double[] xp = xpoints;
        double[] yp = ypoints;
        for (int i = npoints - 3; i >= 0; i--) {
            if ((xp[i] == xp[i + 1] && xp[i + 1] == xp[i + 2] &&
                    compare(xp[i], xp[i + 1]) == compare(xp[i + 1], xp[i + 2])) ||
                    (yp[i] == yp[i + 1] && yp[i + 1] == yp[i + 2] &&
                            compare(yp[i], yp[i + 1]) == compare(yp[i + 1], yp[i + 2]))) {
                System.arraycopy(xpoints, i + 2, xpoints, i + 1, npoints - i - 2);
                System.arraycopy(ypoints, i + 2, ypoints, i + 1, npoints - i - 2);
                npoints--;
            }
        }
    }

    /**
     * Compute the round direction of this ExPolygon.
     */
    public int getRoundDir() {
        // The value is computed once and cached. It takes the leftmost crossing on the top line of
        // the bounds, using DOWNWARDS so that segments starting on that line count, and returns
        // that segment's direction: 1 when it runs towards smaller y, which toString labels CLK.
        // An outline with two points or fewer stays at 0.
        if (roundDir == 0 && npoints > 2) {
            roundDir = (int) Math.round(
                    (findEndCrossings(getBounds().y, 8, DOWNWARDS))[0][7]);
        }
        return roundDir;
    }

    /**
     * The parameters shadow the fields of the same names. The minimums start at Double.MAX_VALUE
     * and the maximums at -Double.MAX_VALUE, so the first real coordinate replaces both; the
     * result replaces the cache.
     */
    private void updateBounds(double[] xpoints, double[] ypoints, double npoints) {
        double minX, maxX, minY, maxY, v;
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        for (int i = 0; i < npoints; i++) {
            v = xpoints[i];
            minX = Math.min(minX, v);
            maxX = Math.max(maxX, v);
            v = ypoints[i];
            minY = Math.min(minY, v);
            maxY = Math.max(maxY, v);
        }
        bounds = new Rect2D(minX, minY,
                maxX - minX, maxY - minY);
    }

    /**
     * Grows the cached box just enough to hold (x,y). With x=2 and width=3, covering 2..5, adding
     * x=0 gives x=0 and width=5, while adding x=7 gives width=5 with x unchanged.
     */
    private void expandBounds(double x, double y) {
        if (x < bounds.x) {
            bounds.width += (bounds.x - x);
            bounds.x = x;
        } else {
            bounds.width = Math.max(bounds.width, x-bounds.x);
        }

        if (y < bounds.y) {
            bounds.height += (bounds.y - y);
            bounds.y = y;
        } else {
            bounds.height = Math.max(bounds.height, y-bounds.y);
        }
    }

    /**
     * Returns the x at which the segment {x1,y1,x2,y2} reaches height y; for (0,0)-(4,8) at y=2 it
     * gives 0 + 4*2/8 = 1. Callers skip horizontal segments, which would divide by zero here.
     */
    private double interpolate(double[] line, double y) {
        return line[0] + ((line[2] - line[0]) * (y - line[1])) / (line[3] - line[1]);
    }

    /**
     * Intersects the horizontal line at y with each segment between consecutive stored points.
     * Each row holds `sides` doubles: columns 0-3 are the segment's start and end, 4-5 the
     * crossing point, 6 the index of the segment's start vertex, and 7 its sideOf direction. Any
     * further columns start at zero for callers to use. Rows are sorted left to right, and ties
     * are broken by the direction of each segment's far end. Returns null when nothing crosses.
     */
    private double[][] findCrossings(double y, int sides, int round) {
        Rect2D tb;

        tb = getBounds();
        // A line outside the bounds cannot cross the outline. A line on the bottom edge with
        // DOWNWARDS, or on the top edge with UPWARDS, only touches extreme vertices, so it also
        // yields null.
        if (y < tb.y || y > tb.y + tb.height) {
            return null;
        }
        else if (round == DOWNWARDS && y == tb.y + tb.height ||
                round == UPWARDS && y == tb.y) {
            /* y touches an extreme vertex; no crossing is reported
             * in this case.
             */
            return null;
        }

        Vector v = new Vector();
        double pre_x = this.xpoints[0], pre_y = this.ypoints[0];
        double x, f_y, min_y, p;

        for (int i = 1; i < this.npoints; i++) {
            x = this.xpoints[i];
            f_y = this.ypoints[i];

            p = Math.max(pre_y, f_y);
            min_y = Math.min(pre_y, f_y);
            // Skipping horizontal segments also keeps interpolate from dividing by zero.
            if (min_y == p) {
                ; // horizontal segment, no crossing
            } else if (y > min_y && y < p ||
                    round == DOWNWARDS && min_y == y ||
                    round == UPWARDS && p == y) {
                // A segment counts when y lies strictly inside its y range, or when y equals its
                // smaller y under DOWNWARDS or its larger y under UPWARDS. A vertex on the line is
                // therefore counted once for each segment leaving it in the chosen direction. For
                // y=5 under DOWNWARDS, the segment (0,5)-(2,9) counts and (0,1)-(2,5) does not.
                double[] a_line = {pre_x, pre_y, x, f_y};
                double[] d_crossing = new double[sides];
                d_crossing[0] = a_line[0];
                d_crossing[1] = a_line[1];
                d_crossing[2] = a_line[2];
                d_crossing[3] = a_line[3];
                d_crossing[4] = interpolate(a_line, y);
                d_crossing[5] = y;
                // The start vertex index is stored, so the crossed segment runs from the vertex at
                // column 6 to the next vertex.
                d_crossing[6] = i - 1;
                d_crossing[7] = sideOf(pre_y, f_y);
                v.addElement(d_crossing);
            }
            pre_x = x;
            pre_y = f_y;
        }
        if (v.size() == 0)
            return null;
        double[][] crossing = new double[v.size()][];
        v.copyInto(crossing);

        // Ties under UPWARDS compare the segment ends with smaller y, and ties under DOWNWARDS
        // compare the ends with larger y, matching the side on which each counted segment leaves
        // the line.
        sortRange(crossing, round == UPWARDS ? -1 : -2);

        return crossing;
    }

    /**
     * Returns the leftmost and rightmost rows from findCrossings. The y passed in must produce a
     * crossing, because the result is indexed without a null check.
     */
    private double[][] findEndCrossings(double y, int sides, int round) {
        double[][] crossing = findCrossings(y, sides, round);
        double[][] results = new double[2][];

        results[0] = crossing[0];
        results[1] = crossing[crossing.length - 1];
        return results;
    }

    /**
     * Cut this ExPolygon into pieces.
     */
    private ExPolygon[] splitAt(double y, int round) {
        // First rotates the outline so that it starts and ends at the leftmost crossing. The
        // crossings are then recomputed with three extra columns: 8 holds the rank in x order, 9
        // the rank along the outline, and 10 a count of how often collectSplits has used the row.
        double[] junction = (findCrossings(y, 8, round))[0];

        insertJunction(junction);
        // The crossings are found again because insertJunction renumbered the vertices, so the
        // segment indices in column 6 from the first call no longer apply.
        double d_crossing[][] = findCrossings(y, 11, round);

        int len = d_crossing.length;
        int odr = 8, segodr = 9;

        // Both arrays hold the same row objects, so a rank written through one is visible through
        // the other; only the order of the references differs.
        double[][] xodr_crossing = new double[len][];
        for (int i = 0; i < len; i++) {
            xodr_crossing[i] = d_crossing[i];
            xodr_crossing[i][odr] = i;
        }
        double[][] segodr_crossing = new double[len][];
        for (int i = 0; i < len; i++) {
            segodr_crossing[i] = d_crossing[i];
        }
        // order by segment number
        sortRange(segodr_crossing, 6);
        // After sorting by segment index, position i is the order in which a walk along the
        // outline meets each crossing. collectSplits uses this to find the next crossing along the
        // outline.
        for (int i = 0; i < len; i++) {
            segodr_crossing[i][segodr] = i;
        }
        return collectSplits(round, xodr_crossing, segodr_crossing, len);
    }

    /**
     * Each piece is made of outline arcs, each running between two crossings that are consecutive
     * along the outline, joined by cuts along the scan line. A crossing's successor along the
     * outline is the row whose segodr rank is one higher. Column 10 counts the uses of each row,
     * so rows already placed in a piece are not used to start another.
     */
    private ExPolygon[] collectSplits(int round, double[][] xodr_crossing, double[][] segodr_crossing, int len) {
        Vector v_sub = new Vector();
        Vector v_piece = new Vector();
        int odr = 8, segodr = 9, touched = 10;
        // Upward case
        if (round == UPWARDS) {
            for (int i = 0; i < len; i++) {
                // Rows that an earlier piece already consumed are skipped.
                if ((int) xodr_crossing[i][touched] != 0) {
                    continue;
                }
                v_piece.setSize(0);
                double[] piece_start, piece_end;
                piece_start = xodr_crossing[i];
                // The arc from piece_start follows the outline to the next crossing, and that
                // crossing's x rank shows where the arc returns to the line.
                int pos = (int) piece_start[segodr] + 1; //forward next segodr
                piece_end = segodr_crossing[pos];
                piece_start[touched] += 1.0;
                piece_end[touched] += 1.0;
                v_piece.addElement(piece_start);
                v_piece.addElement(piece_end);

                int start_odr = (int) piece_start[odr];
                int end_odr = (int) piece_end[odr];
                // collect the nested pieces between start and end
                if (end_odr - start_odr >= 2) {
                    int j = end_odr - 1;
                    while (true) {
                        double[] _piece_start = xodr_crossing[j];
                        pos = (int) _piece_start[segodr] + 1;
                        double[] _piece_end = segodr_crossing[pos];
                        int _end_odr = (int) _piece_end[odr];
                        v_piece.addElement(_piece_start);
                        v_piece.addElement(_piece_end);
                        _piece_start[touched] += 1.0;
                        _piece_end[touched] += 1.0;
                        if (_end_odr - start_odr == 1) // check if inside piece
                            break;
                        j = _end_odr - 1;
                    }
                }
                // Rows are stored as start/end pairs, which is the layout buildPolygon reads.
                double[][] piece = new double[v_piece.size()][];
                v_piece.copyInto(piece);
                v_sub.addElement(this.buildPolygon(piece, round));
            }
        } else {
            // Downward case
            for (int i = len - 1; i >= 0; i--) {  //backward
                // The downward case scans right to left, because an arc's return point lies left
                // of its start. Nested arcs are gathered from just right of the return point, and
                // the outer pair is appended last.
                if ((int) xodr_crossing[i][touched] != 0) {
                    continue;
                }
                v_piece.setSize(0);
                double[] piece_start;
                double[] piece_end;
                piece_start = xodr_crossing[i];
                int pos = (int) piece_start[segodr] + 1; //forward next segodr
                piece_end = segodr_crossing[pos];
                int start_odr = (int) piece_start[odr];
                int end_odr = (int) piece_end[odr];
                // collect the nested pieces between end and start
                if (start_odr - end_odr >= 2) {
                    int j = end_odr + 1;
                    while (true) {
                        double[] _piece_start = xodr_crossing[j];
                        pos = (int) _piece_start[segodr] + 1;
                        double[] _piece_end = segodr_crossing[pos];
                        int _end_odr = (int) _piece_end[odr];
                        v_piece.addElement(_piece_start);
                        v_piece.addElement(_piece_end);
                        _piece_start[touched] += 1.0;
                        _piece_end[touched] += 1.0;
                        if (start_odr - _end_odr == 1) // check if inside piece
                            break;
                        j = _end_odr + 1;
                    }
                }
                // Because the outer pair goes last, buildPolygon's DOWNWARDS branch reads its end
                // row to choose the piece's first vertex.
                v_piece.addElement(piece_start);
                v_piece.addElement(piece_end);
                piece_start[touched] += 1.0;
                piece_end[touched] += 1.0;
                double[][] piece = new double[v_piece.size()][];
                v_piece.copyInto(piece);
                v_sub.addElement(this.buildPolygon(piece, round));
            }
        }
        ExPolygon[] sub = new ExPolygon[v_sub.size()];
        v_sub.copyInto(sub);
        return sub;
    }

    /**
     * Turns start/end crossing pairs into a closed outline. Each pair contributes its start
     * crossing, the outline vertices up to its end crossing, and then that crossing. The step from
     * one pair's end to the next pair's start runs along the scan line. Every point goes through
     * addPoint, so collinear runs on the scan line merge into single edges.
     */
    private ExPolygon buildPolygon(double[][] piece, int round) {
        ExPolygon built = new ExPolygon();
        int pieceLen = piece.length;
        if (round == DOWNWARDS) {
            // Under DOWNWARDS the piece opens with the end vertex of the last pair's end segment.
            int indx = (int) piece[pieceLen - 1][6] + 1;
            built.addPoint(this.xpoints[indx], this.ypoints[indx]);
        }
        for (int k = 0; k < pieceLen; k++) {
            double[] start = piece[k];
            int indx = (int) start[6];
            built.addPoint(start[4], start[5]);
            // When the start crossing sits exactly on the segment's end vertex, that vertex is
            // added only once.
            if (start[4] != this.xpoints[indx + 1] ||
                    start[5] != this.ypoints[indx + 1])
                built.addPoint(this.xpoints[indx + 1],
                        this.ypoints[indx + 1]);

            // ++k moves to the pair's end row, so the loop advances two rows at a time and expects
            // an even number of rows.
            double[] end = piece[++k];
            int endIndx = (int) end[6];
            for (int m = indx + 2; m <= endIndx; m++) {
                built.addPoint(this.xpoints[m], this.ypoints[m]);
            }
            if (end[4] != this.xpoints[endIndx] ||
                    end[5] != this.ypoints[endIndx])
                built.addPoint(end[4], end[5]);
        }
        // closePath adds the edge back to the first point, which under DOWNWARDS is the vertex
        // chosen above.
        built.closePath();
        return built;
    }

    /**
     * Splices a hole whose top lies on the parent's outline into the parent. The hole's crossings
     * at its top y are tagged in column 8 with the parent segment they sit on. The first and last
     * crossings rewrite the parent as a single outline, and each inner pair (1,2), (3,4) ...
     * yields a separate polygon returned in res. With two crossings res stays null; with six,
     * (6-2)/2 = 2 extra polygons are built.
     */
    private static ExPolygon[] cutHole(ExPolygon parent, ExPolygon child) {
        ExPolygon res[] = null;
        // insertJunction rotates the hole so it starts at its leftmost top crossing with UPWARDS
        // winding, and the crossings are then recomputed on the new vertex numbering.
        double[] junction = child.findCrossings(child.getBounds().y, 8, DOWNWARDS)[0];

        child.insertJunction(junction);
        double[][] _crossing = child.findCrossings(child.getBounds().y, 9, DOWNWARDS);
        int _len = _crossing.length;
        // -1 marks a crossing that has not yet been matched to a parent segment.
        for (int i = _len - 1; i >= 0; i--) _crossing[i][8] = -1;

        // Tag each crossing with the parent segment it lies on
        int touched = 0;
        // A crossing matches parent segment i when it equals the segment's start vertex, or when
        // the segment is horizontal at the crossing's y and runs left to right over it, counting
        // its left end but not its right. Segments are scanned from the last one, each crossing
        // takes its first match, and the inner scan stops once every crossing is tagged.
        for (int i = parent.npoints - 2; i >= 0; i--) {
            double p_x1 = parent.xpoints[i], p_y1 = parent.ypoints[i];
            double p_x2 = parent.xpoints[i + 1], p_y2 = parent.ypoints[i + 1];
            for (int j = 0; j < _len && touched < _len; j++) {
                double[] _seg = _crossing[j];
                if (_seg[8] >= 0) continue;
                double _x1 = _seg[4], _y1 = _seg[5];
                if ((p_x1 == _x1 && p_y1 == _y1) ||
                        (p_y1 == p_y2 && p_y1 == _y1 && p_x1 <= _x1 && _x1 < p_x2)) {

                    _seg[8] = i;
                    touched += 1;
                }
            }
        }

        // These scratch buffers are reused for every polygon built here. replace copies out of
        // them, so each built polygon keeps its own points. They are sized at twice the combined
        // point count.
        double[] x_points = new double[(parent.npoints + child.npoints)*2];
        double[] y_points = new double[(parent.npoints + child.npoints)*2];
        int pos = 0;
        int child_cnt = (_len - 2) / 2;
        if (child_cnt > 0) {
            res = new ExPolygon[child_cnt];
            for (int cn = 0; cn < child_cnt; cn++) {
                // Inner polygon cn uses crossings 2cn+1 and 2cn+2. It is formed by the hole's
                // vertices walked backwards between the two crossings, then the parent vertices
                // between their two tagged parent segments, then the closing crossing point when
                // that point is not a parent vertex.
                double[] start = _crossing[cn * 2 + 1];
                double[] end = _crossing[(cn + 1) * 2];
                int start_parent = (int)Math.round(end[8]);
                int end_parent = (int)Math.round(start[8]);
                int start_child = (int)Math.round(end[6]) + 1;
                int end_child = (int)Math.round(start[6]);
                pos = 0;
                for (int i = start_child; i >= end_child; i--)  {
                    x_points[pos] = child.xpoints[i];
                    y_points[pos++] = child.ypoints[i];
                }
                for (int i = end_parent + 1; i <= start_parent; i++) {
                    x_points[pos] = parent.xpoints[i];
                    y_points[pos++] = parent.ypoints[i];
                }
                if (parent.xpoints[end_parent] != end[4] ||
                        parent.ypoints[end_parent] != end[5]) {
                    x_points[pos] = end[4];
                    y_points[pos++] = end[5];
                }
                ExPolygon n = new ExPolygon();
                n.replace(x_points, y_points, pos);
                res[cn] = n;
            }
        }
        // The outer rewrite joins the leading parent points, the hole's points between its first
        // and last crossings, and the rest of the parent into one outline. That outline replaces
        // the parent's points and is then closed.
        double[] start = _crossing[0];
        double[] end = _crossing[_len - 1];
        int start_parent = (int)Math.round(start[8]) + 1;
        int end_parent = (int)Math.round(end[8]);
        int start_child = (int)Math.round(start[6]) + 1;
        int end_child = (int)Math.round(end[6]);

        pos = 0;
        for (int i = 0; i < end_parent; i++) {
            x_points[pos] = parent.xpoints[i];
            y_points[pos++] = parent.ypoints[i];
        }
        if (parent.xpoints[end_parent] != start[4] ||
                parent.ypoints[end_parent] != start[5]) {
            x_points[pos] = parent.xpoints[end_parent];
            y_points[pos++] = parent.ypoints[end_parent];
        }
        for (int i = start_child; i >= end_child; i--) {
            x_points[pos] = child.xpoints[i];
            y_points[pos++] = child.ypoints[i];
        }
        for (int i = start_parent; i < parent.npoints; i++) {
            x_points[pos] = parent.xpoints[i];
            y_points[pos++] = parent.ypoints[i];
        }
        // replace clears the parent's bounds cache and marks its winding as UPWARDS.
        parent.replace(x_points, y_points, pos);
        parent.closePath();

        return res;
    }

    /**
     * Split a ExPolygon into children.
     */
    public void unfold() {
        if (children == null || children.size() == 0) {
            return;
        }
        // Any child that has children of its own is cut at the top y of its highest grandchild
        // into pieces on either side of that line. Each grandchild then moves into a lower piece
        // that encloses it. The index advances only past children without grandchildren, and
        // size() is re-read on every pass, so replaced and appended pieces are examined as well.
        for (int i = 0; i < children.size(); ) {
            ExPolygon child = childAt(i);
            Vector grand = child.children;
            if (grand == null || grand.size() == 0) {
                i++;
                continue;
            }
            int grandSize = grand.size();
            // minY is the smallest top y among the grandchildren, that is, the first line on which
            // a hole begins.
            double minY = Double.MAX_VALUE;
            for (int g = 0; g < grandSize; g++)
                minY = Math.min(minY, ((ExPolygon) grand.elementAt(g)).getBounds().y);
            // Both splits mutate child, since insertJunction rotates its points, and cut it at the
            // same line; the UPWARDS and DOWNWARDS splits give the pieces on either side of that
            // line.
            ExPolygon[] sub_up = child.splitAt(minY, UPWARDS);
            ExPolygon[] sub_down = child.splitAt(minY, DOWNWARDS);
            int up_cnt = sub_up.length, down_cnt = sub_down.length;
            // Overwrite child as the first, then add others;
            if (up_cnt > 0)
                this.children.setElementAt(sub_up[0], i);
            else
                this.children.setElementAt(sub_down[0], i);
            // The first piece has already overwritten the child's slot, and the remaining upward
            // pieces are appended.
            for (int s = 1; s < up_cnt; s++) {
                this.children.addElement(sub_up[s]);
            }
            // Starting at 1 when there is no upward piece skips sub_down[0], which already took
            // the child's slot.
            for (int s = up_cnt > 0 ? 0 : 1; s < down_cnt; s++) {
                this.children.addElement(sub_down[s]);
            }
            // Move the grandchildren into the downward pieces containing them
            for (int s = 0; s < down_cnt && grand.size() > 0; s++) {
                // Each downward piece claims the grandchildren it encloses. Iterating g downward
                // lets removeElementAt(g) run without skipping any entry.
                ExPolygon move = sub_down[s];
                for (int g = grand.size() - 1; g >= 0; g--) {
                    ExPolygon gp = (ExPolygon) grand.elementAt(g);
                    if (move.compareTo(gp) > 0) {
                        // A grandchild whose top matches the piece's top within 0.00001 begins on
                        // the cut line, so cutHole makes it part of the piece's outline. Its own
                        // children are promoted to this level, as are any extra polygons cutHole
                        // returns.
                        if (compare(move.getBounds().y, gp.getBounds().y) == 0) {
                            // Cut hole case
                            if (gp.children != null) {
                                Vector tmp = gp.children;
                                for (int c = 0; c < tmp.size(); c++)
                                    this.children.addElement(tmp.elementAt(c));
                            }
                            ExPolygon[] subs = cutHole(move, gp);
                            if (subs != null) {
                                for (int ss = 0; ss < subs.length; ss++)
                                    this.children.addElement(subs[ss]);
                            }
                        } else {
                            // Otherwise the grandchild stays nested in the piece, and a later pass
                            // of the outer loop splits that piece again.
                            if (move.children == null) move.children = new Vector();
                            move.children.addElement(gp);
                        }
                        grand.removeElementAt(g);
                    }
                }
            }
        }
        // RemoveCollinear again, after inserting junctions;
        int ss = children.size();
        // Inserted junctions and cuts can leave three points in a line. Only the direct children
        // are cleaned here, not deeper levels.
        for (int i = 0; i < ss; i++)
            childAt(i).removeCollinear();
    }

    /**
     * Copies pos points out of the buffers, reusing the current arrays when they are large enough.
     * The bounds cache is cleared, and the winding is set to UPWARDS rather than recomputed.
     */
    private void replace(double[] x_points, double[] y_points, int pos) {
        if (xpoints.length < pos) {
            xpoints = new double[pos];
            ypoints = new double[pos];
        }
        System.arraycopy(x_points, 0, xpoints, 0, pos);
        System.arraycopy(y_points, 0, ypoints, 0, pos);

        npoints = pos;
        bounds = null;
        roundDir = UPWARDS;
    }

    /**
     * Coordinates are truncated to int, so 2.9 prints as 2. Calling this may compute and cache
     * both the bounds and the winding. Only UPWARDS prints CLK; any other value, including 0 for
     * outlines too small to measure, prints ACLK.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(getClass().getName()).append("@").append(hashCode());
        b.append("{n=").append(npoints).append(" ");
        b.append("round=").append(getRoundDir() == UPWARDS ? "CLK" : "ACLK").append(" ");
        Rect2D rect = getBounds();
        String tmp = null;
        if (rect != null) {
            tmp = rect.x + "_" + rect.y + "_" + rect.width + "_" + rect.height;
            b.append("bounds ").append(tmp).append(" ");
        }
        for (int i = 0; i < npoints; i++) {
            b.append(" ");
            b.append((int) xpoints[i]).append("_").append((int) ypoints[i]);
        }
        b.append("}");
        return b.toString();
    }

    /**
     * Rotates the outline so that it starts and ends at the crossing point in seg, inserting that
     * point when it lies inside the segment. The closing duplicate is dropped first. The rotated
     * copy then gains one point, or two when the junction is interior, because it appears at both
     * ends. An UPWARDS outline keeps its direction and any other is reversed, so the cached
     * winding becomes UPWARDS. The local roundDir shadows the field.
     */
    private void insertJunction(double[] seg) {
        double xsource = seg[0], ysource = seg[1];
        double xdest = seg[2], ydest = seg[3];
        double xjunc = seg[4], yjunc = seg[5];
        int pos = (int) Math.round(seg[6]);
        int side = (int) Math.round(seg[7]);
        double[] newxpoints, newypoints;
        int newpos = 0, roundDir = getRoundDir();

        boolean xstart, xend;
        xstart = xjunc == xsource && yjunc == ysource;
        xend = xjunc == xdest && yjunc == ydest;
        // When the outline already starts at the junction with UPWARDS winding, it is left as it
        // is.
        if (xstart && pos == 0 && roundDir == this.UPWARDS) {
            return;
        }
        if (xpoints[npoints - 1] == xpoints[0] &&
                ypoints[npoints - 1] == ypoints[0])  // verify closed
            npoints--;

        newpos = npoints + (!xstart && !xend ? 2 : 1);
        newxpoints = new double[newpos];
        newypoints = new double[newpos];
        newxpoints[0] = xjunc;
        newypoints[0] = yjunc;
        newxpoints[newpos - 1] = xjunc;
        newypoints[newpos - 1] = yjunc;
        if (roundDir == UPWARDS) {
            // A junction on the segment's end vertex is treated as the start of the next segment,
            // wrapping from the last vertex back to 0.
            if (xend) { // Patch to next node
                pos = pos == npoints - 1 ? 0 : pos + 1;
                xsource = xpoints[pos];
                ysource = ypoints[pos];
                xdest = xpoints[pos + 1];
                ydest = ypoints[pos + 1];
                xstart = true;
                xend = false;
            }
            // Copies the vertices after pos to the front and vertices 0..pos after them, so the
            // order around the outline is unchanged.
            System.arraycopy(xpoints, pos + 1, newxpoints, 1, npoints - pos - 1);
            System.arraycopy(ypoints, pos + 1, newypoints, 1, npoints - pos - 1);
            System.arraycopy(xpoints, 0, newxpoints, (npoints - pos), pos + 1);
            System.arraycopy(ypoints, 0, newypoints, (npoints - pos), pos + 1);
        } else {
            // In the reversed walk, a junction on the start vertex is moved to the end of the
            // previous segment, wrapping from 0 to the last vertex.
            if (xstart) { // Patch to pre node;
                pos = pos == 0 ? npoints - 1 : pos - 1;
                xsource = xpoints[pos];
                ysource = ypoints[pos];
                xdest = xpoints[pos + 1];
                ydest = ypoints[pos + 1];
                xstart = false;
                xend = true;
            }
            int i = 1;
            // Walks the vertices from pos down to 0, then from the last vertex down to pos+1,
            // which reverses the outline's direction.
            for (int j = pos; j >= 0; i++, j--) {
                newxpoints[i] = xpoints[j];
                newypoints[i] = ypoints[j];
            }
            for (int j = npoints - 1; j > pos; i++, j--) {
                newxpoints[i] = xpoints[j];
                newypoints[i] = ypoints[j];
            }
        }
        npoints = newpos;
        xpoints = newxpoints;
        ypoints = newypoints;
        this.roundDir = UPWARDS;
    }

    /**
     * Returns a positive value if this polygon encloses the other one,
     * a negative value if it is enclosed by it, 0 otherwise.
     */
    public int compareTo(ExPolygon child) {
        return compare(this, child);
    }

    /**
     * Returns a positive value if the first polygon encloses the second one,
     * a negative value if it is enclosed by it, 0 otherwise.
     */
    public static int compare(ExPolygon one, ExPolygon two) {
        // Casts a scan line at the top of the overlap of the two bounding boxes and merges both
        // outlines' crossings by x, tagged 1 or 2 in column 8. If one outline owns both the
        // leftmost and the rightmost crossings, the length of its leading run decides: an odd run
        // means the other outline first appears inside it. Tags 1,2,2,1 give compare(2,1) = 1, and
        // tags 2,1,1,2 give -1.
        Rect2D lap = one.getBounds().intersection(two.getBounds());

        // When the overlap has no width or no height, the result is 0.
        if (lap.width <= 0. || lap.height <= 0.) { // has no point in overlapped area;
            return 0;
        }

        double y = lap.y;
        double[][] crossing1 = one.findCrossings(y, 9, DOWNWARDS);
        double[][] crossing2 = two.findCrossings(y, 9, DOWNWARDS);
        // Setup segode tags
        int len1 = crossing1.length, len2 = crossing2.length;
        for (int j = 0; j < len1; j++) crossing1[j][8] = 1;
        for (int j = 0; j < len2; j++) crossing2[j][8] = 2;
        double[][] merged = new double[len1 + len2][];
        System.arraycopy(crossing1, 0, merged, 0, len1);
        System.arraycopy(crossing2, 0, merged, len1, len2);

        sortRange(merged, -2);
        int len = merged.length;

        // Leftmost and rightmost crossings must belong to the same outline.
        if (merged[0][8] != merged[len - 1][8]) {
            return 0;
        }

        double type1 = merged[0][8];
        int cnt;
        // Counts the run of leading crossings that belong to the same outline, stopping before the
        // last row.
        for (cnt = 1;
             merged[cnt][8] == type1 && cnt < len - 1;
             cnt++) ;
        // An even run places the other outline's first crossing outside the leading outline, so
        // neither encloses the other; for example, tags 1,1,2,2,1,1 give 0.
        if (cnt % 2 == 0)
            return 0;
        else
            return compare(merged[cnt][8], type1);
    }

    /**
     * Compare two crossing segments.
     */
    private final static int compareByKey(double[] a, double[] b, int type) {
        // A non-negative type compares that column using the 0.00001 tolerance. Types -1 and -2
        // compare the crossing x first. On a tie they treat each segment as a ray from the
        // crossing point, towards the end with smaller y for -1 or larger y for -2, and order the
        // rays with compareLines.
        if (type >= 0)
            return compare(a[type], b[type]);

        switch (type) {
            case -2:
            case -1:
                break;
            default:
                throw new RuntimeException("Unsupport compareTo type " + type);
        }
        double jux1x = a[4], jux1y = a[5], jux2x = b[4], jux2y = b[5];

        // Segments' beginning points are not equal;
        if (jux1x != jux2x)
            return compare(jux1x, jux2x);

        // Segments' beginning points are equal;
        double[] seg1, seg2;
        if (type == -1) {
            seg1 = a[7] == UPWARDS ? new double[]{a[4], a[5], a[2], a[3]} :
                    new double[]{a[4], a[5], a[0], a[1]};
            seg2 = b[7] == UPWARDS ? new double[]{b[4], b[5], b[2], b[3]} :
                    new double[]{b[4], b[5], b[0], b[1]};
        } else if (type == -2) {
            seg1 = a[7] == UPWARDS ? new double[]{a[4], a[5], a[0], a[1]} :
                    new double[]{a[4], a[5], a[2], a[3]};
            seg2 = b[7] == UPWARDS ? new double[]{b[4], b[5], b[0], b[1]} :
                    new double[]{b[4], b[5], b[2], b[3]};
        } else {
            throw new RuntimeException("unsupport type " + type);
        }
        return compareLines(seg1, seg2);
    }

    /**
     * First compare the starting x, then the direction of the segments.
     */
    private static int compareSegments(double x1, double y1, double x2, double y2,
                                       double x1_, double y1_, double x2_, double y2_) {
        // Orders segments by start x first. For a shared start it uses the sign of the cross
        // product of the two directions, flipped when the first segment heads towards smaller y.
        // Either way, the ray leaning further towards smaller x sorts first: from the origin,
        // (-1,1) comes before (1,1), and (-1,-1) comes before (1,-1).
        int c;
        if ((c = compare(x1, x1_)) != 0) return c;

        return compare((x2 - x1) * (y2_ - y1_), (y2 - y1) * (x2_ - x1_)) *
                compare(y2, y1);
    }

    private static int compareLines(double[] seg1, double[] seg2) {

        double x1 = seg1[0], y1 = seg1[1], x2 = seg1[2], y2 = seg1[3];
        double x1_ = seg2[0], y1_ = seg2[1], x2_ = seg2[2], y2_ = seg2[3];
        return compareSegments(x1, y1, x2, y2, x1_, y1_, x2_, y2_);

    }

    /**
     * Sort segments in the input segments' array with the specified type.
     *
     * @param array - An input array of segments.
     * @param type  - A integer tag to specify comparison type.
     */
    private final static void sortRange(double[][] array, int type) {
        // Sorts the whole array in place. A single row is compared with itself and left as it is.
        sortCrossings(array, 0, array.length - 1, type);
    }

    /**
     * A tri-part algorithm.
     */
    public final static void sortCrossings(double[][] crossing,
                                           int start, int end, int type) {
        // Stooge sort: orders the two end rows, then sorts the first two thirds, the last two
        // thirds, and the first two thirds again. For three rows thirdPart is 1, so the calls
        // cover rows 0-1, 1-2 and 0-1. The number of comparisons grows roughly as n^2.7.
        if (compareByKey(crossing[start], crossing[end], type) > 0) {
            double[] tmp = crossing[start];
            crossing[start] = crossing[end];
            crossing[end] = tmp;
        }
        if (start + 1 >= end)
            return;

        // defined three segments;
        int thirdPart = (end - start + 1) / 3;
        // split to three parts with third;
        sortCrossings(crossing, start, end - thirdPart, type);
        sortCrossings(crossing, start + thirdPart, end, type);
        sortCrossings(crossing, start, end - thirdPart, type);
    }

    /**
     * return side with Number value.
     */
    private static final int sideOf(double a, double b) {
        // Uses an exact comparison; a segment going from y=5 to y=2 gets 1, which is UPWARDS.
        return a == b ? 0 : a > b ? 1 : -1;
    }

    /**
     * return -1, 0, 1 with Number value.
     */
    private static final int compare(double a, double b) {
        // Values within 0.00001 of each other count as equal: compare(1.0, 1.000004) is 0, while
        // compare(1.0, 1.00002) is -1.
        if (Math.abs(a - b) < 0.00001) return 0;

        return a > b ? 1 : a < b ? -1 : 0;
    }

    private final ExPolygon childAt(int i) {
        return (ExPolygon) children.elementAt(i);
    }

    public void fill(Graphics g, double x, double y) {
        // Fills this outline first, then each child's subtree starting with the last child, so
        // children paint over the part of the parent they lie in.
        fillOutline(g, x, y);
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--)
                childAt(i).fill(g, x, y);
        }
    }

    public void fillOutline(Graphics g, double x, double y) {
        if (npoints < 2) return;
        // A JGraphics is replaced by the object its getImpl returns before the type checks.
        if (g instanceof JGraphics)
            g = ((JGraphics)g).getImpl();

        // A Rasterable target receives the offset double coordinates directly. Other targets get
        // ints, with each coordinate and the offset rounded separately, so a point at 2.5 with
        // offset 2.5 lands at 3 + 3 = 6 rather than round(5.0) = 5.
        if (g instanceof Rasterable) {
            double[] xp = new double[npoints];
            double[] yp = new double[npoints];
            for (int i = 0; i < npoints; i++) {
                xp[i] = xpoints[i] + x;
                yp[i] = ypoints[i] + y;
            }
            ((Rasterable)g).fillPolygon(xp, yp, npoints);
        } else {
            int[] xp = new int[npoints];
            int[] yp = new int[npoints];
            for (int i = 0; i < npoints; i++) {
                xp[i] = (int) Math.round(xpoints[i]) + (int) Math.round(x);
                yp[i] = (int) Math.round(ypoints[i]) + (int) Math.round(y);
            }

            g.fillPolygon(xp, yp, npoints);
        }
    }

    static int debugCount = 0;

    public static Graphics g;

    public void draw(Graphics g, double x, double y) {
        // Draws without the debug flag.
        draw(g, x, y, false);
    }

    public void draw(Graphics g, double x, double y, boolean dbg) {
        // Strokes this outline, then each child's subtree starting with the last child. dbg is
        // passed down, but drawOutline does not read it.
        drawOutline(g, x, y, dbg);
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                childAt(i).draw(g, x, y, dbg);
            }
        }
    }

    public void drawOutline(Graphics g, double x, double y, boolean dbg) {
        // Draws every stored edge, plus a closing edge when the last point differs from the first,
        // so open and closed outlines both render as closed shapes.
        if (npoints <= 1) return;

        // recording first point;
        double lastx = xpoints[0], lasty = ypoints[0];
        double firstx = lastx, firsty = lasty;
        for (int i = 1; i < npoints; i++) {
            double newx = xpoints[i];
            double newy = ypoints[i];
            drawLine(g, x + lastx, y + lasty, x + newx, y + newy);
            lastx = newx;
            lasty = newy;
        }
        double newx = xpoints[0];
        double newy = ypoints[0];
        if (lastx != newx || lasty != newy) {
            drawLine(g, x + lastx, y + lasty, x + newx, y + newy);
        }
    }

    public static void drawLine(Graphics g, double x0, double y0, double x1, double y1) {
        // Each end is rounded on its own, and Math.round takes halves upward: 0.5 becomes 1 and
        // -0.5 becomes 0.
        g.drawLine((int)Math.round(x0), (int)Math.round(y0),
                   (int)Math.round(x1), (int)Math.round(y1));
    }

    public void adjust(double dx, double dy) {
        // Subtracts the offset from every point and from the cached bounds' origin, so the cache
        // stays valid without being recomputed. Children are moved the same way.
        for (int i = 0; i < npoints; i++) {
            xpoints[i] -= dx;
            ypoints[i] -= dy;
        }
        if (bounds != null) {
            bounds.x -= dx;
            bounds.y -= dy;
        }
        if (children == null || children.size() == 0) return;

        int ss = children.size();
        for (int i = 0; i < ss; i++)
            childAt(i).adjust(dx, dy);
    }

    public void zoom(double factor) {
        // Scales every point about the origin and drops the cached bounds and winding so they are
        // recomputed on demand. Children are scaled recursively.
        for (int i = 0; i < npoints; i++) {
            xpoints[i] *= factor;
            ypoints[i] *= factor;
            bounds = null;
            roundDir = 0;
        }
        if (children == null) return;

        int ss = children.size();
        for (int i = 0; i < ss; i++)
            childAt(i).zoom(factor);
    }


    public boolean verifyInterserction(ExPolygon otherObj) {
        // Tests every edge of this outline against every edge of the other with getLineJunc. Only
        // proper crossings are reported: null results (segments on one line) and empty ones
        // (parallel, apart, or meeting at an endpoint) are skipped. When a crossing is found, both
        // trees are dumped to System.out, the details and a stack trace go to System.err, and
        // false is returned.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.npoints - 1; i++) {
            double x = xpoints[i], y = ypoints[i];
            double _x = xpoints[i + 1], _y = ypoints[i + 1];

            double[][] junc = null;
            for (int j = 0; j < otherObj.npoints - 1; j++) {
                junc = getLineJunc(x, y, _x, _y,
                                   otherObj.xpoints[j], otherObj.ypoints[j],
                                   otherObj.xpoints[j + 1], otherObj.ypoints[j + 1]);
                if (junc == null || junc.length <= 0) continue;
                sb.append("this seg " + x + "_" + y + "_" + _x + "_" + _y + " intersects with other " +
                          otherObj.xpoints[j] + "_" + otherObj.ypoints[j] + "_" +
                          otherObj.xpoints[j + 1] + "_" + otherObj.ypoints[j + 1] + "\n");
            }
        }
        if (sb.length() == 0)
            return true;

        System.err.println("*** Verify intersection ***");
        this.dump(1);
        otherObj.dump(1);
        System.err.println("Found following errors");
        System.err.print(sb);
        Exception e = (new Exception());
        e.printStackTrace(System.err);
        System.err.println("***************************");
        return false;
    }



    public void verify() {
        // Reports problems on System.err without throwing: fewer than three points, an open
        // outline, consecutive duplicate points, proper crossings between edges that are not
        // neighbours, and caches that differ from a fresh computation. A matching cache keeps its
        // recomputed value, and a mismatched one is restored after it is reported.
        int p = npoints;
        double[] xp = xpoints;
        double[] yp = ypoints;
        StringBuffer sb = new StringBuffer();

        if (p <= 2) {
            sb.append("Points are less than 3\n");
        }
        if (!isClosed()) {
            sb.append("Unclosed\n");
        }

        for (int i = 0; i < p - 1; i++) {
            if (xp[i] == xp[i + 1] && yp[i] == yp[i + 1]) {
                sb.append("Dup points are at " +i + " " + xp[i] + "_" + yp[i] + "\n");
            }
        }
        for (int i = 0; i < p - 2; i++) {
            if (xp[i] == xp[i+1] && xp[i+1] == xp[i+2] &&
                    compare(xp[i], xp[i+1]) != compare(xp[i+1], xp[i+2]))
                sb.append("Overlap segs at X, pos " +i + " " +
                          xp[i] + "_" + yp[i] + " " + xp[i+1] + "_" + yp[i+1] + " " + xp[i+2] + "_" + yp[i+2] + "\n");

            if (yp[i] == yp[i+1] && yp[i+1] == yp[i+2] &&
                    compare(yp[i], yp[i+1]) != compare(yp[i+1], yp[i+2]))
                sb.append("Overlap segs at Y, pos " +i + " " +
                          xp[i] + "_" + yp[i] + " " + xp[i+1] + "_" + yp[i+1] + " " + xp[i+2] + "_" + yp[i+2] + "\n");
        }
        for (int i = 0; i < p - 3; i++) {
            double x = xp[i], y = yp[i];
            double _x = xp[i + 1], _y = yp[i + 1];

            double[][] junc = null;
            // Edge i is tested only against edges from i+3 onward, so edges within two positions
            // of each other are never compared.
            for (int j = i + 3; j < p - 2; j++) {
                junc = getLineJunc(x, y, _x, _y,
                                   xp[j], yp[j], xp[j + 1], yp[j + 1]);
                if (junc == null) continue;
                // Verify aimed results
                if (junc.length == 1) {
                    sb.append("intersects seg " + i + " and " + j + ", " +
                              xp[i] + "_" + yp[i] + "_" + xp[i + 1] + "_" + yp[i + 1] + " " +
                              xp[j] + "_" + yp[j] + "_" + xp[j + 1] + "_" + yp[j + 1] +
                              ", junc:" + junc[0][0] + "_" + junc[0][1]);
                }
            }
        }

        // The bounds are recomputed with the cache cleared and compared with the saved box using
        // Rect2D.equals.
        if (bounds != null) {
            Rect2D saved = bounds;
            bounds = null;
            if (!saved.equals(getBounds())) {
                sb.append("Exprired bounds, org " + saved + ", new " + getBounds() + "\n");
                bounds = saved;
            }
        }
        if (roundDir != 0) {
            // The winding is recomputed the same way. The message shows the new value, because
            // getRoundDir has just stored it in roundDir.
            int saved = roundDir;
            roundDir = 0;
            if (saved != getRoundDir()) {
                sb.append("Exprired roundDir, org " + saved + ", new " + roundDir + "\n");
                roundDir = saved;
            }
        }
        if (sb.length() > 0) {
            System.err.println("*** Verify polygon ***");
            dump(1);
            System.err.println("Found Following errors:");
            System.err.print(sb.toString());
            new Exception().printStackTrace();
            System.err.println("**********************");
        }
    }

    public static double[][] getLineJunc(double[] l1, double[] l2) {
        // Array form of the segment test, where each array holds x1, y1, x2, y2.
        return getLineJunc(l1[0], l1[1], l1[2], l1[3],
                           l2[0], l2[1], l2[2], l2[3]);
    }

    /**
     * Get Junction of two segements.
     */
    public static double[][] getLineJunc(
            double x, double y, double _x, double _y,
            double ox, double oy, double ox_, double oy_) {
        // Returns null when both segments lie on one line, an empty array when they do not cross
        // at a point strictly inside both, and otherwise a one-row array {x, y}. Meeting at any
        // endpoint, within 0.00001, counts as no crossing. For (0,0)-(4,4) against (0,4)-(4,0):
        // k1=1, b1=0, k2=-1, b2=4, so x = (0-4)/(-1-1) = 2 and y = 2, giving {{2,2}}.
        if (x == _x) {
            if (ox == ox_) {
                if (x == ox) {
                    return (double[][]) null; // same directional line;
                } else {
                    // Parallel lines;
                    return new double[0][];
                }
            }
            // A vertical first segment is swapped with the second, which is then known not to be
            // vertical, so k1 below is finite.
            double x_1 = x, y_1 = y, x_2 = _x, y_2 = _y;
            x = ox;
            y = oy;
            _x = ox_;
            _y = oy_;
            ox = x_1;
            oy = y_1;
            ox_ = x_2;
            oy_ = y_2;
        }

        double k1 = (_y - y) / (_x - x);
        double b1 = y - k1 * x;
        double k2, b2;
        double jux, juy; // junction point
        if (ox == ox_) {
            // A vertical second segment fixes the crossing x directly.
            jux = ox;
        } else { // Both segs are not vertical
            k2 = (oy_ - oy) / (ox_ - ox);
            b2 = oy - k2 * ox;
            // Slopes are compared exactly: equal slopes with the same intercept mean one line
            // (null), and otherwise the segments are parallel (empty).
            if (k2 == k1) { // Parallel case
                if (b2 == b1) {
                    return (double[][]) null;
                } else {
                    return new double[0][];
                }
            }
            // Both segs are not vertical and no parallel.
            jux = (b1 - b2) / (k2 - k1);

        }
        juy = k1 * jux + b1;

        /* Second step. check if this junction point belongs to the four points.
         * If it locates at one of the points, just ignore it
         */
        if ((compare(x, jux) == 0 && compare(y, juy) == 0) ||
                (compare(_x, jux) == 0 && compare(_y, juy) == 0) ||
                (compare(ox, jux) == 0 && compare(oy, juy) == 0) ||
                (compare(ox_, jux) == 0 && compare(oy_, juy) == 0)) {
            return new double[0][];
        }

        /* Check if it locates inside bounds of both line */

        if ((compare(x, jux) == compare(jux, _x) &&
                compare(y, juy) == compare(juy, _y)) &&
                (compare(ox, jux) == compare(jux, ox_) &&
                        compare(oy, juy) == compare(juy, oy_))) {
            // compare(x, jux) == compare(jux, _x) holds when jux lies strictly between x and _x,
            // or when all three are equal. This lets a horizontal or vertical segment pass on its
            // constant coordinate.
            double[][] rets = new double[1][];
            rets[0] = new double[]{jux, juy};
            return rets;
        }
        return new double[0][];
    }

    public Rect2D getOutlineRect() {
        // Returns the union of the direct children's bounds, starting from a dup of the first
        // child's box; this outline's own points are not included. With no children it throws a
        // RuntimeException.
        if (children == null || children.size() == 0) {
            throw new RuntimeException("Null ExPolygon");
        }
        Rect2D b = childAt(0).getBounds().dup();
        for (int i = 1; i < children.size(); i++)
            b = b.union(childAt(i).getBounds());
        return b;
    }

    public double[] adjust() {
        // Shifts this outline and its whole subtree so the children's combined box starts at
        // (0,0), and returns the offset {x, y} that was removed.
        Rect2D b = getOutlineRect();
        adjust(b.x, b.y);
        return new double[]{b.x, b.y};
    }

    public static void drawRect(Graphics g, double x, double y, double w, double h) {
        // Position and size are rounded independently, so the far edge can be one pixel off from
        // round(x + w).
        g.drawRect((int)Math.round(x), (int)Math.round(y),
                   (int)Math.round(w), (int)Math.round(h));
    }

    public static void fillRect(Graphics g, double x, double y, double w, double h) {
        // Rounds the position and size independently, the same way drawRect does.
        g.fillRect((int)Math.round(x), (int)Math.round(y),
                   (int)Math.round(w), (int)Math.round(h));
    }

    public static void drawString(Graphics g, String s, double x, double y) {
        // Rounds the baseline point to the nearest pixel.
        g.drawString(s, (int)Math.round(x), (int)Math.round(y));
    }

    public static void dump(double[] seg) {
        // Prints one crossing row to System.out with its values truncated to int.
        dump(seg, System.out, false);
    }

    public static void dump(double[] seg, PrintStream out, boolean dumpSegmentOnly) {
        // With dumpSegmentOnly true the raw doubles are printed; with false the coordinates are
        // truncated to int. Column 7 is shown as UP, DOWN or HORI.
        if (dumpSegmentOnly) {
            out.print("seg:" + seg[0] + "_" + seg[1] + "_" + seg[2] + "_" + seg[3] + " junc:" +
                      seg[4] + "_" + seg[5] + " segnum:" + seg[6] +
                      ((int) seg[7] == 1 ? " UP" :
                              (int) seg[7] == -1 ? " DOWN" : (int) seg[7] == 0 ? " HORI" : " UNKNOWN DIR " + seg[7])
            );
        } else {
            out.print("seg:" + (int) seg[0] + "_" + (int) seg[1] + "_" + (int) seg[2] + "_" + (int) seg[3] + " junc:" +
                      (int) seg[4] + "_" + (int) seg[5] + " segnum:" + seg[6] +
                      ((int) seg[7] == 1 ? " UP" :
                              (int) seg[7] == -1 ? " DOWN" : (int) seg[7] == 0 ? " HORI" : " UNKNOWN DIR " + seg[7])
            );
        }
        // Rows with more than ten columns get the labels splitAt uses for columns 8-10, while
        // shorter rows print any extra columns by index.
        if (seg.length > 10) {
            out.print(" xodr:" + (int) seg[8]);
            out.print(" segodr:" + (int) seg[9]);
            out.print(" touched:" + (int) seg[10]);
        } else {
            for (int i = 8; i < seg.length; i++)
                out.print(" " + i + ":" + seg[i]);
        }
        out.println();
    }

    public void dump(int level) {
        // Prints this node and its subtree to System.out, one node per line, indented two spaces
        // per level.
        dump(level, true);
    }

    public void dump(int level, boolean oneline) {
        // oneline chooses between the full toString and just the hashCode for this node; children
        // are always printed in the full form.
        for (int i = 0; i < level; i++)
            System.out.print("  ");
        System.out.print("" + level + ": ");
        if (oneline)
            System.out.println(this);
        else
            System.out.println(hashCode());

        if (children != null) {
            for (int i = 0; i < children.size(); i++)
                childAt(i).dump(level + 1);
        }
    }

    public void dump(Graphics g, int x, int y) {
        // Paints the tree with a fill color chosen by depth: white for this node, black for its
        // children, then blue, red, green and yellow.
        copyInto(g, x, y, 0);
    }

    public void save(String fileName) {
        // Writes the tree as text, one line per node in depth-first order, with each point written
        // as x_y followed by a comma. The root is written at level -1, so the root and its
        // children get no indent and each deeper level adds three spaces. A failure to open the
        // file is printed, not thrown.
        try {
            PrintStream out = new PrintStream(new FileOutputStream(fileName));
            save(out, -1);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void save(PrintStream out, int level) throws IOException {
        // A node without points still writes an empty line, so an empty root produces a blank
        // first line.
        if (npoints > 0) {
            for (int i = 0; i < level; i++)
                out.print("   ");
            for (int i = 0; i < npoints; i++) {
                out.print("" + xpoints[i] + "_" + ypoints[i] + ",");
            }
        }
        out.println();
        if (children == null) return;

        for (int i = 0; i < children.size(); i++)
            childAt(i).save(out, level + 1);

    }

    /**
     * Builds a tree from text in the save format. Every line that is not blank and does not start
     * with # or ; becomes one outline, its tokens split on spaces, commas and underscores and read
     * as x, y pairs. Nesting comes from add's containment tests, not from the indentation. A line
     * with an odd number of values throws NoSuchElementException, and an IOException prints its
     * trace and returns null.
     */
    public static ExPolygon read(String fileName) {

        try {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));
            String line;
            ExPolygon root = new ExPolygon();
            // DataInputStream.readLine treats each byte as one character and strips the line
            // terminator.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) continue;
                ExPolygon child = new ExPolygon();
                for (StringTokenizer t = new StringTokenizer(line, " ,_"); t.hasMoreTokens(); ) {
                    child.addPoint(new Double(t.nextToken()).doubleValue(),
                                   new Double(t.nextToken()).doubleValue());
                }
                // Lines with fewer than three points are dropped by add.
                root.add(child);
            }
            in.close();
            return root;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Indexed by nesting depth in copyInto, with one color per level from the root down.
     */
    private final static Color[] palette = {Color.white, Color.black,
            Color.blue, Color.red, Color.green, Color.yellow};

    private void copyInto(Graphics g, int x, int y, int level) {
        // Sets the color for this depth and fills the whole subtree, then repaints each child's
        // subtree in the next color, so each deeper level ends up on top in its own color.
        g.setColor(palette[(level)]);
        fill(g, x, y);
        if (children != null) {
            for (int i = 0; i < children.size(); i++)
                childAt(i).copyInto(g, x, y, level + 1);
        }
    }
}
