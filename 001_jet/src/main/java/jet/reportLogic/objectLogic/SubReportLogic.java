/*
 * Declares the operations on subreports and their containers. Each create method has a format
 * counterpart that takes an existing object as its first argument, followed by the same arguments.
 * The group-field mapping of a subreport is read and written as a Map.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

/**
 * The logic of subreports: their links, the values they return and the group fields they map.
 */
public interface SubReportLogic extends DataContainerLogic {

	/**
	 * Link containers take a Vector of target component instances, while return-value containers
	 * take a single target string.
	 */
	public JetRptSubLinkContainer createSubLinkContainer(List items, Vector targetCompInsts);

	/**
	 * The two create overloads differ only by subDispName; items, valueItems and resultItems are
	 * passed as separate lists.
	 */
	public JetRptSubReport createSubReport(String reportSet, String report, String view, List items, List valueItems, List resultItems);

	public JetRptSubReport createSubReport(String reportSet, String report, String view, String subDispName, List items, List valueItems, List resultItems);

	public JetRptSubReturnValueContainer createSubReturnValueContainer(List items, String targetCompInsts);

	/**
	 * The format methods apply the given arguments to the object passed in and return an object of
	 * the same type.
	 */
	public JetRptSubLinkContainer formatSubLinkContainer(JetRptSubLinkContainer rptSubLinkContainer, List items, Vector targetCompInsts);

	public JetRptSubReport formatSubReport(JetRptSubReport rptSubReport, String reportSet, String report, String view, List items, List valueItems, List resultItems);

	public JetRptSubReport formatSubReport(JetRptSubReport rptSubReport, String reportSet, String report, String view, String subDispName, List items, List valueItems, List resultItems);

	public JetRptSubReturnValueContainer formatSubReturnValueContainer(JetRptSubReturnValueContainer rptSubReturnValueContainer, List items, String comp);

	/**
	 * The getter and setter work with the same Map form, so a map read here can be edited and
	 * written back.
	 */
	public Map getSubreportGroupFieldMapping(JetRptSubReport rptSubReport);

	public void setSubreportGroupFieldMapping(JetRptSubReport rptSubReport, Map hash);
}
