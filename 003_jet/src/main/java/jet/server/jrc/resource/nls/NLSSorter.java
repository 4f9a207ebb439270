/*
 * Sorts the list in place; with a null comparator Collections.sort falls back to the elements'
 * natural order.
 */
package jet.server.jrc.resource.nls;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the lists shown on the NLS pages.
 */
public class NLSSorter {
	public static void sort(List list, Comparator comparator) {
		Collections.sort(list, comparator);
	}
}
