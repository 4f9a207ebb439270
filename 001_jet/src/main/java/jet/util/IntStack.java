/*
 * Int stack on a doubling array that starts with 10 slots: the eleventh push grows it to 20.
 */
package jet.util;

import java.util.EmptyStackException;

/**
 * A last-in-first-out stack of ints.
 */
public class IntStack {
    private int[] items = new int[10];
    private int count = 0;

    public int push(int item) {
        if (count == items.length) {
            int[] bigger = new int[count * 2];
            System.arraycopy(items, 0, bigger, 0, count);
            items = bigger;
        }
        items[count++] = item;
        return item;
    }

    public int pop() {
        // peek throws EmptyStackException on an empty stack before count changes, so a failed pop
        // leaves the stack intact.
        int item = peek();
        count--;
        return item;
    }

    public int peek() {
        if (count == 0)
            throw new EmptyStackException();
        return items[count - 1];
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int size() {
        return count;
    }
}
