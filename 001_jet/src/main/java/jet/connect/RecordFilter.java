/*
 * Parses a textual filter expression into a binary tree and evaluates records against it. Parsing
 * splits the text recursively, first at a top-level || and then at a top-level &&, so && binds
 * tighter. Each leaf condition becomes a RecordValueComparer, stored in comparers under the leaf's
 * iNo. compare(record) walks the tree: leaves run their comparer, and inner nodes combine their
 * children as OR (position 0) or AND (position 1). The parameters and special fields set through
 * the setters are handed to each comparer on every evaluation.
 */
package jet.connect;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import jet.JResource;

import toolkit.db.DbTools;

public class RecordFilter {
	/**
	 * Filter syntax tokens: || and && join conditions, @ marks a field name, and a double quote
	 * right after @ encloses the name.
	 */
	public static String orFlag = "||";
	public static String andFlag = "&&";
	public static char dbFlag = '@';
	public static char quoteFlag = '"';
	
	private final int OR_MODE = 0;
	private final int AND_MODE = 1;
	
	String dateFormat = "yyyy-MM-dd";
	String timestampFormat = "yyyy-MM-dd HH:mm:ss.SSS";
	String timeFormat = "HH:mm:ss";
	
	Record record;
	FilterNode root;
	StringBuffer filterText;

	/**
	 * Leaf comparers keyed by the Integer iNo of their FilterNode.
	 */
	Hashtable comparers = new Hashtable();
	/**
	 * Column descriptors keyed by the field name exactly as written after @, used to give literal
	 * operands a type.
	 */
	Hashtable colDescs;
	Hashtable parameters;
	Hashtable specFields;

	public RecordFilter(String filterText, Hashtable colDescs,
			String dateFormat, String timestampFormat, String timeFormat) {
		this.filterText = new StringBuffer(filterText);
		this.colDescs = colDescs;
		setDataFormate(dateFormat, timestampFormat, timeFormat);
		root = buildFilterTree();
	}

	public RecordFilter(String filterText, Hashtable colDescs) {
		this.filterText = new StringBuffer(filterText);
		this.colDescs = colDescs;
		setDataFormate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss.SSS", "HH:mm:ss");
		root = buildFilterTree();
	}

	/**
	 * compareNode reads the record from this field, so it always sees the last record passed here.
	 */
	public boolean compare(Record record) {
		this.record = record;
		return compareNode(root);
	}

	public boolean compareNode(FilterNode node) {
		RecordValueComparer comparer;
		boolean returnValue = false;
		// A leaf with empty text matches every record. Otherwise its comparer is fetched by iNo
		// and receives the current parameters and special fields before comparing.
		if (node.active) {
			if (node.text.length() > 0) {
				comparer = (RecordValueComparer) comparers.get(new Integer(
						node.iNo));
				comparer.setParameters(parameters);
				comparer.setSpecFields(specFields);
				returnValue = comparer.compare(record);
			} else
				returnValue = true;
		} else {
			// OR evaluates next only when prev is false; AND (position 1) evaluates next only when
			// prev is true.
			if (node.position == 0) {
				if (!compareNode(node.prev) && !compareNode(node.next))
					returnValue = false;
				else
					returnValue = true;
			} else {
				if (!compareNode(node.prev) || !compareNode(node.next))
					returnValue = false;
				else
					returnValue = true;
			}
		}
		return returnValue;
	}

	FilterNode buildFilterTree() {
		return parseNode(filterText);
	}

	FilterNode parseNode(StringBuffer text) {
		int countOfToken;
		String leftText, rightText;
		RecordValueComparer comparer;

		StringBuffer trimText = new StringBuffer(text.toString().trim());

		// The node keeps the text as trimmed. findOperatorIndex may then strip enclosing
		// parentheses from trimText in place, so the split offsets and substrings below refer to
		// the stripped text.
		FilterNode current = new FilterNode(trimText.toString());
		countOfToken = findOperatorIndex(trimText, OR_MODE);
		if (countOfToken < 0) {
			countOfToken = findOperatorIndex(trimText, AND_MODE);
			if (countOfToken < 0) {
				current.active = true;
				comparer = parseCondition(trimText);
				if (comparer != null)
					comparers.put(new Integer(current.iNo), comparer);
			} else {
				leftText = trimText.substring(0, countOfToken);
				rightText = trimText.substring(countOfToken + andFlag.length());

				current.active = false;
				current.position = 1;
				current.prev = parseNode(new StringBuffer(leftText));
				current.next = parseNode(new StringBuffer(rightText));
			}
		} else {
			leftText = trimText.substring(0, countOfToken);
			rightText = trimText.substring(countOfToken + orFlag.length());

			current.active = false;
			current.position = 0;
			current.prev = parseNode(new StringBuffer(leftText));
			current.next = parseNode(new StringBuffer(rightText));
		}
		return current;
	}

	/**
	 * Returns the index of the first || or && (by mode) at parenthesis depth zero, or -1. The
	 * match is case-insensitive and must end before the last character.
	 */
	private int findOperatorIndex(StringBuffer filterExpress, int mode) {
		int countOfToken = -1;
		int parenthesisCount = 0;
		int textLength = filterExpress.length();
		boolean bExistAllParentheses=false;
		for (int j = 0; j < textLength; j++) {
			char currentPosi = filterExpress.charAt(j);
			if (currentPosi == '(') {
				// A ( at index 0 marks a possible wrapper around the whole text. The mark is
				// cancelled if the depth returns to zero before the end.
				if(j==0)
				 bExistAllParentheses=true;
				parenthesisCount++;
				continue;
			} else if (currentPosi == ')') {
				parenthesisCount--;
				if(parenthesisCount==0)
				{
					if(j<(textLength-1))
				     bExistAllParentheses=false;
					else if(bExistAllParentheses)
					{
						// the whole expression is wrapped in parentheses: strip them and search again
						filterExpress.deleteCharAt(0);
						// After index 0 is deleted, the original last character sits at
						// textLength-2, so this removes the closing parenthesis. Example:
						// "(@A==1||@B==2)" becomes "@A==1||@B==2" and the search restarts on it.
						filterExpress.deleteCharAt(textLength-2);					
						return findOperatorIndex(filterExpress,mode);
					
					}
				}
				continue;
			}
			if(mode==OR_MODE){
				if (j + orFlag.length() < textLength)
					if (filterExpress.substring(j, j + orFlag.length())
							.equalsIgnoreCase(orFlag) && parenthesisCount == 0
					) {
						countOfToken = j;
						break;
					}
			}else if (mode==AND_MODE){
				if (j + andFlag.length() < textLength)
					if ( 
							filterExpress.substring(j, j + andFlag.length())
							.equalsIgnoreCase(andFlag)
							&& parenthesisCount == 0)
					{
						countOfToken = j;
						break;
					}				
			}
		}
		return countOfToken;
	}

	public void setDataFormate(String dateFormat, String timestampFormat,
			String timeFormat) {

		this.dateFormat = dateFormat;
		this.timestampFormat = timestampFormat;
		this.timeFormat = timeFormat;
	}

	/**
	 * Finds the first operator character scan-wise and splits the text there. The letters I/N
	 * match only as a separate word preceded by whitespace.
	 */
	public RecordValueComparer parseCondition(StringBuffer filterExpress) {
		int textLength;
		String operator = null;
		String left = null, right = null;
		char currentPosi, nextPosi;
		DbColDesc colDescLeft = null, colDescRight = null;
		String strLeft, strRight;
		RecordValueComparer comparer = null;

		textLength = filterExpress.length();

		// A lone = or ! is not an operator, so scanning continues past it. Example: "@Qty >= 10"
		// stops at index 5 with operator ">=", left "@Qty" and right "10".
		for (int j = 0; j < textLength; j++) {
			currentPosi = filterExpress.charAt(j);
			nextPosi = ' ';
			if (j + 1 < textLength)
				nextPosi = filterExpress.charAt(j + 1);
			if (currentPosi == '<') {
				if (nextPosi == '=') {
					operator = "<=";
					right = filterExpress.substring(j + 2).trim();
				} else {
					operator = "<";
					right = filterExpress.substring(j + 1).trim();
				}
			} else if (currentPosi == '>') {
				if (nextPosi == '=') {
					operator = ">=";
					right = filterExpress.substring(j + 2).trim();
				} else {
					operator = ">";
					right = filterExpress.substring(j + 1).trim();
				}
			} else if (currentPosi == '=') {
				if (nextPosi == '=') {
					operator = "==";
					right = filterExpress.substring(j + 2).trim();
				}
			} else if (currentPosi == '!') {
				if (nextPosi == '=') {
					operator = "!=";
					right = filterExpress.substring(j + 2).trim();
				}
			} else if ((currentPosi == 'I' || currentPosi == 'i') && j > 0
					&& Character.isWhitespace(filterExpress.charAt(j - 1))) {
				// IN also needs N or n next, followed by the end of the text or a non-identifier
				// character, so a word such as "inside" does not match.
				if ((nextPosi == 'N' || nextPosi == 'n')
						&& (j + 2 >= textLength || !Character
								.isJavaIdentifierPart(filterExpress.charAt(j + 2)))) {
					operator = "IN";
					right = filterExpress.substring(j + 2).trim();
				}
			}
			if (operator != null) {
				left = filterExpress.substring(0, j).trim();
				break;
			}

		}
		if (operator != null) {

			strLeft = null;
			colDescLeft = null;
			colDescRight = null;

			// A @name operand is looked up in colDescs by the name as written, then kept in upper
			// case for the comparer's record lookup.
			strLeft = getFieldName(left);
			if (strLeft != null) {
				colDescLeft = (DbColDesc) colDescs.get(strLeft);
				left = strLeft.toUpperCase();
			}

			strRight = getFieldName(right);
			if (strRight != null) {
				colDescRight = (DbColDesc) colDescs.get(strRight);
				right = strRight.toUpperCase();
			}

			comparer = new RecordValueComparer();
			comparer.opLeft = left;
			comparer.opRight = right;
			comparer.operator = RecordValueComparer
					.getOperatorForName(operator);

			// Only literal operands get a DbValue. A literal facing a column takes that column's
			// type, so for "@Qty >= 10" valRight holds 10 in Qty's type. When both sides are
			// columns, neither side gets a value.
			if (colDescLeft != null) { // left value info in database
				if (colDescRight == null) { // right value info in string
					comparer.valRight = setDBValue(DbValue
							.makeDbValue(colDescLeft), right);
				}
				// both are in database
			} else {
				if (colDescRight != null) { // right value info in database
					comparer.valLeft = setDBValue(DbValue
							.makeDbValue(colDescRight), left);
				} else {
					// With no column on either side: an unquoted, non-special left operand gives
					// both sides one fixed descriptor. Otherwise, a quoted or special right
					// operand gives both a second fixed descriptor; failing that, neither side is
					// set.
					if (!left.startsWith("'") && !left.startsWith("\"")
							&& (DbTools.isSpecialField(left) == -1)) {
						colDescRight = new DbColDesc(null, 3, 30, 2, 2);
						comparer.valLeft = setDBValue(DbValue
								.makeDbValue(colDescRight), left);
						comparer.valRight = setDBValue(DbValue
								.makeDbValue(colDescRight), right);
					} else {
						if (right.startsWith("'") || right.startsWith("\"")
								|| (DbTools.isSpecialField(right) != -1)) {
							colDescRight = new DbColDesc(null, 12, 255, 0, 2);
							comparer.valLeft = setDBValue(DbValue
									.makeDbValue(colDescRight), left);
							comparer.valRight = setDBValue(DbValue
									.makeDbValue(colDescRight), right);
						}
					}
				}
			}
		}

		// A side left without a value is flagged as a column, and the comparer resolves it per
		// record.
		if (comparer != null) {
			if (comparer.valLeft == null)
				comparer.bLeftIsCol = true;
			if (comparer.valRight == null)
				comparer.bRightIsCol = true;
		}

		return comparer;
	}

	/**
	 * A leading quote drops the first and last characters, so "'42'" becomes "42". Date-time
	 * values are parsed with the date, timestamp or time pattern chosen by subtype, and a parse
	 * failure becomes an Error naming the original text.
	 */
	public DbValue setDBValue(DbValue dbValue, String str) {
		String dateFormat;
		String value = str;
		if (value.startsWith("'") || value.startsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		if (dbValue instanceof DbDateTime) {

			if (dbValue instanceof DbDate) {
				dateFormat = this.dateFormat;
			}

			else if (dbValue instanceof DbTimestamp) {
				dateFormat = this.timestampFormat;
			}

			else
				dateFormat = this.timeFormat;
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			try {
				((DbDateTime) dbValue).set(format.parse(value).getTime());
			} catch (Exception e) {
				throw new Error(JResource.getMessage("setDBValue", str));
			}
		} else
			dbValue.setValue(value);
		return dbValue;
	}

	public String getFieldName(String token) {
		String colName = null;
		int length = token.length();

		if (length > 0 && token.charAt(0) == dbFlag) {
			if (length > 1) {
				if (token.charAt(1) == quoteFlag) {
					if (length > 2 && token.charAt(length - 1) == quoteFlag) {
						colName = token.substring(2, length - 1);
					}
				} else {
					colName = token.substring(1);
				}
			}
		}
		return colName;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	public void setSpecFields(Hashtable specFields) {
		this.specFields = specFields;
	}
}
