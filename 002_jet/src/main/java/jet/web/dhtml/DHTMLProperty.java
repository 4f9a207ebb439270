package jet.web.dhtml;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

import jet.server.ServerEnv;

/**
 * This class is used to get required properties from a property file
 * and cache the values in memory
 */

public class DHTMLProperty {


    private Properties properties = new Properties();
	private String fileName = "dhtml.properties";
	
	private final String maxConcurrentKey = "queue.actions.max.concurrent";
	private final String maxPendingKey = "queue.actions.max.pending";
	
	private boolean restrictActions = false;
	private boolean homePath = false;
	private int maxConcurrent = -1;
	private int queueSize = -1;

	private HashSet restrictedActions = new HashSet();

	/**
	 * Each row pairs a property key with the action code that is checked in isRestrictAction.
	 */
	private String[][] actionCodes = {
		{"queue.actions.init",String.valueOf(26)},
		{"queue.actions.undo",String.valueOf(84)},
		{"queue.actions.redo",String.valueOf(85)},
		{"queue.actions.drillto",String.valueOf(13)},
		{"queue.actions.drillup",String.valueOf(45)},
		{"queue.actions.drilldown",String.valueOf(44)},
		{"queue.actions.drilltobyvalue",String.valueOf(39)},
		{"queue.actions.drilltodetail",String.valueOf(41)},
		{"queue.actions.refresh",String.valueOf(83)},
		{"queue.actions.filter",String.valueOf(25)},		
		{"queue.actions.sort",String.valueOf(12)},
		{"queue.actions.search",String.valueOf(34)}		
	};


    public DHTMLProperty() {    	
        load();
    }
    
    
    /**
     * Load method is used to load the properties from the property file  
     * into memory
     */
    public void load() {
    	// load properties from dhtml.properties file
    	String binPath = ServerEnv.homePath+File.separator+"bin";

    	// A fresh Properties object is made so a reload never keeps keys from an earlier file.
    	properties = new Properties();
		
    	// A missing or unreadable file is only printed, leaving empty properties and the -1
    	// defaults.
    	try (FileInputStream in = new FileInputStream(new File(binPath, fileName))) {
    		properties.load(in);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		String max = properties.getProperty(maxConcurrentKey,"-1");		
		try {
			// On a bad number the field keeps its previous value, which is -1 on first load.
			maxConcurrent = Integer.parseInt(max);				
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		String queue = properties.getProperty(maxPendingKey,"-1");		
		try {
			queueSize = Integer.parseInt(queue);				
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}		
				
		// Only a positive concurrency limit turns on restriction; 0 or -1 leaves every action
		// unrestricted.
		restrictActions = maxConcurrent > 0;

		if (restrictActions) 
			loadRestrictedActions();		
    }
    
    /**
     * getValue method will return the value for a key from
     * property map
     * @param which The key for which the value has to be returned
     * @return The trimmed value for the key
     */
    private String getValue(String which) {
		// remove any extra spaces from value
		String value = properties.getProperty(which);
		return value == null ? null : value.trim();	
    }
    
	/**
	 * Entries are only added, so a reload that turns restriction off or drops an action keeps the
	 * set from before.
	 */
	private void loadRestrictedActions() {
		String value;
		for (int i=0;i<actionCodes.length;i++) {
			value = getValue(actionCodes[i][0]);
			// A value counts as enabled when it starts with "true", so "true " and "trueX" match
			// but "TRUE" does not.
			if (value != null && value.startsWith("true")) 				
				restrictedActions.add(new Integer(actionCodes[i][1]));			
		}
	}
    
    /**
     * The isRestrictAction will check if the given action is in the 
     * restricted set and return the result
     * @param action An int code denoting the action
     * @return A boolean value denoting whether a action is to be restricted
     */
	public boolean isRestrictAction(int action) {
		return restrictActions? restrictedActions.contains(new Integer(action)) : false;
	}
	
	/**
	 * Returns maxConcurrent value. 
	 * @return The maxConcurrent value.
	 */
	public int getMaxConcurrent() {
		return maxConcurrent;
	}
	
	
	/**
	 * Returns queueSize. 
	 * @return The queueSize.
	 */
	public int getQueueSize() {
		return queueSize;
	}

}
