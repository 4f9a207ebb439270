/*
 * Stand-in for javax.comm.NoSuchPortException of the Java Communications API (a serial port
 * API not served by the registry).
 */
package javax.comm;

public class NoSuchPortException extends Exception {
    public NoSuchPortException() {
        super();
    }

    public NoSuchPortException(String s) {
        super(s);
    }
}
