/*
 * A security event value with type code 6, holding a name for its EventUtil topic and a level that
 * defaults to 1. Its principal key strings match those of AddPrincipalEvent and
 * RemovePrincipalEvent.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class UpdatePrivilegesEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 6;

    public final static String PARAMETER_PRINCIPAL = "security_event_para_principal"; //principal
    public final static String PARAMETER_PRINCIPAL_TYPE = "security_event_para_principal_type"; //principal type    
   
    private String name;    
  
    /**
     * Level returned by getLevel; getTopic does not read it.
     */
    private int createTopic;
    
    public UpdatePrivilegesEvent(String name) {
		this.name = name;
		createTopic = 1; 
	}
    public UpdatePrivilegesEvent(String name,int eventTopicType) {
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
