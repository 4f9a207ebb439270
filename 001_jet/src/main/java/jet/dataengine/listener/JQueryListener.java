/*
 * Three callbacks, each given a QueryEvent, one for each way a background query ends.
 */
package jet.dataengine.listener;

/**
 * Told how a query running in the background ended: with an error, completed or cancelled.
 */
public interface JQueryListener {

    void error(QueryEvent event);

    void complete(QueryEvent event);

    void cancel(QueryEvent event);
}
