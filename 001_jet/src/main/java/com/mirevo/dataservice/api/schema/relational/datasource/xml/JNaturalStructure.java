/*
 * Describes a join between two record models: setRecordModels fixes the pair, the operator is a
 * settable string, and inner, left outer and right outer are read as flags, with setters for the
 * two outer sides only.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * The natural structure of an XML document used as a join: the nesting of a node in its parent.
 */
public interface JNaturalStructure extends JSchemaObject {
	void setRecordModels(JRelationModel firstModel, JRelationModel secondModel);

	void setOperator(String newOp);

	String getOperator();

	JDataField getFirstDataField();

	JDataField getSecondDataField();

	boolean isInnerJoin();

	boolean isLeftOuter();

	boolean isRightOuter();

	void setLeftOuter(boolean isLeft);

	void setRightOuter(boolean isRight);

	JRelationModel getFirstRecordModel();

	JRelationModel getSecondRecordModel();
}
