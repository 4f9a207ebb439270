/*
 * Reads a delimited text file of record-security rules into an RcdSecuStore. The first line is a
 * header whose cell names locate the user, role, filter, email and title columns. load then splits
 * each later line with parse, reads cells through those positions, builds an optional filter and
 * adds one SecuRowInfo per usable row. The static read methods are the entry points: each builds a
 * reader with its separators and quote and calls load once.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RSTextReader {

	String filePath;
	static String multiValueSeparator = "|";
	static String columnSeparator = "\t";
	static String quoteChar = DbTools.sQuoteChar;
	String valueSeparator = multiValueSeparator;
	/**
	 * Splits a line into cells; the one-argument read passes the tab here.
	 */
	String rowSeparator = columnSeparator;
	String quote = quoteChar;

	/**
	 * These are slots in the array that headerIndexes returns, not positions in the file;
	 * columnCount is that array's length, so slots 0 to 7 are all filled.
	 */
	static int idxUser = 0;
	static int idxRole = 1;
	static int idxColumn = 2;
	static int idxOperator = 3;
	static int idxValue = 4;
	static int idxEmail = 6;
	static int idxWhereClause = 5;
	static int idxTitle = 7;
	static int columnCount = 8;

	public RSTextReader(String filePath, String rowSeparator, String valueSeparator, String quote) {
		this.filePath = filePath;
		this.valueSeparator = valueSeparator;
		this.rowSeparator = rowSeparator;
		this.quote = quote;
	}

	public static RcdSecuStore read(String filePath, String rowSeparator, String valueSeparator, String quote) throws IOException {
		return (new RSTextReader(filePath, rowSeparator, valueSeparator, quote)).load();
	}

	public static RcdSecuStore read(String filePath) throws IOException {
		return (new RSTextReader(filePath, columnSeparator, multiValueSeparator, quoteChar)).load();
	}

	/**
	 * Matches header names ignoring case and records each cell's position, leaving -1 for a name
	 * that is absent. If a name repeats, the last matching cell wins. Example: header "Role\tUser"
	 * puts 1 in slot idxUser and 0 in slot idxRole.
	 */
	private int[] headerIndexes(String headerLine) {
		String[] header = splitLine(headerLine);
		int userCol = -1;
		int roleCol = -1;
		int operatorCol = -1;
		int columnCol = -1;
		int valueCol = -1;
		int emailCol = -1;
		int whereClauseCol = -1;
		int titleCol = -1;
		String h;
		for (int i = 0; i < header.length; i++) {
			h = header[i];
			if (h == null) continue;
			if (h.equalsIgnoreCase("User")) userCol = i;
			else if (h.equalsIgnoreCase("Role")) roleCol = i;
			else if (h.equalsIgnoreCase("Column")) columnCol = i;
			else if (h.equalsIgnoreCase("Operator")) operatorCol = i;
			else if (h.equalsIgnoreCase("Value")) valueCol = i;
			else if (h.equalsIgnoreCase("Email")) emailCol = i;
			else if (h.equalsIgnoreCase("WhereClause")) whereClauseCol = i;
			else if (h.equalsIgnoreCase("Title")) titleCol = i;
		}
		int[] indexes = new int[columnCount];
		indexes[idxUser] = userCol;
		indexes[idxRole] = roleCol;
		indexes[idxColumn] = columnCol;
		indexes[idxOperator] = operatorCol;
		indexes[idxValue] = valueCol;
		indexes[idxWhereClause] = whereClauseCol;
		indexes[idxEmail] = emailCol;
		indexes[idxTitle] = titleCol;
		return indexes;
	}

	private RcdSecuStore load() throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		RcdSecuStore store = new RcdSecuStore();
		//read header
		int[] indexes = headerIndexes(br.readLine());
		String line;
		String[] values;
		while ((line = br.readLine()) != null) {
			//for every row
			if(line.trim().length()==0) continue;
			values = splitLine(line);
			SecurityFilterInfo filter = buildFilter(values, indexes);
			String user = getValue(values, indexes, idxUser);
			String role = getValue(values, indexes, idxRole);
			String email = getValue(values, indexes, idxEmail);
			String title = getValue(values, indexes, idxTitle);
			// A row is kept when it names a user, or when it has both a role and a filter; a role
			// alone or a filter alone is dropped.
			if (user == null && (role == null || filter == null)) continue;
			store.add(new SecuRowInfo(user, role, (JetSecuFilterInfo)filter, email, title));
		}
		br.close();
		return store;
	}

	/**
	 * Null when the header lacked the column (-1) or the row is shorter than that position, so
	 * short rows read as missing cells.
	 */
	private String getValue(String[] row, int[] indexes, int offs) {
		int idx = indexes[offs];
		return idx == -1 || row.length <= idx ? null : row[idx];
	}

	static boolean hasText(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * A column, operator and value filter needs text in all three cells. A where clause then
	 * attaches to it, or forms a filter by itself when there is no such triple. Null means the row
	 * has neither.
	 */
	private SecurityFilterInfo buildFilter(String[] values, int[] indexes) {
		SecurityFilterInfo filter = null;
		String column = getValue(values, indexes, idxColumn);
		String operator = getValue(values, indexes, idxOperator);
		String value = getValue(values, indexes, idxValue);
		if (hasText(column) && hasText(operator) && hasText(value)) {
			filter = new JetSecuFilterInfo(column, operator, value);
		}
		String whereClause = getValue(values, indexes, idxWhereClause);
		if (hasText(whereClause)) {
			if (filter == null) filter = new JetSecuFilterInfo(whereClause);
			else filter.setWhereClause(whereClause);
		}
		return filter;
	}

	private String[] splitLine(String line) {
		return splitWith(line, rowSeparator);
	}

	private String[] splitWith(String line, String separator) {
		return parse(line, separator, quote);
	}

	/**
	 * Unquoted cells are trimmed, while quoted cells keep their inner spaces.
	 */
	public static String[] parse(String line, String separator, String quote) {
		MyStringTokenizer tkr = new MyStringTokenizer(line, separator);
		Vector v = new Vector();
		String t;
		while (tkr.hasMoreTokens()) {
			t = tkr.nextToken();
			if (t != null) {
				// A token opening with the quote is joined with the following tokens until one
				// ends with the quote, so a separator inside quotes survives; the separators
				// themselves are not put back.
				if (t.startsWith(quote)) {
					// The length test stops a token that is only the quote, such as a lone ", from
					// counting as both its opening and its closing.
					while ((t.length() < 2 * quote.length() || !t.endsWith(quote)) && tkr.hasMoreTokens()) {
						// An opening quote with no closing one takes the rest of the line.
						t += tkr.nextToken();
					}
					// Example: with quote ", the token "a b" has length 5 and ends with the quote,
					// so the cell becomes a b; an unclosed "ab only loses its opening quote.
					if (t.length() >= 2 * quote.length() && t.endsWith(quote))
						t = t.substring(quote.length(), t.length()-quote.length());
					else
						t = t.substring(quote.length());
				}
				else t = t.trim();
			}
			v.addElement(t);
		}

		String sArr[] = new String[v.size()];
		for (int i = 0; i < v.size(); i++) sArr[i] = (String)v.elementAt(i);
		return sArr;
	}

}
