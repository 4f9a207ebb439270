package jet.exception;

/**
 * The report engine cannot run the requested reports.
 */
public class JREngineErrorException extends Exception {
}
