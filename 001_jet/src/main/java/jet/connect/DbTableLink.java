/*
 * Describes one table reference of a query: its catalog, schema and table names, an optional
 * correlation (alias) name, a mapping name, quoting strings, join flags and its columns. The
 * naming methods build SQL text from these fields, preferring the correlation name when it is
 * non-empty and otherwise delegating full qualification to PsqlTable.getQaulifiedName with the
 * same quote settings. An optional SQLMapInfo renames aliases through its table map, looked up by
 * the alias in upper case, and renames columns through DbColumnLink. getTableByName searches a
 * list of these links by table name and alias.
 */
package jet.connect;

import java.util.List;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

public class DbTableLink implements TableIntf
{
    /**
     * These three quote strings are passed to every DbTools.quotedWhenNeed and PsqlTable call;
     * setSupportInfo replaces all three together.
     */
    private String quotePrefix = "";
    private String quoteSuffix = "\"";
    private String quoteAppend = "";
    private String catalogName = null;
    private String schemaName = null;
    private String tableName = null;
    private String correlationName = null;
    private String mappingName = null;
    private boolean selfJoined = false;
    private boolean outerJoined = false;

    /**
     * Holds DbColumnLink objects in append order; getColumns hands out this same Vector, so edits
     * through it change this table's columns.
     */
    private Vector columns = new Vector();

/**
* Construction and Initialisation
*/

    public DbTableLink (String qualifier, String ownerName, String tableName, String curentName, String mapName)
    {
        catalogName = qualifier;
        schemaName = ownerName;
        this.tableName = tableName;
        correlationName = curentName;
        mappingName = mapName;
    }

    public DbTableLink (String qualifier, String ownerName, String tableName, String curentName,
        String mapName, String quotePref, String quoteSuf, String quoteApp)
    {
        this(qualifier, ownerName, tableName, curentName, mapName);
        // Runs after this(...) so the given quote strings replace the field defaults.
        setSupportInfo(quotePref, quoteSuf, quoteApp);
    }

    public String getTableName(boolean mapped)
    {
        // The raw name is returned unquoted; only the mapped form goes through the quoting helper.
        if (!mapped)
            return tableName;
        else
            return DbTools.quotedWhenNeed(tableName, quotePrefix, quoteSuffix, quoteAppend);
    }

    public String getCorrelationName()
    {
        return correlationName;
    }

    public void setCorrelationName (String name)
    {
        correlationName = name;
    }

    public String getQaulifiedName (int supportsBasedNameQualification)
    {
        return getQaulifiedName(supportsBasedNameQualification, null);
    }

    /**
    * Return the table's qualified name
    */

    public String getQaulifiedName (int supportsBasedNameQualification, SQLMapInfo mapInfo)
    {
        // An alias, when present, is all that is returned; catalog, schema and mapping name are
        // then ignored.
        if (correlationName != null && correlationName.length() > 0)
            return DbTools.quotedWhenNeed(mapInfo == null ? correlationName : (String)mapInfo.getTabMap().get(correlationName.toUpperCase()), quotePrefix, quoteSuffix, quoteAppend);

        return PsqlTable.getQaulifiedName(supportsBasedNameQualification, catalogName, schemaName, tableName, mappingName, quotePrefix, quoteSuffix, quoteAppend, mapInfo);
    }

    public String getTableRef(int supportsBasedNameQualification)
    {
        return getTableRef(supportsBasedNameQualification, null);
    }

    public String getTableRef(int supportsBasedNameQualification, SQLMapInfo mapInfo)
    {
        // With an alias the result is the qualified name, a space, then the alias, e.g. qualified
        // name X and alias o give "X o" before any quoting; without one it is just the qualified
        // name.
        if (correlationName != null && correlationName.length() > 0) {
            StringBuffer buf = new StringBuffer(64);
            buf.append(PsqlTable.getQaulifiedName(supportsBasedNameQualification, catalogName, schemaName, tableName, mappingName, quotePrefix, quoteSuffix, quoteAppend, mapInfo));
            buf.append(' ');
            buf.append(DbTools.quotedWhenNeed(mapInfo == null ? correlationName : (String)mapInfo.getTabMap().get(correlationName.toUpperCase()), quotePrefix, quoteSuffix, quoteAppend));
            return buf.toString();
        }
        else
            return PsqlTable.getQaulifiedName(supportsBasedNameQualification, catalogName, schemaName, tableName, mappingName, quotePrefix, quoteSuffix, quoteAppend, mapInfo);
    }

    public Vector getColumnsVector()
    {
        return getColumnsVector(null);
    }

    public Vector getColumnsVector(SQLMapInfo mapInfo)
    {
        int sz;
        Vector cols = new Vector(sz = columns.size());
        Object obj = null;
        for (int i = 0; i < sz;)
        {
            // Names come out in the order the columns were appended, each mapped through mapInfo
            // when one is given.
            cols.addElement(((DbColumnLink)columns.elementAt(i)).getDbColumnName(mapInfo));
            obj = null;
            i++;
        }
        return cols;
    }

/**
* Self Join methods
*/

    public boolean isSelfJoined()
    {
        return selfJoined;
    }

    public void setSelfJoined(boolean selfJoined)
    {
        this.selfJoined = selfJoined;
    }

/**
* Outer Join methods
*/

    public boolean isOuterJoined()
    {
        return outerJoined;
    }

    public void setOuterJoined(boolean outerJoined)
    {
        this.outerJoined = outerJoined;
    }


    ///////////////////////////
    /// Other methods

    public String getTableCorrName (boolean bMangled)
    {
        // Returns the alias as is, unquoted, even when bMangled is true.
        if (correlationName != null && correlationName.length() > 0)
            return correlationName;
        else
            return getTableName(bMangled);
    }

    public static TableIntf getTableByName (Vector vTables, String tableName, String correlationName)
    {
        int szTab = vTables.size();
        for (int i = 0; i < szTab; i++)
        {
            // Table names are compared exactly and case-sensitively against the unquoted name.
            if (((DbTableLink)vTables.elementAt(i)).getTableName(false).equals(tableName))
            {
                String cn = ((DbTableLink)vTables.elementAt(i)).getCorrelationName();
                // A link without an alias matches only a request with a null or empty alias; a
                // link with an alias matches only that same alias. The first match wins and null
                // means none matched; every element must be a DbTableLink or the cast fails.
                if (cn == null || cn.length() == 0)
                {
                    if (correlationName == null || correlationName.length() == 0)
                        return (DbTableLink)vTables.elementAt(i);
                } else
                if (cn.equals(correlationName))
                    return (DbTableLink)vTables.elementAt(i);
            }
        }
        return null;
    }

    public void setSupportInfo(String quotePref, String quoteSuf, String quoteApp)
    {
        quotePrefix = quotePref;
        quoteSuffix = quoteSuf;
        quoteAppend = quoteApp;
    }

    public void setMappingName(String mapName)
    {
        mappingName = mapName;
    }

    public void appendColumn(DbColumnLink col)
    {
        columns.addElement(col);
    }

    public List getColumns()
    {
        return columns;
    }
}
