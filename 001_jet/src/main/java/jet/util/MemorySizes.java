/*
 * Supplies the per-type byte counts that MemoryCounter adds up when it estimates object sizes;
 * only the header size depends on the VM.
 */
package jet.util;

/**
 * Byte sizes MemoryCounter charges for object headers, references and primitive values. A 64-bit
 * VM is taken to use compressed references (its default below 32 GB of heap).
 */
class MemorySizes {
  /**
   * Read once per instance; a VM that does not report "32" is treated as 64-bit.
   */
  private final boolean is32Bit = "32".equals(System.getProperty("sun.arch.data.model"));

  public int getPrimitiveFieldSize(Class clazz) {
    return getPrimitiveArrayElementSize(clazz);
  }

  /**
   * Throws for any non-primitive class, void.class included, so callers must pass a primitive
   * type.
   */
  public int getPrimitiveArrayElementSize(Class clazz) {
    if (clazz == boolean.class || clazz == byte.class)
      return 1;
    if (clazz == char.class || clazz == short.class)
      return 2;
    if (clazz == int.class || clazz == float.class)
      return 4;
    if (clazz == long.class || clazz == double.class)
      return 8;
    throw new IllegalArgumentException("not a primitive type: " + clazz);
  }

  public int getPointerSize() {
    return 4;
  }

  public int getClassSize() {
    return is32Bit ? 8 : 12;
  }
}
