/*
 * Adds a model's settable data-source name, its qualified form and its connection; only the
 * getters declare DSException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

/**
 * A relation model of a data source, with its name there.
 */
public interface JDSRelationModel extends JRelationModel {
	void setNameInDs(String nameInDs);

	String getNameInDs() throws DSException;

	String getQualifyNameInDs() throws DSException;

	JDSConnection getDSConnection() throws DSException;
}
