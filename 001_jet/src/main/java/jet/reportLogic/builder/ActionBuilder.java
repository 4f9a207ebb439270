/*
 * Declares the builders that turn one change of report objects into an Action. A caller reads the
 * builder type and calls build, which fills and returns the Action that getAction gives.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * Builds the action (a series of atomic actions) that makes one change to the objects of a
 * report. The builder type is one of the BuilderConstant.BUILDER_TYPE codes.
 */
public interface ActionBuilder {

	public int getBuilderType();

	/**
	 * The action the builder fills.
	 */
	public Action getAction();

	/**
	 * Adds the atomic actions of the change to the action; returns it.
	 */
	public Action build() throws ActionBuilderException;
}
