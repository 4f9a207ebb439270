/*
 * Holds a table of cubes and their permissions together with a loader type code and loader
 * properties, as a plain value object behind the AuthContent interface.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;

import java.util.Hashtable;
import java.util.Properties;

public class AuthContentImpl implements AuthContent {

    /**
     * Defaults are an empty table, loader type 0 and empty Properties, which the no-argument
     * constructor keeps.
     */
    private Hashtable permissions = new Hashtable();
    private int loaderType = 0;
    private Properties loaderProperties = new Properties();

    public AuthContentImpl() {
    }
    
    /**
     * Stores the given references as they are, so later changes the caller makes to the table or
     * properties show through the getters.
     */
    public AuthContentImpl(Hashtable permissions, int loaderType, Properties loaderProperties) {
        this.permissions = permissions;
        this.loaderType = loaderType;
        this.loaderProperties = loaderProperties;
    }
    
	/** 
	 * @return Hashtable stores cubes and their permission table
	 */

    public Hashtable getPermissions() {
        return permissions;
    }

    public void setPermissions(Hashtable permissions) {
        this.permissions = permissions;
    }

	/**
	 * @return PrincipalsResource's loader type
	 */
    public int getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

	/** 
	 * @return PrincipalsResource's loader properties
	 */
    public Properties getLoaderProperties() {
        return loaderProperties;
    }

    public void setLoaderProperties(Properties loaderProperties) {
        this.loaderProperties = loaderProperties;
    }
}
