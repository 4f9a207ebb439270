/*
 * A data source field for transform models, built from the same column description as DSDataField
 * and printed compactly.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

/**
 * A field of a transform relation model: a column whose values an ITransformToRelation fills
 * from the data source.
 */
public class TransformDataField extends DSDataField implements JTransformDataField {

    public TransformDataField(String name, int dataType, int precision, int scale, int length,
                              boolean isCurrency, int isNullable, boolean isCaseSensitive) throws DSException {
        super(name, dataType, precision, scale, length, isCurrency, isNullable, isCaseSensitive);
    }

    public String toString() {
        // Prints the name followed by the numeric data type, precision, scale and length, for
        // example amount (4, 10, 0, 4).
        return getName() + " (" + getDataType() + ", " + getPrecision() + ", " + getScale() + ", " + getLength() + ")";
    }
}
