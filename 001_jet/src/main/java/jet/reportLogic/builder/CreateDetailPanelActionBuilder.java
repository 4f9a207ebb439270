/*
 * Builds a creating action whose only atomic action is a DetailPanelAction; prepareToCreate runs
 * on it before it is added to the Action the base class holds.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

/**
 * Builds the action that creates a new detail panel.
 */
public class CreateDetailPanelActionBuilder extends CreatingActionBuilder {

	public CreateDetailPanelActionBuilder() {
		super();
	}

	@Override
	public Action build() {
		DetailPanelAction action = new DetailPanelAction();
		action.prepareToCreate();
		getAction().addAtomicAction(action);
		return getAction();
	}
}
