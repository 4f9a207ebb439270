/*
 * Same shape as AddPrincipalEvent, here with type code 2: a name from which getTopic builds the
 * topic via EventUtil, and a level that defaults to 1. It also uses the same principal and
 * principal-type key strings.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class RemovePrincipalEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 2;
    
    public final static String PARAMETER_PRINCIPAL = "security_event_para_principal"; //principal
    public final static String PARAMETER_PRINCIPAL_TYPE = "security_event_para_principal_type"; //principal type
      
    private String name;    
    
    private int createTopic;

    public RemovePrincipalEvent(String name ) {
        this.name = name;
        createTopic = 1;
    }
    public RemovePrincipalEvent(String name, int eventTopicType ) {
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
