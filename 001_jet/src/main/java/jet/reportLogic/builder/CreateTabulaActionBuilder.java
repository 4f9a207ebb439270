/*
 * Builds an Action that creates a tabula object: the type and flags given to the constructor go
 * unchanged into a new TabulaAction, which build() appends to the inherited Action and returns.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * 创建new tabula对象的Action Builder
 */
public class CreateTabulaActionBuilder extends CreatingActionBuilder {

	private int tabulaType;
	private int flags;
	
	/**
	 * @param tabulaType 创建tabular类型
	 * @param flags 创建标志
	 */
	public CreateTabulaActionBuilder(int tabulaType, int flags) {
		super();
		this.tabulaType = tabulaType;
		this.flags = flags;
	}

	/*
	 * @see jet.reportLogic.builder.CreatingActionBuilder#build()
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToCreate(tabulaType, flags);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
