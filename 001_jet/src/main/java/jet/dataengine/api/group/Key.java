/*
 * Holds one row's sort-column values and compares rows column by column.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

class Key
{
	DbValue[] values;
	
	Key() {}
	
	Key(DbValue[] v) {
		values = v;
	}
	
	/**
	 * Returns the result of the first column whose compareTo gives -1 or 1; a false desc entry
	 * flips that sign. Returns 0 if no column decides.
	 */
	int compare(Key other, boolean desc[]) {
		for (int i = 0; i < values.length; i++)
			switch (values[i].compareTo(other.values[i])) {
			case -1:
				return desc[i] ? -1 : 1;
			case 1:
				return desc[i] ? 1 : -1;
			}
		return 0;
	}
}
