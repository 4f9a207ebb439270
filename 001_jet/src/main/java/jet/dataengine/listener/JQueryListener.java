package jet.dataengine.listener;

/**
 * Told of an error that stopped a query running in the background.
 */
public interface JQueryListener {

    void error(QueryEvent event);
}
