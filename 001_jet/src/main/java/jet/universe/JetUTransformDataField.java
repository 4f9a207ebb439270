/*
 * Holds one transform column's metadata as Jet properties: name, length, SQL type, precision,
 * scale, nullability, a currency flag and an array base type. The TransformDataField constructor
 * copies these from a data-service field, and createTransformDataField builds a new field from the
 * stored values. The currency flag is never set by that constructor, so it keeps its default
 * unless it is loaded or set elsewhere.
 */
package jet.universe;

import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.relational.TransformDataField;

import java.sql.Types;
import java.util.HashMap;

import jet.JRException;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * Universe model of a column.
 * 
 */
public class JetUTransformDataField extends JetObject {
    public JetUTransformDataField() {
    }

    public JetUTransformDataField(TransformDataField transformDataField) {
        this.colName.set(transformDataField.getName());
        this.length.set(transformDataField.getLength());
        this.dataType.set(transformDataField.getDataType());
        this.precision.set(transformDataField.getPrecision());
        this.scale.set(transformDataField.getScale());
        this.nullable.set(transformDataField.isNullable());
        // The base type is copied only for java.sql.Types.ARRAY columns; otherwise baseDataType
        // keeps its default.
        if (transformDataField.getDataType() == Types.ARRAY)
            this.baseDataType.set(transformDataField.getBaseType());
    }

    /**
     * Column name.
     */
    public JetString colName = new JetString(this, "colName");

    /**
     * Column length
     */
    public JetNumber length = new JetNumber(this, "length");

    /**
     * SQL Type.
     */
    public JetNumber dataType = new JetNumber(this, "dataType");

    /**
     * Precision. NUMBER(<em>precision</em>,scale)
     */
    public JetNumber precision = new JetNumber(this, "precision");

    /**
     * Scale. NUMBER(precision,<em>scale</em>)
     */
    public JetNumber scale = new JetNumber(this, "scale");

    /**
     * Nullability.
     */
    public JetNumber nullable = new JetNumber(this, "nullable");

    /**
     * Any value above zero counts as currency, in both createTransformDataField and isCurrency.
     */
    public JetNumber currency = new JetNumber(this, "currency");
    public JetNumber baseDataType = new JetNumber(this, "baseDataType");

    public String getFldName() {
        return colName.get();
    }

    public int getDataType() {
        return dataType.get();
    }

    public int getBaseDataType() {
        return baseDataType.get();
    }

    public int getPrecision() {
        return precision.get();
    }

    public void setPrecision(int p) {
        precision.set(p);
    }

    public int getScale() {
        return scale.get();
    }

    public void setScale(int s) {
        scale.set(s);
    }

    public int getNullable() {
        return nullable.get();
    }

    public void setNullable(int n) {
        nullable.set(n);
    }

    public String getInstancePrefix() {
        return "TransformDataField";
    }

    public JTransformDataField createTransformDataField() throws JRException {
        String name = colName.get();
        int type = dataType.get();
        int precision = this.precision.get();
        int scale = this.scale.get();
        // The stored length is passed on as the display size of the new field.
        int displaySize = this.length.get();
        boolean isCurrency = currency.get() > 0;
        int nullable = this.nullable.get();
        JTransformDataField transformDataField = new TransformDataField(name,
                type, precision, scale, displaySize, isCurrency, nullable,
                true);
        // The base type is always passed on, even for columns that are not arrays.
        transformDataField.setBaseType(baseDataType.get());
        return transformDataField;
    }

    public boolean isCurrency() {
        return currency.get() > 0;
    }

    private final static HashMap propertyIndexes;

    static {
        // Eight entries, one for each persisted property, indexed 0 to 7.
        propertyIndexes = new HashMap(8);
        propertyIndexes.put("baseDataType", new Integer(0));
        propertyIndexes.put("precision", new Integer(1));
        propertyIndexes.put("length", new Integer(2));
        propertyIndexes.put("colName", new Integer(3));
        propertyIndexes.put("scale", new Integer(4));
        propertyIndexes.put("currency", new Integer(5));
        propertyIndexes.put("nullable", new Integer(6));
        propertyIndexes.put("dataType", new Integer(7));
    }

    public HashMap getIndecialMap() {
        return propertyIndexes;
    }

    public HashVector getPropertyGroups() {
        HashVector pg = super.getPropertyGroups();
        // An empty set of groups is reported as null, not as an empty HashVector.
        if (pg.size() == 0)
            return null;
        else
            return pg;
    }

}
