/*
 * Collects the description of one query (connection, tables, columns, joins, QBE criteria, AND
 * conditions, sub links, order-by entries, parameters and formulas) so that other code can read it
 * back as arrays. Named entries live in Hashtables keyed by upper-cased names, so lookups ignore
 * case and a second entry with the same name replaces the first. Joins, ANDs and order-bys are
 * Vectors that keep call order. Columns resolve their table, and joins, QBE criteria, sub links
 * and order-bys resolve their column, at the moment they are added, so tables must come before
 * columns and columns before the entries that name them.
 */
package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QueryInfo
{
    private String queryName;
    private ConnectionInfo connection;
    private boolean distinct, ignorePredicateIfParamIsNull;
    /**
     * Keyed by upper-cased mapping name (by name for parameters); the array getters return
     * elements in Hashtable enumeration order, which is not the order of the add calls.
     */
    private Hashtable tables, columns, qbes, subLinks, parameters, formulas;
    /**
     * Kept in call order; the getters copy each into a fresh array.
     */
    private Vector joins, ands, orderBys;
    /**
     * Stored and returned as given; nothing in this class builds or parses it.
     */
    private String wherePortion;
    
    /**
     * Kept in step with the columns map by putColumnInfo and used to size the arrays from
     * getSelectColumns, so columns should only enter the map through putColumnInfo or the counts
     * drift.
     */
    private int columnCount = 0, selectCount = 0;

    public QueryInfo()
    {
        // Initial capacities are only sizing hints; the containers grow as needed.
        tables = new Hashtable(5);
        columns = new Hashtable(10);
        joins = new Vector(5);
        qbes = new Hashtable(5);
        ands = new Vector(5);
        subLinks = new Hashtable(5);
        orderBys = new Vector(5);
        parameters = new Hashtable(5);
        formulas = new Hashtable(5);
    }
    
    public void setQueryName(String queryName)
    {
        this.queryName = queryName;
    }
    
    public String getQueryName()
    {
        return queryName;
    }
    
    void setConnection(ConnectionInfo connection)
    {
        this.connection = connection;
    }
    
    public void setConnection(String driver, String url, String user,
      String password, String host, String port, String name, int type, int protocol,
      int isolation, int timeout, int maxIdle)
    {
        // Wraps the arguments in a new ConnectionInfo, replacing any previous connection.
        setConnection(new ConnectionInfo(driver, url, user, password,host,port, name, type, protocol, isolation, timeout, maxIdle));
    }
    
    public ConnectionInfo getConnection()
    {
        return connection;
    }
    
    public void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    }
    
    public boolean isDistinct()
    {
        return distinct;
    }
        
    public void setIgnorePredicateIfParamIsNull(boolean ignorePredicateIfParamIsNull)
    {
        this.ignorePredicateIfParamIsNull = ignorePredicateIfParamIsNull;
    }
    
    public boolean isIgnorePredicateIfParamIsNull()
    {
        return ignorePredicateIfParamIsNull;
    }
       
    void putTable(TableInfo ti)
    {
        // A second table whose mapping name matches in any case replaces the first.
        tables.put(ti.getMappingName().toUpperCase(), ti);
    }
    
    public void addTable(String mappingName, String tableName, String correlationName,
      String schemaName, String catalogName)
    {
        putTable(new TableInfo(mappingName, tableName, correlationName, schemaName, catalogName));
    }

    public TableInfo[] getTables()
    {
        TableInfo[] rtn = new TableInfo[tables.size()];
        int i = 0;
        for (Enumeration e = tables.elements(); e.hasMoreElements(); i++)
            rtn[i] = (TableInfo) e.nextElement();
        return rtn;
    }
    
    void putColumnInfo(ColumnInfo ci)
    {
        // Upper-casing makes a re-added column with the same name in any case replace the old one,
        // so the counters must be corrected for the entry that leaves.
        String mappingName = ci.getMappingName().toUpperCase();
        ColumnInfo old = (ColumnInfo)columns.get(mappingName);
        
        int i = ci.getColumnIndex();
        
        // columnCount counts indexes above Integer.MIN_VALUE, selectCount those above -Integer.MAX_VALUE
        if (old == null)
        {
            // Example: a new column with index 0 raises both counts, one with -Integer.MAX_VALUE
            // raises only columnCount, and one with Integer.MIN_VALUE raises neither.
            if (i>Integer.MIN_VALUE) columnCount++;
            if (i>-Integer.MAX_VALUE) selectCount++;
        }
        else
        {
            // On replacement a counter moves only when old and new index lie on different sides of
            // its threshold: replacing index 2 by Integer.MIN_VALUE lowers both counts by one,
            // while replacing 2 by 5 changes neither.
            int k = old.getColumnIndex();
            if (i>Integer.MIN_VALUE)
            {
                if (k<=Integer.MIN_VALUE) columnCount++;
            }
            else
            {
                if (k>Integer.MIN_VALUE) columnCount--;
            }
            if (i>-Integer.MAX_VALUE)
            {
                if (k<=-Integer.MAX_VALUE) selectCount++;
            }
            else
            {
                if (k>-Integer.MAX_VALUE) selectCount--;
            }
        }  
        
        columns.put(mappingName, ci);
    }
    
    public void addColumn(String mappingName, String columnName, String columnType,
      boolean readOnly, String tableMappingName, int columnIndex)
    {
        // A null tableMappingName, or one with no table added yet, leaves the column with a null
        // table.
        TableInfo ti = (null == tableMappingName ? null : (TableInfo)tables.get(tableMappingName.toUpperCase()));
        putColumnInfo(new ColumnInfo(mappingName, columnName, columnType, readOnly, ti, columnIndex));
    }
    
    public ColumnInfo getColumn(String mappingName)
    {
        // The key is upper-cased like the other lookups, so any case finds the column.
        return (ColumnInfo)columns.get(mappingName.toUpperCase());
    }
    
    public ColumnInfo[] getColumns()
    {
        ColumnInfo[] rtn = new ColumnInfo[columns.size()];
        int i = 0;
        ColumnInfo ci = null;
        // The update clause stores ci after the body has read it, so each element lands in the
        // next slot.
        for (Enumeration e = columns.elements(); e.hasMoreElements(); rtn[i++] = ci)
            ci = (ColumnInfo)e.nextElement();
        return rtn;
    }
    
    public ColumnInfo[] getSelectColumns()
    {
    	return getSelectColumns(true);
    }
    
    /**
     * If index is true, returns an array of the columns whose column index is above -Integer.MAX_VALUE,
     * each stored at its column index.
     * If index is false, the columns whose column index is -Integer.MAX_VALUE are also
     * appended after those indexed columns.
     * 
     * @param index
     * @return array of the selected columns
     */
    public ColumnInfo[] getSelectColumns(boolean index)
    {
    	ColumnInfo ci = null;
        int i = 0, j;
        ColumnInfo[] rtn = null;
        
        if (index)
        {
        	// Precondition: indexes above -Integer.MAX_VALUE must be exactly 0 to selectCount-1
        	// with no repeats; an index of selectCount or more, or a small negative such as -1,
        	// throws ArrayIndexOutOfBoundsException, and a repeat leaves a null slot.
        	rtn = new ColumnInfo[selectCount];        
            for (Enumeration e = columns.elements(); e.hasMoreElements();)
            {
            	ci = (ColumnInfo)e.nextElement();        
                j = ci.getColumnIndex();
                if (j>-Integer.MAX_VALUE) rtn[j] = ci;
            }
        }
        else
        {
        	rtn = new ColumnInfo[columnCount];
        	// Unindexed columns fill the slots after the indexed block. Example: indexes 0, 1,
        	// -Integer.MAX_VALUE, -Integer.MAX_VALUE and Integer.MIN_VALUE give columnCount 4 and
        	// selectCount 2, so slots 0 and 1 hold the indexed pair, slots 2 and 3 the other two
        	// in enumeration order, and the Integer.MIN_VALUE column is left out.
        	j = selectCount;
	        for (Enumeration e = columns.elements(); e.hasMoreElements();)
	        {
	        	ci = (ColumnInfo)e.nextElement();        
	            i = ci.getColumnIndex();
	            if (i>-Integer.MAX_VALUE)
	            	rtn[i] = ci;
	            else if (i>Integer.MIN_VALUE)
	            	rtn[j++] = ci;
	        }
        }
        
        return rtn;
    }
    
    void addJoinInfo(JoinInfo ji)
    {
        joins.addElement(ji);
    }
    
    public void addJoin(String leftSideMappingName, String joinComparison, 
      String rightSideMappingName, int joinType, boolean leftAllRows, boolean rightAllRows)
    {
        // A name with no added column gives a null side in the JoinInfo.
        ColumnInfo leftSide = (ColumnInfo)columns.get(leftSideMappingName.toUpperCase());
        ColumnInfo rightSide = (ColumnInfo)columns.get(rightSideMappingName.toUpperCase());
        addJoinInfo(new JoinInfo(leftSide, joinComparison, rightSide, joinType, leftAllRows, rightAllRows));       
    }
    
    public JoinInfo[] getJoins()
    {
        JoinInfo[] rtn = new JoinInfo[joins.size()];
        joins.copyInto(rtn);
        return rtn;      
    }
    
    void putQbeInfo(QBEInfo qi)
    {
        // One QBEInfo per column mapping name, so criteria for the same column collect in one
        // object.
        qbes.put(qi.getColumnInfo().getMappingName().toUpperCase(), qi);
    }
    
    public void addQbeCriterion(String mappingName, int index, String criterion)
    {
        // Only the first criterion for a column creates its QBEInfo, resolving the column from
        // those already added; later calls reuse it and add criteria at their given indexes.
        QBEInfo qi = (QBEInfo)qbes.get(mappingName.toUpperCase());
        if (null == qi)
        {
            qi = new QBEInfo((ColumnInfo)columns.get(mappingName.toUpperCase()));
            putQbeInfo(qi);
        }
        qi.putCriterion(index, criterion);
    }
    
    public QBEInfo[] getQbes()
    {
        QBEInfo[] rtn = new QBEInfo[qbes.size()];
        int i  = 0;
        for (Enumeration e = qbes.elements(); e.hasMoreElements(); i++)
            rtn[i] = (QBEInfo)e.nextElement();
        return rtn;
    }
    
    void addAndInfo(AndInfo ai)
    {
        ands.addElement(ai);
    }
    
    public void addAnd(String left, String comparisonOperator, String right, String andOr, boolean isParenthesesAtEnd)
    {
        // The operands are kept as strings and not resolved against columns or parameters.
        addAndInfo(new AndInfo(left, comparisonOperator, right, andOr, isParenthesesAtEnd));
    }
    
    public AndInfo[] getAnds()
    {
        AndInfo[] rtn = new AndInfo[ands.size()];
        ands.copyInto(rtn);
        return rtn;      
    }
    
    public void setWherePortionString(String wherePortion)
    {
        this.wherePortion = wherePortion;
    }
    
    public String getWherePortionString()
    {
        return wherePortion;
    }

    void putSubLinkInfo(SubLinkInfo si)
    {
        // Keyed by the sub column's mapping name, so each column has at most one sub link and a
        // later one replaces it.
        subLinks.put(si.getSubColumn().getMappingName().toUpperCase(), si);
    }
    
    public void addSubLink(String mappingName, String comparisonOperator, String value)
    {
        ColumnInfo ci = (ColumnInfo)columns.get(mappingName.toUpperCase());
        // Names with no added column are skipped without error.
        if (null != ci)
            putSubLinkInfo(new SubLinkInfo(ci, comparisonOperator, value));        
    }
    
    public void updateSubLinkValue(String mappingName, String value)
    {
    	// Only changes the value of an existing sub link; an unknown name does nothing.
    	SubLinkInfo si = (SubLinkInfo)subLinks.get(mappingName.toUpperCase());
    	if (null!=si)
    	{
    		si.setValue(value);
    	}
    }
    
    public SubLinkInfo removeSubLink(String mappingName)
    {
    	// Returns the removed entry, or null if none was stored under that key.
    	return (SubLinkInfo)subLinks.remove(mappingName);
    }
    
    public void removeAllSubLinks()
    {
    	subLinks.clear();
    }
    
    public SubLinkInfo[] getSubLinks()
    {
        SubLinkInfo[] rtn = new SubLinkInfo[subLinks.size()];
        int i = 0;
        for (Enumeration e = subLinks.elements(); e.hasMoreElements(); i++)
            rtn[i] = (SubLinkInfo)e.nextElement();
        return rtn;
    }
    
    void addOrderByInfo(OrderByInfo oi)
    {
        orderBys.addElement(oi);
    }
    
    public void addOrderBy(String mappingName, String ascDesc)
    {
        // An unknown name yields an OrderByInfo with a null column; entries keep call order.
        ColumnInfo ci = (ColumnInfo)columns.get(mappingName.toUpperCase());
        addOrderByInfo(new OrderByInfo(ci, ascDesc));
    }
    
    public OrderByInfo[] getOrderBys()
    {
        OrderByInfo[] rtn = new OrderByInfo[orderBys.size()];
        orderBys.copyInto(rtn);
        return rtn;      
    }
    
    void putParameterInfo(ParameterInfo pi)
    {
        // Adding a parameter with a name already present in any case replaces it with a new object
        // built from the new initial value.
        parameters.put(pi.getName().toUpperCase(), pi);
    }
    
    public void addParameter(String name, String type, String initValue)
    {
        putParameterInfo(new ParameterInfo(name, type, initValue));
    }
    
    public void updateParameterValue(String name, String value)
    {
    	// Only changes the value of an existing parameter; an unknown name does nothing.
    	ParameterInfo pi = (ParameterInfo)parameters.get(name.toUpperCase());
    	if (null!=pi)
    	{
    		pi.setValue(value);
    	}
    }
    
    public ParameterInfo removeParameter(String name)
    {
        return (ParameterInfo)parameters.remove(name);
    }
    
    public void removeAllParameters()
    {
    	parameters.clear();
    }
    
    public ParameterInfo[] getParameters()
    {
        ParameterInfo[] rtn = new ParameterInfo[parameters.size()];
        int i = 0;
        for (Enumeration e = parameters.elements(); e.hasMoreElements(); i++)
            rtn[i] = (ParameterInfo)e.nextElement();
        return rtn;
    }
    
    void putFormulaInfo(FormulaInfo fi)
    {
        // Formulas are keyed by upper-cased mapping name, matching the lookup in getEntityByName.
        formulas.put(fi.getMappingName().toUpperCase(), fi);
    }
    
    public void addFormula(String mappingName, String definition, boolean readOnly)
    {
        // Passes a null type; the four-argument form supplies one.
        putFormulaInfo(new FormulaInfo(mappingName, definition, null, readOnly));
    }
    
    public void addFormula(String mappingName, String definition, String type, boolean readOnly)
    {
        putFormulaInfo(new FormulaInfo(mappingName, definition, type, readOnly));
    }
    
    public FormulaInfo[] getFormulas()
    {
        FormulaInfo[] rtn = new FormulaInfo[formulas.size()];
        int i = 0;
        for (Enumeration e = formulas.elements(); e.hasMoreElements(); i++)
            rtn[i] = (FormulaInfo)e.nextElement();
        return rtn;
    }
    
    /**
     * Scans columns, parameters and finally formulas that contain
     * the given mappingName in that order.
     * 
     * @param mappingName
     * @return null or corresponding ColumnInfo, ParameterInfo or FormulaInfo object
     */
    public Object getEntityByName(String mappingName)
    {
    	// A null mappingName throws NullPointerException here. Because columns are checked first,
    	// a parameter or formula sharing a column's name is never returned by this method.
    	mappingName = mappingName.toUpperCase();
    	Object o = columns.get(mappingName);
		if (null!=o) return o;
		if (null!=(o=parameters.get(mappingName))) return o;
		return formulas.get(mappingName);    	
    }
}
