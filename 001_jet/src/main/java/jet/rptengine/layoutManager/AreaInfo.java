/*
 * Assigns each DSArea in a vector the page number stored at the same index.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSArea;

class AreaInfo {
	String[] names; 
	int[] elementAt;

	void update(Vector areas) {
		int count = names.length - 1;
		while (count >= 0) {
			((DSArea) areas.elementAt(count)).setPageNum(elementAt[count]);
			count--;
		}
	}
}
