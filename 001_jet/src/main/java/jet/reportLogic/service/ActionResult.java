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
}
