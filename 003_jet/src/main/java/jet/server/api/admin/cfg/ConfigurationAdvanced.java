package jet.server.api.admin.cfg;

/**
 * Advanced server settings for the admin API. Each setting is a get/set pair, and boolean getters
 * use either a get or an is prefix as declared, so callers must use the exact name.
 */
public interface ConfigurationAdvanced
{
	/**
	 * The unit of the timeout values is not fixed here; callers must pass the unit the
	 * implementation reads back from getUserSessionTimeout.
	 */
	public void setUserSessionTimeout(int newTimeout);
	public int getUserSessionTimeout();
	
	public void setViewReportTimeout(int newTimeout);
	public int getViewReportTimeout();
	
	public void setAdminPort(int adminPort);
	public int getAdminPort();
	
	/**
	 * Report result life is a long, unlike the int timeouts, so it can hold values beyond the int
	 * range.
	 */
	public void setReportResultLife(long reportResultLife);
	public long getReportResultLife();
	
	public void setEnginePriority(int priority);
	public int getEnginePriority();
	
	/**
	 * Each boolean setter's new value is read back through the matching getter below it.
	 */
	public void setEnableJSP( boolean bEnable );
	public boolean getEnableJSP();
	
	public void setEnableSecurityCheck( boolean bEnable );
	public boolean getEnableSecurityCheck();
	
	public void setEnablePublishTempToVersion( boolean bEnable );
	public boolean getEnablePublishTempToVersion();
	
	public void setConnectionKeepAlive( boolean bKeepAlive );
	public boolean getConnectionKeepAlive( );
	
	public void setScheduleShouldRun( boolean b );
	public boolean getScheduleShouldRun( );
	
	public void setEngineDefaultLanguage( String language );
	public String getEngineDefaultLanguage( );
	
	/**
	 * Loading properties information from the disk
	 */
	public void loadProperties();
	
	/**
	 * Limit on the number of completed records kept; the interface does not define what happens on
	 * zero or negative values.
	 */
	public void setMaxCompletedRecordCount( int maxCompletedRecordCount );
	public int getMaxCompletedRecordCount( );

	/**
	 * checks whether log in multiple together is enabled
	 */
	public boolean isEnableMultipleLogin();

	/**
	 * enables/disables log in multiple together.
	 */
	public void setEnableMultipleLogin( boolean enable2 );
	
	/**
	 * Returns is enable dynamic resource
	 */
	public boolean isEnableDynamicResource( );
	
	/**
	 * Sets enable dynamic resource
	 */
	public void setEnableDynamicResource( boolean enable );
	
	/**
	 * Sets enables display user permission in webadmin UI
	 */
	public void setEnableDisplayUserPermissionUI( boolean enable );
	
	/**
	 * Sets enables display role permission in webadmin UI
	 */
	public void setEnableDisplayRolePermissionUI( boolean enable );
	
	/**
	 * Sets enables display group permission in webadmin UI
	 */
	public void setEnableDisplayGroupPermissionUI( boolean enable );

	/**
	 * Set enable role based authorization.
	 * @param enable true or false
	 */
	public void setEnableRoleBasedAuthorization( boolean enable );
	
	/**
	 * Return is enable role based authorization. @see setEnableRoleBasedAuthorization( boolean enable )
	 * @return boolean
	 */
	public boolean isEnableRoleBasedAuthorization( );
	
	/**
	 * Return is enable display user permission UI, that is on webadmin UI
	 * @return boolean
	 */
	public boolean isEnableDispalyUserPermissionUI( );
	
	/**
	 * Return is enable display role permission UI, that is on webadmin UI
	 * @return boolean
	 */
	public boolean isEnableDispalyRolePermissionUI( );
	
	/**
	 * Return is enable display group permission UI, that is on webadmin UI
	 * @return boolean
	 */
	public boolean isEnableDispalyGroupPermissionUI( );
	
	/**
	 * Returns the permission algorithm type.
	 */
	public int getPermissionAlgorithmType( );
	
	/**
	 * Sets the permission algorithm type.
	 */
	public void setPermissionAlgorithmType(int type);
	
	/**
	 * Sets the Enable Task Duration. 
	 */
	public void setEnableTaskDuration(boolean enable);
	
	/**
	 * Return if task duration,which to specify a window of time of day within which the process may be run, enabled.
	 */
	public boolean isEnableTaskDuration();
	
	/**
	 * Sets the time period value.
	 */
	public void setTaskDurationCheckPeriod(int timePoint);
	
	/**
	 * Return the time period value
	 */
	public int getTaskDurationCheckPeriod();

	/**
	 * Returns whether links in catalog are supported
	 */
	public boolean isEnableLinkedCatalog();
	
	/**
	 * @param enable - Enable whether to support links in catalog
	 */
	public void setEnableLinkedCatalog(boolean enable);
	
	/**
	 * Returns the linked catalog
	 */
	public String getLinkedCatalog();
	
	/**
	 * @param absPath - Set linked catalog
	 */
	public void setLinkedCatalog(String absPath);
	
	/**
	 * Enable whether to prompt task queue full
	 */
	public boolean isPromptTaskQueueFull();
	
	
	/**
	 * @param enable - Set Enable whether to prompt task queue full
	 */
	public void setPromptTaskQueueFull(boolean enable);
	

	/**
	 * Enable whether to prompt action queue full
	 */
	public boolean isPromptActionQueueFull();
	
	
	/**
	 * @param enable - Set Enable whether to prompt action queue full
	 */
	public void setPromptActionQueueFull(boolean enable);
}
