/*
 * Holds per-data-set settings: the data driver, a result set, bind info, and the names of used
 * parameters along with a flag marking them initialized. Used parameters accumulate through
 * addUsedParameter until resetInitUsedParameter clears both the list and the flag.
 */
package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.rptservice.pub.RSDResultSet;

public class DataSetInfo {
	
	private String dataDriver;
	
	/**
	 * Created on the first add, so null means none recorded; duplicate names are kept.
	 */
	private Vector usedParameters = null;
	
	private boolean initParam = false;
	
	private RSDResultSet rsdResultSet;
	
	private String[][] bindInfo = null;
	
	public DataSetInfo()
	{
		
	}
	
	public void setDataDriver(String dataDriver){
		this.dataDriver = dataDriver;
	}
	
	public String getDataDriver(){
		return this.dataDriver;
	}
	
	public void setHasInitParam(){
		this.initParam = true;
	}
	
	public boolean hasInitParam(){
		return this.initParam;
	}
	
	public boolean containsUsedParameter(String param){
		return usedParameters == null ? false : usedParameters.contains(param);
	}
	
	public void addUsedParameter(String param){
		if(usedParameters == null)
			usedParameters = new Vector();
		usedParameters.addElement(param);
	}
	
	/**
	 * Returns a shallow copy so callers cannot change the stored list, or null when nothing was
	 * added.
	 */
	public Vector getUsedParameter(){
		return (usedParameters == null ? null : (Vector)usedParameters.clone());
	}
	
	public void setRsdResultSet(RSDResultSet rsdResultSet) {
		this.rsdResultSet = rsdResultSet;
	}

	public RSDResultSet getRsdResultSet() {
		return rsdResultSet;
	}
	
	public void setBindInfo(String[][] bindInfo){
		this.bindInfo = bindInfo;
	}
	
	public String[][] getBindInfo(){
		return bindInfo;
	}
	
	/**
	 * Clears the flag and drops the list, so afterwards containsUsedParameter returns false and
	 * getUsedParameter returns null.
	 */
	public void resetInitUsedParameter(){
		initParam = false;
		if(usedParameters != null){
			usedParameters.clear();
			usedParameters = null;
		}
	}
}
