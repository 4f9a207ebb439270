/*
 * Grouping operator that derives the grouped schema: group key columns first, then one column per
 * aggregation, then an optional nested detail relation. Each key and aggregation reference becomes
 * an Attribute that checkColumn must find, with an equal definition, in the source schema;
 * otherwise a RuntimeException is thrown. The information object passed to the constructor is kept
 * and returned unchanged by getGroupInformation.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IGroupInformation;
import com.mirevo.dataservice.api.expression.relational.aggregation.IAggregationInformation;
import com.mirevo.dataservice.api.expression.relational.op.IGroup;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IReference;

public final class GroupImpl extends ASingleRelationOperator implements IGroup {

	private final IGroupInformation groupInformation;

	public GroupImpl(IGroupInformation iopinfo) throws ConditionException {
		super(iopinfo);
		groupInformation = iopinfo;
		if (iopinfo == null) {
			throw new RuntimeException();
		}
	}

	public int operatorType() {
		// Fixed operator type code for grouping.
		return 419431101;
	}

	public JRelationMetaData getResultMetaData(JRelationMetaData sourceMetaData)
			throws DSException {
		IReference[] groupKeysReference = groupInformation.getGroupKeys();
		IAggregationInformation[] groupAggregation = groupInformation
				.getAggregationInformations();
		// At least one of group keys or aggregations must be present; an empty array still counts
		// as present.
		if (groupKeysReference == null && groupAggregation == null) {
			throw new RuntimeException();
		}

		ArrayList vector = new ArrayList();
		Attribute attribute = null;
		if (groupKeysReference != null) {
			for (int i = 0, len = groupKeysReference.length; i < len; i++) {
				// A key attribute is built from the reference's name, type, precision, scale,
				// length, nullability and currency flag, and is then checked against the source.
				attribute = new Attribute(groupKeysReference[i]
						.getAttributeName(), groupKeysReference[i]
						.getDataType(), groupKeysReference[i].getPrecision(),
						groupKeysReference[i].getScale(), groupKeysReference[i]
								.getLength(), groupKeysReference[i]
								.isNullable(), groupKeysReference[i]
								.isCurrency(), false);
				checkColumn(sourceMetaData, attribute);
				// Keys are added as a new Attribute built from the checked one, while aggregation
				// attributes are added as built.
				vector
						.add(new Attribute(attribute));
			}
		}
		if (groupAggregation != null) {
			for (IAggregationInformation aggregation : groupAggregation) {
				attribute = new Attribute(aggregation.getReference()
						.getAttributeName(), aggregation.getReference()
						.getDataType(), aggregation.getReference()
						.getPrecision(),
						aggregation.getReference().getScale(), aggregation
								.getReference().getLength(), aggregation
								.getReference().isNullable(), aggregation
								.getReference().isCurrency(), false);
				checkColumn(sourceMetaData, attribute);
				vector.add(attribute);
			}
		}
		// A named detail relation is appended as one more entry, a RelationMetaData built from the
		// source schema under that name, so each group can carry its detail rows.
		if (groupInformation.getDetailRelationName() != null) {
			vector.add(new RelationMetaData(groupInformation
					.getDetailRelationName(), new RelationMetaData(
					sourceMetaData)));
		}
		JAttribute[] result = new JAttribute[vector.size()];
		// toArray fills the preallocated array in insertion order, which gives keys, then
		// aggregations, then detail.
		vector.toArray(result);
		return new RelationMetaData(result);
	}

	public IGroupInformation getGroupInformation() throws DSException {
		return groupInformation;
	}

	private void checkColumn(JRelationMetaData sourceMetaData,
			JAttribute column) throws DSException {
		// Columns are 1-based. A match needs both an equal column name and an equal attribute; for
		// example, key "dept" at column 2 returns only if attribute 2 equals the built one.
		for (int i = 1, len = sourceMetaData.getColumnCount(); i <= len; i++) {
			if (sourceMetaData.getColumnName(i).equals(column.getAttributeName())) {
				if (sourceMetaData.getAttribute(i).equals(column)) {
					return;
				}
			}
		}
		throw new RuntimeException();
	}

}
