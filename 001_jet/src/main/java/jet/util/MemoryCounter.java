/*
 * Estimates how many bytes an object graph takes, using reflection. estimate() clears the identity
 * map and stack, sizes the root, then keeps sizing the objects that sizeOf pushed while reading
 * non-static fields up the class chain. Arrays are sized at once, with their elements sized
 * recursively. Field, pointer and header sizes come from MemorySizes, and objects are padded to 8
 * bytes. Any Throwable is logged and yields 0.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

public final class MemoryCounter {
  private static final MemorySizes sizes = new MemorySizes();

  /**
   * Identity keys mean two equal but distinct objects are both counted, and a cycle ends because
   * an object already seen costs 0.
   */
  private final Map visited = new IdentityHashMap();
  /**
   * Referenced field values wait here instead of being sized recursively, so long chains of
   * references don't deepen the call stack.
   */
  private final Stack pending = new Stack();

  /**
   * Synchronized because visited and pending are instance state reused by every call.
   */
  public synchronized long estimate(Object object) {
    try{
    visited.clear();
    pending.clear();
    long result = sizeOf(object);
    while (!pending.isEmpty()) {
      result += sizeOf(pending.pop());
    }
    visited.clear();
    return result;
    }catch(Throwable ee){
      JRLog.error(2, 2210601, new String[]{String.valueOf(object)}, ee);

      return 0;
    }
  }

  private boolean isVisited(Object object) {
    // Interned strings are shared by the whole VM and so are not charged to the object. A copy is
    // interned, so a string outside the pool is not taken for its own entry and is counted.
    if (object instanceof String) {
      if(object == new String((String)object).intern()){
        return true;
      }
    }
    return object == null || visited.containsKey(object);
  }

  private long sizeOf(Object object) {
    if (isVisited(object)) {
      return 0;
    }
    // The object is marked before its fields are read, so a reference back to it is not counted
    // again.
    visited.put(object, null);
    long result = 0;
    Class clazz = object.getClass();

		if(clazz.isArray()){
			return _estimateArray(object);
		}

    // getDeclaredFields returns only one class's own fields, so inherited ones are collected by
    // walking up the superclasses.
    for (; clazz != null; clazz = clazz.getSuperclass()) {
      Field[] fields = clazz.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        if(Modifier.isStatic(fields[i].getModifiers()))
          continue;

        if(fields[i].getType().isPrimitive())
          result += sizes.getPrimitiveFieldSize(fields[i].getType());
        else
        {
          result += sizes.getPointerSize();
          fields[i].setAccessible(true);
          try {
            Object subObj = fields[i].get(object);
            if (subObj != null) {
              pending.add(subObj);
            }
          } catch (IllegalAccessException ex) {
            return -1;
          }
        }
      }
    }
    // Example: 12 bytes of fields plus a class size of 8 give 20, which is padded to 24.
    return padToEight(result + sizes.getClassSize());
  }

  private long padToEight(long num) {
    if ((num % 8) != 0) {
      num += (8 - (num % 8));
    }
    return num;
  }

    protected long _estimateArray(Object subObj) {
    // Arrays are charged a 16-byte header, and their total is not padded.
    long result = 16;

    int length = Array.getLength(subObj);
    if (length != 0) {
      Class arrayType = subObj.getClass().getComponentType();
      if (arrayType.isPrimitive()) {
         result += length * sizes.getPrimitiveArrayElementSize(arrayType);
 		  } else {
			  for (int index = 0; index < length; ++index) {
          Object object = Array.get(subObj, index);
          // Each element costs a pointer plus its own size; a null or already seen element adds
          // only the pointer.
          result += sizes.getPointerSize() + sizeOf(object);
			  }
		  }
  	}
    return result;
  }
}
