package jet.util;

/**
 * The party that runs a report set engine; it is handed on to the URL hooks of the reports
 * (JURLEngineExecuter) so that they know who runs them.
 */
public interface EngineExecuter {
}
