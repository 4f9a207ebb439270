/*
 * An int pair of point and dimension with no setters; equals and PDTable's lookups compare both
 * values.
 */
package jet.export.excel.tool;

public class PD {
    private int point, dimension;

    public PD(int point, int dimension) {
        this.point = point;
        this.dimension = dimension;
    }

    public boolean equals(Object o) {
        if (o instanceof PD) {
            PD pd = (PD) o;
            return sameAs(pd);
        }
        return false;
    }

    private boolean sameAs(PD pd) {
        return matchesAt(pd.point, pd.dimension);
    }

    /**
     * True only when both values match; for example (3,5) matches (3,5) but not (3,6) or (4,5).
     */
    boolean matchesAt(int p, int d) {
        return (this.point == p) ? this.dimension == d : false;
    }

    public int getPoint() {
        return point;
    }

    public int getDimension() {
        return dimension;
    }

    /**
     * Formats a pair such as (3,5) as "(3)(5)".
     */
    public String toString() {
        return "(" + point + ")(" + dimension + ")";
    }

}
