package jet.universe.businesslogic.joinpathtools.graph;

/**
 * the base class of the elements of a graph
 */
public abstract class GraphElement {
	private String key;
	private boolean deleted = false;
	
	public GraphElement(String key){
		this.key = key;
		
	}
	
	public String getKey(){
		return key;
	}
	
	public boolean isDeleted(){
		return deleted;
	}
	
	/**
	 * Only sets the flag; the element stays in any map holding it.
	 */
	public void markAsDeleted(){
		deleted = true;
	}
}
