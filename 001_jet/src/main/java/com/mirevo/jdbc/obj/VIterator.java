/*
 * Walks a Vector front to back by index; next moves the position forward without checking hasNext.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VIterator implements JIterator {
    Vector items;
    int position = 0;
    VIterator(Vector items) {
        this.items = items;
    }
    public boolean hasNext() {
        return position < items.size();
    }
    public Object next() {
        return items.elementAt(position++);
    }
}
