/*
 * A security event value holding a name and a level. getTopic builds the topic from the name
 * through EventUtil with the fixed key security_event_name, and getLevel returns the level, which
 * the one-argument constructor sets to 1. Its principal key strings equal those of
 * RemovePrincipalEvent and UpdatePrivilegesEvent.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class AddPrincipalEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 1;

    public final static String PARAMETER_PRINCIPAL = "security_event_para_principal"; //principal
    public final static String PARAMETER_PRINCIPAL_TYPE = "security_event_para_principal_type"; //principal type
      
    private String name;   

    private int createTopic;

    public AddPrincipalEvent(String name ) {
        this.name = name;       
        createTopic = 1;
    }
    public AddPrincipalEvent(String name, int eventTopicType ) {
        this.name = name;       
        createTopic = eventTopicType;
    }
    public String getTopic( ) {
        
        return EventUtil.createTopic( name, "security_event_name" );
        
    }
    public int getLevel() {
    	return createTopic;
    }
    
 
}
