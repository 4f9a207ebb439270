/*
 * Holds JDBC connection settings (url, user, password), a JdbcDriversConfig and a flag in
 * package-private fields, with no accessors.
 */
package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;

public class EngineProperties {

	String url;
	String user;
	String password;
	JdbcDriversConfig config;
	boolean flag;
	
	public EngineProperties(JdbcDriversConfig config){
		this.config = config;
	}
	
	public EngineProperties(String url, String user, String password, JdbcDriversConfig config){
		this.config = config;
		this.url = url;
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Only this constructor sets flag; the other two leave it false.
	 */
	public EngineProperties(String url, String user, String password, JdbcDriversConfig config, boolean flag){
		this.config = config;
		this.url = url;
		this.user = user;
		this.password = password;
		this.flag = flag;
	}
}
