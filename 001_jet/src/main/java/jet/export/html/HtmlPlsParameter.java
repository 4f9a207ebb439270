/*
 * A plain serializable holder of one page list.
 */
package jet.export.html;

import java.io.Serializable;

/**
 * Settings of a page-level-security HTML export: the pages of the report the user may view, in
 * view order (entry i is the report page shown as view page i + 1).
 */
public class HtmlPlsParameter implements Serializable {
	private int[] plsViewPageList;

	/**
	 * Stores the array itself, not a copy, so later changes to the caller's array show through the
	 * getter.
	 */
	public void setplsViewPageList(int[] pages) {
		plsViewPageList = pages;
	}

	public int[] getplsViewPageList() {
		return plsViewPageList;
	}
}
