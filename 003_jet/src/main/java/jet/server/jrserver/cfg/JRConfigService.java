/*
 * Collects the server's admin configuration sections behind one ConfigService object and decides
 * whether a request's host names this machine. Most sections are built when the service is
 * constructed, and each getter returns that same instance on every call. The LDAP pair is built
 * lazily, and only when ServerEnv reports a cluster admin server; otherwise those getters return
 * null. isLocalRequest first strips any port or IPv6 brackets, then compares the host with
 * loopback names and with the addresses ServerEnv lists for this machine.
 */
package jet.server.jrserver.cfg;

import java.net.InetAddress;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;

public class JRConfigService implements ConfigService
{
	private JRConfigurationService configurationService = new JRConfigurationService();
	private JRConfigurationMail mail = new JRConfigurationMail();
	private JRConfigurationCache cache = new JRConfigurationCache();
	private JRConfigurationPerformance performance = new JRConfigurationPerformance();
	private JRConfigurationAdvanced advanced = new JRConfigurationAdvanced();
	private JRConfigurationLog log = new JRConfigurationLog();
	private ConfigurationCluster cluster = new JRConfigurationCluster();
	private JRConfigurationFax fax = new JRConfigurationFax();
	private JRConfigurationRMI rmi = new JRConfigurationRMI();
	/**
	 * Both LDAP sections start null and are filled only by initLdapConfig; they are
	 * package-private rather than private.
	 */
	JRConfigurationLDAPServer ldapServer = null;
	ConfigurationLDAP ldap = null;
	private JRDataService dataService = null;
	private JRRptServer server = null;

	private ConfigurationPrecisionMapping precisionMapping = new JRConfigurationPrecisionMapping();
	private ConfigurationAdhocUpload adhocUpload = new JRConfigurationAdhocUpload();
	
	public JRConfigService(JRRptServer server)
	{
		this.server = server;
	}
	
	/**
	 * When the server is not the cluster admin, both fields stay null, so every later LDAP getter
	 * call repeats this check and still returns null.
	 */
	private void initLdapConfig()
	{
		if(ServerEnv.isClusterAdminServer())
		{
			ldapServer = new JRConfigurationLDAPServer();
			ldap = new JRConfigurationLDAP();
		}
	}

	/**
	 * Removes a port from a Host-style value: "[::1]:8080" gives "::1" and "example:80" gives
	 * "example". A value with two or more colons, such as a bare "fe80::1", is returned unchanged.
	 * If "[" has no closing "]", indexOf gives -1 and the trimmed input is returned as is.
	 */
	private static String hostPart(String host)
	{
		String h = host.trim();
		if (h.startsWith("["))
		{
			int end = h.indexOf(']');
			return end > 0 ? h.substring(1, end) : h;
		}
		int colon = h.indexOf(':');
		if (colon >= 0 && colon == h.lastIndexOf(':'))
		{
			return h.substring(0, colon);
		}
		return h;
	}

	public boolean isLocalRequest(String host)
	{
		String h = hostPart(host);
		if (h.equals("127.0.0.1") || h.equalsIgnoreCase("localhost"))
		{
			return true;
		}
		else
		{
			InetAddress[] addrs = ServerEnv.getHostAddrs();
			for (int i = 0; i < addrs.length; i++)
			{
				String addr = addrs[i].toString();
				StringTokenizer st = new StringTokenizer(addr, "/");
				while (st.hasMoreTokens())
				{
					String t = st.nextToken().toString();
					if (h.equalsIgnoreCase(t))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	public ConfigurationService getConfigurationService()
	{
		return configurationService;
	}

	public ConfigurationMail getConfigurationMail()
	{
		return mail;
	}

	public ConfigurationCache getConfigurationCache()
	{
		return cache;
	}

	public ConfigurationPerformance getConfigurationPerformance()
	{
		return performance;
	}

	public ConfigurationAdvanced getConfigurationAdvanced()
	{
		return advanced;
	}

	public ConfigurationLog getConfigurationLog()
	{
		return log;
	}

	public ConfigurationLDAPServer getConfigurationLDAPServer()
	{
		// Lazy creation happens on first use, through whichever of the two LDAP getters is called
		// first.
		if(ldapServer == null)
		{
			initLdapConfig();
		}
		return ldapServer;
	}

	public ConfigurationLDAP getConfigurationLDAP()
	{
		if(ldap == null)
		{
			initLdapConfig();
		}
		return ldap;
	}

	public ConfigurationCluster getConfigurationCluster()
	{
		return cluster;
	}

	public ConfigurationFax getConfigurationFax()
	{
		return fax;
	}
	
	public ConfigurationRMI getConfigurationRMI()
	{
		return rmi;
	}

	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping()
	{
		return precisionMapping;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload()
	{
		return adhocUpload;
	}	
}
