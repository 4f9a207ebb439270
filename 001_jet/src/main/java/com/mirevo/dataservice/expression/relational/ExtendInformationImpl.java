/*
 * Operator information naming the columns an extend adds, paired with their attribute metadata.
 * The constructor checks that names and attributes are both non-null and non-empty, equal in
 * count, and that every name matches some attribute alias ignoring case, throwing a distinct
 * ConditionException code for each failure. Equality looks only at the names, in order and
 * ignoring case.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public final class ExtendInformationImpl extends AOperatorInformation implements IExtendInformation {

	private String[] extendNames;

	private JAttribute[] extendMetas;

	public ExtendInformationImpl(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {
		if (extendNames == null) {
			throw new ConditionException(8470, new Object[] {
					"extend names can not null" });
		}
		if (extendNames.length < 1) {
			throw new ConditionException(8471, new Object[] {
					"extend names can not no values" });
		}
		this.extendNames = extendNames;

		if (extendMetas == null) {
			throw new ConditionException(8472, new Object[] {
					"extend attributes can not null" });
		}
		if (extendMetas.length < 1) {
			throw new ConditionException(8473, new Object[] {
					"extend attributes' length can not no values" });
		}

		this.extendMetas = extendMetas;
		checkNamesMatchAttributes(extendNames, extendMetas);
		mapToAttributes(extendNames, extendMetas);
	}

	/**
	 * Resolves each name to its attribute through findAttribute, keeping the order of the names.
	 */
	private JAttribute[] mapToAttributes(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {
		JAttribute[] atts = new JAttribute[extendNames.length];
		for (int i = 0; i < extendNames.length; i++) {
			atts[i] = findAttribute(extendNames[i], extendMetas);
		}
		return atts;
	}

	/**
	 * Returns the first attribute whose alias matches ignoring case, or throws ConditionException
	 * 8476.
	 */
	private JAttribute findAttribute(String extendName, JAttribute[] extendMetas) throws ConditionException {
		for (int i = 0; i < extendMetas.length; i++) {
			if (extendMetas[i].getAliasName().equalsIgnoreCase(extendName)) {
				return extendMetas[i];
			}
		}
		throw new ConditionException(8476, new Object[] { "can not found extend col name : " + extendName
				+ " in extend meta" });
	}

	/**
	 * The count check runs first, so a length mismatch fails with 8474 before any name is
	 * examined. Each name then needs at least one alias match: names {"A","b"} with aliases
	 * {"a","B"} pass, while {"A","c"} fails on "c" with 8475. Duplicate names or aliases are not
	 * rejected.
	 */
	private void checkNamesMatchAttributes(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {
		// check same length.
		if (extendNames.length != extendMetas.length) {
			throw new ConditionException(8474, new Object[] {
					"extend names' length not equal extend metas', names : " + extendNames.length + ", metas : " + extendMetas.length });
		}
		// check name contains.
		for (int i = 0; i < extendNames.length; i++) {
			boolean found = false;
			for (int j = 0; j < extendMetas.length; j++) {
				if (extendNames[i].equalsIgnoreCase(extendMetas[j].getAliasName())) {
					found = true;
				}
			}
			if (!found) {
				throw new ConditionException(8475, new Object[] { "not found extend col : " + extendNames[i]
						+ " in extend attributes list" });
			}
		}
	}

	public int informationType() {
		return 90112;
	}

	/**
	 * Order matters: names [a, b] equal [A, B] but not [b, a].
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IExtendInformation) {
			String[] compareValue = ((IExtendInformation) obj).getExtendNames();
			if (extendNames.length == compareValue.length) {
				for (int i = 0; i < extendNames.length; i++) {
					if (!extendNames[i].equalsIgnoreCase(compareValue[i])) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Folds informationType, then each name's hash, then each attribute's hash, using the same
	 * 17/37 scheme and zero-means-uncomputed cache as the other expression classes.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			int tmp = 17;
			tmp = 37 * tmp + informationType();
			for (int i = 0; i < extendNames.length; i++) {
				tmp = 37 * tmp + extendNames[i].hashCode();
			}
			for (int i = 0; i < extendMetas.length; i++) {
				tmp = 37 * tmp + extendMetas[i].hashCode();
			}
			hashCode = tmp;
		}
		return hashCode;
	}

	/**
	 * Lists the names comma-separated in brackets; for example, names x and y give "[x, y]".
	 */
	public String toString() {
		StringBuffer returnString = new StringBuffer();
		returnString.append("[");
		for (int i = 0; i < extendNames.length; i++) {
			returnString.append(extendNames[i]);
			if (i < extendNames.length - 1) {
				returnString.append(", ");
			}
		}
		returnString.append("]");
		return returnString.toString();
	}

	public String[] getExtendNames() {
		return this.extendNames;
	}

	public JAttribute[] getExtendMetas() {
		return extendMetas;
	}
}
