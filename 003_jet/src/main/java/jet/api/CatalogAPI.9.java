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
	String B = ".cat";
	public static final int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
	public static final int JDBC             = JdbcDatabase.JDBC;

	int D;
	int F;
	int J;

	JetUUniverse    S;  // Universe 对象

	/**
	 * Groups the query's database fields by table display name. Tables keep first-seen order, and
	 * each field name is appended to its table.
	 */
	QueryTableInfo C (JetUQuery qry   )  // 得到某查询的tableinfo
	{
		Vector fldVector = qry.getDBFields();
		Vector vec = new Vector();
		QueryTableInfo qryTableInfo = new QueryTableInfo(8);
		// Each entry point makes S the current universe before any lookup.
		JetUUniverse.setUniverse(S);

		for (int i = 0;i < fldVector.size(); i++)
		{
			JetUQueryField qryField = (JetUQueryField) (fldVector.elementAt (i));
			if ( (qryField) instanceof JetUFldQueryField)
			{
				String table =   ((JetUFldQueryField)qryField).getTableShowName();
				String fileName =qryField.getResourceName();
				int addr = qryTableInfo.indexOf (table);
				if (addr == -1)
				{
					TableInfo c = new TableInfo (table , 16);
					c.add(fileName);
					qryTableInfo.add (c);
					vec.add (table);
				}
				else
				{
					TableInfo c = qryTableInfo.getTableInfo (addr);
					c.add(fileName);
				}
			}
		}
		return qryTableInfo;
	}//end of method C

	public String[] getCompColumns (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQuery qry = (JetUQuery)S.getDatabase().GetQueryByResourceName (qryName);
		return B(qry);
	}//end of method getCompColumns

	public String[] getCompColumns (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		// An unknown data source returns an empty result without recording an error.
		if (ds == null){
			return new String[0];
		}
		JetUQuery qry = (JetUQuery)ds.GetQueryByResourceName (qryName);

		return B(qry);
	}//end of method getCompColumns

	/**
	 * Collects the resource names of computed columns, keeping field order. qry must not be null.
	 */
	String[] B ( JetUQuery qry)
	{
		Vector compColumns = new Vector();
		Vector queryFlds = qry.getFields();
		for (int i=0; i<queryFlds.size(); i++){
			JetUQueryField queryFld = (JetUQueryField)queryFlds.elementAt(i);
			if ( queryFld instanceof JetUCompColQueryField){
				compColumns.add(queryFld);
			}
		}
		String[] compColumnNames = new String[compColumns.size()];
		for (int i=0; i<compColumns.size(); i++){
			JetUCompColQueryField queryFld = (JetUCompColQueryField)compColumns.elementAt(i);
			compColumnNames[i] = queryFld.getResourceName();
		}
		return compColumnNames;
	}//end of method B

	public String[] getCompColumnHandles (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0];
		}
		JetUQuery qry = (JetUQuery)ds.GetQueryByResourceName (qryName);

		return IsModified(qry);
	}//end of method getCompColumnHandles

	/**
	 * Same scan as B, but returns qualified names.
	 */
	String[] IsModified(JetUQuery qry)
	{
		Vector compColumns = new Vector();
		Vector queryFlds = qry.getFields();
		for (int i=0; i<queryFlds.size(); i++){
			JetUQueryField queryFld = (JetUQueryField)queryFlds.elementAt(i);
			if ( queryFld instanceof JetUCompColQueryField){
				compColumns.add(queryFld);
			}
		}
		String[] compColumnNames = new String[compColumns.size()];
		for (int i=0; i<compColumns.size(); i++){
			JetUCompColQueryField queryFld = (JetUCompColQueryField)compColumns.elementAt(i);
			compColumnNames[i] = queryFld.getQualifyName();
		}
		return compColumnNames;
	}//end of method IsModified

	public String[][] getJoins (String qryName)           // 获得某查询的联结信息
	{
		JetUUniverse.setUniverse(S);
		JetUQuery qry = (JetUQuery)(S.getDatabase().GetQueryByResourceName (qryName));
		return D(qry);
	}//end of method getJoins

	public String[][] getJoins (String dataSourceName,String qryName)           // 获得某查询的联结信息
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = (JetUQuery)ds.GetQueryByResourceName (qryName);
		return D(qry);
	}//end of method getJoins

	public JoinInfo[] getJoinInfos (String qryName){
		return IsTableNameExist(getJoins(qryName));
	}

	public JoinInfo[] getJoinInfos (String dataSourceName,String qryName){
		return IsTableNameExist(getJoins(dataSourceName,qryName));
	}

	JoinInfo[] IsTableNameExist(String[][] joins){
		JoinInfo[] joinInfos = null;
		int outerJoin = 0;
		// D never returns null, because a missing query yields a zero-length array.
		if (joins != null){
			joinInfos = new JoinInfo[joins.length];

			for (int i=0; i<joinInfos.length; i++){
				try {
					// A non-numeric outer-join value falls back to 0. For example, "2" gives 2 and
					// "x" gives 0.
					outerJoin = Integer.parseInt(joins[i][6]);
				} catch (NumberFormatException e) {
					outerJoin = 0;
				}
				// JoinInfo takes the row in the order 0, 1, 4, 2, 3, so the operator comes before
				// the to-table.
				joinInfos[i] = new JoinInfo(
						joins[i][0],
						joins[i][1],
						joins[i][4],
						joins[i][2],
						joins[i][3],
						joins[i][5].equalsIgnoreCase("true")? true: false,
						outerJoin);
			}
		}
		else
		{
			joinInfos = new JoinInfo[0];
		}
		return joinInfos;
	}

	String[][] D(JetUQuery qry){
		String joins[][] = null;
		if( qry != null)         // 如果用户所指定的查询存在的话
		{
			Vector cJoins = qry.getPsqlQuery().getPsqlJoinsVector();
			// Each join row has seven slots: from-table, from-column, to-table, to-column,
			// operator, the SQL-92 flag and the outer-join value.
			joins = new String[cJoins.size()][7];
			for( int i=0; i<cJoins.size(); i++)   // 将联结信息放入字串数组
			{
				PsqlJoin curJoin = (PsqlJoin)(cJoins.elementAt(i));
				joins[i][0] = curJoin.getTableFrom().getName();
				joins[i][1] = curJoin.getColumnFrom().getName();
				joins[i][2] = curJoin.getTableTo().getName();
				joins[i][3] = curJoin.getColumnTo().getName();
				joins[i][4] = curJoin.getOperator();
				joins[i][5] = String.valueOf(curJoin.isSql92());
				joins[i][6] = String.valueOf(curJoin.getOuterJoin());
			}
		}
		else
			joins = new String[0][0];
		return joins;
	}//end of method D

	public String [][] getQBEInfo (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQuery qry = (JetUQuery)(S.getDatabase ().GetQueryByResourceName (qryName));

		String QBE[][] = F(qry);
		return QBE;
	}// end of method getQBEInfo

	public String[][] getQBEInfo  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = (JetUQuery)ds.GetQueryByResourceName (qryName);

		String QBE[][] = F(qry);
		return QBE;
	}

	String[][] F(JetUQuery qry)
	{
		String QBE[][] = null;
		if( qry != null )         // 如果用户所指定的查询存在的话
		{
			Vector cCols = qry.getPsqlQuery().getSelColsVector();
			int j = 0;
			for (int i=0; i< cCols.size(); i++)
			{
				Vector con = ((PsqlSelColumn)cCols.elementAt(i)).getConditionsVector();
				if (con.size()>j)
					j = con.size();
			}
			// Each row is two name slots plus the largest condition count of any column. For
			// example, condition counts of 1, 3 and 0 give a row width of 5. Shorter rows keep
			// null in their unused tail.
			QBE = new String[cCols.size()][j+2];
			for( int i=0; i<cCols.size(); i++) //放入记录信息
			{
				Vector cc;
				PsqlSelColumn curCol = (PsqlSelColumn)(cCols.elementAt(i));
				cc = curCol.getConditionsVector();
				// Column 0 holds the table name, column 1 the column name, and conditions start at
				// column 2.
				QBE[i][1] = curCol.getName();
				QBE[i][0] = curCol.getTableName();
				for (int k = 0; k< cc.size(); k++)
				{
					QBE[i][k+2] = (String) cc.elementAt(k);
				}
			}
		}
		else
			QBE = new String[0][0];
		return QBE;
	}//end of method F

	public QBEInfo [] getQBEInfos (String qryName)
	{
		return JDBC((String[][])getQBEInfo(qryName));
	}// end of method getQBEInfos

	public QBEInfo [] getQBEInfos  (String dataSourceName,String qryName)
	{
		return JDBC((String[][])getQBEInfo(dataSourceName,qryName));
	}

	QBEInfo[] JDBC(String[][] QBE)
	{
		int k = 0;
		if (QBE != null && QBE.length != 0){
			// This is an upper bound, since every row from F has the same width. For example, 3
			// columns with at most 2 conditions give width 4 and a buffer of 12, but at most 6
			// entries are filled. Slots 0 and 1 of each row never yield an entry.
			QBEInfo[] qbeInfos = new QBEInfo[QBE.length*QBE[0].length];
			for (int i=0; i<QBE.length; i++) //放入记录信息
			{
				for (int j=2; j<QBE[i].length; j++)
				{
					// Null slots come from rows with fewer conditions than the widest row, and
					// both null and empty slots are skipped.
					if (QBE[i][j] != null && QBE[i][j].length()!=0)
						qbeInfos[k++] = new QBEInfo(QBE[i][0],
												QBE[i][1],
												QBE[i][j]);
				}
			}
			// Trims the buffer to the k entries actually filled.
			QBEInfo[] qbeInfos1 = new QBEInfo[k];
			System.arraycopy(qbeInfos,0,qbeInfos1,0,k);
			return qbeInfos1;
		}
		else
		{
			return new QBEInfo[0];
		}
	}//end of method JDBC

	public String[] getSubQueries(String qryName)
	{
		JetUUniverse.setUniverse( S );
		JetUQuery qry = (JetUQuery)( S.getDatabase().GetQueryByResourceName(qryName) );
		// The error is recorded, but the call still continues, and the helper records its own
		// error and returns an empty array.
		if(qry == null)
		{
			setError("getSubQueries("+qryName+"): invalid query name");
		}
		return JDBC_ODBC_BRIDGE(qry);
	}//end of method getSubQueries

	public String[] getSubQueries(String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		JetUQuery qry = null;
		if (ds != null){
			qry = (JetUQuery)ds.GetQueryByResourceName (qryName);
		}
		if(qry == null)
		{
			setError("getSubQueries("+qryName+"): invalid query name");
		}

		return JDBC_ODBC_BRIDGE(qry);
	}//end of method getSubQueries

	/**
	 * Gathers the names of every query in the same database before scanning the condition parts
	 * against them.
	 */
	String[] JDBC_ODBC_BRIDGE(JetUQuery qry)
	{
		Vector result = new Vector();

		if (qry != null){
			Vector allQueries = qry.getDatabase().getQueries();
			String queries[] = new String[allQueries.size()];
			for(int i=0;i<allQueries.size();i++)
			{
				JetUQuery subQry = (JetUQuery)(allQueries.elementAt(i));
				queries[i] = subQry.getResourceName();
			}

			RptPsqlQuery query = qry.getPsqlQuery();
			Vector searchConditionGroups = query.getSearchConditionGroups();
			Vector searchConditions = RptPsqlQuery.convertExpression2Vector( searchConditionGroups );

			// Falls back to the flat condition list only when there are no condition groups.
			if( searchConditions == null || searchConditions.size() == 0)
			{
				Vector andVec = query.getAndExpressionVector();
				if( andVec == null || andVec.size() == 0){
				}else{
					int i = 0;
					// Conditions are read in groups of four elements, so leftover elements beyond
					// a multiple of four are ignored; for example, 10 elements give 2 groups and
					// the last 2 are skipped.
					int amt = andVec.size() / 4;
					String leftPart="";
					String rightPart = "";
					for (int j=0; j<amt; j++){
						// Within each group of four, the first and third elements are skipped, and
						// only the second and fourth are passed on as the left and right parts.
						i++;
						leftPart=(String)andVec.elementAt(i++);
						i++;
						rightPart=(String)andVec.elementAt(i++);
						I(result,queries,leftPart);
						I(result,queries,rightPart);
					}
				}
			}else{
				// Only the first condition group is scanned, and any later groups are ignored.
				Vector andPart = (Vector)searchConditions.elementAt(0);
				String leftPart = null;
				String rightPart = null;
				for(int i=0;i<andPart.size();i++)
				{
					String[] shares = (String[])andPart.elementAt(i);
					leftPart = shares[0];
					// Here the left and right parts are entries 0 and 2 of each condition array.
					rightPart = shares[2];
					I(result,queries,leftPart);
					I(result,queries,rightPart);
				}
			}

			String[] GetResult = new String[result.size()];
			for(int i = 0;i< GetResult.length;i++)
			{
				// Drops the first character of every collected entry, so each entry must be at
				// least one character long.
				GetResult[i]=((String)result.elementAt(i)).substring(1);
			}
			return GetResult;
		}else{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}
	}//end of method JDBC_ODBC_BRIDGE

	public String[][] getAndConditions(String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQuery qry = (JetUQuery)(S.getDatabase ().GetQueryByResourceName (qryName));
		return J(qry);
	}// end of method getAndConditions

	public String[][] getAndConditions(String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0][0];
		}
		JetUQuery qry = (JetUQuery)ds.GetQueryByResourceName (qryName);

		return J(qry);
	}// end of method getAndConditions

	String[][] J(JetUQuery qry)
	{
		String[][] result = null;
		if( qry != null )
		{
			RptPsqlQuery query = qry.getPsqlQuery();
			Vector searchConditionGroups = query.getSearchConditionGroups();
			Vector searchConditions = RptPsqlQuery.convertExpression2Vector( searchConditionGroups );
			if( searchConditions == null || searchConditions.size() == 0)
			{
				Vector andVec = query.getAndExpressionVector();
				// With neither condition groups nor a flat list, the result is an empty array and
				// no error is recorded.
				if( andVec == null || andVec.size() == 0){
					result = new String[0][0];
				}else{
					int i = 0;
					int amt = andVec.size() / 4;
					result = new String[amt][4];
					// In each group of four, element 0 goes to column 3 and elements 1 to 3 go to
					// columns 0 to 2.
					for (int j=0; j<amt; j++){
						result[j][3] = (String)andVec.elementAt(i++);
						result[j][0] = (String)andVec.elementAt(i++);
						result[j][1] = (String)andVec.elementAt(i++);
						result[j][2] = (String)andVec.elementAt(i++);
					}
				}
			}
			else
			{
				Vector andPart = (Vector)searchConditions.elementAt(0);
				result = new String[andPart.size()][4];
				// Columns 0 to 3 receive the condition entries in the order 3, 0, 1, 2.
				for( int i=0; i<andPart.size(); i++ )
				{
					String[] shares = (String[])andPart.elementAt(i);
					result[i][0] = shares[3];
					result[i][1] = shares[0];
					result[i][2] = shares[1];
					result[i][3] = shares[2];
				}
			}
		}
		else
		{
			// A missing query records an error and returns an empty array.
			setError("getAndConditions( ): void qryName ");
			return new String[0][0];
		}
		return result;
	}//end of method J

	public AndInfo[] getAndInfos (String qryName){
		return LoadNoCache(getAndConditions(qryName));
	}

	public AndInfo[] getAndInfos (String dataSourceName,String qryName){
		return LoadNoCache(getAndConditions(dataSourceName,qryName));
	}

	private AndInfo[] LoadNoCache(String[][] andCond)
	{
		AndInfo[] andInfos = null;
		if (andCond != null){
			andInfos = new AndInfo[andCond.length];
			for (int i=0; i<andCond.length; i++)
			{
				// Columns follow the layout built by J.
				andInfos[i] = new AndInfo( andCond[i][0],
										  andCond[i][1],
										  andCond[i][2],
										  andCond[i][3]);
			}
		}
		else
			andInfos = new AndInfo[0];
		return andInfos;
	}//end of method LoadNoCache

	public String[] getColumnMappingnames  (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQueriable qry = S.getDatabase ().getQueriableByResourceName (qryName);
		return I(qry);
	}//end of method getColumnMappingnames

	public String[] getColumnMappingnames  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qry = ds.getQueriableByResourceName (qryName);

		return I(qry);
	}//end of method getColumnMappingnames

	String[] I(JetUQueriable qry)
	{
		if (qry != null){
			Vector flds = qry.getFields ();
			String []Out = new String[flds.size ()];
			for (int i=0;i<flds.size ();i++)
			{
				Object obj = flds.elementAt (i);
				// Every field must be a resource entity, otherwise the cast fails.
				Out[i] = ((JetUResourceEntity)obj).getResourceName ();
			}
			return Out;
		}else{
			// A missing query records an error and returns an empty array.
			setError("getColumnMappingnames(): void qryName");
			return new String[0];
		}
	}//end of method I

	public QueryTableInfo getColumnsCanBeGroupedBy  (String qryName)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUQueriable qryobj = S.getDatabase ().getQueriableByResourceName (qryName);
		return Z(qryobj);
	}

	public QueryTableInfo getColumnsCanBeGroupedBy  (String dataSourceName,String qryName)
	{
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			// An unknown data source returns an empty info object, while a missing query returns
			// an empty one of capacity 8.
			return new QueryTableInfo(0);
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);
		return Z(qryobj);
	}//end of method getColumnsCanBeGroupedBy

	QueryTableInfo Z(JetUQueriable qryobj)
	{
		Vector OutAll = new Vector();
		QueryTableInfo info = new QueryTableInfo(8);

		if (qryobj != null){
			Vector flds = qryobj.getFields ();
			for (int i=0;i<flds.size ();i++)
			{
				Object obj = flds.elementAt (i);
				JetUQueriableField qryField = (JetUQueriableField)obj;
				// Fields of a database table are keyed by the table's display name.
				if (qryField instanceof JetUFldQueryField)
				{
					String table =   ((JetUFldQueryField)qryField).getTableShowName();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUFileQueryField)
				{
					String table =   qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUUDSField)
				{
					String table = qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1)
					{
						TableInfo c = new TableInfo (table , 16);
						c.add(fileName);
						info.add (c);
					}
					else
					{
						TableInfo c = info.getTableInfo (addr);
						c.add(fileName);
					}
				}
				else if (qryField instanceof JetUProcField)
				{
					String table = qryobj.getResourceName ();
					String fileName =((JetUDBTreeNode)qryField).getResourceName();
					int addr = info.indexOf (table);
					if (addr == -1) {
						TableInfo c = new TableInfo(table, 16);
						c.add(fileName);
						info.add(c);
					} else {
						TableInfo c = info.getTableInfo(addr);
						c.add(fileName);
					}
				}
			}
		}
		return info;
	}//end of method Z

	public String[] getFormulaeForQuery  (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQueriable qryobj = S.getDatabase ().getQueriableByResourceName (qryName);
		return I(qryobj,S,S.getDatabase ());
	}//end of method getFormulaeForQuery


	public String[] getFormulaeForQuery  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);

		return I(qryobj,S,ds);
	}//end of method getFormulaeForQuery

	String[] I(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		// d must not be null, because its children are read before qryobj is checked.
		Vector allChildren=d.getChildren();
		// Sized to the number of children as an upper bound, and trimmed to the matched count at
		// the end.
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Formulas that are also summaries are excluded here.
					if( child instanceof JetUFormula &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
						&& !(child instanceof JetUSummary)
					   )
						all[numNoError++]=((JetUFormula)(child)).getResourceName();
				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;
	}//end of method I

	public String[] getSummariesForQuery  (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQueriable qryobj = S.getDatabase ().getQueriableByResourceName (qryName);
		return Z(qryobj,S,S.getDatabase ());
	}


	public String[] getSummariesForQuery  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		if (ds == null){
			return new String[0];
		}
		JetUQueriable qryobj = ds.getQueriableByResourceName (qryName);

		return Z(qryobj,S,ds);
	}

	String[] Z(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		Vector allChildren=d.getChildren();
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Only summaries valid for this query are collected; failing ones are dropped
					// like in the formula scan.
					if( child instanceof JetUSummary &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
					   )
						all[numNoError++]=((JetUSummary)(child)).getResourceName();
				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;

	}//end of method Z


	public String[] getFormulaeCanBeGroupedBy  (String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUQueriable qryobj = S.getDatabase ().getQueriableByResourceName (qryName);
		return C(qryobj,S,S.getDatabase ());
	}

	public String[] getFormulasCanBeGroupedBy  (String dataSourceName,String qryName)
	{
		JetUUniverse.setUniverse(S);
		JetUDatabase ds = addHierDataSource(dataSourceName,S);
		JetUQueriable qryobj = null;
		if (ds != null){
			qryobj = ds.getQueriableByResourceName (qryName);
		}else{
			return new String[0];
		}

		return C(qryobj,S,ds);
	}

	String[] C(JetUQueriable qryobj,JetUUniverse u,JetUDatabase d)
	{
		int numNoError=0;

		Vector allChildren=d.getChildren();
		String[] all=new String[allChildren.size()];
		if (qryobj == null)
			return new String[0];
		else
		{
			for(int i=0;i<allChildren.size();i++)
			{
				JetObject child=(JetObject)allChildren.elementAt(i);

				try
				{
					// Only formulas that report canSummary are returned as groupable.
					if( child instanceof JetUFormula &&
						qryobj.isFieldValidToQuery(u,(JetUResourceEntity)(child),d.getResourceName())
						&& (((JetUFormula)(child)).canSummary() )
					  )
						all[numNoError++]=((JetUFormula)(child)).getResourceName();

				}
				catch(CannotFindFrmlRefFld cfrrf)
				{;}
				catch(FormulaHasGrammarError fhge)
				{;}
				catch(CannotFindEntity cfe)
				{;}

			}
		}
		String[] returnResults=new String[numNoError];
		System.arraycopy(all,0,returnResults,0,numNoError);
		return returnResults;
	}//end of method C

	public String[] getFormulaeCanBeGroupedBy  (String qryName,String srcName)
	{
		JetUUniverse.setUniverse(S);
		JetUQueriable qryobj = S.getDatabase ().getQueriableByResourceName (qryName);
		return I(qryobj,srcName,S.getDatabase ());
	}
}//end of file
