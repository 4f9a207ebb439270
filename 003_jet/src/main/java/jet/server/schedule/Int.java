/*
 * A mutable int, so a count stored as a table value can be raised in place without putting it
 * back.
 */
package jet.server.schedule;

/**
 * A counter that can be changed in place while it is kept in a table.
 */
class Int {
	int value;

	Int(int value) {
		this.value = value;
	}
}
