/*
 * Extends a data field with a field mapping, a link back to its relation model, and the name it
 * carries inside the data source.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * A field of a relation model of a data source, with its name in the data source.
 */
public interface JDSDataField extends JDataField, JFieldMapping {

    JRelationModel getRelationModel();

    String getNameInDs();
}
