package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

/**
 * Pages and groups recorded under a security name.
 */
class SecurityInfo {

	/**
	 * Security info name
	 */
	String name;

	/**
	 * Count of recorded pages
	 */
	int count;

	/**
	 * Recorded pages
	 */
	int[] pages;

	/**
	 * Recorded groups
	 */
	Hashtable groups;

	/**
	 * Constructor of SecurityInfo
	 */
	SecurityInfo(String name) {
		this.name = name;
	}

	/**
	 * Constructor of SecurityInfo, copying the pages and groups of another one
	 */
	SecurityInfo(String name, SecurityInfo si) {
		this(name);
		// Only the first count entries are copied. The groups table and the Vectors inside are
		// copied, so they are not shared with the source.
		if (si.count > 0) {
			count = si.count;
			pages = new int[count];
			System.arraycopy(si.pages, 0, pages, 0, count);
		}
		if (si.groups != null) {
			groups = new Hashtable();
			Enumeration egp = si.groups.keys();
			while (egp.hasMoreElements()) {
				Object grp = egp.nextElement();
				groups.put(grp, ((Vector) si.groups.get(grp)).clone());
			}
		}
	}

	/**
	 * Inserts a page keeping the pages sorted, ignoring duplicates.
	 */
	void addPageSorted(int page) {
		if (pages == null) {
			pages = new int[4];
		} else if (count == pages.length) {
			int[] old = pages;
			pages = new int[count + count];
			System.arraycopy(old, 0, pages, 0, count);
		}

		if (count == 0) {
			pages[count++] = page;
		} else {
			for (int j = count; --j >= 0;) {
				if (pages[j] == page) {
					return;
				} else if (pages[j] < page) {
					if (j == count - 1) {
						pages[count++] = page;
					} else {
						j++;
						System.arraycopy(pages, j, pages, j + 1, count - j);
						pages[j] = page;
						count++;
					}
					return;
				}
			}
			// A page smaller than every stored page goes to the front.
			System.arraycopy(pages, 0, pages, 1, count);
			pages[0] = page;
			count++;
		}
	}

	/**
	 * Add page to the security info
	 */
	void add(int page) {
		if (indexOf(page) == -1) {
			if (pages == null) {
				pages = new int[4];
			}

			if (count == pages.length) {
				int[] old = pages;
				pages = new int[count + count];
				System.arraycopy(old, 0, pages, 0, count);
			}
			pages[count++] = page;
		}
	}

	/**
	 * Add group to the security info
	 */
	void add(JetRptGroupPanel grp, Object group) {
		if (groups == null) {
			groups = new Hashtable();
		}
		Vector keys = (Vector) groups.get(grp);
		if (keys == null) {
			keys = new Vector();
			groups.put(grp, keys);
		}
		if (!keys.contains(group)) {
			keys.addElement(group);
		}
	}

	/**
	 * Remove page from the security info
	 */
	void remove(int page) {
		// Removing a page that is not recorded does nothing.
		for (int i = count; --i >= 0;) {
			if (pages[i] == page) {
				if (i < count - 1) {
					System.arraycopy(pages, i + 1, pages, i, count - i - 1);
				}
				count--;
				break;
			}
		}
	}

	/**
	 * Get pages
	 */
	int[] getPages() {
		// This always returns a new array, which is empty when no pages are recorded.
		int[] result = new int[count];
		if (count != 0) {
			System.arraycopy(pages, 0, result, 0, count);
		}
		return result;
	}

	/**
	 * Get groups
	 */
	Hashtable getGroups() {
		return groups;
	}

	/**
	 * Returns the index of the page, or -1 if it is not recorded.
	 */
	int indexOf(int page) {
		for (int i = count; --i >= 0;) {
			if (pages[i] == page) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the pages and groups of another security info to this one.
	 */
	void mergeFrom(SecurityInfo si) {
		// Pages are inserted in sorted position, so the result is sorted only if this object's
		// pages were already sorted.
		for (int i = 0; i < si.count; i++) {
			addPageSorted(si.pages[i]);
		}
		if (si.groups != null) {
			Enumeration egp = si.groups.keys();
			while (egp.hasMoreElements()) {
				JetRptGroupPanel grp = (JetRptGroupPanel) egp.nextElement();
				Vector vGrp = (Vector) si.groups.get(grp);
				for (int i = 0; i < vGrp.size(); i++) {
					add(grp, vGrp.elementAt(i));
				}
			}
		}
	}
}
