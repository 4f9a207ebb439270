/*
 * Holds a project's column renaming as two parallel arrays that are checked at construction.
 * Equality, hash and text all work on the contents of those arrays, so equal mappings built
 * separately still match.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;

/**
 * The information of a project: [0] the kept column names, [1] their names in the result, in
 * matching order.
 */
public final class ProjectInformationImpl extends AOperatorInformation implements IProjectInformation {

	private final String[][] nameMappings;

	public ProjectInformationImpl(String[][] nameMappings) throws ConditionException {
		// Rejects null, a row count other than two, a null row, or rows of unequal length such as
		// {{a,b},{x}}. Two empty rows pass.
		if (nameMappings == null || nameMappings.length != 2 || nameMappings[0] == null || nameMappings[1] == null
				|| nameMappings[0].length != nameMappings[1].length) {
			throw new ConditionException(8475, new Object[] { "project names must be two lists of one length" });
		}
		this.nameMappings = nameMappings;
	}

	public String[][] getProjectNameMappings() {
		return nameMappings;
	}

	public int informationType() {
		return OperatorInfoToolkit.PROJECT_INFORMATION;
	}

	public void check() throws ConditionException {
	}

	public boolean equals(Object obj) {
		if (obj instanceof IProjectInformation) {
			String[][] other = ((IProjectInformation) obj).getProjectNameMappings();
			// Arrays.equals compares the names pairwise in order, so separate arrays with the same
			// names match, but the same pairs in another order do not.
			return java.util.Arrays.equals(nameMappings[0], other[0]) && java.util.Arrays.equals(nameMappings[1], other[1]);
		}
		return false;
	}

	public int hashCode() {
		if (hashCode == 0) {
			// Combines the hashes of both rows with the usual 17 and 37 steps. The result is
			// computed on the first call and kept in the inherited field.
			hashCode = 37 * (37 * 17 + java.util.Arrays.hashCode(nameMappings[0])) + java.util.Arrays.hashCode(nameMappings[1]);
		}
		return hashCode;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < nameMappings[0].length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			// Each pair prints as old AS new, so {{a,b},{x,y}} prints as [a AS x, b AS y].
			sb.append(nameMappings[0][i]).append(" AS ").append(nameMappings[1][i]);
		}
		return sb.append("]").toString();
	}
}
