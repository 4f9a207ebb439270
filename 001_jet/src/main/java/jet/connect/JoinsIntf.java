/*
 * Exposes parts of a join description as strings: joined tables, non-joined tables, self-join
 * conditions and selected columns.
 */
package jet.connect;

public interface JoinsIntf {
	
	public String getJoinedTables();
	public String getNon_JoinedTables();
	public String getSelfJoinConditions();
	public String getSelectedColumns();
	
}
