package jet.api;

import java.util.Hashtable;

public class MergeInfos {
	int count;
	MergeInfo[] infos;
	/**
	 * Index tables by type for quick search
	 */
	Hashtable[] tablesByType = new Hashtable[9];
	MultiUserDesigner designer;
	MultiUserDesigner otherDesigner;
	String path;
	String name;
	Resources[] resources;


	MergeInfos() {
		// Creates one table per slot of tablesByType; both sizes are 9. A MergeInfo's type must be
		// below 9 to be inserted.
		int i = 9;
		while (--i >= 0) {
			tablesByType[i] = new Hashtable();
		}
	}

	/**
	 * Constructor
	 * @param designer MultiUserDesigner
	 * @param otherDesigner MultiUserDesigner
	 * @param path path
	 * @param name name
	 */
	public MergeInfos(MultiUserDesigner designer, MultiUserDesigner otherDesigner, String path, String name) {
		this();
		this.designer = designer;
		this.otherDesigner = otherDesigner;
		this.path = path;
		this.name = name;
	}

	/**
	 * Constructor
	 * @param infos Merge informations[MergeInformation]
	 */
	public MergeInfos(MergeInfo[] infos) {
		this();
		this.infos = infos;
		this.count = infos.length;
	}


	/**
	 * Add merge information
	 * @param info Merge information
	 */
	public void add(MergeInfo info) {
		insert(info, count);
	}

	/**
	 * Insert merge information
	 * @param info Merge information
	 * @param index position
	 */
	public boolean insert(MergeInfo info, int index) {
		// Valid positions are 0 to count inclusive; count means append.
		if (index < 0 || index > count) {
			return false;
		}
		if (infos == null) {
			infos = new MergeInfo[4];
		}
		if (infos.length == count) {
			// Capacity doubles when full, for example 4 becomes 8. The array starts at 4 the first
			// time something is added.
			MergeInfo[] temp = new MergeInfo[count == 0 ? 4 : count + count];
			System.arraycopy(infos, 0, temp, 0, count);
			infos = temp;
		}

		// Shifts the tail one slot right to make room at index.
		if (index != count) {
			System.arraycopy(infos, index, infos, index + 1, count - index);
			infos[index] = info;
			count++;
		} else {
			infos[count++] = info;
		}

		// The table for the entry's type is keyed by oldName, so a later entry with the same old
		// name and type overwrites the earlier key.
		tablesByType[info.type].put(info.oldName, info);

		return true;
	}

	/**
	 * Remove merge information
	 * @param info Merge information
	 * @return removed MergeInfo
	 */
	public MergeInfo remove(MergeInfo info) {
		return remove(indexOf(info)) ? info : null;
	}

	/**
	 * Remove merge information
	 * @param index position
	 * @return true if removed, otherwise false
	 * @see MergeInfo
	 */
	public boolean remove(int index) {
		if (index < 0 || index >= count) {
			return false;
		}
		MergeInfo info = infos[index];
		tablesByType[info.type].remove(info.oldName);
		if (index < count - 1) {
			System.arraycopy(infos, index + 1, infos, index, count - index - 1);
		}
		--count;
		return true;
	}

	/**
	 * Sets the Merge infomations.
	 * @param info Merge infomation.
	 * @param index position
	 * @return true if succeeded, otherwise false
	 */
	public boolean setInfo(MergeInfo info, int index) {
		// An index equal to count appends instead of failing.
		if (index < 0 || index >= count) {
			if (index == count) {
				add(info);
				return true;
			}
			return false;
		}
		tablesByType[infos[index].type].remove(infos[index].oldName);
		infos[index] = info;
		tablesByType[info.type].put(info.oldName, info);
		return true;
	}

	/**
	 * Merge information in specified position.
	 *
	 * @param index position
	 * @return The Merge information in specified position
	 * @see MergeInfo
	 */
	public MergeInfo getInfo(int index) {
		return (index < 0 || index >= count) ? null : infos[index];
	}

	/**
	 * Number of total merge informations
	 *
	 * @return number of total merge informations
	 */
	public int getLength() {
		return count;
	}

	/**
	 * Get the position of global merge information in infos array.
	 *
	 * @param info the global merge information.
	 * @return the position of global merge information in infos array
	 */
	public int indexOf(MergeInfo info) {
		int i = count;

		while (--i >= 0) {
			// Matches by identity, not equals, so only the same object is found.
			if (info == infos[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Check if global merge informations contain conflict item
	 *
	 * @return if has conflict items
	 */
	public boolean hasConflict() {
		boolean conflict = false;

		int i = count;

		while (--i >= 0) {
			// True if any entry is marked conflicting. An empty list gives false.
			conflict |= infos[i].conflict;
		}

		return conflict;
	}

}
