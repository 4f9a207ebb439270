/*
 * Contract for a stored procedure parameter's metadata and string value. The Column constants are
 * distinct powers of two marking in, in-out and out parameters.
 */
package toolkit.db;

public interface ParaInterface
{
    public static final int ColumnIn = 1;
    public static final int ColumnInOut = 2;
    public static final int ColumnOut = 4;

    public String getName();
    public int getIndex();
    public int getType();
    public int getSQLType ();
    public int getLength();
    public int getRadix();
    public String getSQLTypeName ();
    public String getValue();
    public void   setValue(String value);
    public boolean isINParameter();
    public String getResourceName();
    public void   setResourceName(String resourceName);
}
