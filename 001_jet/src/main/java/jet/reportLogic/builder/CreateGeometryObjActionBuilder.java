package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GeometryObjectAction;
import jet.reportLogic.objectInfo.GeometryObjInfo;

/**
 * This class provides methods for building a series actions
 * in order to create a new geometry object
 */
public class CreateGeometryObjActionBuilder extends CreatingActionBuilder {
	private GeometryObjInfo geometryInfo;
	/**
	 * The info is stored unchecked and handed unchanged to the action in build.
	 */
	public CreateGeometryObjActionBuilder(GeometryObjInfo geometryInfo){
		this.geometryInfo = geometryInfo;
	}
	public Action build(){
		GeometryObjectAction action = new GeometryObjectAction();
		action.prepareToCreate(geometryInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
