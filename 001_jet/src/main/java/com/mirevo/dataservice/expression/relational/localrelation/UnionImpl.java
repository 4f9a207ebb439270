/*
 * Union operator whose result schema is taken from the left input alone; the right input's
 * metadata is ignored.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IUnion;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class UnionImpl extends ABinaryRelationOperator implements IUnion {

	public UnionImpl(IOperatorInformation iopinfo) throws ConditionException {
		super(iopinfo);
	}

	public int operatorType() {
		// Fixed operator type code for union.
		return 671613028;
	}

	public JRelationMetaData getResultMetaData(
			JRelationMetaData leftTableMetaData,
			JRelationMetaData rightTableMetaData) {
		try {
			// Builds a new RelationMetaData from the left schema and rethrows any DSException
			// unchecked, so callers see no checked exception.
			return new RelationMetaData(leftTableMetaData);
		} catch (DSException e) {
			throw new RuntimeException();
		}
	}

}
