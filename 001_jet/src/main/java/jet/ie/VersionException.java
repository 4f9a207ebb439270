/*
 * Each constructor forwards its error id, message arguments and cause unchanged to the matching
 * JRException constructor and adds no state of its own.
 */
package jet.ie;

import jet.JRException;

/**
 * Thrown when a report or result file cannot be read or written in its version's format; the
 * int is the key of the message in resource/JRError.
 */
public class VersionException extends JRException {

    public VersionException() {
    }

    public VersionException(int errorID) {
        super(errorID);
    }

    public VersionException(int errorID, Throwable t) {
        super(errorID, t);
    }

    public VersionException(int errorID, Object[] args, Throwable t) {
        super(errorID, args, t);
    }

    public VersionException(Throwable t) {
        super(t);
    }
}
