/*
 * Sort key for a row. compareTo multiplies each value comparison by that position's direction and
 * stops at the first non-zero product, so a direction of -1 reverses the order. pos keeps the
 * row's original index.
 */
package jet.dataengine.api;

import jet.connect.DbValue;

class SortObject implements Comparable {
    DbValue[] values=null;
    private int[] sortDirections=null;
    int pos=-1;

    public SortObject(DbValue[] vs, int[] states, int index) {
        values=vs;
        pos=index;
        sortDirections=states;
    }

    public DbValue[] getVal() { return values;}
    public int getPos() {return pos;}

    public int compareTo(Object obj) {
        int j=0;
        SortObject test  = (SortObject) obj;
        DbValue[] vs = test.getVal();
        for(int i=0;i<values.length;i++) {
            j = values[i].compareTo(vs[i])*sortDirections[i];
            if (j!=0) break;
        }
        return j;
    }
}
