/*
 * Names a protected path in a realm, the ACL that guards it and a type code; Realm.checkPermission
 * finds a Resource by path and then its ACL by name. Only names are held, not references, and the
 * three fields round-trip through one colon-separated property value.
 */
package jet.server.userman;

import java.io.IOException;
import java.security.acl.Acl;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.cs.EncodeExProperties;
import jet.server.log.ServiceLogger;

public class Resource{
	public static final int TYPE_FILE = 0;
	public static final int  TYPE_FOLDER = 1;
	public static final int TYPE_SERVLET = 2;

	String realmName;
	String aclName;
	int type;
	String name;

	/** Create a resource attached to a Realm/realmName.
	 */
	public Resource(Realm r){
		// Copies the realm's name now, so a later setName on the realm is not seen here.
		this.realmName = r.getName();
	}

	public Resource(String realmName){
		this.realmName = realmName;
	}

	public synchronized String getRealmName(){
		return realmName;
	}

	public synchronized void setAcl(Acl a){
		this.aclName = a.getName();
	}

	public synchronized void setAcl(String aclName){
		this.aclName = aclName;
	}

	public synchronized String getAclName(){
		return aclName;
	}

	public synchronized void setName(String name){
		this.name = name;
	}

	public synchronized String getName(){
		return name;
	}

	public void setType(int t){
		type = t;
	}

	public int getType(){
		return type;
	}

	public String toString(){
		return "Resource@" + hashCode() + " " + name;
	}

	public synchronized void save(EncodeExProperties props, String key)
		throws IOException{
		// For example name "/reports", ACL "rootAcl" and TYPE_FOLDER are written as
		// "/reports:rootAcl:1".
		props.setProperty(key,  name + ":" + aclName + ":" + type);
	}

	public synchronized void load(EncodeExProperties props, String key)
		throws IOException{
		try{
			// A missing key gives an empty value, so the first nextToken throws and is logged;
			// fields set before a short value ran out keep their new values.
			String value = props.getProperty(key, "");
			StringTokenizer st = new StringTokenizer(value, ":");
			name = st.nextToken();
			aclName = st.nextToken();
			String t = st.nextToken();
			// Only "2" and "1" are recognised; any other token, such as "7", becomes TYPE_FILE.
			type = t.equals("2") ? TYPE_SERVLET : t.equals("1") ? TYPE_FOLDER : TYPE_FILE;
		}catch(NoSuchElementException e){
			ServiceLogger.logError(e, 3);
		}
	}
}
