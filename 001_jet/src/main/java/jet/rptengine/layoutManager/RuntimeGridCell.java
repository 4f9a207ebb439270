/*
 * A mutable grid position with value equality, so cells at the same place compare equal and hash
 * alike in collections.
 */
package jet.rptengine.layoutManager;

/**
 * One cell of the grid of a tabular (its runtime form), at column x and row y. Two grid cells are
 * equal when they stand at the same place.
 */
public class RuntimeGridCell implements Cloneable {

	public int x;
	public int y;

	public RuntimeGridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof RuntimeGridCell))
			return false;
		RuntimeGridCell other = (RuntimeGridCell) obj;
		return other.x == x && other.y == y;
	}

	public int hashCode() {
		// Consistent with equals: cells at the same place share a hash, e.g. (2,3) gives 2*31+3 =
		// 65.
		return x * 31 + y;
	}

	public Object clone() {
		return new RuntimeGridCell(x, y);
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
