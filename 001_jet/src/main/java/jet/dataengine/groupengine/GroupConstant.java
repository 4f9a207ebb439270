/*
 * Maps the three GroupModel sort orders to their string names and back, and reuses GroupModel's
 * values for its own constants.
 */
package jet.dataengine.groupengine;

/**
 * Sort orders of a group and their names.
 */
public class GroupConstant {
	public static final int ASCENDING = GroupModel.ASCENDING;
	public static final int DESCENDING = GroupModel.DESCENDING;
	public static final int NOTSORTED = GroupModel.NOTSORTED;

	public static String getStringForOrder(int order) {
		switch (order) {
		case ASCENDING:
			return GroupModel.SORT_ASC_STR;
		case DESCENDING:
			return GroupModel.SORT_DESC_STR;
		// Any int other than ASCENDING or DESCENDING, NOTSORTED included, maps to the no-sort
		// string.
		default:
			return GroupModel.NO_SORT_STR;
		}
	}

	/**
	 * Case is ignored; null or an unknown string falls through to NOTSORTED.
	 */
	public static int getOrderForString(String orderStr) {
		if (GroupModel.SORT_ASC_STR.equalsIgnoreCase(orderStr))
			return ASCENDING;
		if (GroupModel.SORT_DESC_STR.equalsIgnoreCase(orderStr))
			return DESCENDING;
		return NOTSORTED;
	}
}
