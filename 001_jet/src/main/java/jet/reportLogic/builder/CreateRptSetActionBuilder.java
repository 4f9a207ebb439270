/*
 * Builds an Action that creates a report set from a name, title, universe and description captured
 * at construction. build() forwards them to a new ReportSetAction and appends it to the inherited
 * Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportSetAction;
import jet.universe.JetUUniverse;

/**
 * 创建new rptset的Action Builder
 */
public class CreateRptSetActionBuilder extends CreatingActionBuilder {

	private String reportSetName;
	private String reportSetTitle;
	private JetUUniverse universe;
	private String description;
	
	/**
	 * 指定要创建的rptset名称、标题、数据环境及描述
	 */
	public CreateRptSetActionBuilder(String reportSetName,
			String reportSetTitle, Object universe, String description) {
		super();
		this.reportSetName = reportSetName;
		this.reportSetTitle = reportSetTitle;
		// The universe arrives as Object and is cast here, so a value of another type fails with
		// ClassCastException at construction rather than in build(); null passes the cast.
		this.universe = (JetUUniverse) universe;
		this.description = description;
	}

	@Override
	public Action build() {
		ReportSetAction action = new ReportSetAction();
		action.prepareToCreate(reportSetName, reportSetTitle, universe, description);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
