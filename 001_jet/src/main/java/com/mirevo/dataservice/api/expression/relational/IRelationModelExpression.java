/*
 * Declares the leaf relation expression: a relation model of a schema, referenced as a variable
 * under its alias.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A relation model of a relational schema, used as a relation expression under an alias.
 */
public interface IRelationModelExpression extends IRelationExpression, IVariableExpression {

	String getAsName();

	JRelationalSchema getRelationalSchema();

	JRelationModel getRecordModel();
}
