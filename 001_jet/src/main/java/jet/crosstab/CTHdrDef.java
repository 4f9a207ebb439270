/*
 * Describes one header level: its data source index, field, sort order, row or column side and
 * total label.
 */
package jet.crosstab;

public interface CTHdrDef {
	static int ASCEND = 0;
	static int DESCEND = 1;
	static int NORMAL = 3;
	
	static boolean INROWDEF = true;
	static boolean INCOLDEF = false;
	
	/**
	 * the index in the <code>DataSourceable</code>
	 */
	int getIndex();
	
	String getFldName();
	int getOrder();
	boolean inWhichHdr();
	Object getTotalDesc();
	String getSortFldName();
}
