/*
 * Lazily creates one shared publishing service that owns a router service and a remotely callable
 * event queue. An event posted to the queue, locally or over RMI, is stored with its priority in
 * an ActiveQueue, which calls back into the queue object to hand each event to the router, acting
 * as the event handler. registerToManager exposes both objects through RemoteObjectFactory.
 * destroy stops the queue and clears the shared instance, so a later newInstance builds a fresh
 * service.
 */
package jet.server.event.publisher;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.EventQueue;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;
import jet.server.event.util.ActiveQueue;
import jet.server.rmi.RemoteObjectFactory;

public final class PublishService
{
	/**
	 * Stays null until newInstance runs and again after destroy, so getInstance can return null.
	 */
	private static PublishService instance = null;

	public static PublishService getInstance()
	{
		return instance;
	}
	
	/**
	 * A service is built only when none exists, so repeated calls return the same object until
	 * destroy.
	 */
	public static PublishService newInstance()
	{
		if(instance == null)
			instance = new PublishService();
		return instance;
	}

	public void destroy()
	{
		if(this.eventQueue != null)
		{
			// The queue is shut down before the references are dropped; after that, postEvent sees
			// a null queue and ignores new events.
			this.eventQueue.queue.destroy();
			this.eventQueue.queue = null;
			this.eventQueue = null;
		}
		if(this.routerService != null)
		{
			this.routerService = null;
		}
		instance = null;
	}
	
	public EventQueue getEventQueue()
	{
		return this.eventQueue;
	}

	public RouterService getRouterService()
	{
		return this.routerService;
	}

	public void registerToManager()
	{
		// Registers the router and the queue under fixed identifiers so remote callers can look
		// them up.
		RemoteObjectFactory.register("d1957da4-976f-4bf9-b242-93f3cd72d239", this.routerService);
		RemoteObjectFactory.register("A33FFD61-12F2-413f-8272-B89AB0A534D9", this.eventQueue);
	}

	private RouterServiceImpl routerService = null;
	private EventQueueImpl eventQueue = null;

	private PublishService()
	{
		try
		{
			this.routerService = new RouterServiceImpl();
		}
		catch (RemoteException e)
		{
			// TODO need log
			e.printStackTrace();
		}

		try
		{
			// The router is passed in as the event handler, so it has to be created first.
			this.eventQueue = new EventQueueImpl(this.routerService);
		}
		catch (RemoteException e)
		{
			// TODO need log
			e.printStackTrace();
		}
		// Starts the queue so that queued events are delivered to the handler.
		this.eventQueue.queue.activate();
	}

	private final static class EventQueueImpl extends UnicastRemoteObject implements EventQueue,
			ActiveQueue.CallBack
	{
		private static final long serialVersionUID = 3151171435157173402L;

		ActiveQueue queue = new ActiveQueue(this, 2);
		EventHandler handler;

		public EventQueueImpl(EventHandler handler) throws RemoteException
		{
			// Port 0, the default when the setting does not parse, lets RMI choose any free port.
			super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			this.handler = handler;
		}

		public void postEvent(String topic, int type, Object evt, int priority)
				throws RemoteException
		{
			postEvent(new TopicEventImpl(topic, type, evt), priority);
		}

		public void postEvent(TopicEvent evt, int priority) throws RemoteException
		{
			// Null only after destroy, so late posts are dropped silently.
			if(queue == null)// queue had destroyed
				return;
			queue.enqueue(evt, priority);
		}

		/**
		 * Called back by the ActiveQueue for each event; any Throwable from the handler is printed
		 * and not rethrown.
		 */
		public void method(Object object)
		{
			try
			{
				handler.process((TopicEvent) object);
			}
			catch (Throwable e)
			{
				// TODO need log
				e.printStackTrace();
			}
		}
	}
}
