/*
 * Enumerates a JoinVector's elements from index 0 up to its element count. The count is read at
 * each call, so elements appended in the meantime are also returned.
 */
package com.mirevo.jdbc.join;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class VectorEnumerator
  implements Enumeration
{
  JoinVector vector;
  int elementCount;

  VectorEnumerator(JoinVector v)
  {
    this.vector = v; this.elementCount = 0;
  }

  public boolean hasMoreElements()
  { return this.elementCount < this.vector.elementCount;
  }

  public Object nextElement() {
    synchronized (this.vector) {
      if (this.elementCount < this.vector.elementCount) {
        return this.vector.elementData[(this.elementCount++)];
      }
    }
    throw new NoSuchElementException("VectorEnumerator");
  }
}
