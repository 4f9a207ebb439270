/*
 * Adds to the attribute contract a kind code for where a mapped field's value comes from, the data
 * fields it depends on, writable type metadata and a position index.
 */
package com.mirevo.dataservice.api.schema.relational;


public interface JFieldMapping extends JAttribute
{
    
    /**
     * Kind codes 0 to 7; getFieldMappingType returns one of them.
     */
    static final int MAPPING_DSFIELD = 0;

    static final int MAPPING_DATAFIELD = 1;

    static final int MAPPING_FUNCTION = 2;

    static final int MAPPING_PARAMETER = 3;

    static final int MAPPING_SPECIAL_FIELD = 4;

    static final int MAPPING_FORMULA = 5;
    
    static final int MAPPING_IEXPRESSION = 6;

	static final int MAPPING_ALIAS_DATAFIELD = 7;
    
    
    public int getFieldMappingType();
    public JDataField[] getDependentDataFields();
    public int getDataType();
    public int getPrecision() ;
    public int getScale();
    public int getLength();
    /**
     * Unlike JAttribute, this type metadata can be set, so a mapping's reported type can change
     * after it is created.
     */
    public void setDataType(int dataType);
    public void setPrecision(int precision);
    public void setScale(int scale);
    public void setLength(int length);
    public void setCaseSensitive(boolean isCaseSensitive);
    public void setIsCurrency(boolean isCurrency);
    public void setIsNullable(int isNullable);
    public boolean isCaseSensitive();
    public boolean isCurrency();
    public int isNullable();

    public int getFieldIndex();
    public void setFieldIndex(int fieldIndex);
}
