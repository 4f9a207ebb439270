/*
 * Keeps a fixed array of vertices and a square 0/1 adjacency matrix, into which subclasses add or
 * remove edges by vertex index. topoSort orders the vertices so that each edge's source comes
 * before its target. It works on a copy of the matrix, so the graph stays unchanged and topoSort
 * can run more than once. Vertices that lie on a cycle, or that can only be reached through one,
 * are left out of the result and are logged at trace level 5.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntStack;
import jet.util.IntVector;

public abstract class DirectedGraph {
	private Object[] vertexes;
	private int[][] adjacency;
	
	/**
	 * A null vertex array leaves the matrix unallocated; every public and protected method checks
	 * for this first and returns false or null.
	 */
	protected DirectedGraph(Object[] vertexes){
		this.vertexes = vertexes;
		if (vertexes == null) {
			return;
	    }
	    int vsize = vertexes.length;
	
	    adjacency = new int[vsize][vsize];
	    for(int i=0; i<vsize; i++) {
	    	for(int j=0; j<vsize; j++) {
	    		adjacency[i][j] = 0;
	    	}
	    }		
	}
	
	/**
	 * Returns true only when the edge is new. A duplicate edge, an out-of-range index or a graph
	 * with no vertices returns false, and the matrix is not changed.
	 */
	protected boolean addEdge(int fromIndx, int toIndx) {
	    if (vertexes == null) {
	    	return false;
	    }
	
	    if (fromIndx < 0 || fromIndx >= vertexes.length
	    		|| toIndx < 0 || toIndx >= vertexes.length) {
	    	return false;
	    }
	
	    boolean ret = false;
	    if (adjacency[fromIndx][toIndx] == 0) {
	    	adjacency[fromIndx][toIndx] = 1;
	    	ret = true;
	    }
	    return ret;
	}
	protected boolean removeEdge(int fromIndx, int toIndx) {
	    if (vertexes == null) {
	    	return false;
	    }
	
	    if (fromIndx < 0 || fromIndx >= vertexes.length
	    		|| toIndx < 0 || toIndx >= vertexes.length) {
	    	return false;
	    }
	
	    boolean ret = false;
	    if (adjacency[fromIndx][toIndx] == 1) {
	    	adjacency[fromIndx][toIndx] = 0;
	    	ret = true;
	    }
	    return ret;	
	}
	/**
	 * Returns a shallow copy, so callers can reorder the array without changing the graph's vertex
	 * order.
	 */
	protected Object[] getVertexes(){
	    if (vertexes == null) {
	    	return null;
	    }
	
	    Object[] vertexesClone = new Object[vertexes.length];
	    for (int i=0; i<vertexesClone.length; i++) {
	    	vertexesClone[i] = vertexes[i];
	    }
	    return vertexesClone;		
	}
	private int[][] copyMatrix(int[][] metrix){
    	if (metrix == null || metrix.length == 0) {
    		return metrix;
    	} 
    	
    	int[][] ret = new int[metrix.length][];
    	for (int i=0; i<metrix.length; i++) {
    		if (metrix[i] == null || metrix[i].length == 0) {
    			ret[i] = metrix[i];
    		}
    		else {
    			ret[i] = new int[metrix[i].length];
    			for (int j=0; j<metrix[i].length; j++) {
    				ret[i][j] = metrix[i][j];
    			}
    		}
    	}
    	return ret;
	}
	/**
	 * The in-degree of vertex i is the count of non-zero entries in column i of the matrix.
	 */
	private int[] inDegrees(){
		if (vertexes == null) {
			return null;
		}
		int[] ret = new int[vertexes.length];
	    for (int i=0; i<adjacency.length; i++) {
	        ret[i] = 0;
	        for(int j=0; j<adjacency[i].length; j++) {
	        	if (adjacency[j][i] > 0) {
	        		ret[i]++;
	        	}	        		
	        }
	    }
	    return ret;	
	}	
	/**
	 * Removes each outgoing edge of indx from the working matrix and pushes any successor whose
	 * in-degree falls to zero.
	 */
	private void releaseSuccessors(int[][] aMatrix, int[] indegrees, int indx, IntStack intStack){
		for (int j=0; j<vertexes.length; j++) {
	    	if(aMatrix[indx][j] > 0) {
	    		aMatrix[indx][j] = 0;
	    		indegrees[j]--;
	    		if (indegrees[j] == 0) {
	    			intStack.push(j);
	    		}
	    	}
		}
	}
	/**
	 * Runs Kahn's algorithm with a stack, so among vertices that are ready at the same time, the
	 * one pushed last comes out first. With edges A→B and B→C the in-degrees are 0, 1 and 1, and
	 * the output is A, B, C. With A→B, B→C and C→B, only A is returned.
	 */
	public Object[] topoSort(){
	    if (vertexes == null) {
	    	return null;
	    }
	    
	    int[] inDegrees = inDegrees();
	    int[][] copyMetrix = copyMatrix(adjacency);
	    IntStack processStack = new IntStack();
	    for (int i=0; i<inDegrees.length; i++) {
	    	if (inDegrees[i] == 0) processStack.push(i);
	    }	
	    
	    IntVector sortedRowIndexes = new IntVector();
	    while ( !processStack.isEmpty() ) {
	    	int indx = processStack.pop();
	    	sortedRowIndexes.addElement(indx);
	    	releaseSuccessors(copyMetrix, inDegrees, indx, processStack);
	    }
	    if (sortedRowIndexes.size() != vertexes.length && JRLog.isTrace(5)) {
	    	Vector v = new Vector();
	    	for (int k=0; k<vertexes.length; k++) {
	    		if (!sortedRowIndexes.contains(k)) {
	    			v.addElement(vertexes[k]);
	    		}
	    	}
	    	JRLog.trace(5, "waring: there exists circle in following vertexes!!!!");
	    	JRLog.trace(5, Tools.toString(v));
	    }
		    
	    Object[] ret = new Object[sortedRowIndexes.size()];
	    for (int i=0; i<ret.length; i++) {
	    	ret[i] = vertexes[sortedRowIndexes.elementAt(i)];
	    }
	    return ret;
	}
	
	/**
	 * Returns the first index whose element equals aObject, using == for a null aObject, or -1
	 * when there is no match or the array is empty.
	 */
	protected int indexOf(Object aObject, Object[] vertexes) {
	    int indx = -1;
	    if (vertexes == null || vertexes.length == 0) {
	    	return indx;
	    }
	    
	    if (aObject == null) {
	    	for (int i=0; i<vertexes.length; i++) {
	    		if (vertexes[i] == null) {
	    			return i;
	    		}
	    	}
	    	return indx;
	    }
	    else {
	    	for (int i=0; i<vertexes.length; i++) {
	    		if (aObject.equals(vertexes[i])) {
	    			indx = i;
	    			break;
	    		}
	    	}
	    }
	    return indx;		
	}
	
}
