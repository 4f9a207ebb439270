/*
 * Static helpers that list resource names from a universe: the upper-case field names of one
 * queriable, the parameter description of a named parameter, and the names usable for grouping
 * across every queriable of a database. Field lists are walked by index over Vectors, with each
 * element cast to the field class of its source. Parameter descriptions pass through
 * markColumnParam before they are returned.
 */
package jet.universe.tools;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

/**
 * <p>Title: 整合信息的工具</p>
 * <p>Description: 用于生成一些资源名称列表</p>
 *
 */
public class UniverseTools
{
	public UniverseTools()
	{
	}

	/**
	 * Dispatches on the runtime class of the queriable found by database and query name, and the
	 * first matching instanceof wins. A hierarchical data source returns null, and so does any
	 * other class or a null queriable after the message is printed, so callers must handle null.
	 */
	public static Vector getFieldResourceNames(JetUUniverse universe, String dbName, String queryName)
{
	Vector names =null;
	JetUQueriable queriable = universe.getQueriableByResourceName(dbName, queryName);
	
	 if (queriable instanceof JetUFileQuery)
		 names = getFileQueryFieldNames((JetUFileQuery)queriable);
	 else if (queriable instanceof JetUHierDataSource)
	 	;
	 else if (queriable instanceof JetUProcedure)
		 names = getProcedureFieldNames((JetUProcedure)queriable );
	 else if (queriable instanceof JetUQuery)
		 names = getQueryFieldNames((JetUQuery)queriable );
	 else if (queriable instanceof JetUUserDataSource)
		 names = getUserDataSourceFieldNames((JetUUserDataSource)queriable);
	 else
		System.out.println("Invalid query class: " + queriable);
	 return names;
}

	private static Vector getFileQueryFieldNames(JetUFileQuery fileQuery)
	{
		// Returns an empty Vector, not null, when the query has no field list; an element of
		// another class would throw ClassCastException.
		Vector fields = fileQuery.getFields();
		Vector names = new Vector();	
		if (fields!=null){
			for(int i=0;i<fields.size();i++)
				names.addElement(((JetUFileQueryField)fields.elementAt(i)).getResourceNameInUpperCase());
		}
		return names;
	}
	
	private static Vector getProcedureFieldNames(JetUProcedure procedure)
	{
		Vector fields = procedure.getFields();
		Vector names = new Vector();	
		if (fields!=null){
			for(int i=0;i<fields.size();i++)
				names.addElement(((JetUProcField)fields.elementAt(i)).getResourceNameInUpperCase());
		}
		return names;
	}
	
	private static Vector getQueryFieldNames(JetUQuery query)
	{
		Vector qyfields= query.getDBFields();		
		Vector names = new Vector();
		if (qyfields!=null){
			for(int i=0;i<qyfields.size();i++)
				names.addElement(((JetUQueryField)qyfields.elementAt(i)).getResourceNameInUpperCase());
		}
		return names;
	}

private static Vector getUserDataSourceFieldNames(JetUUserDataSource dataSource)
{
	Vector fields=dataSource.getFields();
	Vector names = new Vector();
	if (fields!=null){
		for(int i=0;i<fields.size();i++){
			fields.elementAt(i);
			names.addElement(((JetUUDSField)fields.elementAt(i)).getResourceNameInUpperCase());
		}
	}
	return names;
}

/**
 * 获得参数ParamDesc。
 */
public static ParamDesc getParamDesc(String paramResourceName, JetUUniverse ex) {

  // Searches the whole universe by name; a missing entity, or one that is not a JetUParameter,
  // gives null.
  JetUResourceEntity param =
	  ex.getAnyResourceByName(paramResourceName);
	 ParamDesc paramDesc =null;
  if (param != null && param instanceof JetUParameter) {
	paramDesc = ( (JetUParameter) param).getParamDesc();
    UniverseTools.markColumnParam(paramDesc);
	
  }
   return paramDesc;
}

/**
 * 获得参数ParamDesc,在指定的数据源中。
 */
public static ParamDesc getParamDesc(String paramResourceName, JetUUniverse ex,
									 String dbResourceName) {

  // Searches only the named database's parameters; the result is null when none matches.
  JetUParameter param =
	  ex.getDatabase(dbResourceName).getParameterByResourceName(
	  paramResourceName);
	  ParamDesc paramDesc =null;
	  
	 if (param != null && param instanceof JetUParameter) {
	 paramDesc= param.getParamDesc();
	 UniverseTools.markColumnParam(paramDesc);
	  
	 }
          
	return paramDesc;
}

/**
 * Sets the beColumn value to 4 when the description names a non-empty column, such as "ID". A null
 * description, or a null or empty column, leaves it unchanged.
 */
private static void markColumnParam(ParamDesc paramDesc)
{
	if (paramDesc!=null){
	   String colName = paramDesc.getColumn();
	   if (colName != null && colName.length() > 0) { //有一个列名
		   paramDesc.setBeColumn(4);	
	   } 
	}

}

/**
 * Keeps database fields and formula query fields unconditionally, and formulas only when
 * canSummary is true; other entity kinds are dropped. getAvlGroupFields passes the database and
 * queriable names as the two string parameters.
 */
private static Vector getGroupableResourceNames(JetUUniverse fmExcuter,
										   String name, String date) {
	Vector lst = new Vector();

	Vector vector = fmExcuter.getAvailableResourceEntitys(name, date);
	int size = vector.size();
	for (int i = 0; i < size; i++) {
		JetUResourceEntity jet = (JetUResourceEntity) vector.elementAt(i);
		if (jet instanceof JetUDBField)
			lst.addElement(jet.getResourceName());
		else if (jet instanceof JetUFmlQueryField)
			lst.addElement(jet.getResourceName());
		else if (jet instanceof JetUFormula) {
			JetUFormula uf = (JetUFormula) jet;
			if (uf.canSummary())
				lst.addElement(jet.getResourceName());
		}
	}
	return lst;
}



/**
* 取得可以分组的字段列表
*/
public static Vector getAvlGroupFields(JetUUniverse fmExcuter, String dbName) {

	// Returns an empty Vector when the database has no queriable list. Otherwise the groupable
	// names of each queriable are merged into lst through Tools.merge, in queriable order.
	Vector lst = new Vector();

	Vector lstQueriable = fmExcuter.getDatabase(dbName).getQueriables();

	if (lstQueriable != null) {
		for (int i = 0; i < lstQueriable.size(); i++) {
			JetUQueriable queriable = (JetUQueriable) lstQueriable.
				elementAt(i);
			String queriableName = queriable.getResourceName();
			Vector vector = getGroupableResourceNames(fmExcuter, dbName,
				queriableName);
			if (vector != null) {
				Tools.merge(lst, vector);
			}
		}
	}
	return lst;

}

}
