/*
 * Resolves the names that occur in parsed SQL against the universe database of the wrapped
 * RptPsqlQuery. isLocalName classifies each MappingName as a column (type 0), formula (1),
 * parameter (2) or string constant (4) and binds the matching entity to obj. Along the way it
 * records each formula and parameter in the query's pair tables. getFieldName later turns bound
 * columns into qualified, quoted SQL names. prepareSubquery looks up a named subquery, first as a
 * universe query and then as a file query, and stores it on the Subquery; getResolvedStatement
 * reads it back, so the two must run in that order. All methods share qry, and defaultResult is
 * overwritten on every isLocalName call.
 */
package jet.universe.psql;

import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import toolkit.db.sql.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class RptPsqlNameFinder implements NameFinder {
	/////////////////////////////////////////////////////////////////////////////////////
	public RptPsqlQuery qry = null;
	/**
	 * Holds the protocol flag read by the most recent isLocalName call; parameters and plain
	 * columns return it as their locality.
	 */
	boolean defaultResult = false;
	private static JRLogger logger = JRLogger.getLogger(RptPsqlNameFinder.class.getName());

	/////////////////////////////////////////////////////////////////////////////////////
	public RptPsqlNameFinder(RptPsqlQuery qry){
		this.qry = qry;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isLocalName(MappingName mappingName) {
		// When the query reports isMirevoObjProtocal, the name is marked toLocal and every branch
		// that falls back on defaultResult answers true.
		defaultResult = this.qry.isMirevoObjProtocal();
		if (defaultResult == true){
			mappingName.toLocal = true;
		}

		boolean isLocal = defaultResult;
		JetUDatabase db = this.qry.getDatabase();
		JetUConnection uconn = this.qry.getUConnection();

		// Special @-names are checked first; case 0 (the current user) becomes a quoted SQL string
		// of the report user name and is never local.
		if(mappingName != null && mappingName.hasAt) {
			switch(DbTools.isSpecialField(mappingName.name)){
				case 0: // current user name
					mappingName.type = 4; // string constant
					mappingName.paramVal = DbTools.makeSqlString(this.qry.getRptUserName());
					isLocal = false ;
					return isLocal;
				default: break ;
			}
		}

		// For a column reference the lookup order is formula, then parameter, then universe field,
		// then table column; formulas and parameters match only when no table qualifier is given.
		if(mappingName instanceof ColumnReference) {
			ColumnReference cr = (ColumnReference) mappingName;
			String name = SqlTools.removeQuotes(cr.col);
			mappingName.obj = db.getFormulaByResourceName(name);
			if(mappingName.obj != null && cr.tab == null) {
				cr.type = 1; // formula
				cr.name = name ;
				// The formula is registered with an empty value, and the mapping name is mapped to
				// the formula, so later statement resolution can find it; its locality comes from
				// qry.getLocalId.
				qry.getFormulaValuePairs().put(mappingName.obj,"");
				qry.getMappingNameFormulaPairs().put(mappingName,mappingName.obj);
				isLocal = qry.getLocalId((JetUFormula)mappingName.obj);
				return isLocal;
			}

			JetUParameter param = db.getParameterByResourceName(name);
			if(param != null && cr.tab == null) {
				mappingName.obj = param;
				cr.type = 2; // parameter
				cr.name = name;
				// paramVal takes the parameter's default, which getDefaultValueOfUParameter quotes
				// for string, date, time and datetime types.
				cr.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
				qry.getParameterValuePairs().put(param,"");
				qry.getParameterObjectPairs().put(mappingName,param);
				isLocal = defaultResult;
				return isLocal;
			}


			String tabName = SqlTools.removeQuotes(cr.tab);
			JetUTableView table;
			JetUResourceEntity entity;
			JetUField colEntity;
			// With a table qualifier, the table is looked up by its real name within the query's
			// connection.
			if(cr.tab != null) {
				table = db.GetTableOrViewByRealName(uconn.getResourceName(), tabName);
			}else{
				// Without a qualifier, a universe field or query field with this name binds
				// directly; cr.type is left unchanged on this path.
				entity = db.getResourceByName(name) ;
				if(entity != null && (entity instanceof JetUField ||
									  entity instanceof JetUFldQueryField))
				{
					mappingName.obj = entity ;
					cr.name = name ;
					return isLocal ;
				}else {
					// no table given: look the column up in the first table of the query
					tabName = ((PsqlTable)qry.getPsqlTablesVector().elementAt(0)).getName();
					table = db.GetTableOrViewByRealName(uconn.getResourceName(), tabName);
				}
			}

			colEntity = null;
			if(table != null) {
				// When the column is found, cr.name becomes the field's resource name; otherwise
				// the unquoted name stays and obj ends up null.
				colEntity = table.getFieldByFieldName(name);
				if(colEntity != null) {
					cr.name = colEntity.getResourceName();
				} else {
					cr.name = name;
				}
			} else {
				cr.name = name;
			}

			mappingName.obj = colEntity;
			return isLocal;
		}else {
			// Plain mapping names follow the same order (formula, parameter, resource), but here a
			// formula also gets a paramVal.
			String name = SqlTools.removeQuotes(mappingName.name);

			// try to find the object from Universe
			mappingName.obj = db.getFormulaByResourceName(name);

			if(mappingName.obj != null) {
				mappingName.type = 1; // formula
				qry.getFormulaValuePairs().put(mappingName.obj,"");
				qry.getMappingNameFormulaPairs().put(mappingName,mappingName.obj);
				isLocal = qry.getLocalId((JetUFormula)mappingName.obj);
				// paramVal takes qry.getFormulaString(), read right after getLocalId has been
				// called for this formula.
				mappingName.paramVal = qry.getFormulaString();
				return isLocal;
			}else{
				JetUParameter param = db.getParameterByResourceName(name) ;
				if(param != null) {
					mappingName.type = 2; // parameter
					mappingName.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
					mappingName.obj = param;
					qry.getParameterValuePairs().put(param,"");
					qry.getParameterObjectPairs().put(mappingName,param);
					isLocal = defaultResult;
					return isLocal;
				}else{
					JetUResourceEntity entity = db.getResourceByName(name);
					mappingName.obj = entity ;
					if(entity != null) {
						if(entity instanceof JetUField || entity instanceof JetUFldQueryField) {
							mappingName.type = 0; // column
							isLocal = defaultResult;
							return isLocal;
						}else if(entity instanceof JetUFmlQueryField) {
							mappingName.type = 1; // formula
							isLocal = true ;
							return isLocal;
						}
					}
				}
			}
		}
		// Reached when nothing matched or when the entity is of another kind; obj then holds null
		// or that entity, and the result is defaultResult.
		return isLocal;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getParameterValue(String paramName) {
		// Returns the parameter's default as SQL text, quoted where its type needs it, or null
		// when no parameter has that resource name.
		JetUParameter param = this.qry.getDatabase().getParameterByResourceName(paramName);
		if(param != null) {
			return RptPsqlTools.getDefaultValueOfUParameter(param);
		}else {
			return null ;
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getFieldName(MappingName mappingName) {
		// Without support info, names use no extra name character, a double-quote character and no
		// extra keywords.
		String name = "";
		String qChar = "\"";
		String extraKeywords = "";
		JetUSupportInfo si = this.qry.getSupportInfo();
		if(si != null) {
			name = si.getExtraNameChar();
			qChar = si.getQuoteChar();
			extraKeywords = si.getExtraKeywords();
		}

		String oname = mappingName.name;
		// Only type 0 names with a bound entity are rewritten; every other name comes back as
		// mappingName.name unchanged.
		switch(mappingName.type) {
		case 0 : { // column
			if(mappingName.obj != null) {
				int patternId = this.qry.getUConnection().getQualifiedNamePattern();
				SQLMapInfo sqlMapInfo = this.qry.getSQLMapInfo();
				if(mappingName.obj instanceof JetUField) {
					JetUField fld = (JetUField)mappingName.obj;
					JetUTableView tab = fld.getTable();
					if(tab != null) {
						// A universe field with a table becomes the table name, qualified
						// according to the connection's naming pattern, then a dot, then the
						// quoted column name.
						oname = PsqlTable.getQaulifiedName(patternId,
														   tab.getQualifier(),
														   tab.getOwner(),
														   tab.getTableName(),
														   tab.getResourceName(),
														   name,
														   qChar,
														   extraKeywords,
														   sqlMapInfo)+
								"."+PsqlColumn.getQuotedName(fld.getFldName(),
															 fld.getResourceName(),
															 name,
															 qChar,
															 extraKeywords,
															 sqlMapInfo);
					}else {
						oname = PsqlColumn.getQuotedName(fld.getFldName(),
														 fld.getResourceName(),
														 name,
														 qChar,
														 extraKeywords,
														 sqlMapInfo);
					}
				}else if(mappingName.obj instanceof JetUFldQueryField){
					JetUFldQueryField fld = (JetUFldQueryField)mappingName.obj;
					PsqlSelColumn col = fld.getPsqlSelColumn();
					if(col != null)
					{
						// A computed query column is replaced by its expression text instead of a
						// name.
						if(col.isCompCol()) {
							oname = col.getExpressionOfCompCol();
						} else {
							PsqlTable table = col.getPsqlTable();
							if(null != table) {
								// With a PsqlTable present, the table's correlation-aware
								// qualified name is used.
								oname = table.getQaulifiedNameCorr(patternId,
																   name,
																   qChar,
																   extraKeywords,
																   sqlMapInfo)+"."+
										col.getQuotedName(name,
														  qChar,
														  extraKeywords,
														  sqlMapInfo);
							} else {
								// Without a PsqlTable, the name is built from the field's universe
								// table, with the qualifier and owner left empty.
								oname = PsqlTable.getQaulifiedName(patternId, "", "",
																   fld.getTable().
																   getTableName(),
																   fld.getTable().
																   getResourceName(),
																   name, qChar, extraKeywords,
																   sqlMapInfo) +
										"." +
										PsqlColumn.getQuotedName(fld.getFldName(),
																 fld.getResourceName(),
																 name,
																 qChar,
																 extraKeywords,
																 sqlMapInfo);
							}
						}
					} else {
						oname = PsqlTable.getQaulifiedName(patternId, "", "",
														   fld.getTable().getTableName(),
														   fld.getTable().getResourceName(),
														   name, qChar, extraKeywords,
														   sqlMapInfo) +
								"." +
								PsqlColumn.getQuotedName(fld.getFldName(),
														 fld.getResourceName(),
														 name,
														 qChar,
														 extraKeywords,
														 sqlMapInfo);
					}
				}
			}
		}
		break ;
		default:break ;
		}
		return oname ;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public Object prepareSubquery(Subquery subquery) {
		JetUUniverse uni = this.qry.getUniverse();
		// The name is tried as a universe query first, then as a file query of the connection; if
		// neither exists, an error is logged, null is returned and the Subquery is left untouched.
		JetUQuery query = this.qry.getDatabase().GetQueryByResourceName(subquery.name);
		RptPsqlQuery spc;
		if(query == null) {
			JetUConnection conn = this.qry.getUConnection();
			JetUFileQuery fquery = conn.GetFileQueryByResourceName(subquery.name);
			if(fquery != null) {
				FileQuery fileQuery = fquery.getFileQuery();
				// The file query is prepared with the outer query's parameter tables, so the
				// subquery sees the same parameters.
				FileQuery.prepareFileQuery(fileQuery,this.qry.getParameterValuePairs(),this.qry.getParameterObjectPairs(),uni,this.qry.getDataSourceName(),conn);
				subquery.setIsFileQuery(true);
				subquery.setQuery(fileQuery);
				return fileQuery ;
			}else {
				if(logger.isErrorEnabled()) {
					logger.error("",new Exception("Cannot find the subquery: " + subquery.name + "!"));
				}
				return null;
			}
		}else {
			spc = query.getPsqlQuery();
			FileQuery.preparePsqlQuery(spc,this.qry.getParameterValuePairs(),this.qry.getParameterObjectPairs());
			subquery.setIsFileQuery(false);
			subquery.setQuery(spc);
		}
		return spc;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getResolvedStatement(Subquery query) {
		String stmt = null ;
		JetUUniverse uni = this.qry.getUniverse();
		// The isFileQuery flag and the query object set by prepareSubquery decide which kind of
		// statement resolution runs.
		if(query.isFileQuery()) {
			JetUConnection conn = this.qry.getUConnection();
			FileQuery fquery = (FileQuery)query.getQuery();
			if(fquery != null) {
				SQLMapInfo sqlMapInfo = qry.getSQLMapInfo();
				stmt = FileQuery.getResolvedStatement(fquery.getStatement(),this.qry.getParameterValuePairs(),uni,this.qry.getDataSourceName(),conn,qry.getSupportInfo(),sqlMapInfo);
			}
		}else {
			RptPsqlQuery spc = (RptPsqlQuery)query.getQuery();
			if(spc != null) {
				// DbTools.updateHT is applied to the outer and subquery parameter-value tables
				// before the subquery's statement is resolved.
				DbTools.updateHT(this.qry.getParameterValuePairs(),spc.getParameterValuePairs());
				stmt = spc.getResolvedStatement();
			}
		}
		return stmt;
	}
	////////////////////////////////////////////////////////////////////////////////
}
