/*
 * Callback interface for catalog events. Every method except UniverseNameChanged is told which
 * catalog is involved, and only isInUse returns a value, with its reason written into the caller's
 * StringBuffer.
 */
package jet.universe;

/**
 * Told of what happens to the catalogs: an object changed, a catalog closing, replaced or renamed; it is
 * also asked whether a node is in use, appending its reason to sb.
 */
public interface UUniverseListener {

    void objectChanged(JetUUniverse universe, JetUTreeNode obj, int type);

    boolean isInUse(JetUUniverse universe, JetUTreeNode node, StringBuffer sb);

    void UniverseClosing(JetUUniverse universe);

    void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse);

    void UniverseNameChanged();
}
