package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;

/**
 * This class provides methods for building a series actions
 * in order to create a new map object
 */
public class CreateMapObjActionBuilder extends CreatingActionBuilder {
	private MapInfo mapInfo;
	public CreateMapObjActionBuilder(MapInfo mapInfo){
		this.mapInfo = mapInfo;
	}
	public Action build(){
		MapObjectAction action = new MapObjectAction();
		// A null mapInfo is not rejected. Both branches pass the same value on to prepareToCreate.
		if(mapInfo != null)
			action.prepareToCreate(mapInfo);
		else
			action.prepareToCreate(null);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
