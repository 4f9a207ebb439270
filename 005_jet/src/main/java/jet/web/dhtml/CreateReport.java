/*
 * Builds a new report inside a Designer from a Hashtable of request parameters and returns the
 * handle of the report set that holds it. The public entry createReport keeps an optional filter
 * scene and calls buildReport, which names and creates the report set, report, page and optional
 * dataset, stores their handles and the page's content width in fields, and adds a centered title.
 * It then hands off on the comp parameter to createSection, createCrossTab, createTable (after
 * buildTableTemplate), createChart or createTabular. These builders and their layout helpers read
 * the shared fields (designer, datasetName, blViewHandle, datasetHandle, bandWidth, topOffset), so
 * they work only after buildReport has set them. Failures come back as a null or false result with
 * errMsg and ex describing the cause, except an oversized table, which yields the string
 * table_exceed_pagesize.
 */
package jet.web.dhtml;

import guitools.toolkit.Unit;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ChartInfo;
import jet.api.CrossTabInfo;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.api.DisplayFieldInfo;
import jet.api.GroupInfo;
import jet.api.SortInfo;
import jet.api.TableDetailInfo;
import jet.api.TableGroupInfo;
import jet.api.TableHeaderFooterInfo;
import jet.api.TableTemplateInfo;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUResourceContainer;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * Instance fields carry state from one build step to the next, and the setters at the end must be
 * called before createReport for their options to take effect.
 */
public class CreateReport
{

	/**
	 * Text of the last failure, prefixed with DesignerAPI error: on most paths; buildReport turns
	 * it into ex when a builder returns false.
	 */
	public String errMsg = null;

	/**
	 * Cause of the last failure, read by callers after a null or false result, because the build
	 * methods report errors through these two fields rather than by throwing.
	 */
	public Throwable ex = null;

	/** rptSheetName which this report uses for creating ReportSet */
	public String rptSheetName = null;

	/**
	 * Taken from the rptSetName parameter, defaulting to ReportSet, and lengthened by buildReport
	 * until no existing report carries it when a new set has to be created.
	 */
	public String rptSetName = null;

	/** A handle for BLView */
	private String blViewHandle = null;

	/**
	 * Assigned at the start of buildReport; every helper uses this field, so none of them may run
	 * before buildReport.
	 */
	private Designer designer = null;

	/**
	 * Unescaped ds parameter, passed as the group name to catalog lookups for field nodes and
	 * measure functions, and to addDataset.
	 */
	private String datasetName = null;

	/** default widths and heights of the BLNode in inch */
	private static double defaultWidth = Unit.convertUnitToInch(6000);

	/**
	 * Fallback sizes used when the catalog gives a field no size; 1037 units is also the fixed
	 * height of table headers and footers and of an empty report-level section footer.
	 */
	private static double defaultHeight = Unit.convertUnitToInch(1037);

	/** page width */
	private double pageWidth = -1;

	/** page width without the left margin and right margin in inch */
	private double contentWidth = -1;

	/** the font size of title text in inch */
	private static double titleFontSize = -1;

	/** the width of title top text object in inch */
	private double titleWidth = -1;

	/** top text offset to the body in inch */
	private static double topOffset = 0.35;

	/** the width of Band object, detail,group header */
	private double bandWidth = -1;

	/** default row height of either detail section or group header */
	private static double rowHeight = 0.18;

	/** default row height of group header and group footer */
	private static double groupRowHeight = 0.18;

	/**
	 * Filter source captured by createReport; buildReport applies its filter to the new dataset
	 * only when the scene views the same BL view as this report.
	 */
	BCFilterScene bcFilterScene = null;

	/** Whether or not to make all of the objects auto size in a new report * */
	private boolean autoWidth = false;

	/** handle of the ReportSet */
	private String reportSetHandle = null;

	private String reportHandle = null; // handle of the Report

	private String bodyHandle = null; // handle of the Section

	/**
	 * Set only when a query parameter is given; otherwise it keeps its earlier value, null on a
	 * new instance, and that is what every builder receives.
	 */
	private String datasetHandle = null; // handle of the DataSet

	/**
	 * Built by buildTableTemplate from the request; buildReport measures it against contentWidth
	 * before createTable inserts it.
	 */
	private TableTemplateInfo tableTemplate = null;

	/** <code>true</code> means BCTemplate(Group) is layered */
	private boolean indentGroup = false;

	/** <code>true</code> means summaries(Detail) are aligned vertically */
	private boolean alignSummaryVertically = false;

	/**
	 * Width in inches used as each group field's advance when indentGroup is on, and copied into
	 * each table group.
	 */
	private float indentInterval = 0.f;

	/**
	 * Package-private, so instances are made only within this package. The title font size is
	 * static and shared by all instances; it is set here to 24 pixels in inches on each
	 * construction.
	 */
	CreateReport()
	{
		// report1 stays the sheet name when buildReport gets no existing report set, because only
		// that branch recomputes rptSheetName.
		rptSheetName = "report1"; // initialization
		rptSetName = "ReportSet";

		titleFontSize = Unit.convertPixelToInch(24);
	}

	/**
	 * Returns the report set handle, null on failure with errMsg and ex set, or
	 * table_exceed_pagesize when a table would be wider than the page content. When set is given,
	 * the report is added to it instead of to a new report set.
	 */
	private String buildReport(Hashtable htPara, Designer designer, JetRptReportSet set) throws DesignerErrorException
	{
		this.designer = designer;

		// generate ReportSet Name for reportset
		rptSetName = (String) htPara.get("rptSetName");
		if (rptSetName == null)
		{
			rptSetName = "ReportSet";
		} // end if

		String rptInstName = (String) htPara.get("rptInstName");
		if (rptInstName == null)
		{
			rptInstName = "report";
		} // end if

		String rptName = (String) htPara.get("rptName");
		if (rptName != null)
		{
			rptName = DHTMLUtil.unescape(rptName);
		} // end if
		// A missing or blank display name falls back to the instance name.
		if (rptName == null || rptName.trim().equals(""))
		{
			rptName = rptInstName;
		}

		// ensure no same report name in one rptset
		if (set != null)
		{
			// Candidates are the bare instance name first, then suffixes from 2: with report and
			// report2 already in the set, the loop tries report, then report2, and settles on
			// report3.
			int i = 1;
			rptSheetName = rptInstName;
			while (set.getReport(rptSheetName) != null)
			{
				i++;
				rptSheetName = rptInstName + i;
			} // end while
		}
		// The chosen sheet name is written back into htPara, so the caller sees the name actually
		// used.
		htPara.put("rptInstName", rptSheetName);

		String bvGroup = (String) htPara.get("ds");
		bvGroup = DHTMLUtil.unescape(bvGroup);
		datasetName = bvGroup;
		String query = (String) htPara.get("query");

		String bv = (String) htPara.get("bv");
		bv = DHTMLUtil.unescape(bv);
		blViewHandle = bv;

		// create a reportSet and a BLView
		if (set != null)
		{
			// An existing set is registered with the designer to obtain a handle instead of
			// creating a new one.
			reportSetHandle = designer.setObject(set);
		} // end if
		else
		{ // ensure a report set handle

			int i = 1;
			while (designer.isReportExist(rptSetName))
			{
				// Suffixes accumulate rather than replace: ReportSet becomes ReportSet1, then
				// ReportSet12, then ReportSet123, until isReportExist is false.
				rptSetName = rptSetName + (i++);
			}
			reportSetHandle = designer.createReportSet(rptSetName);
		} // end else
		// A null handle from this call or from the next two designer calls ends the build, with
		// the designer's error text in errMsg and ex.
		if (reportSetHandle == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		// add report to reportset
		reportHandle = designer.addReport(reportSetHandle, rptSheetName);
		if (reportHandle == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		designer.set(reportHandle, "DisplayName", rptName);

		// insert a page
		String pageHandle;
		pageHandle = designer.insertPage(reportHandle);
		if (pageHandle == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		JetObject page = designer.getObj(pageHandle);

		// get width of the page for set page width
		JetProperty pageWidthProp = page.nameToProperty("Width");
		JetProperty lMProp = page.nameToProperty("LeftMargin");
		JetProperty rMProp = page.nameToProperty("RightMargin");
		// Page width and margins are read as unit strings, parsed as integers and converted to
		// inches; a non-integer string would throw NumberFormatException out of this method.
		double leftMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) lMProp).toUnitString()));
		double rightMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) rMProp).toUnitString()));
		pageWidth = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) pageWidthProp).toUnitString()));
		/** get content width */
		contentWidth = pageWidth - leftMargin - rightMargin;

		/** set widths of titles of the report and the report window */
		titleWidth = contentWidth;

		// Content width is the one width budget shared by the title, the bands, tabular sizing and
		// the table check; for a page 8.5 in wide with 0.5 in margins it is 7.5 in.
		bandWidth = contentWidth;

		// reset the left-width to 100% of the page(contentWidth)
		String leftHandle = designer.getHandles(pageHandle)[0];
		// The first two child handles of the page are both widened to the content width. The
		// property's edit flag is switched to 2 around each write and then restored, so the flag
		// change does not outlive the write.
		JetProperty leftProp = designer.getObj(leftHandle).nameToProperty("Width");
		int editFlag = leftProp.getEditFlag();
		leftProp.setEditFlag(2);
		designer.set(leftHandle, "Width", contentWidth);
		leftProp.setEditFlag(editFlag);
		// reset the right-width to 100% of the page(contentWidth)
		String rightHandle = designer.getHandles(pageHandle)[1];
		JetProperty rightProp = designer.getObj(rightHandle).nameToProperty("Width");
		editFlag = rightProp.getEditFlag();
		rightProp.setEditFlag(2);
		designer.set(rightHandle, "Width", contentWidth);
		rightProp.setEditFlag(editFlag);

		// Dataset names follow the same scheme: the first of dataset1, dataset2 and so on that is
		// not yet in the report set.
		String dataSetGroup = "dataset1";
		// add the DataSetInformation
		if (query != null)
		{
			// Reached only when a query parameter is present; without one no dataset is added.
			JetRptReportSet reportSetObj = (JetRptReportSet) designer.getObj(reportSetHandle);
			int i = 1;
			while (reportSetObj.getDataSet(dataSetGroup) != null)
			{
				i++;
				dataSetGroup = "dataset" + i;
			}

			// dataset type, 4 if bv is one of the views of the group
			int satadatasetType = 1;
			// The database name comes from the catalog resource container that is the parent of
			// the bv handle.
			CatalogAPI catalogAPI = designer.getCatalogAPI();
			JetUResourceContainer resource = (JetUResourceContainer) catalogAPI.getObj(catalogAPI.getParent(bv));
			String dbName = resource.name.get();
			String[] bvViews = catalogAPI.getBLViewHandles(bvGroup, 25);
			int loop = 0;
			// The match against the group's view handles ignores case and stops at the first hit.
			for (; loop < bvViews.length; loop++)
			{
				if (bvViews[loop].equalsIgnoreCase(bv))
				{
					satadatasetType = 4;
					break;
				} // end if
			} // end for
			datasetHandle = designer.addDataset(reportSetHandle, bvGroup, dbName, dataSetGroup, query, satadatasetType);
			if (datasetHandle == null)
			{
				errMsg = "DesignerAPI error:" + designer.getError();
				ex = new Exception(errMsg);
				return null;
			} // end if
			if (bcFilterScene != null)
				try
				{
					// The filter is applied only if the scene holds BLFilterInformation and its BV
					// equals this report's view handle. An error from setDatasetBLFilter is only
					// printed, while an exception from the scene accessors aborts the build with
					// ex set.
					if (bcFilterScene.getBCFilterInfo() instanceof BLFilterInformation)
					{
						BLFilterInformation bcfilterinfo = (BLFilterInformation) bcFilterScene.getBCFilterInfo();

						if ((bcfilterinfo != null) && bcFilterScene.getBV().equals(blViewHandle))
						{
							// filter condition for DataSet
							try
							{
								designer.setDatasetBLFilter(datasetHandle, bcfilterinfo);
							}
							catch (Throwable bcth)
							{
								bcth.printStackTrace();
							} // end catch
						} // end if
					}
				} // end try
				catch (Exception e)
				{
					e.printStackTrace();
					ex = e;
					return null;
				} // end catch
		}

		// insert a section
		bodyHandle = designer.getHandles(reportHandle, 66, -1)[0];
		// The body section fetched just above becomes the parent of every object added below.
		designer.insertPageStartEnd(pageHandle, bodyHandle, 0, 0);

		// set the title of the reportPage
		String title = (String) htPara.get("rptTitle");
		if (title != null)
		{
			title = DHTMLUtil.unescape(title);
		}
		String parentHandle = bodyHandle;
		// The title is an absolutely placed text object at the body's top-left, as wide as the
		// content and topOffset tall; each component is later placed at Y = topOffset so that it
		// starts just beneath it. A missing rptTitle leaves the text null.
		String titleHandle = insertField(designer, parentHandle, null, 10);
		designer.set(titleHandle, "position", "absolute");
		designer.set(titleHandle, "Width", titleWidth);
		designer.set(titleHandle, "Height", topOffset);
		designer.set(titleHandle, "X", 0);
		designer.set(titleHandle, "Y", 0);
		designer.set(titleHandle, "FontSize", titleFontSize);
		designer.set(titleHandle, "HorizontalAlignment", "Center");
		designer.set(titleHandle, "Text", title);

		boolean ret = true;
		String comp = (String) htPara.get("comp");
		// comp must be present, since equals is called on it; a value matching none of the five
		// kinds leaves ret true, so the report is returned holding only the title.
		if (comp.equals("section"))
		{
			ret = createSection(htPara, reportHandle, bodyHandle, designer, datasetHandle);
		} // end if
		else if (comp.equals("crosstab"))
		{
			ret = createCrossTab(htPara, reportHandle, bodyHandle, designer, datasetHandle);
		} // end if
		else if (comp.equals("table"))
		{
			buildTableTemplate(datasetHandle, htPara);
			// The width is checked before insertion; on overflow the report set, report, page and
			// title already created stay in place and only the marker string is returned.
			if (designer.getTableWidth(bodyHandle, tableTemplate) > contentWidth)
			{
				return "table_exceed_pagesize";
			} // end if
			ret = createTable(bodyHandle, reportHandle, tableTemplate, htPara);
		} // end else if
		else if (comp.equals("chart"))
		{
			ret = createChart(htPara, reportHandle, bodyHandle, designer, datasetHandle);
		} // end else if
		else if (comp.equals("tabular"))
		{
			ret = createTabular(htPara, reportHandle, bodyHandle, designer, datasetHandle);
		} // end else if
		if (!ret)
		{
			// When errMsg is set, ex is replaced by a fresh exception built from it, discarding
			// any exception a builder stored.
			if (errMsg != null)
			{
				ex = new Exception(errMsg);
			} // end if
			return null;
		}
		return reportSetHandle;
	}

	/**
	 * add a section object of detail
	 * @param params
	 * @param parentHandle
	 * @return String[] : First element contains the handle of the section object, 
	 * 					  Second element contains the handle of the detail field,
	 * 					  Third element contains the handle of the group header
	 */

	String[] addBandedObject(Hashtable params, String parentHandle)
	{
		// Creates the banded object, binds it directly to the dataset and sizes it and its
		// children to bandWidth. In the returned triple, index 0 becomes entry 0 of
		// createSection's handles vector, index 1 receives the caption text objects of detail
		// fields, and index 2 is where the report-level footer fields (FT entries) are laid out.
		// Returns null with errMsg and ex set on failure.
		String bandHandle = null;
		try
		{
			bandHandle = designer.insertBandedObject(parentHandle, true, true, true);
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return null;
		}
		if (bandHandle == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}

		designer.bindDataSet(bandHandle, datasetHandle);

		// set Widths of the BandedObject, detail, groupheader and groupfooter
		String handles[] = designer.getHandles(bandHandle);
		for (int loop = 0; loop < handles.length; loop++)
		{
			designer.set(handles[loop], "Width", bandWidth);
		}
		// The detail field is the first child of the band's second child and the end field is its
		// third; both get the band width and row height, with the same edit flag save and restore
		// used for the page.
		String detailFieldHandle = designer.getHandles(handles[1])[0];
		String groupHandle = handles[2];

		JetProperty prop = designer.getObj(detailFieldHandle).nameToProperty("Width");
		int editFlag = prop.getEditFlag();
		prop.setEditFlag(2);
		// set detailfield Width and Height
		designer.set(detailFieldHandle, "Width", bandWidth);
		designer.set(detailFieldHandle, "Height", rowHeight);
		prop.setEditFlag(editFlag);
		// set endfield
		String endFieldHandle = designer.getHandles(handles[1])[2];
		prop = designer.getObj(endFieldHandle).nameToProperty("Width");
		editFlag = prop.getEditFlag();
		prop.setEditFlag(2);
		designer.set(endFieldHandle, "Width", bandWidth);
		designer.set(endFieldHandle, "Height", rowHeight);
		prop.setEditFlag(editFlag);
		// Y = topOffset places the band directly below the title.
		designer.set(bandHandle, "Width", bandWidth);
		designer.set(bandHandle, "Y", topOffset);
		// set dataInherit flag
		designer.set(bandHandle, "dataInherit", false);

		// style is inherited only if the client specifies isInheritStyle as "true"
		String isInheritStyle = (String) params.get("isInheritStyle");
		boolean isInherit = true;
		// Any value other than exactly true, including a missing parameter, turns style
		// inheritance off.
		if (!"true".equals(isInheritStyle))
		{
			isInherit = false;
		}
		designer.set(bandHandle, "styleInherit", isInherit);

		return new String[] { bandHandle, detailFieldHandle, groupHandle };
	}

	/**
	 * Insert a group object.
	 * @param fieldName The fieldname which this group belongs to.
	 * @param offset Index of the parent handle in handles.
	 * @param handles Handles recorded.
	 * @return Float object. It indicate the new offset.
	 */

	Float addGroupSection(String fieldName, int offset, Vector handles, float offsetY, int sortType)
	{
		// Inserts a group under handles[offset] and appends it to handles, so its index becomes
		// the offset that later entries use to refer to it. offsetY is the X position of the
		// group's field, and the returned value is the X for the next group, so nested groups step
		// rightward. Returns null on failure; when the designer returns a null handle, only errMsg
		// is set.
		float[] sizes = getElementSize(fieldName);
		sizes[0] = (float) (sizes[0] < 1e-7 ? defaultWidth : sizes[0]);
		// temp keeps the field's real width for the fit check, while sizes[0] may be replaced by
		// the indent step, which decides how far the next group moves.
		float temp = sizes[0];

		if (indentGroup)
		{
			sizes[0] = indentInterval;
		}

		String parentHandle = (String) handles.get(offset);
		GroupInfo groupInfo = new GroupInfo("", sortType);
		groupInfo.setBLName(fieldName);

		String groupHandle = null;

		try
		{
			groupHandle = designer.insertSectionGroup(parentHandle, groupInfo);
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return null;
		}

		if (groupHandle == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			return null;
		}

		String[] cHandles = designer.getHandles(groupHandle, 25, 2);
		designer.set(groupHandle, "Width", bandWidth); // set groupBand's Width

		String groupHeaderHandle = designer.getHandles(groupHandle, 7, 0)[0];
		String groupFooterHandle = designer.getHandles(groupHandle, 8, 0)[0];
		// set the height of the groupHeader and groupFooter
		designer.set(groupHeaderHandle, "Height", groupRowHeight);
		designer.set(groupFooterHandle, "Height", groupRowHeight);

		// keep the group field inside the band
		BigDecimal bandWidthDecimal = new BigDecimal(Double.toString(bandWidth));
		// Decimal strings keep float and double rounding out of the comparison. Example: bandWidth
		// 7.5, offsetY 6.5 and width 1.5 give 8.0 > 7.5, so the field moves back to X = 6.0.
		if (new BigDecimal(Float.toString(offsetY + temp)).compareTo(bandWidthDecimal) == 1)
		{
			offsetY = bandWidthDecimal.subtract(new BigDecimal(Float.toString(temp))).floatValue();
		}
		// Only the first handle returned for the group is positioned.
		designer.set(cHandles[0], "X", offsetY);

		// Without indenting, a 1.5 in field at X = 6.0 makes the next group start at 7.5; with
		// indentGroup on and an interval of 0.25 it starts at 6.25.
		float curOffset = offsetY + sizes[0];
		handles.add(groupHandle); // Add to the Handles
		return new Float(curOffset);
	}

	/**
	 * Insert a Detail object.
	 * @param handles Handles record.
	 * @param sectionOffset Offset to page.
	 * @return The section offset.
	 */

	int addDetailSection(Vector handles, int sectionOffset, Hashtable detailOffset)
	{
		// Takes the first handle the designer returns below handles[sectionOffset] as the detail
		// section, sizes it, appends it to handles, and starts its running column X at 0 under the
		// key sectionOffset. The value returned is that parent index, not the detail's own index,
		// which is why createSection treats larger offsets as detail fields.
		int ret = sectionOffset; // return the sectionoffset
		String parentHandle = (String) handles.get(ret);

		String[] detailHandle = designer.getHandles(parentHandle, 9, -1);

		// set the Detail width and height of the report page
		designer.set(detailHandle[0], "Width", bandWidth);
		designer.set(detailHandle[0], "Height", rowHeight);
		handles.add(detailHandle[0]);
		// the column offset of the detail fields starts at zero
		detailOffset.put(String.valueOf(ret), new Double(0.0));
		return ret;
	}

	/**
	 * Places one detail column: a caption text object holding fieldAlias in detailHandle and a
	 * data field in handles[sectionOffset], both at the same X and at Y = 0. The running X is read
	 * and stored under key sectionOffset - 1, so the detail must sit at the index right after the
	 * parent passed to addDetailSection. Returns false with errMsg set on failure.
	 */
	boolean layoutDetailField(int sectionOffset, Vector handles, String fieldName, Hashtable detailOffset, String fieldAlias, String detailHandle,
			Hashtable detailAlias)
	{

		// get the detail section handle
		String parentHandle = (String) handles.get(sectionOffset);

		float[] sizes = getElementSize(fieldName);

		// A catalog size below 1e-7 is replaced by the defaults; this includes the zero pair
		// returned when no mapping exists.
		sizes[0] = (float) (sizes[0] < 1e-7 ? defaultWidth : sizes[0]);
		sizes[1] = (float) (sizes[1] < 1e-7 ? defaultHeight : sizes[1]);

		double doubleOffset = ((Double) detailOffset.get(String.valueOf(sectionOffset - 1))).doubleValue();
		// zero offset because it is only one BAND and each field is in one line.
		// col name&Value have same x:offset
		double doubleOffsetY = 0.;
		// add table or field to the parentHandle
		String bandObj;
		try
		{
			bandObj = insertField(designer, detailHandle, null, 10);
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}
		if (bandObj == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			return false;
		}
		// copy font style
		copyFontStyle(bandObj, fieldName);
		designer.set(bandObj, "Width", sizes[0]);
		designer.set(bandObj, "Height", sizes[1]);
		designer.set(bandObj, "X", doubleOffset);
		designer.set(bandObj, "Y", doubleOffsetY);
		designer.set(bandObj, "position", "absolute");
		designer.set(bandObj, "Text", fieldAlias);

		try
		{
			bandObj = insertField(designer, parentHandle, fieldName, 11);
			// detailAlias maps each caption to the X where its column starts.
			detailAlias.put(fieldAlias, new Double(doubleOffset));
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}
		if (bandObj == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			return false;
		}
		designer.set(bandObj, "Width", sizes[0]);
		designer.set(bandObj, "Height", sizes[1]);
		designer.set(bandObj, "X", doubleOffset);
		designer.set(bandObj, "Y", doubleOffsetY);
		designer.set(bandObj, "position", "absolute");

		// Advancing by the field width lays columns out left to right: widths 1.2 and 0.8 put the
		// second column at 1.2 and leave 2.0 for a third.
		doubleOffset = doubleOffset + sizes[0];

		detailOffset.put(String.valueOf(sectionOffset - 1), new Double(doubleOffset));
		return true;
	}

	/**
	 * Collects footer fields per group index instead of placing them, because a footer's height
	 * depends on all its fields; entries keep request order as {name, alias, type}.
	 */
	void addFooterField(String fieldType, int sectionOffset, String fieldName, String alias, Hashtable groupFooter)
	{
		Vector fieldInfo = (Vector) groupFooter.get(String.valueOf(sectionOffset));
		if (fieldInfo == null)
		{
			fieldInfo = new Vector();
			groupFooter.put("" + sectionOffset, fieldInfo);
		}
		fieldInfo.add(new String[] { fieldName, alias, fieldType });
	}

	/**
	 * Stacks fields vertically, one per line, with an optional caption text object followed by the
	 * value to its right, both at the line's Y. Only the first line starts at X = width, because X
	 * resets to 0 after each line. Returns the Y below the last line: heights 0.2 and 0.25 from Y
	 * 0 return 0.45, and an empty list returns height unchanged.
	 */
	double layoutFields(Vector fieldInfo, String footerHandle, double width, double height) throws DesignerErrorException
	{
		double doubleOffsetY = height;
		double doubleOffset = width;
		String bandObj;
		for (int loop = 0; loop < fieldInfo.size(); loop++)
		{
			String[] tmpFieldInfo = (String[]) fieldInfo.get(loop);
			String fieldName = tmpFieldInfo[0];
			String alias = tmpFieldInfo[1];
			String measureFunction = tmpFieldInfo[2];

			float[] sizes = getElementSize(fieldName);
			sizes[0] = (float) (sizes[0] < 1e-7 ? defaultWidth : sizes[0]);
			sizes[1] = (float) (sizes[1] < 1e-7 ? defaultHeight : sizes[1]);
			// compute the width and Y:offset for the objects this band

			if (alias != null && !alias.equals(""))
			{
				bandObj = insertField(designer, footerHandle, null, 10);
				// copy font style
				copyFontStyle(bandObj, fieldName);
				designer.set(bandObj, "Width", sizes[0]);
				designer.set(bandObj, "Height", sizes[1]);
				designer.set(bandObj, "X", doubleOffset);
				designer.set(bandObj, "Y", doubleOffsetY);
				designer.set(bandObj, "position", "absolute");
				designer.set(bandObj, "Text", alias);

				doubleOffset = doubleOffset + sizes[0];
			}

			// add field object to group footer
			bandObj = insertField(designer, footerHandle, fieldName, 11);
			designer.set(bandObj, "Width", sizes[0]);
			designer.set(bandObj, "Height", sizes[1]);
			designer.set(bandObj, "X", doubleOffset);
			designer.set(bandObj, "Y", doubleOffsetY);
			designer.set(bandObj, "position", "absolute");

			doubleOffset = 0.;
			doubleOffsetY = doubleOffsetY + sizes[1];
		}
		return doubleOffsetY;
	}

	double getMax(double value1, double value2)
	{
		return value1 > value2 ? value1 : value2;
	}

	/**
	 * Places fields in a single row at Y = height, each caption and value advancing X, and returns
	 * height plus the tallest field's height. Each field's measure function must be found in the
	 * catalog before it is placed; otherwise a DesignerErrorException is thrown after the earlier
	 * fields have already been inserted.
	 */
	private double layoutMeasures(Vector fieldInfo, String footerHandle, double width, double height) throws DesignerErrorException
	{
		double doubleOffsetY = height, doubleOffset = width;
		double dimOffsetY = 0;
		String bandObj;
		for (int loop = 0; loop < fieldInfo.size(); loop++)
		{
			String[] tmpFieldInfo = (String[]) fieldInfo.get(loop);
			String fieldName = tmpFieldInfo[0];
			String alias = tmpFieldInfo[1];
			String measureFunction = tmpFieldInfo[2];

			float[] sizes = getElementSize(fieldName);
			sizes[0] = (float) (sizes[0] < 1e-7 ? defaultWidth : sizes[0]);
			sizes[1] = (float) (sizes[1] < 1e-7 ? defaultHeight : sizes[1]);
			// compute the height for the objects of this band
			dimOffsetY = getMax(dimOffsetY, sizes[1]);

			// The field is resolved to a catalog handle by its qualified name, and this is null
			// when no view node matches.
			String catalogField = findFieldHandle(fieldName);
			if (APITools.getMeasureFunction(designer.getCatalogAPI(), datasetName, catalogField) == null)
			{
				errMsg = "DesignerAPI error:" + designer.getError();
				throw new DesignerErrorException("" + errMsg);
			}

			if (alias != null && !alias.equals(""))
			{
				bandObj = insertField(designer, footerHandle, null, 10);
				// copy font style
				copyFontStyle(bandObj, fieldName);
				designer.set(bandObj, "Width", sizes[0]);
				designer.set(bandObj, "Height", sizes[1]);
				designer.set(bandObj, "X", doubleOffset);
				designer.set(bandObj, "Y", doubleOffsetY);
				designer.set(bandObj, "position", "absolute");
				designer.set(bandObj, "Text", alias);

				doubleOffset = doubleOffset + sizes[0];
			}

			// add field object to group footer
			bandObj = insertField(designer, footerHandle, fieldName, 11);
			designer.set(bandObj, "Width", sizes[0]);
			designer.set(bandObj, "Height", sizes[1]);
			designer.set(bandObj, "X", doubleOffset);
			designer.set(bandObj, "Y", doubleOffsetY);
			designer.set(bandObj, "position", "absolute");

			doubleOffset = doubleOffset + sizes[0];
		}

		return doubleOffsetY + dimOffsetY;
	}

	/**
	 * Keeps every entry whose type is not M and lays them out one per line through layoutFields,
	 * returning the Y at which the measures can begin.
	 */
	double layoutDimensionFields(Vector fieldInfo, String footerHandle, double width, double height) throws DesignerErrorException
	{
		Vector newFields = new Vector();
		for (int loop = 0; loop < fieldInfo.size(); loop++)
		{
			String[] tmpFieldInfo = (String[]) fieldInfo.get(loop);
			String fieldName = tmpFieldInfo[0];
			String alias = tmpFieldInfo[1];
			String measureFunction = tmpFieldInfo[2];
			if (measureFunction.equals("D"))
			{

			}
			else if (measureFunction.equals("M"))
			{
				continue;
			}

			newFields.add(tmpFieldInfo);
		}
		return layoutFields(newFields, footerHandle, width, height);
	}

	/**
	 * Fields in a group footer are in several lines.
	 * @throws DesignerErrorException
	 */

	double computeHeight(Vector fieldInfo, String footerHandle, double width, double height) throws DesignerErrorException
	{
		// Lays out the entries of a footer whose type is not D, starting at Y = height: one per
		// line when alignSummaryVertically is set, otherwise in one row through layoutMeasures.
		// Returns the bottom Y, which callers use as the footer height.
		Vector newFields = new Vector();
		for (int loop = 0; loop < fieldInfo.size(); loop++)
		{
			String[] tmpFieldInfo = (String[]) fieldInfo.get(loop);
			String fieldName = tmpFieldInfo[0];
			String alias = tmpFieldInfo[1];
			String measureFunction = tmpFieldInfo[2];

			// Dimensions are laid out separately, skip them here
			if (measureFunction.equals("D"))
			{
				continue;
			}

			newFields.add(tmpFieldInfo);
		}

		double tempHeight = 0.f;

		if (alignSummaryVertically)
		{
			tempHeight = layoutFields(newFields, footerHandle, width, height);
		}
		else
		{
			tempHeight = layoutMeasures(newFields, footerHandle, width, height);
		}

		return tempHeight;

	}

	/**
	 * For each collected group index, finds the group's footer with the same lookup
	 * addGroupSection uses, lays out dimensions first from Y 0 and then measures below them, and
	 * sets the footer height to the bottom Y. Example: two D fields 0.18 tall and then an M row
	 * 0.2 tall give 0.56. Hashtable order is unspecified, but each key is handled independently.
	 */
	void setGroupHeights(Vector handles, Hashtable groupFooter) throws DesignerErrorException
	{
		Enumeration e = groupFooter.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			Vector fieldInfo = (Vector) groupFooter.get(key);
			// Keys are the offsets given in the F entries, so each must point at a group handle in
			// handles.
			String parentHandle = (String) handles.get(Integer.parseInt(key));
			String footerHandle;
			footerHandle = designer.getHandles(parentHandle, 8, 0)[0];
			double doubleOffset = 0.;
			double doubleOffsetY = 0.;

			double height = computeHeight(fieldInfo, footerHandle, doubleOffset, layoutDimensionFields(fieldInfo, footerHandle, doubleOffset, doubleOffsetY));
			designer.set(footerHandle, "Height", height);
		}
	}

	/**
	 * computeHeight drops D entries and no dimension pass runs here, so only the other footer
	 * fields are placed; a zero result, as with no fields, falls back to the 1037-unit height.
	 */
	void setFooterHeight(Vector fieldInfo, String footerHandle) throws DesignerErrorException
	{
		double height = computeHeight(fieldInfo, footerHandle, 0., 0.);
		designer.set(footerHandle, "Height", (height == 0. ? Unit.convertUnitToInch(1037) : height));
	}

	/**
	 * Reads the F entries in order, so an entry's offset may refer only to handles appended by
	 * earlier entries; handles starts with the band at index 0, each G appends its group and DR
	 * appends the detail. Example: [cust, G, 0, 0] adds a group at 1; [x, DR, 1] adds the detail
	 * at 2 with sectionOffset 1; [amt, M, 2, Amount] has 2 > 1 and becomes a detail column; [amt,
	 * M, 1, Total] has 1 <= 1 and goes to that group's footer.
	 */
	boolean createSection(Hashtable params, String reportHandle, String bodyHandle, Designer designer, String datasetHandle)
	{
		Vector handles = new Vector();
		// note:The bodyHandle is a Section
		String[] sHandles = addBandedObject(params, bodyHandle);
		if (sHandles == null)
			return false;
		String bandHandle = sHandles[0];
		String detailFieldHandle = sHandles[1];
		String groupHeaderHandle = sHandles[2];
		handles.add(bandHandle);

		// Stays -1 until a DR entry is read, so D and M entries before it always go to group
		// footers.
		int sectionOffset = -1; // index of the detail section, -1 until it is added
		Hashtable detailOffset = new Hashtable();
		Hashtable detailAlias = new Hashtable();
		Hashtable groupFooter = new Hashtable();
		// X position for the next group field, advanced by addGroupSection.
		float doubleOffsetY = 0.f;
		int max = Integer.parseInt((String) params.get("fs"));
		for (int loop = 0; loop < max; loop++)
		{
			String[] paras = (String[]) params.get("F" + loop);
			String fieldName = paras[0];
			String fieldType = paras[1];
			int sectionOffset_c = Integer.parseInt(paras[2]);
			String fieldAlias = null;
			int sortType = 0;
			// The fourth element is a sort type for groups and an escaped caption for other
			// entries; without it the caption stays null.
			if (paras.length > 3)
			{
				if (fieldType.equals("G"))
				{
					sortType = Integer.parseInt(paras[3]);
				}
				else
				{
					fieldAlias = paras[3];
					fieldAlias = DHTMLUtil.unescape(fieldAlias);
				}
			}

			if (fieldType.equals("G"))
			{
				Float off = addGroupSection(fieldName, sectionOffset_c, handles, doubleOffsetY, sortType);

				if (off == null)
				{
					return false;
				}
				doubleOffsetY = off.floatValue();
			}
			else if (fieldType.equals("DR"))
			{
				// detail section
				sectionOffset = addDetailSection(handles, sectionOffset_c, detailOffset);
			}
			else if (fieldType.equals("D") || fieldType.equals("M"))
			{
				if (sectionOffset != -1 && sectionOffset_c > sectionOffset)
				{
					// field belongs to the detail section
					if (!layoutDetailField(sectionOffset_c, handles, fieldName, detailOffset, fieldAlias, detailFieldHandle, detailAlias))
					{
						return false;
					}
				}
				else
				{
					// field belongs to a group footer
					addFooterField(fieldType, sectionOffset_c, fieldName, fieldAlias, groupFooter);
				}
			}
		}

		try
		{
			// set the height of the all group fields and compute group footer height.
			setGroupHeights(handles, groupFooter);

			// set Footer Heights
			max = Integer.parseInt((String) params.get("fts"));
			// FT entries must have four elements; each caption is unescaped, and the fields are
			// laid out in the third handle returned by addBandedObject.
			Vector footerInfo = new Vector();
			for (int loop = 0; loop < max; loop++)
			{
				String[] paras = (String[]) params.get("FT" + loop);
				String fieldName = paras[0];
				String fieldType = paras[1];
				int fieldOffset = Integer.parseInt(paras[2]);
				String alias = paras[3];
				alias = DHTMLUtil.unescape(alias);
				footerInfo.add(new String[] { fieldName, alias, fieldType });
			}

			setFooterHeight(footerInfo, groupHeaderHandle);
		}
		catch (DesignerErrorException e)
		{
			// Layout errors arrive here as DesignerErrorException, including the missing measure
			// function case from layoutMeasures.
			ex = e.fillInStackTrace();
			errMsg = designer.getError();
			return false;
		}

		// set style
		String styleName = (String) params.get("cstyle");
		String styleFilePath = DHTMLUtil.getStyleFilePath(styleName);
		// No style is applied when the cstyle name yields no path, and a failed setStyle ends the
		// build.
		if (styleFilePath != null && !designer.setStyle(reportHandle, new String[] { bandHandle }, styleFilePath, false))
		{
			errMsg = designer.getError();
			return false;
		}
		designer.setDefaultFormat(bandHandle);

		return true;
	}

	/**
	 * Type 10 inserts an object with no field name, which callers then fill through its Text
	 * property. Type 11 resolves fieldName to a catalog node of the dataset's view and inserts a
	 * field by the node's name, using a different insert for LONGVARBINARY and BLOB columns. Any
	 * other type returns null.
	 */
	private String insertField(Designer designer, String parentHandle, String fieldName, int type) throws DesignerErrorException
	{
		switch (type)
		{
			case 10 :
				return designer.insertField(parentHandle, null, null, 10, 0);

			case 11 :
				String blNodeHandle = APITools.getBLNodeHandle(designer.getCatalogAPI(), datasetName, blViewHandle, fieldName);
				BLNodeInformation nodeinf = designer.getCatalogAPI().getBLNodeInformation(blNodeHandle);
				switch (nodeinf.getSqlType())
				{
					// binary data
					case Types.LONGVARBINARY :
					case Types.BLOB :
						return designer.insertField(parentHandle, null, nodeinf.getName(), 57, 3);
					default :
						return designer.insertField(parentHandle, null, nodeinf.getName(), 11, 0);
				}
			default :
				return null;
		}
	}

	/**
	 * Builds tableTemplate from the same F and FT entries that createSection reads, as a tree
	 * instead of designer objects. Groups nest in request order, each a child of the previous one,
	 * with the first as root and the detail under the last; with no groups the detail alone is the
	 * root, and with neither the template has no roots. D and M entries that reach the detail must
	 * follow the DR entry, which creates the detail field list.
	 */
	void buildTableTemplate(String dataset, Hashtable params)
	{
		TableGroupInfo rootGroup = null;
		TableGroupInfo currentGroup = null;
		TableDetailInfo detailInfo = null;

		Vector newDetailFields = null;
		Vector newGroups = new Vector();
		Vector newHeaderFields = new Vector();

		int max = Integer.parseInt((String) params.get("fs"));
		// Offset of the DR entry, 0 until one is read; D and M entries at or below it belong to a
		// group footer.
		int sectionOffset = 0;
		for (int loop = 0; loop < max; loop++)
		{
			String[] paras = (String[]) params.get("F" + loop);
			String fieldName = paras[0];
			String fieldType = paras[1];
			int sectionOffset_c = Integer.parseInt(paras[2]);
			String fieldAlias = null;
			int sortType = 0;

			if (paras.length > 3)
			{
				if (fieldType.equals("G"))
				{
					sortType = Integer.parseInt(paras[3]);
				}
				else
				{
					fieldAlias = paras[3];
					fieldAlias = DHTMLUtil.unescape(fieldAlias);
				}
			}
			// Captions default to the field name.
			if (fieldAlias == null)
			{
				fieldAlias = fieldName;
			}

			if (fieldType.equals("G"))
			{
				TableGroupInfo info = new TableGroupInfo(fieldName, null, sortType, -1);
				Vector header = new Vector();
				TableHeaderFooterInfo groupHeader = new TableHeaderFooterInfo(header);
				TableHeaderFooterInfo groupFooter = new TableHeaderFooterInfo(new Vector());

				// Only the exact value true for VERTICAL_TO_DETAIL turns the flag on; a missing
				// parameter turns it off.
				if (params.get("VERTICAL_TO_DETAIL") != null && params.get("VERTICAL_TO_DETAIL").equals("true"))
				{
					groupHeader.setVerticalToDetail(true);
				}
				else
				{
					groupHeader.setVerticalToDetail(false);
				}

				groupHeader.setHeight(Unit.convertUnitToInch(1037));
				groupFooter.setHeight(Unit.convertUnitToInch(1037));

				info.addHeaderInfo(groupHeader);
				info.addFooterInfo(groupFooter);

				if (indentGroup)
				{
					info.setIndentGroup(true);
					info.setIndentInterval(indentInterval);
				}

				if (rootGroup == null)
				{
					rootGroup = info;
				}
				if (currentGroup != null)
				{
					currentGroup.addChild(info);
				}
				// Used to save newGroups elements.
				currentGroup = info;
				newGroups.add(info);
			}
			else if (fieldType.equals("DR"))
			{
				newDetailFields = new Vector();
				sectionOffset = sectionOffset_c;
			}
			else if (fieldType.equals("D") || fieldType.equals("M"))
			{
				DisplayFieldInfo info = new DisplayFieldInfo(fieldName, null, fieldAlias, null);

				info.setWidth(2);

				// Offsets count groups from 1, matching the handles indexes of createSection where
				// 0 is the band: offset 1 picks newGroups.get(0).
				if (sectionOffset_c <= sectionOffset)
				{
					((TableGroupInfo) newGroups.get(sectionOffset_c - 1)).getFooterInfo(0).addDisplayInfo(info);
				}
				else
				{
					// Each detail column also gets a table header entry with the same field and
					// caption, typed 9.
					DisplayFieldInfo headerInfo = new DisplayFieldInfo(fieldName, null, fieldAlias, null);

					headerInfo.setFieldType(9);
					newHeaderFields.add(headerInfo);
					newDetailFields.add(info);
				}
			} // end else if
		}

		TableHeaderFooterInfo tableHeader = new TableHeaderFooterInfo(newHeaderFields);
		TableHeaderFooterInfo tableFooter = new TableHeaderFooterInfo(new Vector());

		max = Integer.parseInt((String) params.get("fts"));
		for (int loop = 0; loop < max; loop++)
		{
			String[] paras = (String[]) params.get("FT" + loop);
			String fieldName = paras[0];
			String fieldType = paras[1];
			int fieldOffset = Integer.parseInt(paras[2]);
			// FT entries need a fourth element, the escaped caption shown in the table footer.
			String alias = paras[3];
			alias = DHTMLUtil.unescape(alias);

			tableFooter.addDisplayInfo(new DisplayFieldInfo(fieldName, null, alias, null));
		}

		tableHeader.setHeight(Unit.convertUnitToInch(1037));
		tableFooter.setHeight(Unit.convertUnitToInch(1037));

		if (newDetailFields != null)
		{
			detailInfo = new TableDetailInfo(newDetailFields, false, false, false);
			if (currentGroup != null)
			{
				currentGroup.addChild(detailInfo);
			}
		}

		Vector newRoots = new Vector();
		if (rootGroup != null)
		{
			newRoots.add(rootGroup);
		}
		else if (newDetailFields != null)
		{
			newRoots.add(detailInfo);

		}

		// The dataset argument is passed unchanged as the template's dataset; the style flags
		// follow the same exact-true rule used elsewhere.
		tableTemplate = new TableTemplateInfo(dataset, tableHeader, tableFooter, newRoots, false);
		// style info settings
		String isInheritStyle = (String) params.get("isInheritStyle");
		String isReplaceCurrent = (String) params.get("isReplaceCurrent");
		tableTemplate.setStyleInherit("true".equals(isInheritStyle));
		tableTemplate.setClearCurStyle("true".equals(isReplaceCurrent));
		tableTemplate.setAlignSummaryVertically(alignSummaryVertically);
	}

	/**
	 * Inserts the prepared template under the body, forced to contentWidth unless autoWidth is
	 * set, placed at Y = topOffset with data inheritance off, then styled. On a
	 * DesignerErrorException only ex is set.
	 */
	boolean createTable(String bodyHandle, String reportHandle, TableTemplateInfo info, Hashtable params)
	{
		String tableHandle;
		try
		{
			if (!autoWidth)
			{
				info.setWidth(contentWidth);
			} // end if

			tableHandle = designer.insertTable(bodyHandle, info, autoWidth);
			if (tableHandle == null)
			{
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			} // end if
			designer.setDefaultFormat(tableHandle);
			// set dataInherit flag
			designer.set(tableHandle, "dataInherit", false);
			designer.set(tableHandle, "Y", topOffset);

			// set style
			String styleName = (String) params.get("cstyle");
			String styleFilePath = DHTMLUtil.getStyleFilePath(styleName);
			if (styleFilePath != null && !designer.setStyle(reportHandle, new String[] { tableHandle }, styleFilePath, false))
			{
				errMsg = designer.getError();
				return false;
			}
		} // end try
		catch (DesignerErrorException e)
		{
			ex = e.fillInStackTrace();
			return false;
		} // end catch
		return true;
	}

	/**
	 * Reads column, row and aggregate entries counted by cs, rs and as. Each C, R or A array holds
	 * the BL name and an escaped display name, and for rows and columns also a UI sort type. The
	 * display name doubles as the info's name, and the BL name is set separately.
	 */
	boolean createCrossTab(Hashtable params, String reportHandle, String bodyHandle, Designer designer, String datasetHandle)
	{
		Vector newColumns = new Vector();
		Vector newRows = new Vector();
		Vector newAggs = new Vector();

		int max = Integer.parseInt((String) params.get("cs"));
		for (int loop = 0; loop < max; loop++)
		{
			// column handles within this dataset.
			String[] paras = (String[]) params.get("C" + loop);
			String fieldBL = paras[0];
			String fieldName = paras[1];
			fieldName = DHTMLUtil.unescape(fieldName);
			// UI sort types map 1 to 0, 2 to 1 and any other value to 3, so a UI value of 0
			// becomes 3.
			int sortType = Integer.parseInt(paras[2]);
			// map the UI sort type to the API sort type
			if (sortType == 1)
			{
				sortType = 0;
			} // end if
			else if (sortType == 2)
			{
				sortType = 1;
			} // end else if
			else
			{
				sortType = 3;
			} // end else

			CTRowColFieldInfo info = new CTRowColFieldInfo(fieldName, "", sortType, fieldName);
			info.setBlName(fieldBL); // Here blName must set!
			newColumns.add(info);
		}

		max = Integer.parseInt((String) params.get("rs"));
		for (int loop = 0; loop < max; loop++)
		{
			// row handles within this dataset.
			String[] paras = (String[]) params.get("R" + loop);
			String fieldBL = paras[0];
			String fieldName = paras[1];
			fieldName = DHTMLUtil.unescape(fieldName);
			int sortType = Integer.parseInt(paras[2]);
			// map the UI sort type to the API sort type
			if (sortType == 1)
			{
				sortType = 0;
			} // end if
			else if (sortType == 2)
			{
				sortType = 1;
			} // end else if
			else
			{
				sortType = 3;
			} // end else

			CTRowColFieldInfo info = new CTRowColFieldInfo(fieldName, "", sortType, fieldName);
			info.setBlName(fieldBL); // Here blName must set!
			newRows.add(info);
		}

		max = Integer.parseInt((String) params.get("as"));
		for (int loop = 0; loop < max; loop++)
		{
			// agg handles within this dataset.
			String[] paras = (String[]) params.get("A" + loop);
			String fieldBL = paras[0];
			String fieldName = paras[1];
			fieldName = DHTMLUtil.unescape(fieldName);

			// Aggregates are numbered by their position in the request.
			CTAggFieldInfo info = new CTAggFieldInfo(fieldName, "", -1, loop, fieldName);
			info.setBlName(fieldBL); // Here blName must set!
			newAggs.add(info);
		}

		// crossTab
		CrossTabInfo newInfo = new CrossTabInfo(datasetHandle, newColumns, newRows, newAggs, -1, false);
		// Template info settings
		newInfo.setInheritDataSet(false);

		// style info settings
		String isInheritStyle = (String) params.get("isInheritStyle");
		String isReplaceCurrent = (String) params.get("isReplaceCurrent");

		try
		{
			newInfo.setStyleInherit("true".equals(isInheritStyle));
			newInfo.setClearCurStyle("true".equals(isReplaceCurrent));

			// The crosstab gets its dataset through CrossTabInfo with inheritance off, whereas the
			// chart inherits from the body.
			String crossTabHandle = designer.insertCrossTab(bodyHandle, newInfo);
			if (crossTabHandle == null)
			{
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			} // end if
			designer.setDefaultFormat(crossTabHandle);
			designer.set(crossTabHandle, "Y", topOffset);
			designer.set(crossTabHandle, "dataInherit", false);
			// set style
			String styleName = (String) params.get("cstyle");
			String styleFilePath = DHTMLUtil.getStyleFilePath(styleName);
			if (styleFilePath != null && !designer.setStyle(reportHandle, new String[] { crossTabHandle }, styleFilePath, false))
			{
				errMsg = designer.getError();
				return false;
			}
		} // end try
		catch (DesignerErrorException e)
		{
			ex = e.fillInStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Binds the dataset to the body and inserts the chart with data inheritance on, so the chart
	 * reads the body's dataset. isDetail must be present, since equalsIgnoreCase is called on it.
	 */
	boolean createChart(Hashtable htPara, String reportHandle, String bodyHandle, Designer designer, String datasetHandle)
	{
		designer.bindDataSet(bodyHandle, datasetHandle);

		String isDetail = (String) htPara.get("isDetail");
		String strX = (String) htPara.get("X"); // <=BVField+Measure
		String strZ = (String) htPara.get("Z"); // <=BVField+Measure

		// Chart info settings
		ChartInfo newInfo = new ChartInfo(strX, strZ);

		// Add all the plot information to the Chartinfo object
		// Process the primary axis
		Object subType = null;
		String primaryAxis[] = new String[0];
		subType = htPara.get("pa");

		// A parameter may be stored as one String or as a String[]; both shapes are turned into an
		// array, and an absent value leaves it empty.
		if (subType instanceof String)
		{
			primaryAxis = new String[1];
			primaryAxis[0] = (String) subType;
		}
		else if (subType instanceof String[])
		{
			primaryAxis = (String[]) subType;
		}

		// Process the secondary axis
		subType = null;
		String secondaryAxis[] = new String[0];
		subType = htPara.get("sa");

		if (subType instanceof String)
		{
			secondaryAxis = new String[1];
			secondaryAxis[0] = (String) subType;
		}
		else if (subType instanceof String[])
		{
			secondaryAxis = (String[]) subType;
		}

		for (int i = 0; i < primaryAxis.length; i++)
		{
			Vector subTypeTempVec = new Vector();
			// Subtypes for an axis type come from pa_<type>, in the same single or multiple form,
			// and a missing entry gives an empty list.
			Object subTypeTemp = htPara.get("pa_" + primaryAxis[i]);

			if (subTypeTemp instanceof String)
			{
				subTypeTempVec.add(subTypeTemp);
			}
			else if (subTypeTemp instanceof String[])
			{
				String[] tempValue = (String[]) subTypeTemp;
				for (int j = 0; j < tempValue.length; ++j)
					subTypeTempVec.add(tempValue[j]);
			}

			newInfo.addType(primaryAxis[i], subTypeTempVec, false, -1);
		}

		for (int i = 0; i < secondaryAxis.length; i++)
		{
			Vector subTypeTempVec = new Vector();
			Object subTypeTemp = htPara.get("sa_" + secondaryAxis[i]);
			if (subTypeTemp instanceof String)
			{
				subTypeTempVec.add(subTypeTemp);
			}
			else if (subTypeTemp instanceof String[])
			{
				String[] tempValue = (String[]) subTypeTemp;
				for (int j = 0; j < tempValue.length; ++j)
					subTypeTempVec.add(tempValue[j]);
			}
			// The third argument, true here and false in the loop above, separates secondary-axis
			// types from primary ones.
			newInfo.addType(secondaryAxis[i], subTypeTempVec, true, -1);
		}
		// To set if the chart shows as detail.
		newInfo.setDetail(isDetail.equalsIgnoreCase("true") ? true : false);
		newInfo.setBVData(true);
		// Category and series grouping are optional, because getGroupInfo returns null when the
		// axis has no order parameter.
		GroupInfo cgInfo = getGroupInfo(htPara, true);
		if (cgInfo != null)
		{
			newInfo.setCategoryGroupInfo(cgInfo);
		} // end if
		GroupInfo sgInfo = getGroupInfo(htPara, false);
		if (sgInfo != null)
		{
			newInfo.setSeriesGroupInfo(sgInfo);
		} // end if
		// style info settings
		String isInheritStyle = (String) htPara.get("isInheritStyle");
		String isReplaceCurrent = (String) htPara.get("isReplaceCurrent");
		newInfo.setStyleInherit("true".equals(isInheritStyle));
		newInfo.setClearCurStyle("true".equals(isReplaceCurrent));

		try
		{
			String chartHandle = designer.insertChart(bodyHandle, newInfo);
			if (chartHandle == null)
			{
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			} // end if
			designer.set(chartHandle, "dataInherit", true);
			designer.set(chartHandle, "Y", topOffset);
			// set style
			String styleName = (String) htPara.get("cstyle");
			String styleFilePath = DHTMLUtil.getStyleFilePath(styleName);
			if (styleFilePath != null && !designer.setStyle(reportHandle, new String[] { chartHandle }, styleFilePath, false))
			{
				errMsg = designer.getError();
				return false;
			}
		} // end try
		catch (DesignerErrorException e)
		{
			ex = e.fillInStackTrace();
			return false;
		} // end catch
		return true;
	}

	/**
	 * Inserts a tabular object named tabularname, sizes its first child to the band width and row
	 * height, places it below the title, and resizes it relative to the content width.
	 */
	boolean createTabular(Hashtable params, String reportHandle, String bodyHandle, Designer designer, String datasetHandle)
	{
		String detailObj;
		try
		{
			detailObj = designer.insertTabular(bodyHandle, "tabularname", 2, 2);
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}
		if (detailObj == null)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return false;
		}
		String detailHandle = designer.getHandles(detailObj)[0];

		designer.set(detailHandle, "Width", bandWidth);
		designer.set(detailHandle, "Height", rowHeight);
		designer.set(detailObj, "Y", topOffset);

		// set the tabular width and height
		JetRptTabular objTabular = (JetRptTabular) designer.getObj(detailObj);
		try
		{
			// Width is the content width less the object's current width: with content 7.5 in and
			// a current width of 1.0 in this gives 6.5 in, and the height computed next is 5.2 in.
			double width = contentWidth - Unit.convertUnitToInch(objTabular.width.getUnit());

			// ratio of Object.Width:Object.Height=5:4
			double height = width * 4 / 5;
			designer.changeTabularWidth(detailObj, width);
			designer.changeTabularHeight(detailObj, height);
		}
		catch (DesignerErrorException e)
		{
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}

		// Data inheritance is switched off on the object itself rather than through designer.set.
		objTabular.dataInherit.set(false);
		return true;
	}

	/**
	 * find field handle according to bl name
	 * @param fieldName
	 * @return handle
	 */

	private String findFieldHandle(String fieldName)
	{
		// Searches the view's handles of four kinds in a fixed order and returns the first whose
		// qualified name equals fieldName ignoring case, so a name found in an earlier kind hides
		// one in a later kind. Returns null when nothing matches or every list is null.
		CatalogAPI catalogAPI = designer.getCatalogAPI();
		String[] catalogFields = catalogAPI.getHandles(blViewHandle, 18, -1);
		if (catalogFields != null)
		{
			for (int i = 0; i < catalogFields.length; ++i)
			{
				if (catalogAPI.getBLNodeQualifyName(catalogFields[i]).equalsIgnoreCase(fieldName))
				{
					return catalogFields[i];
				}
			}
		}
		catalogFields = catalogAPI.getHandles(blViewHandle, 19, -1);
		if (catalogFields != null)
		{
			for (int i = 0; i < catalogFields.length; ++i)
			{
				if (catalogAPI.getBLNodeQualifyName(catalogFields[i]).equalsIgnoreCase(fieldName))
				{
					return catalogFields[i];
				}
			}
		}
		catalogFields = catalogAPI.getHandles(blViewHandle, 20, -1);
		if (catalogFields != null)
		{
			for (int i = 0; i < catalogFields.length; ++i)
			{
				if (catalogAPI.getBLNodeQualifyName(catalogFields[i]).equalsIgnoreCase(fieldName))
				{
					return catalogFields[i];
				}
			}
		}
		catalogFields = catalogAPI.getHandles(blViewHandle, 22, -1);
		if (catalogFields != null)
		{
			for (int i = 0; i < catalogFields.length; ++i)
			{
				if (catalogAPI.getBLNodeQualifyName(catalogFields[i]).equalsIgnoreCase(fieldName))
				{
					return catalogFields[i];
				}
			}
		}
		return null;
	}

	/**
	 * transform field to the field style in report according to the bl name
	 * @param fieldName
	 * @return
	 */

	private String findRefHandle(String fieldName)
	{
		// Follows the field's RefMappingName to the catalog object of that name, returning null
		// when the field is not found.
		CatalogAPI catalogAPI = designer.getCatalogAPI();
		String fieldHandle = findFieldHandle(fieldName);
		if (fieldHandle == null)
		{
			return null;
		}
		String mappingName = catalogAPI.getString(fieldHandle, "RefMappingName");
		String refHandle = catalogAPI.getHandle(mappingName, 4);
		return refHandle;
	}

	/**
	 * get element size of the field from its reference mapping
	 */
	private float[] getElementSize(String fieldName)
	{
		// Returns {width, height} from the reference mapping, or {0, 0} when there is none;
		// callers treat values under 1e-7 as missing and substitute the defaults.
		CatalogAPI catalogAPI = designer.getCatalogAPI();
		String refMapping = findRefHandle(fieldName);
		if (refMapping == null)
		{
			return new float[] { 0.f, 0.f };
		}
		float width = catalogAPI.getFloat(refMapping, "Width");
		float height = catalogAPI.getFloat(refMapping, "Height");
		return new float[] { width, height };
	}

	/**
	 * copy the font style of the field to the report object
	 * @param eadHandle
	 * @param fieldName
	 */

	private void copyFontStyle(String eadHandle, String fieldName)
	{
		// copy font style for field
		CatalogAPI catalogAPI = designer.getCatalogAPI();
		// Copies the font size and the two alignments from the field's reference mapping onto the
		// given object, skipping a zero size and any alignment the catalog leaves blank; does
		// nothing when there is no mapping.
		String refHandle = findRefHandle(fieldName);
		if (refHandle == null)
		{
			return;
		}

		float tem = catalogAPI.getFloat(refHandle, "FontSize");
		if (tem != 0f)
		{
			designer.set(eadHandle, "FontSize", tem);
		}
		String temStr = catalogAPI.getString(refHandle, "VerticalAlignment");
		if (!temStr.equals(""))
		{
			designer.set(eadHandle, "VerticalAlignment", temStr);
		}
		temStr = catalogAPI.getString(refHandle, "HorizontalAlignment");
		if (!temStr.equals(""))
		{
			designer.set(eadHandle, "HorizontalAlignment", temStr);
		}
	}

	// get group info from the table group of crosstab
	public static GroupInfo getGroupInfo(Hashtable params, boolean flag)
	{
		// Reads parameters prefixed category when flag is true and series otherwise, and returns
		// null when <axis>order is absent. Order maps ascending to 0, descending to 1, nosort to 3
		// and other text to -1; select type maps All to 0, Top to 2, Bottom to 3 and other text to
		// -1. Once order is present, selectntype and selectnvalue must be too, the latter an
		// integer.
		String axis = (flag ? "category" : "series");
		Object o = params.get(axis + "order");
		if (o == null)
		{
			return null;
		}
		// bc select info
		int order = ((String) o).equals("ascending") ? 0 : ((String) o).equals("descending")
				? 1
				: ((String) o).equals("nosort") ? 3 : -1;

		GroupInfo gi = new GroupInfo(null, order);
		String selectType = (String) params.get(axis + "selectntype");
		gi.setSelectType(selectType.equals("All") ? 0 : selectType.equals("Top") ? 2
				: selectType.equals("Bottom") ? 3 : -1);
		gi.setSelectN(Integer.parseInt((String) params.get(axis + "selectnvalue")));
		// Boolean.valueOf accepts true in any case and treats a missing value as false; the
		// base-on sort order maps unknown text to 3 rather than -1.
		if (Boolean.valueOf((String) params.get(axis + "is_baseon")).booleanValue())
		{
			String fieldName = (String) params.get(axis + "baseon");
			String fieldOrder = (String) params.get(axis + "baseonorder");
			int sortOrder = fieldOrder.equals("ascending") ? 0 : fieldOrder.equals("descending")
					? 1
					: 3;
			gi.addSortInfo(new SortInfo(fieldName, sortOrder));
		}
		boolean isOther = Boolean.valueOf((String) params.get(axis + "is_other")).booleanValue();
		gi.setKeepOthers(isOther);
		// The other name is read only when others are kept.
		if (isOther)
		{
			gi.setOtherName((String) params.get(axis + "other"));
		}
		return gi;
	}

	/**
	 * Public entry point. A scene is kept only when it is a BCFilterScene, and it is destroyed
	 * once buildReport returns, whether with a handle or with null. A DesignerErrorException from
	 * buildReport propagates and skips the destroy.
	 */
	public String createReport(Hashtable param, Designer designer, JetRptReportSet jrset, UIScene uisc) throws DesignerErrorException
	{
		if (uisc != null && uisc instanceof BCFilterScene)
		{
			bcFilterScene = (BCFilterScene) uisc;
		}
		String rptSetHandle = buildReport(param, designer, jrset);
		// release the filter scene
		if (bcFilterScene != null)
		{
			bcFilterScene.destroy();
		}
		return rptSetHandle;
	}

	/**
	 * Read by createTable, so it must be set before createReport.
	 */
	void setAutoWidth(boolean b)
	{
		autoWidth = b;
	}

	String getReportHandle()
	{
		return reportHandle;
	}

	String getBodyHandle()
	{
		return bodyHandle;
	}

	String getReportSetHandle()
	{
		return reportSetHandle;
	}

	/**
	 * Null until buildTableTemplate has run for a table build.
	 */
	TableTemplateInfo getTableTemplate()
	{
		return tableTemplate;
	}

	Designer getDesigner()
	{
		return designer;
	}

	/**
	 * Set if the Group Header/Footer should be indented
	 * 
	 * @param indentGroup
	 *            <code>true</code> means group is layered
	 */

	void setIndentGroup(boolean indentGroup)
	{
		// Read by addGroupSection and buildTableTemplate during createReport.
		this.indentGroup = indentGroup;
	}

	/**
	 * Set the indent interval of layered group.
	 * 
	 * @param interval
	 *            Interval(inch)
	 */

	void setIndentInterval(float interval)
	{
		// Interval in inches; it has an effect only together with setIndentGroup(true).
		this.indentInterval = interval;
	}

	/**
	 * Chooses between one-per-line and single-row layout of summaries in section footers, and is
	 * copied into table templates.
	 */
	void setAlignSummaryVertically(boolean alignSummaryVertically)
	{
		this.alignSummaryVertically = alignSummaryVertically;
	}

}
