/*
 * Returns increasing decimal-string IDs, starting at "0", from one static counter guarded by a
 * shared lock.
 */
package jet.dataengine8.olap;

public final class UniqueId {
    private static long counter = 0;
    private static final Object lock = new Object();


   public static String nextId(){
       synchronized (lock){
           return String.valueOf(counter ++);
       }
   }
}
