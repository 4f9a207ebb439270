package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class DimensionNameBindInfo {
	private String dimensionName;
	private String mappingName;
	
	/**
	 * 	constructor
	 * 	@param dimensionName
	 * 	@param mappingName
	 * 	@throws DSException
	 * 		- dimensionName is null
	 * 		- mappingName is null
	 */
	public DimensionNameBindInfo(String dimensionName, String mappingName)
		throws DSException 
	{
		// Empty strings are accepted; only null is rejected.
		if( dimensionName == null || mappingName == null ) {
			throw new DSException(1024);
		}
		this.dimensionName = dimensionName;
		this.mappingName = mappingName;
	}
	
	/**
	 * 	get dimension name
	 * 	@return String
	 */
	public String getDimensionName() {
		return dimensionName;
	}
	
	/**
	 * 	get mapping name
	 * 	@return String
	 */
	public String getMappingName() {
		return mappingName;
	}		
	
	/**
	 * 	get dimension name bind info
	 * 	@return String
	 */
	@Override
	public String toString( ) {
		// e.g. dimension "Region" bound to mapping "R1" prints "(Region : R1)".
		return "(" + dimensionName + " : " + mappingName +  ")";
	}
}
