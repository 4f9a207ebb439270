package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Public entry points clear the message and make S the current universe before any lookup. They
 * report failure by returning false or null, mostly with an error message set.
 */
public class CatalogAPI extends API
{
    JetUUniverse S;
    private boolean DEF_TIME_FORMAT = false;
    private DesignerFactory GetFileQueryByResourceName;
    
    public String insertClassHDS(String dataBasename, String dsName,String className,String url)
    {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = null;
        // A null or empty database name falls back to the default database.
        if (dataBasename != null && dataBasename.length() != 0)
            db = S.getDatabase(dataBasename);
        else
            db = S.getDatabase();
        if (db == null)
        {
            String msg = "insert(\""+dataBasename+"\",\""+dsName+"\",\""+className+"\",\""+url+"\")"+":"+
                        "insert HDS failed. Invalid data source name.";
            setError(msg);
            return null;
        }

        // An empty class name returns null without setting an error, unlike an unknown database.
        if(className == null || className.length() <= 0)
            return null;            
        
        JetUHierDataSource ds = null;

        Object obj = GetFileQueryByResourceName(className);
        if (obj != null)
        {
            // If the metadata cannot be read, the exception is dropped and ds stays null.
            try
            {
                JRHierarchicalDatasetMetaData metaData = ((JRHierarchicalDataSource) obj).getHierarchicalDataset(url).getMetaData();
                String root = metaData.getRoot();
                ElementNode node = new ElementNode(root);
                // The element tree is filled before the data source is built, so setEltRoot
                // receives the full tree.
                DEF_TIME_FORMAT(metaData,node);
                // The data source is named after the metadata root element, not after dsName.
                // dsName appears only in the error messages.
                ds = new JetUHierDataSource(node.getName(),className,url);
                ds.hidePros();
                ds.setEltRoot(node);                
            }
            catch (JRUserDataSourceException ex) {}
        }
        if (db.addHierDataSource(ds) == true)
        {
            // The qualified name is both the key under which ds is kept in handles and the value
            // returned to the caller.
            String resName = ds.getQualifyName();
            handles.put(resName, ds);
            return resName;
        }
        else
        {
            String msg = "insert(\""+dataBasename+"\",\""+dsName+"\",\""+className+"\",\""+url+"\")"+":"+
                        "insert HDS failed.";
            setError(msg);
        }
        return null;
    }
    
    /**
     * Builds the element tree below the given node from the hierarchical data set meta data:
     * leaves become fields, branches are added recursively.
     */
    private void DEF_TIME_FORMAT(JRHierarchicalDatasetMetaData ds, ElementNode node)
    {
        // Leaves are appended before branches, so root "Orders" with leaves "id", "date" and
        // branch "Items" gets children id, date, Items. Items is then filled the same way.
        String[] leaves = ds.getLeafNames(node.getFullPath());
        for (int i = 0; i < leaves.length; i++)
        {
            HDSElementNode child = new HDSElementNode(leaves[i]);
            node.appendChild(child);
            String path = node.getFullPath();
            String name = child.getName();
            // Each leaf's properties are read with the parent's full path plus the leaf name, not
            // the leaf's own path.
            int dbtype = ds.getLeafType(path, name);
            int dblen = ds.getPrecision(path, name);
            int decimals = ds.getScale(path, name);
            int nullable = ds.isNullable(path, name); 
            boolean currency = ds.isCurrency(path, name);
            boolean isArray = ds.isArray(path, name);
            
            JetUHDSField ftProps = new JetUHDSField(name, "", name, child.getFullPath(), "", 
                                                    dbtype, dblen, decimals, nullable, currency, isArray);
            child.setObject(ftProps);
        }
        String[] branches = ds.getBranchNames(node.getFullPath());
        for (int i = 0; i < branches.length; i++)
        {
            node.appendChild(new ElementNode(branches[i]));
            // The recursion descends one level per nested branch and ends where getBranchNames
            // returns an empty array.
            DEF_TIME_FORMAT(ds, node.findChildByName(branches[i]));
        }
    }

    /**
     * Instantiates the named class, reporting an error if it is not a JRHierarchicalDataSource.
     */
    private Object GetFileQueryByResourceName(String className)
    {
        Object obj = null;
        try
        {
            // The class needs a public no-argument constructor. Lookup and instantiation failures
            // are caught below and leave the result null.
            Class cls = Class.forName(className);
            obj = cls.newInstance();
            // An object of the wrong type is still returned. Only the error message records the
            // mismatch.
            if (!(obj instanceof JRHierarchicalDataSource))
            {
                String msg = cls.getName() + " can not implement JRHierarchicalDataSource, please reload a proper class file.";
                setError(msg);
            }
        }
        catch (Exception e)
        {
            I(e);
        }
        return obj;
    }
    
    public boolean deleteQuery(String qryName)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = S.getDatabase();
        // The handle entry is dropped even when removeQuery then fails.
        handles.remove(getHandle("",qryName,5));
        return db.removeQuery(qryName);                                                
    }

    public boolean deleteQuery(String dataSource, String qryName)
    {
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSource, S);
        handles.remove(getHandle(dataSource,qryName,5));
        // An unknown data source gives false without an error message.
        return (db == null) ? false : db.removeQuery(qryName);       
    }

    /**
     * Delete a table from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second parameter is the table name.
     */
    public boolean delete(String qryName, String tableName)
    {
        clearMsg();        
        JetUUniverse.setUniverse(S);
        // Only the default database is searched. A missing query arrives as null and is reported
        // by the shared delete.
        JetUQuery qry = S.getDatabase().GetQueryByResourceName(qryName);
        return delete(S, qry, tableName);
    }
    
    /**
     * Delete table information from a particular query in hierachical data source. 
     * The first parameter, data source name.
     * The second parameter, query name.
     * The third parameter, table name
     */
    public boolean deleteQueryTable(String dataSource, String qryName,String tableName)
    {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSource, S);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        return delete(S,qry,tableName);
    }
    
    /**
     * The given universe is made current. Tables are compared ignoring case and scanned from the
     * end, so the last matching table in the vector is taken.
     */
    boolean delete(JetUUniverse u,JetObject qry,String tableName){
        JetUUniverse.setUniverse(u);
        boolean ret = false;
        if (qry == null)
        {
            setError("Illegal handle: handle is null .");
            return ret;
        }
        if(qry instanceof JetUQuery){
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector tables = psqry.getPsqlTablesVector();
            
            PsqlTable t = null;
            for (int i = tables.size() - 1; i >= 0 ; i--)
            {
                PsqlTable tmp = (PsqlTable)tables.elementAt(i);
                if (tmp.getName().equalsIgnoreCase(tableName))
                {
                    t = tmp;
                    break;
                }
            }

            if (!psqry.removePsqlTable(t)) {
                setError("delete(\""
                        + jetqry.getResourceName() + ",\""
                        + tableName + "\"):"
                        + "can not delete table " + tableName);
                return ret;
            }

            // delete the relative property.
            if (psqry.getPsqlTablesVector().size() == 0
                    && psqry.vSCGrps != null) {
                psqry.vSCGrps.removeAllElements();
            }

            jetqry.setPsqlQuery(psqry);

            // The query is marked unresolved and then resolved against the universe of its own
            // database, which need not be u.
            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse un = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(un);

            ret = true;
        }
        return ret;
    }

    /**
     * Delete column from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second and third parameter is table name and column name.
     */
    public boolean delete(String qryName, String tName, String cName)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          return delete(S.getDatabase().GetQueryByResourceName(qryName),tName,cName);
    }    
    
    /**
     * Delete column from a particular query in hierachical data source. 
     * The first parameter is the data source name. 
     * The second parameter, query name, determines which query will be changed. 
     * The third and fourth parameter is table name and column name.
     */
    public boolean deleteQueryField(String dataSource,String qryName,String tName,String cName)
    {
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSource, S);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        return delete(qry,tName,cName);
    }    
    
    
    boolean delete(JetObject qry, String tName, String cName)
    {
    	boolean ret = false;        
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector cols = psqry.getSelColsVector();

            PsqlSelColumn c = null;
            // Table and column names must both match, ignoring case. The scan starts from the end
            // of the selected columns.
            for (int i = cols.size() - 1; i >= 0; i--) {
            	PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
                if (col.getName().equalsIgnoreCase(cName)
                		&& col.getTableName().equalsIgnoreCase(tName)) {
                    c = col;
                    break;
                }
            }

            if (c == null)
            {
                String msg = "delete(\"" + tName + "\",\"" + cName +
                      "\"):table \"" + tName 
                      + "\"does not have column \"" + cName + "\"";
                setError(msg);
                return ret;
            }

            if (!psqry.canRemove(c))
            {
                I(
                	"delete(\"" + tName + "\",\"" + cName +
                            "\"):column \"" + cName +
                            "\" can not be deleted");
                return ret;
            }

            psqry.removeQueryField(c);
            jetqry.setPsqlQuery(psqry);

            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(u);

            ret = true;
        }
        else{
            String msg = "delete(\""+ tName+"\",\""+cName+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }

    boolean delete(JetObject qry, int index)
    {
        boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            RptPsqlQuery psqry = jetqry.getPsqlQuery();

            Vector joins = psqry.getPsqlJoinsVector();
            // With three joins the valid indices are 0 to 2. Any other index sets an error and
            // leaves the joins unchanged.
            if(index >= 0 && index < joins.size()){
                joins.removeElementAt(index);
                psqry.setPsqlJoinsVector(joins);
            }
            else{
                String msg = "delete(\""+ jetqry.getResourceName()+"\",\""+index+"\"):void index.";
                setError(msg);
                return ret;
            }

            psqry.setResolved(false);
            // resolve the query definition
            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
            psqry.resolveAll(u);

            ret = true;
        }
        else{
            String msg = "delete(\""+ index+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }

    /**
     * Delete join from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The rest parameters are table source, column source, operator,
     * table target and column target. 
     */
    public boolean delete(String qryName, String  tableFrom,
                          String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        clearMsg();
        JetUUniverse.setUniverse(S);
        return delete(S.getDatabase().GetQueryByResourceName(qryName), tableFrom, cFrom, op, tableTo, cTo);
    }
    
    public boolean delete(String dataSource, String qryName,String  tableFrom,String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          JetUDatabase db = addHierDataSource(dataSource, S);
          JetUQuery qry = null;
          if(db != null)
            qry = db.GetQueryByResourceName(qryName);
          return delete(qry,tableFrom,cFrom,op,tableTo,cTo);
    }
    
    boolean delete(JetObject qry, String  tableFrom,
                          String  cFrom,    String  op,
                          String  tableTo,  String  cTo)
    {
        boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            if (tableFrom == null || tableTo == null ||
                 cFrom == null || cTo == null || op == null)
            {
                setError("delete(\""+jetqry.getResourceName()+"\",\"" + tableFrom + "\",\""+ cFrom+
                          "\",\""+ op+"\",\""+ tableTo+"\",\""+ cTo+"\"):void join info.");
                return ret;
            }

            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector joins = psqry.getPsqlJoinsVector();

            // All five parts must match, ignoring case, and the operator is compared as text. Only
            // the first match from the end is removed.
            for (int i = joins.size() - 1; i >= 0; i--)
            {
                PsqlJoin join = (PsqlJoin) joins.elementAt(i);

                if (
                      join.getTableFrom().getName().equalsIgnoreCase(tableFrom) &&
                      join.getColumnFrom().getName().equalsIgnoreCase(cFrom) &&
                      join.getTableTo().getName().equalsIgnoreCase(tableTo) &&
                      join.getColumnTo().getName().equalsIgnoreCase(cTo) &&
                      join.getOperator().equalsIgnoreCase(op)
                   )
                {

                    joins.removeElementAt(i);

                    psqry.setPsqlJoinsVector(joins);

                    ret = true;
                    break;
                }
            }
            if (!ret)
            {
                setError("delete(\""+jetqry.getResourceName()+"\",\"" + tableFrom + "\",\""+ cFrom+
                          "\",\""+ op+"\",\""+ tableTo+"\",\""+ cTo+ "\"):this query does not have join matched this join info.");
                return ret;
            }
        }
        else if (qry != null){
            // Casting through Object lets this cast compile whatever the declared types of
            // JetObject and JetUDBTreeNode are.
            String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+ tableFrom+"\",\""+cFrom+
                          "\",\""+op+"\",\""+tableTo+"\",\""+cTo+"\"):void qryName.";
            setError(msg);
        }
        else{
            String msg = "delete(\""+ tableFrom+"\",\""+cFrom+
                          "\",\""+op+"\",\""+tableTo+"\",\""+cTo+"\"):void qryName.";
            setError(msg);
        }


        return ret;
    }

    /**
     * Delete a QBE condition from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second and third parameter is table name and column name. 
     * The fourth parameter is the QBE condition to remove from that column.
     */
    public boolean delete(String qryName, String tName , String cName ,
                          String value)
    {
        clearMsg();
        JetUUniverse.setUniverse(S);
        // This overload looks the query up on the universe itself rather than on its default
        // database, and reports a missing query here.
        JetUQuery qry = S.GetQueryByResourceName(qryName);
        if(qry == null)
        {
            setError("delete(\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.");
            return false;
        }
        return delete(qry,tName,cName,value);
    }
    
    public boolean deleteQBE(String dataSource, String qryName,String tName,String cName,String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          JetUDatabase db = addHierDataSource(dataSource, S);
          JetUQuery qry = null;
          if(db != null)
          {
        	  qry = db.GetQueryByResourceName(qryName);
          }
          else
          {
              setError("delete(\""+dataSource+"\",\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void dataSourceName.");
              return false;
          }
          
          if(qry == null)
          {
              setError("delete(\""+dataSource+"\",\""+qryName+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.");
              return false;
          }
          
          return delete(qry, tName , cName ,
                  value);
    }
    
    boolean delete(JetObject qry, String tName , String cName , String value)
    {
    	boolean ret = false;
    	if (qry != null&&qry instanceof JetUQuery) {
            JetUQuery jetqry = (JetUQuery)qry;
            if (tName == null || cName == null)
            {
                String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void QBE condition info.";
                setError(msg);
                return ret;
            }

            RptPsqlQuery psqry = jetqry.getPsqlQuery();
            Vector cols = psqry.getSelColsVector();

            for (int i = cols.size() - 1; i >= 0; i--) {
            	PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
                if (col.getTableName().equalsIgnoreCase(tName))
                	if(col.getName().equalsIgnoreCase(cName)){
	                    int k = col.getConditionsVector().size();
	                    while(--k >= 0){
	                        String qby = (String)col.getConditionsVector().elementAt(k);
	                        // A null value never matches, since equalsIgnoreCase(null) is false.
	                        // Conditions are scanned from the end and only the first match in this
	                        // column is removed.
	                        if(qby != null && qby.equalsIgnoreCase(value)){
	                            col.getConditionsVector().removeElementAt(k);
	                            psqry.setResolved(false);
	                            JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
	                            psqry.resolveAll(u);
	                            ret = true;
	                            break;
	                        }
	                    }
                	}
                // The search stops at the first column that had a match. Columns further toward
                // the front with the same table and name keep their conditions.
                if(ret)
                	break;
            }

            if (!ret)
            {
               String msg = "delete(\""+jetqry.getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):this query does not have a QBE condition matched this info.";
               setError(msg);
               return ret;
            }
        }
        else if (qry != null){
            String msg = "delete(\""+((JetUDBTreeNode)(Object)qry).getResourceName()+"\",\""+tName+"\",\""+cName+"\",\""+value+"\"):void qryName.";
            setError(msg);
        }
    	return ret;
    }

    /**
     * Delete where condition from a particular query. 
     * The first parameter, query name, determines which query will be changed. 
     * The rest parameters are table name, column name, operator and value of the condition. 
     */
    public boolean delete(String qryName, String tName , String cName ,
                          String op     , String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          return delete(S.getDatabase().GetQueryByResourceName(qryName),tName,cName,op,value);
    }
    
    public boolean deleteCondition(String dataSource, String qryName,String tName,String cName,String op,String value)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          JetUDatabase db = addHierDataSource(dataSource, S);
          JetUQuery qry = null;
          if(db != null)
            qry = db.GetQueryByResourceName(qryName);
          // A missing data source or query gives false without an error message.
          return (qry == null) ? false : delete(qry,tName,cName,op,value);
    }

    boolean delete(JetObject qry, String tName , String cName , String op, String value)
    {
        boolean ret = false;        
    	if (qry != null&&qry instanceof JetUQuery) {
            RptPsqlQuery psqry  = ((JetUQuery) qry).getPsqlQuery();
            Vector scExpress = psqry.getSearchConditionGroups();

            Vector scGroups = RptPsqlQuery.convertExpression2Vector(scExpress);

            if (scGroups != null && scGroups.size() > 0)
            {
                Vector scGrp = (Vector)scGroups.elementAt(0);

                for (int i = 0; i < scGrp.size(); i++)
                {
                   String[] q = (String[])((String[]) scGrp.elementAt(i));

                   // A null entry in the stored condition acts as a wildcard, so {"Orders", null,
                   // "=", "5"} matches a delete for any column name. Only the first condition
                   // group is searched.
                   if (
                       (q[0] == null || q[0].equalsIgnoreCase(tName)) &&
                       (q[1] == null || q[1].equalsIgnoreCase(cName)) &&
                       (q[2] == null || q[2].equalsIgnoreCase(op)) &&
                       (q[3] == null || q[3].equalsIgnoreCase(value))
                      )
                   {
                     scGrp.removeElementAt(i);
                     try {
                         // The shortened group is written back to the query as a rebuilt
                         // expression.
                         psqry.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(scGrp));                   
                     }
                     catch (Exception e) {
                         I(e);
                         String msg = "set(\""+value+"\",\""+tName+"\",\""+cName+
                                      "\",\""+op+"\"):void sql statement.";
                         setError(msg);
                     }                   

                     psqry.setResolved(false);
                     // resolve the query definition
                     JetUUniverse u = ((JetUQuery) qry).getDatabase().getUniverse();
                     psqry.resolveAll(u);

                     ret = true;
                     break;
                    }
                }
            }
            if (!ret)
            {
                String msg = "delete(\""+tName+"\",\""+cName+"\",\""+op+"\",\""+value+"\"):this query does not have where condition matched this condition info.";
                setError(msg);
                return ret;
            }
        }
        else{
            String msg = "delete(\""+tName+"\",\""+cName+"\",\""+op+"\",\""+value+"\"):void qryName.";
            setError(msg);
        }


        return ret;
    }
    
    
    /**
     * Delete union query from a Top-level Query. 
     * The first parameter, query name, determines which query will be changed. 
     * The second parameter, unionTerm determines which union query will be deleted.
     */   
    public boolean delete(String qryName, UnionInfo unionTerm)
    {    
    	clearMsg();
        JetUUniverse.setUniverse(S);
        // The union status of unionTerm is passed as the copy flag, which is matched against the
        // union-all setting.
        return delete(qryName,unionTerm.getQueryName(),unionTerm.getUnionStatus());
    }
    
    /*
     * Deletes the union query from a query of the given hierarchical data source.
     */
    public boolean delete(String dataSource, String qryName, UnionInfo unionTerm)
    {    
        clearMsg();
        JetUUniverse.setUniverse(S);
        return deleteUnionQuery(dataSource, qryName, unionTerm.getQueryName(), unionTerm.getUnionStatus());
    }
    
    public boolean delete(String qryName, String termQryName , boolean copy)
    {    
    	clearMsg();
        boolean ret = false;
        JetUUniverse.setUniverse(S);
        
        JetUQuery jetqry =null;
    	jetqry = S.getDatabase().GetQueryByResourceName(qryName);
    	if(jetqry!=null)
        	ret = delete((JetUQuery)jetqry,termQryName,copy);
        else{
            String msg = "delete(\""+qryName+"\",\""+termQryName+"\",\""+copy+"\"):void qryName.";
            setError(msg);
        }
        return ret;
    }
    
    public boolean deleteUnionQuery(String dataSource, String qryName, String termQryName , boolean copy)
    {    
        clearMsg();
        JetUUniverse.setUniverse(S);
        JetUDatabase db = addHierDataSource(dataSource, S);
        JetUQuery qry = null;
        if(db != null)
            qry = db.GetQueryByResourceName(qryName);
        // The query found through addHierDataSource serves only as a null check. The union is
        // removed from the query looked up again through S.getDatabase(dataSource).
        return (qry == null || S.getDatabase(dataSource) == null) ? false : delete(S.getDatabase(dataSource).GetQueryByResourceName(qryName),termQryName, copy);
    }
    
    boolean delete(JetUQuery qry, String termQryName , boolean copy)
    {    
    	boolean ret = false;

        if (qry != null)
        {
            RptPsqlQuery psqry = qry.getPsqlQuery();
            Vector unions = psqry.getUnionVector();
          
            PsqlUnion union = null;
            for (int i = 0; i < unions.size(); i++)
            {
                union = (PsqlUnion)unions.elementAt(i);
                // Both the name (ignoring case) and the union-all flag must match, so a UNION and
                // a UNION ALL of the same query are separate entries. Only the first match is
                // removed.
                if (union.getUnionQuery().equalsIgnoreCase(termQryName) && 
                    copy == union.isUnionAll())
                {
                    unions.removeElementAt(i);
                    ret = true;
                    break;
                }
            }
            if (!ret)
            {                
                String msg = "delete(\""+qry.getResourceName()+"\",\""+termQryName+"\",\""+copy+"\"):this query does not have union query which  matched this union info.";
                setError(msg);
                return ret;
            }
        }
        else{
                String msg = "delete(\""+termQryName+"\",\""+copy+"\"):void qryName.";
                setError(msg);
        }
        return ret;         
    }
    
    public boolean setQueryTable(String qryName, String termQryName , boolean copy)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          JetUQuery q = S.getDatabase().GetQueryByResourceName(qryName);
          // An empty string is passed as the data source name on this default-database path.
          return set("",q,termQryName,copy);
    }
    
    public boolean setQueryTable(String dataSource, String qryName, String termQryName , boolean copy)
    {
        clearMsg();
          JetUUniverse.setUniverse(S);
          JetUDatabase db = addHierDataSource(dataSource, S);
          JetUQuery q = null;
          if(db != null)
            q = db.GetQueryByResourceName(qryName);
          return set(dataSource,q,termQryName,copy);
    }
    
}
