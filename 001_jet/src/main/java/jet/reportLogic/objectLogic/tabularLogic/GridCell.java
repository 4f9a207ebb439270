/*
 * Mutable position value whose equality, hash and clone use only the public x and y.
 */
package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One cell of the grid of a tabular (its design form), at column x and row y. Two grid cells are
 * equal when they stand at the same place.
 */
public class GridCell implements Cloneable {

	public int x;
	public int y;

	public GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof GridCell))
			return false;
		GridCell other = (GridCell) obj;
		return other.x == x && other.y == y;
	}

	public int hashCode() {
		// Cell (1,2) hashes to 33. Changing x or y of a cell already used as a hash key leaves it
		// in the wrong bucket.
		return x * 31 + y;
	}

	public Object clone() {
		return new GridCell(x, y);
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
