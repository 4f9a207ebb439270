/*
 * Subclasses name the object and fill operation and dataLevel; merge folds another result for the
 * same object into this one.
 */
package jet.reportLogic.service;

/**
 * What an action did to one object of a report set (a data set or a data container): the
 * operation (1 add, 2 delete, 3 modify, 4 keep) and the level of data it affects.
 */
public abstract class ActionResult {

	protected int operation;
	protected int dataLevel;

	/**
	 * The name of the object the result is about.
	 */
	public abstract String getObjectName();

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	/**
	 * Takes another result for the same object into this one. The stronger operation stays (add
	 * before delete before modify before keep) and the data levels, which are nested bit masks,
	 * are joined.
	 */
	public void merge(ActionResult other) {
		// The smaller code wins: delete (2) merged with modify (3) keeps 2, while levels 1 and 2
		// join to 3.
		operation = Math.min(operation, other.operation);
		dataLevel |= other.dataLevel;
	}
}
