/*
 * Holds a named cube dimension with its key description and the mapping names of its details, and
 * writes them to the debug log. The constructor rejects a null key description (1119) and the
 * reserved name "Measure" (1133). A null detail array becomes an empty one, so dump and
 * getDetailMappingNames can read its length without a null check.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class Dimension extends ACubeMetaData {
	private static String tag = "Dimension";
	
	private final String[] noDetailNames = new String[0];
	
	private final DSLog log = DSLog.getDSLog(getClass().getName());
	
	private final ADimensionKeyDescription keyDescription;
	private final String[] detailMappingNames;
	
	/**
	 * 	constructor
	 * 	@param name
	 * 	@param keyDescription
	 * 	@param detailMappingNames
	 * 	@throws DSException
	 * 		- keyDescription is null
	 * 		- name is conflicted with keyword
	 */
	public Dimension(String name, ADimensionKeyDescription keyDescription,
			String[] detailMappingNames) 
		throws DSException
	{
		super(name);
		
		if( keyDescription == null ) {
			throw new DSException(1119);
		}
		// name.equals is called on name directly, so a null name that gets past super(name) throws
		// NullPointerException here rather than DSException.
		if (name.equals("Measure")) {
			throw new DSException(1133);
		}
		this.keyDescription = keyDescription;
		this.detailMappingNames = detailMappingNames == null ? noDetailNames
				: detailMappingNames;		
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public ADimensionKeyDescription getKeyDescription() {
		return keyDescription;
	}
	
	public String[] getDetailMappingNames() {
		// Returns a copy so callers cannot change the stored array; the array passed to the
		// constructor is kept as is, not copied.
		return this.detailMappingNames.clone();
	}
	
	public void dump() {
		if( ! log.isDebugEnabled() ) return;
		
		log.debug("Dimension:");
		log.indent(tag);
		log.debug("Dimension name: " + name);
		keyDescription.dump();
		
		log.debug("detail mapping name: " + detailMappingNames.length);
		log.indent(tag);
		for( int i = 0, len = detailMappingNames.length; i<len; ++i ) {
			String detailMappingName = detailMappingNames[i];
			log.debug("detail mapping name: " + detailMappingName);
		}
		log.deIndent(tag);
		log.debug("End detail mapping name.");
		
		log.debug("End Dimension.");
		log.deIndent(tag);
	}
}
