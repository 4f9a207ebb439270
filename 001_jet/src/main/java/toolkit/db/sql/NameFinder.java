package toolkit.db.sql;

/**
 * Callback the syntax tree uses to decide which names belong to the local data set and to resolve
 * parameters and subqueries.
 */
public interface NameFinder {
	public boolean isLocalName(MappingName m);
	public String getParameterValue(String name);
	public String getFieldName(MappingName m);
	public Object prepareSubquery(Subquery subquery);
	public String  getResolvedStatement(Subquery subquery);
}
