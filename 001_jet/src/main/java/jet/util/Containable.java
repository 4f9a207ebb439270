package jet.util;

import java.util.Vector;

/**
 * A node of a tree that holds children; TreeIterater walks such trees.
 */
public interface Containable
{
   /**
    * The child nodes, in order.
    */
   public Vector getChildren();
}
