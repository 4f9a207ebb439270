package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidAliases extends InvalidResources{
    Vector aliases = null;

    @Override
    public String toString(){
        // Works like the parent's version but for aliases, using RSC_ERROR6 for type 1 and
        // RSC_ERROR7 for type 2. Other types add nothing, and null means the list was never set.
        String msg;

        if (resources == null){
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int count = resources.size();
        for (int i = 0; i < count; i++){
            InvalidResourceInfo iNode = (InvalidResourceInfo)resources.elementAt(i);

            if (iNode.type == 1){
                msg = JSvrResource.getMessage("RSC_ERROR6", iNode.resourceName);
                sb.append(msg + "\n");
            }
            else if (iNode.type == 2){
                msg = JSvrResource.getMessage("RSC_ERROR7", iNode.resourceName);
                sb.append(msg + "\n");
            }
        }

        return sb.toString();
    }

}
