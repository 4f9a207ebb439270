/*
 * Drives registration of the monitoring MBeans in the shared MBeanServer obtained from MBeanUtils.
 * registerAllMBeans registers one ClusterRuntime and then starts one thread per predefined server.
 * Each thread registers a ServerRuntime at once, and registers TaskRuntime, UserSessionRuntime and
 * DatabaseRuntime once the server is reported as starting. unregisterAllMBeans rebuilds the same
 * MBeans only to derive their ObjectNames, then removes whatever is registered. The static flag
 * addShutdownHook records which of the two ran last, so repeated calls are ignored;
 * startHtmlAdaptorServer registers and starts the HTML adaptor and adds a JVM shutdown hook that
 * runs the unregistration.
 */
package jet.server.monitor.jmx.utils;

import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.ObjectName;

import jet.server.api.cluster.Member;
import jet.server.log.ServiceLogger;
import jet.server.monitor.jmx.mbeans.ClusterRuntime;
import jet.server.monitor.jmx.mbeans.DatabaseRuntime;
import jet.server.monitor.jmx.mbeans.ServerRuntime;
import jet.server.monitor.jmx.mbeans.TaskRuntime;
import jet.server.monitor.jmx.mbeans.UserSessionRuntime;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * This is an MBean factory class which mainly provides the following core operations of
 * creating, registering and unregistering the specified MBeans.
 * 
 */
public class MBeanFactory {

    /** singleton MBeanFactory instance **/
    private static MBeanFactory instance = null;

    /** whether the MBeans are currently registered in the MBeanServer **/
    private static boolean addShutdownHook = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private MBeanFactory(){
    }

    public static MBeanFactory getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test inside the
        // lock stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (MBeanFactory.class) {
                if (instance == null) {
                    instance = new MBeanFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Create all monitor MBeans and register them into the MBeanServer
     */
    public void registerAllMBeans(){
    	// Once a registration pass has run, later calls return here until unregisterAllMBeans
    	// clears the flag.
    	if (addShutdownHook) {
    		return;
    	}

    	// register MBeans into MBeanServer
        try{
        	System.out.println("Creating all MBeans and registering them into the MBeanServer...");

        	// register ClusterRuntime MBeans into MBeanServer
        	ClusterRuntime cr = new ClusterRuntime();
            // The name is derived from the cluster name, and the isRegistered check keeps a second
            // registration under the same name from throwing InstanceAlreadyExistsException.
            ObjectName cn = MBeanUtils.createObjectName(cr);
            if(!MBeanUtils.getMBeanServer().isRegistered(cn)){
                MBeanUtils.getMBeanServer().registerMBean(cr, cn);
            }

            // register ServerRuntime (one, or more) MBeans into MBeanServer
            Member[] ms = cr.getPredefinedServers();
            // Each server gets its own thread because its registration can wait indefinitely for
            // that server to start; this method returns without waiting for any of them.
            for(int i=0; i<ms.length; i++){
            	Member m = ms[i];
            	String host = m.getHost();
            	// Member holds the port as a string. A non-numeric value throws
            	// NumberFormatException, which the catch below takes, so no threads are started
            	// for the remaining servers.
            	int port = Integer.parseInt(m.getPort());
            	Thread t = createHostThread(host, port);
            	t.start();
            }           
        } catch (Exception e) {
            System.err.println("\t>>>Failed to create and register JReport Server MBeans into MBeanServer: "+e);
            ServiceLogger.logError(e);
        }

        // The flag is set even when the try failed, so a failed pass is not repeated until
        // unregisterAllMBeans runs.
        addShutdownHook = true;
    }

    /**
     * Unregister all monitor MBeans from the MBeanServer.
     */
    public void unregisterAllMBeans(){
        // There is nothing to remove unless registerAllMBeans has run since the last
        // unregistration.
        if(!addShutdownHook) return;
        
        // unregister MBeans from MBeanServer
        try{         	
        	// Unregister the ClusterRuntime MBeans from MBeanServer
        	ClusterRuntime cr = new ClusterRuntime();
            // Names are rebuilt from fresh instances rather than kept from registration, so they
            // match only while getClusterName, getHost and getPort return the same values they did
            // then.
            ObjectName cn = MBeanUtils.createObjectName(cr);
            if(MBeanUtils.getMBeanServer().isRegistered(cn)){
                MBeanUtils.getMBeanServer().unregisterMBean(cn);
            }
            
            // unregister ServerRuntime (one, or more) MBeans from MBeanServer
            Member[] ms = cr.getPredefinedServers();
            for(int i=0; i<ms.length; i++){
            	Member m = ms[i];
            	String host = m.getHost();
            	int port = Integer.parseInt(m.getPort());
            	
            	// unregister the ServerRuntime MBeans from MBeanServer
            	ServerRuntime sr = new ServerRuntime(host, port);
            	// Each MBean must be constructed before its name can be derived. For
            	// UserSessionRuntime this needs a UserMonitor for the host and port; if any
            	// constructor throws, the catch ends the whole pass and the MBeans not yet reached
            	// stay registered.
            	ObjectName sn = MBeanUtils.createObjectName(sr);
            	if(MBeanUtils.getMBeanServer().isRegistered(sn)){
                    MBeanUtils.getMBeanServer().unregisterMBean(sn);
                }
            	
            	// unregister TaskRuntime MBeans from MBeanServer
            	TaskRuntime tr = new TaskRuntime(host, port);
            	ObjectName tn = MBeanUtils.createObjectName(tr);
            	if(MBeanUtils.getMBeanServer().isRegistered(tn)){
                    MBeanUtils.getMBeanServer().unregisterMBean(tn);
                }
            	
            	// unregister UserSessionRuntime MBeans from MBeanServer
            	UserSessionRuntime usr = new UserSessionRuntime(host, port);
            	ObjectName usn = MBeanUtils.createObjectName(usr);
            	if(MBeanUtils.getMBeanServer().isRegistered(usn)){
                    MBeanUtils.getMBeanServer().unregisterMBean(usn);
                }
            	
            	// unregister DatabaseRuntime MBeans from MBeanServer
            	DatabaseRuntime dr = new DatabaseRuntime(host, port);
            	ObjectName dn = MBeanUtils.createObjectName(dr);
            	if(MBeanUtils.getMBeanServer().isRegistered(dn)){
                    MBeanUtils.getMBeanServer().unregisterMBean(dn);
                }          	
            }
    
            System.out.println("<<<Unregistered all MBeans from MBeanServer successfully...!");
        }catch(Exception uem){
            System.err.println("\t<<<Failed to unregister MBeans from MBeanServer: "+uem);
            ServiceLogger.logError(uem);
        }
            
        // Cleared even after a failure, so the next registerAllMBeans call runs a full pass again.
        addShutdownHook = false;
       }
    
    /**
     * Create a thread that registers the per-server MBeans of the given host and port.
     */
    private Thread createHostThread(final String host, final int port) {
    	Thread thread = new Thread() {
			public void run() {
				try {						
					// register ServerRuntime MBeans into MBeanServer
	                ServerRuntime sr = new ServerRuntime(host, port);
	            	// The ServerRuntime is registered before the wait, so the server is visible in
	            	// the MBeanServer even before it is reported as starting.
	            	ObjectName sn = MBeanUtils.createObjectName(sr);
	            	if (!MBeanUtils.getMBeanServer().isRegistered(sn)) {
	                    MBeanUtils.getMBeanServer().registerMBean(sr, sn);
	                }
	                
	                // wait until the monitored server has started
	            	while (!MonitorEnv.getHttpMonitorServer().isStarting(host, port)) {
	            		// Polls every 10 seconds with no upper limit. If the server never reports
	            		// starting, the thread stays in this loop and the other three MBeans are
	            		// never registered; an interrupt ends the wait through the catch below.
	            		Thread.sleep(10000);
	            	}
	            	
	            	// register TaskRuntime MBeans into MBeanServer
	            	TaskRuntime tr = new TaskRuntime(host, port);
	            	ObjectName tn = MBeanUtils.createObjectName(tr);
	            	if(!MBeanUtils.getMBeanServer().isRegistered(tn)){
	                    MBeanUtils.getMBeanServer().registerMBean(tr, tn);
	                }
	            	
	            	// register UserSessionRuntime MBeans into MBeanServer
	            	UserSessionRuntime usr = new UserSessionRuntime(host, port);
	            	// Built only after the wait. If its constructor throws, DatabaseRuntime is not
	            	// registered either.
	            	ObjectName usn = MBeanUtils.createObjectName(usr);
	            	if(!MBeanUtils.getMBeanServer().isRegistered(usn)){
	                    MBeanUtils.getMBeanServer().registerMBean(usr, usn);
	                }
	            	
	            	// register DatabaseRuntime MBeans into MBeanServer
	            	DatabaseRuntime dr = new DatabaseRuntime(host, port);
	            	ObjectName dn = MBeanUtils.createObjectName(dr);
	            	if(!MBeanUtils.getMBeanServer().isRegistered(dn)){
	                    MBeanUtils.getMBeanServer().registerMBean(dr, dn);
	                }
	               
				} catch (Exception e) {
					// Failures are printed and logged only, and nothing retries the registration.
					System.err.println("\t<<<Failed to create and register JReport MBeans into MBeanServer: "+e);
		            ServiceLogger.logError(e);
				}
			}
		};

		return thread;
	}

	/**
     * Start the default HTML adaptor server.
     */
    public boolean startHtmlAdaptorServer(){
        // Passes the port the shared adaptor already has, so the adaptor keeps its current port.
        return startHtmlAdaptorServer(MBeanUtils.getHtmlAdaptor().getPort());
    }

    /**
     * Start the HTML adaptor server and register it into MBeanServer.
     * @param port the specified port that the adaptor will listen to.
     */
    public boolean startHtmlAdaptorServer(int port){
        // The order matters: getHtmlAdaptor(port) sets the port on the one shared adaptor, and the
        // ObjectName built next reads that port, so the name carries the port just set.
        final HtmlAdaptorServer hadaptor = MBeanUtils.getHtmlAdaptor(port);
        final ObjectName adaptorName = MBeanUtils.getHtmlAdaptorObjectName();

        try{
            // When an adaptor with this name is already registered, the method returns true
            // without starting it again or adding a second shutdown hook.
            if(MBeanUtils.getMBeanServer().isRegistered(adaptorName)){
                return true;
            }
            System.out.println("Creating a new HTML protocol adaptor and registering it into the MBeanServer...");
            MBeanUtils.getMBeanServer().registerMBean(hadaptor, adaptorName);
        }catch(Exception ue){
            System.err.println("\n\t>>>Failed to register HTML protocol adaptor into MBeanServer!");
            ServiceLogger.logError(ue);
            return false;
        }

        //Start the HtmlAdaptorServer
        hadaptor.start();
        System.out.println("HTML adaptor has been successfully started [listening to port " + hadaptor.getPort() + "]\n");

        // Added once per successful start. At JVM shutdown the hook unregisters the monitoring
        // MBeans first and then the adaptor, and an unregistration failure only prints a message.
        Runtime.getRuntime().addShutdownHook(new Thread(){

            public void run(){
                // removes all monitor MBeans from the MBeanServer.
                unregisterAllMBeans();

                // removes the HTML protocol adaptor
                if(hadaptor != null && MBeanUtils.getMBeanServer().isRegistered(adaptorName)){
                    try{
                        MBeanUtils.getMBeanServer().unregisterMBean(adaptorName);
                        System.out.println("<<<Unregistered HtmlAdaptorServer from MBeanServer successfully...!");
                    }catch(Exception uie){
                        System.err.println("\t<<<Failed to unregister HtmlAdaptorServer from MBeanServer!");
                    }
                }
            }
        });

        return true;
    }
}
