/*
 * Singly linked list of int row IDs whose head node holds the first value. Equality is element by
 * element and requires equal length, hashCode is the sum of all values, and toString joins the
 * values with ":".
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;

public class RowIDChain {

    int value;

    RowIDChain next;

    public RowIDChain(int value) {
        this.value = value;
        next = null;
    }

    /**
     * Reads element 0 unconditionally, then links the rest in order: [4, 7, 9] becomes 4 -> 7 ->
     * 9.
     */
    public RowIDChain(IntArrayList array) {
        value = array.get(0);
        next = null;

        RowIDChain curr = null;

        for (int i = 1; i < array.size(); i++) {
            RowIDChain c = new RowIDChain(array.get(i));
            if (i == 1)
                next = curr = c;
            else {
                curr.next = c;
                curr = c;
            }
        }
    }

    /**
     * Replaces the whole tail rather than appending; an argument that is not a RowIDChain throws
     * ClassCastException.
     */
    public void addPointer(Object np) {
        next = (RowIDChain) np;
    }

    public int getValue() {
        return value;
    }

    public RowIDChain getNext() {
        return next;
    }

    public void setNext(RowIDChain r) {
        next = r;
    }

    @Override
    public int hashCode() {
        // Sums all values, so 4:7:9 and 9:7:4 both hash to 20; chains that are equal always have
        // equal sums, and the sum wraps on overflow.
        int rt = value;
        RowIDChain c = next;
        while (c != null) {
            rt = rt + c.getValue();
            c = c.getNext();
        }

        return rt;
    }

    @Override
    public String toString() {
        String s = String.valueOf(value);

        RowIDChain c = next;
        while (c != null) {
            s = s + ":" + String.valueOf(c.value);
            c = c.next;
        }

        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RowIDChain))
            return false;

        RowIDChain pp = this;
        RowIDChain ro = (RowIDChain) o;

        // Stops at the first mismatch or at the end of either chain; only when both reach null
        // together are they equal, so 4:7 does not equal 4:7:9.
        while (ro != null && pp != null) {
            if (pp.value != ro.value)
                break;
            pp = pp.next;
            ro = ro.next;
        }
        if (pp == null && ro == null)
            return true;
        return false;
    }

    public int size() {
        int length = 1;
        RowIDChain c = next;
        while (c != null) {
            c = c.getNext();
            length++;
        }

        return length;
    }
}
