/*
 * Declares one yes-or-no test per TopicEvent; because it is Serializable, implementations and
 * everything they hold must serialize too.
 */
package jet.server.event;

import java.io.Serializable;

/**
 * Decides which events a subscriber receives; it travels with the subscription to the router.
 */
public interface Filter extends Serializable
{
	public boolean accept(TopicEvent event);
}
