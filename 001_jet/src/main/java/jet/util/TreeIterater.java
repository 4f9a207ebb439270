/*
 * Walks a tree of Containable nodes one node per call to next(), in pre-order or post-order,
 * without recursion, by keeping an explicit stack of arrays. Children come from
 * Containable.getChildren() as a Vector; any other object is a leaf. reset rewinds the walk,
 * optionally with a new root or order, and skipBranch lets a pre-order caller leave out the
 * subtree of the node just returned. print uses a pre-order walk to dump a tree with indentation.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

public class TreeIterater {

    public static final boolean PRE_ORDER = false;

    public static final boolean POST_ORDER = true;

    private Object root;

    private boolean postOrder = false;

    /**
     * In pre-order each slot holds a child Vector; in post-order it holds a container node whose
     * children are being visited.
     */
    private Object[] nodes = new Object[10];

    /**
     * Index of the next child to visit at the matching level of nodes.
     */
    private int[] indexes = new int[10];

    /**
     * Count of used slots in nodes and indexes; both arrays grow by 10 when it reaches capacity.
     */
    private int depth = 0; // 1 is second level

    private int capacity = 10;

    private Object current;

    /**
     * Node handed out by the latest pre-order next(); skipBranch checks that current is one of its
     * children.
     */
    private Object returned; // for skip brach

    /*
     * whether the root itself is returned by the first call of next()
     */
    boolean startAtRoot = true;

    public TreeIterater() {
    }

    public TreeIterater(Object root, boolean postOrder) {
        this(root, postOrder, true);
    }

    /**
     * Pre-order starts from current = root; post-order instead pushes the root with child index 0,
     * since a container is returned only after its children.
     */
    public TreeIterater(Object root, boolean postOrder, boolean startAtRoot) {
        this.startAtRoot = startAtRoot;
        this.root = root;
        this.postOrder = postOrder;
        if (!postOrder)
            current = root;
        else {
            nodes[0] = root;
            indexes[0] = 0;
            depth = 1;
        }

        if (!startAtRoot) {
            // skip root
            next();
        }
    }

    /**
     * Pre-order empties the stack by setting depth to 0; slots above depth are left as they are
     * and get overwritten as the walk goes on.
     */
    public void reset() {
        if (!postOrder) {
            current = root;
            depth = 0;
        } else {
            nodes[0] = root;
            indexes[0] = 0;
            depth = 1;
        }
        if (!startAtRoot) {
            // skip root
            next();
        }
    }

    public void reset(boolean postOrder) {
        this.postOrder = postOrder;
        reset();
    }

    public void reset(Object root, boolean postOrder) {
        this.root = root;
        this.postOrder = postOrder;
        reset();
    }

    public void reset(Object root, boolean postOrder, boolean startAtRoot) {
        this.root = root;
        this.postOrder = postOrder;
        this.startAtRoot = startAtRoot;
        reset();
    }

    public Object next() {
        if (postOrder)
            return postOrderNext();
        else
            return nextPreOrder();
    }

    /**
     * Returns the pending node and works out the next one. With R having children [A, B] and A
     * having [C], calls return R, A, C, B, then null: after C the exhausted [C] level is popped
     * and B is taken from [A, B].
     */
    private final Object nextPreOrder() {
        returned = current;
        if (current != null && current instanceof Containable) {
            Vector chis = ((Containable) current).getChildren();
            if (chis != null && chis.size() != 0) {
                // Grows the stack before pushing a new child level.
                if (depth >= capacity) {
                    Vector[] t1 = new Vector[capacity + 10];
                    int[] t2 = new int[capacity + 10];
                    System.arraycopy(nodes, 0, t1, 0, capacity);
                    System.arraycopy(indexes, 0, t2, 0, capacity);
                    nodes = t1;
                    indexes = t2;
                    capacity += 10;
                }
                nodes[depth] = chis;
                // Index 1 is stored because child 0 becomes current right away.
                indexes[depth++] = 1;
                current = chis.elementAt(0);
                return returned;
            }
        }
        // Leaf or empty container: climbs the stack until some level still has an unvisited
        // sibling; if none remain, current stays null and the next call returns null.
        current = null;
        while (depth > 0) {
            Vector v = (Vector) nodes[depth - 1];
            int index = indexes[depth - 1];
            if (v.size() > index) {
                indexes[depth - 1]++;
                current = v.elementAt(index);
                break;
            } else
                depth--;
        }
        return returned;
    }

    /**
     * Descends into each Containable child before returning anything, returns leaf children as it
     * meets them, and returns a container only when its children are used up. With R having [A, B]
     * and A having [C], calls return C, A, B, R, then null.
     */
    private final Object postOrderNext() {
        while (depth > 0) {
            Object chis = null;
            if (nodes[depth - 1] instanceof Containable) {
                chis = ((Containable) nodes[depth - 1]).getChildren();
                if (chis != null && indexes[depth - 1] < ((Vector) chis).size()) {
                    // move to child
                    chis = ((Vector) chis)
                            .elementAt(indexes[depth - 1]);
                    if (chis instanceof Containable) {
                        if (depth >= capacity) {
                            Object[] t1 = new Object[capacity + 10];
                            int[] t2 = new int[capacity + 10];
                            System.arraycopy(nodes, 0, t1, 0, capacity);
                            System.arraycopy(indexes, 0, t2, 0, capacity);
                            nodes = t1;
                            indexes = t2;
                            capacity += 10;
                        }
                        nodes[depth] = chis;
                        indexes[depth++] = 0;
                        continue;
                    } else {
                        // A non-Containable child is a leaf, so it is returned at once and its
                        // parent's index moves past it.
                        indexes[depth - 1]++;
                        return chis;
                    }
                }
            }
            // move to next sibling
            depth--;
            if (depth > 0)
                indexes[depth - 1]++;
            return nodes[depth];
        }

        return null;
    }

    /**
     * Only works in pre-order, right after next() returned a container whose first child became
     * current.
     */
    public void skipBranch() {
        if(postOrder)
            throw new Error("Post order can not skip a node");
        if(depth == 0) return;
        Vector v = (Vector) nodes[depth - 1];
        // Does nothing unless current is a child of the node just returned, that is, unless the
        // last next() pushed that node's children.
        if(!(returned instanceof Containable) || ((Containable)returned).getChildren() == null
                || ((Containable)returned).getChildren().indexOf(current) == -1)
            return;
        // Marks the returned node's child level as used up, so the loop below pops it and moves
        // current to the returned node's next sibling, or higher up.
        indexes[depth - 1] = v.size();
        while (depth > 0) {
            v = (Vector) nodes[depth - 1];
            int index = indexes[depth - 1];
            if (v.size() > index) {
                indexes[depth - 1]++;
                current = v.elementAt(index);
                break;
            } else
                if(--depth == 0)
                    current = null;
        }
    }

    /**
     * In pre-order this is the depth of current, the node the next call will return; print relies
     * on that to indent the following line.
     */
    public int getLevel() {
        return depth;
    }

    public static void print(Object root, boolean output) {
        System.out.println("\n\r=========================");
        System.out.println("Structure of " + root.toString() + ":\n\r");
        TreeIterater iter = new TreeIterater(root, PRE_ORDER, true);
        Object obj = null;
        StringBuffer spaces = new StringBuffer();
        while ((obj = iter.next()) != null) {
            System.out.println(spaces.toString() + obj.getClass().getName()
                    + ": " + obj);
            if (output && (obj instanceof JetObject || obj instanceof JRObjectResult)) {
                Hashtable pro;
                if(obj instanceof JetObject)
                    pro = ((JetObject) obj).getProperties();
                else
                    pro = ((JRObjectResult) obj).getTemplate().getProperties();
                Enumeration e = pro.keys();
                while(e.hasMoreElements()){
                    String key = (String)e.nextElement();
                    System.out.println(spaces.toString() + "    " + key + " = " + ((Propertiable)pro.get(key)).getObject());
                }
            }
            // Indentation is worked out after next(), so it applies to the node printed on the
            // next pass.
            spaces.setLength(0);
            for(int i = 0; i < iter.depth; i++)
                spaces.append("    ");
        }
        System.out.println("=========================\n\r");
    }

}
