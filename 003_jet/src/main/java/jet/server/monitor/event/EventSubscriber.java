/*
 * Keeps one process-wide registry that maps names to Subscriber objects, next to a single
 * SubscribeService created along with it. Callers get the registry through getEventSubscriber,
 * store subscribers with addSubscriber, and later remove them either by name prefix or all at
 * once. Both removal paths call destroy on each subscriber they drop.
 */
package jet.server.monitor.event;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.event.Subscriber;
import jet.server.event.subscriber.SubscribeService;

/**
 * Event subscriber 注册表，
 * 按名称管理事件订阅者的单例。
 *
 */
public class EventSubscriber {

    /**
     * Maps names to Subscriber objects. A second addSubscriber with the same name replaces the
     * earlier entry and does not destroy it.
     */
    private Hashtable subscribers = null;
    private static EventSubscriber instance = null;
    private SubscribeService subscribeService = null;

    private EventSubscriber() {
        subscribers = new Hashtable();
        subscribeService = SubscribeService.newInstance();
    }

    /**
     * The registry and its SubscribeService are both created on the first call.
     */
    public static EventSubscriber getEventSubscriber() {
        if (instance == null) {
            instance = new EventSubscriber();
        }
        return instance;
    }

    public Subscriber getSubscriber(String name) {
        return (Subscriber) subscribers.get(name);
    }

    public SubscribeService getEventService() {
        return subscribeService;
    }

    public void addSubscriber(String name, Subscriber subscriber) {
        subscribers.put(name, subscriber);
    }

    public Hashtable getAllSubscribers() {
        return subscribers;
    }

    /** 根据前缀删除事件订阅 */
    public void deleteSubscribers(String prefix) {
        // Holding the map's lock keeps other Hashtable calls out while entries are removed. For
        // example, with prefix "a", the keys "a1" and "b1" leave only "b1".
        synchronized (subscribers) {
            String key = null;
            Subscriber subscriber = null;
            Enumeration keysEnum = subscribers.keys();
            while (keysEnum.hasMoreElements()) {
                key = (String) keysEnum.nextElement();
                if (key.startsWith(prefix)) {
                    subscriber = (Subscriber) subscribers.remove(key);
                    subscriber.destroy();
                }
            }
        }
    }

    /** 删除所有事件订阅 */
    public void deleteAllSubscribers() {
        synchronized (subscribers) {
            Subscriber subscriber = null;
            Enumeration elements = subscribers.elements();
            while (elements.hasMoreElements()) {
                subscriber = (Subscriber) elements.nextElement();
                subscriber.destroy();
            }
            // The map is emptied only after destroy has returned for every subscriber.
            subscribers.clear();
        }
    }
}
