/*
 * Builds an Action that creates a subreport. The constructor packs its seven arguments into a list
 * in a fixed order. build() reads them back by position 0 to 6, casting each to String or List,
 * and passes them to a new SubReportAction appended to the inherited Action.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SubReportAction;

/**
 * 创建new子报表的Action Builder
 */
public class CreateSubReportActionBuilder extends CreatingActionBuilder {

	/**
	 * Positions: 0 subreport name, 1 title, 2 report set name, 3 report name, 4 refcols, 5
	 * relcols, 6 params. The add order in the constructor and the get indexes in build() must stay
	 * in step, or a cast in build() fails or a value lands in the wrong argument.
	 */
	private List subReportArgs = new LinkedList();

	/**
	 * 创建子报表，用Action序列构建一个 子报表Action
	 * 
	 * @param subReportName
	 *            子报表名
	 * @param subReportTitle
	 *            子报标题
	 * @param rptSetName
	 *            子报表所属报表集
	 * @param rptName
	 *            子报表的report名
	 * @param refcols
	 *            参考列表
	 * @param relcols
	 *            关联字段列表
	 * @param params
	 *            任意参数列表
	 */
	public CreateSubReportActionBuilder(String subReportName,
			String subReportTitle, String rptSetName,
			String rptName, List refcols, List relcols, List params) {
		super();
		subReportArgs.add(subReportName);
		subReportArgs.add(subReportTitle);
		subReportArgs.add(rptSetName);
		subReportArgs.add(rptName);
		subReportArgs.add(refcols);
		subReportArgs.add(relcols);
		subReportArgs.add(params);
	}

	@Override
	public Action build() {
		SubReportAction action = new SubReportAction();
		action.prepareToCreate(
				(String) subReportArgs.get(0),
				(String) subReportArgs.get(1),
				(String) subReportArgs.get(2),
				(String) subReportArgs.get(3),
				(List)subReportArgs.get(4),
				(List)subReportArgs.get(5),
				(List)subReportArgs.get(6));
		getAction().addAtomicAction(action);
		return getAction();
	}
}
