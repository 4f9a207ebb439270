/*
 * Collects resources found to be invalid, each one stored as an InvalidResourceInfo with a name
 * and a short type code, and turns them into message text. add creates the list on first use, and
 * clear drops it back to null. So getAllInalidResources and toString return null both before any
 * add and after a clear.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidResources{
    
    Vector resources = null;
    
    InvalidResources(){
        
    }
    
    void add(String name, short type){
        if (resources == null)
            resources = new Vector(1);
        resources.addElement(new InvalidResourceInfo(name, type));    
    }
    
    void clear(){
        if (resources != null)
            resources.removeAllElements();
        resources = null;
    }
    
    public Vector getAllInalidResources(){
        return resources;
    }
    
    @Override
    public String toString(){
        String msg;

        if (resources == null){
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int count = resources.size();
        for (int i = 0; i < count; i++){
            InvalidResourceInfo iNode = (InvalidResourceInfo)resources.elementAt(i);
            
            if (iNode.type == 1){
                msg = JSvrResource.getMessage("RSC_ERROR4", iNode.resourceName);
                sb.append(msg + "\n");
            }
            else if (iNode.type == 2){
                msg = JSvrResource.getMessage("RSC_ERROR5", iNode.resourceName);
                sb.append(msg + "\n");
            }
        }
        
        return sb.toString();
    }
}
