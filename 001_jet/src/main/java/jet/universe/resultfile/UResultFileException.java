/*
 * Failure type for building a query result file; the int code names the failed step and is kept
 * only inside the message text.
 */
package jet.universe.resultfile;

/**
 * Thrown when a query result file cannot be made. The code tells the step that failed (1 the
 * query engine could not be built, 2 the result set could not be read, 3 the record model could
 * not be set up, 4 the blob files could not be created, 6 the records could not be fetched, 7 the
 * buffer could not be written, 8 the description file could not be written); the message is the
 * cause's, prefixed by the code.
 */
public class UResultFileException extends Exception {

    public UResultFileException(int code, String message) {
        // For code 7 and a cause message "disk full" the message reads "[7] disk full".
        super("[" + code + "] " + message);
    }
}
