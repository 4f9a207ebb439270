/*
 * A security event value with type code 0 and no parameter keys. It holds only a name for its
 * EventUtil topic and a level that defaults to 1.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class UpdateAllEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 0;
    
    //No parameters
	private String name;
	
    private int createTopic;
    
    public UpdateAllEvent(String name) {
		this.name = name;
		
		createTopic = 1;
	}
    public UpdateAllEvent(String name,int eventTopicType) {
		this.name = name;
		
		createTopic = eventTopicType;
	}

	
    
    public String getTopic( ) {
    	
    	return EventUtil.createTopic( name, "security_event_name" );		
	}
	@Override
	public int getLevel() {
		return createTopic;
	}
}
