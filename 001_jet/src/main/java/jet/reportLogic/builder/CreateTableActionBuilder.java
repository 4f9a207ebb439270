/*
 * Builds an Action that creates a table, either from a type with size and header settings or from
 * an existing TableInfo. build() uses the info when present and appends the resulting TableAction
 * to the inherited Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CreateTableActionBuilder extends CreatingActionBuilder {
	
	private int tableType;
	private int width;
	private int height;
	private boolean repeatHeader;
	private TableInfo tableInfo;
	
	/**
	 * 创建 一个 Builder
	 * @param tableType
	 */
	public CreateTableActionBuilder(int tableType) {
		super();
		this.tableType = tableType;
		// Defaults when only a type is given: width 18000, height 3000 and no repeated header.
		this.width = 18000;
		this.height = 3000;
		this.repeatHeader = false;
	}
	
	/**
	 * 指定创建表的类型，表格的宽，表格的高以及是否重复表眉
	 * @param tableType
	 * @param width
	 * @param height
	 * @param rpHeader
	 */
	public CreateTableActionBuilder(int tableType, int width,  int height, boolean rpHeader ) {
		super();
		this.tableType = tableType;
		this.width = width;
		this.height = height;
		this.repeatHeader = rpHeader;
	}
	
	public CreateTableActionBuilder(TableInfo info){
		//记录信息,主要用于undo/redo
		super();
		this.tableInfo = info;
		// Only this constructor calls count on the table logic, and it does so immediately.
		// tableType, width and height stay 0, but build() ignores them because tableInfo is set.
		ObjectLogicFactory.getTableLogic().count(this.tableInfo);
		
	}

	@Override
	public Action build() {
		TableAction action = new TableAction();
		if( tableInfo != null )
			action.prepareToCreate( tableInfo );
		else
			action.prepareToCreate(tableType, width, height, repeatHeader);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
