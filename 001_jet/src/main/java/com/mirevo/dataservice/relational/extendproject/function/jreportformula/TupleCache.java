/*
 * Declares an empty nested tuple-data class and an empty close method.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

class TupleCache {
    private class TupleData {
        
    }
    void close() {
        
    }
}
