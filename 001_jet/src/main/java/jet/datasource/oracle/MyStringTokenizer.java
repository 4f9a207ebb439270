/*
 * Splits text on a delimiter like StringTokenizer but returns null for each empty field, so a,,b
 * yields a, null, b.
 */
package jet.datasource.oracle;

import java.util.StringTokenizer;

public class MyStringTokenizer {
	private String delimiter = ",";
	private String text=" ";
	private StringTokenizer token;
	private boolean atFieldStart=true;
	public MyStringTokenizer(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
		// A trailing delimiter is doubled so that the empty last field is still reported: a,
		// yields a and then null.
		if (this.text.endsWith(delimiter))
			this.text = this.text + this.delimiter;
		token = new StringTokenizer(this.text, this.delimiter, true);

	}

	public boolean hasMoreTokens() {
		return token.hasMoreTokens();
	}

	public String nextToken() {
		String field = null;
		field = token.nextToken();
		// A delimiter seen just after a value is skipped and the following token is read; a second
		// delimiter at that point marks an empty field.
		if (field.equals(delimiter)) {
			if (atFieldStart) {
				field = null;
			} else {
				if (token.hasMoreTokens()) {
					field = token.nextToken();
				} else
					field = null;
				if (field != null && field.equals(delimiter)) {
					atFieldStart = true;
					field = null;
				} else {
					atFieldStart = false;
				}
			}
		} else {
			atFieldStart = false;
		}
		return field;

	}
}
