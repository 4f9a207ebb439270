/*
 * Carries data only: all fields are public and there are no methods, so callers read and write
 * them directly.
 */
package jet.web.dhtml;

import java.io.Serializable;

/**
 * The state of a report sheet's search form as Search builds it and the client services hand it
 * on (also over RMI): the text searched for and its options, the searchable columns
 * ({mapping name, label} pairs) with the chosen one, the value ranges of that column with the chosen
 * one, and the values of that range with the chosen one. The lists start empty.
 */
public class SearchInfo implements Serializable {
	public String content;
	public boolean isContent;
	public boolean isMatchCase;
	public boolean isUp;
	public boolean isWholeWord;
	public boolean isAll;
	public boolean isRangeAll;
	public boolean isHighLightAll;
	public boolean isNumericalColumn;
	public String[][] columnList = new String[0][];
	/**
	 * An int index into columnList. It starts at 0, which points at no row while the list is still
	 * empty; rangeIndex and valueIndex behave the same for their lists.
	 */
	public int columnIndex;
	public String[] Ranges = new String[0];
	public int rangeIndex;
	public String[] valueList = new String[0];
	public int valueIndex;
}
