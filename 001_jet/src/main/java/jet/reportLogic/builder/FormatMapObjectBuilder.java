/*
 * Builds a one-step map format edit: the constructor casts and stores the map together with its
 * MapInfo. build then prepares a MapObjectAction from them, adds it to the inherited action and
 * returns that action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportset.JetRptReport;

/**
 * Wraps a single map format action; mapObject must be a map or the cast throws.
 */
public class FormatMapObjectBuilder extends EditingActionBuilder 
{
    private JetRptReport report;
    private JetRptMap map;
    private MapInfo info;
	
    public FormatMapObjectBuilder(Object reportObject, Object mapObject, MapInfo mapInfo)
    {
        report = (JetRptReport) reportObject;
        map = (JetRptMap)mapObject;
        info = mapInfo;
    }
        
    public Action build()
    {
        MapObjectAction action = new MapObjectAction();
        action.prepareToFormat(map, info);
        getAction().addAtomicAction(action);
        return getAction();
    }		
}
