/*
 * Serializable, like the CompletedPublishRecord whose results Vector holds these records.
 */
package jet.cs.api;

/**
 * One delivery of a finished publish request: its type (or address), status code and detail.
 */
public interface CompletedResultRecord extends java.io.Serializable {
    String getType();

    int getStatus();

    String getDetail();
}
