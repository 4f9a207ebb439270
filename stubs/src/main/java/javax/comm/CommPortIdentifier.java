/*
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API (a serial port API
 * not served by the registry). No serial port driver stands behind it, so it finds no port.
 */
package javax.comm;

public class CommPortIdentifier {

    private CommPortIdentifier() {
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        throw new NoSuchPortException("no such port: " + portName);
    }
}
