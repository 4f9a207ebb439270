/*
 * A security event value with type code 4. getTopic derives its topic from the stored name through
 * EventUtil, and getLevel returns the level given to the constructor, or 1 by default.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class RemoveRelationEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 4;
    
    /**
     * These four keys are the same strings as in AddRelationEvent, so parameters built for one
     * event can be read with the other's constants.
     */
    public final static String PARAMETER_PARENT_PRINCIPAL = "security_event_para_parent_principal"; //parentPrincipal
    public final static String PARAMETER_PARENT_PRINCIPAL_TYPE = "security_event_para_parent_principal_type"; //parentPrincipal type
    public final static String PARAMETER_SUB_PRINCIPAL = "security_event_para_sub_principal"; //subPrincipal
    public final static String PARAMETER_SUB_PRINCIPAL_TYPE = "security_event_para_sub_principal_type"; //subPrincipal type
    
    private String name;     
    private int createTopic;
 
    public RemoveRelationEvent(String name ) {
        this.name = name;      
        createTopic = 1;
    }
    public RemoveRelationEvent(String name,int eventTopicType ) {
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
