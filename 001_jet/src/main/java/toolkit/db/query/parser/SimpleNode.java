package toolkit.db.query.parser;

public class SimpleNode implements Node {
    protected Node parent;
    protected Node[] children;

    protected int id;
    protected String image;
    protected QueryParser parser;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(QueryParser p, int i) {
        this(i);
        parser          = p;
    }

    public void jjtOpen() {
    }

    public void jjtClose() {
    }

    public void jjtSetParent(Node n) { parent = n; }
    public Node jjtGetParent() { return parent; }

    /**
     * Grows the array to exactly i + 1 slots when i is past the end, so adding children out of
     * order leaves null gaps below i that callers must fill.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        }
        else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            // Existing children keep their indexes; only the tail is extended.
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    /**
     * Returns the index of the specified node if contained
     * within this node. If specified <code>node</code>
     * is not found, <code>-1</code> is returned.
     *
     * <li>Equivalent to calling <code>jjtIndexOf(node, 0 )</code>
     */
    public int jjtIndexOf(Node node)
    { return jjtIndexOf(node, 0); }

    /**
     * Returns the index of the specified node if contained
     * within this node beginning at index specified.
     *
     * @param   num    returned index must be greater than or
     *                 equal to this value.
     */
    public int jjtIndexOf(Node node, int num) {
        // A node with no children contains nothing, so the search reports not found.
        if(children == null) return -1;
        for(int i = num; i < children.length; i++) {
            // Uses the argument's equals, so a null node throws even when the array has null
            // slots.
            if(node.equals(children[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes a child node from this node.
     *
     * @exception ArrayIndexOutOfBoundsException
     *   The exception is created by the system.
     *
     * <li>This implementation does NOT return the
     *     removed node.
     */
    public void jjtRemoveChild(int i) {
        int src = 0;
        int dest = src;

        // A childless node rejects every index, including zero.
        if      (children == null)
            throw new
                ArrayIndexOutOfBoundsException(i + " >= " + src);
        else if (i < 0)
            throw new
                ArrayIndexOutOfBoundsException(i + " < " + src);
        else if (i >= children.length)
            throw new
                ArrayIndexOutOfBoundsException(i + " >= " + children.length);
        // The removed child is detached before the array is rebuilt, so it no longer points back
        // here.
        children[i].jjtSetParent(null);

        // Removing the last child resets children to null rather than an empty array, keeping
        // jjtGetNumChildren at 0 and dump skipping the loop.
        if(children.length == 1) { // only one
            children = null;
            return;
        }

        // The copy is one shorter; e.g. removing index 1 from three children copies index 0, then
        // old index 2 into slot 1.
        Node[] cp = new Node[children.length -1]; // create new array
        for( ; src < i; src++) {
            cp[dest] = children[src];
            dest += 1;
        }
        // -- below takes care of when there are only
        //    two nodes left and i = 1
        // -- the below line does not execute when src > i
        //    That is, the below line does NOT execute
        //    when there are two elements and removing
        //    element 1 ( src = 1 )
        for( ; src < (children.length - 1) ; src++) {
            cp[dest] = children[src + 1];
            dest += 1;
        }
        children = cp; // set children to updated array
    }

    /**
     * Removes a child node from this node.
     *
     * <li>This implementation uses <code>indexOf</code> and
     *     <code>removeChild( int )</code> to find and remove
     *     the child.
     *
     * @return true if the child was found and removed
     */
    public boolean jjtRemoveChild(Node node) {
        int index = jjtIndexOf(node);
        if(index == -1) return false;
        jjtRemoveChild(index);
        return true;
    }

    public Node jjtGetChild(int i) {
        // Throws on a childless node, since children is then null rather than empty.
        return children[i];
    }

    /** Return number of children of this node */
    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    /* You can override these two methods in subclasses of SimpleNode to
       customize the way the node appears when the tree is dumped.  If
       your output uses more than one line you should override
       toString(String), otherwise overriding toString() is probably all
       you need to do. */

    public String toString() {
        // id must be a valid index into jjtNodeName or toString throws.
        return QueryParserTreeConstants.jjtNodeName[id] + " : " +
            getImage();
    }

    public String toString(String prefix) {
        return prefix + toString();
    }

    void loadImage() {
    }

    String getImage() {
        // loadImage does nothing here, so the image stays null unless a subclass fills it.
        if(image == null)
          loadImage();
        return image;
    }

    /**
     * Only the first character is checked; the last is dropped without checking it matches. An
     * empty string throws at charAt(0).
     */
    static final String unquote(String quoted) {
        if(quoted != null &&
           ((quoted.charAt(0) == '"')
           || (quoted.charAt(0) == '`')) ) {
            return quoted.substring(1, quoted.length() - 1);
        }
        return quoted;
    }

    /* Override this method if you want to customize how the node dumps
       out its children. */

    public void dump(String prefix) {
        System.out.println(toString(prefix));
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Every child must be a SimpleNode for the cast; null slots left by jjtAddChild
                // are skipped.
                SimpleNode n = (SimpleNode)children[i];
                if (n != null) {
                    n.dump(prefix + " ");
                }
            }
        }
    }

    // for testing add and remove child
    public static void main(String [] args) {
        SimpleNode node = null;
        SimpleNode parent = null;
        parent  = new SimpleNode(0);
        System.out.println("0 " + parent.children);

        node = new SimpleNode(1);
        parent.jjtAddChild(node,0);

        node = new SimpleNode(2);
        parent.jjtAddChild(node,1);

        System.out.println("1 " + parent.children + " : " +
                           parent.children.length);

        parent.jjtRemoveChild(0);
        System.out.println("2.1 " + parent.children + " : " +parent.children.length);

        parent.jjtRemoveChild(0);
        System.out.println("2.2 " + parent.children);
    }
}
