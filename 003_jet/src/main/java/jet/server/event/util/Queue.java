/*
 * Circular FIFO of objects on a growable array. head marks the oldest element and tail the next
 * free slot, and both wrap modulo capacity.
 */
package jet.server.event.util;

public final class Queue {
    private transient Object[]  elements       ;
    private int                 count    = 0   ;
    private transient int       tail     = 0   ;
    private transient int       head     = 0   ;
    private int                 initialCapacity ;
    private int                 capacity ;
    
    public Queue(int maxSize) {
        if (maxSize < 1)
            throw new IllegalArgumentException(
                "The maxSize argument (" +
                maxSize + ") is not a positive integer.");
        this.initialCapacity = maxSize ;
        this.capacity = maxSize ;
        this.elements = new Object[maxSize];
    }

    public Object dequeue() {
        // Dequeuing from an empty queue throws instead of returning null.
        if ( count == 0 )
            throw new IndexOutOfBoundsException("Index: " + head + ", Size: " + count);
        Object rv = elements[head];
        // Clearing the slot drops the queue's reference to the removed object.
        elements[head] = null;
        count--;
        head = ( head + 1 ) % capacity ;
        return rv;
    }

    public void enqueue(Object o) {
        elements[tail] = o;
        count++;
        tail = ( tail + 1 ) % capacity  ;
        // If the indices meet after a store, every slot is full, so the array grows at once.
        // Example: capacity 4 with head 2 and tail 2 gives newCapacity 4*3/2+1 = 7. Slots 2..3
        // copy to 0..1 and slots 0..1 copy to 2..3, leaving head 0 and tail 4.
        if (tail == head) {
            Object[] oldElements = elements ;
            int newCapacity = ( capacity * 3 ) / 2 + 1;
            elements = new Object[ newCapacity ] ;
            System.arraycopy(oldElements, head   , elements, 0  , capacity-head);
            System.arraycopy(oldElements, 0      , elements, capacity-head, tail);
            head = 0   ;
            tail = capacity ;
            capacity = newCapacity ;
        }
    }
    
    public int getMaxSize() { return capacity ; }
    
    public int size() { return count; }
    
    public boolean isEmpty() { return count == 0; }

    public void clear() {
    	 // clear also shrinks a grown array back to the size given to the constructor.
    	 elements = new Object[initialCapacity] ;
         capacity = initialCapacity ;
         count = 0  ;
         tail = 0   ;
         head = 0   ;
    }
}
