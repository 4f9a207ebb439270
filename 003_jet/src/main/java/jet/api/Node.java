package jet.api;

/**
 * An entry of API.getHandles' tree walk: the handle Z and the depth I still left below it.
 */
class Node {
	String Z;
	int I;

	Node(String handle, int level) {
		Z = handle;
		I = level;
	}
}
