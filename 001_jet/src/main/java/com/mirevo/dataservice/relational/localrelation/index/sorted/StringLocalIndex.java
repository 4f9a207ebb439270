/*
 * Sorted index for string keys; each new page spans the page class's minimum to maximum string
 * markers and becomes the current page.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.StringMemoryPage;

final class StringLocalIndex extends SortedLocalIndex{

	public StringLocalIndex(String name, int nullStrategy, int dataType){
		super(name, nullStrategy, dataType);
		newPage();
	}
	protected void newPage(){
		currState.setPage(
			new StringMemoryPage(
				new Boolean(StringMemoryPage.MINSTRINGVALUE), 
				new Boolean(StringMemoryPage.MAXSTRINGVALUE)
			)
		);
		currState.setPageIndex(0);
		currState.getPage().setTimestamp(System.currentTimeMillis());
		// Appended as the last page; after clear() empties the table, put() calls this again.
		pageTable.add(currState.getPage());
	}
}
