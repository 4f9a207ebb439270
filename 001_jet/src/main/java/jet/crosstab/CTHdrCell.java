/*
 * A header cell for a node: a key cell shows the node's key, a total cell shows its total
 * description, as chosen by ISKEY or ISTOTAL.
 */
package jet.crosstab;

public class CTHdrCell {
	boolean isKey;
	CTNode node;
	public static final boolean ISKEY = true;
	public static final boolean ISTOTAL = false;

	
	public CTHdrCell(CTNode node, boolean isKey){
		this.node = node;
		this.isKey = isKey;
	}
	
	public final Object getValue(){
		if(isKey)
			return node.key;
		else
			return node.getTotalDesc();
	}
	
	public final boolean getType(){return isKey;}
	public final CTNode getNode(){return node;}
	public String toString(){
		return getValue().toString();
	}
}
