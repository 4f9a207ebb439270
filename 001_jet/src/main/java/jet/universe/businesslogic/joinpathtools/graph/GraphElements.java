/*
 * Raw HashMap of graph elements keyed by their own key; adding an existing key replaces that
 * element.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.HashMap;

public abstract class GraphElements extends HashMap{
	public void add(GraphElement e){
		super.put(e.getKey(), e);
	}
	
	public void markAsDeleted(String key){
		GraphElement e = get(key);
		e.markAsDeleted();
	}
	
	public GraphElement get(String key){
		return (GraphElement)super.get(key);
	}
	
}
