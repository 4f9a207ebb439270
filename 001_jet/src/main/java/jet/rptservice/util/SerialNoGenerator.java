/*
 * Hands out increasing serial numbers, starting at 1, to all callers.
 */
package jet.rptservice.util;

public class SerialNoGenerator {
    private static int serialNo = 0;
    
    public SerialNoGenerator() {
    }
    
    public synchronized static int getSerialNo() {
        return ++serialNo;
    }
}
