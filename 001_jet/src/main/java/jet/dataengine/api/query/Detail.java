/*
 * Holds a named cube detail bound to one mapping name, rejecting an empty or whitespace-only value
 * of either with DSException 1121. It can write both values to the debug log.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

public class Detail extends ACubeMetaData {
	private static String tag = "Detail";
	private final DSLog log = DSLog.getDSLog(getClass().getName());
	private final String mappingName;
	
	/**
	 * constructor
	 * @param name
	 * @param mappingName
	 * @throws DSException
	 * 		- name is empty
	 * 		- mappingName is empty
	 */
	public Detail(String name, String mappingName)
		throws DSException
	{
		super(name);
		// This check runs after super(name), since a constructor must call super first, so a name
		// such as "  " still reaches the superclass before this throws.
		if( StringTools.isEmptyStringWithTrim(name) ||
				StringTools.isEmptyStringWithTrim(mappingName) ) {
			throw new DSException(1121);
		}
		this.mappingName = mappingName;		
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public String getMappingName() {
		return mappingName;
	}
	
	public void dump() {
		if( ! log.isDebugEnabled() ) return;
		
		log.debug("Measure:");
		log.indent(tag);
		log.debug("Measure name: " + name);
		log.debug("mapping name: " + mappingName);
		log.deIndent(tag);
		log.debug("End Measure.");
	}
}
