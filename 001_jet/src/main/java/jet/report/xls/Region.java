/*
 * Holds an inclusive rectangle of cells as four shorts and moves it to and from a stream through a
 * Biff record's short helpers.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Region {
    short left;
    short top;
    short right;
    short bottom;

    public Region() {
    }

    public Region(short left, short top, short right, short bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean contains(short x, short y) {
        // Both edges are inclusive, so a point on any border counts as inside.
        return left <= x && right >= x && top <= y && bottom >= y;
    }

    public int getArea() {
        // Adds one per axis because the bounds are inclusive: left 2, right 4, top 1, bottom 1
        // gives 3 * 1 = 3 cells.
        int area = (1 + right - left) * (1 + bottom - top);
        return area;
    }

    protected int getLength() {
        // Four shorts of two bytes each.
        return 8;
    }

    void writeTo(RandomAccessStream raf, Biff biff)
            throws IOException {
        // Stream order is left, right, top, bottom, unlike the constructor's left, top, right,
        // bottom; readFrom uses the same stream order.
        biff.writeShort(raf, left);
        biff.writeShort(raf, right);
        biff.writeShort(raf, top);
        biff.writeShort(raf, bottom);
    }

    Region readFrom(RandomAccessStream raf, Biff biff)
            throws IOException {
        left = biff.readShort(raf);
        right = biff.readShort(raf);
        top = biff.readShort(raf);
        bottom = biff.readShort(raf);
        // Overwrites this object's bounds and also returns a separate Region with the same values.
        return new Region(left, top, right, bottom);
    }
}
