/*
 * Signals a failed aggregation, handing the message key and its values straight to OLAPException.
 */
package jet.dataengine.api.schema.olap;

/**
 * Thrown when an aggregation cannot be applied to a measure (for example a sum over values of a
 * type that cannot be added); the key and values make the message.
 */
public class AggregateException extends OLAPException {

    public AggregateException(int key, Object[] values) {
        super(key, values);
    }
}
