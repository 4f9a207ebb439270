/*
 * Base class for the creation builders. It owns one Action, made in the constructor, which
 * subclasses fill in build() through getAction(), and it reports builder type 1.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * 所有创建对象Action Builder的父类，简化子类编写并易于维护  
 */
public abstract class CreatingActionBuilder implements ActionBuilder {
	
	//Action Builder类型
	private int builderType;
	//构建的Action
	private Action action;
	
	//保护构造函数
	protected CreatingActionBuilder(){
		builderType = 1;
		// One Action per builder instance; every getAction() call returns this same object.
		action = new Action();
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#getBuilderType()
	 */
	@Override
	public int getBuilderType() {
		return builderType;
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#getAction()
	 */
	@Override
	public Action getAction() {
		return action;
	}
	
}
