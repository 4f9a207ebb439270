/*
 * Declares a subscription identified by an int id and a server info string, holding selectors per
 * topic; activate, deactivate and update can throw any Exception.
 */
package jet.server.event;

/**
 * Contract of the server's Subscriber, as its implementations (SubscriberImpl) hold it and its callers use it.
 */
public interface Subscriber
{
	public String getServerInfo();

	public int getId();

	public void addSelector(Selector selector);

	public Selector getSelector(String topic);

	public void activate() throws Exception;

	public void deactivate() throws Exception;

	public void destroy();

	public void update() throws Exception;

	public boolean isActive();

	public boolean isValid();
}
