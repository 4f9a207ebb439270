/*
 * Mutable sort key, read and changed through paired getters and setters. Unlike the factory
 * creators, its setters declare no ConditionException.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * One sort key: the column reference, the sort type (0 normal, 1 ascending, 2 descending) and whether case is ignored.
 */
public interface ISortInformation extends IOperatorInformation {

	IReference getReference();

	void setReference(IReference ref);

	int getSortType();

	void setSortType(int type);

	boolean isIgnoreCase();

	void setIgnoreCase(boolean ignoreCase);
}
