package jet.reportLogic.builder;

import jet.report.JetRptMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportset.JetRptReport;

/**
 * Wraps a single map format action; obj1 must be a map or the cast throws.
 */
public class FormatMapObjectBuilder extends EditingActionBuilder 
{
    private JetRptReport report;
    private JetRptMap map;
    private MapInfo info;
	
    public FormatMapObjectBuilder(Object obj0, Object obj1, MapInfo obj2)
    {
        report = (JetRptReport) obj0;
        map = (JetRptMap)obj1;
        info = obj2;
    }
        
    public Action build()
    {
        MapObjectAction action = new MapObjectAction();
        action.prepareToFormat(map, info);
        getAction().addAtomicAction(action);
        return getAction();
    }		
}
