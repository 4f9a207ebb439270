/*
 * Represents a directory entry whose child properties can be put in name order. sort rebuilds the
 * child list with a binary-search insertion sort. add(Property[]) then stores values derived from
 * the sorted positions on the children and on this directory.
 */
package jet.report.xls;

import util.Node;

public class DirectoryProperty extends Property {

    public DirectoryProperty(String name) {
        super(name);
        setBytes(0x0042, 1, 1);
        setBytes(0x0043, 1, 1);
    }

    public void sort() {
        // sort the siblings by Insertion sort
        int count = 0;
        Node nodes[] = getNodes();
        Property sorted[] = new Property[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            Property node = (Property) nodes[i];
            // ip is where node belongs among the first count sorted entries; the entries from ip
            // onward shift right one slot to make room.
            int ip = findInsertIndex(sorted, node, count);
            if (ip < count) {
                System.arraycopy(sorted, ip, sorted, ip + 1, count - ip);
            }
            sorted[ip] = node;
            count++;
        }
        // The children are removed and re-added in sorted order before the index values are
        // stored.
        removeAll();
        for (int i = 0; i < nodes.length; i++) {
            add(sorted[i]);
        }
        // add the child pointers
        add(sorted);
    }

    /**
     * Returns 0 for an empty list, below the first name, or count above the last. Only the
     * sign of compareTo is used.
     */
    int findInsertIndex(Property list[], Property node,
            int count) {
        if (count == 0) {
            return 0;
        }
        Property min = list[0];
        if (node.name.compareTo(min.name) < 0) {
            return 0;
        }
        Property max = list[count - 1];
        if (node.name.compareTo(max.name) > 0) {
            return count;
        }
        // This is a binary search over [0, count). Example: for names a, c, e and new name d, pos
        // 1 (c) sets l to 2, then pos 2 (e) sets u to 2, so 2 is returned. An equal name returns
        // its own position, which puts the new node before it.
        int l = 0;
        int u = count;
        while (l < u) {
            int pos = (l + u) / 2;
            Property temp = list[pos];
            int result = node.name.compareTo(temp.name);
            switch (Integer.signum(result)) {
                case -1:
                    u = pos;
                    break;
                case 1:
                    l = pos + 1;
                    break;
                case 0:
                    return pos;
            }
        }
        return l;
    }

    void add(Property nodes[]) {
        if (nodes.length > 0) {
            // With n nodes, c = n/2 + 1. Nodes 1..c-1 get i-1 under 0x0044, nodes c..n-2 get i+1
            // under 0x0048, and this directory gets c under 0x004c. Example: for n = 5, c = 3;
            // nodes 1 and 2 get 0 and 1, node 3 gets 4, and the directory gets 3.
            int c = nodes.length / 2 + 1;
            for (int i = c; --i > 0;) {
                nodes[i].setBytes(0x0044, i - 1, 4);
            }
            for (int i = c; i < nodes.length - 1; i++) {
                nodes[i].setBytes(0x0048, i + 1, 4);
            }
            setBytes(0x004c, c, 4);
        }
    }
}
