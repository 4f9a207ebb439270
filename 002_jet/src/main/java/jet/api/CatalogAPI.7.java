/*
 * Answers catalog lookups against the universe held in apiUniverse, returning the names of
 * procedures, procedure fields, parameters, queries, tables, views and their columns as String
 * arrays. Each public method first makes apiUniverse current, then resolves a database either as
 * the default via getDatabase() or by name through findDatabase, takes its connection and reads
 * the wanted objects from it. Where a lookup finds no connection, procedure or table, most array
 * methods return an empty array, while getColumns reports an unknown query through setError.
 * Column lookups come in pairs: a plain method returning getFldName() values and a Map method
 * returning getResourceName() values for the same objects. getClassType turns a catalog object
 * into an integer kind code, and buildColumnTableInfo groups a query's fields by table.
 */
package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.businesslogic.impl.Measure;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API
{
    /**
     * Universe that every lookup reads from. getQueries() is the only method here that tests it
     * for null before use.
     */
    JetUUniverse apiUniverse;

    /**
     * A null or empty DBName selects the default database, and any other value is passed to
     * getDatabase(name). No database or no connection gives an empty array. Otherwise the result
     * holds each procedure's resource name, in the connection's order.
     */
    public String[] getProcedureNames(String DBName)
    {
        Vector pv;
        JetUDatabase db = null;
        clearMsg();
        // Each entry point makes apiUniverse the current universe before touching catalog objects. New
        // methods should keep this as the first catalog step.
        JetUUniverse.setUniverse(apiUniverse);
        JetUConnection connection = null;
        if(DBName != null && DBName.length() > 0)
            db = apiUniverse.getDatabase(DBName);
        else
            db = apiUniverse.getDatabase();
        if(db != null)
            connection = db.getConnection();

        String result[];
        if(connection != null)
        {
            pv = connection.getProcedures();
            result = new String[pv.size()];
            // Pre-decrement starts at length-1 and stops after index 0, so the array fills from
            // the back and keeps vector order. A zero-size vector skips the loop.
            int i = result.length;
            while(--i >= 0)
                result[i] = ((JetUProcedure)pv.elementAt(i)).getResourceName();
        } else
            result = new String[0];
        return result;
    }

    /**
     * Resolves the procedure by resource name on the default database's connection. Only
     * JetUProcField entries of its field list are kept, and their getFldName() values are returned
     * in list order. An unknown procedure or a missing connection gives an empty array.
     */
    public String[] getProcColumns(String pr_name)
    {
        JetUConnection connection;
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        // Uses the default database of apiUniverse. The two-argument overload resolves the source through
        // findDatabase instead.
        connection = apiUniverse.getDatabase().getConnection();
        if(connection == null)
            return new String[0];
        JetUProcedure pr = connection.getProcedureByResourceName(pr_name);
        if(pr == null)
            return new String[0];
        Vector vcols = pr.getFields();
        int j = vcols.size();
        // Walks backwards so that removing index j never shifts an element that is still to be
        // visited. Example: [P, X, P] keeps index 2, removes X at 1, keeps 0, leaving [P, P].
        for(j--; j>=0; j--)
            if(!(vcols.elementAt(j) instanceof JetUProcField))
                vcols.removeElementAt(j);
        // Sized after filtering, so every slot receives the name of a JetUProcField.
        String colsNames[] = new String[vcols.size()];
        for(int i= 0; i< vcols.size();i++)
        {
            colsNames[i] = ((JetUProcField)vcols.elementAt(i)).getFldName();
        }
        return colsNames;
    }

    /**
     * Same filter and output as the one-argument form, but the procedure is looked up on the
     * database that findDatabase resolves for UDBName.
     */
    public String[] getProcColumns(String UDBName, String pr_name)
    {
            JetUConnection connection;
            clearMsg();
            JetUUniverse.setUniverse(apiUniverse);
            // UDBName is resolved through findDatabase. A null result leaves connection null
            // and yields an empty array.
            JetUDatabase udb = findDatabase(UDBName, apiUniverse);
            connection = udb != null ? udb.getConnection() : null;
            if(connection == null)
                return new String[0];
            JetUProcedure pr = connection.getProcedureByResourceName(pr_name);
            if(pr == null)
                return new String[0];
            Vector vcols = pr.getFields();
            int j = vcols.size();
            for(j--; j >= 0; j--)
                if(!(vcols.elementAt(j) instanceof JetUProcField))
                    vcols.removeElementAt(j);

            String colsNames[] = new String[vcols.size()];
            for(int i = 0; i < vcols.size(); i++)
            {
                colsNames[i] = ((JetUProcField)vcols.elementAt(i)).getFldName();
            }
            return colsNames;
    }

    /**
     * Counterpart of getProcColumns(String). It uses the same default-database lookup and the same
     * JetUProcField filter, but each slot holds getResourceName() instead of getFldName().
     */
    public String[] getProcColumnsMap(String pr_name)
    {
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUConnection connection = apiUniverse.getDatabase().getConnection();
        if(connection == null)
            return new String[0];
        JetUProcedure pr = connection.getProcedureByResourceName(pr_name);
        if(pr == null)
            return new String[0];
        Vector vcols = pr.getFields();
        int j = vcols.size();
        for(j--; j>=0; j--)
            if(!(vcols.elementAt(j) instanceof JetUProcField))
                vcols.removeElementAt(j);
        String colsNames[] = new String[vcols.size()];
        for(int i = 0; i < vcols.size(); i++)
            colsNames[i] = ((JetUProcField)vcols.elementAt(i)).getResourceName();
        return colsNames;
    }

    /**
     * Counterpart of getProcColumns(String, String). The database comes from findDatabase, and
     * resource names are returned instead of field names.
     */
    public String[] getProcColumnsMap(String UDBName, String pr_name)
    {
        JetUConnection connection;
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase udb = findDatabase(UDBName, apiUniverse);
        connection = udb != null ? udb.getConnection() : null;
        if(connection == null)
            return new String[0];
        JetUProcedure pr = connection.getProcedureByResourceName(pr_name);
        if(pr == null)
            return new String[0];
        Vector vcols = pr.getFields();
        int j = vcols.size();
        for(j--; j>=0; j--)
            if(!(vcols.elementAt(j) instanceof JetUProcField))
                vcols.removeElementAt(j);

        String colsNames[] = new String[vcols.size()];
        for(int i= 0; i< vcols.size();i++)
        {
            colsNames[i] = ((JetUProcField)vcols.elementAt(i)).getResourceName();
        }
        return colsNames;
    }

    /**
     * Lists the resource names of the parameters held by the universe itself, not by any one
     * database, in vector order.
     */
    public String[] getParameter()
    {
        String retval[];
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector vp;
        vp = apiUniverse.getParameters();
        retval = new String[vp.size()];
        int i= retval.length;
        while(--i>=0)
            retval[i] = ((JetUParameter)vp.elementAt(i)).getResourceName();
        return retval;
    }

    /**
     * Lists the parameters of the database that findDatabase resolves. When it resolves nothing,
     * vp stays the fresh empty Vector and the result is an empty array.
     */
    public String[] getParameter(String UDBName)
    {
            String retval[];
            clearMsg();
            JetUUniverse.setUniverse(apiUniverse);
            Vector vp = new Vector();
            JetUDatabase udb = findDatabase(UDBName, apiUniverse);
            if (udb != null) vp = udb.getParameters();
            retval = new String[vp.size()];
            int i = retval.length;
            while (--i>=0)
                retval[i] = ((JetUParameter)vp.elementAt(i)).getResourceName();
            return retval;
    }

    /**
     * Keeps the queriables that are JetUQuery but not JetUDemandQuery. i runs backwards while
     * count fills from the front, so the result reverses queriables order. Example: [A query, B
     * demand, C query] gives retval[0]=C and retval[1]=A, and the trim below leaves [C, A].
     */
    public String[] getQueries()
    {
        String[] retval;
        int count = 0;
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        if(apiUniverse != null)
        {
            Vector q = apiUniverse.getQueriables();
            retval = new String[q.size()];
            for(int i=retval.length; --i>=0;)
                if(q.elementAt(i) instanceof JetUQuery
                   && !(q.elementAt(i) instanceof JetUDemandQuery))
                    retval[count++] = ((JetUQuery)q.elementAt(i)).getResourceName();
        } else
            retval = new String[0];

        // retval was sized for every queriable, so it is cut to the count slots actually filled.
        // When apiUniverse is null, both are zero and no copy happens.
        if(count<retval.length)
        {
            String tmp[] = new String[count];
            System.arraycopy(retval,0,tmp,0,count);
            retval = tmp;
        }
        return retval;
    }

    /**
     * Takes the queries of the resolved database and removes demand queries in place, walking
     * backwards so that removal does not skip elements. Unlike getQueries(), this keeps the
     * vector's order. Every remaining element is cast to JetUQuery.
     */
    public String[] getQueries(String UDBName)
    {
            String  retval[];
            clearMsg();
            JetUUniverse.setUniverse(apiUniverse);
            JetUDatabase udb = findDatabase(UDBName, apiUniverse);
            Vector queries = new Vector();
            if(udb != null)
                queries = udb.getQueries();
            JetUQuery q;
            for(int i = queries.size(); --i>=0;)
                if(queries.elementAt(i) instanceof JetUDemandQuery)
                    queries.removeElementAt(i);
            retval = new String[queries.size()];
            for (int i = retval.length; --i>=0;)
            {
                 q = (JetUQuery)queries.elementAt(i);
                 retval[i] = q.getResourceName();
            }
            return retval;
    }

    /**
     * Strips one trailing catalog suffix. ".cat" is tested first, but "x.cat.xml" does not end
     * with ".cat", so it reaches the second branch. Examples: "sales.cat" and "sales.cat.xml" both
     * give "sales", while "sales.xml" is returned unchanged. A null catName throws
     * NullPointerException at endsWith.
     */
    String getCatalogName(String catName)
    {
        if (catName.endsWith(".cat")) {
            catName = catName.substring(0, catName.length()-".cat".length());
        } else if (catName.endsWith(".cat.xml")) {
            catName = catName.substring(0, catName.length() - ".cat.xml".length());
        }
        return catName;
    }

    /**
     * Maps a catalog object to an integer kind code by instanceof tests in a fixed order; the
     * first match wins. Null, an unlisted type, or a table view matching none of its four kinds
     * gives -1.
     */
    @Override
    int getClassType(JetObject obj)
    {
      if(obj != null)
        {
           // Order matters wherever one object can match two tests. JetUDemandQuery is tested
           // before JetUQuery, so an object matching both gets 25, not 5.
           if(obj instanceof JetUUniverse)
                return  0;
           else if(obj instanceof JetUDatabase)
                return  15;
           else if(obj instanceof JetUConnection)
                return  1;
           else if(obj instanceof JetUXMLConnection)
               return  26;
           else if(obj instanceof MetadataContainerImpl)
               return  27;
           else if(obj instanceof JetUDemandQuery)
               return  25;
           else if(obj instanceof JetUQuery)
               return  5;
           else if(obj instanceof JetUProcedure)
               return  6;
           else if(obj instanceof JetUUserDataSource)
               return  8;
           else if(obj instanceof JetUFileQuery)
               return  7;
           else if(obj instanceof JetUSummary)
               return  10;
           else if(obj instanceof JetUFormula)
               return  9;
           else if(obj instanceof JetUParameter)
               return  11;
           else if(obj instanceof JetUWherePortion)
               return  12;
           else if(obj instanceof JetUTableView)
           {
                // A table view is further split by its own flags: table 2, view 3, synonym 13,
                // alias 14, tested in that order. If no flag is set, the chain ends here and the
                // method falls through to -1.
                if(((JetUTableView)obj).isTable())
                    return  2;
                else if(((JetUTableView)obj).isView())
                    return  3;
               else if(((JetUTableView)obj).isSynonym())
                   return  13;
               else if(((JetUTableView)obj).isAlias())
                   return  14;
            }
           else if(obj instanceof JetUFileQueryField ||
                   obj instanceof JetUProcField ||
                   obj instanceof JetUQueryField ||
                   obj instanceof JetUUDSField ||
                   obj instanceof JetUField)
                return 4;
           else if(obj instanceof JetUHierDataSource)
               return  16;
           else if(obj instanceof BusinessLogic)
               return  17;
           else if(obj instanceof Category)
               return  18;
           else if (obj instanceof Dimension)
               return  19;
           else if(obj instanceof Measure)
               return  20;
           else if(obj instanceof DetailInfo)
               return  22;
           else if(obj instanceof Hierarchy)
               return  23;
           else if (obj instanceof HierarchyContainerImpl)
               return  24;
        }
        // Reached for null input, an unmatched type, or a table view with no recognised kind.
        return -1;
    }

    /**
     * Lists the resource names of the table views from getTableViews(null), so the database is
     * whatever findDatabase resolves for a null name.
     */
    public String[] getTables()
    {
            String[] Tables;
            JetUUniverse.setUniverse(apiUniverse);
            Vector tobjs = new Vector();
            tobjs = getTableViews(null);
            Tables = new String[tobjs.size()];
            int i = Tables.length;
            while(--i>=0)
                Tables[i] = ((JetUTableView)tobjs.elementAt(i)).getResourceName();
            return Tables;
    }

    /**
     * Same as getTables(), but for the database that findDatabase resolves for UDBName.
     */
    public String[] getTables(String UDBName)
    {
        String[] Tables;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(UDBName);
        Tables = new String[tobjs.size()];
        int i = Tables.length;
        while(--i>=0)
            Tables[i] = ((JetUTableView)tobjs.elementAt(i)).getResourceName();
        return Tables;
    }

    /**
     * Finds the table view whose getTableName() equals TableName ignoring case and returns the
     * getFldName() of each child. The search runs from the last view to the first, so when names
     * repeat, the later view wins. No match gives an empty array.
     */
    public String[] getTableColumns(String TableName)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(null);
        int i = tobjs.size();
        while(--i>=0)
            if(((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getFldName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * isShowView picks the name to match. When true, TableName is compared with getResourceName();
     * when false, with getTableName(), as in the one-argument form.
     */
    public String[] getTableColumns(String TableName, boolean isShowView)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(null);
        int i = tobjs.size();
        while(--i>=0)
            if((isShowView && ((JetUTableView)tobjs.elementAt(i)).getResourceName().equalsIgnoreCase(TableName))
            || (!isShowView && ((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName)))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getFldName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Same as getTableColumns(String), but the views come from the database resolved for UDBName.
     */
    public String[] getTableColumns(String UDBName, String TableName)
    {
         String[] Cols;
         JetUUniverse.setUniverse(apiUniverse);
         Vector tobjs = new Vector();
         tobjs = getTableViews(UDBName);
         int i = tobjs.size();
         while(--i>=0)
            if(((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getFldName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Combines a named database with the isShowView choice between resource name and table name.
     */
    public String[] getTableColumns(String UDBName, String TableName, boolean isShowView)
    {
         String[] Cols;
         JetUUniverse.setUniverse(apiUniverse);
         Vector tobjs = new Vector();
         tobjs = getTableViews(UDBName);
         int i = tobjs.size();
         while(--i>=0)
            if((isShowView && ((JetUTableView)tobjs.elementAt(i)).getResourceName().equalsIgnoreCase(TableName))
            || (!isShowView && ((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName)))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getFldName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Same match as getTableColumns(String), but each slot holds the child's getResourceName().
     */
    public String[] getTableColumnsMap(String TableName)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(null);
        int i = tobjs.size();
        while(--i>=0)
            if (((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getResourceName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Map form of getTableColumns(String, boolean): isShowView chooses the name to match, and
     * resource names are returned.
     */
    public String[] getTableColumnsMap(String TableName, boolean isShowView)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(null);
        int i = tobjs.size();
        while(--i>=0)
            if((isShowView && ((JetUTableView)tobjs.elementAt(i)).getResourceName().equalsIgnoreCase(TableName))
            || (!isShowView && ((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName)))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getResourceName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Map form of getTableColumns(String, String) for a named database.
     */
    public String[] getTableColumnsMap(String UDBName, String TableName)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(UDBName);
        int i = tobjs.size();
        while(--i>=0)
            if(((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                    for(int j = 0; j<fields.size(); j++)
                        Cols[j] = ((JetUField)fields.elementAt(j)).getResourceName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Map form of getTableColumns(String, String, boolean).
     */
    public String[] getTableColumnsMap(String UDBName, String TableName, boolean isShowView)
    {
        String[] Cols;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableViews(UDBName);
        int i = tobjs.size();
        while(--i>=0)
            if((isShowView && ((JetUTableView)tobjs.elementAt(i)).getResourceName().equalsIgnoreCase(TableName))
            || (!isShowView && ((JetUTableView)tobjs.elementAt(i)).getTableName().equalsIgnoreCase(TableName)))
            {
                Vector fields = ((JetUTableView)tobjs.elementAt(i)).getChildren();
                Cols = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    Cols[j] = ((JetUField)fields.elementAt(j)).getResourceName();
                return Cols;
            }
        return new String[0];
    }

    /**
     * Shared source for the table and column lookups. When findDatabase finds no database, or that
     * database has no connection, the result is a new empty Vector; otherwise it is whatever the
     * connection's getTableViews() returns.
     */
    Vector getTableViews(String UDBName)
    {
        JetUConnection ucon;
        clearMsg();
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        JetUDatabase udb = findDatabase(UDBName, apiUniverse);
        ucon = udb != null ? udb.getConnection() : null;
        if(ucon == null)
        {
            return tobjs;
        }
        tobjs = ucon.getTableViews();
        return tobjs;
    }

    /**
     * Searches backwards through the procedures from getProcedures(UDBName). isShowName selects
     * comparison against getResourceName() or getProcedureName(), ignoring case. Unlike
     * getProcColumns, every element of getFields() is cast to JetUProcField with no filtering. No
     * match gives an empty array.
     */
    public String[] getSPFields(String UDBName, String sp_name, boolean isShowName)
    {
            String[] SPFields;
            JetUUniverse.setUniverse(apiUniverse);
            Vector sps = new Vector();
            sps = getProcedures(UDBName);
            int i = sps.size();
            while(--i>=0)
            {
                if((isShowName && ((JetUProcedure)sps.elementAt(i)).getResourceName().equalsIgnoreCase(sp_name))
                 || (!isShowName && ((JetUProcedure)sps.elementAt(i)).getProcedureName().equalsIgnoreCase(sp_name)))
                {
                    Vector fields = ((JetUProcedure)sps.elementAt(i)).getFields();
                    SPFields = new String[fields.size()];
                    for(int j = 0; j<fields.size(); j++)
                        SPFields[j] = ((JetUProcField)fields.elementAt(j)).getFldName();
                   return SPFields;
                }
            }
            return new String[0];
    }

    /**
     * Map form of getSPFields: the same match, but each slot holds the field's getResourceName().
     */
    public String[] getSPFieldsMap(String UDBName, String sp_name, boolean isShowName)
    {
        String[] SPFields;
        JetUUniverse.setUniverse(apiUniverse);
        Vector sps = new Vector();
        sps = getProcedures(UDBName);
        int i = sps.size();
        while(--i>=0)
        {
            if((isShowName && ((JetUProcedure)sps.elementAt(i)).getResourceName().equalsIgnoreCase(sp_name))
             || (!isShowName && ((JetUProcedure)sps.elementAt(i)).getProcedureName().equalsIgnoreCase(sp_name)))
            {
                Vector fields = ((JetUProcedure)sps.elementAt(i)).getFields();
                SPFields = new String[fields.size()];
                for(int j = 0; j<fields.size(); j++)
                    SPFields[j] = ((JetUProcField)fields.elementAt(j)).getResourceName();
                return SPFields;
            }
        }
        return new String[0];
    }

    /**
     * Copies the String elements returned by getTableNames, in order, into an array.
     * UseOriginalFlag is passed through unchanged.
     */
    public String[] getTables(boolean UseOriginalFlag)
    {
        String[] tables;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableNames("", UseOriginalFlag, -1);
        tables = new String[tobjs.size()];
            int i = tables.length;
        while(--i>=0)
            tables[i] = (String)tobjs.elementAt(i);
        return tables;
    }

    /**
     * Same as getTables(boolean), but with UDBName passed as the database name.
     */
    public String[] getTables(String UDBName, boolean UseOriginalFlag)
    {
        String[] tables;
        JetUUniverse.setUniverse(apiUniverse);
        Vector tobjs = new Vector();
        tobjs = getTableNames(UDBName, UseOriginalFlag, -1);
        tables = new String[tobjs.size()];
            int i = tables.length;
        while(--i>=0)
            tables[i] = (String)tobjs.elementAt(i);
        return tables;
    }

    /**
     * Looks the query up by resource name in the default database. An unknown name records an
     * error that includes the name and returns a new QueryTableInfo(1) with no TableInfo added;
     * otherwise buildColumnTableInfo produces the result.
     */
    public QueryTableInfo getColumns(String queryName, boolean aliasSetup)
    {
        clearMsg();
        JetUQuery query;
        QueryTableInfo qti;
        JetUUniverse.setUniverse(apiUniverse);
        query = apiUniverse.getDatabase().GetQueryByResourceName(queryName);
        if(query == null)
        {
            setError("getColumns("+queryName+"): void query name. ");
            qti = new QueryTableInfo(1);
        } else
            qti = buildColumnTableInfo(query, aliasSetup);
        return qti;
    }

    /**
     * Same as the two-argument form, but the query comes from the database resolved for UDBName. A
     * missing database and a missing query give the same error and empty result.
     */
    public QueryTableInfo getColumns(String UDBName, String queryName, boolean aliasSetup)
    {
        clearMsg();
        JetUQuery query = null;
        QueryTableInfo qti;
        JetUUniverse.setUniverse(apiUniverse);
        JetUDatabase udb = findDatabase(UDBName, apiUniverse);
        if(udb != null)
            query = udb.GetQueryByResourceName(queryName);
        if(query == null)
        {
            setError("getColumns("+queryName+"): void query name. ");
            qti = new QueryTableInfo(1);
        } else
            qti = buildColumnTableInfo(query, aliasSetup);
        return qti;
    }

    /**
     * Groups the query's field names by table. First, each JetUFldQueryField adds its name under
     * its table's show name, with tables kept in order of first appearance. Next, tables in the
     * SQL model that contributed no field are appended to the name list only. Example: fields
     * T1.a, T2.b, T1.c over tables T1, T2, T3 give {T1:[a,c], T2:[b]} and the list [T1, T2, T3].
     */
    QueryTableInfo buildColumnTableInfo(JetUQuery query, boolean aliasSetup)
    {
        TableInfo ti;
        QueryTableInfo qti;
        Vector queryFields = query.getDBFields();
        Vector tablesInQueryByFields = new Vector();
        Vector _Tables_ = query.getPsqlQuery().getPsqlTablesVector();
        qti = new QueryTableInfo(8);
        for(int i = 0; i < queryFields.size(); i++)
        {
            JetUQueryField field = (JetUQueryField)queryFields.elementAt(i);
            // Only JetUFldQueryField carries a table show name, so other query fields add nothing.
            if(!(field instanceof JetUFldQueryField))
                continue;
            String tableName = ((JetUFldQueryField)field).getTableShowName();
            String fieldName = field.getFldName();
            // -1 means no TableInfo exists yet for this table, so a new one is created and the
            // table is also recorded in the name list.
            int tindex = qti.indexOf(tableName);
            if(tindex == -1)
            {
                ti = new TableInfo(tableName, 16);
                ti.add(fieldName);
                qti.add(ti);
                tablesInQueryByFields.add(tableName);
            }
            else
                qti.getTableInfo(tindex).add(fieldName);
        }
        for(int i =0;i<_Tables_.size();i++)
        {
            String tableName = ((PsqlTable)_Tables_.elementAt(i)).getShowName(false);
            int tindex = qti.indexOf(tableName);
            // Only tables absent from qti are appended, because tables with fields were already
            // recorded in the first loop. qti itself is not changed here.
            if(tindex == -1)
                tablesInQueryByFields.add(tableName);
        }
        // In alias mode, the field-grouped result is replaced by one TableInfo per recorded name,
        // fields first and then the field-less tables. Each lists every field of the connection's
        // table or view with that resource name.
        if(aliasSetup)  //  Rebuild the result from the full field lists of the connection's tables.
        {
            QueryTableInfo tmp_qti = new QueryTableInfo(8);
            // The connection comes from the query's own database, which can differ from
            // apiUniverse's default.
            JetUConnection connection = query.getDatabase().getConnection();
            for(int i=0;i<tablesInQueryByFields.size();i++)
            {
                JetUTableView tableView = connection.GetTableOrViewByResourceName((String)tablesInQueryByFields.elementAt(i));
                // Names the connection cannot resolve are skipped, so tmp_qti can hold fewer
                // tables than the name list.
                if(tableView == null)
                     continue;
                Vector fields = tableView.getFields();
                ti = new TableInfo((String)tablesInQueryByFields.elementAt(i), 16);
                for(int j = 0; j < fields.size(); j++)
                    ti.add(((JetUField)fields.elementAt(j)).getFldName());
                tmp_qti.add(ti);
            }
            // Discards the grouping built from the query's fields. Only the full field lists from
            // the connection remain.
            qti = tmp_qti;
        }
        return qti;
    }
}
