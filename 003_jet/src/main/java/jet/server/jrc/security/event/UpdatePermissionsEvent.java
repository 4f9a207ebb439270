/*
 * A security event value with type code 5. It holds a name, from which getTopic builds the topic
 * via EventUtil, and a level that defaults to 1.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class UpdatePermissionsEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 5;
    
    /**
     * These are parameter key names only; the class itself stores neither the path nor the
     * version.
     */
    public final static String PARAMETER_RESOURCE_PATH = "security_event_para_resource_path";     //resourcePath
    public final static String PARAMETER_VERSION_NUMBER = "security_event_para_version_number"; //versionNumber
  
    private String name;    
    private int createTopic;    
    public UpdatePermissionsEvent(String name) {
		this.name = name;		
		createTopic = 1;
	}
    public UpdatePermissionsEvent(String name,int eventTopicType) {
		this.name = name;		
		createTopic = eventTopicType;
	}
  
    @Override
    public String getTopic( ) {
        
    	return EventUtil.createTopic( name, "security_event_name" );
        
    }
	@Override
	public int getLevel() {
		return createTopic;
	}
    
}
