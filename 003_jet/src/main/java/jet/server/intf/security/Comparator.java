/*
 * Declares a single untyped two-object compare; despite the shared name it is a separate type from
 * java.util.Comparator.
 */
package jet.server.intf.security;

/**
 * Contract of the server's Comparator, as its implementations (UINodeComparator, NameComparator) hold it and its callers use it.
 */
public interface Comparator
{
	public int compare(Object o1, Object o2);
}
