/*
 * Describes one data-source column as a schema field, keeping its SQL type code, precision, scale,
 * length, nullability and case and currency flags in plain fields. The convenience constructors
 * chain down to the single-name constructor, which resets the inherited mapping type to 0 before
 * the column attributes are filled in. The name used in the data source is derived from the field
 * name and the relation model the field is attached to. So setRelationModel should be called
 * before getNameInDs or dump.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public abstract class DSDataField extends ADataField implements JDSDataField, JFieldMapping {

    /**
     * Stays -1 until setFieldIndex assigns a position.
     */
    protected int fieldIndex = -1;
    protected int dataType = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected int length = 0;
    protected String nameInDs = "";
    protected boolean isCaseSensitive = true;
    protected boolean isCurrency = false;
    protected int isNullable = 2;
    protected RelationModel relationModel = null;
    
    protected int baseType = -1;

    public RelationModel getRelationModel() {
        return relationModel;
    }

    public void setRelationModel(RelationModel model) {
        relationModel = model;
    }

    public DSDataField(String name)throws DSException { 
        super(name);
        fieldMappingType = 0;
    }
    
    public DSDataField(String name, int dataType, int precision, int scale, int length, 
                               boolean isCurrency, int isNullable, boolean isCaseSensitive) throws DSException { 
        this(name);        
        this.dataType = dataType; 
        this.precision = precision; 
        this.scale = scale;
        this.length = length; 
        this.isCaseSensitive = isCaseSensitive;
        this.isCurrency = isCurrency; 
        this.isNullable = isNullable;
    }

    public DSDataField(String name, int dataType) throws DSException { 
        // Unlike the field defaults, this shortcut passes false for case sensitivity, so fields
        // built this way start case-insensitive.
        this(name, dataType, 0, 0, 0, false, 2, false); 
    }


    public int getDataType() { return dataType; }
    public int getPrecision() { return precision; }
    public int getScale() { return scale; }
    public int getLength() { return length; }

    /**
     * A plain field depends only on itself, so the array has exactly one element, this field.
     */
    public JDataField[] getDependentDataFields() {
        JDataField[] fields = new JDataField[1];
        fields[0] = this;
        
        return fields;
    }
    

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setPrecision(int precision) { this.precision = precision; }
    public void setScale(int scale) { this.scale = scale; }
    public void setLength(int length) { this.length = length; }

    public void setNameInDs(String nameInDS) { nameInDs = nameInDS; }
    
    /**
     * The stored value is recomputed on every call and replaces anything set by setNameInDs. With
     * a model named orders and a field named id the result is orders_id, while no model, or a
     * model with an empty name, gives plain id.
     */
    public String getNameInDs() {
        if (relationModel == null) {
            setNameInDs(name);
        } else if (!StringTools.isEmptyString(relationModel.getName())) {
            setNameInDs(relationModel.getName() + "_" + name);
        } else {
            setNameInDs(name);
        }
        return nameInDs;
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }
    
    public void setIsCurrency(boolean isCurrency) {
        this.isCurrency = isCurrency;
    }
    
    public void setIsNullable(int isNullable) {
        this.isNullable = isNullable;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }
            
    public boolean isCurrency() {
        return isCurrency;
    }
            
    public int isNullable() {
        return isNullable;
    }
    
    public void dump() {
        super.dump();
        log.debug("NameInDs: " + getNameInDs());
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int i) {
        this.fieldIndex = i;
    }
 
    public int getBaseType()
    {
        // 2003 is the java.sql.Types value for ARRAY. The check runs only when assertions are
        // enabled; otherwise the base type is returned for any data type.
        assert(dataType == 2003) : "this is not a array! type is " + Types.getDataTypeName(dataType) + "(" + dataType +")";
        return this.baseType;
    }
    public void setBaseType(int baseType)
    {
        this.baseType = baseType;
    }
}
