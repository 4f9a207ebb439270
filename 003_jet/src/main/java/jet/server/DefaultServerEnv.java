/*
 * Finds the report home directory for a server running inside a servlet container. The constructor
 * takes the servlet context from conf or from the shared ServerEnvBuilder.servEnv, copies every
 * context init parameter into that shared servEnv, and reads "reporthome" or jreport.rpthome from
 * it. When that gives nothing it tries a JNDI lookup of jreport.rpthome under java:comp/env.
 */
package jet.server;

import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;

import jet.server.api.http.CustomizedServerEnv;

class DefaultServerEnv implements CustomizedServerEnv {

	public static final String RPT_HOME = "jreport.rpthome";
	
	/**
	 * Report home directory.
	 */
	protected String rptHome = null;
	protected Properties _props = null;
	protected ServletContext servCtx = null;

	
	public DefaultServerEnv(Properties conf){
		Properties servEnv = ServerEnvBuilder.servEnv;
		// conf must not be null; a context in conf takes precedence over one in the shared
		// environment.
		Object objSc = conf.get("jreport.context");
		objSc = objSc == null ? servEnv.get("jreport.context") : objSc;
		
		if (objSc != null) {
			servCtx = (ServletContext) objSc;

	        for (Enumeration e = servCtx.getInitParameterNames(); e.hasMoreElements();) {
	          String key = (String) e.nextElement();
	          // Writing into the shared servEnv makes the init parameters visible to every other
	          // reader of ServerEnvBuilder.servEnv.
	          servEnv.setProperty(key,servCtx.getInitParameter(key));
	        }
	        
			String rptHomeTmp = servEnv.getProperty("reporthome");
			if(rptHomeTmp == null){
				rptHomeTmp = servEnv.getProperty(RPT_HOME);
			}
			rptHome = rptHomeTmp;
		}
		
		if(rptHome == null){
			rptHome = lookupJndi(RPT_HOME);
		}

	}
	
	@Override
	public String getReportHome() {
		return rptHome;
	}

	@Override
	public Properties getServerProperties() {
		return _props;
	}
	
	private String lookupJndi(String jnId){
		String jnRtn = null;
		try {
			InitialContext initCtx = new InitialContext();
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			jnRtn = (String) ctx.lookup(jnId);
		} catch (Exception e) {
			//ignore.
		}
		return jnRtn;
	}

}
