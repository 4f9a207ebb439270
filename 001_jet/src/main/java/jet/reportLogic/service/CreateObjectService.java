/*
 * Creates report objects such as report sets, reports, data sets, panels, fields, tables, shapes
 * and pictures, and hands each back to the caller. Nearly every method follows one pattern: build
 * an action with a builder, run doAction(), take element 0 of the returned list, cast it to the
 * expected report type, then pass it with an optional Hashtable to applyProperties.
 * applyProperties writes each table entry onto the object's JetProperty of the same key. The
 * larger createSectionObject overload chains these steps: it nests group and detail panels,
 * inserts the given fields and lays out sections and fields in equal shares of the object's size.
 */
package jet.reportLogic.service;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateDetailPanelActionBuilder;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateGroupPanelActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.CreateSubReportActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * 该部分实现报表中各种对象的创建。
 */

public class CreateObjectService {

	/**
	 * Only element 0 of the action's result list is returned; the builder arguments are forwarded
	 * unchanged and no property table is applied.
	 */
	public Object createReportSet(String reportSetName, String reportSetTitle, Object reportOwner, String repositoryPath) {
		List res = new CreateRptSetActionBuilder(reportSetName, reportSetTitle, reportOwner, repositoryPath).build().doAction();

		return res.get(0);
	}

	public Object createReport(String reportName, String reportTitle) {
		List res = new CreateReportActionBuilder(reportName, reportTitle).build().doAction();

		return res.get(0);
	}

	/**
	 * Packs name, object and connection into a three-entry array in that order and passes builder
	 * code 1, where createModelingDataSet passes code 0 with a two-entry array without the
	 * connection.
	 */
	public Object createQueryDataSet(String dataSetName, String objectName, String connectionName) {
		String[] parameter = new String[3];
		parameter[0] = dataSetName;
		parameter[1] = objectName;
		parameter[2] = connectionName;

		List res = new CreateDataSetActionBuilder(1, parameter).build().doAction();

		return res.get(0);
	}

	public Object createModelingDataSet(String dataSetName, String objectName) {
		String[] parameter = new String[2];
		parameter[0] = dataSetName;
		parameter[1] = objectName;

		List res = new CreateDataSetActionBuilder(0, parameter).build().doAction();

		return res.get(0);
	}

	/**
	 * A null property table leaves the panel as the builder made it, because applyProperties
	 * returns at once on null.
	 */
	public Object createPagePanel(boolean hasHeader, boolean hasFooter, Hashtable property) {
		List res = new CreatePagePanelActionBuilder(hasHeader, hasFooter).build().doAction();
		JetRptPagePanel obj = (JetRptPagePanel) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * The builder's first result must be a JetRptPageStart for the cast to succeed; the next
	 * methods have the same requirement for their own types.
	 */
	public Object createPageStart(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(16).build().doAction();
		JetRptPageStart obj = (JetRptPageStart) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createPageEnd(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(17).build().doAction();
		JetRptPageEnd obj = (JetRptPageEnd) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createPageBreaker(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(18).build().doAction();
		JetRptPageBreaker obj = (JetRptPageBreaker) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * The source fields, target fields and parameters lists go to the builder as given; only the
	 * property table is handled here.
	 */
	public Object createSubReport(String repositoryPath, String subReportName, String subReportTitle,
			String einfoFileName, List SourceFields, List TargetFields, List parameters, Hashtable property) {
		List res = new CreateSubReportActionBuilder(repositoryPath, subReportName, subReportTitle,
				einfoFileName, SourceFields, TargetFields, parameters).build().doAction();
		JetRptSubReport  obj = (JetRptSubReport) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * Unlike the other overloads, no property table is applied; everything comes from
	 * sectionObjectInfo.
	 */
	public Object createSectionObject(SectionObjectInfo sectionObjectInfo) {
		List res = new CreateSectionObjActionBuilder(sectionObjectInfo).build().doAction();
		return (JetRptSectionObject) res.get(0);
	}

	public Object createSectionObject(boolean hasHeader, boolean hasFooter, boolean hasDetail, Hashtable property) {
		List res = new CreateSectionObjActionBuilder(hasHeader, hasFooter, hasDetail).build().doAction();
		JetRptSectionObject obj = (JetRptSectionObject) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * Builds a complete section object in three steps: it nests the group panels and one new
	 * detail panel, inserts the header, detail and footer fields into their panels, and then sets
	 * the sizes of the sections and fields from the object's width and height. The Vector
	 * arguments must not be null.
	 */
	public Object createSectionObject(boolean isPage, Hashtable sectionProperty, Vector groupInfo, Vector headerField,
			Vector detailField, Vector footerField) {
		JetRptSectionObject obj = null;
		JetRptHeaderPanel header = null;
		JetRptFooterPanel footer = null;

		// For a page section the object is built with a header and a footer, and the last header
		// and footer of its page receive the header and footer fields.
		if (isPage) {
			List res = new CreateSectionObjActionBuilder(true, true, false).build().doAction();
			obj = (JetRptSectionObject) res.get(0);

			header = (JetRptHeaderPanel) obj.getPage().getHeaders().lastElement();
			footer = (JetRptFooterPanel) obj.getPage().getFooters().lastElement();
		} else {
			List res = new CreateSectionObjActionBuilder(false, false, false).build().doAction();
			obj = (JetRptSectionObject) res.get(0);
			
			// Without a page, the header and footer come from the last group panel, so groupInfo
			// must then hold at least one JetRptGroupPanel; lastElement throws
			// NoSuchElementException on an empty Vector.
			header = (JetRptHeaderPanel) ((JetRptGroupPanel) groupInfo.lastElement()).getHeaders().lastElement();
			footer = (JetRptFooterPanel) ((JetRptGroupPanel) groupInfo.lastElement()).getFooters().lastElement();;
		}

		applyProperties(obj, sectionProperty);

		obj.height.getUnit();

		// The detail panel is created with no property table, so it keeps the builder's defaults.
		JetRptDetailPanel detail = (JetRptDetailPanel) createDetailPanel(null);

		// The groups are nested in a chain: group 0 goes into the section object, and each later
		// group goes into the one before it. With groups A, B and C, C ends up innermost.
		if (groupInfo.size() > 0) {
			new InsertGroupPanelActionBuilder(null, obj, groupInfo.get(0), 0).build().doAction();
			for (int groupIndex = 1; groupIndex < groupInfo.size(); groupIndex++) {
				Object parent = groupInfo.get(groupIndex - 1);
				Object child = groupInfo.get(groupIndex);

				InsertGroupPanelActionBuilder builder = new InsertGroupPanelActionBuilder(null, parent, child,
						0);
				builder.build().doAction();
			}
			// The detail panel goes into the innermost group, or straight into the section object
			// when there are no groups.
			new InsertDetailPanelActionBuilder(null, groupInfo.lastElement(), detail,
					0).build().doAction();

		} else {
			new InsertDetailPanelActionBuilder(null, obj, detail, 0).build().doAction();
		}
	
		// Fields are inserted from the last index down to the first, always with the same zero
		// arguments.
		for (int headerFieldIndex = headerField.size() - 1; headerFieldIndex > -1; headerFieldIndex--) {
			new InsertOtherObjectActionBuilder(null, header, headerField.get(headerFieldIndex),
					0, 0, 0).build().doAction();
		}

		for (int detailFieldIndex = detailField.size() - 1; detailFieldIndex > -1; detailFieldIndex--) {
			new InsertOtherObjectActionBuilder(null, detail, detailField.get(detailFieldIndex),
					0, 0, 0).build().doAction();
		}

		for (int footerFieldIndex = footerField.size() - 1; footerFieldIndex > -1; footerFieldIndex--) {
			new InsertOtherObjectActionBuilder(null, footer, footerField.get(footerFieldIndex),
					0, 0, 0).build().doAction();
		}
		
		// Every section gets the full object width and an equal share of its height. A height of
		// 3000 with 3 sections gives 1000 each, with integer division discarding any remainder.
		Vector sections = obj.getSections();
		int sectionWidth = obj.width.get();
		int sectionHeight = obj.height.get() / sections.size();
		for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
			JetRptSection sect = (JetRptSection) sections.get(sectionIndex);
			sect.width.set(sectionWidth);
			sect.height.set(sectionHeight);
		}
		// maxObjNum becomes the largest of the three list sizes. When sizes tie, the nested
		// comparisons still pick the maximum: header 2, detail 2, footer 1 gives 2.
		int maxObjNum = 0;
		if (headerField.size() > detailField.size()) {
			if (headerField.size() > footerField.size()) {
				maxObjNum = headerField.size();
			} else {
				maxObjNum = footerField.size();
			}
		} else {
			if (detailField.size() > footerField.size()) {
				maxObjNum = detailField.size();
			} else {
				maxObjNum = footerField.size();
			}
		}
		// Every field has the same width, set by the longest list. Width 6000 with maxObjNum 3
		// gives 2000. If all three lists are empty, maxObjNum stays 0 and this division throws
		// ArithmeticException.
		int objWidth = obj.width.get() / maxObjNum;
		int headerxOffset = 0;
		for (int headerFieldIndex = 0; headerFieldIndex < headerField.size(); headerFieldIndex++, headerxOffset += objWidth) {
			// Header fields must be JetRptTextField instances and detail fields JetRptDBField
			// instances, or these casts throw ClassCastException. Each field is placed at y 0 with
			// the section height.
			JetRptField field = (JetRptTextField) headerField.get(headerFieldIndex);
			field.x.set(headerxOffset);
			field.y.set(0);
			field.width.set(objWidth);
			field.height.set(sectionHeight);
		}

		int detailxOffset = 0;
		for (int detailFieldIndex = 0; detailFieldIndex < detailField.size(); detailFieldIndex++, detailxOffset += objWidth) {
			JetRptField field = (JetRptDBField) detailField.get(detailFieldIndex);
			field.x.set(detailxOffset);
			field.y.set(0);
			field.width.set(objWidth);
			field.height.set(sectionHeight);
		}

		// Footer fields are right-aligned under the detail row. With 3 detail fields, 1 footer
		// field and objWidth 2000, the footer starts at x = (3 - 1) * 2000 = 4000, under the last
		// detail column.
		int footerxOffset = 0;
		if (detailField.size() > footerField.size()) {
			footerxOffset = (detailField.size() - footerField.size()) * objWidth;
		}
		for (int footerFieldIndex = 0; footerFieldIndex < footerField.size(); footerFieldIndex++, footerxOffset += objWidth) {
			JetRptField field = (JetRptField) footerField.get(footerFieldIndex);
			field.x.set(footerxOffset);
			field.y.set(0);
			field.width.set(objWidth);
			field.height.set(sectionHeight);
		}

		return obj;
	}

	/**
	 * keepGroupTogether is set before applyProperties, so the property table is applied after it.
	 */
	public Object createGroupPanel(String setName, String expression, boolean isKeepTogether, boolean isAutoDetail,
			boolean disperseAtAll, Hashtable property) {
		List res = new CreateGroupPanelActionBuilder(setName, expression).build().doAction();
		JetRptGroupPanel obj = (JetRptGroupPanel) res.get(0);
		obj.keepGroupTogether.set(isKeepTogether);
		
		applyProperties(obj, property);
		
		return obj;
	}

	public Object createDetailPanel(Hashtable property) {
		List res = new CreateDetailPanelActionBuilder().build().doAction();
		JetRptDetailPanel obj = (JetRptDetailPanel) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createDBField(String setName, String columnName, Hashtable property, int dataLevel) {
		List res = new CreateFieldActionBuilder(26, setName, columnName,
				dataLevel).build().doAction();
		JetRptDBField obj = (JetRptDBField) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * set and column are parallel arrays, and set must be at least as long as column. The same
	 * property table is applied to every created field, and the Vector keeps the order of column.
	 */
	public Vector createDBFields(String[] set, String[] column, Hashtable property, int dataLevel) {
		Vector info = new Vector(column.length);
		for (int i = 0; i < column.length; i++) {
			List res = new CreateFieldActionBuilder(26, set[i], column[i], dataLevel).build().doAction();
			JetRptDBField obj = (JetRptDBField) res.get(0);

			applyProperties(obj, property);

			info.add(obj);
		}

		return info;
	}

	public Object createSystemField(String systemFieldType, Hashtable property, int dataLevel) {
		List res = new CreateFieldActionBuilder(30, null, systemFieldType,
				dataLevel).build().doAction();
		JetRptSystemField obj = (JetRptSystemField) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createParameterField(String name, Hashtable property, int dataLevel) {
		List res = new CreateFieldActionBuilder(31, null, name, dataLevel).build().doAction();
		JetRptParameterField obj = (JetRptParameterField) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createCrosstable(Vector rowFields, Vector colFields, Vector valueFields, boolean needBeautify,
			int valueFormatIndex, Hashtable property) {
		List res = new CreateCrossTabActionBuilder(rowFields, colFields, valueFields, needBeautify,
				valueFormatIndex).build().doAction();
		JetRptCTCrossTab obj = (JetRptCTCrossTab) res.get(0);
		
		applyProperties(obj, property);
		
		return obj;
	}

	/**
	 * Width, Height and horizontal may each arrive as a String or as a boxed value. A String is
	 * parsed with Integer.parseInt or Boolean.valueOf, so a non-numeric width throws
	 * NumberFormatException. A missing key leaves 0 or false.
	 */
	public Object createTable(int tableType, Hashtable property) {
		int width = 0;
		int height = 0;
		boolean horizontal = false;

		if (property != null) {
			if (property.get("Width") instanceof String) {
				width = Integer.parseInt((String) property.get("Width"));
			} else if (property.get("Width") instanceof Integer) {
				width = ((Integer) property.get("Width")).intValue();
			}

			if (property.get("Height") instanceof String) {
				height = Integer.parseInt((String) property.get("Height"));
			} else if (property.get("Height") instanceof Integer) {
				height = ((Integer) property.get("Height")).intValue();
			}

			if (property.get("horizontal") instanceof String) {
				horizontal = Boolean.valueOf((String) property.get("horizontal")).booleanValue();
			} else if (property.get("horizontal") instanceof Boolean) {
				horizontal = ((Boolean) property.get("horizontal")).booleanValue();
			}
			
		} else if (tableType > 0) {
			width = 20 * 300 * tableType;
			height = 10 * 300;
		}

		List res = new CreateTableActionBuilder(tableType, width, height, horizontal).build().doAction();
		JetRptNewTable obj = (JetRptNewTable) res.get(0);

		// The same table, including Width, Height and horizontal, also goes through
		// applyProperties, so each of its keys is looked up among the table's properties as well.
		applyProperties(obj, property);
		return obj;
	}

	/**
	 * No property table is applied; the table is built wholly from tableInfo.
	 */
	public Object createTable(TableInfo tableInfo) {
		List res = new CreateTableActionBuilder(tableInfo).build().doAction();
		return (JetRptNewTable) res.get(0);
	}
	
	public Object createTabula(int styleType, int subReportCount, Hashtable property) {
		List res = new CreateTabulaActionBuilder(styleType, subReportCount).build().doAction();
		JetRptTabular obj = (JetRptTabular) res.get(0);
		
		applyProperties(obj, property);
		
		return obj;
	}

	public Object createChart() {
		return null;
	}

	public Object createParagraph(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(35).build().doAction();
		JetRptParagraph obj = (JetRptParagraph) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createNavigator() {
		return null;
	}

	public Object createLabel(String labelText, Hashtable property, int dataLevel) {
		List res = new CreateFieldActionBuilder(37, null, labelText, dataLevel).build().doAction();
		JetRptTextField obj = (JetRptTextField) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * Builds one label per entry, in array order, and applies the same property table to each. An
	 * empty array gives an empty Vector.
	 */
	public Vector createLabels(String[] labelText, Hashtable property, int dataLevel) {
		Vector info = new Vector(labelText.length);
		for (int i = 0; i < labelText.length; i++) {
			List res = new CreateFieldActionBuilder(37, null, labelText[i], dataLevel).build().doAction();
			JetRptTextField obj = (JetRptTextField) res.get(0);

			applyProperties(obj, property);

			info.add(obj);
		}

		return info;
	}

	public Object createChartLabel(Hashtable property) {
		return null;
	}

	public Object createArcSharp(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(39).build().doAction();
		JetRptArcShape obj = (JetRptArcShape) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createOvalSharp(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(42).build().doAction();
		JetRptOvalShape obj = (JetRptOvalShape) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createRoundBoxSharp(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(43).build().doAction();
		JetRptRoundBoxShape obj = (JetRptRoundBoxShape) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	public Object createPicture(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(45).build().doAction();
		JetRptPicture obj = (JetRptPicture) res.get(0);

		applyProperties(obj, property);

		return obj;
	}
	
	public Object createMap(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(46).build().doAction();
		JetRptMap obj = (JetRptMap) res.get(0);

		applyProperties(obj, property);
		return obj;
	}

	public Object createBarcode(Hashtable property) {
		List res = new CreateOtherObjectActionBuilder(48).build().doAction();
		JetRptBarcode obj = (JetRptBarcode) res.get(0);

		applyProperties(obj, property);

		return obj;
	}

	/**
	 * Copies each entry of property onto the object's JetProperty found under the same key in
	 * getProperties(). Every key must be a String that names an existing property of the object;
	 * otherwise the String cast or the later call on toSet fails.
	 */
	private void applyProperties(JetRptObject object, Hashtable property) {
		if (object == null || property == null) {

			return;
		}
		// All keys are collected into an array before any property is set, and the loop below then
		// walks that array.
		String[] keys = new String[property.size()];
		Enumeration propertyKeys = property.keys();
		int i = 0;
		while (propertyKeys.hasMoreElements()) {
			keys[i++] = (String) propertyKeys.nextElement();
		}

		for (int j = 0; j < keys.length; j++) {
			String key = keys[j];
			Object value = property.get(key);
			JetProperty toSet = (JetProperty) object.getProperties().get(key);
			// A String value goes through setUnitValue when the target is a JetUnitNumber, so the
			// text is read as a unit value; other targets take it through set(String). Non-String
			// values go through setObject unchanged.
			if (value instanceof String) {
				if (toSet instanceof JetUnitNumber) {
					toSet.setUnitValue((String) value);
				} else {
					toSet.set((String) value);
				}

			} else {
				toSet.setObject(value);
			}
		}
	}

	
}
