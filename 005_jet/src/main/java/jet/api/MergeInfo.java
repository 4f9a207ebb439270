package jet.api;

public class MergeInfo {
	/**
	 * Values for flag. The constructor and setFlag do not check that a value is one of these.
	 */
	public static final int RENAME = 0;
	public static final int REPLACE = 1;
	public static final int SKIP = 2;
	/**
	 * whether the resource conflicts
	 */
	boolean conflict;
	/**
	 * whether the resource is locked
	 */
	boolean locked;
	/**
	 * index into MergeResourceTool.CLASSTYPE
	 */
	int type;
	/**
	 * RENAME, REPLACE or SKIP
	 */
	int flag;
	String oldName;
	String newName;

	/**
	 * Constructor
	 *
	 * @param oldName	old resource name
	 * @param newName	new resource name
	 * @param type		class type
	 * @param flag		merge flag
	 * @param conflict	whether the resource conflicts
	 * @param locked	whether the resource is locked
	 */
	public MergeInfo(String oldName, String newName, int type, int flag, boolean conflict, boolean locked) {
		this.oldName = oldName;
		this.newName = newName;
		this.type = type;
		this.flag = flag;
		this.conflict = conflict;
		this.locked = locked;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		// type is used directly as an array index, so it must lie within
		// MergeResourceTool.CLASSTYPE or this call throws.
		return MergeResourceTool.CLASSTYPE[type];
	}

	public boolean getConflict() {
		return conflict;
	}

	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean getLocked() {
		return locked;
	}

	/**
	 * The locked state is not part of this text.
	 */
	public String toString() {
		return new StringBuilder().append("MergeInfo[(").append(oldName).append(',').append(newName).append(',').append(type)
				.append(',').append(flag).append(',').append(conflict).append(')').append("]\n").toString();
	}
}
