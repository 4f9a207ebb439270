/*
 * Adds nothing to ContainerCreator: the constructor only calls the parent's, so all layout state
 * and behaviour are inherited.
 */
package jet.rptengine.creator;

/**
 * A container creator whose children are laid out by a flow layout manager (such as a section
 * panel); the state it works on is that of ContainerCreator.
 */
public class FlowContainerCreator extends ContainerCreator {

	public FlowContainerCreator() {
		super();
	}
}
