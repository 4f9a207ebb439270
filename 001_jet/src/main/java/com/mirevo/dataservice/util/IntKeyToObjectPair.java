/*
 * Keeps int keys in an array and their values in a parallel ArrayList at matching positions. put
 * always appends, so a repeated key adds a second entry and lookups find the first one. Removal
 * shifts the key array left in step with the list removal, which keeps the positions aligned.
 */
package com.mirevo.dataservice.util;

import java.util.ArrayList;

public final class IntKeyToObjectPair
{
  private int[] keys;

  private ArrayList values;

  private int rowCount = 0;

  private int size = 0;

  public IntKeyToObjectPair()
  {
    this.keys = new int[12];
    this.values = new ArrayList();
  }

  public void put(int key, Object value)
  {
    if (!hasCapacity()) {
      // Doubles the key array, for example from 12 to 24 slots; the value list grows on its own.
      int[] temp = new int[2 * this.keys.length];
      System.arraycopy(this.keys, 0, temp, 0, this.keys.length);

      this.keys = temp;
    }

    this.keys[this.rowCount] = key;
    this.values.add(value);

    this.rowCount += 1;
    this.size += 1;
  }
  
  private boolean hasCapacity()
  {
    return this.rowCount + 1 <= this.keys.length;
  }

  public Object get(int key)
  {
    // A missing key gives index -1, which makes ArrayList.get throw IndexOutOfBoundsException.
    return this.values.get(indexOfKey(key));
  }

  public int getKey(Object value)
  {
    return this.keys[this.values.indexOf(value)];
  }

  public boolean remove(int key)
  {
    int index = indexOfKey(key);
    if (index != -1) {
      System.arraycopy(this.keys, index + 1, this.keys, index, this.keys.length - index - 1);
      this.values.remove(index);
      this.rowCount -= 1;
      this.size -= 1;
      return true;
    }
    return false;
  }

  public boolean remove(Object value)
  {
    int index = this.values.indexOf(value);
    if (index != -1) {
      System.arraycopy(this.keys, index + 1, this.keys, index, this.keys.length - index - 1);
      // indexOf and remove(Object) both use equals and stop at the first match, so the removed
      // value is the one whose key was just shifted out.
      this.values.remove(value);

      this.rowCount -= 1;
      this.size -= 1;

      return true;
    }
    return false;
  }

  private int indexOfKey(int key)
  {
    int len = this.rowCount;
    for (int i = 0; i < len; i++) {
      if (this.keys[i] == key) {
        return i;
      }
    }
    return -1;
  }
  
  public int size()
  {
    return this.size;
  }

  public ArrayList getValues()
  {
    // Returns the live list, so changes made through it bypass the key array.
    return this.values;
  }

  public int[] getKeys()
  {
    // Returns the internal array itself, whose slots past size() hold zeros or leftover keys from
    // earlier shifts.
    return this.keys;
  }
}
