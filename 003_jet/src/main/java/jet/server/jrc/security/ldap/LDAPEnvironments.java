/*
 * Holds LDAP configuration entries and derives from them the JNDI environment table used to open
 * directory contexts. In the default mode the entries are a copy of LDAPData's global table, edits
 * are written through to LDAPData, and refresh reloads that copy. Given a Hashtable, the object
 * works on that table alone. Each rebuild clears the environment, puts the fixed JNDI settings,
 * and then maps url, directoryManagerDN, password and isUsingSSL onto provider URL, principal,
 * credentials and security protocol. Edits change only the entries, so refresh or
 * buildEnvironments must run before getLDAPEnv reflects them.
 */
package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;

public class LDAPEnvironments {

    private Hashtable properties = new Hashtable();

    private Hashtable environment = new Hashtable();
     
    /**
     * True in the LDAPData-backed mode and false when built from a caller's table; it decides
     * whether edits and refreshes touch LDAPData.
     */
    boolean buildEnvironments = true;
    
    public LDAPEnvironments(){    	
    	properties.clear();	 
    	// A shallow clone, so later changes in LDAPData appear here only after refresh.
    	properties = (Hashtable) LDAPData.getLDAPProperties().clone();    	
    	populateEnvironment();   	
        buildEnvironments();
    }
    
    public LDAPEnvironments(Hashtable props){ 
    	buildEnvironments = false;
    	properties.clear();	
    	// The caller's table is kept by reference, not copied, so edits here and
    	// refresh(Hashtable) change that table too.
    	properties = props;  
    	populateEnvironment();   	
        buildEnvironments();
    }
    
    public void refresh(){    	
    	if (buildEnvironments){
    		environment.clear();
    		properties.clear();
    		properties = (Hashtable) LDAPData.getLDAPProperties().clone();
    	}
    	
    	populateEnvironment();    	
        buildEnvironments();
    }
    
    public void refresh(Hashtable props){  
    	
    	Enumeration e = props.keys();
    	String key = null;
    	properties.clear();	   
    	while(e.hasMoreElements()){
    		key = (String) e.nextElement();
    		properties.put(key, props.get(key) );
    	}
    	populateEnvironment();   	
        buildEnvironments();
    }

    public Hashtable getLDAPEnv(){
        return environment;
    }
    
    private void populateEnvironment(){
    	
    	environment.clear();		
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    	
        String version = (String) properties.get("ldapVersion");
        if(version != null)
            environment.put("java.naming.ldap.version", version);
       
    	environment.put(Context.REFERRAL, "follow");
    	environment.put(Context.SECURITY_AUTHENTICATION, "simple");

    }
    
    public void buildEnvironments(){  
    	
        populateEnvironment();             
        Enumeration e = properties.keys();
        String key = null, envKey = null, value = null;
        while(e.hasMoreElements()) {	
            key = (String) e.nextElement();
            envKey = toEnvironmentKey(key);
            value = (String) properties.get(key);
            
            if(key.equals("url")) {
            	String rootEntry = (String) properties.get("rootEntry");
            	if( rootEntry == null)
            		rootEntry = "";
            	value = value + ":" + properties.get("serverPort") + "/" + rootEntry; 
            }
            
            if(key.equals("isUsingSSL")) {
            	if( value == null)
            		continue;
            	// Only the exact text true, after trimming, turns SSL on. It sets the protocol to
            	// ssl and points JNDI's socket factory at JSocketFactory; any other value adds no
            	// protocol entry.
            	if(value.trim().equals("true")) {
            		value = "ssl";
            		environment.put( "java.naming.ldap.factory.socket", "jet.server.jrc.security.ldap.JSocketFactory");
            	}
            	else {
            		envKey = null; 
            	}
            }
            
            if(envKey != null)
                environment.put(envKey, value);
        }
    }
    
    private String toEnvironmentKey(String s) {
        if(s.equals("url"))
            return "java.naming.provider.url";
        if(s.equals("directoryManagerDN"))
            return "java.naming.security.principal";
        if(s.equals("password"))
            return "java.naming.security.credentials";
        if(s.equals("isUsingSSL"))
            return "java.naming.security.protocol";
        // Other keys, such as rootEntry or serverPort, are not copied into the environment under
        // their own names.
        return null;
    }
    
    public Hashtable getLDAPProperties(){
        return properties;
    }
    
    public boolean editLDAPProperties(String key, String value){ 
    	
    	if (key == null || key.length() == 0)
    		return false;
    	if (value == null) 
    		return false;
    	
		// In LDAPData mode the local entry changes only if the global write succeeds.
		if (buildEnvironments){
	        if(LDAPData.editLDAPProperties(key, value))	{
	        	properties.put(key, value);
	        	return true;
	        }else{
	        	return false;
	        }
		}else{	        	
        	properties.put(key, value);  
        	return true;
 		}        	         
    }
    
    public boolean replaceProperties(Hashtable environs){         
    	  	
		if (buildEnvironments){	    	
	        if(LDAPData.replaceProperties(environs)){
	        	refresh();
	        	return true;
	        }
	        else{
	        	return false;
	        }
		}else{	        	
			refresh(environs);
        	// Returns false in this mode even though the entries were applied.
        	return false;
 		}    	   
	        
    }
    
	   public String getProperty (String key)   {
	        
	        return (String)properties.get(key);
	    }
}
