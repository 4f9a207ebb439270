/*
 * Mutable pair of a handle and its remaining depth, used as one entry of a tree walk.
 */
package jet.api;

/**
 * An entry of API.getHandles' tree walk: the handle and the depth still left below it.
 */
class Node {
	String handle;
	int depth;

	Node(String handle, int level) {
		this.handle = handle;
		depth = level;
	}
}
