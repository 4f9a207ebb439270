/*
 * Keeps a registry of GoToInfo objects keyed by string, with put, get, remove and a text dump for
 * debugging; setting a key that is already present replaces its earlier entry.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;
import java.util.Iterator;

public class GoToInfoCenter{

    /**
     * Raw map from String key to GoToInfo; getGoToInfo returns null for a key that was never set
     * or was removed.
     */
    private HashMap goToInfos = new HashMap();

    public GoToInfoCenter(){}

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("GoToInfoCenter.toString():\n");
        // Iteration follows HashMap order, so entries appear in no fixed sequence from one run to
        // the next.
        for(Iterator it=goToInfos.keySet().iterator(); it.hasNext();){
            String key = (String)it.next();
            sb.append(key+"-->GoToInfo: \n");
            GoToInfo info = (GoToInfo)goToInfos.get(key);
            sb.append("---: "+info.toString()+"\n");
        }
        return sb.toString();
    }

    public GoToInfo getGoToInfo(String key){
        return (GoToInfo)goToInfos.get(key);
    }

    public void setGoToInfo(String key, GoToInfo info){
        goToInfos.put(key, info);
    }

    public void removeGoToInfo(String key)
    {
        if(goToInfos != null)
        {
            goToInfos.remove(key);
        }
    }

}
