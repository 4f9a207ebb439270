package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A field of a transform relation model, filled from the data source by a transform.
 */
public interface JTransformDataField extends JDSDataField {
}
