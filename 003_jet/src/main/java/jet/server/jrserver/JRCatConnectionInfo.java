package jet.server.jrserver;

import jet.server.api.CatConnectionInfo;

/**
 * Immutable connection description of a catalog data source; which fields apply depends on the
 * type.
 */
public class JRCatConnectionInfo implements CatConnectionInfo {
	private String type = null;
	private String name = null;
	private String desc = null;
	private String url = null;
	private String jdbcDriver = null;
	private String user = null;
	/**
	 * Stored and returned as given; toString is not overridden, so the default form does not print
	 * it.
	 */
	private String password = null;
	private String className = null;
	private String uriValue = null;
	private String xsdValue = null;
	private String rootName = null;
	 /**
	  * Constructor of CatConnectionInfo
	  */
	 public JRCatConnectionInfo(String type,
								String name,
								String desc,
								String url,
								String jdbcDriver,
								String user,
								String password,
								String className,
								String uriValue,
								String xsdValue,
								String rootName) {
		this.type = type;
		this.name = name;
		this.desc = desc;
		this.url = url;
		this.jdbcDriver = jdbcDriver;
		this.user = user;
		this.password = password;
		this.className = className;
		this.uriValue = uriValue;
		this.xsdValue = xsdValue;
		this.rootName = rootName;
	 }

	 /**
	  * Gets the type of data source, "JDBC", "XML", "JAVA OBJECT", ...
	  * 
	  * @return a string stands for the type
	  * @see jet.ui.ICommonWords
	  */
	 public String getType() {
		return type;
	 }
	 /**
	  * Gets the named of this connection
	  * 
	  * @return a string stands for the name
	  */
	 public String getName() {
		return name;
	 }
	 /**
	  * Gets the description of this connection
	  * 
	  * @return a string stands for the description
	  */
	 public String getDesc() {
		return desc;
	 }
	 /**
	  * Gets the URL of this JDBC or XML connection
	  * 
	  * @return a string stands for the URL
	  * @return an empty string if it is not JDBC, XML data source
	  */
	 public String getURL() {
		return url;
	 }
	 /**
	  * Gets the jdbc driver string of this JDBC or XML connection
	  * 
	  * @return a string stands for the jdbc driver
	  * @return an empty string if it is not JDBC, XML data source
	  */
	 public String getJdbcDriver() {
		return jdbcDriver;
	 }
	 /**
	  * Gets the user name of this JDBC, XML data source
	  * 
	  * @return a user name
	  */
	 public String getUser() {
		return user;
	 }
	 /**
	  * Gets the password of this user
	  * 
	  * @return a password
	  */
	 public String getPassword() {
		return password;
	 }
	 /**
	  * Gets the class name of this JAVA OBJECT, WEB Service connection
	  * 
	  * @return a string stands for the class name
	  */
	 public String getClassName() {
		return className;
	 }
	 /**
	  * Gets the URI value of this WEB Service connection
	  * 
	  * @return a string stands for the URI value
	  */
	 public String getURIValue() {
		return uriValue;
	 }
	 /**
	  * Gets the XML Schema of this WEB Service connection
	  * 
	  * @return a string stands for the XML Schema
	  */
	 public String getXSDValue() {
		return xsdValue;
	 }

	 /**
	  * Gets the root name of this WEB Service connection
	  * 
	  * @return a string stands for the root name
	  */
	 public String getRootName() {
		return rootName;
	 }
}
