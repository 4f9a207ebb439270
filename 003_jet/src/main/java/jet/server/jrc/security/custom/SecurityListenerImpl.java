/*
 * Forwards security changes to the server's event queue instead of applying them directly. Each
 * method puts its arguments into a Properties map under fixed security_event_para_* keys, builds
 * the matching SecurityEvent to get its topic and level, and posts it with an integer code from 0
 * for updateAll to 6 for updatePrivileges. The keys and codes match SecurityListenerSynImpl, which
 * hands the same events straight to a cache. A RemoteException from posting is logged and not
 * rethrown, so the caller never learns that an event was not delivered.
 */
package jet.server.jrc.security.custom;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.custom.security.SecurityListener;
import jet.server.jrc.security.event.AddPrincipalEvent;
import jet.server.jrc.security.event.AddRelationEvent;
import jet.server.jrc.security.event.RemovePrincipalEvent;
import jet.server.jrc.security.event.RemoveRelationEvent;
import jet.server.jrc.security.event.UpdateAllEvent;
import jet.server.jrc.security.event.UpdatePermissionsEvent;
import jet.server.jrc.security.event.UpdatePrivilegesEvent;
import jet.server.jrc.security.event.intf.SecurityEvent;
import jet.server.log.ServiceLogger;

public class SecurityListenerImpl implements SecurityListener {

    @Override
    public void updateAll(String resourcePath) {
        // For updateAll the resource path travels only inside the event, so the posted map stays
        // empty.
        Properties config = new Properties();
        SecurityEvent event = new UpdateAllEvent(resourcePath);
        try {
            // Each method passes its own fixed code, 0 here and up to 6 for privileges, and the
            // same code is used for the same call in SecurityListenerSynImpl.
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 0, config, event.getLevel());
        }
        catch (RemoteException e) {
            // A posting failure ends here: the error is logged and the method returns normally.
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void addPrincipal(String groupName, String principal, int type) {
        Properties config = new Properties();
        SecurityEvent event = new AddPrincipalEvent(groupName);
        // Properties hold only strings, so the type is stored as its decimal text; type 2 becomes
        // "2".
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(type));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 1, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void removePrincipal(String groupName, String principal, int type) {
        Properties config = new Properties();
        SecurityEvent event = new RemovePrincipalEvent(groupName);
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(type));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 2, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void addRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType) {
        Properties config = new Properties();
        SecurityEvent event = new AddRelationEvent(groupName);
        // The parent and the sub principal each travel with their own type, so one relation can
        // link principals of different kinds.
        config.setProperty("security_event_para_parent_principal", parentPrincipal);
        config.setProperty("security_event_para_parent_principal_type", String.valueOf(pType));
        config.setProperty("security_event_para_sub_principal", subPrincipal);
        config.setProperty("security_event_para_sub_principal_type", String.valueOf(sType));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 3, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void removeRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType) {
        Properties config = new Properties();
        SecurityEvent event = new RemoveRelationEvent(groupName);
        config.setProperty("security_event_para_parent_principal", parentPrincipal);
        config.setProperty("security_event_para_parent_principal_type", String.valueOf(pType));
        config.setProperty("security_event_para_sub_principal", subPrincipal);
        config.setProperty("security_event_para_sub_principal_type", String.valueOf(sType));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 4, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void updatePermissons(String groupName, String resourcePath, int permissions) {
        Properties config = new Properties();
        SecurityEvent event = new UpdatePermissionsEvent(groupName);
        config.setProperty("security_event_para_resource_path", resourcePath);
        // The permissions argument goes into the map under the version_number key, the same key
        // SecurityListenerSynImpl uses for code 5.
        config.setProperty("security_event_para_version_number", String.valueOf(permissions));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 5, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void updatePrivileges(String groupName, String principal, int pType) {
        Properties config = new Properties();
        SecurityEvent event = new UpdatePrivilegesEvent(groupName);
        config.setProperty("security_event_para_principal", principal);
        config.setProperty("security_event_para_principal_type", String.valueOf(pType));
        try {
            ServerEnv.getEventQueue().postEvent(event.getTopic(), 6, config, event.getLevel());
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

}
