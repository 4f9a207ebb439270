/*
 * Sorts field mappings in ascending field index; it is a raw Comparator, so each argument must be
 * a JFieldMapping or the cast fails.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import java.util.Comparator;

/**
 * Orders the data fields of a relational data source by their index in the query result.
 */
class RdbDataFieldComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        int i1 = ((JFieldMapping) o1).getFieldIndex();
        int i2 = ((JFieldMapping) o2).getFieldIndex();
        // Compares the indexes instead of subtracting them, so large or negative indexes cannot
        // overflow.
        return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
    }
}
