/*
 * Plain holder: RSTWriteTool.creatParallelInfo fills it and writeParallelInfo stores it, and
 * setParaSize must run before either array is touched.
 */
package jet.ie;

import java.util.Hashtable;

/**
 * How the parallel (sub report) buffers stand in a result file: for each branch the position and
 * length of its part, and the index of each sub report by name.
 */
public class ParallelInfo {

    int[] paraPos;

    int[] paraLen;

    /** Sub report name to its index (Integer). */
    Hashtable nameIndex = new Hashtable();

    void setParaSize(int size) {
        paraPos = new int[size];
        paraLen = new int[size];
    }
}
