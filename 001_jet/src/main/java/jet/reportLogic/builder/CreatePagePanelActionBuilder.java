/*
 * Builds an Action that creates page panels: build() hands the header and footer flags given at
 * construction to a new PagePanelAction, then appends it to the inherited Action and returns that
 * Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

/**
 * 创建new 页眉页脚 的Action Builder
 *
 */
public class CreatePagePanelActionBuilder extends CreatingActionBuilder {
	
	private boolean headerFlag;
	private boolean footerFlag;
	
	public CreatePagePanelActionBuilder(boolean headerFlag, boolean footerFlag) {
		super();
		this.headerFlag = headerFlag;
		this.footerFlag = footerFlag;
	}
	@Override
	public Action build() {
		PagePanelAction action = new PagePanelAction();
		action.prepareToCreate(headerFlag, footerFlag);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
