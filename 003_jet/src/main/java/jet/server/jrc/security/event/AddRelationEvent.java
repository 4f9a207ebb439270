/*
 * A security event value holding a name and a level. getTopic derives the topic from the name
 * through EventUtil with the fixed key security_event_name, and the one-argument constructor sets
 * the level to 1.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class AddRelationEvent implements SecurityEvent {

    public final static int EVENT_TYPE = 3;

    /**
     * Keys for the parent and sub principals and their types; RemoveRelationEvent declares the
     * same four strings, so parameters built for either event use one layout.
     */
    public final static String PARAMETER_PARENT_PRINCIPAL = "security_event_para_parent_principal"; //parentPrincipal
    public final static String PARAMETER_PARENT_PRINCIPAL_TYPE = "security_event_para_parent_principal_type"; //parentPrincipal type
    public final static String PARAMETER_SUB_PRINCIPAL = "security_event_para_sub_principal"; //subPrincipal
    public final static String PARAMETER_SUB_PRINCIPAL_TYPE = "security_event_para_sub_principal_type"; //subPrincipal type
    
    private String name;   
    
    private int createTopic;

    public AddRelationEvent(String name ) {
        this.name = name;
        createTopic = 1;
    }
    public AddRelationEvent(String name,int eventTopicType ) {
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
