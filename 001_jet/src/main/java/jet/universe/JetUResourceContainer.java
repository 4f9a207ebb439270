/*
 * Serves as an inner tree node that keeps its children in an ordered Vector. add and remove keep
 * each child's parent link consistent and flag the node as modified. When the container joins or
 * leaves the tree, the map table from getMapTable gains or loses its descendant resource entities:
 * AfterAdd walks the subtree iteratively, and BeforeRemove walks it recursively. The isSimilar and
 * isEqual methods compare a container with another by name, class and children matched by name.
 * Package-level helpers filter children either by exact class name or by superclass.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * This class serves as the base class of those inner node of the data-source tree which can be
 * mapped to relation tables.
 *
 * @see JetUTree
 */
public abstract class JetUResourceContainer extends JetUDBTreeNode implements JetContainable {
    /**
     * Holds the children in display and insertion order; getChildren hands out only clones of it.
     */
    Vector childList = new Vector();

    private static JRLogger logger = JRLogger.getLogger(JetUResourceContainer.class.getName());

    public JetUResourceContainer() {
    }

    public JetUResourceContainer(String name, String desc) {
        super(name, desc);
    }

    public void InitAfterCreate() {
        // First creation registers the subtree's entities in the same way as being added to a
        // tree.
        AfterAdd();
    }

    public void BeforeRemove() {
        UMapTable mapTable = getMapTable();
        if (mapTable != null) {
            removeEntitiesFromTable(mapTable);
        }
    }

    public void AfterAdd() {
        UMapTable mapTable = getMapTable();
        if (mapTable != null) {
            addEntitiesToTable(mapTable);
        }
    }

    public Vector getChildren() {
        // A shallow copy, so callers can iterate it while the real list changes.
        return (Vector) childList.clone();
    }

    public JetObject add(JetObject object) {
        // An index of -1 means append at the end.
        return add(object, -1);
    }

    /**
     * @see #add(JetObject)
     */
    public synchronized JetObject add(JetObject object, int index) {
        if (object != null) {
            JetContainable oldParent = object.getParent();
            if (oldParent != null) {
                // Adding an object to its current parent does nothing: it keeps its position, the
                // index is ignored and no modification is flagged.
                if (oldParent == this) {
                    return object;
                }
                // The object is detached from its old parent first, so it never sits in two child
                // lists.
                oldParent.remove(object);
            }

            if (index == -1) {
                childList.addElement(object);
            } else {
                // insertElementAt throws ArrayIndexOutOfBoundsException for an index above the
                // size or below zero other than -1.
                childList.insertElementAt(object, index);
            }

            object.setParent(this);

            objectModified();
        }

        return object;
    }

    /**
     * Removes the specified object from the receiver if present.
     *
     * @see #add(JetObject)
     */
    public JetObject remove(JetObject object) {
        objectModified();

        if (childList.contains(object)) {
            childList.removeElement(object);
            object.setParent(null);
        }

        return object;
    }

    /**
     * @see #remove(JetObject object)
     */
    public synchronized JetObject remove(int index) {
        // An out-of-range index throws from elementAt before anything is removed.
        return remove((JetObject) childList.elementAt(index));
    }

    /**
     * @see #remove(JetObject object)
     */
    public void removeall() {
        // Iterates a snapshot because each remove call shrinks childList.
        Vector children = (Vector) getChildren().clone();
        int countOfChildren = children.size();
        for (int i = 0; i < countOfChildren; i++) {
            remove((JetObject) children.elementAt(i));
        }
    }

    /**
     * A broadcast method.
     */
    public void broadcast(JetObject sender, int message) {
        JetObject child;
        int size = childList.size();
        int i = 0;
        while (i < size) {
            // Forwards the message to every containable child except the sender, and each child
            // forwards it on down its own subtree.
            if (!(child = (JetObject) childList.elementAt(i++)).equals(sender) && child instanceof JetContainable) {
                ((JetContainable) child).broadcast(sender, message);
            }
        }
    }

    /**
     * This method is a fast way to insert its children to the given map table.
     *
     * @see UMapTable
     */
    void addEntitiesToTable(UMapTable table) {
        // Performs a depth-first preorder walk without recursion. children[d] holds the child list
        // at depth d, and indexs[d] holds the next index to visit in it.
        int arraySize = 10;
        Vector[] children = new Vector[arraySize];
        int[] indexs = new int[arraySize];
        int depth = 0;

        JetObject node = this;

        while (true) {
            // A container is not a JetUResourceEntity, so only entity descendants are added, never
            // this node itself.
            if (node instanceof JetUResourceEntity) {
                table.addElement((JetUResourceEntity) node);
            }

            Vector nextChildren;
            // A leaf or an empty container starts backtracking to the next unvisited sibling.
            if (!(node instanceof JetUResourceContainer) ||
                    (nextChildren = ((JetContainable) node).getChildren()).size() == 0) {
                boolean hasParent = false;
                // Trace: a root with [A,B] where A holds [a1] visits A, then a1; a1 exhausts depth
                // 1, so depth drops to 1 and B is taken from depth 0 with its index raised to 2. B
                // exhausts depth 0, so depth reaches 0 and the walk returns.
                for (; depth > 0; depth--) {
                    int d = depth - 1;

                    if (indexs[d] < children[d].size()) {
                        node = (JetObject) children[d].elementAt(indexs[d]);
                        indexs[d]++;
                        hasParent = true;
                        break;
                    }
                }

                if (hasParent) {
                    continue;
                }

                // The stack is empty, so the whole subtree has been visited.
                return;
            }

            // When the stack is full, both arrays grow by ten slots.
            if (depth >= arraySize) {
                Vector[] c = new Vector[arraySize + 10];
                int[] i = new int[arraySize + 10];

                System.arraycopy(children, 0, c, 0, arraySize);
                System.arraycopy(indexs, 0, i, 0, arraySize);

                children = c;
                indexs = i;

                arraySize += 10;
            }

            children[depth] = nextChildren;
            // The index starts at 1 because element 0 is visited right away below.
            indexs[depth] = 1;
            depth++;

            node = (JetObject) nextChildren.elementAt(0);
        }
    }

    /**
     * This method is a fast way to remove its children from the given map table.
     *
     * @see UMapTable
     */
    void removeEntitiesFromTable(UMapTable table) {
        // Recurses into child containers and removes entity children directly, so every entity in
        // the subtree leaves the table.
        Vector children = getChildren();
        int countOfChildren = children.size();
        Object oldName = null;

        for (int i = 0; i < countOfChildren; i++) {
            JetObject child = (JetObject) children.elementAt(i);

            if (child instanceof JetUResourceContainer) {
                ((JetUResourceContainer) child).removeEntitiesFromTable(table);
            }

            if (child instanceof JetUResourceEntity) {
                table.removeElement((JetUResourceEntity) child);
            }
        }
    }

    public boolean isSimilar(JetUResourceContainer another) {
        if (!this.getClass().getName().equals(another.getClass().getName()) &&
                !(this instanceof JetUTableView) && !(another instanceof JetUTableView)) {
            JRLogger log = logger;
        }
        // Names must match, and the classes must either share a name or both be JetUTableView,
        // before the children are compared.
        return this.name.equal(another.name) && (((this instanceof JetUTableView
                && another instanceof JetUTableView) || this.getClass().getName().equals(another.getClass().getName()))
                && isEqualChildren(another));
    }

    public boolean isEqualChildren(JetUResourceContainer another) {
        // Queriables compare their fields, while other containers compare their children.
        Vector v = (this instanceof JetUQueriable) ? ((JetUQueriable) this).getFields() : this.getChildren();
        Vector another_v = (another instanceof JetUQueriable) ? ((JetUQueriable) another).getFields() : another.getChildren();
        // The check is one-way: each child of this needs a same-named counterpart in another, and
        // another may have extra children, so a larger this fails at once.
        boolean result = (v.size() <= another_v.size());
        boolean isInQuery = another instanceof JetUQuery;
        if (result) {
            for (int i = 0; i < v.size(); i++) {
                JetUDBTreeNode child = (JetUDBTreeNode) v.get(i);
                JetUDBTreeNode another_child = findNodeByName(another_v, child.getResourceName());
                if (another_child == null) {
                    return false;
                }
                // Inside a query, same-class JetUFldQueryField pairs must also agree on table
                // name, ignoring case; pairs of differing class skip this test.
                if (isInQuery && child instanceof JetUFldQueryField) {
                    if (child.getClass().getName().equals(another_child.getClass().getName())) {
                        result = ((JetUFldQueryField) child).getTableName().equalsIgnoreCase(((JetUFldQueryField) another_child).getTableName());
                        if (!result) {
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    public boolean isEqual(JetUResourceContainer another) {
        // Children are compared only after the inherited equality check passes.
        boolean result = super.isEqual(another);
        if (result) {
            result = isEqualChildren(another);
        }
        return result;
    }

    /*
     *  Implement JetUDBTreeNode abstract methods.
     */
    public boolean isSimilar(JetUDBTreeNode another) {
        return (another instanceof JetUResourceContainer) && isSimilar((JetUResourceContainer) another);
    }

    public boolean isEqual(JetUDBTreeNode another) {
        return (another instanceof JetUResourceContainer) && isEqual((JetUResourceContainer) another);
    }

    /*
     *  Additional method.
     */
    Vector getChildren(String className) {
        // Matches the exact class name only, so subclasses are excluded, unlike getExtChildren.
        Vector children = new Vector(1);
        for (int i = 0; i < childList.size(); i++) {
            JetObject child = (JetObject) childList.get(i);
            if (child.getClass().getName().equals(className)) {
                children.add(child);
            }
        }
        return children;
    }

    Vector getExtChildren(String superClassName) {
        Vector children = new Vector(1);
        Class superClass = null;
        try {
            // The superclass is loaded by name, and any subclass instance then qualifies through
            // isAssignableFrom.
            superClass = Class.forName(superClassName);
        } catch (ClassNotFoundException ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
        }
        for (int i = 0; i < childList.size(); i++) {
            JetObject child = (JetObject) childList.get(i);
            if (superClass.isAssignableFrom(child.getClass())) {
                children.add(child);
            }
        }
        return children;
    }

    public boolean equalTo(JetUResourceContainer another) {
        // All three equality aliases below delegate to isEqual.
        return isEqual(another);
    }

    public boolean equalsTo(JetUDBTreeNode node) {
        return isEqual(node);
    }

    public boolean isEqualTo(JetUResourceContainer node) {
        return isEqual(node);
    }
}
