/*
 * Orders parameter names so that each parameter comes after the parameters it imports. The
 * constructor adds an edge from each imported parameter to its importer, and sort runs the
 * inherited topological sort. Parameters caught in an import cycle are then appended at the end in
 * their original order.
 */
package jet.rptservice.util;

import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;

public class ParameterSortor extends DirectedGraph{
	private Map paramMap;
	
	public ParameterSortor(String[] vertexes, Map paramMap) {
		super(vertexes);
		this.paramMap = paramMap;
		if (vertexes == null || paramMap == null) {
			return;
		}
		for (int i=0; i<vertexes.length; i++) {	   
			ParamDesc pDesc = (ParamDesc)paramMap.get(vertexes[i]);
			if  (pDesc != null) {
				Vector importParams = pDesc.getImportParams();
			
				if (importParams == null || importParams.isEmpty()) {
					continue;
				}
				
				for (int j=0; j<importParams.size(); j++) {
					// Import names are upper-cased before lookup and compared to vertex names
					// exactly, so a vertex matches only when its own name is upper case. Imports
					// that are not among the vertices are ignored.
					int indx = indexOf(((String)importParams.elementAt(j)).toUpperCase(), vertexes);
					if (indx != -1) {
						addEdge(indx, i);
					}			
				}
			}
		}		
	}
	
	/**
	 * For example, when P1 imports P2 and P2 imports nothing, the edge P2→P1 gives the order P2,
	 * P1.
	 */
	public String[] sort(){
		Object[] vertexes = getVertexes();
		if (vertexes == null) {
			return null;
		}
		String[] ret = new String[vertexes.length];
		Object[] toposort = topoSort();
	    for (int i=0; i<toposort.length; i++) {
	    	ret[i] = (String)toposort[i];
	    }
	    
	    if (ret.length != toposort.length) { //有循环依赖
	    	int j = toposort.length;
	    	for (int i=0; i<vertexes.length; i++) {
	    		if (indexOf(vertexes[i], toposort) == -1) {
	    			ret[j++] = (String)vertexes[i];
	    		}
	    	}
	    }
	    return ret;		
	}
}
