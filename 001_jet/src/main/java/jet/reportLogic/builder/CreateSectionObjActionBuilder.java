/*
 * Builds an Action that creates a section object, either from three flags or from an existing
 * SectionObjectInfo. build() uses the info when one was given and otherwise the flags, then
 * appends the SectionObjectAction to the inherited Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 创建new分类汇总组对象的Action Builder
 */
public class CreateSectionObjActionBuilder extends CreatingActionBuilder {

	private boolean sectionFlag;
	private boolean pageFlag;
	private boolean countFlag;
	private SectionObjectInfo sectionObjectInfo;
	
	/**
	 * 创建一个Builder
	 * @param sectionFlag
	 * @param pageFlag
	 * @param countFlag
	 */
	public CreateSectionObjActionBuilder(boolean sectionFlag,
			boolean pageFlag, boolean countFlag) {
		super();
		this.countFlag = countFlag;
		this.pageFlag = pageFlag;
		this.sectionFlag = sectionFlag;
	}
	
	public CreateSectionObjActionBuilder(SectionObjectInfo info){
		//记录信息,主要用于undo/redo
		super();
		this.sectionObjectInfo = info;
		// This constructor calls count on the section object logic right away, before any build().
		// The flags constructor leaves sectionObjectInfo null, and that null is what selects the
		// flag path in build().
		ObjectLogicFactory.getSectionObjectLogic().count(this.sectionObjectInfo, true, true);
		
	}

	@Override
	public Action build() {
		SectionObjectAction action = new SectionObjectAction();
		if( sectionObjectInfo != null )
			action.prepareToCreate( sectionObjectInfo );
		else
			action.prepareToCreate(sectionFlag, pageFlag, countFlag);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
