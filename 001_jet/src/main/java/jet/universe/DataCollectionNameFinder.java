/*
 * Resolves names in SQL text against one database of a universe and turns them back into SQL text,
 * as a NameFinder. isLocalName sorts a MappingName by filling in its type, obj, name and paramVal.
 * getFieldName then reads type and obj to build a qualified, quoted column string, so isLocalName
 * has to run on a name before getFieldName. Every built name uses the quoting settings given to
 * the constructor. getParameterValue and both subquery methods return null.
 */
package jet.universe;

import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import toolkit.db.sql.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;

//
//每一个DataCollection都包含相同的数据库，针对这个数据库制作一个NameFinder
//
class DataCollectionNameFinder implements NameFinder
{
	private JetUUniverse universe;
	private String databaseName;
	private JetUDatabase database;
	private String schemaName;
	/**
	 * append, col, dbType and qualifyFlag are passed unchanged to the PsqlTable and PsqlColumn
	 * quoting helpers in getFieldName. The constructor overwrites these defaults.
	 */
	String append = "";
	String col = "\"";
	String dbType = "";
	int qualifyFlag;

	public DataCollectionNameFinder(JetUUniverse universe,String databaseName,String schemaName,String append,String col,String dbType, int qualifyFlag)
	{
		this.universe = universe;
		this.databaseName = databaseName;
		// The database is looked up once here, and every later lookup in isLocalName goes through
		// this reference.
		this.database = universe.getDatabase(databaseName);
		this.schemaName = schemaName;
		this.dbType = dbType;
		this.append = append;
		this.col = col;
		this.qualifyFlag=qualifyFlag;
	}


//
//如果是敏感的名字，则填写好obj和其他的一些相应的信息，
//如果不是，则不写obj
//

    public boolean isLocalName(MappingName name)
    {
    	// Only a name marked hasAt whose special-field code is 0 is handled here: it becomes type
    	// 4, with the schema name as a SQL string literal in paramVal. Other codes fall through to
    	// the normal lookups below.
    	if(name!=null&&name.hasAt)
    	{
    	    switch (DbTools.isSpecialField(name.name))
    	    {
	    	case 0:  //数据集的OWNER
	    	    name.type = 4;
				name.paramVal = DbTools.makeSqlString(schemaName);
				return false;
 	    	}
    	}
    		
		if(name instanceof ColumnReference)
		{
			ColumnReference cr = (ColumnReference) name;
	
			String colRealName = SqlTools.removeQuotes(cr.col);
			// name.obj is overwritten by each lookup in turn. For a name qualified with a table, a
			// formula or parameter match is dropped again by the next assignment, and in the end
			// obj holds only the table field, or null.
			name.obj = database.getFormulaByResourceName(colRealName);
			if(name.obj!=null&&cr.tab==null) //简单Formula
			{
				cr.type = 1;
				cr.name = colRealName;
				return false;
			}
			name.obj = database.getParameterByResourceName(colRealName);
			if(name.obj!=null&&cr.tab==null) //简单Parameter
			{
				cr.type = 2;
				cr.name = colRealName;
				// A simple parameter also carries its default value, so the caller can put it in
				// place of the name.
				cr.paramVal = RptPsqlTools.getDefaultValueOfUParameter((JetUParameter)name.obj);
				return false;
			}
	
			String tabName = SqlTools.removeQuotes(cr.tab);
	
			JetUTableView table = null;
	
			if (cr.tab != null)
			{
				// The table is found by its real name with quotes removed, within this finder's
				// database name.
				table = database.GetTableOrViewByRealName(databaseName, tabName);		
			}
			else //无TABLE名字的控件，找它是不是JetUField或者JetUFldQueryField
			{
				JetUResourceEntity object = database.getResourceByName(colRealName);
				if(object!=null&&(object instanceof JetUField||object instanceof JetUFldQueryField))
				{
					name.obj = object;
					cr.name = colRealName;
					return false;
				}
				table = null;
			}
			// If the table or field is not found, cr.name falls back to the unquoted column and
			// obj stays null. getFieldName then leaves the name as written.
			JetUField field = null;
			if(table==null)
			{
				cr.name = colRealName;
			}
			else
			{
				field = table.getFieldByFieldName(colRealName);
				// When the field is found, its resource name replaces the column name, and the
				// field becomes obj for the type-0 rendering in getFieldName.
				if(field!=null) 
					cr.name = field.getResourceName();
				else
					cr.name = colRealName;
			}
			name.obj = field;
			return false;
		}
		else
		{
			// For a plain name, the lookup order is formula (type 1), then parameter (type 2),
			// then any resource. paramVal keeps the name as written, quotes included.
			String colRealName = SqlTools.removeQuotes(name.name);
			name.obj = database.getFormulaByResourceName(colRealName);
			if(name.obj!=null)
			{
				name.type = 1;
				name.paramVal = name.name;
				return false;
			}
			name.obj = database.getParameterByResourceName(colRealName);
			if(name.obj!=null)
			{
				name.type = 2;
				name.paramVal = name.name;
				return false;
			}
			name.obj = database.getResourceByName(colRealName);
			if(name.obj!=null)
			{
				if(name.obj instanceof JetUField||name.obj instanceof JetUFldQueryField)
				{
					name.type =  0;
					return false;
				}
	
				if(name.obj instanceof JetUFmlQueryField)
				{
					name.type =  1;
					// This is the only branch that returns true: a resource that is a
					// JetUFmlQueryField is marked type 1.
					return true;
				}
			}		
			// A resource of any other kind stays in obj, but its type is not changed.
			return false;
		}	
    }

	public String getParameterValue(String parareterName)
	{
		return null;
	}	
	

//
//算出最后发送出去的名字字符串
//
	public String getFieldName(MappingName name)
	{
		// The result starts as the name as written. Only type 0 with a non-null obj is rewritten;
		// every other case returns the name unchanged.
		String s = name.name;
		switch (name.type)
		{
			case 0:
			 	if(name.obj!=null)
				{
					JetUTableView table;
					// sqlMapInfo stays null for every quoting helper call below.
					SQLMapInfo sqlMapInfo = null;
	
					if(name.obj instanceof JetUField)
					{
						JetUField field = (JetUField) name.obj;
						table = field.getTable();
						if (table != null)		
		            		s = PsqlTable.getQaulifiedName(qualifyFlag, table.getQualifier(), table.getOwner(),table.getTableName(),table.getResourceName(),append,col,dbType,sqlMapInfo) + "."+
		            	    PsqlColumn.getQuotedName(field.getFldName(),field.getResourceName(),append,col,dbType,sqlMapInfo);
		    			else
		    				s = PsqlColumn.getQuotedName(field.getFldName(),field.getResourceName(),append,col,dbType,sqlMapInfo);
		    		}
					else if(name.obj instanceof JetUFldQueryField)
				    {
				    	JetUFldQueryField qField = (JetUFldQueryField) name.obj;
				    	PsqlSelColumn psqlSelColumn = qField.getPsqlSelColumn();
				    	if (psqlSelColumn != null)
				    	{
				    		// A computed column gives back its expression text as it stands, with
				    		// no table qualifier.
				    		if (psqlSelColumn.isCompCol())
				    		{
				    		    s = psqlSelColumn.getExpressionOfCompCol();
				    		}
	                        else
	                        {
						    	PsqlTable psqlTable = psqlSelColumn.getPsqlTable();
								
						        if (psqlTable != null)
						        {	
						            // The column is qualified through its own PsqlTable. The Corr
						            // variant is used here instead of the static helper called for
						            // the base-table case.
						            s = psqlTable.getQaulifiedNameCorr(qualifyFlag, append,col,dbType,sqlMapInfo) + "." + 
						        		psqlSelColumn.getQuotedName(append, col, dbType, sqlMapInfo);
								}			
						        else //is base table	                        	
					        	    s = PsqlTable.getQaulifiedName(qualifyFlag, "", "",
					        	    	    qField.getTable().getTableName(), qField.getTable().getResourceName(), append, col, dbType, sqlMapInfo)
							        	    + "." + PsqlColumn.getQuotedName(qField.getFldName(), qField.getResourceName(), append, col, dbType, sqlMapInfo);
	                        }
				    	}
				    	else //is base table
				    		s = PsqlTable.getQaulifiedName(qualifyFlag, "", "",
				    			qField.getTable().getTableName(), qField.getTable().getResourceName(), append, col, dbType, sqlMapInfo) + "." +
				    			PsqlColumn.getQuotedName(qField.getFldName(), qField.getResourceName(), append, col, dbType, sqlMapInfo);
				    }
					// The break sits inside the obj check. A null obj falls through to default,
					// which also returns the name as written.
					break;
				}
			default:
				break;
		}
		return s;
	}
	
	//
	//下面的subquery操作用不到
	//
	public Object prepareSubquery(Subquery subquery)
	{
		return null;
	}
	
	
	public String getResolvedStatement(Subquery subquery)
	{
		return null;
	}
	
}
