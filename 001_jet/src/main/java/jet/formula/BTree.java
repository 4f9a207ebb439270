/*
 * A B-tree of column values used as a membership set. Each node holds up to 19 keys in a
 * DbColumnBuffer and up to 20 children. contains searches from the root. insert is called with the
 * root, splits a full root first, and returns the possibly new root; insertValue splits any full
 * child before descending into it, so an insertion never lands in a full node. Each node's
 * keyValue is a scratch value overwritten by every read from its buffer. insert does not check for
 * an existing equal key.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbValue;

class BTree{
    /**
     * The literals 19, 20, 9 and 10 used below equal 2t-1, 2t, t-1 and t; t itself is not read.
     */
    public static final int t = 10;
    private int count;
    private DbColumnBuffer buffer;
    private BTree[] children;
    private DbColDesc desc = null;
    private DbValue keyValue;

    BTree(DbColDesc desc) {
        count = 0;
        this.desc = desc;
        buffer = (DbColumnBuffer)DbColumn.makeDbColumn(desc, 19);
        children = new BTree[20];
        keyValue = DbValue.makeDbValue(desc);
    }

    BTree(DbColDesc desc, DbValue value) {
        this(desc);
        count = 1;
        buffer.updateValue(0, value);
    }

    public boolean full() {
        return count == 19;
    }

    public boolean contains(DbValue value) {
        BTree btree = null;
        int j = 0;
        for(j = 0; j < count; j++) {
            buffer.refreshValue(j, keyValue);
            // The checks below test exactly -1 and 1, so they rely on compareTo returning only -1,
            // 0 or 1.
            int i = value.compareTo(keyValue);
            if(i == 0)
                return true;
            if(i == -1) {
                btree = children[j];
                break;
            }
            if(i == 1 && j + 1 == count) {
                btree = children[count];
                break;
            }
        }

        // j ends each pass as the index of the child to follow: a break on a larger key gives
        // children[j], and passing the last key bumps j to count. For example, in a node holding
        // keys 5 and 9, the value 12 sets j to 2 and follows children[2]. A null child ends the
        // search with false.
        for(; btree != null; btree = btree.children[j])
            for(j = 0; j < btree.count; j++) {
                btree.buffer.refreshValue(j, btree.keyValue);
                int i = value.compareTo(btree.keyValue);
                if(i == 0)
                    return true;
                if(i == -1)
                    break;
                if(i == 1 && j + 1 == btree.count) {
                    j++;
                    break;
                }
            }

        return false;
    }

    public BTree insert(DbValue value, BTree btree) {
        if(btree.full()) {
            // Key 9 is read before split runs, because split leaves only keys 0 to 8 counted in
            // the old node. The median key becomes the single key of a new root.
            btree.buffer.refreshValue(9, btree.keyValue);
            BTree btree1 = new BTree(btree.desc, btree.keyValue);
            btree1.children[0] = btree;
            btree1.children[1] = btree.split();
            btree = btree1;
        }
        btree.insertValue(value);
        return btree;
    }

    private void insertValue(DbValue value) {
        int j = 0;
        // The loop stops at the first key not smaller than value. For example, with keys 3, 7 and
        // 11, inserting 8 stops at j = 2; an equal key also stops the loop, so duplicates go to
        // its left.
        for(buffer.refreshValue(j, keyValue); j < count && value.compareTo(keyValue) == 1;) {
            j++;
            if(j == count)
                break;
            buffer.refreshValue(j, keyValue);
        }

        // A null child at j is taken to mean a leaf, so the key is stored directly in this node.
        if(children[j] == null) {
            insertKey(j, value);
            children[j + 1] = null;
        } else
        if(children[j].full()) {
            DbValue value1 = DbValue.makeDbValue(desc);
            children[j].buffer.refreshValue(9, value1);
            insertKey(j, value1);
            children[j + 1] = children[j].split();
            // After the median is promoted to key j, values less than or equal to it go into the
            // left half and larger values into the new right half at j+1.
            BTree btree = children[value.compareTo(value1) != 1 ? j : j + 1];
            btree.insertValue(value);
            btree = null;
        } else {
            children[j].insertValue(value);
        }
    }

    // inserts a key at position i, shifting the following keys and children
    private void insertKey(int i, DbValue value) {
        if(i == count) {
            buffer.updateValue(i, value);
        } else {
            // Keys and children move from the end toward i, so nothing is overwritten before it is
            // copied. children[i+1] is left in place for the caller to replace, as insertValue
            // does after a split.
            for(int j = count; j > i; j--) {
                buffer.refreshValue(j - 1, keyValue);
                buffer.updateValue(j, keyValue);
                children[j + 1] = children[j];
            }

            buffer.updateValue(i, value);
        }
        count++;
    }

    private BTree split() {
        BTree btree = new BTree(desc);
        // Keys 10 to 18 and children 10 to 19 move to the new right node. Key 9 stays in the
        // buffer but falls outside count 9; callers read it before calling split.
        for(int i = 0; i < 9; i++) {
            buffer.refreshValue(10 + i, keyValue);
            btree.buffer.updateValue(i, keyValue);
            btree.children[i] = children[10 + i];
            children[10 + i] = null;
        }

        btree.children[9] = children[19];
        children[19] = null;
        count = 9;
        btree.count = 9;
        return btree;
    }

    static void clear(BTree btree) {
        btree.buffer = null;
        btree.desc = null;
        btree.keyValue = null;
        if(btree.children != null) {
            // The loop stops at the first null child, relying on children being filled
            // contiguously from index 0.
            for(int i = 0; i < btree.children.length && btree.children[i] != null; i++)
                clear(btree.children[i]);

            btree.children = null;
        }
        btree = null;
    }

    /**
     * Prints to standard output in key order, each key preceded by the subtree to its left, for
     * inspecting the tree's shape.
     */
    static void print(BTree btree) {
        System.out.println("++++++++++++");
        if(btree != null) {
            int i;
            for(i = 0; i < btree.count; i++) {
                btree.buffer.refreshValue(i, btree.keyValue);
                System.out.println(" ===i==" + i + "  value=" + btree.keyValue + " btree=" + btree + " nn=" + btree.count);
                print(btree.children[i]);
            }

            print(btree.children[i]);
        }
    }
}
