/*
 * Holds the process-wide MBeanServer and HTML adaptor used by the monitoring code, and builds the
 * ObjectNames under which each monitoring MBean is registered. The server is resolved lazily. A
 * server set through setMBeanServer is used as is; otherwise a provider class named by a system
 * property is loaded reflectively, and failing that the default server from MBeanServerFinderImpl
 * is used. Every ObjectName has a domain made of a fixed prefix plus the server's default domain,
 * with a type key followed by either a name key or host and port keys.
 */
package jet.server.monitor.jmx.utils;

import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import jet.server.monitor.jmx.mbeans.ClusterRuntime;
import jet.server.monitor.jmx.mbeans.DatabaseRuntime;
import jet.server.monitor.jmx.mbeans.ServerRuntime;
import jet.server.monitor.jmx.mbeans.TaskRuntime;
import jet.server.monitor.jmx.mbeans.UserSessionRuntime;

/**
 * This is a utility class for the management service.
 * 
 */
public class MBeanUtils {

    /**
     * Shared by every caller. Apart from setMBeanServer, it is assigned only while it is still
     * null.
     */
    private static MBeanServer mBeanServer;

    /**
     * A single adaptor for the process; getHtmlAdaptor(int) changes its port in place.
     */
    private static HtmlAdaptorServer htmlAdaptor;

    /**
     * Set the MBeanServer instance of JREntServer.
     */
    public static void setMBeanServer(MBeanServer mbs){
        // Setting a server before the first getMBeanServer call skips the provider lookup
        // entirely. Setting it later replaces the server for subsequent calls, while MBeans
        // already registered stay in the old one.
        mBeanServer = mbs;
    }

    /**
     * Return the MBeanServer instance, from an external provider if configured.
     */
    public static MBeanServer getMBeanServer(){
        // get its internal MBeanServer instance.
        if(mBeanServer == null){
            // The second null test under the class lock keeps two threads from both resolving a
            // server.
            synchronized(MBeanUtils.class){
                if(mBeanServer == null){
                    // The property must name a class with a public no-argument constructor and a
                    // public no-argument getMBeanServer method whose result is an MBeanServer.
                    String agentClassName = System.getProperty("jrs.externalMBeanServerProvider");
                    if(agentClassName != null){
                        try{
                            // try to get the instance of the external agent
                            Class agentClass = Class.forName(agentClassName);

                            // A new provider instance is created and its getMBeanServer invoked. A
                            // reflective failure or a wrong result type is printed and leaves the
                            // field null, so the next call tries again.
                            mBeanServer = (MBeanServer) agentClass.getMethod("getMBeanServer", null).invoke(agentClass.newInstance(), null);
                            if(mBeanServer != null){
                                System.out.println("Successfully obtain an external MBeanServer Agent: " + agentClassName);
                            }else{
                                System.out.println("Failed to obtain an external MBeanServer Agent: " + agentClassName);
                            }
                        }catch(Exception ex){
                            ex.printStackTrace(System.err);
                        }
                    }else{
                        // Falls back to the server MBeanServerFinderImpl creates. That server is
                        // created only once, so if its creation failed, this path keeps returning
                        // null.
                        try{
                            // use JREntServer's default MBeanServer agent.
                            mBeanServer = MBeanServerFinderImpl.getInstance().getMBeanServer();
                        }catch(Throwable e){
                            e.printStackTrace(System.err);
                        }
                    }
                }
            }
        }
        return mBeanServer;
    }

    /**
     * Set the HtmlAdaptorServer instance of JREntServer.
     */
    public static void setHtmlAdaptor(HtmlAdaptorServer hadaptor){
        htmlAdaptor = hadaptor;
    }

    /**
     * Return HtmlAdaptorServer instance.
     */
    public static HtmlAdaptorServer getHtmlAdaptor(){
        if(htmlAdaptor == null){
            synchronized(MBeanUtils.class){
                if(htmlAdaptor == null){
                    try{
                        htmlAdaptor = new HtmlAdaptorServer();
                    }catch(Throwable e){
                        e.printStackTrace(System.err);
                    }
                }
            }
        }
        return htmlAdaptor;
    }
    
    /**
     * Return HtmlAdaptorServer instance set to the given port.
     */
    public static HtmlAdaptorServer getHtmlAdaptor(int port){
    	// Reassigns the shared field to the lazily created adaptor and sets its port, so later
    	// calls to getHtmlAdaptor() and getHtmlAdaptorObjectName see this port.
    	htmlAdaptor = getHtmlAdaptor();
    	htmlAdaptor.setPort(port);
        return htmlAdaptor;
    }

    /**
     * Return the ObjectName of the HtmlAdaptorServer
     */
    public static ObjectName getHtmlAdaptorObjectName(){
        StringBuffer sbuffer = new StringBuffer();
        // Reads htmlAdaptor directly, so getHtmlAdaptor must have run first. With default domain D
        // and port 9000, the name is JREntServer_D:type=Adaptor,name=Html Adaptor,port=9000.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
                append(":type=Adaptor").
                append(",name=Html Adaptor").
                append(",port=").append(htmlAdaptor.getPort());
        try{
            // A malformed name is printed and null is returned, so callers get null instead of an
            // exception.
            return new ObjectName(sbuffer.toString());
        }catch(Exception e){
            e.printStackTrace(System.err);
            return null;
        }
    }

    /**
     * Returns the ObjectName of ClusterRuntime MBeans
     */
    public static ObjectName createObjectName(ClusterRuntime cr) throws MalformedObjectNameException{
        StringBuffer sbuffer = new StringBuffer();
        // Cluster name c1 gives …:type=Cluster,name=c1. A name containing characters not allowed
        // in an unquoted ObjectName value, such as a comma or colon, makes the constructor throw
        // MalformedObjectNameException.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
	       	            append(":type=Cluster").
	       	            append(",name=").append(cr.getClusterName());
	        return new ObjectName(sbuffer.toString());
    }
    
    /**
     * Returns the ObjectName of ServerRuntime MBeans
     */
    public static ObjectName createObjectName(ServerRuntime sr) throws MalformedObjectNameException{
        StringBuffer sbuffer = new StringBuffer();
        // Host and port are the keys, giving one name per server and type; host srv1 and port 9000
        // give …:type=Server,host=srv1,port=9000.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
	       	            append(":type=Server").
	       	            append(",host=").append(sr.getHost()).
	       	            append(",port=").append(sr.getPort());
	        return new ObjectName(sbuffer.toString());
    }
    
    /**
     * Returns the ObjectName of TaskRuntime MBeans
     */
    public static ObjectName createObjectName(TaskRuntime tr) throws MalformedObjectNameException{
        StringBuffer sbuffer = new StringBuffer();
        // Same scheme as for the server; only the type key differs, so the Task and Server MBeans
        // of one host and port get different names.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
	       	            append(":type=Task").
	       	            append(",host=").append(tr.getHost()).
	       	            append(",port=").append(tr.getPort());
	        return new ObjectName(sbuffer.toString());
    }
    
    /**
     * Returns the ObjectName of UserSessionRuntime MBeans
     */
    public static ObjectName createObjectName(UserSessionRuntime usr) throws MalformedObjectNameException{
        StringBuffer sbuffer = new StringBuffer();
        // Same host/port scheme with type=UserSession, built from the values fixed in the
        // UserSessionRuntime constructor.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
	       	            append(":type=UserSession").
	       	            append(",host=").append(usr.getHost()).
	       	            append(",port=").append(usr.getPort());
	        return new ObjectName(sbuffer.toString());
    }
    
    /**
     * Returns the ObjectName of DatabaseRuntime MBeans
     */
    public static ObjectName createObjectName(DatabaseRuntime dr) throws MalformedObjectNameException{
        StringBuffer sbuffer = new StringBuffer();
        // Same host/port scheme with type=Database, the last of the four per-server MBean names.
        sbuffer.append("JREntServer_" + getMBeanServer().getDefaultDomain()).
	       	            append(":type=Database").
	       	            append(",host=").append(dr.getHost()).
	       	            append(",port=").append(dr.getPort());
	        return new ObjectName(sbuffer.toString());
    }
}
