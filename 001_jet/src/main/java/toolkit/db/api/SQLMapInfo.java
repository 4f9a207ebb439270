/*
 * Holds a table map and a column map plus a qualification option taken from the three PATTERN
 * constants; the getters hand out the maps themselves, so callers fill and read them directly.
 */
package toolkit.db.api;

import java.util.Hashtable;

public class SQLMapInfo
{
    public static final int PATTERN_1PART_NAME = 0;
    public static final int PATTERN_2PART_NAME = 1; // TABLE.NAME or ALIAS.NAME
    public static final int PATTERN_3PART_NAME = 2; // SCHEMA.TABLE.NAME
    
    private Hashtable tabMap = new Hashtable(5), colMap = new Hashtable(10);
    private int qlfOpt;

    public SQLMapInfo()
    {
        // Defaults to one-part names.
        this(PATTERN_1PART_NAME);
    }
    
    public SQLMapInfo(int qlfOpt)
    {
        this.qlfOpt = qlfOpt;
    }
    
    public Hashtable getTabMap()
    {
        return tabMap;
    }
    
    public Hashtable getColMap()
    {
        return colMap;
    }
    
    public int getQlfOpt()
    {
        return qlfOpt;
    }
    
    public void setQlfOpt(int qlfOpt)
    {
        this.qlfOpt = qlfOpt;
    }
}
