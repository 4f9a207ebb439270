/*
 * Holds one resource's display settings. The names and the four permission flags are fixed by the
 * constructor; only formulaed and the group sort table change later. toString joins just the six
 * constructor values with commas.
 */
package jet.api;

import java.util.Hashtable;

/**
 * The display settings of a resource (a DB field or formula, by its mapping name) in a data set:
 * its display name and whether end users may sort, filter, drill and search on it.
 */
public class DisplayNameInfo {
	private String resourceName;
	private String displayName;
	private boolean sort;
	private boolean filter;
	private boolean drill;
	private boolean search;
	/** the display name is taken from a formula */
	private boolean formulaed;
	/** upper-cased group name -> Boolean: whether the resource sorts on in that group */
	private Hashtable groupSortOptions = new Hashtable();

	public DisplayNameInfo(String resourceName, String displayName, boolean sort, boolean filter,
			boolean drill, boolean search) {
		this.resourceName = resourceName;
		this.displayName = displayName;
		this.sort = sort;
		this.filter = filter;
		this.drill = drill;
		this.search = search;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isSort() {
		return sort;
	}

	public boolean isFilter() {
		return filter;
	}

	public boolean isDrill() {
		return drill;
	}

	public boolean isSearch() {
		return search;
	}

	public boolean isFormulaed() {
		return formulaed;
	}

	public void setFormulaed(boolean formulaed) {
		this.formulaed = formulaed;
	}

	/**
	 * Hands out the live table, so callers add group entries in place; nothing in this class
	 * upper-cases the keys, so whoever puts an entry must do it.
	 */
	public Hashtable getGroupSortOptions() {
		return groupSortOptions;
	}

	public String toString() {
		return resourceName + "," + displayName + "," + sort + "," + filter + "," + drill + "," + search;
	}
}
