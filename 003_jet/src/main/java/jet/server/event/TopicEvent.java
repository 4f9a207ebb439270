package jet.server.event;

/**
 * Contract of the server's TopicEvent, as its implementations (TopicEventImpl) hold it and its callers use it.
 */
public interface TopicEvent
{
	public String getTopic();

	public int getType();

	public long getCreateTime();

	public Object getData();
}
