/*
 * Checks date and time format patterns. isValidPattern routes format 1 to a check by type code.
 * That check scans the pattern against the letters allowed for date (91), time (92) or
 * date-and-time (93) values.
 */
package jet.dataengine.api.datasource.xml;

public final class PatternTool {

	public PatternTool() {
	}

	/**
	 * Only format 1 is checked, and the debug argument is used as the type code. Any other format
	 * fails the assertion when assertions are enabled and otherwise returns false.
	 */
	public static final boolean isValidPattern(String pattern, int format,
			int debug) {
		if (format == 1)
			return checkPatternByType(pattern, debug);
		else
			assert false;
		return false;
	}

	private static final boolean checkPatternByType(String pattern, int type) {
		String datePatternChars = "GyMwWDdFE";
		String timePatternChars = "aHkKhmsSzZ";
		String dateTimePatternChars = "GyMdkHmsSEDFwWahKzZ";
		switch (type) {
		default:
			break;
		case 91: // date
			return checkPatternSyntax(pattern, datePatternChars);
		case 92: // time
			return checkPatternSyntax(pattern, timePatternChars);
		case 93: // date and time
			return checkPatternSyntax(pattern, dateTimePatternChars);
		}
		// Type codes other than 91 to 93 accept any pattern without scanning it.
		return true;
	}

	private static boolean checkPatternSyntax(String pattern,
			String patternChars) {
		boolean inQuote = false;
		int patternLength = pattern.length();
		StringBuffer compiledCode = new StringBuffer(patternLength * 2);
		StringBuffer tmpBuffer = null;
		int count = 0;
		int lastTag = -1;
		for (int i = 0; i < patternLength; i++) {
			char ch = pattern.charAt(i);
			if (ch != '\'') {
				if (inQuote) {
					tmpBuffer.append(ch);
					continue;
				}
				// Every ASCII letter outside quotes must be one of the allowed letters. With the
				// date set, "HH:mm" fails at the first H while "yyyy-MM-dd" passes.
				if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
					int tag;
					if ((tag = patternChars.indexOf(ch)) == -1)
						return false;
					if (lastTag == -1 || lastTag == tag) {
						lastTag = tag;
						count++;
						continue;
					}
					lastTag = tag;
					count = 1;
					continue;
				}
				if (count != 0) {
					lastTag = -1;
					count = 0;
				}
				if (ch >= '\200') {
					int j;
					for (j = i + 1; j < patternLength; j++) {
						char c = pattern.charAt(j);
						if (c == '\'' || c >= 'a' && c <= 'z'
								|| c >= 'A' && c <= 'Z')
							break;
					}

					compiledCode.append((char) (25856 | j - i));
					for (; i < j; i++)
						compiledCode.append(pattern.charAt(i));

					i--;
				} else {
					compiledCode.append((char) (25600 | ch));
				}
				continue;
			}
			// Two quotes in a row stand for one literal quote and neither open nor close quoted
			// text, so with the time set "h 'o''clock'" stays balanced and passes.
			if (i + 1 < patternLength) {
				char after = pattern.charAt(i + 1);
				if (after == '\'') {
					i++;
					if (count != 0) {
						lastTag = -1;
						count = 0;
					}
					if (inQuote)
						tmpBuffer.append(after);
					else
						compiledCode.append((char) (25600 | after));
					continue;
				}
			}
			if (!inQuote) {
				if (count != 0) {
					lastTag = -1;
					count = 0;
				}
				if (tmpBuffer == null)
					tmpBuffer = new StringBuffer(patternLength);
				else
					tmpBuffer.setLength(0);
				inQuote = true;
				continue;
			}
			if (tmpBuffer.length() == 1) {
				char c = tmpBuffer.charAt(0);
				if (c >= '\200') {
					compiledCode.append('\u6501');
					compiledCode.append(c);
				} else {
					compiledCode.append((char) (25600 | c));
				}
			} else {
				compiledCode.append(tmpBuffer);
			}
			inQuote = false;
		}

		// A quote left open makes the pattern invalid; for example "yyyy'T" returns false.
		return !inQuote;
	}

}
