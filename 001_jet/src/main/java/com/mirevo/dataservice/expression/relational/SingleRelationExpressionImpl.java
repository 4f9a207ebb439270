/*
 * Represents a relational expression that applies one operator to one sub-expression, and works
 * out the schema of its result from that sub-expression. getResultMetaData chooses by operator
 * type: select and sort build the schema from the sub-expression's attributes, project picks and
 * renames columns through projectAttributes and renameAttributes, and extend appends extra
 * attributes after the sub-expression's columns. The schema is stored in the inherited metaData
 * field and reused on later calls. Equality and hashing depend only on the sub-expression and the
 * operator.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

public final class SingleRelationExpressionImpl extends ARelationExpression
		implements ISingleRelationExpression {

	/**
	 * The single operand, never null after construction because the constructor rejects null with
	 * code 8405.
	 */
	private IRelationExpression expression;

	public SingleRelationExpressionImpl(String topic,
			ISingleRelationOperator Operator, IRelationExpression expression)
			throws ConditionException {
		// The operator field used throughout this class is inherited, so the superclass
		// constructor must run before anything below reads it.
		super(topic, Operator);
		if (expression == null)
			throw new ConditionException(8405,
					new Object[] { "sub exp was null" });
		this.expression = expression;
		// Fails early with code 8406 if the operand cannot report a schema, because
		// getResultMetaData and toExpString rely on it later.
		if (expression.getResultMetaData() == null)
			throw new ConditionException(
					8406,
					new Object[] { "sub exp metadata was null" });
	}

	public IRelationExpression getExpression() {
		return expression;
	}

	public JRelationMetaData getResultMetaData() throws ConditionException {
		// The schema is derived at most once; after it is set, the operator type is not checked
		// again. An unsupported type stores nothing, so it throws again on every call.
		if (metaData == null) {
			// Select and sort keep the operand's columns, so the result schema is built from the
			// operand's attributes.
			if (OperatorToolKit.isSelect(operator.operatorType())
					|| OperatorToolKit.isRelationSort(operator.operatorType())) {

				metaData = new RelationMetaData(
						createAllAtts(getAllSingleAtts(expression
								.getResultMetaData())));

			} else if (OperatorToolKit.isProject(operator.operatorType())) {
				// The operator information is cast to IProjectInformation; any other type fails
				// with a ClassCastException.
				metaData = new RelationMetaData(
						projectAttributes((IProjectInformation) operator
								.getOperatorInformation()));

			} else if (OperatorToolKit.isExtend(operator.operatorType()))
				metaData = new RelationMetaData(
						createAllAtts(extendAttributes((IExtendInformation) operator
								.getOperatorInformation())));
			else
				throw new UnsupportedOperationException(
						"operator type not support yet : " + operator.toString());
		}
		return metaData;
	}

	private JAttribute[] projectAttributes(IProjectInformation projInfo)
			throws ConditionException {
		// The mapping has two rows: row 0 holds the source alias names and row 1 the new names, so
		// {{"a","b"},{"x","y"}} renames a to x and b to y.
		if (projInfo.getProjectNameMappings().length != 2) {
			throw new IllegalArgumentException(
					"project name list must 2 dimensions, original name and project names");
		}
		String[] originalNames = originalNames(projInfo.getProjectNameMappings());
		String[] projectNames = projectNames(projInfo.getProjectNameMappings());
		// Both rows must have the same length, because names are paired by index.
		if (originalNames.length != projectNames.length) {
			throw new IllegalStateException(
					"original names not equals with project names list");
		}

		if (expression == null) {
			throw new IllegalStateException(
					"project expression have not sub expression");
		}

		if (expression.getResultMetaData() == null) {
			throw new IllegalStateException(
					"project expression can not get sub expression metadata");
		}
		JRelationMetaData allMetaData = expression.getResultMetaData();

		return renameAttributes(allMetaData, originalNames, projectNames);

	}

	private JAttribute[] renameAttributes(JRelationMetaData allMetaData,
			String[] originalNames, String[] projectNames)
			throws ConditionException {
		// The operand's attributes are matched by alias name, not by column name.
		JAttribute[] allAtts = getAllSingleAtts(allMetaData);

		JAttribute[] results = new JAttribute[originalNames.length];
		// The output order follows originalNames, not the operand's column order. When several
		// attributes share an alias, the first one wins. A name that is not found stops the whole
		// projection.
		for (int i = 0; i < originalNames.length; i++) {
			boolean isFound = false;
			for (int j = 0; j < allAtts.length; j++) {
				if (allAtts[j].getAliasName().equals(originalNames[i])) {
					// The alias is set on a newly built Attribute, so the matched attribute object
					// keeps its own alias.
					results[i] = new Attribute(allAtts[j]);
					results[i].setAliasName(projectNames[i]);
					isFound = true;
					break;
				}
			}

			if (!isFound) {
				throw new IllegalArgumentException("can not found col : "
						+ originalNames[i]
						+ " in sub expression metadata");
			}
		}

		return results;

	}

	/**
	 * Copies row 1 of the mapping, the new names, into a separate array.
	 */
	private String[] projectNames(String[][] projParticulars) {
		String[] projectNameList = new String[projParticulars[1].length];
		for (int i = 0; i < projectNameList.length; i++) {
			projectNameList[i] = projParticulars[1][i];
		}
		return projectNameList;
	}

	/**
	 * Copies row 0 of the mapping, the source names, into a separate array.
	 */
	private String[] originalNames(String[][] projParticulars) {
		String[] briefOrig = new String[projParticulars[0].length];
		for (int i = 0; i < briefOrig.length; i++) {
			briefOrig[i] = projParticulars[0][i];
		}
		return briefOrig;
	}

	private JAttribute[] extendAttributes(IExtendInformation extendInfop)
			throws ConditionException {
		JRelationMetaData expMetaData = expression.getResultMetaData();
		JAttribute[] extend = extendInfop.getExtendMetas();
		try {
			// The result holds the operand's columns followed by the extend attributes. With 3
			// columns and 2 extensions, slots 0 to 2 come from getAttribute(1..3) and slots 3 to 4
			// from extend[0] and extend[1].
			JAttribute[] result = new JAttribute[expMetaData.getColumnCount()
					+ extend.length];

			int i = 0;
			for (int j = 0; j < expMetaData.getColumnCount(); j++) {
				// getAttribute is 1-based, hence i + 1.
				result[i] = expMetaData.getAttribute(i + 1);
				i++;
			}

			int k = 0;
			while (i < result.length) {
				result[i] = extend[k];
				i++;
				k++;
			}

			return result;
		} catch (DSException e) {
			throw new ConditionException(8409,
					e);
		}
	}

	public void check() throws ConditionException {

	}

	public int expressionType() {
		// Fixed type code returned for this kind of expression.
		return 196608;
	}

	/**
	 * Builds "<operator name> ( <operand> )" recursively through the operand, and adds " infor:
	 * <info>" only when operator information exists.
	 */
	public String toExpString() throws ConditionException {
		StringBuffer sb = new StringBuffer();
		sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
		sb.append(" ( ");
		sb.append(this.getExpression().toExpString());
		sb.append(" )");
		if (operator.getOperatorInformation() != null) {
			sb.append(" infor: ");
			sb.append(operator.getOperatorInformation().toString());
		}
		return sb.toString();
	}

	/**
	 * Unlike toExpString, this always writes the " infor: " part, with "NULL" when there is none,
	 * and rethrows the checked ConditionException unchecked.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
		sb.append(" ( ");
		sb.append(this.getExpression().toString());
		sb.append(" )");

		sb.append(" infor: ");

		if (operator.getOperatorInformation() != null) {
			sb.append(operator.getOperatorInformation().toString());
		} else {
			sb.append("NULL");
		}

		return sb.toString();
	}

	public int hashCode() {
		// The hash is cached, and is computed again whenever the stored value is 0.
		if (hashCode == 0) {
			hashCode = 17;
			hashCode = hashCode * 37 + expression.hashCode();
			hashCode = hashCode * 37 + operator.hashCode();
		}
		return hashCode;

	}

	public boolean equals(Object o) {
		// Any ISingleRelationExpression implementation can compare equal. The topic is ignored,
		// and a null operand or operator on either side gives false.
		if (o instanceof ISingleRelationExpression) {
			ISingleRelationExpression exp = (ISingleRelationExpression) o;
			if (expression != null && exp.getExpression() != null
					&& expression.equals(exp.getExpression()))
				if (operator != null && exp.getOperator() != null
						&& operator.equals(exp.getOperator()))
					return true;
		}
		return false;
	}

}
