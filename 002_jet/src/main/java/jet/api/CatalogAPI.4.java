/*
 * Adds and reads the tables, selected columns, joins, query-by-example conditions, distinct flag
 * and union entries of the catalog queries in apiUniverse. Each public method clears the message
 * state and then resolves a query by resource name, either from the universe's own database or
 * from a named data source. It then hands the query to a package-level worker that checks for
 * duplicates and edits the query's RptPsqlQuery. Edits go directly into the vectors that
 * RptPsqlQuery returns. The join and computed-column condition paths also mark the query
 * unresolved and re-resolve it against its database's universe, so derived state matches the new
 * structure. Read methods return arrays or UnionInfos built from the query's union vector, and
 * they return empty results when the lookup fails.
 */
package jet.api;

import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Edits and reads queries in the catalog held by apiUniverse. Overloads without a data source name look the
 * query up in apiUniverse.getDatabase(). The others use the database returned by findDatabase. Failures
 * return false or an empty array and leave their text through setError.
 */
public class CatalogAPI extends API {

	/**
	 * Sixteen upper-case catalog object kind names held at fixed positions 0 to 15, so a kind's
	 * index selects its name.
	 */
	static final String[] TYPE_NAMES = new String[]
	{
		"CATALOG", "CONNECTION", "TABLE", "VIEW", "COLUMN",
		"QUERY", "PROCEDER", "FILESQL", "UDS", "FORMULA",
		"SUMMARY", "PARAMETER", "WHEREPORTION", "SYNONYM", "ALIAS", "DATABASE"
	};


	/**
	 * The universe searched by every lookup here; most public methods also make it the current
	 * universe through JetUUniverse.setUniverse before looking anything up.
	 */
	JetUUniverse apiUniverse;

	/**
	 * Removes the first union entry whose query name matches case-insensitively and whose UNION
	 * ALL flag equals unionAll. Only one entry is removed even if duplicates exist. A null query
	 * only records an error, and its name prints as "null".
	 */
	boolean delete( JetUQuery qry, String unionQueryName, boolean unionAll)
	{
		boolean flag = false;

		if( qry != null)
		{
			Vector unionVector = qry.getPsqlQuery().getUnionVector();
			for( int i=0; i<unionVector.size(); i++)
			{
				PsqlUnion union = ( PsqlUnion) unionVector.elementAt( i);
				// The negated XOR is true only when both flags are equal. For example, an entry
				// with isUnionAll() true matches unionAll true but not unionAll false.
				if( union.getUnionQuery().equalsIgnoreCase( unionQueryName) && !(union.isUnionAll()^unionAll) )
				{
					// Breaking right after the removal keeps the index from skipping the element
					// that shifts into slot i.
					unionVector.removeElementAt( i);
					flag = true;
					break;
				}
			}
			if( !flag)
			{
				setError( "delete(\""+qry.getResourceName()+"\",\""+unionQueryName+"\",\""+unionAll+"\"):"+"this query does not have union query which  matched this union info.");
			}
		}
		else
		{
			setError( "delete(\""+qry+"\",\""+unionQueryName+"\",\""+unionAll+"\"):void qryName.");
		}

		return flag;
	}

	
	
	/**
	 * Uses apiUniverse.getDatabase() and an empty data source name.
	 */
	public boolean setQueryTable( String qryName, String tableName, boolean addFields)
	{
		clearMsg();
		// apiUniverse is made the current universe before any lookup, as in the other setters.
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		return this.set( "", qry, tableName, addFields);
	}

	public boolean setQueryTable( String dataSourceName, String qryName, String tableName, boolean addFields)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		return this.set( dataSourceName, qry, tableName, addFields);
	}

	/**
	 * Adds tableName to the query, optionally selects all of its fields, then lets
	 * addForeignKeyJoins add joins for the new table. A table already in the query, matched
	 * case-insensitively, is rejected before anything changes. If qry is not a JetUQuery, the
	 * method records "void query name" and returns false.
	 */
	boolean set( String dataSource, JetObject qry, String tableName, boolean addFields)
	{
		boolean flag = false;

		if( qry != null)
		{
			if( qry instanceof JetUQuery)
			{
				RptPsqlQuery q = ((JetUQuery) qry).getPsqlQuery();
				int i, len;
				
				// The entries of this vector are cast to JetUTableView below and searched by table
				// name.
				Vector views = this.Z( dataSource);
				Vector tables = q.getPsqlTablesVector();
				for( len=tables.size(), i=len-1; i>=0; i--)
				{
					if( ((PsqlTable) tables.elementAt( i)).getName().equalsIgnoreCase( tableName))
					{
						setError( "set(\""+tableName+"\",\""+addFields+"\"):table \""+tableName+ "\"has exist in the query");
						return flag;
					}
				}

				JetUTableView table = null;
				// The scan runs from the end and stops at the first hit, so the last view with a
				// matching name is the one that gets picked.
				for( len=views.size(), i=len-1; i>=0; i--)
				{
					JetUTableView t = (JetUTableView) views.elementAt( i);
					if( t.getTableName().equalsIgnoreCase( tableName))
					{
						table = t;
						break;
					}
				}
				PsqlTable temp = RptPsqlTools.UTableToPsqlTable( table, false);
				if( temp != null)
				{
					// The table goes in before its fields so that addUFieldByName can resolve each
					// resource name against a table the query already holds.
					q.addPsqlTable( temp);
					Vector fields;
					if( addFields)
					{
						fields = table.getFields();
						for( i=0; i<fields.size(); i++)
						{
							String resourcename = ((JetUField) fields.elementAt( i)).getResourceName();
							// Each field is selected under its resource name, and its mapping name
							// is set to the same string.
							q.addUFieldByName( resourcename).setMappingName( resourcename);
						}
					}
					// Joins are added after the table and fields are in place, so the new table
					// can take part in them.
					addForeignKeyJoins( dataSource, q);
					((JetUQuery) qry).setPsqlQuery( q);
					flag = true;
				}
				else
				{
					 setError( "set(\""+tableName+"\",\""+addFields+"\"):void table Name.");
				}
			}
			else
			{
				setError( "set(\""+tableName+"\",\""+addFields+"\"):void query name");
			}
		}
		else
		{
			setError( "set(\""+tableName+"\",\""+addFields+"\"):void qryName.");
		}

		return flag;
	}






	public boolean set( String qryName, String tableName, String columnName, boolean flag)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		return this.set( "", qry, tableName, columnName, flag);
	}

	public boolean set( String dataSourceName, String qryName, String tableName, String columnName, boolean flag)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		return this.set( dataSourceName, qry, tableName, columnName, flag);
	}

	/**
	 * When flag is true, the column is added by name alone, with no check on the table or on
	 * duplicates. Otherwise the table is looked up through the data source's connection and the
	 * column is added only if that table does not already select it. A non-JetUQuery qry returns
	 * false without recording an error.
	 */
	boolean set( String dataSource, JetObject qry, String tableName, String columnName, boolean flag)
	{
		boolean flag1 = false;

		if( qry != null)
		{
			if( qry instanceof JetUQuery)
			{
				RptPsqlQuery q = ((JetUQuery) qry).getPsqlQuery();
				Vector columns = q.getSelColsVector();
				

				if( flag)
				{
					q.addUFieldByName( columnName).setMappingName( columnName);
					((JetUQuery) qry).setPsqlQuery( q);
					flag1 = true;
				}
				else
				{

					// The table is found by its real name, not its resource name. The lookup
					// reaches the catalog database for dataSource through getJDBCConnection.
					JetUDatabase database = getJDBCConnection( dataSource);
					JetUTableView uTable = database.GetTableOrViewByRealName( tableName);

					if( uTable != null)
					{
						PsqlTable psTable = RptPsqlTools.UTableToPsqlTable( uTable, true);

						boolean find = false;
						Vector tables = q.getPsqlTablesVector();
						for( int i=tables.size()-1; i>=0; i--)
						{
							if( ((PsqlTable) tables.elementAt( i)).getName().equalsIgnoreCase( tableName))
							{
								find = true;
								break;
							}
						}

						// When the table is not yet in the query, it is added here before the
						// column is checked. An unknown column name therefore still leaves the
						// table added, even though the method returns false.
						if( !find)
						{
							q.addPsqlTable( psTable);

							JetUField uField = uTable.getFieldByFieldName( columnName);
							if( uField != null)
							{

								String resourcename = uField.getResourceName();

								q.addUFieldByName( resourcename).setMappingName( resourcename);
								((JetUQuery) qry).setPsqlQuery( q);
								flag1 = true;
							}
							else
							{
								setError( "set(\""+tableName+"\",\""+columnName+"\",\""+flag+"\"):void column name \""+columnName+"\".");
							}
						}
						else
						{
							boolean find1 = false;
							// The duplicate check needs both the column name and the table name to
							// match, ignoring case. This lets the same column name be selected
							// from two different tables.
							for( int i=columns.size()-1; i>=0; i--)
							{
								PsqlSelColumn psCol = (PsqlSelColumn) columns.elementAt( i);
								if( psCol.getName().equalsIgnoreCase( columnName) && psCol.getTableName().equalsIgnoreCase( tableName))
								{
									find1 = true;
									break;
								}
							}

							if( !find1)
							{
								JetUField uField = uTable.getFieldByFieldName( columnName);
								if( uField != null)
								{

									String resourcename = uField.getResourceName();

									q.addUFieldByName( resourcename).setMappingName( resourcename);
									((JetUQuery) qry).setPsqlQuery( q);
									flag1 = true;
								}
								else
								{
									setError( "set(\""+tableName+"\",\""+columnName+"\",\""+flag+"\"):void column name \""+columnName+"\".");
								}
							}
							else
							{
								setError( "set(\""+tableName+"\",\""+columnName+"\",\""+flag+"\"):field has exist in this query.");
							}
						}
					}
					else
					{
						setError( "set(\""+tableName+"\",\""+columnName+"\",\""+flag+"\"):void table name \""+tableName+"\".");
					}
				}
			}
		}
		else
		{
			setError( "set(\""+tableName+"\",\""+columnName+"\",\""+flag+"\"):void qryName .");
		}

		return flag1;
	}






	/**
	 * Unpacks JoinInfo into the single-database overload, keeping its SQL-92 flag and outer join
	 * type.
	 */
	public boolean set( String qryName, JoinInfo info)
	{
		return this.set( qryName, info.getTableFrom(), info.getColumnFrom(), info.getOperator(), info.getTableTo(), info.getColumnTo(), info.isSQL92(), info.getOuterJoinType());
	}

	public boolean set( String dataSourceName, String qryName, JoinInfo info)
	{
		return this.set( dataSourceName, qryName, info.getTableFrom(), info.getColumnFrom(), info.getOperator(), info.getTableTo(), info.getColumnTo(), info.isSQL92(), info.getOuterJoinType());
	}

	/**
	 * Uses SQL-92 syntax and outer join type 0.
	 */
	public boolean set( String qryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		return this.set( qry, tableFrom, columnFrom, operator, tableTo, columnTo, true, 0);
	}

	public boolean setJoin( String dataSourceName, String qryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		// An unknown data source or query returns false at this point, before the join worker runs
		// and before any error is recorded.
		return qry == null ? false : this.set( qry, tableFrom, columnFrom, operator, tableTo, columnTo, true, 0);
	}

	public boolean setDistinctQuery( String dataSourceName, String qryName, boolean flag)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
			if( qry != null)
			{
				qry.getPsqlQuery().setDistinct( flag);
				return true;
			}
			setError("setDistinctQuery(\"" + dataSourceName + "\",\"" + qryName + "\",\"" + flag + "\"):void query name.");
		}
		else
		{
			setError("setDistinctQuery(\"" + dataSourceName + "\",\"" + qryName + "\",\"" + flag + "\"):void datasource name.");
		}

		return false;
	}

	/**
	 * A false result can mean either that the query is not distinct or that the lookup failed;
	 * check the error state to tell the two apart.
	 */
	public boolean isDistinctQuery( String dataSourceName, String qryName)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
			if( qry != null)
			{
				return qry.getPsqlQuery().isDistinct();
			}
			setError("isDistinctQuery(\"" + dataSourceName + "\",\"" + qryName + "\"):void query name.");
		}
		else
		{
			setError("setDistinctQuery(\"" + dataSourceName + "\",\"" + qryName + "\"):void datasource name.");
		}

		return false;
	}

	public boolean set( String qryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoinType)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		return this.set( qry, tableFrom, columnFrom, operator, tableTo, columnTo, isSQL92, outerJoinType );
	}

	public boolean set( String dataSourceName, String qryName, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoinType)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		return qry == null ? false : this.set( qry, tableFrom, columnFrom, operator, tableTo, columnTo, isSQL92, outerJoinType);
	}

	/**
	 * Rejects a join that matches an existing one on all seven properties: both table names, both
	 * column names and the operator compared ignoring case, plus the same SQL-92 flag and outer
	 * join type. A join that differs only in outer join type is therefore added as a new join.
	 */
	boolean set( JetUQuery qry, String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoinType)
	{
		boolean flag = false;

		if( qry != null)
		{
			if( tableFrom != null && columnFrom != null && tableTo != null && columnTo != null && operator != null)
			{
				RptPsqlQuery q = qry.getPsqlQuery();
				int i, len;
				Vector joins = q.getPsqlJoinsVector();
				for( len=joins.size(), i=len-1; i>=0; i--)
				{
					PsqlJoin join = (PsqlJoin) joins.elementAt( i);
					if( join.getTableFrom().getName().equalsIgnoreCase( tableFrom)
						&& join.getColumnFrom().getName().equalsIgnoreCase( columnFrom)
						&& join.getTableTo().getName().equalsIgnoreCase( tableTo)
						&& join.getColumnTo().getName().equalsIgnoreCase( columnTo)
						&& join.getOperator().equalsIgnoreCase( operator)
						&& !(join.isSql92()^isSQL92)
						&& join.getOuterJoin() == outerJoinType)
					{
						setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+ "\"):join has exist in this query.");
						return flag;
					}
				}

				Vector columns = q.getSelColsVector(), Joins;
				PsqlJoin newJoin;
				PsqlTable psTable1, psTable2;
				PsqlSelColumn Column1, Column2;

				try
				{
					Joins = q.getPsqlJoinsVector();
					// The tables and columns must already be in the query; the join is built only
					// from those lookups, so missing ones are reported one at a time in
					// from-table, to-table, from-column, to-column order.
					psTable1 = PsqlTable.getTableByWitchName( q.getPsqlTablesVector(), tableFrom, true);
					psTable2 = PsqlTable.getTableByWitchName( q.getPsqlTablesVector(), tableTo, true);
					Column1 = PsqlSelColumn.getSelColByName( columns, columnFrom, true);
					Column2 = PsqlSelColumn.getSelColByName( columns, columnTo, true);
					if( psTable1 == null)
					{
						setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"): void \"FROM\" table name: "+tableFrom);
					}
					else if( psTable2 == null)
					{
						setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"): void \"TO\" table name: "+tableTo);
					}
					else if( Column1 == null)
					{
						setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"): void \"FROM\" column name: "+columnFrom);
					}
					else if( Column2 == null)
					{
						setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"): void \"TO\" column name: ."+columnTo);
					}
					else
					{
						newJoin = new PsqlJoin( q.getPsqlTablesVector(), psTable1, psTable2, Column1, Column2, operator);
						newJoin.setSql92( isSQL92);

						newJoin.setOuterJoin( outerJoinType);
						// Joins is the vector returned by getPsqlJoinsVector, which is then set
						// back on the query. This makes the change stick however the getter
						// supplies the vector.
						Joins.addElement( newJoin);
						q.setPsqlJoinsVector( Joins);

						// Clearing the resolved flag before resolveAll forces the query to be
						// resolved again against its database's universe with the new join
						// included.
						q.setResolved( false);
						q.resolveAll( qry.getDatabase().getUniverse());
						flag = true;
					}
				}
				catch( Exception ex)
				{
					setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"):void join info.");
					I( ex);
				}
			}
			else
			{
				setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"):void qryName.");
			}
		}
		else
		{
			setError( "set(\""+tableFrom+"\",\""+columnFrom+"\",\""+operator+"\",\""+tableTo+"\",\""+columnTo+"\"):void qryName.");
		}

		return flag;
	}






	public boolean set( String qryName, QBEInfo info)
	{
		return this.set( qryName, info.getTableName(), info.getColumnName(), info.getExpression());
	}

	public boolean set( String qryName, String tableName, String columnName, String expression)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		return this.set( qry, tableName, columnName, expression);
	}

	public boolean setQBE( String dataSourceName, String qryName, String tableName, String columnName, String expression)
	{
		clearMsg();
		JetUUniverse.setUniverse( apiUniverse);
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		return this.set( qry, tableName, columnName, expression);
	}

	/**
	 * Appends expression as a condition to every selected column that matches. The scan does not
	 * stop at the first hit. A computed column matches on column name alone, while a plain column
	 * must match both table and column name. The method returns false with no error when no column
	 * matches.
	 */
	boolean set( JetUQuery qry, String tableName, String columnName, String expression)
	{
		boolean flag = false;

		if( qry != null)
		{
			if( tableName != null && columnName != null)
			{
				RptPsqlQuery q = qry.getPsqlQuery();
				int i, j, len;
				PsqlSelColumn selCol;
				Vector columns = q.getSelColsVector();
				for( len=columns.size(), i=len-1; i>=0; i--)
				{
					selCol = (PsqlSelColumn) columns.elementAt( i);
					if( selCol.isCompCol() && selCol.getName().equalsIgnoreCase( columnName))
					{
						for( j=selCol.getConditionsVector().size()-1; j>=0; j--)
						{
							// A duplicate expression, compared ignoring case, makes the method
							// return at once. Conditions already appended to columns at higher
							// indexes earlier in this backward scan remain in place.
							if( ((String) selCol.getConditionsVector().elementAt( j)).equalsIgnoreCase( expression))
							{
								setError( "set(\""+tableName+"\",\""+columnName+"\",\""+expression+ "\"):expression has exist in query.");
								return flag;
							}
						}
						// Only this computed-column branch appends without re-resolving the query.
						// The plain-column branch below re-resolves after each append.
						selCol.vConditions.addElement( expression);
						flag = true;
					}
					else if( !selCol.isCompCol() && selCol.getTableName().equalsIgnoreCase( tableName)
						&& selCol.getName().equalsIgnoreCase( columnName))
					{
						for( j=selCol.getConditionsVector().size()-1; j>=0; j--)
						{
							if( ((String) selCol.getConditionsVector().elementAt( j)).equalsIgnoreCase( expression))
							{
								setError( "set(\""+tableName+"\",\""+columnName+"\",\""+expression+"\"):expression has exist in query.");
								return flag;
							}
						}
						selCol.vConditions.addElement( expression);
						q.setResolved( false);
						q.resolveAll( qry.getDatabase().getUniverse());
						flag = true;
					}
				}
			}
			else
			{
				setError( "set(\""+tableName+"\",\""+columnName+"\",\""+expression+ "\"):void QBE info.");
			}
		}
		else
		{
			setError( "set(\""+tableName+"\",\""+columnName+"\",\""+expression+"\"):void query Name.");
		}

		return flag;
	}






	/**
	 * Keeps the queries of apiUniverse's database that UnionVerifier accepts against the reference
	 * query's info, and returns their resource names in vector order. Unlike the setters, this
	 * overload does not call JetUUniverse.setUniverse.
	 */
	public String[] getUnionableQueries( String qryName)
	{
		clearMsg();
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);

		if( qry != null)
		{
			IntKeyHashtable h = UnionVerifier.getQueryInfo( qry.getPsqlQuery());
			Vector qrys = apiUniverse.getDatabase().getQueries();

			// Walking backwards lets removeElementAt drop an entry without shifting any index not
			// yet visited.
			for( int i=qrys.size()-1; i>=0; i--)
			{
				// Each candidate is checked against the info table h built once from the reference
				// query, together with the reference query's name.
				if( !UnionVerifier.verify( h, qryName, (JetUQuery) qrys.elementAt( i)))
				{
					qrys.removeElementAt( i);
				}
			}

			String[] strs = new String[ qrys.size()];
			for( int i=0; i<qrys.size(); i++)
			{
				strs[i] = ((JetUQuery) qrys.elementAt( i)).getResourceName();
			}

			return strs;
		}
		else
		{
			setError( "getUnionableQueries(\""+qryName+"\"):void query name.");
		}

		return new String[0];
	}

	/**
	 * Same filtering as the single-argument overload, run over the named data source's queries. An
	 * unknown data source returns an empty array without recording an error.
	 */
	public String[] getUnionableQueries( String dataSourceName, String qryName)
	{
		clearMsg();
		JetUQuery qry;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
			if( qry != null)
			{
				IntKeyHashtable h = UnionVerifier.getQueryInfo( qry.getPsqlQuery());
				Vector qrys = data.getQueries();

				for( int i=qrys.size()-1; i>=0; i--)
				{
					if( !UnionVerifier.verify( h, qryName, (JetUQuery) qrys.elementAt( i)))
					{
						qrys.removeElementAt( i);
					}
				}

				String[] strs = new String[ qrys.size()];
				for( int i=0; i<qrys.size(); i++)
				{
					strs[i] = ((JetUQuery) qrys.elementAt( i)).getResourceName();
				}

				return strs;
			}
			else
			{
				setError( "getUnionableQueries(\""+qryName+"\"):void query name.");
			}
		}

		return new String[0];
	}






	public UnionInfos getUnionInfos( String qryName)
	{
		clearMsg();
		JetUQuery qry = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		// The error is recorded, and processing still continues, so a bad name yields an empty
		// UnionInfos rather than null.
		if( qry == null)setError( "getUnionInfos(" + qryName + "): invalid query name");
		return this.buildUnionInfos( qry);
	}

	public UnionInfos getUnionInfos( String dataSourceName, String qryName)
	{
		clearMsg();
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}
		if( qry == null)setError( "getUnionInfos(" + qryName + "): invalid query name");
		return this.buildUnionInfos( qry);
	}

	/**
	 * Copies each union entry's query name and UNION ALL flag into a UnionInfo, in union order. A
	 * null query gives an empty UnionInfos.
	 */
	UnionInfos buildUnionInfos( JetUQuery query)
	{
		UnionInfos unionInfos = new UnionInfos();
		if( query != null)
		{
			Vector unions = query.getPsqlQuery().getUnionVector();
			for( int i=0; i<unions.size(); i++)
			{
				PsqlUnion union = (PsqlUnion) unions.elementAt( i);
				unionInfos.add( new UnionInfo( union.getUnionQuery(), union.isUnionAll()));
			}
		}
		
		return unionInfos;
	}






	public String[] getUnionQueries( String qryName)
	{
		clearMsg();
		JetUQuery query = apiUniverse.getDatabase().GetQueryByResourceName( qryName);
		if( query == null)setError( "getUnionQueries(" + qryName + "): invalid query name");
		
		return this.buildUnionQueries( query);
	}

	public String[] getUnionQueries( String dataSourceName, String qryName)
	{
		clearMsg();
		JetUQuery qry = null;
		JetUDatabase data = findDatabase( dataSourceName, apiUniverse);
		if( data != null)
		{
			qry = data.GetQueryByResourceName( qryName);
		}			
		if( qry == null)setError( "getUnionQueries(" + qryName + "): invalid query name");
		return this.buildUnionQueries( qry);
	}

	/**
	 * Returns the union query names in the same order as the query's union vector, for example two
	 * entries give a two-element array. A null query gives an empty array, never null.
	 */
	String[] buildUnionQueries( JetUQuery query)
	{
		if( query != null)
		{
			Vector unions = query.getPsqlQuery().getUnionVector();
			String[] unionQueries = new String[ unions.size()];
			for( int i=0; i<unions.size(); i++)
			{
				unionQueries[i] = ((PsqlUnion) unions.elementAt( i)).getUnionQuery();
			}
			return unionQueries;
		}

		return new String[0];
	}


}
