package guitools.toolkit;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An editable component that holds other editable components and may receive the ones dropped
 * onto it.
 */
public interface EdContainerPeer extends EditablePeer
{
    /**
     * Whether components may be dropped into this container.
     */
    public boolean canBeThrownIn();

    /**
     * The innermost container under (x, y), in this container's coordinates, that accepts drops.
     */
    public Container getCurrentEditableParent(int x, int y, int mask);

    /**
     * As above, never answering target itself.
     */
    public Container getCurrentEditableParent(EditablePeer target, int x, int y, int mask);

    /**
     * Adds to v the peers whose board bounds meet r; true when any was added.
     */
    public boolean selectChildren(Vector v, Rectangle r);
}
