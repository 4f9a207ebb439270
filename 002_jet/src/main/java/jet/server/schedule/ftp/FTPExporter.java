/*
 * Represents one FTP export job: the handler class, the local path, a format description, and a
 * growing list of target sites, each paired with a remote path. The job is built either from a
 * parameter table or from a raw query string, which is parsed into such a table. Sites are added
 * from the table by initFromHt, or from a URL by addSiteFromURL. Both go through addConnection,
 * which keeps connInfos and remotePaths the same length as siteCount. The raw query and the index
 * round-trip through properties keyed "jrs.ftp" plus the index: toRawProperties writes them and
 * getFTPExporters reads them back.
 */
package jet.server.schedule.ftp;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.custom.ftp.FTPHandler;

import toolkit.db.SortCompareInterface;

public class FTPExporter implements SortCompareInterface
{
    /**
     * Position of this exporter among several; it forms the properties key suffix and is the sort
     * key.
     */
    private int index;

	private FTPFormatInfo formatInfo;
    private FTPConnectionInfo[] connInfos;
    private int siteCount;
    private String localPath;
    private String remotePaths[];
    private String handlerClass;

    /**
     * Query string this exporter was built from, or one rebuilt from the parameter table;
     * toRawString returns it.
     */
    private String  rawQuery;


public FTPExporter()
{
	super();
	
	connInfos = new FTPConnectionInfo[0];
    siteCount = 0;
    remotePaths = new String[0];
}

public FTPExporter(Hashtable para)
{
   this();

   initFromHt(para);
}

public FTPExporter(String rawQuery)
{
	this(rawQuery, 0);
}

/**
 * The parameter table built from rawQuery is passed to initFromHt, which may change entries in it
 * and appends one site.
 */
public FTPExporter(String rawQuery, int index )
{
    this();

    this.rawQuery = rawQuery;
    this.index = index;

   initFromHt(CSUtil.parseQuery(rawQuery));
}

public void addSiteFromURL(String siteURL) throws java.net.MalformedURLException
{
    // URL format: scheme://[user[:passwd]@]host[:port][/dir]
	if (siteURL != null)
	{
	    int schemeIndex = siteURL.indexOf("://");
	    String path = "";
	    if (schemeIndex > 0)
	    {
	    	// 3 is kept when no scheme matches, and the URL is then rejected. If several entries
	    	// match, the loop keeps the last matching index.
	    	int proto = 3;
	    	String protocol = siteURL.substring(0, schemeIndex);
	    	for (int i=0; i<FTPHandler.SCHEMES.length; i++)
	    	{
	    		if (protocol.equalsIgnoreCase(FTPHandler.SCHEMES[i]))
	    		{
	    			proto = i;
	    		}
	    	}
	    	if (proto != 3)
	    	{
			    String username=null;
			    String passwd=null;
				siteURL = siteURL.substring(schemeIndex+3);
    			// username & password is set
				int atIndex = siteURL.indexOf("@");
				if (atIndex >=0 )
				{
				    // The text before '@' is split at its first ':'. Without a ':' the user name
				    // stays null, so the anonymous login below is used.
				    String tmp = siteURL.substring(0, atIndex);
				    int col = tmp.indexOf(":");
				    if (col >= 0)
				    {
				       username = tmp.substring(0, col);
				       passwd = tmp.substring(col+1);
				    }
				    siteURL = siteURL.substring(atIndex+1);
				}
                
				if (username==null || (username.trim().length() ==0))
				{
					username = "anonymous";
					passwd = "";
				}
				String host;
				int port = 21;
				
			    schemeIndex = siteURL.indexOf("/");
			    if (schemeIndex > 0)
   			    {
			        path = siteURL.substring(schemeIndex+1);
			        host = siteURL.substring(0, schemeIndex);
			    }
			    else
			    {
			       	host = siteURL;
			    }
			    int portIndex = host.indexOf(":");
			    // A port that does not parse falls back to 21. The ":port" part is then cut from
			    // the host either way.
			    if (portIndex > 0)
			    {
			    	try
			    	{
			    		port = Integer.parseInt(host.substring(portIndex+1));
			    	}
			    	catch(NumberFormatException e)
			    	{
			    		port = 21;
			    	}
			    	host = host.substring(0, portIndex);
			    }

				if (host.length() > 0)
	   				// add this connect
				{
					FTPConnectionInfo info = new FTPConnectionInfo();
					info.setHost(host);
					info.setPort(port);
					info.setUsername(username);
					info.setPassword(passwd);
					info.setProto(proto);
					addConnection(info, path);
					// Returning here skips the exception below; every URL that does not reach a
					// non-empty host falls through to it.
					return;
				}
	    	}// end if ( proto != 3 )
	    }// end if ( schemeIndex > 0 )
	}// end if ( siteURL != null )
	// only for all invalid siteURL
    throw new MalformedURLException(JSvrResource.getMessage("INVALID_FTP_URL", siteURL));
}

/**
 * Changes the caller's table: each key starting with "jrs.nonbursting$" is removed and put back
 * under the rest of its name, overwriting any existing value. For example,
 * "jrs.nonbursting$jrs.ftpLoc" replaces "jrs.ftpLoc". Each call appends one site built from the
 * table, with "jrs.ftpLoc" as its remote path.
 */
public void initFromHt(Hashtable para)
{
   if (para != null)
   {
       if (rawQuery==null)
          rawQuery  = CSUtil.makeNoHeadQuery(para);
       Properties props = new Properties();
       final String nonBursting = "jrs.nonbursting$";
       int nonBurstingOffset = nonBursting.length();

       String key;
       Enumeration e = para.keys();
       while (e.hasMoreElements())
       {
    	   key = (String) e.nextElement();
    	   if (key.startsWith(nonBursting))
    	   {
    		   Object val = para.remove(key);
    		   props.put(key.substring(nonBurstingOffset), val);
    	   }
       }
       para.putAll(props);
       
	   handlerClass  = (String) para.get("jrs.ftpHdlCls");

	   String loc    = (String) para.get("jrs.ftpLoc");

       formatInfo  = new FTPFormatInfo(para);
	   addConnection(FTPUtils.getFTPConnectionInfo(para), loc);
    }
}

public Properties toRawProperties(Properties prop)
{
   Properties props = prop;
   if (props == null)
       props = new Properties();
   if (rawQuery != null)
       props.setProperty("jrs.ftp" + index, rawQuery);
   return props;
}

public FTPFormatInfo getFmtInfo()
{
	return formatInfo;
}

/**
 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getSiteNumber() - 1; the same
 * range applies to the remote path accessors.
 */
public FTPConnectionInfo getConnInfo(int index)
{
	return connInfos[index];
}

public int getIndex()
{
	return index;
}

public void setIndex(int newIndex)
{
	index = newIndex;
}

public java.lang.String getLocalPath()
{
	return localPath;
}

public void setLocalPath(java.lang.String newLocalPath)
{
	localPath = newLocalPath;
}

public java.lang.String getRemotePath(int index)
{
	return remotePaths[index];
}

public void setRemotePath(int index, java.lang.String newRemotePath)
{
	remotePaths[index] = newRemotePath;
}

public int getSiteNumber()
{
	return siteCount;
}

// grows the site arrays by one and appends the given connection and remote path
private void addConnection(FTPConnectionInfo info, String remotePath)
{
	siteCount ++;
	// Copies into new arrays one slot larger on every add, so the cost of each add grows with the
	// number of sites already held.
	FTPConnectionInfo[] tmpInfos = new FTPConnectionInfo[siteCount];
	String[] tmpPaths = new String[siteCount];
	int i;
	for (i=0; i<siteCount-1; i++)
	{
		tmpInfos[i] = connInfos[i];
		tmpPaths[i] = remotePaths[i];
	}
	tmpInfos[i] = info;
	tmpPaths[i] = remotePath;
	connInfos = tmpInfos;
	remotePaths = tmpPaths;
}

public void clearSites()
{
	connInfos = new FTPConnectionInfo[0];
    remotePaths = new String[0];
	siteCount = 0;

}

public java.lang.String getHandlerClass()
{
	return handlerClass;
}

public void setHandlerClass(java.lang.String newHandlerClass)
{
	handlerClass = newHandlerClass;
}

/**
 * Builds one exporter for every String key starting with "jrs.ftp" whose String value is not
 * blank. The text after the prefix gives the index, so "jrs.ftp3" yields index 3, with 0 passed as
 * the fallback. Each result is stored under its original key.
 */
public static Hashtable getFTPExporters(Hashtable props)
{
   String prefix = "jrs.ftp";
   String rptConn;
   Hashtable ext  = new Hashtable();
   if (props != null)
   {
       Enumeration keys = props.keys();
       while (keys.hasMoreElements())
       {
           Object k = keys.nextElement();
           if (k instanceof String)
           {
              Object o = props.get(k);
              String key = (String) k;
              if (o instanceof String)
              {
                  rptConn = (String) o;
                  if ((rptConn.trim().length() > 0) &&
                      key.startsWith(prefix))
                     ext.put(key, new FTPExporter(rptConn,
                                                  CSUtil.parseInt(key.substring(prefix.length()).trim(), 0)));
              }
           }
       }
   }
   return ext;
}

public String toRawString()
{
	return rawQuery;
}

public String toString()
{
	// Starts from Object's identity string; each field is then added on its own CRLF-separated
	// line, and each site adds a remote path line and a connection line.
	StringBuffer sb = new StringBuffer(super.toString());

	sb.append("\r\n").append(JSvrResource.getMessage("FTP_INDEX")).append("=").append(index);

	sb.append("\r\n").append(JSvrResource.getMessage("FTP_HANDLER_CLASS")).append("=").append(handlerClass);

    sb.append("\r\n").append(JSvrResource.getMessage("FTP_LOCAL_PATH")).append("=").append(localPath);

	if (formatInfo != null)
        sb.append("\r\n").append(JSvrResource.getMessage("FTP_FORMAT_INFO")).append("=").append(formatInfo.toString());

	for (int i=0; i<siteCount; i++)
    {
	    sb.append("\r\n").append(JSvrResource.getMessage("FTP_REMOTE_PATH")).append("=").append(remotePaths[i]);
        if (connInfos[i] != null)
		    sb.append("\r\n").append(JSvrResource.getMessage("FTP_CONN_INFO")).append("=").append(connInfos[i].toString());
	}
	return sb.toString();
}
public boolean isExchangeSortOrder(Object o0, Object o1)
{
   // True only when both exporters are non-null and the first has the lower index; a
   // non-FTPExporter argument throws ClassCastException.
   if ((o0 != null) && (o1 != null) &&
       ((((FTPExporter)o0).getIndex() < ((FTPExporter)o1).getIndex())))
      return true;

   return false;
}
public  boolean isLargerOrEqual(Object o0, Object o1)
{
  // Both of these comparisons always return false.
  return false;
}
public  boolean isLessOrEqual(Object o0, Object o1)
{
  return false;
}
}
