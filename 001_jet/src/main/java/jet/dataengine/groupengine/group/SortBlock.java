/*
 * Holds one block of up to 512 sorted keys, linked to neighbouring blocks in a doubly linked chain
 * and attached to an IndexNode parent. findIndex finds where a key belongs by binary search,
 * insert places it there by shifting the tail right, and split halves a full block into a new
 * successor. The parent gets update(this) each time the block's last key changes, which happens on
 * an append at the end and on a split.
 */
package jet.dataengine.groupengine.group;

public class SortBlock {
    /**
     * Number of used slots in keys; only keys[0..count-1] are meaningful.
     */
    int count;
    boolean[] sortOrder;
    Key[] keys = new Key[512];
    SortBlock previous;
    SortBlock next;
    IndexNode parent;

    SortBlock(boolean[] sortOrder) {
        this.sortOrder = sortOrder;
    }

    public SortBlock getNext() {
        return this.next;
    }

    public int length() {
        return this.count;
    }

    public Key[] getKeys() {
        return this.keys;
    }

    void insert(Key key, int index) {
        if (index < 0 || index > this.count || index > 512) {
            throw new IndexOutOfBoundsException("Index " + index + " out of bound " + this.count);
        }

        boolean appendedAtEnd = false;
        if (index != this.count) {
            System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
        } else {
            appendedAtEnd = true;
        }

        this.keys[index] = key;
        ++this.count;
        // Only an append at the end changes this block's last key, so only then is the parent
        // updated.
        if (appendedAtEnd && this.parent != null) {
            this.parent.update(this);
        }

    }

    SortBlock split() {
        // Only a full block splits: the lower 256 keys stay and the upper 256 are copied into the
        // new block, which is linked in right after this one.
        if (this.count == 512) {
            SortBlock block = new SortBlock(this.sortOrder);
            this.count = 256;
            block.count = this.count;
            System.arraycopy(this.keys, this.count, block.keys, 0, block.count);
            block.next = this.next;
            block.previous = this;
            if (this.next != null) {
                this.next.previous = block;
            }

            this.next = block;
            if (this.parent != null) {
                this.parent.update(this);
            }

            return block;
        } else {
            return null;
        }
    }

    boolean isFull() {
        return this.count == 512;
    }

    /**
     * Returns the slot where key belongs, or -1 if an equal key is already present, and assumes
     * count is at least 1. For keys 10,20,30 and key 25, the middle key 20 compares lower, so low
     * becomes 2. Then 25 sorts before keys[2], so 2 is returned.
     */
    int findIndex(Key key) {
        int low = 0;
        int high = this.count - 1;
        int middle = 0;
        if (key.compare(this.keys[0], this.sortOrder) == -1) {
            return 0;
        } else {
            while (low <= high) {
                if (key.compare(this.keys[low], this.sortOrder) == -1) {
                    return low;
                }

                int highResult = key.compare(this.keys[high], this.sortOrder);
                if (highResult == 0) {
                    return -1;
                }

                if (highResult == 1) {
                    return high + 1;
                }

                middle = (low + high) / 2;
                switch (key.compare(this.keys[middle], this.sortOrder)) {
                    case -1:
                        middle--;
                        high = middle;
                        break;
                    case 0:
                        return -1;
                    case 1:
                        middle++;
                        low = middle;
                        break;
                }
            }

            return middle;
        }
    }
}
