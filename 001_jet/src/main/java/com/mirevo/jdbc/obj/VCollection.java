/*
 * Exposes a Vector as a JCollection; each getIterator call returns a fresh VIterator, and
 * setCollection replaces the vector.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VCollection implements JCollection {
    Vector items;
    VCollection(Vector items) {
        this.items = items;
    }
    public int size() {
        return items.size();
    }
    public JIterator getIterator() {
        return new VIterator(this.items);
    }
    public void setCollection(Object obj){
        this.items = (Vector)obj;
    }
}
