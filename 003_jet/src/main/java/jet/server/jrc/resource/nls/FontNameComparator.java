/*
 * Compares the String.valueOf of each object ignoring case, so a null sorts as the text "null".
 */
package jet.server.jrc.resource.nls;

import java.util.Comparator;

/**
 * Orders font names alphabetically, ignoring case.
 */
public class FontNameComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
	}
}
