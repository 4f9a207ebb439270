/*
 * Stores variable-length records by appending their bytes to a MemoryCache and saving each
 * returned address in an AddressCache under a numeric index. Reads and updates then go from index
 * to address to bytes. Data operations hold one lock and throw while the cache is hibernated.
 * hibernate and active switch both caches together, address cache first.
 */
package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class VariableLengthDC
{
  static DSLog log = DSLog.getDSLog(VariableLengthDC.class.getName());
  private int count = 0;

  private MemoryCache memoryCache = null;
  private AddressCache addressCache = null;
  private Object lock = new Object();
  private boolean hibernated = false;

  VariableLengthDC(CacheAttributes attr)
  {
    this.memoryCache = new MemoryCache(attr);
    this.addressCache = new AddressCache(attr);
  }

  int append(byte[] data, int start, int len)
  {
    synchronized (this.lock) {
      checkNotHibernated();
      long address = this.memoryCache.putBytes(data, start, len);
      // The count is incremented before the address is stored, so the first record gets index 1
      // and index 0 is never assigned.
      this.count += 1;
      this.addressCache.putAddress(this.count, address);

      return this.count;
    }
  }

  int size()
  {
    // Read without taking the lock, so it also works while hibernated.
    return this.count;
  }

  int read(int index, int offset, byte[] buf, int start, int len)
  {
    synchronized (this.lock) {
      checkNotHibernated();
      long address = this.addressCache.getAddress(index);
      return this.memoryCache.getBytes(address, offset, buf, start, len);
    }
  }

  int read(int index, int start, byte[] buf) {
    return read(index, start, buf, 0, buf.length);
  }

  void close()
  {
    this.memoryCache.close();
    this.memoryCache = null;

    this.addressCache.close();
    this.addressCache = null;
  }

  boolean update(int index, byte[] data, int start, int len)
  {
    synchronized (this.lock) {
      checkNotHibernated();
      long address = this.addressCache.getAddress(index);
      // If updateBytes reports false, the bytes are stored again through putBytes and the index is
      // repointed to the new address. Callers get true either way.
      boolean ok = this.memoryCache.updateBytes(address, data, start, len);
      if (!ok) {
        long newAdd = this.memoryCache.putBytes(data, start, len);
        this.addressCache.putAddress(index, newAdd);
      }
    }
    return true;
  }

  public DataCacheInfo getDataCacheInfo() {
    return this.memoryCache.getDataCacheInfo();
  }

  private void checkNotHibernated() {
    if (this.hibernated)
      throw new RuntimeException("The cache is hibernate.");
  }

  public void active()
  {
    synchronized (this.lock) {
      // Unlike hibernate, which returns quietly on a repeat call, this throws unless the cache is
      // currently hibernated.
      if (!this.hibernated)
        throw new RuntimeException("Can't active a activing cache");
      this.hibernated = false;

      this.addressCache.active();

      this.memoryCache.active();
    }
  }

  public void hibernate()
  {
    synchronized (this.lock) {
      if (this.hibernated) {
        return;
      }

      this.hibernated = true;

      this.addressCache.hibernate();

      this.memoryCache.hibernate();
    }
  }
}
