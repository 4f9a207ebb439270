/*
 * Builds DataContainerInfo trees for report containers or regions through one ResourceUtil that
 * each factory instance owns. Every build method follows the same order: initialize the helper,
 * parse the container, clear the helper, then return its root info. Calls on one factory therefore
 * reuse that helper's state in turn.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class DataContainerInfoFactory {
	/**
	 * The helper shared by every build call, so one call must finish before the next starts on the
	 * same factory.
	 */
	ResourceUtil resourceUtil=null;
	
	private DataContainerInfoFactory(){
		resourceUtil = new ResourceUtil();
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container ) {
		return createDataContainerInfo( container , true );	
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container , boolean parseIt ) {
		return createDataContainerInfo(container,parseIt,false);
	}
	
	/**
	 * Finds the container that supplies the dataset and passes it with the container to the
	 * parser.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container , boolean parseIt , boolean needParseHelper) {
		resourceUtil.initialize();
			
		JetRptDataContainer dataSetContainer=null;
		
		dataSetContainer=ObjectLogicFactory.getDataContainerLogic().getDataContainer(container,true);				 
		// When the lookup returns the container itself, null is passed instead, so the parser sees
		// no separate dataset container.
		if(dataSetContainer==container)
			dataSetContainer=null;
								
		resourceUtil.parseContainer(dataSetContainer,container , parseIt , needParseHelper);	
		resourceUtil.clear();
		return resourceUtil.getRootInfo();
	}

	/**
	 * The caller supplies the dataset container directly, and container is passed as both the
	 * container and the region to parse.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer realContainer , JetRptDataContainer container , boolean newFmlVariable , boolean newMappingField , boolean justForUI) {
		resourceUtil.initialize();

		resourceUtil.parseContainer( realContainer,  container,  container,
														 newFmlVariable, newMappingField, justForUI );	
		resourceUtil.clear();
		return resourceUtil.getRootInfo();
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptObject joRegion , boolean parseIt , boolean needParseHelper) {
		return createDataContainerInfo(joRegion, parseIt, needParseHelper,false);
	}
	
	/**
	 * Returns null for a null region. A non-container region is mapped to its data container.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptObject joRegion , boolean parseIt , boolean needParseHelper, boolean justForUI) {
		if (joRegion == null)
			return null;
		
		resourceUtil.initialize();

		JetRptDataContainer container;
		if (joRegion instanceof JetRptDataContainer){
			container = (JetRptDataContainer)joRegion;
		}else{
			container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(joRegion,true);
		}
		JetRptDataContainer realContainer=null; 
		// The dataset container is looked up only when the region is itself a data container.
		// Unlike the overload above, a lookup that returns the same container is passed unchanged.
		if (container == joRegion){
			realContainer=ObjectLogicFactory.getDataContainerLogic().getDataContainer(container,true);				 
		}

		resourceUtil.parseContainer( realContainer,  container,  joRegion,
														 parseIt, needParseHelper, justForUI );	
		resourceUtil.clear();
		return resourceUtil.getRootInfo();
	}

	/**
	 * The constructor is private, so instances come only from here, each with its own helper.
	 */
	public static DataContainerInfoFactory newInstance(){
		return new DataContainerInfoFactory();
	}
	
	public ResourceUtil getResourceUtil(){
		return resourceUtil;
	}
}
