/*
 * Subclasses set isClose when they close and call checkIsClose at the start of their methods.
 */
package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;

/**
 * Base of the OLAP cursors: holds the cursor's names and its closed state; a closed cursor
 * refuses every access through checkIsClose.
 */
public abstract class CursorBase {

	protected boolean isClose = false;
	private String qualifyName;
	private String name;

	/**
	 * Leaves both names null.
	 */
	CursorBase() {
	}

	CursorBase(String qualifyName, String name) {
		this.qualifyName = qualifyName;
		this.name = name;
	}

	public String getQualifyName() {
		return qualifyName;
	}

	public String getName() {
		return name;
	}

	protected void checkIsClose() throws DSException {
		// A null name gives an empty name in the message.
		if (isClose)
			throw new DSException("Cursor " + (name == null ? "" : name) + " is closed.");
	}
}
