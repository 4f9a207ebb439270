/*
 * Describes one cluster member with its report-capacity counters and writes it in a custom
 * serialized form. Only concurrentReports has a setter here; maxConcurrentReports is set by the
 * first constructor.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.server.api.cluster.ReportMember;

public class JRReportMember extends JRMember implements ReportMember,
		Serializable {
	private static final long serialVersionUID = 2044442293887371619L;
	
	/**
	 * A value of 0 means no limit: the round-robin balancer treats such a member as always
	 * selectable.
	 */
	protected int maxConcurrentReports = 0;
	/**
	 * The count of reports currently running, updated through setConcurrentReports.
	 */
	protected int concurrentReports = 0;
	protected int performancePriority = 0;
	
	public JRReportMember(int memberType,int maxConcurrentReports,String serverName,String host) throws UnknownHostException
	{
		super(memberType,serverName,host);
		this.maxConcurrentReports = maxConcurrentReports;
	}
	
	public JRReportMember(String memberType,String serverName,String host, int port)
	throws UnknownHostException
	{
	super(memberType,serverName,host,port);
	}
	public JRReportMember(String serverName,String host) throws UnknownHostException
	{
	// Members built from a name and host alone get the type "Admin" and port 0.
	super("Admin",serverName,host,0);
	}
	
    public JRReportMember(Properties config) throws UnknownHostException
    {
    	super(config);
    }
	
    public JRReportMember()
    {
    	super();
    }

	public int getMaxConcurrentReports()
	{
		return maxConcurrentReports;
	}
	
	public int getConcurrentReports()
	{
		return concurrentReports;
	}
	public int getPerformancePriority()
	{
		return performancePriority;
	}

	public void setConcurrentReports(final int paramValue)
	{
		concurrentReports = paramValue;
	}

    public String toString()
    {
        return "Clustered server [" +this.getServerName() + "/" + getHost()+":"+ port+","+memberType+ "]";
    }
    
	/**
	 * Reads the fields in exactly the order writeObject writes them, three strings and then four
	 * ints; changing one method without the other breaks the stream.
	 */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException
	{
		serverName = (String) s.readObject();
		host = (String) s.readObject();
		// port is held as a String, so it is read as an object rather than an int.
		port = (String) s.readObject();
		memberType = s.readInt();
		maxConcurrentReports = s.readInt();
		concurrentReports = s.readInt();
		performancePriority = s.readInt();
    
    }

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		s.writeObject(serverName);
		s.writeObject(host);
		s.writeObject(port);
		s.writeInt(memberType);
		s.writeInt(maxConcurrentReports);
		s.writeInt(concurrentReports);
		s.writeInt(performancePriority);
    }
}
