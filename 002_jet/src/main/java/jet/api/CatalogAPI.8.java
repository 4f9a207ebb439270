/*
 * Extracts catalog metadata for reports: given a query or queriable name, and optionally a catalog
 * name, it returns mapped columns, computed columns, joins, query-by-example conditions, where
 * conditions, referenced subqueries, groupable columns, formulas and summaries from the universe
 * model. Each public method first passes the instance's universe to JetUUniverse.setUniverse. It
 * then resolves the name in the universe's default database, or in the catalog returned by
 * findDatabase for two-argument overloads, and hands the result to a package-level build method
 * that both overloads share. Joins, QBE rows and and-conditions come back first as string tables,
 * which the to...Infos methods turn into JoinInfo, QBEInfo and AndInfo arrays, so the slot order
 * of those tables is shared between each pair. Most lookup failures return empty results rather
 * than null, some after recording a message through setError.
 */
package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.gui.JdbcDatabase;

public class CatalogAPI extends API
{
	String suffix = ".cat";

	/**
	 * Driver-kind constants copied from JdbcDatabase, so callers can name them through CatalogAPI.
	 */
	public static final int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
	public static final int JDBC             = JdbcDatabase.JDBC;
	int counterD, counterF, counterJ;

	/**
	 * Universe that every method works on; the single-name overloads search only its getDatabase()
	 * database.
	 */
	JetUUniverse universe;

	/**
	 * @param queryName
	 * 
	 * @return A QueryTableInfo structure representing the columns and tables
	 *         that are mapped in the query.
	 */
	public QueryTableInfo getMapColumns(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQuery query = universe.getDatabase().GetQueryByResourceName(queryName);
		// A missing query records an error and returns a new QueryTableInfo with no tables added,
		// not null.
		if (query == null)
		{
			setError("getMapColumns(" + queryName + "): void query name. ");
			return new QueryTableInfo(1);
		}				
		return buildQueryTableInfo(query);
	}

	public QueryTableInfo getMapColumns(String catName, String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUDatabase catalog = findDatabase(catName,universe);
		JetUQuery      query = null;
		// If the catalog is not found, query stays null and takes the same error path as an
		// unknown query name.
		if (catalog!=null) query=catalog.GetQueryByResourceName(queryName);
		if (query==null)
		{
			setError("getMapColumns("+queryName+"): void query name. ");
			return new QueryTableInfo(1);
		}
		return buildQueryTableInfo(query);
	}
	/**
	 * Groups the query's database fields by table. Only plain column fields (JetUFldQueryField)
	 * are kept, keyed by their table show name, with one TableInfo per table in first-seen order;
	 * for fields T1.A, T2.B, T1.C the result holds T1 {A, C} then T2 {B}.
	 */
	QueryTableInfo buildQueryTableInfo(JetUQuery query)
	{
		Vector fields = query.getDBFields();
		Vector      tables = new Vector();
		QueryTableInfo tbInfo = new QueryTableInfo(8);

		JetUUniverse.setUniverse(universe);
		for (int i = 0; i < fields.size(); i++)
		{
			JetUQueryField field = (JetUQueryField) fields.elementAt(i);
			if (field instanceof JetUFldQueryField)
			{
				JetUFldQueryField qf = (JetUFldQueryField) field;
				String tableName = qf.getTableShowName();
				String colName = field.getResourceName();
				// indexOf returns -1 until a table's first column is seen; later columns are
				// appended to that TableInfo, so no table appears twice.
				int tableIndex = tbInfo.indexOf(tableName);
				if (tableIndex == -1)
				{
					TableInfo columns = new TableInfo(tableName, 16);
					columns.add(colName);
					tbInfo.add(columns);
					tables.add(tableName);
				}
				else 
					tbInfo.getTableInfo(tableIndex).add(colName);
			}
		}
		return tbInfo;
	
	}

	public String[] getCompColumns(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		return getCompColumnNames(
			(JetUQuery) universe.getDatabase().GetQueryByResourceName(queryName));
	}
	
	/**
	 * A missing catalog or query gives an empty array without recording an error.
	 */
	public String[] getCompColumns(String cat,String  q)
	{
		JetUUniverse.setUniverse(universe);
		JetUDatabase catalog = findDatabase(cat,universe);
		if (catalog==null) return new String[0];
	
		JetUQuery query = catalog.GetQueryByResourceName(q);
		if (query==null) return new String[0];
		return getCompColumnNames(query);
	}

	/**
	 * First pass collects the JetUCompColQueryField entries so the array can be sized exactly; the
	 * second copies their resource names in field order. A query with no computed columns gives a
	 * zero-length array.
	 */
	String[] getCompColumnNames(JetUQuery query)
	{
		Vector    cols = new Vector();
		Vector fields = query.getFields();
		for (int i = 0; i < fields.size(); i++)
		{
			JetUQueryField field = (JetUQueryField) fields.elementAt(i);
			if (field instanceof JetUCompColQueryField)
			{
				cols.add(field);
			}
		}
		String[] ret = new String[cols.size()];
		for (int i = 0; i < cols.size(); i++)
		{
			JetUCompColQueryField col = (JetUCompColQueryField) cols.elementAt(i);
			ret[i] = col.getResourceName();
		}
		return ret;
	}

	/**
	 * Same filter and order as getCompColumnNames but returns qualified names, so both arrays list
	 * the same columns at the same indexes.
	 */
	public String[] getCompColumnHandles(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);
		JetUDatabase catalog = findDatabase(cat,universe);
		if (catalog==null)  return new String[0];
		JetUQuery query = catalog.GetQueryByResourceName(q);
		if (query==null) return new String[0];
		return getCompColumnQualifyNames(query);
	}
	
	String[] getCompColumnQualifyNames(JetUQuery query)
	{
		Vector    cols = new Vector();
		Vector fields = query.getFields();
		for (int i = 0; i < fields.size(); i++)
		{
			JetUQueryField field = (JetUQueryField) fields.elementAt(i);
			if (field instanceof JetUCompColQueryField)
			{
				cols.add(field);
			}
		}
		String[] ret = new String[cols.size()];
		for (int i = 0; i < cols.size(); i++)
		{
			JetUCompColQueryField col = (JetUCompColQueryField) cols.elementAt(i);
			ret[i] = col.getQualifyName();
		}
		
		return ret;
	}

	/**
	 * An unknown name leaves query null, which buildJoins turns into an empty array.
	 */
	public String[][] getJoins(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQuery query = (JetUQuery) universe.getDatabase().GetQueryByResourceName(queryName);
		
		return buildJoins(query);
	}

	public String[][] getJoins(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog=findDatabase(cat,universe);

		// Only a missing catalog returns early; a missing query goes on as null to buildJoins.
		if (catalog==null) return new String[0][0]; 

		JetUQuery query=catalog.GetQueryByResourceName(q);
		return buildJoins(query);
	}

	public JoinInfo[] getJoinInfos(String queryName)
	{
		return toJoinInfos(getJoins(queryName) );
	}
	public JoinInfo[] getJoinInfos(String cat, String query)
	{
		return toJoinInfos(getJoins(cat,query) );
	}
	
	/**
	 * The JoinInfo constructor receives row slots 0, 1, 4, 2, 3 in that order, then slot 5 as a
	 * boolean and slot 6 as an int. For example,
	 * {"ORDERS","CUST_ID","CUSTOMERS","ID","=","true","1"} becomes
	 * JoinInfo("ORDERS","CUST_ID","=","CUSTOMERS","ID",true,1).
	 */
	JoinInfo[] toJoinInfos(String[][] joinsuuids)
	{
		if (joinsuuids != null)
		{
			JoinInfo[] joins = new JoinInfo[joinsuuids.length];
			for (int i = 0; i < joins.length; i++)
			{
				int outer;
				try
				{
					// Text in slot 6 that does not parse as an int falls back to 0.
					outer=Integer.parseInt(joinsuuids[i][6]);
				}
				catch(NumberFormatException e)
				{
					outer=0;
				}
				// Slot 5 is compared with "true" ignoring case, so any other text becomes false.
				joins[i] = new JoinInfo(
					joinsuuids[i][0],
					joinsuuids[i][1],
					joinsuuids[i][4],
					joinsuuids[i][2],
					joinsuuids[i][3], 
					joinsuuids[i][5].equalsIgnoreCase("true"),
					
					outer);
			}

			return joins;
		}
		else
			return new JoinInfo[0];
	}

	/**
	 * One seven-slot row per PSQL join: from-table, from-column, to-table, to-column, operator,
	 * isSql92 as "true"/"false", and the outer-join value as decimal text; toJoinInfos depends on
	 * this order. A null query gives a 0x0 array.
	 */
	String[][] buildJoins(JetUQuery query)
	{
		String[][] joins;
		if (query != null)
		{
			Vector joinsvector = query.getPsqlQuery().getPsqlJoinsVector();
			joins = new String[joinsvector.size()][7];
			for (int i = 0; i < joinsvector.size(); i++)
			{
				PsqlJoin join = (PsqlJoin) joinsvector.elementAt(i);
				joins[i][0] = join.getTableFrom().getName();
				joins[i][1] =	join.getColumnFrom().getName();
				joins[i][2] =	join.getTableTo().getName();
				joins[i][3] =	join.getColumnTo().getName();
				joins[i][4] = join.getOperator();
				joins[i][5] = String.valueOf(join.isSql92());
				joins[i][6] = String.valueOf(join.getOuterJoin());
			}
			return joins;
		}
		return new String[0][0];
	}

	public String[][] getQBEInfo(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQuery query = (JetUQuery) universe.getDatabase().GetQueryByResourceName(queryName);
		return buildQBEInfo(query);
	}

	public String[][] getQBEInfo(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog=findDatabase(cat,universe);

		if (catalog==null) return new String[0][0];

		JetUQuery query=catalog.GetQueryByResourceName(q);
		return buildQBEInfo(query);
	}
		
	String[][] buildQBEInfo(JetUQuery query)
	{
		String[][] qbeinfo;
        int maxcolumn = 0;

        if (query != null)
		{
			Vector selcols = query.getPsqlQuery().getSelColsVector();
			// This pass only measures the largest conditions vector, so that every row can share
			// one width.
			for(int i=0;i<selcols.size();i++)
			{
				PsqlSelColumn pc = (PsqlSelColumn)selcols.elementAt(i);
				Vector psqlconditions = pc.getConditionsVector();
				if(psqlconditions.size()>maxcolumn)
					maxcolumn = psqlconditions.size();
			}
			// Width is that maximum plus two, so rows with fewer conditions keep null in their
			// trailing slots. Column A with two conditions and column B with none give a 2x4 array
			// whose B row is {table, B, null, null}.
			qbeinfo = new String[selcols.size()][maxcolumn+2];
			for (int i = 0; i < selcols.size(); i++)
			{
				PsqlSelColumn pc = (PsqlSelColumn)selcols.elementAt(i);
				Vector psqlconditions = pc.getConditionsVector();
				// Slot 0 holds the table name and slot 1 the column name; conditions follow from
				// slot 2 in vector order.
				qbeinfo[i][1] = pc.getName();
				qbeinfo[i][0] = pc.getTableName();
                for(int j=0; j<psqlconditions.size(); j++)
                    qbeinfo[i][j+2] = (String)psqlconditions.elementAt(j);
            }
            return qbeinfo;
		}
		return new String[0][0];
	}

	public QBEInfo[] getQBEInfos(String queryName)
	{
		return toQBEInfos(getQBEInfo(queryName));
	}
	public QBEInfo[] getQBEInfos(String catName, String queryName)
	{
		return toQBEInfos(getQBEInfo(catName,queryName));
	}
	/**
	 * Flattens the QBE table into one QBEInfo per non-empty condition, each carrying its row's
	 * table and column names. The first array has rows times row-0 width, an upper bound because
	 * buildQBEInfo gives every row the same width; the filled prefix is then copied to an
	 * exact-length array. The 2x4 example yields two QBEInfo objects, both for column A.
	 */
	QBEInfo[] toQBEInfos(String[][] qbeInfo)
	{
		QBEInfo[] qbeinfo;
	

        int count = 0;
        
        if(qbeInfo!=null)
		{
			// The length check avoids reading qbeInfo[0] when there are no rows.
			qbeinfo = new QBEInfo[qbeInfo.length == 0 ? 0 : qbeInfo.length*qbeInfo[0].length];
			for (int i = 0; i < qbeInfo.length; i++)
			{
                // Scanning starts after the two name slots and skips null padding and empty
                // strings.
                for(int j = 2; j<qbeInfo[i].length; j++)
                    if(qbeInfo[i][j]!=null && qbeInfo[i][j].length()!=0)
                    {
                        qbeinfo[count]=new QBEInfo(qbeInfo[i][0], qbeInfo[i][1], qbeInfo[i][j]);
                        count++;
                    }
            }
            QBEInfo[] temp=new QBEInfo[count];
            System.arraycopy(qbeinfo, 0, temp, 0, count);
            return temp;            
		}
		
		return new QBEInfo[0];
	}

	public String[] getSubQueries(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQuery query = universe.getDatabase().GetQueryByResourceName(queryName);
		// buildSubQueries also records an error for a null query, then returns an empty array.
		if (query == null) setError("getSubQueries(" + queryName + "): invalid query name");
		
		return buildSubQueries(query);
	}
	public String[] getSubQueries(String catName, String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUDatabase catalog = findDatabase(catName,universe);
		JetUQuery      query = null;
		if (catalog!=null) query=catalog.GetQueryByResourceName(queryName);
		
		if (query==null) 
			setError("getSubQueries("+queryName+"): invalid query name");	

		return buildSubQueries(query);
	}
	/**
	 * Finds which queries of the same database appear as operands in this query's conditions. ids
	 * lists the resource names of all queries in that database, and addSubQueryName checks each
	 * operand against it. Only the first group from convertExpression2Vector is read; if that is
	 * empty, the flat and-expression vector is used instead.
	 */
	String[] buildSubQueries(JetUQuery query)
	{
		Vector names = new Vector();

		if (query != null)
		{
			Vector queries = query.getDatabase().getQueries();
			String[] ids = new String[queries.size()];
			for (int i = 0; i < queries.size(); i++)
			{
				JetUQuery q1 = (JetUQuery) queries.elementAt(i);
				ids[i] = q1.getResourceName();
			}
		
			RptPsqlQuery psqlq = query.getPsqlQuery();
			Vector  searchconditions = psqlq.getSearchConditionGroups();
			Vector su = RptPsqlQuery.convertExpression2Vector(searchconditions);
			if (su!=null&&su.size()!=0)
			{
				Vector searchcondition = (Vector) su.elementAt(0);

				for (int i = 0; i < searchcondition.size(); i++)
				{
					String[] fs = (String[]) searchcondition.elementAt(i);
					// Slots 0 and 2 of each condition array are the values checked as subquery
					// names.
					addSubQueryName(names, ids, fs[0]);
					addSubQueryName(names, ids, fs[2]);
				}
			}
			else
			{
				Vector or = psqlq.getAndExpressionVector();
				if(or!=null&&or.size()!=0)
				{
					// and-expressions come in groups of four; the operands are the 2nd and 4th entries
					int count=0;
					// Integer division drops trailing elements that do not fill a group of four,
					// so nine entries give two groups.
					int colcount=or.size()/4;
					for(int i=0;i<colcount;i++)
					{
						// Each iteration advances count by exactly four, keeping the reads aligned
						// to group boundaries.
						count++;
						String con1=(String)or.elementAt(count++);
						count++;
						String con2=(String)or.elementAt(count++);
						addSubQueryName(names, ids, con1);
						addSubQueryName(names, ids, con2);
                    }
				}
			}
			String res[] = new String[names.size()];
			for (int i = 0; i < names.size(); i++)
				res[i] = ((String) names.elementAt(i)).substring(1);

			return res;
		}
		else
		{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}
	}

	public String[][] getAndConditions(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQuery query = universe.getDatabase().GetQueryByResourceName(queryName);

		return buildAndConditions(query);
	}
	public String[][] getAndConditions(String catName,String queryName)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog=findDatabase(catName,universe);
		if (catalog==null) return new String[0][0];

		JetUQuery query=catalog.GetQueryByResourceName(queryName);

		return buildAndConditions(query);
	}
	String[][] buildAndConditions(JetUQuery query)
	{
		if (query != null)
		{								
			RptPsqlQuery psqlq = query.getPsqlQuery();
			Vector  searchconditions = psqlq.getSearchConditionGroups();
			Vector su = RptPsqlQuery.convertExpression2Vector(searchconditions);
			if (su!=null&&su.size()!=0)
			{
				Vector searchcondition = (Vector) su.elementAt(0);
				// Condition path: each row is {fs[3], fs[0], fs[1], fs[2]}, so {"p","q","r","s"}
				// becomes {"s","p","q","r"}.
				String[][] cs = new String[searchcondition.size()][4];
				for (int i = 0; i < searchcondition.size(); i++)
				{
					String[] fs = (String[]) searchcondition.elementAt(i);
					cs[i][0] = fs[3];
					cs[i][1] = fs[0];
					cs[i][2] = fs[1];
					cs[i][3] = fs[2];
				}		
				return cs;				
			}
			else
			{
				Vector or = psqlq.getAndExpressionVector();
				if(or!=null&&or.size()!=0)
				{
					int count=0;
					int colcount=or.size()/4;
					// And-expression path: each group e0..e3 becomes {e1, e2, e3, e0}, so
					// {"p","q","r","s"} becomes {"q","r","s","p"}; elements that do not fill a
					// full group are ignored.
					String[][] groups = new String[colcount][4];
					for(int i=0;i<colcount;i++)
					{
						groups[i][3]=(String)or.elementAt(count++);
						groups[i][0]=(String)or.elementAt(count++);
						groups[i][1]=(String)or.elementAt(count++);
						groups[i][2]=(String)or.elementAt(count++);
					}
					return groups;
                }
		    }
		}
		else
		{
			setError("getAndConditions( ): void qryName ");
		}
		// Reached when the query is null or both condition sources are empty; only the null case
		// records an error.
		return new String[0][0];
	}

	public AndInfo[] getAndInfos(String queryName)
	{
		return toAndInfos(getAndConditions(queryName) );
	}

	public AndInfo[] getAndInfos(String cat, String q)
	{
		return toAndInfos(getAndConditions(cat,q));
	}

	/**
	 * Row slots 0 to 3 go to the AndInfo constructor in order, so AndInfo receives whichever
	 * layout buildAndConditions produced.
	 */
	private AndInfo[] toAndInfos(String[][] andinfos)
	{
		if (andinfos != null)
		{
			AndInfo[] infos = new AndInfo[andinfos.length];
			for (int i = 0; i < infos.length; i++)
			{
				infos[i] = new AndInfo(
					andinfos[i][0],
					andinfos[i][1],
					andinfos[i][2],
					andinfos[i][3]);
			}
			return infos;
		}
		
		return new AndInfo[0];
	}

	public String[] getColumnMappingnames(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		JetUQueriable table = universe.getDatabase().getQueriableByResourceName(queryName);
		return buildFieldNames(table);
	}

	public String[] getColumnMappingnames(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog=findDatabase(cat,universe);

		if (catalog==null) return new String[0];

		JetUQueriable table = catalog.getQueriableByResourceName(q);
		return buildFieldNames(table);
	}
	/**
	 * Returns the resource name of every field in field order, without filtering by field kind,
	 * unlike buildGroupableColumns.
	 */
	String[] buildFieldNames(JetUQueriable table)
	{
		if (table != null)
		{
			Vector fields = table.getFields();
			String[] ids = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
			{
				JetUResourceEntity field = (JetUResourceEntity) fields.elementAt(i);
				ids[i] = field.getResourceName();
			}

			return ids;
		}
		else
		{
			setError("getColumnMappingnames(): void qryName");
			return new String[0];
		}
	}

	public QueryTableInfo getColumnsCanBeGroupedBy(String queryName)
	{
		// Unlike the other lookups here, this one clears the message state first.
		clearMsg();
		JetUUniverse.setUniverse(universe);
		JetUQueriable table = universe.getDatabase().getQueriableByResourceName(queryName);
		return buildGroupableColumns(table);
	}

	public QueryTableInfo getColumnsCanBeGroupedBy(String cat, String q)
	{
		clearMsg();
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog = findDatabase(cat,universe);

		// A missing catalog gives an empty QueryTableInfo; a missing queriable reaches
		// buildGroupableColumns as null, which also returns one with no tables.
		if (catalog==null) return new QueryTableInfo(0);
		JetUQueriable table = catalog.getQueriableByResourceName(q);
		return buildGroupableColumns(table);
	}
	
	/**
	 * Groups fields by table name in first-seen order. Column fields use their own table show
	 * name; file, UDS and procedure fields are all filed under the queriable's resource name, so
	 * they form one group. Other field kinds are left out. In queriable Q, fields T1.A, a file
	 * field F and T1.B give T1 {A, B} then Q {F}.
	 */
	QueryTableInfo buildGroupableColumns(JetUQueriable table)
	{
		QueryTableInfo tbInfo = new QueryTableInfo(8);
		if (table != null)
		{
			Vector fields = table.getFields();
			for (int i = 0; i < fields.size(); i++)
			{
				JetUQueriableField field = (JetUQueriableField) fields.elementAt(i);
				if (field instanceof JetUFldQueryField)
				{
					JetUFldQueryField qf = (JetUFldQueryField) field;
					String            tableName = qf.getTableShowName();
					String              colName = ((JetUDBTreeNode)field).getResourceName();
					int                   index = tbInfo.indexOf(tableName);
					if (index == -1)
					{
						TableInfo tbColInfo = new TableInfo(tableName, 16);
						tbColInfo.add(colName);
						tbInfo.add(tbColInfo);
						}
					else
						tbInfo.getTableInfo(index).add(colName);
				}
				else if(field instanceof JetUFileQueryField)
				{
					String tableName = table.getResourceName();
					String colName = ((JetUDBTreeNode)field).getResourceName();
					int index = tbInfo.indexOf(tableName);
					if (index == -1)
					{
						TableInfo colinfo = new TableInfo(tableName, 16);
						colinfo.add(colName);
						tbInfo.add(colinfo);
					}
					else
						tbInfo.getTableInfo(index).add(colName);
				}
				else if(field instanceof JetUUDSField)
				{
					String tableName = table.getResourceName();
					String colName = ((JetUDBTreeNode)field).getResourceName();
					int index = tbInfo.indexOf(tableName);
					if (index == -1)
					{
						TableInfo colinfo = new TableInfo(tableName, 16);
						colinfo.add(colName);
						tbInfo.add(colinfo);
					}
					else
						tbInfo.getTableInfo(index).add(colName);
				}
				else if(field instanceof JetUProcField)
				{
					String tableName = table.getResourceName();
					String colName = ((JetUDBTreeNode)field).getResourceName();
					int index = tbInfo.indexOf(tableName);
					if (index == -1)
					{
						TableInfo colinfo = new TableInfo(tableName, 16);
						colinfo.add(colName);
						tbInfo.add(colinfo);
					}
					else
						tbInfo.getTableInfo(index).add(colName);
                }
            }
		}
		return tbInfo;
	}

	public String[] getFormulaeForQuery(String queryName)
	{
		JetUUniverse.setUniverse(universe);	
		return buildFormulaNames(
			universe.getDatabase().getQueriableByResourceName(queryName),
			universe,
			universe.getDatabase());
	}

	 public String[] getFormulaeForQuery(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog=findDatabase(cat,universe);

		if (catalog==null) return new String[0];

		return buildFormulaNames(
			catalog.getQueriableByResourceName(q),
			universe,
			catalog);
	}
	/**
	 * Keeps each JetUFormula child of the database that is not a JetUSummary and that
	 * table.isFieldValidToQuery accepts for this database name. The three checked exceptions are
	 * caught per child, so a formula with a grammar error or a missing referenced field or entity
	 * is skipped rather than failing the call. ids is sized to the child count as an upper bound,
	 * and the filled prefix is copied out.
	 */
	String[] buildFormulaNames(JetUQueriable table, JetUUniverse universe, JetUDatabase database)
	{
		int    index = 0;
		// getChildren runs before the null check, so database must be non-null even when table is
		// null.
		Vector children = database.getChildren();
		String[] ids = new String[children.size()];
		if (table != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				JetObject obj = (JetObject) children.elementAt(i);
				try
				{
					if (obj instanceof JetUFormula
						&& table.isFieldValidToQuery(
							universe,
							(JetUResourceEntity) obj,
							database.getResourceName())
						&& !(obj instanceof JetUSummary))
					{
						ids[index++] = ((JetUFormula) obj).getResourceName();
					}
				}
				catch (CannotFindFrmlRefFld e)
				{}
				catch (FormulaHasGrammarError e)
				{}
				catch (CannotFindEntity e)
				{}
            }
		}
		else
			return new String[0];
		String[] ids0 = new String[index];
		System.arraycopy(ids, 0, ids0, 0, index);
		return ids0;
	}

	public String[] getSummariesForQuery(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		return buildSummaryNames(
			universe.getDatabase().getQueriableByResourceName(queryName),
			universe,
			universe.getDatabase()); 
	}
	public String[] getSummariesForQuery(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog = findDatabase(cat,universe);

		if (catalog==null) return new String[0];
	
		return buildSummaryNames(
            catalog.getQueriableByResourceName(q),
			universe,
			catalog);
	}
	/**
	 * Same scan as buildFormulaNames but keeps JetUSummary children; since buildFormulaNames
	 * excludes summaries, no entity appears in both results.
	 */
	String[] buildSummaryNames(JetUQueriable table, JetUUniverse universe, JetUDatabase database)
	{
		int    index = 0;
		Vector children = database.getChildren();
		String[] ids = new String[children.size()];
		if (table != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				JetObject obj = (JetObject) children.elementAt(i);
				try
				{
					if (obj instanceof JetUSummary
						&& table.isFieldValidToQuery(
							universe,
							(JetUResourceEntity) obj,
							database.getResourceName()))
					{
						ids[index++] = ((JetUSummary) obj).getResourceName();
					}
				}
				catch (CannotFindFrmlRefFld e)
				{
				}
				catch (FormulaHasGrammarError e)
				{
				}
				catch (CannotFindEntity e)
				{
				}
			}
		}
		else
			return new String[0];
		String[] ids0 = new String[index];
		System.arraycopy(ids, 0, ids0, 0, index);
		return ids0;
	}

	public String[] getFormulaeCanBeGroupedBy(String queryName)
	{
		JetUUniverse.setUniverse(universe);
		return getGroupableFormulaNames(
			universe.getDatabase().getQueriableByResourceName(queryName), 
			universe, 
			universe.getDatabase());  
	} 

	/**
	 * Unlike the other catalog overloads, there is no early return: a missing catalog or queriable
	 * reaches getGroupableFormulaNames as null.
	 */
	public String[] getFormulasCanBeGroupedBy(String cat, String q)
	{
		JetUUniverse.setUniverse(universe);

		JetUDatabase catalog   = findDatabase(cat,universe);
		JetUQueriable table = null;

		if (catalog!=null) table=catalog.getQueriableByResourceName(q);
	
		return getGroupableFormulaNames(
			table,
			universe,
			catalog);
	}
}
