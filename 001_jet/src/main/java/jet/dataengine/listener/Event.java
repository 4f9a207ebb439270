/*
 * Common EventObject base for engine events such as CancelEvent; it adds no state.
 */
package jet.dataengine.listener;

import java.util.EventObject;

/**
 * Base of the data engine's events; the source is the object the event comes from.
 */
public class Event extends EventObject {

    public Event(Object source) {
        super(source);
    }
}
