/*
 * Holds the context that a task runs with: its properties, the request URL and remote address, and
 * the parameter descriptors. getTaskProperties and getScheduleProperties return the same
 * Properties object. getUserGroups gathers a user's roles across every security realm.
 */
package jet.server.schedule;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.ServerInfo;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 * 任务的配置信息类.
 */
public class JRServerInfo implements ServerInfo, Serializable{
	
	/**
	 * 任务的配置信息.
	 */
	private Properties propsTask = null;
	
	String requestURL = null;
	String remoteAddress = null;

	public void setRequestURL(String requestURL){
		this.requestURL = requestURL;
	}
	
	public void setRemoteAddr(String remoteAddress){
		this.remoteAddress = remoteAddress;
	}

	/**
	 * JRServerInfo的构造函数
	 * 
	 *@param props  设置任务使用的Properties, 为null时使用空的Properties
	 */
	public JRServerInfo(Properties props) {
		// The given Properties object is stored directly, so later changes made by the caller, or
		// clearing it in finalize, affect both sides.
		propsTask = (props==null)?new Properties():props;
	}
	
	public Properties getTaskProperties() {
		return propsTask;
	}

	public Properties getScheduleProperties() {
		return propsTask;
	}
	
	public String getRequestURL() throws RptServerException{
		return requestURL;
	}
	
	public String getRemoteAddress() throws RptServerException{
		return remoteAddress;
	}

	/**
	 * 取得用户在所有realm中所属的角色名, 不重复.
	 */
	public Vector getUserGroups(String userName) throws RptServerException {
		// Roles keep the order in which they are first seen, and duplicates across realms are
		// skipped.
		Vector result = new Vector();
		try{
			Iterator it = Realm.getRealmNames();
			while(it.hasNext()){
				String realmId = (String)it.next();
				Vector groups = UserDataToolkit.getSecurityService(realmId).getRolesNameByUser(userName);
				int size = groups.size();
				for(int i=0; i<size; i++){
					String role = (String)groups.elementAt(i);
					if(!result.contains(role))
						result.addElement(role);
				}
			}
		}catch(NoSuchUserException nsue){
			// Roles gathered from realms visited before the missing user was reported are still
			// returned.
			ServiceLogger.logError(nsue);
		}
		return result;
	}

	private Vector paramDescs;
	public void setParamDescs(Vector params){
		this.paramDescs = params;
	}
	

	public Vector getParamDescs() throws RptServerException {
		// Created lazily, so callers never receive null, even when setParamDescs(null) was called.
		if(paramDescs == null )
			paramDescs = new Vector();
		return paramDescs;
	}

	protected void finalize() throws Throwable {
		if(propsTask!=null){
			// Clears the shared Properties object itself, not just this reference.
			propsTask.clear();
			propsTask = null;
		}

	}

	
}
