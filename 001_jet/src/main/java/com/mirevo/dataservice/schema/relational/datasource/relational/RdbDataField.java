/*
 * Specialises the data-source field for relational tables. The SQL type code from JDBC metadata is
 * kept in the inherited dataType field, reachable both as data type and as SQL data type. The
 * field can also carry a SQL expression together with a flag saying whether to use it, and dump
 * and toString render the field for debugging.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public class RdbDataField extends DSDataField implements JRdbDataField {

    public RdbDataField(String name, int dataType) throws DSException { 
        super(name, dataType); 
    }
    
    public RdbDataField(String name, int dataType, int precision, int scale, int length, 
                               boolean isCurrency, int isNullable, boolean isCaseSensitive) throws DSException { 
        super(name, dataType, precision, scale, length, isCurrency, isNullable, isCaseSensitive);
    }

    public RdbDataField(String string) throws DSException { 
        super(string); 
    }

    /**
     * getDataType/setDataType and getSqlDataType/setSqlDataType read and write the same field, so
     * setting one changes the other.
     */
    public int getDataType() { return dataType; }

    public void setDataType(int dataType) { this.dataType = dataType; }
    
    public void dump() {
        super.dump();
        if (log.isDebugEnabled()){
            log.debug("Name :" + getName());
            // A field without a relation model logs an empty relation model name instead of
            // failing.
            log.debug("RelationModelName :" + (null == getRelationModel() ? "" : getRelationModel().getName()));
            log.debug("AttributeName :" + getAttributeName());
            log.debug("FieldIndex :" + getFieldIndex());
            log.debug("NameInDatabase :" + getNameInDs());
            log.debug("Qualify Name :" + getQualifyName());
            log.debug("Alias Name(Mapping Name) :" + getAliasName());
            
            log.debug("DataType :" + Types.getDataTypeName(getDataType()));
            log.debug("CanNullable :" + isNullable());
            log.debug("Precision :" + getPrecision());
            log.debug("Scale :" + getScale());
            log.debug("Length :" + getLength());
        }
    }

    public int getSqlDataType() { return dataType; }
    public void setSqlDataType(int sqlType) { this.dataType = sqlType; }

    /**
     * The expression text and the useExpression flag are set independently; storing an expression
     * does not turn the flag on.
     */
    private String expression;
    private boolean useExpression;


    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setUseExpression(boolean useExpression) {
        this.useExpression = useExpression;
    }

    public boolean useExpression() {
        return useExpression;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The expression part appears only when the expression is non-blank after trimming. For
        // example, a field named id with type code 4 and no expression prints its type string,
        // then (4), then its field index.
        sb.append(this.getClass().getName()).append(" [aliseName: ").append(this.aliasName)
                .append("; name:").append(this.name)
                .append("; dataType: ").append(Types.sqlTypeToString(this.dataType))
                .append("(").append(this.dataType).append(")")
                .append(StringTools.isEmptyStringWithTrim(this.expression) ? "" : "; Exp(" + this.expression + ")")
                .append("; fieldIndex :").append(this.fieldIndex).append("]");

        return sb.toString();
    }
}
