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
 * Catalog operations on queries: adding tables, columns, joins and QBE conditions, and reading
 * distinct and union settings. Public methods report failure by returning false or an empty array,
 * in most paths together with a message through setError.
 */
public class CatalogAPI extends API {
    //tables names...
    static final String[] BuildDefaultUniverse={"CATALOG","CONNECTION","TABLE","VIEW","COLUMN","QUERY","PROCEDER","FILESQL","UDS","FORMULA","SUMMARY","PARAMETER","WHEREPORTION","SYNONYM","ALIAS","DATABASE"};
    JetUUniverse S;
    
    /**
     * Adds a table to the given query, optionally with all of its columns,
     * and builds the default universe for it.
     */
    boolean set(String dataSourceCod, JetObject obj, String tableName, boolean createAll){
        boolean addDone=false;
        if (obj!=null){
            if (obj instanceof JetUQuery){
                JetUQuery query=(JetUQuery)obj;
                RptPsqlQuery psqlQuery=query.getPsqlQuery();
                
                Vector views=Z(dataSourceCod);
                Vector tablesInQyery=psqlQuery.getPsqlTablesVector();
                //first check if the table has added to the query or not...
                int vsize=tablesInQyery.size();
                // Table names compare ignoring case. A table already in the query stops the call
                // with false before anything is changed.
                while(--vsize >=0){
                    if (((PsqlTable)tablesInQyery.elementAt(vsize)).getName().equalsIgnoreCase(tableName)){
                        setError("set(\""+tableName+"\",\""+createAll+"\")"+":table \""+tableName+"\"has exist in the query");     
                        return addDone=false;
                    }//if...
                }//while...
                JetUTableView view=null;            
                vsize=views.size();
                // The search runs from the end, so if several views share the table name, the one
                // with the highest index is used.
                while(--vsize >= 0){
                    JetUTableView temp=(JetUTableView)views.elementAt(vsize);
                    if (temp.getTableName().equalsIgnoreCase(tableName)){
                        view=temp;
                        break;
                    }//if...
                }//while...
                PsqlTable psqlTable=RptPsqlTools.UTableToPsqlTable(view,false);
                if (psqlTable!=null){
                    psqlQuery.addPsqlTable(psqlTable);
                    if (createAll){
                        //create all query columns...
                        Vector allFields = view.getFields();                    
                        for (int i=0;i<allFields.size();i++){
                            String mappingName=((JetUField)allFields.elementAt(i)).getResourceName();
                            // Each field is added under its resource name, which also becomes its
                            // mapping name.
                            psqlQuery.addUFieldByName(mappingName).setMappingName(mappingName);
                            
                        }//for....
                    }//if...
                    addDone=true;
                    //add default universe for this table....
                    BuildDefaultUniverse(dataSourceCod,psqlQuery);
                    // The edited query is stored back only after the columns are added and
                    // BuildDefaultUniverse has run.
                    query.setPsqlQuery(psqlQuery);
                }else{
                    setError("set(\""+tableName+"\",\""+createAll+"\")"+":void table Name.");
                }//else...
            }else{
                setError("set(\""+tableName+"\",\""+createAll+"\")"+":void query name");
            }//else...
        }else{
           setError("set(\""+tableName+"\",\""+createAll+"\")"+":void qryName.");
        }//else...
        return addDone;
    }//set(String dataSourceCod,JetObject obj,String tableName,boolean createAll)
    
    /**
     * API method to add a column to given query.Notice that it will resolve
     * the implicit join between this field and the other query's tables.
     * @param qryName - The mapping name of query.
     * @param tabName - The name table to add.
     * @param colName - The name column for adding the query.
     * @param addTab - Boolean as on either the table is not added yet 
     * @return boolean - False for the failed operation.
     */        
    public boolean set(String qryName,String tabName,String colName,boolean addTab){
        clearMsg();
        // Every public entry point installs S through setUniverse before any query lookup.
        JetUUniverse.setUniverse(S);
        return set("",(S.getDatabase().GetQueryByResourceName(qryName)),tabName,colName,addTab);
    }//set (String qryName,String tabName,String colName,boolean addTab)
    
    /**
     * API method to add a column to given query.Notice that it will resolve
     * the implicit join between this field and the other query's tables.
     * @param dataSourceCod - datasource code.
     * @param qryName - The mapping name of query.
     * @param tabName - The name table to add.
     * @param colName - The name column for adding the query.
     * @param addTab - Boolean as on either the table is not added yet 
     * @return boolean - False for the failed operation.
     */
    public boolean set(String dataSourceCod , String qryName,String tabName,String colName,boolean addTab){
        clearMsg();
        JetUUniverse.setUniverse(S);        
        // If addHierDataSource gives null, query stays null and the worker method reports "void
        // qryName".
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return set(dataSourceCod,query,tabName,colName,addTab);
    }//set (String dataSourceCod , String qryName,String tabName,String colName,boolean addTab)
    
   boolean set(String dataSourceCod,JetObject obj,String tabName,String colName,boolean addTab){
       boolean addDone=false;
       if (obj!=null){
           if (obj instanceof JetUQuery){
               JetUQuery query=(JetUQuery)obj;
               RptPsqlQuery psqlQuery=query.getPsqlQuery();
               Vector fields =psqlQuery.getSelColsVector();
               // When addTab is true, only the column name is added; tabName is neither checked
               // nor used.
               if (addTab){
                   //add field to this univ whith out addTable( !!!!!!)
                   psqlQuery.addUFieldByName(colName).setMappingName(colName);
                   query.setPsqlQuery(psqlQuery);
                   addDone=true;
                   
               }else{
                   JetUTableView table;
		   
		   table = WARNING(dataSourceCod).GetTableOrViewByRealName(tabName);
		   
                   if (table!=null){
                       PsqlTable psqlTable=RptPsqlTools.UTableToPsqlTable(table,true);
                       boolean exist=false;
                       int vsize=psqlQuery.getPsqlTablesVector().size();
                       while(--vsize >= 0){
                           if (((PsqlTable)psqlQuery.getPsqlTablesVector().elementAt(vsize)).getName().equalsIgnoreCase(tabName)){
                               exist=true;
                               break;
                           }//if...
                       }//while...
                       if (!exist){
                           psqlQuery.addPsqlTable(psqlTable);
                           // The field is found by its real field name but added under its
                           // resource name.
                           JetUField field=table.getFieldByFieldName(colName);
                           
                           if (field!=null){
                               String fMapName=field.getResourceName();
                               psqlQuery.addUFieldByName(fMapName).setMappingName(fMapName);
                               query.setPsqlQuery(psqlQuery);
                               addDone=true;
                           }else{
                               setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void column name \""+colName+"\".");
                           }//else...
                       }else{
                           exist=false;
                           vsize=fields.size();
                           while(--vsize >= 0){
                               PsqlSelColumn sCol=(PsqlSelColumn)fields.elementAt(vsize);
                               // A column counts as already present only when both its name and
                               // its table name match, ignoring case.
                               if (sCol.getName().equalsIgnoreCase(colName) && sCol.getTableName().equalsIgnoreCase(tabName)){
                                   exist=true;
                                   break;
                               }//if...
                           }//while...
                           if (!exist){
                               JetUField field=table.getFieldByFieldName(colName);
                               if (field!=null){
                                   String fMapName=field.getResourceName();
                                   psqlQuery.addUFieldByName(fMapName).setMappingName(fMapName);
                                   query.setPsqlQuery(psqlQuery);
                                   addDone=true;
                               }else{
                                   setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void column name \""+colName+"\".");
                               }//else...
                           }else{
                               setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":field has exist in this query.");
                           }//else...
                       }//else...
                   }else{
                       setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void table name \""+tabName+"\".");
                   }//else...
               }//if...
           }
       }else{
           setError("set(\""+tabName+"\",\""+colName+"\",\""+addTab+"\")"+":void qryName .");
       }//else...
       return addDone;
   }//set(String dataSourceCod,JetObject obj,String tabName,String colName,boolean addTab)
    
    /**
     * The JoinInfo overloads unpack the join and delegate. The callee clears messages and sets the
     * universe.
     */
    public boolean set(String qryName,JoinInfo ji){
       return set(qryName,ji.getTableFrom(),ji.getColumnFrom(),
                  ji.getOperator(),ji.getTableTo(),ji.getColumnTo(),
                  ji.isSQL92(),ji.getOuterJoinType());
        }
        
    public boolean set(String dataSourceCod, String qryName,JoinInfo ji){
        return set(dataSourceCod,qryName,ji.getTableFrom(),ji.getColumnFrom(),
               ji.getOperator(),ji.getTableTo(),ji.getColumnTo(),
               ji.isSQL92(),ji.getOuterJoinType());
       }
    
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param qryName - The mapping name of query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @return boolean - False for the failed operation.
     */    
    public boolean set(String qryName,String ti1,String ci1,String op,String ti2,String ci2){
        clearMsg();
        JetUUniverse.setUniverse(S);
        return   set((S.getDatabase().GetQueryByResourceName(qryName)),ti1,ci1,op,ti2,ci2,true,0);       
    }//set(String qryName,String ti1,String ci1,String op,String ti2,String ci2)
    
    public boolean setJoin(String dataSourceCod, String qryName,String ti1,String ci1,String op,String ti2,String ci2){
        clearMsg();
        JetUUniverse.setUniverse(S);        
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        // Unlike the overload without a data source, an unknown data source or query returns false
        // here without recording an error.
        return   (query==null) ? false : set(query,ti1,ci1,op,ti2,ci2,true,0);       
    }//setJoin(String dataSourceCod,String qryName,String ti1,String ci1,String op,String ti2,String ci2)    

	public boolean setDistinctQuery(String dataSourceCod,String qryName,boolean val){
	    clearMsg();
	    JetUUniverse.setUniverse(S);
	    JetUDatabase	pFile	=	addHierDataSource(dataSourceCod,S);
	    JetUQuery		query	=	null;
        if (pFile!=null){
		   query = pFile.GetQueryByResourceName(qryName);
		   if ( query!=null){
			   // The query's psql query is changed in place; unlike the column adds, there is no
			   // setPsqlQuery call.
			   query.getPsqlQuery().setDistinct(val);
			   return true;
		   }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\",\""+val+"\")"+":void query name.");
		   }
	    }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\",\""+val+"\")"+":void datasource name.");
	    }
		return false;
	}//setDistinctQuery(String dataSourceCod,String qryName,boolean val)
	
	public boolean isDistinctQuery(String dataSourceCod,String qryName){
	    clearMsg();
	    JetUUniverse.setUniverse(S);
	    JetUDatabase	pFile	=	addHierDataSource(dataSourceCod,S);
	    JetUQuery		query	=	null;
        if (pFile!=null){
		   query = pFile.GetQueryByResourceName(qryName);
		   if ( query!=null){
			   // False is returned both for a query that is not distinct and for a failed lookup;
			   // only the recorded error tells them apart.
			   return query.getPsqlQuery().isDistinct();
		   }else{
			   setError("isDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\")"+":void query name.");
		   }
	    }else{
			   setError("setDistinctQuery(\""+dataSourceCod+"\",\""+qryName+"\")"+":void datasource name.");
	    }
		return false;
	}//isDistinctQuery(String dataSourceCod,String qryName)
	
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param qryName - The mapping name of query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @param sql92 - boolean on the sql92 join syntax.
     * @param outerJoinType - outer join type for this join.
     *               <essum>NO_OJ,LEFT_OJ,RIGHT_OJ.</essum>
     * @return boolean - False for the failed operation.
     */        
   public boolean set(String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        clearMsg();
        JetUUniverse.setUniverse(S);
        return   set((S.getDatabase().GetQueryByResourceName(qryName)),ti1,ci1,op,ti2,ci2,sql92,outerJoinType);       
    }//set(String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType)
   
   public boolean set(String dataSourceCod, String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return   (query==null) ? false : set(query,ti1,ci1,op,ti2,ci2,sql92,outerJoinType);       
    }//set(String dataSourceCod,String qryName,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType) 
    
    /**
     * API method to add join to a specific query. Notice that it will add the 
     * table in the Join if not have been add before (implicit add).
     * @param query - The query.
     * @param ti1 - The name table number one.
     * @param ci1 - The name column of ti1.
     * @param op - relational operatore between two columns.
     *             <essum>=,>,<,<=,>=,LIKE</essum>
     * @param ti2 - The name table number two.
     * @param ci2 - The name column of ti2.
     * @param sql92 - boolean on the sql92 join syntax.
     * @param outerJoinType - outer join type for this join.
     *               <essum>NO_OJ,LEFT_OJ,RIGHT_OJ.</essum>
     * @return boolean - False for the failed operation.
     */            
   boolean set(JetUQuery query,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType){
        boolean addDone=false;
        // A null query, table, column or operator all end in the same "void qryName" error, with
        // no change to the query.
        if ((query!=null) && (ti1!=null) && (ci1!=null) && (ti2!=null) && (ci2!=null) && (op!=null)){
            RptPsqlQuery psqlQuery=query.getPsqlQuery();
            Vector psqlJoins=psqlQuery.getPsqlJoinsVector();
            //check there is no join like that...
            int vsize=psqlJoins.size();
            //check on the TO tables with TO and FROM tables with FROM..
            while(--vsize >= 0){
                PsqlJoin temp=(PsqlJoin)psqlJoins.elementAt(vsize);
                // A join counts as a duplicate only when all seven attributes match, with names
                // and operator compared ignoring case. The same two columns joined first with "="
                // and then with ">", or with a different outer join type or sql92 flag, give two
                // separate joins.
                if ((temp.getTableFrom().getName().equalsIgnoreCase(ti1)) &&
                    (temp.getColumnFrom().getName().equalsIgnoreCase(ci1)) &&
                    (temp.getTableTo().getName().equalsIgnoreCase(ti2)) &&
                    (temp.getColumnTo().getName().equalsIgnoreCase(ci2)) && 
                    ( (temp.getOperator()).equalsIgnoreCase(op))&& 
                    (temp.isSql92() == sql92)&& (temp.getOuterJoin()==outerJoinType)){
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":join has exist in this query.");
                    return addDone=false;
                }//if...
            }//while...
            Vector fields=psqlQuery.getSelColsVector();
            Vector joins=psqlQuery.getPsqlJoinsVector();            
            // Any exception from the lookups, the join constructor or resolveAll lands in the
            // catch, and the call returns false. If resolveAll is the one that throws, the new
            // join has already been appended to the query's join vector.
            try{
                // Tables are looked up only among the query's tables, and columns only among its
                // selected columns. Neither is added here, so a name not yet in the query gives a
                // "void" error and nothing changes.
                PsqlTable tableFrom=PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(),ti1,true);
                PsqlTable tableTo=PsqlTable.getTableByWitchName(psqlQuery.getPsqlTablesVector(),ti2,true);
                // Columns are found by column name alone across all selected columns, so ti1 and
                // ti2 do not narrow which column matches.
                PsqlSelColumn columnFrom=PsqlSelColumn.getSelColByName(fields,ci1,true);
                PsqlSelColumn columnTo=PsqlSelColumn.getSelColByName(fields,ci2,true);
                // The checks run in this order, and only the first missing piece is reported.
                if (tableFrom ==null)     
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"FROM\" table name: " + ti1);
                else if ( tableTo ==null)
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"TO\" table name: " + ti2);
                else if (columnFrom == null)
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"FROM\" column name: " + ci1);
		else if (columnTo == null)
		    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+": void \"TO\" column name: ." + ci2);
                else{
                        PsqlJoin newj=new PsqlJoin(psqlQuery.getPsqlTablesVector(),tableFrom,tableTo,columnFrom,columnTo,op);
                        newj.setSql92(sql92);
                        newj.setOuterJoin(outerJoinType);
                        joins.addElement(newj);
                        psqlQuery.setPsqlJoinsVector(joins);	    					
	                    // The resolved flag is cleared before resolveAll, as after a QBE condition
	                    // is added, so the query is resolved again with the new join in place.
	                    psqlQuery.setResolved(false); 
			            psqlQuery.resolveAll(query.getDatabase().getUniverse());
		                addDone=true;
		            }
            }catch(Exception e){
                    setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":void join info.");
                    I(e);
            } //catch
        }else{
            setError("set(\""+ti1+"\",\""+ci1+"\",\""+op+"\",\""+ti2+"\",\""+ci2+"\")"+":void qryName.");
        }//else...
        return addDone;
    }//set(JetUQuery query,String ti1,String ci1,String op,String ti2,String ci2,boolean sql92,int outerJoinType)
    
     /**
     * API method to add a query by example condition to a specific query.
     * @param qryName - The mapping name of query.
     * @param qbe - The table name, column name and expression for this QBE.
     * @return boolean - False for the failed operation.
     */           
    public boolean set(String qryName,QBEInfo qbe){
        return set(qryName,qbe.getTableName(),qbe.getColumnName(),qbe.getExpression());
    }//set(String qryName,QBEInfo qbe)
    
    public boolean set(String qryName,String tabName,String colName,String expression){
        clearMsg();
        JetUUniverse.setUniverse(S);
        return set((S.getDatabase().GetQueryByResourceName(qryName)),tabName,colName,expression);
    }//set(String qryName,String tabName,String colName,String expression)  
    
    public boolean setQBE(String dataSourceCod, String qryName,String tabName,String colName,String expression){
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        return set(query,tabName,colName,expression);
    }//setQBE(String dataSourceCod, String qryName,String tabName,String colName,String expression)

    /**
     * API method to add a query by example condition to a specific query.
     * @param query - The caching query.
     * @param tabName - The name of column's table.
     * @param colName - The name column of tabName.
     * @param expression - The expression for this QBE.
     * @return boolean - False for the failed operation.
     */           
    boolean set(JetUQuery query,String tabName,String colName,String expression){
        boolean addDone=false;
        if (query!=null){
            if ((tabName!=null) && (colName!=null)){
                RptPsqlQuery psqlQuery=query.getPsqlQuery();
                Vector fields=psqlQuery.getSelColsVector();
                int vsize=fields.size();
                // Every selected column that matches gets the condition, not just the first, so
                // one call can add it to several columns. With no match at all the method returns
                // false without recording an error.
                while(--vsize >= 0){
                    PsqlSelColumn field=(PsqlSelColumn)fields.elementAt(vsize);
                    // Computed columns match on name alone, so tabName is ignored for them, and no
                    // resolveAll follows their change.
                    if ((field.isCompCol()) && (field.getName().equalsIgnoreCase(colName))){
                        int csize=field.getConditionsVector().size();
                        // A duplicate on any matching column returns false at once, even when a
                        // column visited earlier in this loop has already received the expression.
                        // Conditions compare ignoring case, and a null expression never equals a
                        // stored one, so it is added.
                        while(--csize >= 0){
                            if ((((String)field.getConditionsVector().elementAt(csize)).equalsIgnoreCase(expression))){
                                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":expression has exist in query.");
                                return addDone;
                            }//if...
                        }//while...
                        field.vConditions.addElement(expression);
                        addDone=true;
                    }else if ((!field.isCompCol()) && (field.getTableName().equalsIgnoreCase(tabName)) &&
                        ((field.getName().equalsIgnoreCase(colName)))){
                        int csize=field.getConditionsVector().size();
			 
                        while(--csize >= 0){
                            if ((((String)field.getConditionsVector().elementAt(csize)).equalsIgnoreCase(expression))){
                                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":expression has exist in query.");
                                return addDone;
                            }//if...
                        }//while...
                        field.vConditions.addElement(expression);
                        psqlQuery.setResolved(false);   
                        psqlQuery.resolveAll(query.getDatabase().getUniverse());
                        addDone=true;
                    }//if...
                }//while...
            }else{
                setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":void QBE info.");
            }//else...
        }else{
           setError("set(\""+tabName+"\",\""+colName+"\",\""+expression+"\")"+":void query Name.");
        }//else...        
        return addDone;
    }//set(JetUQuery query,String tabName,String colName,String expression)

    public String[] getUnionableQueries(String qryName){
        clearMsg();
        JetUQuery query=S.getDatabase().GetQueryByResourceName(qryName);
        if (query!=null){
            IntKeyHashtable qInfo=UnionVerifier.getQueryInfo(query.getPsqlQuery());
            Vector unionableQueries=S.getDatabase().getQueries();
            int vsize=unionableQueries.size();
            // Walking from the end lets removeElementAt drop a query without shifting the indexes
            // still to be visited. The remaining queries keep their order in the result.
            while(--vsize >= 0){
                if (!UnionVerifier.verify(qInfo,qryName,(JetUQuery)unionableQueries.elementAt(vsize))){
                    unionableQueries.removeElementAt(vsize);
                }//if...
            }//while...
            // The result holds the resource names of the queries that pass verify against the info
            // taken from qryName's query.
            String[] result=new String[unionableQueries.size()];
            for (int vc=0;vc<unionableQueries.size();vc++){
                result[vc]=((JetUQuery)unionableQueries.elementAt(vc)).getResourceName();
            }//for...
            return result;
        }else{
            setError("getUnionableQueries(\""+qryName+"\"):void query name.");
            // An unknown query gives an error plus an empty array, never null.
            return new String[0];
        }//else...
    }//getUnionableQueries(String qryName)
    

    public String[] getUnionableQueries(String dataSourceCod,String qryName){
        clearMsg();
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        if (pFile!=null){
            JetUQuery query=pFile.GetQueryByResourceName(qryName);
            if (query!=null){
                IntKeyHashtable qInfo=UnionVerifier.getQueryInfo(query.getPsqlQuery());
                Vector unionableQueries=pFile.getQueries();
                int vsize=unionableQueries.size();
                while(--vsize >= 0){
                    if (!UnionVerifier.verify(qInfo,qryName,(JetUQuery)unionableQueries.elementAt(vsize))){
                        unionableQueries.removeElementAt(vsize);
                    }//if...
                }//while...
                String[] result=new String[unionableQueries.size()];
                for (int vc=0;vc<unionableQueries.size();vc++){
                    result[vc]=((JetUQuery)unionableQueries.elementAt(vc)).getResourceName();
                }//for...
                return result;
            }else{
                setError("getUnionableQueries(\""+qryName+"\"):void query name.");
            }//else...
        }//if...
        // An unknown data source ends here with an empty array and no error message.
        return new String[0];
    }//getUnionableQueries(String dataSourceCod,String qryName)    
    
    public UnionInfos getUnionInfos(String qryName){
        clearMsg();
        JetUQuery query= S.getDatabase().GetQueryByResourceName(qryName);
        // An unknown query still yields an empty UnionInfos, never null, once the error is
        // recorded.
        if(query==null){
            setError("getUnionInfos("+qryName+"): invalid query name");
        }
        return I(query);
    }
    
    public UnionInfos getUnionInfos(String dataSourceCod,String qryName){
        clearMsg();
        JetUQuery query=null;
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionInfos("+qryName+"): invalid query name");
        }
        return I(query);
    }
    
    /**
     * One UnionInfo per union entry, in union order, carrying the union query name and its UNION
     * ALL flag. A null query gives an empty result.
     */
    UnionInfos I(JetUQuery query){
        UnionInfos uinfos=new UnionInfos();
        if(query!=null){
            Vector unions=query.getPsqlQuery().getUnionVector();
            for(int i=0;i<unions.size();i++){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                uinfos.add(new UnionInfo(unionq.getUnionQuery(),unionq.isUnionAll()));
            }
        }
        return uinfos;
    }
    
    public String[] getUnionQueries(String qryName){
        clearMsg();
        JetUQuery query=S.getDatabase().GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+"): invalid query name");
        }
        return(Z(query));
    }
    
    public String[] getUnionQueries(String dataSourceCod,String qryName){
        clearMsg();
        JetUQuery query=null;
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+"): invalid query name");
        }
        return(Z(query));        
    }
    
    /**
     * Union query names in union order; a null query gives an empty array.
     */
    String[] Z(JetUQuery query){
        if(query!=null){
            Vector unions=query.getPsqlQuery().getUnionVector();
            String[] queryVec=new String[unions.size()];
            for(int i=0;i<unions.size();i++){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                queryVec[i]=unionq.getUnionQuery();
            }
            return queryVec;
        }else{
            return new String[0];
        }
    }
    

    public String[] getUnionQueries(String qryName,boolean isAll){
        clearMsg();
        JetUQuery query=S.getDatabase().GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+","+isAll+"): invalid query name");
        }
        return(I(query,isAll));
    }
    
    public String[] getUnionQueries(String dataSourceCod,String qryName,boolean isAll){
        clearMsg();
        JetUDatabase pFile=addHierDataSource(dataSourceCod,S);
        JetUQuery query=null;
        if (pFile!=null)
           query=pFile.GetQueryByResourceName(qryName);
        if(query==null){
            setError("getUnionQueries("+qryName+","+isAll+"): invalid query name");
        }
        return(I(query,isAll));
        
    }
    
    // keeps only the unions whose UNION ALL flag equals isAll
    String[] I(JetUQuery query,boolean isAll){
        if(query!=null){
            Vector unions=query.getPsqlQuery().getUnionVector();
            // Removing from the end leaves the entries not yet checked at their indexes.
            for(int i=unions.size()-1;i>=0;i--){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                // XOR is true when the flags differ. With isAll true, a plain UNION entry (false)
                // is removed and a UNION ALL entry (true) stays.
                if(unionq.isUnionAll()^isAll){
                    unions.removeElementAt(i);
                }
            }
            String[] queryVec=new String[unions.size()];
            // Index i in the array matches index i in the trimmed vector, so the names keep union
            // order despite the reverse fill.
            for(int i=unions.size()-1;i>=0;i--){
                PsqlUnion unionq=(PsqlUnion)unions.elementAt(i);
                queryVec[i]=unionq.getUnionQuery();
            }
            return queryVec;
        }else{
            return new String[0];
        }
    }
    
    public boolean set(String qryName,SubQueryInfo info){
        clearMsg();
        return set(qryName,info.getExpression1(),info.getOperator(),info.getQueryname(),info.getLogic());
    }
    
    public boolean set(String dataSourceCod,String qryName,SubQueryInfo info){
        clearMsg();
        return set(dataSourceCod,qryName,info.getExpression1(),info.getOperator(),info.getQueryname(),info.getLogic());
    }
    
} // class
