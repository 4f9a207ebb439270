/*
 * Builds column names by concatenation: the fixed record-index name, a name plus a given suffix
 * such as "_KEY" or "_VALUE", or a name, "_" and the text AggDesc maps an aggregation code to.
 */
package jet.dataengine8.olap.core;

import jet.formula.AggDesc;

public class ColumnNameBuilder{

    public static final String KEY_SUFFIX = "_KEY";
    public static final String VALUE_SUFFIX = "_VALUE";
    public static final String AGG_HYPHEN = "_";
    public static final String RECORD_INDEX_NAME = "RecordIndex";

    public static String buildColumnName( ){
        return RECORD_INDEX_NAME;
    }

    public static String buildColumnName( String name, String suffix ){
        return new StringBuffer( name ).append( suffix ).toString( );
    }

    public static String buildColumnName( String name, int stype ){
        StringBuffer buffer = new StringBuffer( name );
        buffer.append(  AGG_HYPHEN );
        buffer.append( AggDesc.mapCodeToString(  stype  ) );
        return buffer.toString( );
    }
}
