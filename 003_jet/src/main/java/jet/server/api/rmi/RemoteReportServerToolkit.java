/*
 * Keeps process-wide caches of remote report server stubs, their HTTP wrappers, remote file
 * services and last-known server statuses, each keyed by host and port, so repeated lookups for
 * the same endpoint reuse one object. A cached stub or file service is reused only after a live
 * probe (isStarted or getRemoteHomePath) succeeds; a RemoteException from the probe evicts it, and
 * a fresh lookup follows. Whenever getRemoteRptServer fetches a new stub, it drops the old wrapper
 * under that key, and getRemoteWrappedRptServer then builds a new one. For clusters, one admin
 * wrapper and a list of predefined servers are remembered, and that list is searched by backup
 * priority once the cached server stops reporting an admin local member. All state is static and
 * shared by all callers.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.api.RemoteFileService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

public final class RemoteReportServerToolkit {

    /**
     * Wrapper cache; an entry is returned only while remoteServers holds a stub under the same key
     * that answers isStarted with true.
     */
    private static Hashtable wrappedServers = new Hashtable(2);
    /**
     * Stub cache keyed by the upper-cased "host-port" string: host "abc" with port "1099" gives
     * the key "ABC-1099".
     */
    private static Hashtable remoteServers = new Hashtable(2);
    /**
     * File service cache using the same key format; each entry is probed with getRemoteHomePath
     * before it is reused.
     */
    private static Hashtable fileServices = new Hashtable(2);
    /**
     * Filled only when the first admin lookup succeeds; while it is null, findAdminServer returns
     * null without searching.
     */
    private static Member[] predefinedServers = null;
    /**
     * Set by the first successful admin lookup, then kept or replaced through findAdminServer; the
     * host and port passed on later calls are not consulted.
     */
    private static HttpRptServer adminServer = null;

    static {
        // Runs once when the class loads, before any static method here can perform a remote
        // lookup.
        RemoteObjectFactory.initAuthInfo("");
    }

    public static HttpRptServer getRemoteWrappedRptServer(String host, String port) {
        // Uses the JVM working directory as the logger path.
        return getRemoteWrappedRptServer(host, port, System.getProperty("user.dir"));
    }

    public static HttpRptServer getRemoteWrappedRptServer(String host, String port, String loggerPath) {
        // Upper-casing makes host names that differ only in case share one entry.
        String key = (host + "-" + port).toUpperCase();
        HttpRptServer server = (HttpRptServer) wrappedServers.get(key);
        RemoteRptServer remoteServer = null;
        // A cached wrapper is returned only if its stub is also cached and answers isStarted with
        // true. A RemoteException evicts both entries, while a false answer falls through to a
        // fresh lookup.
        if(server != null) {
            remoteServer = (RemoteRptServer) remoteServers.get(key);
            if (remoteServer != null) {
                try {
                    if (remoteServer.isStarted()) {
                        return server;
                    }
                } catch (RemoteException e) {
                    remoteServers.remove(key);
                    wrappedServers.remove(key);
                }
            }
        }
        
        // Either returns the cached, started stub or fetches a new one, which also clears any old
        // wrapper under this key; null means the lookup failed.
        remoteServer = getRemoteRptServer(host, port);
        if (remoteServer != null) {
            try {
                // The logger is initialised each time a new wrapper is built; an IOException is
                // only printed, and the wrapper is still created.
                ServiceLogger.init(loggerPath);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            server = new JRHttpRptServer(remoteServer, host, port);
            // Replaces any wrapper previously stored under this key.
            wrappedServers.put(key, server);
            return server;
        }
        return null;
    }
    
    public static RemoteRptServer getRemoteRptServer(String host, String port) {
        String key = (host + "-" + port).toUpperCase();
        RemoteRptServer server = (RemoteRptServer) remoteServers.get(key);
        // Only a RemoteException evicts here; if isStarted returns false, the entry stays until
        // the put below overwrites it.
        if(server != null){
            try {
                if(server.isStarted()){
                    return server;
                }
            } catch (RemoteException e) {
                remoteServers.remove(key);
                if(wrappedServers.containsKey(key)){
                    wrappedServers.remove(key);
                }
            }
        }
        try {
            // Any failure, including a port string that Integer.parseInt rejects, prints a stack
            // trace and produces a null return.
            server = (RemoteRptServer) RemoteObjectFactory.getRemoteObject(
                    host, Integer.parseInt(port),
                    RemoteRptServer.REMOTE_NAME);
            remoteServers.put(key, server);
            // A new stub makes the old wrapper obsolete, so the next wrapped lookup builds a
            // wrapper around this stub.
            if(wrappedServers.containsKey(key)) {
                wrappedServers.remove(key);
            }
            return server;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HttpRptServer getRemoteWrappedAdminServer(String host, String port) {
        return getRemoteWrappedAdminServer(host, port, System.getProperty("user.dir"));
    } 
    
    public static HttpRptServer getRemoteWrappedAdminServer(String host, String port, String loggerPath){
        if(adminServer == null){
            try {
                // Looks up a stub directly, without reading or filling remoteServers, only to ask
                // whether clustering is enabled and whether the local member is the admin.
                RemoteRptServer remote = (RemoteRptServer) RemoteObjectFactory.getRemoteObject(
                        host, Integer.parseInt(port),
                        RemoteRptServer.REMOTE_NAME);
                // If either check fails or throws, adminServer stays null and null is returned, so
                // the next call repeats this lookup.
                if(remote.isClusterEnable() && remote.getClusterService().getLocalMember().isAdmin()){
                    adminServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(host, port, loggerPath);
                    // The predefined server list is read from the separate JReportServerRMIWrapper
                    // object at the same host and port, and is kept for later searches by
                    // findAdminServer.
                    predefinedServers = ((ReportServerRMIWrapper) RemoteObjectFactory.getRemoteObject(
                            host, Integer.parseInt(port),
                            "JReportServerRMIWrapper")).getPredefinedServers();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }else if(!isLocalMemberAdmin()){
            adminServer = findAdminServer();
        }
        return adminServer;
    }


    private static boolean isLocalMemberAdmin() {
        // A null cluster service or member, or any exception (which is logged), yields false.
        boolean admin = false;
        try {
            ClusterService cluster = adminServer.getClusterService();
            if(cluster != null){
                Member member = cluster.getLocalMember();
                if(member != null){
                    admin = member.isAdmin();
                }
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return admin;
    }

    // Tries the predefined servers in ascending backup priority until one is the admin.
    private static HttpRptServer findAdminServer() {
        HttpRptServer server = null;
        if(predefinedServers != null){
            // Each pass of the while loop picks the smallest non-negative backup priority strictly
            // greater than the one tried last, so the priority rises every pass and the loop ends.
            // For priorities [3, -1, 1, 3], the passes try index 2 (priority 1), then index 0
            // (priority 3), then stop. Negative priorities are never tried, and among equal
            // priorities only the first in the array is tried.
            int backupPri = -1;
            int temp = -1;
            while(true){
                int last = temp;
                temp = -1;
                int j = 0;
                for(int i = 0; i < predefinedServers.length; i++){
                    backupPri = predefinedServers[i].getBackupPriority();
                    if(backupPri >= 0 && backupPri > last){
                        if(temp == -1){
                            temp = backupPri;
                            j = i;
                        }else{
                            if(backupPri < temp){
                                temp = backupPri;
                                j = i;
                            }
                        }
                    }
                }
                // When no candidate is left above the last priority tried, the search ends with
                // server still null.
                if(temp == -1){
                    break;
                }
                // A candidate that cannot be reached, or whose admin check throws, is logged and
                // skipped; the next pass moves on to a higher priority.
                try {
                    String host = predefinedServers[j].getHost();
                    String port = predefinedServers[j].getPort();
                    RemoteRptServer remoteServer = (RemoteRptServer) RemoteObjectFactory.getRemoteObject(
                            host, Integer.parseInt(port),
                            RemoteRptServer.REMOTE_NAME);
                    if(remoteServer.getClusterService().getLocalMember().isAdmin()){
                        // Uses the two-argument overload, so this wrapper logs to the working
                        // directory, not to the path given to getRemoteWrappedAdminServer.
                        server = RemoteReportServerToolkit.getRemoteWrappedRptServer(host, port);
                        break;
                    }
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return server;
    }

    
    public static RemoteFileService getRemoteFileService(String host, String port) {
        String key = (host + "-" + port).toUpperCase();
        RemoteFileService service = (RemoteFileService) fileServices.get(key);
        if( service != null){
            try {
                // A RemoteException from this probe evicts the entry; any other exception is not
                // caught here and reaches the caller.
                service.getRemoteHomePath();
                return service;
            } catch (RemoteException e) {
                e.printStackTrace();
                fileServices.remove(key);
            }
        }
        
        try {
            // Construction failures, including a bad port string, print a stack trace and return
            // null without caching anything.
            service = new JRRemoteFileService(host, Integer.parseInt(port));
            fileServices.put(key, service);
            return service;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static boolean destroyRemoteFileService(String host, String port) {
        String key = (host + "-" + port).toUpperCase();
        RemoteFileService service = (RemoteFileService) fileServices.get(key);
        if (service == null) {
            return false;
        }
        // Only removes the cache entry; nothing is called on the service itself, and the return
        // value says whether an entry existed.
        fileServices.remove(key);
        return true;
    }


    public static int getRemoteServerStatus(String host, String port) {
        // Stays -1 when host or port is null, or when nothing is cached and the remote query
        // fails.
        int status = -1;
        if(host != null && port != null){
            // This key uses '_' and keeps the original case, so it never matches the keys of the
            // other caches, and "Host" and "host" are tracked separately.
            String key = host + '_' + port;
            Integer s = (Integer) serverStatuses.get(key);
            if(s != null){
                status = s.intValue();
            }
            // A cached 1 is returned without contacting the server, while any other value is
            // refreshed remotely. If the refresh fails, the cached value (or -1) is returned: a
            // cached 0 with the server unreachable still yields 0.
            if(status != 1){
                try {
                    status = ((ReportServerRMIWrapper) RemoteObjectFactory.getRemoteObject(
                            host, Integer.parseInt(port),
                            "JReportServerRMIWrapper")).getServerStatus();
                    serverStatuses.put(key, new Integer(status));
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return status;
    }
    
    /**
     * Initialised during class initialisation like the other caches, so it is set before any
     * outside call to getRemoteServerStatus.
     */
    private static Hashtable serverStatuses = new Hashtable(2);

}
