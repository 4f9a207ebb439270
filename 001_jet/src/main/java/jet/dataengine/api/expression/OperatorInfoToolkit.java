/*
 * Classifies information type codes, sort types and top N types with static predicates. Most tests
 * compare for equality. isJoinInformation instead checks that every bit of JOIN_INFORMATION is
 * set, so codes that carry extra bits still count as join information.
 */
package jet.dataengine.api.expression;

/**
 * Tests the information type codes of IOperatorInformation, and the sort and top N types.
 */
public class OperatorInfoToolkit {

	public static final int SORT_INFORMATION = 0x1000;

	public static final int SORT_INFORMATION_COLLECTOR = 0x2000;

	public static final int TOPN_INFORMATION = 0x4000;

	public static final int SELECT_INFORMATION = 0x18000;

	public static final int PROJECT_INFORMATION = 0x14000;

	public static final int EXTEND_INFORMATION = 0x16000;

	public static final int JOIN_INFORMATION = 0x512000;

	public static boolean isSortInformation(int type) {
		return type == SORT_INFORMATION;
	}

	public static boolean isSortInformationCollector(int type) {
		return type == SORT_INFORMATION_COLLECTOR;
	}

	/**
	 * A relation is sorted by one sort information or by a collector of them.
	 */
	public static boolean isRelationSortInformation(int type) {
		// Exactly two codes pass, 0x1000 and 0x2000; any other code fails.
		return isSortInformation(type) || isSortInformationCollector(type);
	}

	public static boolean isTopNInformation(int type) {
		return type == TOPN_INFORMATION;
	}

	public static boolean isSelectInformation(int type) {
		return type == SELECT_INFORMATION;
	}

	public static boolean isJoinInformation(int type) {
		// Example: 0x512000 | 0x1 gives 0x512001, and masking that leaves 0x512000, so it passes;
		// 0x500000 lacks bits and fails.
		return (type & JOIN_INFORMATION) == JOIN_INFORMATION;
	}

	/**
	 * 0 keeps the order, 1 ascending, 2 descending.
	 */
	public static boolean isSortType(int sortType) {
		return sortType == 0 || sortType == 1 || sortType == 2;
	}

	/**
	 * 0 and 1 count N tuples, 2 and 3 take N percent of them.
	 */
	public static boolean isTopNType(int topNType) {
		// Example: -1 and 4 fail, while 0 and 3 pass.
		return topNType >= 0 && topNType <= 3;
	}
}
