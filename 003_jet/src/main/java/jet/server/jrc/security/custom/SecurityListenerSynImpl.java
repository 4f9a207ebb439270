/*
 * Applies security changes synchronously by building the same topic events as SecurityListenerImpl
 * and passing them straight to the cache it was given. Each method fills a Properties map with the
 * same security_event_para_* keys and the same codes 0 to 6, then wraps topic, code and map in a
 * TopicEventImpl. Unlike the queued listener, it passes no event level and catches nothing, so any
 * exception from the cache reaches the caller, and the change is processed before the method
 * returns.
 */
package jet.server.jrc.security.custom;

import java.util.Properties;

import jet.server.api.custom.security.SecurityListener;
import jet.server.event.TopicEventImpl;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.event.AddPrincipalEvent;
import jet.server.jrc.security.event.AddRelationEvent;
import jet.server.jrc.security.event.RemovePrincipalEvent;
import jet.server.jrc.security.event.RemoveRelationEvent;
import jet.server.jrc.security.event.UpdateAllEvent;
import jet.server.jrc.security.event.UpdatePermissionsEvent;
import jet.server.jrc.security.event.UpdatePrivilegesEvent;
import jet.server.jrc.security.event.intf.SecurityEvent;

public class SecurityListenerSynImpl implements SecurityListener {

    /**
     * Receives every event; it is set once by the constructor and is used without a null check.
     */
    private ExCachedSecurityDataImpl cache;

    /**
     * The cache must be non-null, because every listener method calls process on it.
     */
    public SecurityListenerSynImpl(ExCachedSecurityDataImpl aCache) {
        this.cache = aCache;
    }

    @Override
    public void updateAll(String resourcePath) {
        Properties config = new Properties();
        SecurityEvent event = new UpdateAllEvent(resourcePath);

        // The SecurityEvent supplies only the topic here; its level, which the queued listener
        // passes along, is not used.
        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 0, config);
        cache.process(topicEvent);
    }

    @Override
    public void addPrincipal(String groupName, String principal, int type) {
        Properties config = new Properties();
        SecurityEvent event = new AddPrincipalEvent(groupName);
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(type));

        // Code 1 marks an added principal, matching the code the queued listener posts for the
        // same call.
        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 1, config);
        cache.process(topicEvent);

    }

    @Override
    public void removePrincipal(String groupName, String principal, int type) {
        Properties config = new Properties();
        SecurityEvent event = new RemovePrincipalEvent(groupName);
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(type));

        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 2, config);
        cache.process(topicEvent);
    }

    @Override
    public void addRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType) {
        Properties config = new Properties();
        SecurityEvent event = new AddRelationEvent(groupName);
        // The parent and sub principals keep separate type entries, exactly as in the queued
        // listener, so both paths produce identical maps for code 3.
        config.setProperty("security_event_para_parent_principal", parentPrincipal);
        config.setProperty("security_event_para_parent_principal_type", String.valueOf(pType));
        config.setProperty("security_event_para_sub_principal", subPrincipal);
        config.setProperty("security_event_para_sub_principal_type", String.valueOf(sType));

        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 3, config);
        cache.process(topicEvent);
    }

    @Override
    public void removeRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType) {
        Properties config = new Properties();
        SecurityEvent event = new RemoveRelationEvent(groupName);
        config.setProperty("security_event_para_parent_principal", parentPrincipal);
        config.setProperty("security_event_para_parent_principal_type", String.valueOf(pType));
        config.setProperty("security_event_para_sub_principal", subPrincipal);
        config.setProperty("security_event_para_sub_principal_type", String.valueOf(sType));

        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 4, config);
        cache.process(topicEvent);
    }

    @Override
    public void updatePermissons(String groupName, String resourcePath, int permissions) {
        Properties config = new Properties();
        SecurityEvent event = new UpdatePermissionsEvent(groupName);
        config.setProperty("security_event_para_resource_path", resourcePath);
        // Permissions are stored under the version_number key, so both listeners produce the same
        // map for code 5.
        config.setProperty("security_event_para_version_number", String.valueOf(permissions));

        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 5, config);
        cache.process(topicEvent);
    }

    @Override
    public void updatePrivileges(String groupName, String principal, int pType) {
        Properties config = new Properties();
        SecurityEvent event = new UpdatePrivilegesEvent(groupName);
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(pType));

        // Code 6 closes the range; the cache receives the principal and its type as strings.
        TopicEventImpl topicEvent = new TopicEventImpl(event.getTopic(), 6, config);
        cache.process(topicEvent);
    }

}
