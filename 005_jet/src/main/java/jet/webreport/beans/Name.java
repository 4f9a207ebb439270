/*
 * Identifies a report component by instance name; the display name is carried only for showing and
 * plays no part in equality or hashing.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * A report component by its instance name and display name. Two names are equal when their
 * instance names are.
 */
public class Name implements Serializable {
	private String name;
	private String displayName;

	public Name() {
	}

	public Name(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * E.g. Name("t1","Table") equals Name("t1","Other"), and two null instance names are equal
	 * too.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Name))
			return false;
		String other = ((Name) o).name;
		return name == null ? other == null : name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
