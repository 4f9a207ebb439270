/*
 * Declares a serializable event made of a topic string, an int type, a long creation time and an
 * untyped data object.
 */
package jet.server.event;

/**
 * Contract of the server's TopicEvent, as its implementations (TopicEventImpl) hold it and its callers use it;
 * the router hands events over RMI to the subscribers' input channels.
 */
public interface TopicEvent extends java.io.Serializable
{
	public String getTopic();

	public int getType();

	public long getCreateTime();

	public Object getData();
}
