/*
 * Declares the section-object operations that an implementing class must supply. They create
 * section objects, group, detail and parallel panels, attach, insert, move and remove those
 * panels, add section and group headers and footers, set up drill-to targets, and read info, sizes
 * and group names back. Most mutating methods return a JetRptSectionObject. Many are overloaded on
 * whether the container is a section object or a parent group panel, or on an extra split flag.
 * The interface declares no fields, so any shared state and any required call order belong to the
 * implementing class.
 */
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportset.DataSet;

/**
 * Extends DataContainerLogic, so an implementing class must also provide every method declared
 * there.
 */
public interface SectionObjectLogic extends DataContainerLogic
{


	public JetRptSectionObject createSectionObject();

	/**
	 * Takes the same SectionObjectInfo type that getSectionObjectInfo returns, so the two calls
	 * work on one description type.
	 */
	JetRptSectionObject createSectionObject(SectionObjectInfo sectionInfo);

	JetRptGroupPanel createGroupPanel(boolean autoDetail);

	JetRptGroupPanel createGroupPanel();

	/**
	 * Builds from a GroupInfo plus a DataSet; getGroupInfo declares the reverse step with the same
	 * two types.
	 */
	JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet dataSet);

	JetRptParallelGroupPanel createParallelGroupPanel();

	JetRptParallelDetailPanel createParallelDetailPanel();


	/**
	 * This overload takes two field names as strings and a boolean sort direction instead of an
	 * info object.
	 */
	JetRptGroupPanel createGroupPanel(String name_fld,
										  String key_fld,
										  boolean ascending);
	JetRptDetailPanel createDetailPanel(boolean autoGap);

	JetRptDetailPanel createDetailPanel();
	JetRptDetailPanel createDetailPanel(DetailInfo detailInfo);

	JetRptSectionObject removeSectionObject(JetRptObject rptObject);


	/**
	 * These two addGroupPanel overloads differ only in the container type, a section object or a
	 * parent group panel; the overloads further down add a split flag to each.
	 */
	JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject,
												  JetRptGroupPanel groupPanel,
												  int index);


	JetRptSectionObject addGroupPanel(JetRptGroupPanel parentGroupPanel,
												  JetRptGroupPanel groupPanel,
												  int index);

	/**
	 * Inserts relative to an existing group panel at an index; the next overload inserts relative
	 * to a detail panel and takes no index.
	 */
	JetRptSectionObject insertGroupPanel(JetRptGroupPanel edgeObject,
												  JetRptGroupPanel groupPanel,
												  int index);

	JetRptSectionObject insertGroupPanel(JetRptDetailPanel edgeObject,
												  JetRptGroupPanel groupPanel);

	JetRptSectionObject removeGroupPanel(JetRptGroupPanel groupPanel,
												  boolean includeChildren);

	JetRptGroupPanel getGroupPanel(JetRptObject rptObject);

	JetRptSectionObject pivotGroupPanel(JetRptGroupPanel groupPanel,
												  JetRptGroupPanel targetGroupPanel, int index);

	JetRptSectionObject pivotRptSection(JetRptSection rptSection,
												   JetRptSection targetRptSection, int index);


	JetRptSectionObject addDetailPanel(JetRptGroupPanel addToObject,
												  JetRptDetailPanel detailPanel,
												  int index);


	JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObject,
												  JetRptDetailPanel detailPanel,
												  int index);
	JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel);

	JetRptDetailPanel getDetailPanel(JetRptObject object);


	/**
	 * drillTo and drillToByValue each come in two overloads, one for a system field and one for a
	 * group panel. The ByValue forms take a fourth String, named values in one overload and
	 * filters in the other.
	 */
	JetRptSectionObject drillTo(JetRptSystemField customObject,
										 String subReportName,
										 String targetViewName);


	JetRptSectionObject drillTo(JetRptGroupPanel groupPanel,
										 String subReportName,
										 String targetViewName);
	JetRptSectionObject drillToByValue(JetRptSystemField customObject,
											 String subReportName,
											 String targetViewName,
											 String values);

	JetRptSectionObject drillToByValue(JetRptGroupPanel groupPanel,
										 String subReportName,
										 String targetViewName,
										 String filters);

	JetRptSectionObject getSectionObject(JetRptObject rptObject);

	JetRptSectionObject addSectionHeader(
		JetRptSectionObject sectionObject,
		JetRptSectionHeader header, int index);

	JetRptSectionObject addSectionFooter(
		JetRptSectionObject sectionObject,
		JetRptSectionFooter footer, int index);

	JetRptSectionObject addSectionPageHeader(
		JetRptSectionObject sectionObject,
		JetRptSectionPageHeader pageHeader, int index);

	JetRptSectionObject addSectionPageFooter(
		JetRptSectionObject sectionObject,
		JetRptSectionPageFooter pageFooter, int index);

	JetRptSectionObject addGroupHeader(
		JetRptGroupPanel parentPanel,
		JetRptGroupHeaderPanel groupHeader, int index);

	JetRptSectionObject addGroupFooter(
		JetRptGroupPanel parentPanel,
		JetRptGroupFooterPanel groupFooter, int index);


	/**
	 * Returns raw Vectors, so elements are untyped and callers must cast; the branch name passed
	 * to getFirstLevelParallelNode is likewise a plain Object.
	 */
	Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject sectionObject);

	Vector getFirstLevelParallelNode(JetRptSectionObject sectionObject,Object branchName);

	boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObject);

	SectionObjectInfo getSectionObjectInfo(JetRptSectionObject sectionObject);

	Vector getGroupPanelInstNames(JetRptSectionObject sectionObject);

	String getGroupByName(JetRptSectionObject sectionObject, String fieldName);

	int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject);


	 void setSystemFieldStyle(JetRptGroupPanel panel,
								DataSet ds);

	/**
	 * Same targets as the three-argument addGroupPanel and addDetailPanel overloads, with an added
	 * split flag.
	 */
	public JetRptSectionObject addGroupPanel(
			JetRptGroupPanel parentGroupPanel,
			JetRptGroupPanel groupPanel,
			int index,
			boolean split);

	public JetRptSectionObject addGroupPanel(
			JetRptSectionObject sectionObject,
			JetRptGroupPanel groupPanel,
			int index,
			boolean split);

	public JetRptSectionObject addDetailPanel(
			JetRptGroupPanel addToObject,
			JetRptDetailPanel detailPanel,
			int index,
			boolean split);

	public JetRptSectionObject addDetailPanel(
			JetRptSectionObject sectionObject,
			JetRptDetailPanel detailPanel,
			int index,
			boolean split);

	public GroupInfo getGroupInfo(
			JetRptGroupPanel groupPanel, DataSet dataSet);

	/**
	 * Returns void, so any count it makes is visible only through the passed SectionObjectInfo or
	 * other state; the two flags choose whether details and group panels are included.
	 */
	public void count(SectionObjectInfo sectionObjectInfo,
				boolean includeDetail,
				boolean includeGroupPanel);

	/**
	 * Has exactly the same signature as SimpleComponentLogic.createField, so a class implementing
	 * both interfaces satisfies both with one method.
	 */
	public JetRptField createField(DisplayFieldInfo displayFieldInfo);

	/**
	 * Property and style maps are raw Map types; their key and value types are left to the
	 * implementation.
	 */
	public void setPropertiesFromMap(JetRptObject rptObject,
			Map props,Map styles);

	public DisplayFieldInfo getDisplayFieldInfo(JetRptField textField,
			DataSet dataSet);

	public int getFieldSqlType(
			DataSet dataSet,
			JetRptField rptField);

}
