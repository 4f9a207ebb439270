/*
 * Keeps ints in elementData, where only the first elementCount slots count. Capacity grows by
 * doubling, or straight to the needed size, and removals only move elements and lower the count.
 * Index checks use elementCount, so the public methods never read slots past the end.
 */
package jet.util;

/**
 * A growable array of ints, used like java.util.Vector: elements are read and set by index,
 * setElementAt and insertElementAt take the value first and the index second.
 */
public class IntVector implements Cloneable, java.io.Serializable
{
   /**
    * Its length is the capacity; slots from elementCount onward hold old or zero values.
    */
   private int[] elementData;
   private int elementCount;

   public IntVector()
   {
      this(10);
   }

   public IntVector(int initialCapacity)
   {
      if (initialCapacity < 0)
         throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
      elementData = new int[initialCapacity];
   }

   private void ensureCapacity(int minCapacity)
   {
      if (minCapacity > elementData.length)
      {
         // Doubling alone would stay at 0 for a zero-capacity vector, so the needed size wins:
         // capacities then go 0, 1, 2, 4.
         int newCapacity = Math.max(elementData.length * 2, minCapacity);
         int[] data = new int[newCapacity];
         System.arraycopy(elementData, 0, data, 0, elementCount);
         elementData = data;
      }
   }

   private void checkIndex(int index)
   {
      if (index < 0 || index >= elementCount)
         throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
   }

   public int size()
   {
      return elementCount;
   }

   public boolean isEmpty()
   {
      return elementCount == 0;
   }

   public int elementAt(int index)
   {
      checkIndex(index);
      return elementData[index];
   }

   public int firstElement()
   {
      if (elementCount == 0)
         throw new java.util.NoSuchElementException();
      return elementData[0];
   }

   public int lastElement()
   {
      if (elementCount == 0)
         throw new java.util.NoSuchElementException();
      return elementData[elementCount - 1];
   }

   public void addElement(int value)
   {
      ensureCapacity(elementCount + 1);
      elementData[elementCount++] = value;
   }

   /**
    * Appends the elements of v; with unique set, an element already held is not added again.
    */
   public void addElements(IntVector v, boolean unique)
   {
      if (v == null)
         return;
      // Room for all of v is reserved up front, even if unique later skips some elements.
      ensureCapacity(elementCount + v.elementCount);
      for (int i = 0; i < v.elementCount; i++)
      {
         int value = v.elementData[i];
         // contains also sees the elements just added, so duplicates within v are dropped too: {1}
         // plus v {1, 2, 2} gives {1, 2}.
         if (!unique || !contains(value))
            elementData[elementCount++] = value;
      }
   }

   public void setElementAt(int value, int index)
   {
      checkIndex(index);
      elementData[index] = value;
   }

   public void insertElementAt(int value, int index)
   {
      // An index equal to elementCount is allowed and appends.
      if (index < 0 || index > elementCount)
         throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
      ensureCapacity(elementCount + 1);
      // Shifts the tail right by one before the freed slot is overwritten.
      System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
      elementData[index] = value;
      elementCount++;
   }

   public void removeElementAt(int index)
   {
      checkIndex(index);
      // Shifts the tail left over the removed slot; the last old slot keeps its value but falls
      // outside the count.
      System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
      elementCount--;
   }

   /**
    * Removes the first occurrence of value; returns false when it is not held.
    */
   public boolean removeElement(int value)
   {
      int i = indexOf(value);
      if (i < 0)
         return false;
      removeElementAt(i);
      return true;
   }

   public void removeAllElements()
   {
      // Capacity is kept; only the count is reset.
      elementCount = 0;
   }

   public int indexOf(int value)
   {
      for (int i = 0; i < elementCount; i++)
         if (elementData[i] == value)
            return i;
      return -1;
   }

   public boolean contains(int value)
   {
      return indexOf(value) >= 0;
   }

   /**
    * Grows with zeros or cuts the vector to newSize elements.
    */
   public void setSize(int newSize)
   {
      ensureCapacity(newSize);
      // Zero-fills because removed elements may still sit in those slots.
      for (int i = elementCount; i < newSize; i++)
         elementData[i] = 0;
      elementCount = newSize;
   }

   public void trimToSize()
   {
      if (elementData.length > elementCount)
      {
         int[] data = new int[elementCount];
         System.arraycopy(elementData, 0, data, 0, elementCount);
         elementData = data;
      }
   }

   public void copyInto(int[] anArray)
   {
      // anArray needs at least size() slots, or System.arraycopy throws.
      System.arraycopy(elementData, 0, anArray, 0, elementCount);
   }

   /**
    * A new array holding the elements in order.
    */
   public int[] getAllElements()
   {
      int[] data = new int[elementCount];
      System.arraycopy(elementData, 0, data, 0, elementCount);
      return data;
   }

   public int[] toArray()
   {
      return getAllElements();
   }

   public Object clone()
   {
      try
      {
         // super.clone copies the field references, so the array is replaced to keep the clone
         // independent; the clone's capacity then equals its size.
         IntVector v = (IntVector)super.clone();
         v.elementData = getAllElements();
         return v;
      }
      catch (CloneNotSupportedException e)
      {
         // Cannot happen, since the class implements Cloneable.
         throw new InternalError(e.toString());
      }
   }
}
