/*
 * A background Runnable writes the wall-clock time into lastDate once every interval. Readers get
 * either the raw milliseconds from get() or a broken-down HttpDate copied from a cache, and that
 * cache is recomputed only when lastDate has changed. The constructor seeds lastDate so readers
 * have a value before the thread first runs.
 */
package server.servlet.http;

class HttpDateUpdater implements Runnable {

  /**
   * Cached date
   */
  private HttpDate date = new HttpDate();

  /**
   * The current time, refreshed by the update thread
   */
  private volatile long lastDate;

  /**
   * The time the cached date was last set to
   */
  private long lastCheckDate;

  /**
   * Interval to update date (in mseconds)
   */
  private long hour;
  
  HttpDateUpdater(long hour) {
    this.hour = hour;
    lastDate = System.currentTimeMillis();
  }

  /**
   * get current time in time_t format
   */
  long get() {
    // You will read the most up-to-date value written to lastDate
    long check1 = 0;
    long check2 = 1;
    // The volatile field is read twice, and the reads repeat until both return the same value.
    while (check1 != check2) {
      check1 = lastDate;
      check2 = lastDate;
    }
    return check1;
  }

  /**
   * Copy the cached HttpDate representation of the current time into the given date
   */
  synchronized void get(HttpDate date) {
    HttpDate dateCache = this.date;
    // refresh the cached date only when the time has changed
    if (lastDate != lastCheckDate) {
      dateCache.setTime(lastDate);
      lastCheckDate = lastDate;
    }
    date.sec = dateCache.sec;
    date.min = dateCache.min;
    date.hour = dateCache.hour;
    date.mday = dateCache.mday;
    date.mon = dateCache.mon;
    date.year = dateCache.year;
    date.wday = dateCache.wday;
  }

  @Override
  public void run() {
    while (true) {
      synchronized(this){
        lastDate = System.currentTimeMillis();
      }

      try{
        // An interrupt only cuts the current sleep short, so this loop never ends.
        Thread.sleep(hour);
      }catch(InterruptedException e){
        ;
      }
    }
  }

}
