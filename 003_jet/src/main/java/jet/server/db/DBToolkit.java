/*
 * Builds SQL string literals by hand for statements written as text.
 */
package jet.server.db;

/**
 * Helpers for the SQL text the old system tables are written with.
 */
public final class DBToolkit {

	private DBToolkit() {
	}

	/**
	 * The string as an SQL string literal: quoted, with each quote doubled; null gives NULL.
	 */
	public static String encStringForSQL(String value) {
		if (value == null) {
			return "NULL";
		}
		StringBuffer sb = new StringBuffer(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each quote is doubled, so it's becomes 'it''s'.
			if (c == '\'') {
				sb.append('\'');
			}
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}
}
