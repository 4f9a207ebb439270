/*
 * Static helpers for the SQL-building code: identifier quoting and checks, negating or reversing
 * comparison operators, small Vector and Hashtable copies, scanning SQL text for @name or :name
 * parameters, and turning this class's integer option codes into display names. Each option code
 * is also a position in an EnumerationConstant name array, and the STR_ fields read those arrays
 * by code. Two mutable statics are shared by every caller in the JVM: setQuoteChar changes how
 * later quoting calls behave, and getCorrelationNameOfTable advances per-letter counters that
 * nothing in this class resets.
 */
package toolkit.db;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.naming.EnumerationConstant;

public class DbTools
{
	/**
	 * Product-name prefixes that isWhichDB matches case-insensitively; the DB_ codes below are its
	 * results, with DB_OTHER for any other name.
	 */
	public static final String DBN_MS_SQL_SERVER = "Microsoft SQL Server";

	public static final String DBN_MS_ACCESS = "ACCESS";

	public static final String DBN_MS_TEXT = "TEXT";

	public static final String DBN_XDB = "XDB";

	public static final int DB_OTHER = 0;

	public static final int DB_MS_SQL_SERVER = 1;

	public static final int DB_MS_ACCESS = 2;

	public static final int DB_XDB = 3;

	public static final int DB_MS_TEXT = 4;

	/**
	 * Qualification option codes, each also a position in
	 * EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES, so that array's order must match these
	 * values.
	 */
	public static final int OPT_1P = 0;

	public static final int OPT_2P = 1;

	public static final int OPT_3P = 2;

	public static final String STR_OPT_1P = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[OPT_1P];

	public static final String STR_OPT_2P = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[OPT_2P];

	public static final String STR_OPT_3P = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[OPT_3P];

	/**
	 * Read-only codes are not in boolean order: FALSE is 0, DEFAULT is 1 and TRUE is 2, and
	 * mergeReadOnly treats 1 as the unset value.
	 */
	public static final int READ_ONLY_DEFAULT = 1;

	public static final int READ_ONLY_TRUE = 2;

	public static final int READ_ONLY_FALSE = 0;

	public static final String STR_READ_ONLY_DEFAULT = EnumerationConstant.READONLY_STR_NAMES[READ_ONLY_DEFAULT];

	public static final String STR_READ_ONLY_TRUE = EnumerationConstant.READONLY_STR_NAMES[READ_ONLY_TRUE];

	public static final String STR_READ_ONLY_FALSE = EnumerationConstant.READONLY_STR_NAMES[READ_ONLY_FALSE];

	/**
	 * These codes are this class's own and differ from java.sql.Connection's constants, where
	 * TRANSACTION_NONE is 0 and TRANSACTION_SERIALIZABLE is 8, so they cannot be passed to
	 * Connection.setTransactionIsolation unchanged. TRANSACTION_DEFAULT (0) is the unset value for
	 * mergeTransactionIsolation.
	 */
	public static final int TRANSACTION_DEFAULT = 0;

	public static final int TRANSACTION_NONE = 1;

	public static final int TRANSACTION_READ_UNCOMMITTED = 2;

	public static final int TRANSACTION_READ_COMMITTED = 3;

	public static final int TRANSACTION_REPEATABLE_READ = 4;

	public static final int TRANSACTION_SERIALIZABLE = 5;

	public static final String STR_TRANSACTION_DEFAULT = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_DEFAULT];

	public static final String STR_TRANSACTION_NONE = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_NONE];

	public static final String STR_TRANSACTION_READ_UNCOMMITTED = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_READ_UNCOMMITTED];

	public static final String STR_TRANSACTION_READ_COMMITTED = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_READ_COMMITTED];

	public static final String STR_TRANSACTION_REPEATABLE_READ = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_REPEATABLE_READ];

	public static final String STR_TRANSACTION_SERIALIZABLE = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[TRANSACTION_SERIALIZABLE];

	public static final int EXTRA_NAME_JDBC = 0;

	public static final int EXTRA_NAME_USERDEFINED = 1;

	public static final String STR_EXTRA_NAME_JDBC = EnumerationConstant.EXTRANAMEPATTERN_STR_NAMES[EXTRA_NAME_JDBC];

	public static final String STR_EXTRA_NAME_USERDEFINED = EnumerationConstant.EXTRANAMEPATTERN_STR_NAMES[EXTRA_NAME_USERDEFINED];

	public static final String STR_JDBC_EXTRA_NAME_CHARS = "";

	public static final String STR_JDBC_QUOTE_CHAR = "\"";

	public static final String STR_EXTRA_KEYWORDS = "";

	public static final int ENCODING_AUTO = 0;

	public static final int ENCODING_YES = 1;

	public static final int ENCODING_NO = 2;

	public static final String STR_ENCODING_AUTO = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[ENCODING_AUTO];

	public static final String STR_ENCODING_YES = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[ENCODING_YES];

	public static final String STR_ENCODING_NO = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[ENCODING_NO];

	public static final String JDBC_ODBC_BRIDGE = "jdbc:odbc:";

	public static final String strSUNJDBCODBCBridge = "sun.jdbc.odbc.JdbcOdbcDriver";

	public static final String strMicrosoftJDBCODBCBridge = "com.ms.jdbc.odbc.JdbcOdbcDriver";

	public static final String JDBC_MIREVO_OBJECT_PROTOCAL = "jdbc:mirevo:object";

	public static String sExtraNameChar = STR_JDBC_EXTRA_NAME_CHARS;

	/**
	 * Shared by every caller: makeQuotedString, canCastAsSQLIdentifier(String) and
	 * quotedWhenNeed(String) read it on each call.
	 */
	public static String sQuoteChar = STR_JDBC_QUOTE_CHAR;

	public static String strExtraKeywords = STR_EXTRA_KEYWORDS;

	public static String DEF_DATE_FORMAT = "yyyy-MM-dd";

	public static String DEF_TIME_FORMAT = "HH:mm:ss";

	public static String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	// one running counter per letter a-z, used to build correlation names
	private static int[] correlationCounters = new int[26];

	/**
	 * Takes effect for all later calls in the JVM because the field is static; a blank value makes
	 * makeQuotedString fall back to a single quote and canCastAsSQLIdentifier(String) to a double
	 * quote.
	 */
	public static void setQuoteChar(String value)
	{
		sQuoteChar = value;
	}

	public static String getQuoteChar()
	{
		return sQuoteChar;
	}

	/**
	 * Compares with equals, so a match needs equal text, not the same instance; a null string or
	 * vector gives false.
	 */
	public static boolean hasTheStringInVector(String aStr, Vector aVec)
	{
		if (aVec == null || aStr == null)
			return false;
		int iSize = aVec.size();
		for (int i = 0; i < iSize; i++)
			if (aStr.equals(aVec.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * Null-safe equality: two nulls count as equal, and one null against any string, even an empty
	 * one, gives false.
	 */
	public static boolean isStringSame(String str1, String str2)
	{
		return (str1 != null) && (str2 != null) ? (str1.equals(str2) ? true
				: false) : ((str1 == null) && (str2 == null) ? true : false);
	}

	/**
	 * Like isStringSame but also treats null and the empty string as equal: (null, "") gives true,
	 * while (null, " ") gives false because nothing is trimmed.
	 */
	public static boolean isStringSameNull(String str1, String str2)
	{
		if ((str1 != null) && (str2 != null))
			return str1.equals(str2) ? true : false;
		if ((str1 == null) && (str2 == null))
			return true;
		if (str1 == null)
		{
			if (str2.length() == 0)
				return true;
		} else
		{
			if (str1.length() == 0)
				return true;
		}
		return false;
	}

	/**
	 * Wraps the text without escaping quotes inside it; null comes back as null. With sQuoteChar
	 * set to a double quote, emp becomes "emp".
	 */
	public static String makeQuotedString(String strToQuote)
	{
		if (strToQuote != null)
		{
			String sQuote = "'";
			if (sQuoteChar.trim().length() != 0)
				sQuote = sQuoteChar;
			strToQuote = "" + sQuote + strToQuote + sQuote;
		}
		return strToQuote;
	}

	/**
	 * Expects a non-empty str, because charAt(0) throws StringIndexOutOfBoundsException on "".
	 * Text already wrapped in the quote character passes; otherwise it needs an ASCII letter or
	 * underscore, then only ASCII letters, digits or underscores. emp_1 passes, while 1emp and
	 * order date fail.
	 */
	public static boolean canCastAsSQLIdentifier(String str)
	{
		String strQuote = DbTools.sQuoteChar.trim().length() > 0 ? DbTools.sQuoteChar
				: "\"";
		if (str.startsWith(strQuote) && str.endsWith(strQuote))
			return true;
		char firstTok = str.charAt(0);
		if (firstTok >= 'a' && firstTok <= 'z' || firstTok >= 'A'
				&& firstTok <= 'Z' || firstTok == '_')
		{
			for (int i = 1; i < str.length(); i++)
			{
				char tok = str.charAt(i);
				if ((tok < 'a' || tok > 'z') && (tok < 'A' || tok > 'Z')
						&& tok != '_' && (tok < '0' || tok > '9'))
					return false;
			}

			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Wraps str only when canCastAsSQLIdentifier rejects it, so order date becomes "order date",
	 * emp stays emp, and an already quoted name is returned unchanged.
	 */
	public static String quotedWhenNeed(String str)
	{
		if (!canCastAsSQLIdentifier(str))
			return "" + sQuoteChar + str + sQuoteChar;
		else
			return str;
	}

	/**
	 * Same character rules, but every character in Seps is also allowed, even in first place: with
	 * Seps "$", both a$b and $a pass. Unlike the one-argument form it does not accept quoted text,
	 * and str must be non-empty.
	 */
	public static boolean canCastAsSQLIdentifier(String str, String Seps)
	{
		char firstTok = str.charAt(0);
		if (firstTok >= 'a' && firstTok <= 'z' || firstTok >= 'A'
				&& firstTok <= 'Z' || firstTok == '_'
				|| Seps.indexOf(firstTok) != -1)
		{
			for (int i = 1; i < str.length(); i++)
			{
				char tok = str.charAt(i);
				if ((tok < 'a' || tok > 'z') && (tok < 'A' || tok > 'Z')
						&& tok != '_' && (tok < '0' || tok > '9')
						&& Seps.indexOf(tok) == -1)
					return false;
			}

			return true;
		} else
		{
			return false;
		}
	}

	public static String quotedWhenNeed(String str, String Seps, String QuoteChar)
	{
		// Checked first because the Seps overload would reject the quote characters and wrap an
		// already quoted name a second time.
		if (str.startsWith(QuoteChar) && str.endsWith(QuoteChar))
			return str;
		if (!canCastAsSQLIdentifier(str, Seps))
			return "" + QuoteChar + str + QuoteChar;
		else
			return str;
	}

	/**
	 * After the character rules pass, a name is still rejected when
	 * SQLKeywords.isKeywords(Keywords, str) returns true, so such a name is quoted by
	 * quotedWhenNeed.
	 */
	public static boolean canCastAsSQLIdentifier(String str, String Seps,
			String Keywords)
	{
		char firstTok = str.charAt(0);
		if (firstTok >= 'a' && firstTok <= 'z' || firstTok >= 'A'
				&& firstTok <= 'Z' || firstTok == '_'
				|| Seps.indexOf(firstTok) != -1)
		{
			for (int i = 1; i < str.length(); i++)
			{
				char tok = str.charAt(i);
				if ((tok < 'a' || tok > 'z') && (tok < 'A' || tok > 'Z')
						&& tok != '_' && (tok < '0' || tok > '9')
						&& Seps.indexOf(tok) == -1)
					return false;
			}

			return !SQLKeywords.isKeywords(Keywords, str);
		} else
		{
			return false;
		}
	}

	public static String quotedWhenNeed(String str, String Seps,
			String QuoteChar, String Keywords)
	{
		if (str.startsWith(QuoteChar) && str.endsWith(QuoteChar))
			return str;
		// With a backquote as the quote character the separator set is emptied, so any separator
		// character in the name forces quoting.
		if (QuoteChar.equals("`"))
			Seps = "";
		if (!canCastAsSQLIdentifier(str, Seps, Keywords))
			return "" + QuoteChar + str + QuoteChar;
		else
			return str;
	}

	/**
	 * Little-endian: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}, and bytesToInt turns it back into
	 * the same int.
	 */
	public static byte[] intToBytes(int value)
	{
		byte bytes[] = new byte[4];
		bytes[0] = (byte) (value & 0xff);
		bytes[1] = (byte) (value >> 8 & 0xff);
		bytes[2] = (byte) (value >> 16 & 0xff);
		bytes[3] = (byte) (value >> 24 & 0xff);
		return bytes;
	}

	/**
	 * Masking each byte with 0xff stops sign extension, so a byte of -1 adds 0xff rather than all
	 * ones. Null or fewer than four bytes gives 0, and bytes after index 3 are ignored.
	 */
	public static int bytesToInt(byte bytes[])
	{
		if (bytes != null && bytes.length >= 4)
			return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8
					| (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
		else
			return 0;
	}

	// index 0-25 of a single letter, -1 for anything else
	private static int letterIndex(String oneword)
	{
		if (oneword != null && oneword.length() == 1)
		{
			char semch = oneword.charAt(0);
			if (semch >= 'a' && semch <= 'z')
				return semch - 97;
			if (semch >= 'A' && semch <= 'Z')
				return semch - 65;
		}
		return -1;
	}

	/**
	 * Builds a name from the first character of strOrgCorrName and a number. With more than one
	 * table the number comes from that letter's shared counter: for emp the first call gives e0
	 * and the next gives e1. With one table or fewer the suffix is always 1 and the counter is
	 * untouched. An empty name gives only digits and uses the counter of 'a'.
	 */
	public static String getCorrelationNameOfTable(int iTableCount,
			String strOrgCorrName)
	{
		String strCertainWord = "";
		String strInt = "";
		int nCertainWord = 0;
		int nCertainInt;
		if (strOrgCorrName.length() > 0)
		{
			strCertainWord = strOrgCorrName.substring(0, 1);
			// A non-letter first character maps to -1 and is clamped to 0, so it shares the
			// counter of 'a'.
			nCertainWord = Math.max(0, letterIndex(strCertainWord));
		}
		if (iTableCount > 1)
			nCertainInt = correlationCounters[nCertainWord]++ % 100;
		else
			nCertainInt = 1;
		strInt = String.valueOf(nCertainInt);
		return strCertainWord.concat(strInt);
	}

	/**
	 * Returns the trimmed text before the first '(': " count(x)" gives count, and text with no
	 * parenthesis comes back whole but trimmed.
	 */
	public static String getFirstName(String s)
	{
		Object obj = null;
		String s1 = s.trim();
		int i = 0;
		for (; i < s1.length(); i++)
			if (s1.charAt(i) == '(')
				break;

		return s1.substring(0, i);
	}

	/**
	 * Prefers the table's correlation name and falls back to the table name stored on the column;
	 * a column with no PsqlTable gives "".
	 */
	public static String getColumnsTableName(PsqlSelColumn pSCol)
	{
		String strTableName = "";
		PsqlTable pTable = pSCol.getPsqlTable();
		if (pTable != null)
		{
			strTableName = pTable.getCorrelationName();
			if (strTableName == null)
				strTableName = pSCol.getTableName();
		}
		return strTableName;
	}

	/**
	 * Matches only non-computed columns whose table name, as getColumnsTableName gives it, and
	 * column name equal the arguments, case-sensitively.
	 */
	public static PsqlSelColumn getPsqlSelColumnByTableAndName(String strTab,
			String strCol, Vector OutputColumns)
	{
		PsqlSelColumn pSCol = null;
		int iCols = OutputColumns.size();
		for (int i = 0; i < iCols; i++)
		{
			pSCol = (PsqlSelColumn) OutputColumns.elementAt(i);
			if (!pSCol.isCompCol()
					&& getColumnsTableName(pSCol).equals(strTab)
					&& pSCol.getName().equals(strCol))
				return pSCol;
		}

		return pSCol;
	}

	/**
	 * Clears desV before copying, so passing the same vector twice leaves it empty; the elements
	 * are shared, not cloned.
	 */
	public static void copyVector(Vector desV, Vector srcV)
	{
		if (!desV.isEmpty())
			desV.removeAllElements();
		if (!srcV.isEmpty())
		{
			int iSize = srcV.size();
			for (int i = 0; i < iSize; i++)
				desV.addElement(srcV.elementAt(i));

		}
	}

	/**
	 * Computed columns contribute their bare name; every other column becomes table.column, e.g.
	 * correlation name e1 and column id give e1.id.
	 */
	public static Vector getNamesByColumns(Vector vCol)
	{
		Vector vName = new Vector();
		int iSize = vCol.size();
		for (int i = 0; i < iSize; i++)
		{
			PsqlSelColumn pSCol = (PsqlSelColumn) vCol.elementAt(i);
			if (pSCol.isCompCol())
			{
				vName.addElement(pSCol.getName());
				continue;
			}
			String curTName = getColumnsTableName(pSCol);
			String curCName = "";
			vName.addElement(curTName.concat(".").concat(pSCol.getName()));
		}

		return vName;
	}

	public static void setCertainTableByCorrelationName(String strCorrName)
	{
		String strCertainWord = "";
		if (strCorrName.length() > 0)
		{
			strCertainWord = strCorrName.substring(0, 1);
			letterIndex(strCertainWord);
			Integer.valueOf(strCorrName.substring(1)).intValue();
		}
	}

	/**
	 * Logs the whole exception with its stack trace at error level when that level is enabled, and
	 * returns only its message; null gives "".
	 */
	public static String printSQLExceptionMessage(SQLException aSqlError)
	{
		if (aSqlError == null)
			return "";
		if (logger.isErrorEnabled())
			logger.error("", aSqlError);
		return aSqlError.getMessage();
	}

	public static boolean hasCompCols(Vector Cols)
	{
		if (Cols != null)
		{
			int iSize = Cols.size();
			for (int i = iSize - 1; i >= 0; i--)
				if (((PsqlSelColumn) Cols.elementAt(i)).isCompCol())
					return true;

		}
		return false;
	}

	/**
	 * Case-insensitive prefix match, so "access" gives DB_MS_ACCESS (2); null or an unknown name
	 * gives DB_OTHER (0).
	 */
	public static int isWhichDB(String aDBName)
	{
		int iDBType = 0;
		if (aDBName != null)
		{
			String aDBNameTU = aDBName.toUpperCase();
			if (aDBNameTU.startsWith("ACCESS"))
				iDBType = 2;
			else if (aDBNameTU.startsWith("MICROSOFT SQL SERVER"))
				iDBType = 1;
			else if (aDBNameTU.startsWith("TEXT"))
				iDBType = 4;
			else if (aDBNameTU.startsWith("XDB"))
				iDBType = 3;
		}
		return iDBType;
	}

	/**
	 * Compares the whole URL, ignoring case, against the bridge prefix rather than testing it as a
	 * prefix.
	 */
	public static boolean hasJdbcOdbcBridge(String strUrl)
	{
		boolean result = false;
		if (strUrl != null)
			result = strUrl.equalsIgnoreCase("jdbc:odbc:");
		return result;
	}

	/**
	 * Always returns a new vector holding v1's elements then v2's; a null argument counts as empty
	 * and neither input is changed.
	 */
	public static Vector concatVectors(Vector v1, Vector v2)
	{
		Vector vTemp = new Vector();
		if (v1 != null)
		{
			int iSize = v1.size();
			for (int i = 0; i < iSize; i++)
				vTemp.addElement(v1.elementAt(i));

		}
		if (v2 != null)
		{
			int iSize = v2.size();
			for (int i = 0; i < iSize; i++)
				vTemp.addElement(v2.elementAt(i));

		}
		return vTemp;
	}

	// the vector holds groups of four strings: conjunction, left side, operator, right side
	public static String convertToAndExpressionString(Vector vConstrs)
	{
		String strSQL = "";
		// A null vector gives null, while an empty one gives "". The vector is read in groups of
		// four, so its size is expected to be a multiple of four.
		if (vConstrs == null)
			return null;
		int iSize = vConstrs.size();
		String strAndCol;
		for (int i = 0; i < iSize; i++)
		{
			strAndCol = (String) vConstrs.elementAt(i);
			if (i >= iSize)
				return strSQL;
			String strLeft = (String) vConstrs.elementAt(++i);
			if (i >= iSize)
				return strSQL;
			String strOp = (String) vConstrs.elementAt(++i);
			if (i >= iSize)
				return strSQL;
			String strRight = (String) vConstrs.elementAt(++i);
			strAndCol.trim();
			strLeft.trim();
			strOp.trim();
			strRight.trim();
			if (strAndCol != "")
				strAndCol = " ".concat(strAndCol + " ");
			strOp = " ".concat(strOp + " ");
			// The conjunction and the operator are padded with spaces, so the group (AND, b, >, 2)
			// appends " AND b > 2" to what came before.
			strSQL = "".concat(strSQL + strAndCol + strLeft + strOp + strRight);
		}

		return strSQL;
	}

	/**
	 * Gives the operator that keeps a comparison true when its operands swap sides, since a > b
	 * means b < a. = and <> are symmetric and, like any other input including null, come back
	 * unchanged.
	 */
	public static String getReversedOperator(String oper)
	{
		String result = oper;
		if (oper != null)
			if (oper.equals(">"))
				result = "<";
			else if (oper.equals("<"))
				result = ">";
			else if (oper.equals(">="))
				result = "<=";
			else if (oper.equals("<="))
				result = ">=";
		return result;
	}

	/**
	 * Gives the logical negation of an operator, e.g. >= becomes < and in becomes not in.
	 * Outer-join forms keep their (+) or * marker on the same side, so (+)>= becomes (+)<.
	 * Matching is exact and case-sensitive: BETWEEN, padded text and null all come back unchanged.
	 */
	public static String getNotOperator(String oper)
	{
		String result = oper;
		if (oper != null)
			if (oper.equals("="))
				result = "<>";
			else if (oper.equals(">"))
				result = "<=";
			else if (oper.equals("<"))
				result = ">=";
			else if (oper.equals(">="))
				result = "<";
			else if (oper.equals("<="))
				result = ">";
			else if (oper.equals("<>"))
				result = "=";
			else if (oper.equals("between"))
				result = "not between";
			else if (oper.equals("like"))
				result = "not like";
			else if (oper.equals("in"))
				result = "not in";
			else if (oper.equals("exists"))
				result = "not exists";
			else if (oper.equals("is null"))
				result = "is not null";
			else if (oper.equals("not between"))
				result = "between";
			else if (oper.equals("not like"))
				result = "like";
			else if (oper.equals("not in"))
				result = "in";
			else if (oper.equals("not exists"))
				result = "exists";
			else if (oper.equals("is not null"))
				result = "is null";
			else if (oper.equals("(+)="))
				result = "(+)<>";
			else if (oper.equals("(+)>"))
				result = "(+)<=";
			else if (oper.equals("(+)<"))
				result = "(+)>=";
			else if (oper.equals("(+)>="))
				result = "(+)<";
			else if (oper.equals("(+)<="))
				result = "(+)>";
			else if (oper.equals("(+)<>"))
				result = "(+)=";
			else if (oper.equals("=(+)"))
				result = "<>(+)";
			else if (oper.equals(">(+)"))
				result = "<=(+)";
			else if (oper.equals("<(+)"))
				result = ">=(+)";
			else if (oper.equals(">=(+)"))
				result = "<(+)";
			else if (oper.equals("<=(+)"))
				result = ">(+)";
			else if (oper.equals("<>(+)"))
				result = "=(+)";
			else if (oper.equals("*="))
				result = "*<>";
			else if (oper.equals("*>"))
				result = "*<=";
			else if (oper.equals("*<"))
				result = "*>=";
			else if (oper.equals("*>="))
				result = "*<";
			else if (oper.equals("*<="))
				result = "*>";
			else if (oper.equals("*<>"))
				result = "*=";
			else if (oper.equals("=*"))
				result = "<>*";
			else if (oper.equals(">*"))
				result = "<=*";
			else if (oper.equals("<*"))
				result = ">=*";
			else if (oper.equals(">=*"))
				result = "<*";
			else if (oper.equals("<=*"))
				result = ">*";
			else if (oper.equals("<>*"))
				result = "=*";
		return result;
	}

	/**
	 * Builds a SQL string literal with replaceQuotes: O'Brien becomes 'O''Brien', and null becomes
	 * the empty literal ''.
	 */
	public static String makeSqlString(String s)
	{
		if (s != null)
		{
			String ss = replaceQuotes(s);
			return "'" + ss + "'";
		} else
		{
			return "''";
		}
	}

	/**
	 * Escapes with replaceQuotes like makeSqlString but wraps in double quotes; null gives an
	 * empty pair of double quotes.
	 */
	public static String makeDqString(String s)
	{
		if (s != null)
		{
			String ss = replaceQuotes(s);
			return "\"" + ss + "\"";
		} else
		{
			return "\"\"";
		}
	}

	// doubles single quotes, leaving already doubled ones as they are
	public static String replaceQuotes(String s)
	{
		if (s == null)
			return s;
		StringBuffer sb = new StringBuffer(s);
		// Walks backwards so each insert shifts only characters already visited. When a quote
		// follows another quote, the extra i-- skips both as one doubled pair. Example: it's
		// becomes it''s, a''b stays a''b, and a run of three quotes becomes four.
		for (int i = sb.length() - 1; i >= 0; i--)
			if (sb.charAt(i) == '\'')
				if (i > 0)
				{
					if (sb.charAt(i - 1) != '\'')
						sb.insert(i, '\'');
					else
						i--;
				} else
				{
					sb.insert(i, '\'');
				}

		// Returns the original instance when nothing was inserted.
		if (sb.length() > s.length())
			return sb.toString();
		else
			return s;
	}

	public static int unx = 10;

	/**
	 * Matches os.name by prefix and is case-sensitive; a missing property gives false.
	 */
	public static boolean isWindows()
	{
		String os = System.getProperty("os.name");
		if (os == null)
			return false;
		return os.startsWith("Windows");
	}

	/**
	 * Captures exactly what printStackTrace would print, including causes, as one string.
	 */
	public static String getStackTraceString(Exception e)
	{
		StringWriter ws = new StringWriter();
		PrintWriter pw = new PrintWriter(ws);
		e.printStackTrace(pw);
		return ws.toString();
	}

	// states: 0 plain text, 1 parameter name, 2 quoted parameter name, 3 inside a string literal
	public static Vector getMappingNamesInRawSql(String sql)
	{
		// Collects the names after each @ or : marker in order, keeping duplicates, and skips
		// markers inside single-quoted literals. For where id = :id and n = @"my name" and s =
		// ':x' the result is id, then my name. Null or blank SQL gives an empty vector.
		Vector vParams = new Vector(10);
		if (sql == null || sql.trim().length() == 0)
			return vParams;
		int state = 0;
		StringBuffer sbParamName = new StringBuffer();
		int len = sql.length();
		for (int i = 0; i < len; i++)
		{
			char ch = sql.charAt(i);
			switch (state)
			{
			case 0:
				if (ch == '@' || ch == ':')
				{
					state = 1;
					sbParamName.setLength(0);
				} else if (ch == '\'')
					state = 3;
				break;

			case 1:
				// A double quote after the marker switches to quoted mode, so @"my name" yields my
				// name; letters read before the quote stay at the front of the name.
				if (ch == '"')
					state = 2;
				else if (Character.isLetterOrDigit(ch) || ch == '_')
					sbParamName.append(ch);
				else
				{
					vParams.addElement(sbParamName.toString());
					state = 0;
					// Steps back so the character that ended the name is read again in state 0.
					// That way a quote there still opens a literal, and a marker starts the next
					// name, as in :a:b.
					i--;
				}
				break;

			case 2:
				if (ch == '"')
				{
					vParams.addElement(sbParamName.toString());
					state = 0;
				} else
				{
					sbParamName.append(ch);
				}
				break;

			case 3:
				if (ch == '\'')
					state = 0;
				break;
			}
		}

		// A name still open at the end of the text is kept, whether quoted or not, while an
		// unclosed single-quoted literal adds nothing.
		if (state != 0 && state != 3)
			vParams.addElement(sbParamName.toString());
		return vParams;
	}

	// states: 0 plain text, 1 parameter name, 2 quoted parameter name, 3 inside double quotes
	public static String getFirstParameterNameInString(StringBuffer sb,
			StringBuffer column_without_parameter)
	{
		// Returns the first @ or : parameter name, or null if there is none. On a match, sb is cut
		// down to the text after the name, and column_without_parameter gets the text before the
		// marker, with the double quotes removed. Markers inside double quotes are ignored.
		// Example: "A"+@p1*2 returns p1, leaves *2 in sb and A+ in column_without_parameter.
		if (sb == null)
			return null;
		int state = 0;
		int len = sb.length();
		StringBuffer sbParamName = new StringBuffer();
		column_without_parameter.setLength(0);
		int nLastQuotePos = 0;
		for (int i = 0; i < len; i++)
		{
			char ch = sb.charAt(i);
			switch (state)
			{
			case 0:
				if (ch == '@' || ch == ':')
				{
					state = 1;
					sbParamName.setLength(0);
				} else if (ch == '"')
				{
					// Remembers where the quoted text starts in the output, so the closing quote
					// can tell whether anything was copied.
					nLastQuotePos = column_without_parameter.length();
					state = 3;
				} else
				{
					column_without_parameter.append(ch);
				}
				break;

			case 1:
				if (ch == '"')
					state = 2;
				else if (Character.isLetterOrDigit(ch) || ch == '_')
					sbParamName.append(ch);
				else
				{
					// Cuts sb at the character that ended the name, so that character stays at the
					// front of what remains.
					delete(sb, i);
					return sbParamName.toString();
				}
				break;

			case 2:
				if (ch == '"')
				{
					// i + 1 also drops the closing quote of a quoted name.
					delete(sb, i + 1);
					return sbParamName.toString();
				} else
				{
					sbParamName.append(ch);
				}
				break;

			case 3:
				if (ch == '"')
				{
					// An empty quoted pair ("") is kept as one double quote instead of vanishing.
					if (nLastQuotePos == column_without_parameter.length())
						column_without_parameter.append('"');
					state = 0;
				} else
				{
					column_without_parameter.append(ch);
				}
				break;
			}
		}

		if (state == 1)
		{
			// The name ran to the end of the text, so sb is emptied.
			delete(sb, len);
			return sbParamName.toString();
		}
		if (state == 3)
			column_without_parameter.insert(nLastQuotePos, '"');
		return null;
	}

	public static String getFirstParameterNameInString2(StringBuffer sb,
			StringBuffer column_without_parameter)
	{
		// Same scan and sb update as getFirstParameterNameInString, but double quotes outside
		// parameters are copied as they are: "A"+@p1*2 leaves "A"+ in column_without_parameter.
		if (sb == null)
			return null;
		int state = 0;
		int len = sb.length();
		StringBuffer sbParamName = new StringBuffer();
		column_without_parameter.setLength(0);
		int nLastQuotePos = 0;
		for (int i = 0; i < len; i++)
		{
			char ch = sb.charAt(i);
			switch (state)
			{
			case 0:
				if (ch == '@' || ch == ':')
				{
					state = 1;
					sbParamName.setLength(0);
				} else if (ch == '"')
				{
					column_without_parameter.append('"');
					state = 3;
				} else
				{
					column_without_parameter.append(ch);
				}
				break;

			case 1:
				if (ch == '"')
					state = 2;
				else if (Character.isLetterOrDigit(ch) || ch == '_')
					sbParamName.append(ch);
				else
				{
					delete(sb, i);
					return sbParamName.toString();
				}
				break;

			case 2:
				if (ch == '"')
				{
					delete(sb, i + 1);
					return sbParamName.toString();
				} else
				{
					sbParamName.append(ch);
				}
				break;

			case 3:
				if (ch == '"')
				{
					column_without_parameter.append('"');
					state = 0;
				} else
				{
					column_without_parameter.append(ch);
				}
				break;
			}
		}

		if (state == 1)
		{
			delete(sb, len);
			return sbParamName.toString();
		}
		if (state == 3)
			column_without_parameter.insert(nLastQuotePos, '"');
		return null;
	}

	/**
	 * Splits on commas with StringTokenizer, which drops empty tokens and does not trim: a,,b
	 * gives {a, b}, and a, b gives {a, " b"}.
	 */
	public static String[] toArray(String str)
	{
		StringTokenizer st = new StringTokenizer(str, ",");
		Vector vAns = new Vector();
		while (st.hasMoreElements())
		{
			String s = (String) st.nextElement();
			vAns.addElement(s);
		}
		int len = vAns.size();
		String[] ret = new String[len];
		for (int i = 0; i < len; i++)
			ret[i] = (String) vAns.elementAt(i);

		return ret;
	}

	// keeps only the characters from pos onwards
	public static void delete(StringBuffer sb, int pos)
	{
		// pos equal to the length empties sb; pos beyond it makes substring throw
		// StringIndexOutOfBoundsException.
		String str = sb.toString().substring(pos);
		sb.setLength(0);
		int len = str.length();
		for (int i = 0; i < len; i++)
			sb.append(str.charAt(i));

	}

	/**
	 * The previous value wins unless it is READ_ONLY_DEFAULT (1): (2, 1) gives 2, while (2, 0)
	 * gives 0.
	 */
	public static int mergeReadOnly(int readonly, int previous_readonly)
	{
		int ret;
		if (previous_readonly != 1)
			ret = previous_readonly;
		else
			ret = readonly;
		return ret;
	}

	/**
	 * The previous value wins unless it is TRANSACTION_DEFAULT (0): (3, 0) gives 3, while (3, 5)
	 * gives 5.
	 */
	public static int mergeTransactionIsolation(int transaction,
			int previous_transaction)
	{
		int ret;
		if (previous_transaction != 0)
			ret = previous_transaction;
		else
			ret = transaction;
		return ret;
	}

	/**
	 * Case-insensitive prefix test; null gives false.
	 */
	public static boolean isMirevoObjProtocal(String url)
	{
		return url != null && url.toLowerCase().startsWith(
				"jdbc:mirevo:object");
	}

	/**
	 * Trims the operator, then turns = into == and <> into !=; other operators come back trimmed,
	 * and null or blank gives "".
	 */
	public static String toFmlOperator(String strOp)
	{
		if (strOp == null || strOp.trim().length() <= 0)
			return "";
		String strAns = strOp.trim();
		if (strAns.equals("="))
			strAns = "==";
		else if (strAns.equals("<>"))
			strAns = "!=";
		else if (strAns.equals(">"))
			strAns = ">";
		else if (strAns.equals("<"))
			strAns = "<";
		else if (strAns.equals(">="))
			strAns = ">=";
		else if (strAns.equals("<="))
			strAns = "<=";
		return strAns;
	}

	/**
	 * Adds only keys that pasteTo lacks, so entries already in pasteTo are never overwritten.
	 */
	public static void copyHT(Hashtable copyFrom, Hashtable pasteTo)
	{
		Enumeration enumer = copyFrom.keys();
		for (; enumer.hasMoreElements();)
		{
			Object key = enumer.nextElement();
			Object value = copyFrom.get(key);
			if (value != null && !pasteTo.containsKey(key))
				pasteTo.put(key, value);
		}

	}

	/**
	 * Visits only the keys already in UpdatesAndOldRow and overwrites each with row's value when
	 * row has one; keys found only in row are never added.
	 */
	public static void updateHT(Hashtable row, Hashtable UpdatesAndOldRow)
	{
		Enumeration enumer = UpdatesAndOldRow.keys();
		for (; enumer.hasMoreElements();)
		{
			Object key = enumer.nextElement();
			Object value = row.get(key);
			if (value != null)
				UpdatesAndOldRow.put(key, value);
		}

	}

	/**
	 * Unknown codes get a fixed message instead of null.
	 */
	public static String getTransactionStringFromInt(int value)
	{
		String v = null;
		switch (value)
		{
		case TRANSACTION_DEFAULT:
			v = STR_TRANSACTION_DEFAULT;
			break;

		case TRANSACTION_NONE:
			v = STR_TRANSACTION_NONE;
			break;

		case TRANSACTION_READ_UNCOMMITTED:
			v = STR_TRANSACTION_READ_UNCOMMITTED;
			break;

		case TRANSACTION_READ_COMMITTED:
			v = STR_TRANSACTION_READ_COMMITTED;
			break;

		case TRANSACTION_REPEATABLE_READ:
			v = STR_TRANSACTION_REPEATABLE_READ;
			break;

		case TRANSACTION_SERIALIZABLE:
			v = STR_TRANSACTION_SERIALIZABLE;
			break;

		default:
			v = "Unsupported Transaction Level";
			break;
		}
		return v;
	}

	public static String getReadOnlyStringFromInt(int value)
	{
		String v = null;
		switch (value)
		{
		case READ_ONLY_DEFAULT:
			v = STR_READ_ONLY_DEFAULT;
			break;

		case READ_ONLY_TRUE:
			v = STR_READ_ONLY_TRUE;
			break;

		case READ_ONLY_FALSE:
			v = STR_READ_ONLY_FALSE;
			break;

		default:
			v = "Unsupported Read Only Level";
			break;
		}
		return v;
	}

	public static String getQualifyOptionStringFromInt(int value)
	{
		String v = null;
		switch (value)
		{
		// Uses the OPT constants, so 0-2 map to the qualified name pattern names.
		case OPT_1P:
			v = STR_OPT_1P;
			break;

		case OPT_2P:
			v = STR_OPT_2P;
			break;

		case OPT_3P:
			v = STR_OPT_3P;
			break;

		default:
			v = "Unsupported Qualify Option";
			break;
		}
		return v;
	}

	public static String getExtraNamePatternFromInt(int value)
	{
		String v = null;
		switch (value)
		{
		case EXTRA_NAME_JDBC:
			v = STR_EXTRA_NAME_JDBC;
			break;

		case EXTRA_NAME_USERDEFINED:
			v = STR_EXTRA_NAME_USERDEFINED;
			break;

		default:
			v = "Unsupported extra name pattern";
			break;
		}
		return v;
	}

	public static String getEncodingPatternFromInt(int value)
	{
		String v = null;
		switch (value)
		{
		case ENCODING_AUTO:
			v = STR_ENCODING_AUTO;
			break;

		case ENCODING_YES:
			v = STR_ENCODING_YES;
			break;

		case ENCODING_NO:
			v = STR_ENCODING_NO;
			break;

		default:
			v = "Unsupported extra name pattern";
			break;
		}
		return v;
	}

	/**
	 * Positions match USER_NAME and ROLE_NAME, which isSpecialField returns.
	 */
	public static final String SPECIAL_FIELDS[] =
	{ "UserName", "RoleName" };

	public static final int NORMAL_FIELD = -1;

	public static final int USER_NAME = 0;

	public static final int ROLE_NAME = 1;

	/**
	 * Case-insensitive: username gives USER_NAME (0), and any other name gives NORMAL_FIELD (-1).
	 */
	public static int isSpecialField(String fieldName)
	{
		int size = SPECIAL_FIELDS.length;
		for (int i = 0; i < size; i++)
			if (fieldName.equalsIgnoreCase(SPECIAL_FIELDS[i]))
				return i;

		return -1;
	}

	/**
	 * Declared last but set during class initialization, before any static method runs;
	 * printSQLExceptionMessage is its user.
	 */
	private static JRLogger logger = JRLogger
			.getLogger(DbTools.class.getName());

}
