/*
 * Base for relation expressions: it requires a non-null operator (else ConditionException 8400),
 * holds a metadata field that subclasses fill, and offers helpers that gather attributes from one
 * or two metadata objects and rebuild them as new Attribute instances. Subclasses combine these
 * helpers to build their result metadata.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.impl.AExpression;
import com.mirevo.dataservice.relational.Attribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

public abstract class ARelationExpression extends AExpression implements IRelationExpression {

	protected final IRelationOperator operator;

	protected JRelationMetaData metaData;

	public ARelationExpression(String name, IRelationOperator operator) throws ConditionException {
		super(name);
		if (operator == null) {
			throw new ConditionException(8400, new Object[] { "operator was null" });
		}
		this.operator = operator;
	}

	public IRelationOperator getOperator() {
		return this.operator;
	}

	public abstract String toString();

	public abstract int hashCode();

	public abstract boolean equals(Object obj);

	/**
	 * Metadata columns are 1-based while the array is 0-based, so column i+1 lands at index i; a
	 * non-Attribute column raises IllegalArgumentException and a DSException becomes
	 * ConditionException 8410.
	 */
	protected JAttribute[] getAllSingleAtts(JRelationMetaData metaData) throws ConditionException {
		try {
			JAttribute[] atts = new JAttribute[metaData.getColumnCount()];
			for (int i = 0; i < metaData.getColumnCount(); i++) {
				if (!(metaData.getAttribute(i+1) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata attribute is not Attribute");
				}
				atts[i] = metaData.getAttribute(i+1);
			}
			return atts;
		} catch (DSException e) {
			throw new ConditionException(8410, e);
		}
	}

	/**
	 * Left columns come first, then right ones: with 2 and 3 columns the array has 5 slots, left
	 * at 0-1 and right at 2-4. The checks and error handling match getAllSingleAtts.
	 */
	protected JAttribute[] getAllBinaryAtts(JRelationMetaData metaData1, JRelationMetaData metaData2) throws ConditionException {
		try {
			JAttribute[] atts = new JAttribute[metaData1.getColumnCount() + metaData2.getColumnCount()];
			int index = 0;
			for (int i = 0; i < metaData1.getColumnCount(); i++) {
				if (!(metaData1.getAttribute(i+1) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata 1 attribute is not Attribute " +
							metaData1.getAttribute(i+1).toString());
				}
				atts[index++] = metaData1.getAttribute(i+1);
			}
			for (int i = 0; i < metaData2.getColumnCount(); i++) {
				if (!(metaData2.getAttribute(i+1) instanceof Attribute)) {
					throw new IllegalArgumentException("input relation metadata 2 attribute is not Attribute " +
							metaData2.getAttribute(i+1).toString());
				}
				atts[index++] = metaData2.getAttribute(i+1);
			}
			return atts;
		} catch (DSException e) {
			throw new ConditionException(8410, e);
		}
	}

	/**
	 * Builds an array of the same length holding a new Attribute constructed from each input, so
	 * the returned elements are not the input objects.
	 */
	protected JAttribute[] createAllAtts(JAttribute[] allAtts) {
		JAttribute[] copyAllAtts = new JAttribute[allAtts.length];
		for (int i = 0; i < allAtts.length; i++) {
			copyAllAtts[i] = new Attribute(allAtts[i]);
		}
		return copyAllAtts;
	}

	/**
	 * Not supported; use getStringValue(JBusinessLogic, boolean) instead.
	 */
	public String getStringValue(boolean getLogicString) {
		throw new UnsupportedOperationException();
	}
}
