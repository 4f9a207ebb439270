/*
 * Data engine settings: locale, single-thread flag, thread limit, cache zip flag and JDBC driver
 * configuration. Every setter except setCacheZip first calls checkCanBeChange, inherited from
 * ACanBeChange. DefaultOption is one shared instance, marked through setCannotBeChange in a static
 * block right after it is built.
 */
package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Locale;

import jet.dataengine.api.query.ACanBeChange;

public class DataEngineOption extends ACanBeChange{
	/**
	 * Must be declared before DefaultOption: static fields initialize in textual order, so a later
	 * declaration would leave the shared instance's locale null. The two other defaults are
	 * constant expressions and are inlined, so their position does not matter.
	 */
	public final static Locale Default_Local = Locale.getDefault();
	public final static DataEngineOption DefaultOption = new DataEngineOption();
	static{
		// Marks the shared default through ACanBeChange; the guarded setters check that state via
		// checkCanBeChange.
		DefaultOption.setCannotBeChange();
	}
	
	public final static boolean Default_IsSingleThread = true;
	public final static int Default_MaxThreads = Integer.MAX_VALUE;

	private Locale local = Default_Local;
	private boolean singleThread = Default_IsSingleThread; //true;
	private int maxThreads = Default_MaxThreads; //MAX_VALUE
	private boolean cacheZip = false;
	
	/**
	 * Null until setJdbcDriversConfig is called, and the getter then returns null.
	 */
	private JdbcDriversConfig jdbcDriversConfig = null;

	public boolean isSingleThread() {
		return singleThread;
	}
	/**
	 * @param singleThread The singleThread to set.
	 */
	public void setSingleThread(boolean singleThread) throws DSException {
		checkCanBeChange();
		
		this.singleThread = singleThread;
	}
	/**
	 * @return Returns the maxThreads.
	 */
	public int getMaxThreads() {
		return maxThreads;
	}
	/**
	 * @param maxThreads The maxThreads to set.
	 */
	public void setMaxThreads(int maxThreads) throws DSException {
		checkCanBeChange();
		this.maxThreads = maxThreads;
	}
	
	/**
	 * @return Returns the local.
	 */
	public Locale getLocal() {
		return local;
	}
	/**
	 * @param local The local to set.
	 */
	public void setLocal(Locale local) throws DSException {
		checkCanBeChange();
		this.local = local;
	}
	/**
	 * set driver information
	 */
	public void setJdbcDriversConfig(JdbcDriversConfig driverConfig) throws DSException{ 
		checkCanBeChange();
		this.jdbcDriversConfig = driverConfig;
	}
	/**
	 * get driver information
	 * @return JdbcDriverConfig
	 */
	public JdbcDriversConfig getjdbcDriversConfig(){ 
		return this.jdbcDriversConfig;
	}
	
	public boolean isCacheZip() {
		return cacheZip;
	}
	/**
	 * Unlike the other setters, no checkCanBeChange call precedes this write.
	 */
	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
	
}
