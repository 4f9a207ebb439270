/*
 * Queues a single GroupPanelAction that creates the named group panel in the given container.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

public class CreateGroupPanelActionBuilder extends CreatingActionBuilder {
	private String groupName;
	private String container;
	public CreateGroupPanelActionBuilder(String container, String groupName){
		this.container = container;
		this.groupName = groupName;
	}
	public Action build(){
		GroupPanelAction action = new GroupPanelAction();
		// The container is passed before the group name, the reverse of the constructor's order.
		action.prepareToCreate(container, groupName);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
