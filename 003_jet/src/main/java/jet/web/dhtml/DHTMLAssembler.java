/*
 * Translates request parameters from the browser-side report designer into the keyed Hashtable
 * requests that DesignService operations consume, with one static builder per user action: moving,
 * resizing, inserting or removing components, filtering, sorting, drilling and group browsing.
 * Most builders read the same inputs (rptsheet, rptsetid, rptname, com_inst_name, dsid) and write
 * rpt_set_id, rpt_name, comp_name and, through putSubReportKey, an engine_keyword when the target
 * sits in a sub-report. Client pixel values are rescaled with transActualPixel using the sheet's
 * zoom and resolutions. Several builders also change the DHTMLRptSheet, caching a drill path or
 * reloading browse nodes the first time a component is touched, so that later requests can read
 * them.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.filter.FilterLogic;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * 
 * DHTMLAssembler is used for assembling some params for the module.
 * 
 * 
 */
public class DHTMLAssembler
{

	/**
	 * The class holds only static builders and is never instantiated.
	 */
	private DHTMLAssembler()
	{
	}

	/**
	 * This method is used for parsing the op kye word from the URL.
	 */
	public static int getOP(Hashtable params)
	{
		// Stays -1 when "op" is absent, is not a String, or is not a decimal integer.
		// Integer.parseInt(null) also throws, so a missing key is logged the same way as a
		// malformed one.
		int i = -1;
		try
		{
			i = Integer.parseInt((String) params.get("op"));
		}
		catch (Exception e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		return i;
	}
	

	/**
	 * 
	 * Constract the drilldown parameters.
	 */
	static Hashtable getDrillDownParams(DesignService ds, Hashtable params)
	{
		// The sheet, the dsid result and the component found from inst_name or dsid must all
		// resolve. getComponent returns null when both inst_name and dsid are null, and the walk
		// below would then fail on its first getParent call.
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String comName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		JRObjectResult rstObj = rptSheet.getRstObj(dsid);

		JetRptObject drillSource = DHTMLAssembler.getComponent(ds, rptSheet,
				comName, dsid);

		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String drillDest = (String) params.get("col");
		// With no "col" in the request, the first column reported by getDrillDownColumns becomes
		// the destination. An empty list means the component has nothing to drill into, so null is
		// returned before any walk happens.
		if (drillDest == null)
		{
			Vector drillDestList = new Vector();
			DHTMLService.getInstance().getDrillDownColumns(drillDestList,
					rptSetId, rptName, drillSource);

			if (drillDestList.size() <= 0)// Without the drillDown fields.
			{
				return null;
			}
			String[] oneDestInfo = (String[]) drillDestList.get(0);
			drillDest = oneDestInfo[0];
		}

		JetRptObject searchedComp = drillSource;

		int drillType = -1;
		// Climbs from the clicked component toward the report panel. Because of the instanceof
		// guards, only the first TableGroup or GroupPanel met replaces drillSource, so the
		// innermost group wins. Example: a field inside a group of a NewTable first sets
		// drillSource to that group, then the NewTable stop yields 38. The same field placed
		// directly in the table, with no group, leaves drillType at -1.
		while (!(searchedComp instanceof JetRptReportPanel)) // walk up the parents
		{
			if ((searchedComp instanceof JetRptTableGroup)
					&& (!(drillSource instanceof JetRptTableGroup)))
			{
				drillSource = searchedComp;
			}

			if ((searchedComp instanceof JetRptGroupPanel)
					&& (!(drillSource instanceof JetRptGroupPanel)))
			{
				drillSource = searchedComp;
			}

			if (searchedComp instanceof JetRptNewTable) // the top component is
														// 'NewTable'.
			{
				if (drillSource instanceof JetRptTableGroup)
				{
					drillType = 38;
				}
				break;
			}

			// A crosstab ancestor yields 37 whatever drillSource has become, unlike the table and
			// section stops, which also require an enclosing group.
			if (searchedComp instanceof JetRptCTCrossTab)// the top component is
															// 'CrossTab'.
			{
				drillType = 37;
				break;
			}

			// Only non-section objects move up. Reaching a SectionObject ends the walk, and the
			// code is 39 only when a GroupPanel was passed on the way.
			if (!(searchedComp instanceof JetRptSectionObject))
			{
				searchedComp = (JetRptObject) searchedComp.getParent();
			}
			else
			// the top component is SectionObject.
			{
				if (drillSource instanceof JetRptGroupPanel)
				{
					drillType = 39;
				}
				break;
			}
		}
		// -1 covers two cases: the walk reached the report panel without a stop, or it stopped at
		// a table or section object with no enclosing group.
		if (drillType == -1)// Without the drillDown fields.
		{
			return null;
		}

		Hashtable ret = new Hashtable();
		ret.put("op", String.valueOf(drillType));
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("drill_source", drillSource.getInstName());
		ret.put("drill_destination", drillDest);
		ret.put("value_info", rstObj);
		
		// engine_keyword is only put when the dsid belongs to a sub-report. The null check is
		// needed because Hashtable rejects null values, and a missing key leaves the request
		// addressing the main report.
		String dsKey = DToolkit.getSubReportKey(rptSheet, dsid);
		if (dsKey != null)
			ret.put("engine_keyword", dsKey);
        // The drill path of a table or section object is fetched from DesignService once and
        // cached on the sheet by instance name. A crosstab stop is skipped. A JRScheduleException
        // is only logged, so the drill parameters are still returned without a cached path.
        if ((searchedComp instanceof JetRptSectionObject)
                || (searchedComp instanceof JetRptNewTable))
        {
            if (!rptSheet.hasDrillPath(searchedComp.getInstName()))
            {
                try
                {
                    rptSheet.addDrillPath(searchedComp.getInstName(), ds
                            .getDrillPathInfo(rptSetId, rptName, dsKey,
                                    searchedComp.getInstName()));
                }
                catch (JRScheduleException e)
                {
                    if (JDLog.isError(2))
                        JDLog.error(2, e);
                }
            }
        }
		return ret;
	}

	/**
	 * 
	 * Constract the drilldown parameters, optionally with values.
	 */
	static Hashtable getDrillDownParams(DesignService ds, Hashtable params,
			boolean withValue)
	{
		// Same upward walk as the two-argument overload, but each stop chooses between two codes
		// by withValue: 35 or 32 for a grouped table, 34 or 31 for a crosstab, and 36 or 33 for a
		// grouped section object. "col" must be present here, since drill_destination is put
		// without a null check and Hashtable rejects null.
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String comInstName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		String drillDest = (String) params.get("col");
		String dhtmlViewInstName = (String) params.get("dhtmlview");
		JRObjectResult rstObj = rptSheet.getRstObj(dsid);
		JetRptObject drillSource = DHTMLAssembler.getComponent(ds, rptSheet,
				comInstName, dsid);
		JetRptObject searchedComp = drillSource;

		int drillType = -1;
		while (!(searchedComp instanceof JetRptReportPanel)) // walk up the parents
		{
			if ((searchedComp instanceof JetRptTableGroup)
					&& (!(drillSource instanceof JetRptTableGroup)))
			{
				drillSource = searchedComp;
			}

			if ((searchedComp instanceof JetRptGroupPanel)
					&& (!(drillSource instanceof JetRptGroupPanel)))
			{
				drillSource = searchedComp;
			}

			if (searchedComp instanceof JetRptNewTable) // the top component is
														// 'NewTable'.
			{
				if (drillSource instanceof JetRptTableGroup)
				{
					if (withValue)
					{
						drillType = 35;
					}
					else
					{
						drillType = 32;
					}
				}
				break;
			}

			if (searchedComp instanceof JetRptCTCrossTab)// the top component is
															// 'CrossTab'.
			{
				if (withValue)
				{
					drillType = 34;
				}
				else
				{
					drillType = 31;
				}
				break;
			}

			if (!(searchedComp instanceof JetRptSectionObject))
			{
				searchedComp = (JetRptObject) searchedComp.getParent();
			}
			else
			// the top component is SectionObject.
			{
				if (drillSource instanceof JetRptGroupPanel)
				{
					if (withValue)
					{
						drillType = 36;
					}
					else
					{
						drillType = 33;
					}
				}
				break;
			}
		}
		if (drillType == -1)// Without the drillDown fields.
		{
			return null;
		}

		Hashtable ret = new Hashtable();
		ret.put("op", String.valueOf(drillType));
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		// comp_name is the component where the walk stopped, the top table, crosstab or section
		// object, while drill_source is the innermost group found below it.
		ret.put("comp_name", searchedComp.getInstName());
		ret.put("drill_source", drillSource.getInstName());
		ret.put("drill_destination", drillDest);
		ret.put("if_new_report", "false");
		// from_dhtml_view holds either the flag "true", when no dhtmlview instance name was sent,
		// or that instance name itself.
		ret.put("from_dhtml_view", (dhtmlViewInstName == null ? "true"
				: dhtmlViewInstName));
		// value_info, the result object under dsid, is only attached in the withValue variant.
		if (withValue)
		{
			ret.put("value_info", rstObj);
		}
		
		String dsKey = DToolkit.getSubReportKey(rptSheet, dsid);
		if (dsKey != null)
			ret.put("engine_keyword", dsKey);

		if ((searchedComp instanceof JetRptSectionObject)
				|| (searchedComp instanceof JetRptNewTable))
		{
			if (!rptSheet.hasDrillPath(searchedComp.getInstName()))
			{
				try
				{
					rptSheet.addDrillPath(searchedComp.getInstName(), ds
							.getDrillPathInfo(rptSetId, rptName, dsKey,
									searchedComp.getInstName()));
				}
				catch (JRScheduleException e)
				{
					if (JDLog.isError(2))
						JDLog.error(2, e);
				}
			}
		}
		return ret;
	}

	/**
	 * 
	 * Constract the drilldown parameters for a crosstab.
	 */
	static Hashtable getCrosstabDrillParams(DesignService ds, Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String comInstName = (String) params.get("inst_name");
		String dsid = (String) params.get("dsid");
		JRObjectResult rstObj = rptSheet.getRstObj(dsid);
		JetRptObject drillSource = DHTMLAssembler.getComponent(ds, rptSheet,
				comInstName, dsid);

		int drillType = -1;
		// Looks for a crosstab-level ancestor of the clicked object by the "CrossTab" tag. Any
		// other result, including null from the lookup, ends in null, so the caller gets no drill
		// request. No drill_source or destination is sent; only value_info, the result under dsid,
		// describes the clicked cell.
		JetRptObject areaComp = RptToolkit
				.getCrosstabLevelComponentBySubObject(drillSource,
						new String[] { "CrossTab" });
		if (areaComp != null && areaComp instanceof JetRptCTCrossTab)
		{
			drillType = 40;// See it as a crosstab drill
		}
		if (drillType == -1)// Without the drillDown fields.
		{
			return null;
		}

		Hashtable ret = new Hashtable();
		ret.put("op", String.valueOf(drillType));
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("value_info", rstObj);

		String signKey = DToolkit.getSubReportKey(rptSheet, dsid);
		if (signKey != null)
		{
			ret.put("engine_keyword", signKey);
		}

		return ret;
	}

	/**
	 * 
	 * Constract the drilldown parameters of a drill path node.
	 */
	static Hashtable getDrillPathNodeParams(DesignService ds, Hashtable params)
			throws JDException, ConditionException
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String groupIndex = (String) params.get("groupIndex");
		String actionIndex = (String) params.get("actionIndex");

		// groupIndex and actionIndex must be decimal strings. A missing one makes parseInt throw
		// NumberFormatException, which propagates to the caller along with the declared
		// exceptions.
		int gIndex = Integer.parseInt(groupIndex);
		int aIndex = Integer.parseInt(actionIndex);
		// The selected pair is recorded on the sheet first. The group and node are then looked up
		// from the current drill path using the same two indexes.
		rptSheet.setGroupNodeIdx(new int[] { gIndex, aIndex });

		ComponentDrillPath cdp = rptSheet.getCurrentDrillPath();
		DrillPath dp = cdp.getDrillPath(gIndex);
		DrillPathNode dpn = dp.getNode(aIndex);

		Hashtable ret = new Hashtable();
		// Always op 102. value_info is only added when the node carries a value, since Hashtable
		// rejects null.
		ret.put("op", String.valueOf(102));
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", cdp.getInstName());
		ret.put("field_name", dpn.getName());
		if (dpn.hasValue())
			ret.put("value_info", dpn.getFullValue());
		ret.put("group_name", dp.getGroupName());

		// This builder reads no dsid, so the engine key comes from the sheet's last engine key
		// instead of from putSubReportKey.
		String dsKey = rptSheet.getLastEngineKey();
		if (dsKey != null)
			ret.put("engine_keyword", dsKey);

		return ret;
	}

	/**
	 * Constract the parameters for moving.
	 */
	public static Hashtable getMoveParams(Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable op = new Hashtable();
		// offsetX and offsetY are client pixel deltas rescaled by transActualPixel. Both must be
		// present decimal strings, or the cast or parse throws.
		String x = DHTMLAssembler.transActualPixel(params.get("offsetX"),
				rptSheet);
		String y = DHTMLAssembler.transActualPixel(params.get("offsetY"),
				rptSheet);
		String instName = (String) params.get("com_inst_name");
		// With no com_inst_name, the component is taken from the template of the result under
		// dsid, so one of the two must identify the object.
		if (instName == null || instName.equals(""))
			instName = rptSheet.getRstObj((String) params.get("dsid"))
					.getTemplate().getInstName();

		// Hashtable rejects null values, so a required key missing from params, such as rptsetid
		// here, surfaces as a NullPointerException when it is copied.
		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));
		// comp_name is a one-element array here, while most other builders put a plain String.
		op.put("comp_name", new String[] { instName });
		DHTMLAssembler.putSubReportKey(params, op);

		op.put("horizontal_size", x);
		op.put("vertical_size", y);
		op.put("is_increase_container", new Boolean(true));

		return op;
	}

	/**
	 * Constract the parameters for removing.
	 */
	public static Hashtable getRemoveParams(Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable op = new Hashtable();

		String instName = (String) params.get("com_inst_name");
		if (instName == null || instName.equals(""))
			instName = rptSheet.getRstObj((String) params.get("dsid"))
					.getTemplate().getInstName();

		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));
		op.put("comp_name", instName);
		DHTMLAssembler.putSubReportKey(params, op);

		// A cached drill path for the removed component is dropped, so a later component under the
		// same instance name fetches fresh path info.
		if (rptSheet.hasDrillPath(instName))
		{
			rptSheet.clearDrillPath(instName);
		}

		return op;
	}

	/**
	 * Constract the parameters for merging tabulars.
	 */
	public static Hashtable getMergeTabularParams(Hashtable params)
	{
		Hashtable op = new Hashtable();

		// cellid must arrive as a String[] of cell ids. A single String value fails the cast, and
		// an absent one fails the put.
		String[] cellid = (String[]) params.get("cellid");
		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));
		op.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, op);

		op.put("cell_ids", cellid);

		return op;
	}

	/**
	 * Constract the parameters for spliting tabulars.
	 */
	public static Hashtable getSplitTabularParams(Hashtable params)
	{
		Hashtable op = new Hashtable();

		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));
		op.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, op);

		// cellid, rownum and colnum are copied as sent, without parsing or checks.
		op.put("cell_id", params.get("cellid"));
		op.put("row_num", params.get("rownum"));
		op.put("col_num", params.get("colnum"));

		return op;
	}

	/**
	 * Constract the parameters for resizing components.
	 */
	public static Hashtable getResizeComParams(Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable op = new Hashtable();
		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));

		String comp_name = null;
		// The component is always taken from the template of the dsid result. com_inst_name is not
		// read by this builder.
		JRObjectResult rst = rptSheet.getRstObj((String) params
				.get("dsid"));
		comp_name = rst.getTemplate().getInstName();

		String[] compName = new String[1];
		compName[0] = comp_name;

		op.put("comp_name", compName);
		DHTMLAssembler.putSubReportKey(params, op);

		// Each of the four sizes goes through transActualPixel, so width, oriWidth, height and
		// oriHeight must all be present decimal strings.
		String x_size = DHTMLAssembler.transActualPixel(params.get("width"),
				rptSheet);
		String o_x_size = DHTMLAssembler.transActualPixel(params
				.get("oriWidth"), rptSheet);
		String y_size = DHTMLAssembler.transActualPixel(params.get("height"),
				rptSheet);
		String o_y_size = DHTMLAssembler.transActualPixel(params
				.get("oriHeight"), rptSheet);

		op.put("horizontal_size", x_size);
		op.put("vertical_size", y_size);
		op.put("horizontal_old_size", o_x_size);
		op.put("vertical_old_size", o_y_size);
		op.put("is_increase_container", new Boolean(true));
		op.put("reference_point", String.valueOf(1));
		return op;
	}

	/**
	 * Constract the parameters for resizing components in section panel
	 */
	public static Hashtable getResizePanelParams(Hashtable params)
	{
		// Removes the pixel height from params and converts it straight to inches with
		// Unit.convertPixelToInch, without the zoom and resolution scaling of transActualPixel.
		// The result is stored back into the same params table, which is returned instead of a new
		// one.
		String height = String.valueOf(Unit.convertPixelToInch(Integer
				.parseInt((String) params.remove("height"))));

		String key = "Height";
		String isHorizontal = (String) params.get("isHorizontal");
		// Only the exact string "true" switches the key to Width. The value is still the converted
		// "height" figure.
		if (isHorizontal != null && isHorizontal.equals("true"))
		{
			key = "Width";
		}

		// The stored value is a two-element pair: the inch figure as a String and "false".
		params.put(key, new String[] { height, "false" });

		return params;
	}

	/**
	 * Constract the parameters for changing Table's row count.
	 */
	public static Hashtable getResizeCellParams(Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");

		Hashtable op = new Hashtable();
		op.put("rpt_set_id", params.get("rptsetid"));
		op.put("rpt_name", params.get("rptname"));
		op.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, op);

		// Column and row indexes are copied only when present, so one request can target a column,
		// a row or both. size is always rescaled from client pixels and must be present.
		if (params.containsKey("colIndex"))
			op.put("column_index", params.get("colIndex"));
		if (params.containsKey("rowIndex"))
			op.put("row_index", params.get("rowIndex"));

		op.put("is_increase_table", new Boolean(true));
		op.put("is_increase_container", new Boolean(true));
		op.put("size", DHTMLAssembler.transActualPixel(params.get("size"),
				rptSheet));
		return op;
	}

	/**
	 * Constract the parameters for putting dim on row or column heads on cross
	 * tab.
	 */
	public static Hashtable getPivotOnCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// A single dimname is sent as a one-element Vector under "dimensions", unlike
		// getInsertDimsOnCrossTabParams, which sends a String[] under "dimension_names".
		Vector v = new Vector();
		v.add(params.get("dimname"));
		ret.put("dimensions", v);
		ret.put("position_index", params.get("depth"));
		ret.put("if_row", params.get("ifrow"));
		return ret;
	}

	/**
	 * Constract the parameters for rearranging columns on table.
	 */
	public static Hashtable getChangeTableColParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// The indexes and the is_before flag are passed on as strings, without parsing.
		ret.put("from_index", params.get("fromindex"));
		ret.put("to_index", params.get("toindex"));
		ret.put("is_before", params.get("is_before"));

		return ret;
	}

	/**
	 * Constract the parameters for put dims on cross tab.
	 */
	public static Hashtable getInsertDimsOnCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// dimname may arrive as one String or as a String[] when the parameter repeats, and both
		// become a String[]. An absent dimname leaves dimName null, and the put below then throws,
		// because Hashtable rejects null values.
		String[] dimName = null;
		if (params.get("dimname") instanceof String[])
			dimName = (String[]) params.get("dimname");
		else if (params.get("dimname") instanceof String)
		{
			dimName = new String[1];
			dimName[0] = (String) params.get("dimname");
		}
		ret.put("dimension_names", dimName);

		ret.put("position_index", params.get("depth"));
		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));
		ret.put("if_row", params.get("ifrow"));

		return ret;
	}

	/**
	 * Constract the parameters for insert fields to table.
	 */
	public static Hashtable getInsertTableColumnParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		String[] fieldname = null;
		if (params.get("fieldname") instanceof String[])
		{
			fieldname = (String[]) params.get("fieldname");
			// Array values are unescaped in place, so the String[] still held in params changes
			// too. A single String is unescaped into a new one-element array.
			for (int i = 0; i < fieldname.length; i++)
			{
				fieldname[i] = DHTMLUtil.unescape(fieldname[i]);
			}
		}
		else if (params.get("fieldname") instanceof String)
		{
			fieldname = new String[1];
			fieldname[0] = DHTMLUtil.unescape((String) params.get("fieldname"));
		}

		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));
		// field_names must be non-null. A request without fieldname fails on this put.
		ret.put("field_names", fieldname);
		ret.put("column_index", params.get("colindex"));
		ret.put("is_before", params.get("is_before"));

		return ret;
	}

	/**
	 * Constract the parameters for replacing fields on table.
	 */
	public static Hashtable getReplaceTableColumnParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// Only a single field is replaced. A String[] fieldname would fail this cast.
		String fieldname = DHTMLUtil.unescape((String) params.get("fieldname"));
		String column_index = (String) params.get("colindex");

		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));
		ret.put("column_index", column_index);
		ret.put("field_name", fieldname);

		return ret;
	}

	/**
	 * Constract the parameters for removing fields from table.
	 */
	public static Hashtable getRemoveTableColumnParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		ret.put("column_index", params.get("colindex"));

		return ret;
	}

	/**
	 * Constract the parameters for hiding fields from table.
	 */
	public static Hashtable getHidenTableColumnParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// colindex and colspan expand into consecutive column indexes. Example: colindex "3" and
		// colspan "2" give {"3","4"}. A colspan of 0 gives an empty array, and a negative one
		// makes the allocation throw NegativeArraySizeException.
		int colindex = Integer.parseInt((String) params.get("colindex"));
		int colspan = Integer.parseInt((String) params.get("colspan"));
		String[] indexs = new String[colspan];
		for (int i = 0; i < colspan; i++)
		{
			indexs[i] = String.valueOf((colindex + i));
		}

		ret.put("column_index", indexs);

		return ret;
	}

	/**
	 * Constract the parameters for inserting group to table tag.
	 */
	public static Hashtable getInsertGroupOnTabParams(DesignService ds,
			Hashtable params)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String instName = (String) params.get("com_inst_name");
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", instName);
		// The key returned by putSubReportKey is reused for the drill path lookup below; it is
		// null for the main report.
		String dsKey = DHTMLAssembler.putSubReportKey(params, ret);

		// tablegroupname must be present, though it may be empty. Only a non-empty name adds
		// header_name and if_up, and ifup must then be present as well.
		if (!((String) params.get("tablegroupname")).equals(""))
		{
			ret.put("header_name", params.get("tablegroupname"));
			ret.put("if_up", params.get("ifup"));
		}

		ret.put("group_name", params.get("groupname"));
		
		// isVGH must be present, since Hashtable rejects a null value.
		ret.put("vertical_to_detail", params.get("isVGH"));
		
		ret
				.put("dhtml_view", DHTMLUtil.unescape((String) params
						.get("dhtmlviewinstname")));

		// Same once-per-instance drill path caching as the drill builders. A failure is logged and
		// the request is returned anyway.
		if (!rptSheet.hasDrillPath(instName))
		{
			try
			{
				rptSheet.addDrillPath(instName, ds.getDrillPathInfo(rptSetId,
						rptName, dsKey, instName));
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}

		return ret;
	}

	/**
	 * Constract the parameters for pivoting the panel on table tag.
	 */
	public static Hashtable getPivotTableGroupParams(DesignService ds,
			Hashtable params)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String instName = (String) params.get("com_inst_name");
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", instName);
		String dsKey = DHTMLAssembler.putSubReportKey(params, ret);

		// ifup must be present. Exactly "true" gives direction 97, and any other value gives 96.
		if (((String) params.get("ifup")).equals("true"))
		{
			ret.put("direction", String.valueOf(97));
		}
		else
		{
			ret.put("direction", String.valueOf(96));
		}

		ret.put("source_group_header_name", params.get("srcInstName"));
		ret.put("destination_group_header_name", params.get("tarInstName"));

		if (!rptSheet.hasDrillPath(instName))
		{
			try
			{
				rptSheet.addDrillPath(instName, ds.getDrillPathInfo(rptSetId,
						rptName, dsKey, instName));
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}

		return ret;
	}

	/**
	 * Constract the parameters for inserting group to SectionObject tag.
	 */
	public static Hashtable getInsertGroupOnSectionParams(DesignService ds,
			Hashtable params)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String instName = (String) params.get("com_inst_name");
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", instName);
		String dsKey = DHTMLAssembler.putSubReportKey(params, ret);
		// headername must be present, though it may be empty. Only a non-empty name adds
		// header_name and if_up.
		if (!((String) params.get("headername")).equals(""))
		{
			ret.put("header_name", params.get("headername"));
			ret.put("if_up", params.get("ifup"));
		}

		ret.put("group_name", params.get("groupname"));
		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));

		if (!rptSheet.hasDrillPath(instName))
		{
			try
			{
				rptSheet.addDrillPath(instName, ds.getDrillPathInfo(rptSetId,
						rptName, dsKey, instName));
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}

		return ret;
	}

	/**
	 * Constract the parameters for insert fields.
	 */
	public static Hashtable getInsertDBFieldsParams(DesignService ds,
			Hashtable params)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		String comp_name = (String) params.get("com_inst_name");
		ret.put("comp_name", comp_name);

		// Inline form of putSubReportKey. signKey is kept so it can be reused for the ds.getReport
		// lookup below.
		String signKey = null;
		String dsid = (String) params.get("dsid");
		if (dsid != null)
		{
			signKey = DToolkit.getSubReportKey(rptSheet, dsid);
			if (signKey != null)
				ret.put("engine_keyword", signKey);
		}

		String[] fieldname = null;
		if (params.get("fieldname") instanceof String[])
		{
			fieldname = (String[]) params.get("fieldname");
		}
		else if (params.get("fieldname") instanceof String)
		{
			fieldname = new String[1];
			fieldname[0] = (String) params.get("fieldname");
		}
		ret.put("field_names", fieldname);
		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));

		// The keys are lowercase offsetx and offsety here, unlike offsetX and offsetY in
		// getMoveParams.
		String x = DHTMLAssembler.transActualPixel(params.get("offsetx"),
				rptSheet);
		String y = DHTMLAssembler.transActualPixel(params.get("offsety"),
				rptSheet);

		ret.put("position_x", x);
		ret.put("position_y", y);

		// The report is found from the sheet's own ids, not from the request's rptsetid and
		// rptname.
		String rptSetId = rptSheet.getRptSetId();
		String rptId = rptSheet.getRptId();
		// Picks comp_title from the drop target. A detail panel takes the instance name of a
		// section page header found under its section object's page panels; if several match, the
		// last one wins. Group header or footer panels, section headers or footers, and table
		// cells inside a table group header or footer use their own instance name. Other targets
		// get no comp_title, and a JRScheduleException from the lookup also leaves it unset.
		try
		{
			JetRptObject _obj = RptToolkit.getComponentByName(
					ds.getReport(rptSetId, rptId, signKey), comp_name);
			if(_obj instanceof JetRptDetailPanel)
			{
				JetRptObject soObj = RptToolkit.getCrosstabLevelComponentBySubObject(_obj, new String[]{"SectionObject"});
				if(soObj != null)
				{
					Vector secVct = soObj.getChildren();
					for(int i = 0; i < secVct.size(); i++)
					{
						Object _secObj = secVct.get(i);
						if(_secObj instanceof JetRptSectionPagePanel)
						{
							Vector secPageHdr = ((JetRptSectionPagePanel)_secObj).getChildren();
							for(int k = 0; k < secPageHdr.size(); k++)
							{
								Object _secPageHdrObj = secPageHdr.get(k);
								if(_secPageHdrObj instanceof JetRptSectionPageHeader)
									ret.put("comp_title", ((JetRptSectionPageHeader)_secPageHdrObj).getInstName());
							}
						}
					}
				}
			}
			if(_obj instanceof JetRptGroupFooterPanel || _obj instanceof JetRptGroupHeaderPanel)
			{
				ret.put("comp_title", _obj.getInstName());
			}
			if(_obj instanceof JetRptSectionHeader || _obj instanceof JetRptSectionFooter)
			{
				ret.put("comp_title", _obj.getInstName());
			}
			if(_obj instanceof JetRptTableCell)
			{
				JetRptObject parObj = (JetRptObject)_obj.getParent();
				if(parObj instanceof JetRptTableGroupFooter || parObj instanceof JetRptTableGroupHeader)
					ret.put("comp_title", _obj.getInstName());
			}
		}
		catch(JRScheduleException ex)
		{
			
		}

		return ret;
	}

	/**
	 * Constract the parameters for remove fields.
	 */
	public static Hashtable getRemoveDBFieldsParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		// Field names are passed through without unescaping, unlike getInsertTableColumnParams. A
		// missing fieldname makes the put below throw.
		String[] fieldname = null;
		if (params.get("fieldname") instanceof String[])
		{
			fieldname = (String[]) params.get("fieldname");
		}
		else if (params.get("fieldname") instanceof String)
		{
			fieldname = new String[1];
			fieldname[0] = (String) params.get("fieldname");
		}

		ret.put("field_names", fieldname);
		return ret;
	}

	/**
	 * Constract the parameters for inserting measures on cross tab.
	 */
	public static Hashtable getInsertMeasOnCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		String[] meaname = null;
		if (params.get("meaname") instanceof String[])
		{
			// Measure names are unescaped in place, as in getInsertTableColumnParams, so a
			// String[] in params is changed too.
			meaname = (String[]) params.get("meaname");
			for (int i = 0; i < meaname.length; i++)
			{
				meaname[i] = DHTMLUtil.unescape(meaname[i]);
			}
		}
		else if (params.get("meaname") instanceof String)
		{
			meaname = new String[1];
			meaname[0] = DHTMLUtil.unescape((String) params.get("meaname"));
		}

		// The position comes from "index", not from "depth" as in the dimension builders.
		ret.put("position_index", params.get("index"));
		ret.put("measure_name", meaname);
		ret.put("dhtml_view", DHTMLUtil.unescape((String) params
				.get("dhtmlviewinstname")));
		return ret;
	}

	/**
	 * Constract the parameters for removing dims from cross tab.
	 */
	public static Hashtable getRemoveDimsOnCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		String[] dimName = null;
		if (params.get("dimname") instanceof String[])
			dimName = (String[]) params.get("dimname");
		else if (params.get("dimname") instanceof String)
		{
			dimName = new String[1];
			dimName[0] = (String) params.get("dimname");
		}
		ret.put("dimension_names", dimName);
		ret.put("if_row", params.get("ifrow"));

		return ret;
	}

	/**
	 * Constract the parameters for removing group from table tag.
	 */
	public static Hashtable getRemoveGroupOnTableParams(DesignService ds,
			Hashtable params)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String instName = (String) params.get("com_inst_name");
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", instName);
		String dsKey = DHTMLAssembler.putSubReportKey(params, ret);
		// The group to remove is named by panel_inst_name, and the component by com_inst_name.
		ret.put("header_name", params.get("panel_inst_name"));

		if (!rptSheet.hasDrillPath(instName))
		{
			try
			{
				rptSheet.addDrillPath(instName, ds.getDrillPathInfo(rptSetId,
						rptName, dsKey, instName));
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}

		return ret;
	}

	/**
	 * Constract the parameters for removing group from SectionObject tag.
	 */
	public static Hashtable getRemoveGroupOnSectionParams(DesignService ds,
			Hashtable params)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String instName = (String) params.get("com_inst_name");
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", instName);
		String dsKey = DHTMLAssembler.putSubReportKey(params, ret);
		ret.put("header_name", params.get("panel_inst_name"));
		// if_remove_children is always "false" for section objects. The table variant sends no
		// such key.
		ret.put("if_remove_children", "false");

		if (!rptSheet.hasDrillPath(instName))
		{
			try
			{
				rptSheet.addDrillPath(instName, ds.getDrillPathInfo(rptSetId,
						rptName, dsKey, instName));
			}
			catch (JRScheduleException e)
			{
				if (JDLog.isError(2))
					JDLog.error(2, e);
			}
		}

		return ret;
	}

	/**
	 * Constract the parameters for removing measures from cross tab.
	 */
	public static Hashtable getRemoveMeasOnCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		String[] meaname = null;
		if (params.get("meaname") instanceof String[])
			meaname = (String[]) params.get("meaname");
		else if (params.get("meaname") instanceof String)
		{
			meaname = new String[1];
			meaname[0] = (String) params.get("meaname");
		}

		ret.put("measure_name", meaname);

		return ret;
	}

	/**
	 * Constract the parameters for navigator option.
	 */
	public static Hashtable getNavigatorParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		// partnumber "-1" is replaced by Integer.MAX_VALUE, so the value sent is "2147483647". Any
		// other number is sent as it is, and a non-numeric one throws. No sub-report key is added
		// for this action.
		int pn = Integer.parseInt((String) params.get("partnumber"));
		if (pn == -1)
			pn = Integer.MAX_VALUE;
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		ret.put("value", String.valueOf(pn));

		return ret;
	}

	/**
	 * Constract the parameters for rotating cross tab.
	 */
	public static Hashtable getRotateCrossTabParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		// Rotation needs only the component address; no further keys are sent.
		DHTMLAssembler.putSubReportKey(params, ret);

		return ret;
	}

	/**
	 * Constract the parameters for rotating table.
	 */
	public static Hashtable getRotateTableParams(Hashtable params)
	{
		Hashtable ret = new Hashtable();
		ret.put("rpt_set_id", params.get("rptsetid"));
		ret.put("rpt_name", params.get("rptname"));
		ret.put("comp_name", params.get("com_inst_name"));
		DHTMLAssembler.putSubReportKey(params, ret);

		return ret;
	}

	/**
	 * Constract the parameters for filter.
	 */
	public static Hashtable getDoFilterParams(DesignService ds, Hashtable params)
			throws Exception
	{
		Object column = params.get(DHTMLConstant.URI_COLUMN);
		Object operate = params.get(DHTMLConstant.URI_OPERATE);
		Object value = params.get(DHTMLConstant.URI_VALUE);
		Object isString = params.get(DHTMLConstant.URI_IS_INPUT);
		Object logic = params.get(DHTMLConstant.URI_LOGIC);
		String component = DHTMLUtil
				.unescape((String) params.get(DHTMLConstant.URI_COMPONENT));
		String filterClear = (String) params.get(DHTMLConstant.URI_FILTERCLEAR);
		String session_id = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");

		String dsid = (String) params.get("dsid");
		// With a dsid, the sub-report key comes from the sheet and isSub marks the filter as a
		// sub-report filter. Without one, the URI_SUBREPORTKEY value is used, and
		// FILTER_MAIN_REPORT_KEY maps back to null, meaning the main report.
		String signKey = (String) params.get(DHTMLConstant.URI_SUBREPORTKEY);
		boolean isSub = false;
		if (dsid != null)
		{
			signKey = DToolkit.getSubReportKey(((DHTMLRptSheet) params
					.get("rptsheet")), dsid);
			isSub = true;
		}
		else
		{
			if (signKey == null
					|| signKey.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY))
				signKey = null;
		}
		
		String isDataset = (String)params.get(DHTMLConstant.URI_ISDATASET);
		String dsId = null;
		// The component name is itself the dataset id when URI_ISDATASET is exactly "true".
		// Otherwise the id is resolved from the component through RptToolkit; it is only used for
		// the formula checks below.
		if(isDataset != null && isDataset.equals("true"))
			dsId = component;
		else
			dsId = RptToolkit.getDatasetIdByComName(ds, rptSetId, rptName, signKey, component);
		// transfer parameter to DesignService
		Hashtable op = new Hashtable();
		op.put("rpt_set_id", rptSetId);
		op.put("rpt_name", rptName);
		op.put("comp_name", component);
		if (signKey != null)
		{
			op.put("engine_keyword", signKey);
		}

		IExpression iExp = null;
		// Clearing needs filterClear "true", a component and a single String column;
		// RptToolkit.filterClearByCol then builds the expression that remains. A String[] column
		// with filterClear "true" falls through to the normal filter path.
		if (filterClear != null && filterClear.equals("true")
				&& component != null && column != null && (column instanceof String))
		{
			iExp = RptToolkit.filterClearByCol(ds, session_id, rptSetId,
					rptName, signKey, component, DHTMLUtil.unescape((String) column));
		}
		else
		{
			boolean multiColumn = false;
			boolean incomplete = false;
			// Column, operate, value and logic must all be present. If any one is missing, no
			// expression is built and the returned request has no filter_expression.
			if (column != null && operate != null && value != null
					&& logic != null)
			{
				// A String column means one condition. A String[] means parallel arrays of
				// columns, operators, values and logic, one entry per condition, and they must be
				// at least as long as the values array.
				if (column instanceof String)
				{
					multiColumn = false;
				}
				else if (column instanceof String[])
				{
					multiColumn = true;
				}
			}
			else
			{
				incomplete = true;
			}

			if (incomplete)
			{
				iExp = null;
			}
			else if (multiColumn)
			{
				String[] values = (String[]) value;
				String[] tempStr = (String[]) isString;
				Object[] filterValue = new Object[values.length];
				for (int i = 0; i < values.length; i++)
				{
					// A value equal to ISVALUELIST marks condition i as a list. Its real values
					// are taken and removed from params under URI_VALUE+i, with their input flags
					// under URI_IS_INPUT+i. Example: a list in condition 1 reads URI_VALUE+"1" and
					// URI_IS_INPUT+"1", so each list is consumed only once.
					if(DHTMLConstant.ISVALUELIST.equals(values[i]))
					{
						Object fValue = params.remove(DHTMLConstant.URI_VALUE + i);
						Object isInput = params.remove(DHTMLConstant.URI_IS_INPUT + i);
						if (fValue instanceof String)
						{
							// Missing input flags count as false. A String[] of list values needs
							// a String[] of flags at least as long.
							boolean isS = isInput == null ? false : ((String) isInput).equals("true");
							fValue = DHTMLUtil.get_filter_StringValue_fromeUI((String) fValue, isS);
						}
						else if (fValue instanceof String[])
						{
							String[] _fv = (String[]) fValue;
							for(int k = 0;k< _fv.length;k++)
							{
								boolean isS = isInput == null ? false : ((String[]) isInput)[k].equals("true");
								_fv[k] = DHTMLUtil.get_filter_StringValue_fromeUI(_fv[k],isS);
							}
							fValue = _fv;
						}
						filterValue[i] = fValue;
					}
					else
					{
						// tempStr holds the per-condition input flags. When it is null, every
						// value is converted as if its flag were false.
						boolean isS = tempStr == null ? false : tempStr[i]
								.equals("true");
						filterValue[i] = DHTMLUtil
								.get_filter_StringValue_fromeUI(values[i], isS);
					}
				}

				String[] columns = (String[]) column;
				String[] _colTypes = new String[columns.length];
				// Columns are unescaped in place and typed as "formula" when DesignService reports
				// a formula in the dataset, otherwise as "dbfiled". That spelling is the exact
				// string FilterLogic receives.
				for(int i = 0;i<columns.length;i++)
				{
					columns[i] = DHTMLUtil.unescape(columns[i]);
					if(ds.isFormula(rptSetId, dsId, columns[i]))
						_colTypes[i] = "formula"; 
					else
						_colTypes[i] = "dbfiled";
				}

				// Sub-report filters go through FilterLogic.addContextFilter, which also takes the
				// session, report and component. Main-report filters are built from the arrays
				// alone.
				if(isSub)//for sub-report
				{
					iExp = FilterLogic.addContextFilter(session_id, rptSetId, rptName, signKey, component, columns, 
								(String[])operate, filterValue, (String[])logic, _colTypes);
				}
				else
					iExp = FilterLogic.getFilterIExpression(
							columns, (String[]) operate,
							filterValue, (String[]) logic, _colTypes);
			}
			else
			{
				// In the single-column path, a list is read from URI_VALUE+"0" and becomes a
				// String[]. If neither a String nor a String[] is stored there, value keeps the
				// ISVALUELIST marker.
				if(DHTMLConstant.ISVALUELIST.equals(value))
				{
					Object filterValue = params.remove(DHTMLConstant.URI_VALUE + "0");
					Object isInput = params.remove(DHTMLConstant.URI_IS_INPUT + "0");
					if (filterValue instanceof String)
					{
						boolean isS = isInput == null ? false : ((String) isInput)
								.equals("true");
						value = new String[] { DHTMLUtil
								.get_filter_StringValue_fromeUI(
										(String) filterValue, isS) };
					}
					else if (filterValue instanceof String[])
					{
						String[] _value = (String[]) filterValue;
						String[] tempStr = (String[]) isInput;
						for (int j = 0; j < _value.length; j++)
						{
							boolean isS = tempStr == null ? false : tempStr[j]
									.equals("true");
							_value[j] = DHTMLUtil
									.get_filter_StringValue_fromeUI(_value[j],
											isS);
						}
						value = _value;
					}
				}
				else
				{
					boolean isS = isString == null ? false : ((String) isString)
							.equals("true");
					value = DHTMLUtil.get_filter_StringValue_fromeUI(
								(String) value, isS);
				}

				// The single column is typed "formula" or "dbfiled" the same way as in the
				// multi-column path, then wrapped into one-element arrays for FilterLogic.
				String col = DHTMLUtil.unescape((String) column);
				String colType;
				if(ds.isFormula(rptSetId, dsId, col))
					colType = "formula";
				else
					colType = "dbfiled";

				if(isSub)//for sub-report
				{
					iExp = FilterLogic.addContextFilter(session_id, rptSetId, rptName, signKey, component, new String[]{col},
										new String[]{(String)operate}, new Object[]{value}, new String[]{(String)logic}, new String[]{colType});
				}
				else
					iExp = FilterLogic.getFilterIExpression(
							new String[] { col },
							new String[] { (String) operate },
							new Object[] { value }, new String[] { (String) logic }, new String[] { colType });
			}
		}
		// filter_expression is only put when an expression exists, because Hashtable rejects null.
		// A clear that yields no expression therefore sends a request without it.
		if (iExp != null)
		{
			op.put("filter_expression", iExp);
		}

		return op;
	}

	/**
	 * Constract the parameters for sort.
	 */
	public static Object[] buildDoSortParams(DesignService ds, Hashtable params,
			String sesssionId, String rptSetId, String rptName,
			String signKey) throws Exception
	{
		Object column = params.get(DHTMLConstant.URI_COLUMN);
		String component = DHTMLUtil.unescape((String) params
				.get(DHTMLConstant.URI_COMPONENT));
		Object order = params.get(DHTMLConstant.URI_ORDER);
		String[] dataset_fld_name = null;
		String[] order_type = null;
		if (column != null)
		{
			if (column instanceof String)
			{
				dataset_fld_name = new String[1];
				order_type = new String[1];

				// With a single column and no order, the order toggles. The current sort
				// conditions are searched for that column; a case-insensitive DESCENDING becomes
				// ASCENDING, and any other order becomes DESCENDING. Example: "Sales" sorted
				// descending gives ASCENDING, and sorted ascending gives DESCENDING.
				if (order == null)// no order given, toggle the current one
				{
					RptToolkit.getCrosstabLevelComponentBySubObject(
							RptToolkit.getComponentByName(ds.getReportSetById(rptSetId).getReport(rptName), component),
							new String[] { "CrossTab", "Chart", "NewTable","GroupPanel","SectionObject" });
					String[][] s = RptToolkit.getSortConditions(ds, sesssionId,
							rptSetId, rptName, signKey, component);
					if (s != null)
					{
						for (int idx = 0; idx < s.length; idx++)
						{
							// The match compares the column as received, before the unescape
							// applied further down.
							if (s[idx][0].equals(column))
							{
								if (s[idx][1]
										.equalsIgnoreCase(DHTMLConstant.DESCENDING))
								{
									order = DHTMLConstant.ASCENDING;
								}
								else
								{
									order = DHTMLConstant.DESCENDING;
								}
								break;
							}
						}
					}
					// A column not found among the current conditions, or with no conditions at
					// all, starts ASCENDING.
					if (order == null)// Just for new Sort.
					{
						order = DHTMLConstant.ASCENDING;
					}
				}
				dataset_fld_name[0] = (String) column;
				order_type[0] = (String) order;
				
			}
			else if (column instanceof String[])
			{
				// A String[] column is used only together with an order, which must then be a
				// String[] too. Without an order, both arrays stay null.
				if (order != null)
				{
					dataset_fld_name = (String[]) column;
					order_type = (String[]) order;
				}
			}
		}
		
		if(dataset_fld_name != null)
		{
			for(int i = 0;i<dataset_fld_name.length;i++)
				dataset_fld_name[i] = DHTMLUtil.unescape(dataset_fld_name[i]);
		}

		// Returns {component, field names, order types}. The two arrays are either both null or
		// built from the same request; for array input, the lengths come from the client as sent.
		return new Object[] { component, dataset_fld_name, order_type };
	}

	/**
	 * translate the expected pixels of the client browser to the actual pixels
	 * which the engine needed.
	 */
	public static String transActualPixel(Object size, DHTMLRptSheet rptSheet)
	{
		// Scales client pixels to engine pixels: size × 100 × engineRes ÷ (zoom × defResolution).
		// Example: "50" at zoom 100 with equal resolutions gives "50", and at zoom 200 it gives
		// "25". The multiplications come before the division. size must be a decimal String, or
		// the cast or parse throws.
		return String.valueOf(Integer.parseInt((String) size) * 100
				* rptSheet.getEngineRes()
				/ (rptSheet.getZoom() * rptSheet.getDefResolution()));
	}

	/**
	 * Constract the parameters for a browsing action on groups.
	 */
	public static Hashtable getBrowseActionParameter(DesignService ds,
			Hashtable params, boolean isDetailAction)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String dsid = (String)params.get("dsid");
		JRObjectResult rstObj = rptSheet.getRstObj(dsid);
		// Area results take their own path in getAreaBrowseActionParameter and return its request
		// unchanged.
		if(rstObj != null && (rstObj instanceof DSArea))
		{
			return getAreaBrowseActionParameter(ds, params, isDetailAction);
		}
		
		
		Hashtable ret = new Hashtable();
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String action = (String) params.get("param");// index range as "start~end"
		DSSection section = null;
		// For a sub-report, the first child is used and must be a DSSection; otherwise section
		// stays null and getTemplate below throws.
		if (rstObj instanceof DSSubReport)
		{
			Object obj = ((DSSubReport) rstObj).getChildren().firstElement();
			if (obj instanceof DSSection)
				section = (DSSection) obj;
		}
		else
			section = rstObj.getSection();
		
		JetRptObject obj = (JetRptObject) section.getTemplate();
		// drillSource prefers the nearest GroupPanel or SectionObject ancestor. soObj, the
		// enclosing section object, keys the browse nodes and drill paths and must be found.
		JetRptObject gpObj = RptToolkit.getCrosstabLevelComponentBySubObject(obj,
				new String[] { "GroupPanel", "SectionObject" });
		JetRptObject soObj = RptToolkit.getCrosstabLevelComponentBySubObject(obj,
				new String[] { "SectionObject" });
		JetRptObject drillSource = gpObj;
		if (drillSource == null)
			drillSource = soObj;

		String signKey = DToolkit.getSubReportKey(rptSheet, dsid);
		if (signKey != null)
			ret.put("engine_keyword", signKey);

		if (!isDetailAction)
		{
			// The browse node for this section's group tree index is removed and then reloaded
			// before it is read, so the indexes and values below come from the current data and
			// not from an older cached node.
			rptSheet.removeBrowseNode(soObj.getInstName(), section.getGroupTreeIDX());
			rptSheet.loadBrowseInfo(signKey, section, section
					.getGroupTreeIDX());

			
			// "param" carries an explicit range such as "0,2~0,5". When it is absent,
			// buildAscendingInfo starts from the first child group of the node.
			BrowseActionInfo ba = parseBrowseActionInfo(action);
			if (ba == null)
				ba = buildAscendingInfo(rptSheet, soObj.getInstName(), section, section.getGroupTreeIDX());
			
			BrowseInfoNode ccn = rptSheet.getBrowseNode(soObj.getInstName(), section.getGroupTreeIDX());
			int[] goIn = rptSheet.groupIndexes(ccn, ba);
			DbValue[] dbv = rptSheet.valuesOf(ccn, ba);
			ret.put("group_index", goIn);
			ret.put("value", dbv);
			// gotoValue is the last value in the range: "NULL" for a null value, otherwise the
			// value formatted with the sheet encoding. An empty value array would throw at this
			// index.
			DbValue last = dbv[dbv.length - 1];
			ret.put("gotoValue", last.isNull() ? "NULL" : DataTools.parseValueToString(last, rptSheet.encoding));
		}
		else
		{
			// A detail action drills from the section object itself. In go-to-detail mode, the
			// sheet's main report set id replaces the one in the request.
			drillSource = soObj;
			if (rptSheet.isGoToDetailMode())
				rptSetId = rptSheet.getRptSet().getMainRptSetId();

		}

		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", drillSource.getInstName());
		
		// The drill path is cached under the section object's instance name once, whatever
		// drillSource became.
		if(!rptSheet.hasDrillPath(soObj.getInstName()))
		{
			  try
			  {
				  rptSheet.addDrillPath(soObj.getInstName(), ds.getDrillPathInfo(rptSetId, rptName, signKey, soObj.getInstName()));
			  }
			  catch (JRScheduleException e)
			  {
				  if (JDLog.isError(2))
					  JDLog.error(2, e);
			  }
		}

		// Only ops 101 to 104 add group_tree_index and the parameter properties. The properties
		// are obtained only from a JCommunicator and are put only when non-null.
		switch (DHTMLAssembler.getOP(params))
		{
		case 101:
		case 102:
		case 103:
		case 104:
		{
			Properties properties = null;
			Communicator comm = ds.getCommunicator(rptSetId, rptName);
			if (comm instanceof JCommunicator)
			{
				JCommunicator jcomm = (JCommunicator) comm;
				properties = jcomm.getParameterInfoProperties(rstObj);
			}
			ret.put("group_tree_index", String.valueOf(section.getGroupTreeIDX()));
			if(properties != null)
				ret.put("properties", properties);
			break;
		}
		default:
			break;
		}

		return ret;
	}
	
	/**
	 * Area counterpart of getBrowseActionParameter. The group comes from the area link instead of
	 * an ancestor search, the "param" range is never read, and group_tree_index and properties are
	 * always added, whatever the op.
	 */
	public static Hashtable getAreaBrowseActionParameter(DesignService ds,
			Hashtable params, boolean isDetailAction)
	{
		Hashtable ret = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String dsid = (String)params.get("dsid");
		JRObjectResult rstObj = rptSheet.getRstObj(dsid);
		DSSection section = rstObj.getSection(); 
		int groupIdx = section.getGroupTreeIDX();
		JetRptObject obj = (JetRptObject) rstObj.getTemplate();
		JetRptObject gpObj = RptToolkit.getGroupByAreaLink(obj);
		JetRptObject soObj = RptToolkit.getCrosstabLevelComponentBySubObject(obj,
				new String[] { "SectionObject" });
		JetRptObject drillSource = gpObj;
		if (drillSource == null)
			drillSource = soObj;

		String signKey = DToolkit.getSubReportKey(rptSheet, dsid);
		if (signKey != null)
			ret.put("engine_keyword", signKey);

		if (!isDetailAction)
		{
			rptSheet.removeBrowseNode(soObj.getInstName(), groupIdx);
			rptSheet.loadBrowseInfo(signKey, section, groupIdx);

			
			// ba starts null, so the ascending info from the first child group is always the one
			// used here.
			BrowseActionInfo ba = null;
			if (ba == null)
				ba = buildAscendingInfo(rptSheet, soObj.getInstName(), rstObj, groupIdx);
			
			BrowseInfoNode ccn = rptSheet.getBrowseNode(soObj.getInstName(), groupIdx);
			int[] goIn = rptSheet.groupIndexes(ccn, ba);
			DbValue[] dbv = rptSheet.valuesOf(ccn, ba);
			ret.put("group_index", goIn);
			ret.put("value", dbv);
			DbValue last = dbv[dbv.length - 1];
			ret.put("gotoValue", last.isNull() ? "NULL" : DataTools.parseValueToString(last, rptSheet.encoding));
		}
		else
		{
			drillSource = soObj;
			if (rptSheet.isGoToDetailMode())
				rptSetId = rptSheet.getRptSet().getMainRptSetId();

		}

		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", drillSource.getInstName());
		
		if(!rptSheet.hasDrillPath(soObj.getInstName()))
		{
			  try
			  {
				  rptSheet.addDrillPath(soObj.getInstName(), ds.getDrillPathInfo(rptSetId, rptName, signKey, soObj.getInstName()));
			  }
			  catch (JRScheduleException e)
			  {
				  if (JDLog.isError(2))
					  JDLog.error(2, e);
			  }
		}

		Properties properties = null;
		Communicator comm = ds.getCommunicator(rptSetId, rptName);
		if (comm instanceof JCommunicator)
		{
			JCommunicator jcomm = (JCommunicator) comm;
			properties = jcomm.getParameterInfoProperties(rstObj);
		}

		ret.put("group_tree_index", String.valueOf(groupIdx));
		if(properties != null)
			ret.put("properties", properties);

		return ret;
	}

	/**
	 * Builds the index ranges of the groups from the first group of the
	 * current node.
	 */
	private static BrowseActionInfo buildAscendingInfo(DHTMLRptSheet rptSheet, String instName, JRObjectResult rstObj,  int goupTreeIdx)
	{
		// The start group index is that of the first child browse node, or 0 when the node has no
		// children. The section's or area's group path is then trimmed at that index. A result
		// that is neither DSSection nor DSArea yields a BrowseActionInfo with null indexes.
		int ret = 0;
		
		BrowseInfoNode[] ccn = rptSheet.getChildNodes(instName, goupTreeIdx);
		if(ccn.length > 0)
			ret = ccn[0].getValue().getGroupIndex();
		
		int[][] indexes = null;
        if (rstObj instanceof DSSection)
			indexes = DHTMLRptSheet.trimGroupIndex(((DSSection) rstObj)
					.getGroupPath(), ret);
		else if(rstObj instanceof DSArea)
			indexes = DHTMLRptSheet.trimGroupIndex(((DSArea) rstObj)
					.getGroupPath(), ret);
		
		return new DHTMLAssembler.BrowseActionInfo(indexes);
	}

	/**
	 * Parses an action of the form "s1,s2,...~e1,e2,..." into start and end
	 * indexes.
	 */
	private static DHTMLAssembler.BrowseActionInfo parseBrowseActionInfo(String action)
	{
		if (action == null)
			return null;

		int[][] indexes = null;
		// Example: "0,2~0,5" gives starts {0,2} and ends {0,5}. The action needs a '~' and at
		// least as many end entries as start entries, or the array access throws; extra end
		// entries are ignored, and a non-numeric entry throws NumberFormatException.
		String[] range = action.split("~");
		String[] starts = range[0].split(",");
		String[] end = range[1].split(",");
		indexes = new int[2][starts.length];
		for (int i = 0; i < starts.length; i++)
		{
			indexes[0][i] = Integer.parseInt(starts[i]);
			indexes[1][i] = Integer.parseInt(end[i]);
		}

		return new DHTMLAssembler.BrowseActionInfo(indexes);
	}

	/**
	 * Link to detail dhtml view
	 */
	public static Hashtable getLinkDetailParameter(Hashtable params)
	{
		Hashtable result = new Hashtable();
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		JRObjectResult rstObj = rptSheet.getRstObj((String) params.get("dsid"));
		JetRptObject obj = (JetRptObject) rstObj.getTemplate();

		JetRptObject soObj = RptToolkit.getCrosstabLevelComponentBySubObject(obj,
				new String[] { "SectionObject" });
		// Without a section object ancestor, an empty table is returned and no detail request is
		// sent.
		if (soObj != null)
		{
			result.put("rpt_set_id", rptSetId);
			result.put("rpt_name", rptName);
			result.put("comp_name", soObj.getInstName());
			String signKey = DToolkit.getSubReportKey(rptSheet, rstObj);
			ToDetailInfo tdi = null;

			// Chart results also carry the unescaped x and z values of the clicked point. Other
			// results are described by the result object alone.
			if (rstObj instanceof DSChartPlatform)
			{
				String xValue = DHTMLUtil.unescape((String)params.get("xValue"));
				String zValue = DHTMLUtil.unescape((String)params.get("zValue"));
				tdi = new ToDetailInfo((DSChartPlatform) rstObj, xValue, zValue);
			}
			else
			{
				tdi = new ToDetailInfo(rstObj);
			}

			// value_info is a Vector holding one ToDetailInfo.
			Vector vi = new Vector();
			vi.add(tdi);
			result.put("value_info", vi);
			if (signKey != null)
				result.put("engine_keyword", signKey);
		}
		return result;
	}

	/**
	 * Adds engine_keyword when the dsid resolves to a sub-report key, and returns that key so
	 * callers can reuse it for drill path lookups. It returns null when there is no dsid or no
	 * key, leaving the request aimed at the main report.
	 */
	private static String putSubReportKey(Hashtable params, Hashtable request)
	{
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) params.get("rptsheet");
		String dsid = (String) params.get("dsid");
		String signKey = null;
		if (dsid != null)
		{
			signKey = DToolkit.getSubReportKey(rptSheet, dsid);
			if (signKey != null)
				request.put("engine_keyword", signKey);
		}
		return signKey;
	}

	/**
	 * Constracts parameters for inserting component.
	 * 
	 * @param request
	 * @param parameter
	 * @return the operation code, or -1 for an unknown component
	 * @exception Exception
	 */
	public static int getInsertComponentParams(Hashtable request,
			Hashtable parameter) throws Exception
	{
		boolean isInheritStyle = false;
		// style_name is read from the caller's parameter table. All other inputs come from
		// request, and the results are written into parameter, whose operation code is returned.
		String style_name = (String) parameter.get("style_name");
		DHTMLSession session = (DHTMLSession) request.get("session");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) request.get("rptsheet");
		String rptSetId = (String) request.get("rptsetid");
		String rptName = (String) request.get("rptname");

		String comp = (String) request.get("comp");
		String instName = (String) request.get("instName");
		String dsid = (String) request.get("dsid");
		// x and y are client pixel positions rescaled by transActualPixel and must be present. The
		// tabular, chart and size computations below subtract them from rescaled widths and
		// heights.
		String x = transActualPixel(request.get("x"), rptSheet);
		String y = transActualPixel(request.get("y"), rptSheet);
		String signKey = DToolkit.getSubReportKey(rptSheet, dsid);

		// Without instName, the parent container is the template of the result under dsid, which
		// must exist either way, because it is read again just below.
		if (instName == null || instName.equals(""))
			instName = rptSheet.getRstObj(dsid).getTemplate().getInstName();

		JRObjectResult targetComponent = rptSheet.getRstObj(dsid);
		// engineRes, the sheet's current resolution, is used for the pixel-to-unit conversions of
		// labels, system fields and images.
		int engineRes = rptSheet.getCurResolution();
		// Style inheritance: result type 262180 always inherits. A DSSection inherits for a chart
		// only when isInheritStyle is "true", and for other components unless its type is one of
		// the listed codes. Any other result does not inherit.
		if (targetComponent.getObjectType() == 262180)
		{
			isInheritStyle = true;
		}
		else if (targetComponent instanceof DSSection)
		{
			int stype = targetComponent.getObjectType();
			if (comp != null && comp.equalsIgnoreCase("chart"))
			{
				isInheritStyle = Boolean.valueOf(
						(String)request.get("isInheritStyle")).booleanValue();
			}
			else if (stype != 513
					&& stype != 516
					&& stype != 514
					&& stype != 517
					&& stype != 262177
					&& stype != 262182
					&& stype != 47)
			{
				isInheritStyle = true;
			}
		}

		parameter.put("rpt_set_id", rptSetId);
		parameter.put("rpt_name", rptName);
		parameter.put("parent_container", instName);
		if (signKey != null)
			parameter.put("engine_keyword", signKey);
		parameter.put("x", x);
		parameter.put("y", y);

		int op = -1;

		parameter
				.put("style_inherit", String.valueOf(isInheritStyle));
		parameter.put("replace_current_style", "false");

		// comp must be non-null, since only the chart check above guards against null. Tabular
		// example: a rescaled w of 500 with x 100 gives width 400 and height |400×4/5| = 320, with
		// a fixed 2×2 grid.
		if (comp.equalsIgnoreCase("tabular"))// add new tabular object
		{
			String _w = (String) request.get("w");
			int w = Integer.parseInt(transActualPixel(_w, rptSheet)) - Integer.parseInt(x);
			String height = String.valueOf(Math.abs(w * 4 / 5));

			parameter.put("width", String.valueOf(w));
			parameter.put("height", height);
			parameter.put("col_num", "2");
			parameter.put("row_num", "2");
			op = 93;
		}
		else if (comp.equalsIgnoreCase("table"))// add new Table
		{
			String bl = (String) request.get("query");
			bl = DHTMLUtil.unescape(bl);
			// The table layout is built by buildTableInfo from the dropped fields F0…, the summary
			// fields FT0… and the user's preferences.
			parameter.put("table_infomation", buildTableInfo(request, rptSheet,
					x, rptSetId, rptName, signKey, bl, session.getUserName()));
			parameter.put("bl_name", bl);
			String sceneId = (String)request.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			scene = session.getSceneContainer().getUIScene(sceneId);
			// A scene found under sceneid must be a BCFilterScene, or the cast throws. Its
			// expression is passed as pre_expression only when the scene's business view equals
			// the one being inserted.
			if(scene != null) 
			{
				BCFilterScene bcfscene = (BCFilterScene)scene;
				IExpressionInfo iExpInfo = bcfscene.getIExpressionInfo();
				if(iExpInfo != null)
				{
					String _bl = bcfscene.getBV();
					if(_bl.equals(bl))
						parameter.put("pre_expression", iExpInfo);
				}
			}
			op = 92;
		}
		else if (comp.equalsIgnoreCase("section"))// add new SectionObject
		{

			String bl = (String) request.get("query");
			bl = DHTMLUtil.unescape(bl);
			parameter.put("sectionobject_infomation",
					buildSectionObjectInfo(request, rptSheet, x, rptSetId,
							rptName, signKey, bl, session.getUserName()));
			parameter.put("bl_name", bl);
			String sceneId = (String)request.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			scene = session.getSceneContainer().getUIScene(sceneId);
			
			if(scene != null) 
			{
				BCFilterScene bcfscene = (BCFilterScene)scene;
				IExpressionInfo iExpInfo = bcfscene.getIExpressionInfo();
				if(iExpInfo != null)
				{
					String _bl = bcfscene.getBV();
					if(_bl.equals(bl))
					{
						// For section objects, pre_expression also requires the expression info to
						// hold a non-null expression.
						if(iExpInfo.getIExp()!=null)
						parameter.put("pre_expression", iExpInfo);
					}
				}
			}
			
			op = 96;
		}
		else if (comp.equalsIgnoreCase("crosstab"))// add new crosstab
		{
			CrosstableInfo cstl = buildCrosstableInfo(request);
			String style = (String) request.get("cstyle");
			String inherit = (String) request.get("isInheritStyle");
			String del = (String) request.get("isReplaceCurrent");

			if (!("true".equals(inherit)))
			{
				inherit = "false";
			}
			if (!("true".equals(del)))
			{
				del = "false";
			}

			if (style != null)
			{
				// Style names containing "Customize" are used as given. Any other name becomes
				// stylePath + name + ".css"; for example "Blue" becomes stylePath + "Blue.css".
				// Inherit and replace flags default to false unless they are exactly "true".
				if (style.indexOf("Customize") < 0)
					style = ReportEnv.stylePath + style + ".css";
				cstl.setStyle(style);
				cstl.setStyleInherit("true".equals(inherit));
				cstl.setClearCurStyle("true".equals(del));
			}

			parameter.put("crosstab_infomation", cstl);

			String bl = (String) request.get("query");
			bl = DHTMLUtil.unescape(bl);
			parameter.put("bl_name", bl);
			String sceneId = (String)request.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			scene = session.getSceneContainer().getUIScene(sceneId);
			if(scene != null) 
			{
				BCFilterScene bcfscene = (BCFilterScene)scene;
				IExpressionInfo iExpInfo = bcfscene.getIExpressionInfo();
				if(iExpInfo != null)
				{
					String _bl = bcfscene.getBV();
					if(_bl.equals(bl))
						parameter.put("pre_expression", iExpInfo);
				}
			}
			op = 94;
		}
		else if (comp.equalsIgnoreCase("chart"))// add new chart
		{
			String _w = (String) request.get("w");
			String _h = (String) request.get("h");

			// A size is sent only when both w and h are real values and not the literal "null".
			// Each dimension is the rescaled value minus the position minus 3, and it is dropped
			// when not positive, e.g. w 500 and x 100 give 397.
			if (_w != null && !_w.equalsIgnoreCase("null") && _h != null
					&& !_h.equalsIgnoreCase("null"))
			{
				int w = Integer.parseInt(transActualPixel(_w, rptSheet))
						- Integer.parseInt(x) - 3;
				int h = Integer.parseInt(transActualPixel(_h, rptSheet))
						- Integer.parseInt(y) - 3;

				if (w > 0)
					parameter.put("width", w + "");

				if (h > 0)
					parameter.put("height", h + "");
			}

			String bl = (String) request.get("query");
			bl = DHTMLUtil.unescape(bl);
			parameter.put("bl_name", bl);
			parameter.put("chart_infomation", getChartDefinition(request));
			// Category and series grouping are added only when the request carries categoryorder
			// or seriesorder respectively.
			GroupInfo cate = getGroupInfo(request, true);
			if (cate != null)
				parameter.put("chart_category_group_info", cate);
			GroupInfo series = getGroupInfo(request, false);
			if (series != null)
				parameter.put("chart_series_group_info", series);
			
			String sceneId = (String)request.get("sceneid");
			UIScene scene = null;
			if(sceneId != null)
			scene = session.getSceneContainer().getUIScene(sceneId);
			if(scene != null) 
			{
				BCFilterScene bcfscene = (BCFilterScene)scene;
				IExpressionInfo iExpInfo = bcfscene.getIExpressionInfo();
				if(iExpInfo != null)
				{
					String _bl = bcfscene.getBV();
					if(_bl.equals(bl))
						parameter.put("pre_expression", iExpInfo);
				}
			}
			
			op = 95;
		}
		else if (comp.equalsIgnoreCase("label"))// add new label
		{
			// Labels and system fields are placed at x and y converted from engine pixels to units
			// at engineRes.
			DisplayFieldInfo label = new DisplayFieldInfo(null, null, "Label", null,
					6000,
					1037, Unit
							.convertPixelToUnit(Integer.parseInt(x),
									engineRes), Unit.convertPixelToUnit(Integer
							.parseInt(y), engineRes));
			label.setFieldType(9);

			parameter.put("field_ifno", new DisplayFieldInfo[] { label });
			parameter.put("comp_name", instName);
			op = 104;
		}
		else if (comp.startsWith("special"))// add new system field
		{
			// RptToolkit.checkAddLableAvailability may reject the system field before anything is
			// built.
			RptToolkit.checkAddLableAvailability(comp, session.getSessionId(),
					rptSetId, targetComponent);

			DisplayFieldInfo displayField = new DisplayFieldInfo(null, null, null,
					new Integer(0), 6000,
					1037, Unit
							.convertPixelToUnit(Integer.parseInt(x),
									engineRes), Unit.convertPixelToUnit(Integer
							.parseInt(y), engineRes));

			// Each special_ name maps to a system field type. An unmatched special_ name leaves
			// the type unset, but the field is still inserted with field type 37 and op 104.
			if (comp.equals("special_printdate"))
			{
				displayField
						.setSystemFieldType(2);
			}
			else if (comp.equals("special_printtime"))
			{
				displayField
						.setSystemFieldType(3);
			}
			else if (comp.equals("special_fetchdate"))
			{
				displayField
						.setSystemFieldType(4);
			}
			else if (comp.equals("special_fetchtime"))
			{
				displayField
						.setSystemFieldType(5);
			}
			else if (comp.equals("special_recordnumber"))
			{
				displayField
						.setSystemFieldType(8);
			}
			else if (comp.equals("special_totalrecords"))
			{
				displayField
						.setSystemFieldType(17);
			}
			else if (comp.equals("special_totalfetchrecords"))
			{
				displayField
						.setSystemFieldType(18);
			}
			else if (comp.equals("special_groupname"))
			{
				displayField
						.setSystemFieldType(9);
			}
			else if (comp.equals("special_groupnumber"))
			{
				displayField
						.setSystemFieldType(10);
			}
			else if (comp.equals("special_totalgroupnumber"))
			{
				displayField
						.setSystemFieldType(11);
			}
			else if (comp.equals("special_pagenumber"))
			{
				displayField
						.setSystemFieldType(12);
			}
			else if (comp.equals("special_globalpagenumber"))
			{
				displayField
						.setSystemFieldType(19);
			}
			else if (comp.equals("special_totalpagenumber"))
			{
				displayField
						.setSystemFieldType(13);
			}
			else if (comp.equals("special_globaltotalpagenumber"))
			{
				displayField
						.setSystemFieldType(20);
			}
			else if (comp.equals("special_sqlstatement"))
			{
				displayField
						.setSystemFieldType(14);
			}
			else if (comp.equals("special_username"))
			{
				displayField
						.setSystemFieldType(1);
			}
			else if (comp.equals("special_modifieddate"))
			{
				displayField
						.setSystemFieldType(6);
			}
			else if (comp.equals("special_modifiedtime"))
			{
				displayField
						.setSystemFieldType(7);
			}
			else if (comp.equals("special_taskid"))
			{
				displayField
						.setSystemFieldType(15);
			}
			else if (comp.equals("special_pagenofm"))
			{
				displayField
						.setSystemFieldType(16);
			}
			else if (comp.equals("special_globalpagenofm"))
			{
				displayField
						.setSystemFieldType(21);
			}
			displayField.setFieldType(37);
			parameter.put("field_ifno",
					new DisplayFieldInfo[] { displayField });
			parameter.put("comp_name", instName);
			op = 104;
		}
		else if (comp.equalsIgnoreCase("image"))// insert image
		{
			// Image width and height are converted from the raw client pixels at engineRes,
			// without transActualPixel. The position uses x and y, which were rescaled first.
			int w = Unit.convertPixelToUnit(Integer.parseInt((String) request
					.get("w")), engineRes);
			int h = Unit.convertPixelToUnit(Integer.parseInt((String) request
					.get("h")), engineRes);
			parameter.put("width", String.valueOf(w));
			parameter.put("height", String.valueOf(h));
			String pictureName = DHTMLUtil.unescape(
					(String) request.get("imageName"));
			String displayName = DHTMLUtil.unescape(
					(String) request.get("displayName"));
			parameter.put("picture_name", pictureName);
			parameter.put("display_name", displayName);

			parameter.put("position_x", String.valueOf(Unit
					.convertPixelToUnit(Integer.parseInt(x), engineRes)));
			parameter.put("position_y", String.valueOf(Unit
					.convertPixelToUnit(Integer.parseInt(y), engineRes)));
			parameter.put("comp_name", instName);

			op = 105;
		}

		// -1 means an unknown comp. The parameter table has still received the common keys by
		// then.
		return op;
	}

	/**
	 * Builds the SectionObject definition from the dropped fields.
	 */
	private static SectionObjectInfo buildSectionObjectInfo(Hashtable request,
			DHTMLRptSheet rptSheet, String x, String rptSetId, String rptName,
			String signKey, String bl, String userName)
		throws JRScheduleException
	{

		DHTMLService dhtmlService = DHTMLService.getInstance();
        DesignService ds = dhtmlService.ds;
		Properties prop = dhtmlService.dhtmlupm.getUserPreference(userName);
		// The indent preference decides whether groups get the customized indent size or the
		// default from their resource properties. dhtml.customize_indent_size must be a number,
		// even when the custom indent is off.
		boolean def_set = Boolean.valueOf(
				prop.getProperty("dhtml.customize_indent")).booleanValue();
		String indent = prop.getProperty("dhtml.customize_indent_size");
		int indentSize = Unit.convertInchToUnit(Float.valueOf(indent)
				.floatValue());
		boolean isAlign = Boolean.valueOf(
				prop.getProperty("dhtml.align_summaries")).booleanValue();

		// Width is the rescaled right edge minus x minus 1, converted to units. Example: a
		// rescaled w of 400 and x 100 give 299 pixels in units.
		int w = Unit.convertPixelToUnit(Integer.parseInt(transActualPixel(
				request.get("w"), rptSheet))
				- Integer.parseInt(x) - 1);
		double height = 0.20833;
		// Every band uses the same height h, converted from 0.20833 inch. The section object
		// itself starts five bands tall.
		int h = Unit.convertInchToUnit(height);
		SectionObjectInfo soInfo = new SectionObjectInfo();
		soInfo.setHorizontal(false);
		soInfo.setWidth(w);
		soInfo.setHeight(5 * h);
		HeaderInfo headerInfo = new HeaderInfo(new Vector(), w, h);
		soInfo.addHeaderInfo(headerInfo);
		HeaderInfo pageHeaderInfo = new HeaderInfo(new Vector(), w, h);
		pageHeaderInfo.setProperty("Suppressed", "false");
		soInfo.addPageHeaderInfo(pageHeaderInfo);
		FooterInfo pageFooterInfo = new FooterInfo(new Vector(), w, h);
		pageFooterInfo.setProperty("Suppressed", "false");
		soInfo.addPageFooterInfo(pageFooterInfo);
		FooterInfo footerInfo = new FooterInfo(new Vector(), w, h);

		// summary section
		int size = Integer.parseInt((String) request.get("fts"));
		// The FT0…FT(fts−1) entries become summary fields in the report footer, each titled by an
		// unescaped field[3] label. Each entry needs at least four elements, and field[2] must
		// parse as an integer.
		for (int k = 0; k < size; k++)
		{
			String[] field = (String[]) request.get("FT" + k);

			String name = field[0];
			Integer.parseInt(field[2]);
			String title = DHTMLUtil.unescape(field[3]);

			Hashtable properties = ds.getResouceDefaultProps(
					rptSetId, rptName, bl, name, signKey);

			DisplayFieldInfo fieldTitleInfo = new DisplayFieldInfo(null, null, title,
					null);
			fieldTitleInfo.setFieldType(9);
			DisplayFieldInfo _info = new DisplayFieldInfo(name, null, title, null);
			_info.setTitle(fieldTitleInfo);
			_info.setProperties(properties);
			_info.setSummaryInfo(true, null, null);
			footerInfo.addDisplayInfo(_info);
		}
		soInfo.addFooterInfo(footerInfo);

		// style
		String style = (String) request.get("cstyle");
		String inherit = (String) request.get("isInheritStyle");
		String del = (String) request.get("isReplaceCurrent");

		if (!("true".equals(inherit)))
		{
			inherit = "false";
		}
		if (!("true".equals(del)))
		{
			del = "false";
		}

		if (style != null)
		{
			if (style.indexOf("Customize") < 0)
				style = ReportEnv.stylePath + style + ".css";
			soInfo.setStyle(style);
			soInfo.setStyleInherit("true".equals(inherit));
			soInfo.setClearCurStyle("true".equals(del));
		}

		// vector works as a level index: position 0 is the section object, and each group or
		// detail band is appended as it arrives. A field's level selects its parent from vector.
		// Levels line up only when the client sends the F entries in tree order.
		Vector vector = new Vector();
		vector.add(soInfo);
		size = Integer.parseInt((String) request.get("fs"));
		int parentLevel = -1;
		for (int i = 0; i < size; i++)
		{
			String[] field = (String[]) request.get("F" + i);

			String name = field[0];
			String unique_name = field[1];
			int level = Integer.parseInt(field[2]);
			String title = null;
			int aggregate = 0;
			// field[3] is the aggregate code for a group ("G") and an unescaped title for any
			// other entry.
			if (field.length > 3)
			{
				if (unique_name.equals("G"))
				{
					aggregate = Integer.parseInt(field[3]);
				}
				else
				{
					title = DHTMLUtil.unescape(field[3]);
				}
			}

			if (unique_name
					.equals("G"))
			{
				// Example: F0 {"Region","G","0"} attaches to vector[0], the section object, and
				// becomes vector[1]; F1 {"City","G","1"} attaches to vector[1] and becomes
				// vector[2].
				GroupInfo grpInfo = new GroupInfo(name, null, aggregate, null, true);
				HeaderInfo grpHeaderInfo = new HeaderInfo(new Vector());
				grpHeaderInfo.setWidth(w);
				grpHeaderInfo.setHeight(h);
				grpInfo.addHeaderInfo(grpHeaderInfo);
				FooterInfo grpFooterInfo = new FooterInfo(new Vector());
				grpFooterInfo.setWidth(w);
				grpFooterInfo.setHeight(h);
				grpInfo.addFooterInfo(grpFooterInfo);

				if (def_set)
				{
					grpInfo.setIndentSize(indentSize);
				}
				else
				{
					Hashtable properties = ds.getResouceDefaultProps(rptSetId, rptName, bl,
							name, signKey);
					// Without a custom indent, the group's resource default under property id 1823
					// must be a decimal string.
					grpInfo.setIndentSize(Integer.parseInt((String) properties
							.get(PropertyNameConstant.getNameByID(1823))));
				}
				Object parent = vector.get(level);

				if (parent instanceof SectionObjectInfo)
				{
					SectionObjectInfo so = (SectionObjectInfo) parent;
					so.addChild(grpInfo);
				}
				else if (parent instanceof GroupInfo)
				{
					GroupInfo parGrpInfo = (GroupInfo) parent;
					parGrpInfo.addChild(grpInfo);
				}
				vector.add(grpInfo);
			}
			else if (unique_name
					.equals("DR"))
			{
				// A detail band goes under the group at its level, or under the section object at
				// level 0. parentLevel records the band's level, so later fields can be placed
				// inside or outside it.
				DetailInfo detailInfo = new DetailInfo(new Vector(), false, false, false);
				detailInfo.setWidth(w);
				detailInfo.setHeight(h);
				if (level > 0)
				{
					Object parent = vector.get(level);
					GroupInfo parGrpInfo = (GroupInfo) parent;
					parGrpInfo.addChild(detailInfo);
				}
				else if (soInfo == vector.get(level))
				{
					soInfo.addChild(detailInfo);
				}

				vector.add(detailInfo);
				parentLevel = level;

			}
			else if ((unique_name
					.equals("M") || unique_name
					.equals("D"))
					&& parentLevel != -1 && level > parentLevel)
			{
				// A field deeper than the detail band's level goes into vector[level], which must
				// be that DetailInfo. Example: a band at level 2 is vector[3], so a measure at
				// level 3 lands in it, labelled against the page header.
				DetailInfo detailInfo = (DetailInfo) vector.get(level);

				if (level > parentLevel) // A field or measure dropped inside a
											// detail band
				{

					Hashtable defaultProps = ds.getResouceDefaultProps(rptSetId, rptName, bl,
							name, signKey);
					DisplayFieldInfo fInfo = new DisplayFieldInfo(name, null, title,
							pageHeaderInfo);
					fInfo.setProperties(defaultProps);
					detailInfo.addDisplayInfo(fInfo);
				}
			}
			else if ((unique_name
					.equals("D") || unique_name
					.equals("M"))
					&& ((parentLevel != -1 && level <= parentLevel) || parentLevel == -1)) // A
																							// field
																							// or
																							// measure
																							// dropped
																							// at
																							// a
																							// non
																							// -Detail
																							// band
																							// level
			{

				// A field at or above the detail level, or sent before any detail band, becomes a
				// group summary. vector[level] must be a GroupInfo; level 0 would fail the cast.
				// The group's first footer is reused, or a new one of size w by h is created.
				GroupInfo grpInfo = (GroupInfo) vector.get(level);

				FooterInfo footerInfo2 = null;
				Vector footerInfos = grpInfo.getFooterInfos();
				if (footerInfos == null || footerInfos.size() == 0)
				{
					footerInfo2 = new FooterInfo(new Vector());
					footerInfo2.setWidth(w);
					footerInfo2.setHeight(h);
					grpInfo.addFooterInfo(footerInfo2);
				}
				else
				{
					footerInfo2 = grpInfo.getFooterInfo(0);
				}

				Hashtable defaultProps = ds.getResouceDefaultProps(rptSetId, rptName, bl,
						name, signKey);
				DisplayFieldInfo _info = new DisplayFieldInfo(name, null, title, footerInfo2);

				_info.setFieldType(10);

				if (unique_name
						.equals("M"))
				{
					// For a measure, the aggregate function is applied only when the referenced
					// element has type 5. A non-empty title also adds a label field.
					BLNode node = ds.getRefDataElementWithScope(rptSetId,
							rptName, bl, name, signKey);
					// set summary function
					if (node.getElementType() == 5)
					{
						_info.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
					}

					// set field title label
					if (title != null && !title.equals(""))
					{
						DisplayFieldInfo fieldTitleInfo = new DisplayFieldInfo(null, null, title, null);
						fieldTitleInfo.setFieldType(9);
						_info.setTitle(fieldTitleInfo);
					}
				}
				_info.setProperties(defaultProps);
				footerInfo2.addDisplayInfo(_info);
			}
		}
		// The align-summaries preference is applied last, once all summary fields are in place.
		soInfo.setAlignSummaryVertically(isAlign);

		return soInfo;
	}

	/**
	 * Builds the Table definition from the dropped fields.
	 */
	private static TableInfo buildTableInfo(Hashtable request,
			DHTMLRptSheet rptSheet, String x, String rptSetId, String rptName,
			String signKey, String bl, String userName)
		throws JRScheduleException
	{

		DHTMLService dhtmlService = DHTMLService.getInstance();
        DesignService ds = dhtmlService.ds;
		Properties prop = dhtmlService.dhtmlupm.getUserPreference(userName);
		boolean def_set = Boolean.valueOf(
				prop.getProperty("dhtml.customize_indent")).booleanValue();
		String indent = prop.getProperty("dhtml.customize_indent_size");
		int indentSize = Unit.convertInchToUnit(Float.valueOf(indent)
				.floatValue());
		boolean isAlign = Boolean.valueOf(
				prop.getProperty("dhtml.align_summaries")).booleanValue();

		int w = Unit.convertPixelToUnit(Integer.parseInt(transActualPixel(
				request.get("w"), rptSheet))
				- Integer.parseInt(x) - 1);
		double height = 0.20833;
		int h = Unit.convertInchToUnit(height);
		// Builds the same level tree as buildSectionObjectInfo, with a TableInfo at vector[0] and
		// no page header or footer bands.
		TableInfo tableInfo = new TableInfo(null, null, new Vector());
		tableInfo.setHorizontal(false);
		tableInfo.setWidth(w);
		HeaderInfo headerInfo = new HeaderInfo(new Vector(), w, h);
		tableInfo.addHeaderInfo(headerInfo);
		// summary section ---start
		FooterInfo footerInfo = new FooterInfo(new Vector(), w, h);
		int size = Integer.parseInt((String) request.get("fts"));
		for (int k = 0; k < size; k++)
		{
			String[] field = (String[]) request.get("FT" + k);

			String name = field[0];
			Integer.parseInt(field[2]);
			String title = DHTMLUtil.unescape(field[3]);
			// summary section
			Hashtable properties = ds.getResouceDefaultProps(
					rptSetId, rptName, bl, name, signKey);

			// Table summary fields are created against the report footer itself, whereas the
			// section variant passes no container here.
			DisplayFieldInfo _info = new DisplayFieldInfo(name, null, title, footerInfo);
			_info.setProperties(properties);

			DisplayFieldInfo fieldTitleInfo = new DisplayFieldInfo(null, null, title,
					null);
			fieldTitleInfo.setFieldType(9);
			_info.setTitle(fieldTitleInfo);
			_info.setSummaryInfo(true, null, null);

			footerInfo.addDisplayInfo(_info);
		}
		tableInfo.addFooterInfo(footerInfo);
		
		
		// style
		String style = (String) request.get("cstyle");
		String inherit = (String) request.get("isInheritStyle");
		String del = (String) request.get("isReplaceCurrent");
		if (!("true".equals(inherit)))
			inherit = "false";
		if (!("true".equals(del)))
			del = "false";
		if (style != null)
		{
			if (style.indexOf("Customize") < 0)
			{
				style = ReportEnv.stylePath + style + ".css";
			}
			tableInfo.setStyle(style);
			tableInfo.setStyleInherit("true".equals(inherit));
			tableInfo.setClearCurStyle("true".equals(del));
		}

		Vector vector = new Vector();
		vector.add(tableInfo);
		size = Integer.parseInt((String) request.get("fs"));
		int parentLevel = -1;
		for (int i = 0; i < size; i++)
		{
			String[] field = (String[]) request.get("F" + i);

			String name = field[0];
			String unique_name = field[1];
			int level = Integer.parseInt(field[2]);
			String title = null;
			int aggregate = 0;
			if (field.length > 3)
			{
				if (unique_name.equals("G"))
				{
					aggregate = Integer.parseInt(field[3]);
				}
				else
				{
					title = DHTMLUtil.unescape(field[3]);
				}
			}
			if (unique_name
					.equals("G"))
			{

				GroupInfo grpInfo = new GroupInfo(name, null, aggregate, null, true);
				HeaderInfo grpHeaderInfo = new HeaderInfo(new Vector());
				grpHeaderInfo.setWidth(w);
				grpHeaderInfo.setHeight(h);
				grpInfo.addHeaderInfo(grpHeaderInfo);

				FooterInfo grpFooterInfo = new FooterInfo(new Vector());
				grpFooterInfo.setWidth(w);
				grpFooterInfo.setHeight(h);
				grpInfo.addFooterInfo(grpFooterInfo);

				if (def_set)
				{
					grpInfo.setIndentSize(indentSize);
				}
				else
				{
					Hashtable properties = ds.getResouceDefaultProps(rptSetId, rptName, bl,
							name, signKey);
					grpInfo.setIndentSize(Integer.parseInt((String) properties
							.get(PropertyNameConstant.getNameByID(1823))));
				}
				//put the vertical to detail info to group info
				if(request.get("VERTICAL_TO_DETAIL") != null && request.get("VERTICAL_TO_DETAIL").equals("true"))
					grpHeaderInfo.setVerticalToDetail(true);
				else
					grpHeaderInfo.setVerticalToDetail(false);
				Object parent = vector.get(level);

				if (parent instanceof TableInfo)
				{
					TableInfo so = (TableInfo) parent;
					so.addChild(grpInfo);
				}
				else if (parent instanceof GroupInfo)
				{
					GroupInfo parGrpInfo = (GroupInfo) parent;
					parGrpInfo.addChild(grpInfo);
				}
				vector.add(grpInfo);
			}
			else if (unique_name
					.equals("DR"))
			{
				DetailInfo detailInfo = new DetailInfo(new Vector(), false, false, false);
				detailInfo.setWidth(w);
				detailInfo.setHeight(h);
				if (level > 0)
				{
					Object parent = vector.get(level);
					GroupInfo parGrpInfo = (GroupInfo) parent;
					parGrpInfo.addChild(detailInfo);
				}
				else if (tableInfo == vector.get(level))
				{
					tableInfo.addChild(detailInfo);
				}

				vector.add(detailInfo);
				parentLevel = level;
			}
			else if ((unique_name
					.equals("M") || unique_name
					.equals("D"))
					&& parentLevel != -1 && level > parentLevel)
			{
				DetailInfo detailInfo = (DetailInfo) vector.get(level);
				
				if (level > parentLevel) // A field or measure dropped inside a
				// detail band
				{					
					Hashtable defaultProps = ds.getResouceDefaultProps(rptSetId, rptName, bl,
							name, signKey);
					// Detail fields in a table are labelled against the table header band, where
					// the section variant uses the page header.
					DisplayFieldInfo fInfo = new DisplayFieldInfo(name, null, title,
							headerInfo);
					fInfo.setProperties(defaultProps);
					detailInfo.addDisplayInfo(fInfo);
				}
			}
			else if ((unique_name
					.equals("D") || unique_name
					.equals("M"))
					&& ((parentLevel != -1 && level <= parentLevel) || parentLevel == -1)) // A
			// field
			// or
			// measure
			// dropped
			// at
			// a
			// non
			// -Detail
			// band
			// level
			{
				GroupInfo grpInfo = (GroupInfo) vector.get(level);

				FooterInfo footerInfo2 = null;
				Vector footerInfos = grpInfo.getFooterInfos();
				if (footerInfos != null && footerInfos.size() != 0)
				{
					footerInfo2 = grpInfo.getFooterInfo(0);
				}
				else
				{
					footerInfo2 = new FooterInfo(new Vector());
					footerInfo2.setWidth(w);
					footerInfo2.setHeight(h);
					grpInfo.addFooterInfo(footerInfo2);
				}

				Hashtable defaultProps = ds.getResouceDefaultProps(rptSetId, rptName, bl,
						name, signKey);
				// Unlike the section variant, the group summary field is created with no container
				// and only added to footerInfo2 below.
				DisplayFieldInfo _info = new DisplayFieldInfo(name, null, title,
						null);
				_info.setFieldType(10);

				if (unique_name
						.equals("M"))
				{
					BLNode node = ds.getRefDataElementWithScope(rptSetId,
							rptName, bl, name, signKey);
					// set summary function
					if (node.getElementType() == 5)
					{
						_info.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
					}

					// set field title label
					if (title != null && !title.equals(""))
					{
						DisplayFieldInfo fieldTitleInfo = new DisplayFieldInfo(null,
								null, title, null);
						fieldTitleInfo.setFieldType(9);
						_info.setTitle(fieldTitleInfo);
					}
				}
				_info.setProperties(defaultProps);
				footerInfo2.addDisplayInfo(_info);
			}
		}
		tableInfo.setAlignSummaryVertically(isAlign);
		return tableInfo;
	}

	/**
	 * Builds the crosstab definition from the column, row and summary fields.
	 */
	private static CrosstableInfo buildCrosstableInfo(Hashtable parameters)
	{

		Vector columnHeaderVector = new Vector();
		Vector areaHeaderVector = new Vector();
		Vector summaryVector = new Vector();

		// cs, rs and as give the counts of the C, R and A entries, and each entry is a String[] of
		// at least three elements for headers and two for summaries.
		int size = Integer.parseInt((String) parameters.get("cs"));
		for (int i = 0; i < size; i++)
		{
			String[] column = (String[]) parameters.get("C" + i);
			String name = column[0];
			int type = Integer.parseInt(column[2]);
			CTHdFldInfo ch_info = new CTHdFldInfo("", true);
			ch_info.set_blColumnName(name);
			// Header sort codes: type 1 becomes 0, type 2 becomes 1, and anything else becomes 3.
			// These are the same codes getGroupInfo uses for "ascending", "descending" and
			// "nosort".
			ch_info.set_sortOrder(type == 1 ? 0
					: (type == 2 ? 1
							: 3));
			if (column[1] != null && !column[1].equals(""))
				ch_info.set_title(DHTMLUtil.unescape(column[1]));
			columnHeaderVector.add(ch_info);
		}

		size = Integer.parseInt((String) parameters.get("rs"));
		for (int i = 0; i < size; i++)
		{
			String[] column = (String[]) parameters.get("R" + i);
			String name = column[0];
			int type = Integer.parseInt(column[2]);
			// Row headers are built like column headers but with false as the second constructor
			// argument.
			CTHdFldInfo ch_info = new CTHdFldInfo("", false);
			ch_info.set_blColumnName(name);
			ch_info.set_sortOrder(type == 1 ? 0
					: (type == 2 ? 1
							: 3));
			if (column[1] != null && !column[1].equals(""))
				ch_info.set_title(DHTMLUtil.unescape(column[1]));

			areaHeaderVector.add(ch_info);
		}

		size = Integer.parseInt((String) parameters.get("as"));
		for (int i = 0; i < size; i++)
		{
			String[] column = (String[]) parameters.get("A" + i);
			String name = column[0];
			// Summary fields take a name and an optional unescaped label. No sort order is set on
			// them.
			CTSumFldInfo s_info = new CTSumFldInfo();
			s_info.set_blColumnName(name);
			if (column[1] != null && !column[1].equals(""))
				s_info.set_label(DHTMLUtil.unescape(column[1]));
			summaryVector.add(s_info);
		}

		CrosstableInfo crosstableInfo = new CrosstableInfo(null, null,
				columnHeaderVector, areaHeaderVector, summaryVector);
		crosstableInfo.setHorizontal(false);
		return crosstableInfo;
	}

	public static GroupInfo getGroupInfo(Hashtable parameters, boolean ifCategory)
	{
		String prefix = ifCategory ? "category" : "series";

		// null is returned when no order was sent for this prefix. An order value other than
		// ascending, descending or nosort becomes -1.
		Object obj = parameters.get(prefix + "order");
		if (obj == null)
			return null;
		int order = ((String) obj).equals("ascending") ? 0
				: (((String) obj).equals("descending") ? 1
						: (((String) obj).equals("nosort") ? 3
								: -1));
		GroupInfo groupInfo = new GroupInfo(null, null, order);

		String selectNType = (String) parameters.get(prefix + "selectntype");
		// selectntype and selectnvalue must be present whenever an order is. "All", "Top" and
		// "Bottom" map to ALL, TOP_N and BOTTOM_N, any other value maps to null, and selectnvalue
		// must be a decimal string.
		String selectType = selectNType.equals("All") ? "ALL"
				: (selectNType.equals("Top") ? "TOP_N"
						: (selectNType.equals("Bottom") ? "BOTTOM_N"
								: null));
		groupInfo.getAdvOption().setSelectType(selectType);

		String selectNValue = (String) parameters.get(prefix + "selectnvalue");
		groupInfo.getAdvOption()
				.setSelectN(Integer.parseInt(selectNValue));

		boolean isBaseOn = Boolean.valueOf(
				(String) parameters.get(prefix + "is_baseon")).booleanValue();
		// A base-on sort is added only when is_baseon is "true", which is case-insensitive through
		// Boolean.valueOf. Its order uses the same 0/1/3 codes, with anything that is neither
		// ascending nor descending becoming 3.
		if (isBaseOn)
		{
			String baseOn = (String) parameters.get(prefix + "baseon");
			String baseOnOrder = (String) parameters.get(prefix + "baseonorder");
			int _order = baseOnOrder.equals("ascending") ? 0
					: (baseOnOrder.equals("descending") ? 1
							: 3);
			SortInfo sInfo = new SortInfo(baseOn, _order);
			groupInfo.addSortInfo(sInfo);
		}

		boolean is_other = Boolean.valueOf(
				(String) parameters.get(prefix + "is_other")).booleanValue();
		// The other-group name is read only when is_other is true. Otherwise the keep-others flag
		// is simply cleared.
		groupInfo.getAdvOption().setKeepOthers(is_other);
		if (is_other)
		{
			String otherName = (String) parameters.get(prefix + "other");
			groupInfo.getAdvOption().setOtherName(otherName);
		}

		return groupInfo;
	}

	public static ChartDefinition getChartDefinition(Hashtable parameters)
	{
		String _isDetail = (String) parameters.get("isDetail");
		boolean isDetail = _isDetail == null ? false : Boolean
				.valueOf(_isDetail).booleanValue();

		String category = (String) parameters.get("X");
		String series = (String) parameters.get("Z");
		ChartDefinition cd = new ChartDefinition(category, series);

		// pa lists the category keys and sa the series keys, each given as one String or a
		// String[]. An absent list leaves an empty array, and no types are added for it.
		Object obj = parameters.get("pa");
		String[] cate = new String[0];
		if (obj instanceof String)
		{
			cate = new String[1];
			cate[0] = (String) obj;
		}
		else if (obj instanceof String[])
		{
			cate = (String[]) obj;
		}

		obj = parameters.get("sa");
		String[] series2 = new String[0];
		if (obj instanceof String)
		{
			series2 = new String[1];
			series2[0] = (String) obj;

		}
		else if (obj instanceof String[])
		{
			series2 = (String[]) obj;
		}

		// Each key's values come from pa_ or sa_ followed by the key. Categories are added with
		// false and series with true, both with -1, and a key without values is added with an
		// empty Vector.
		for (int i = 0; i < cate.length; i++)
		{
			Vector v = new Vector();
			String key = cate[i];
			Object value = parameters.get("pa_" + key);
			if (value instanceof String)
			{
				v.add(value);
			}
			else if (value instanceof String[])
			{
				String[] _value = (String[]) value;
				for (int j = 0; j < _value.length; j++)
				{
					v.add(_value[j]);
				}
			}
			cd.addType(key, v, false, -1);
		}

		for (int i = 0; i < series2.length; i++)
		{
			Vector v = new Vector();
			String key = series2[i];
			Object value = parameters.get("sa_" + key);
			if (value instanceof String)
			{
				v.add(value);
			}
			else if (value instanceof String[])
			{
				String[] _value = (String[]) value;
				for (int j = 0; j < _value.length; j++)
				{
					v.add(_value[j]);
				}
			}
			cd.addType(key, v, true, -1);
		}

		// isDetail is true only for a case-insensitive "true". The definition is always marked as
		// business-view data.
		cd.setDetail(isDetail);
		cd.setBVData(true);

		return cd;
	}

	public static Hashtable getTurnToChartParams(DesignService ds, Hashtable params,
			DHTMLRptSheet rptSheet)
	{

		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String from_instname = (String) params.get("from");
		String inst_name = (String) params.get("com_inst_name");
		String dsid = (String) params.get("dsid");

		JetRptObject _obj = getComponent(ds, rptSheet, inst_name, dsid);

		String signKey = null;
		if (dsid != null)
		{
			signKey = DToolkit.getSubReportKey(rptSheet, dsid);
		}

		int op = -1;
		String[] compName = null;
		// "from" must be present. Only "crosstab" sets op 90 and a component tag; otherwise the
		// lookup gets null tags and the op stays -1.
		if (from_instname.equals("crosstab"))
		{
			op = 90;
			compName = new String[] { "Crosstab" };
		}

		JetRptObject areaComp = RptToolkit.getCrosstabLevelComponentBySubObject(
				_obj, compName);

		ChartDefinition chartDefintion = getChartDefinition(params);

		String style = (String) params.get("cstyle");
		String inherit = (String) params.get("isInheritStyle");
		String del = (String) params.get("isReplaceCurrent");

		Hashtable ret = new Hashtable();
		GroupInfo cate = getGroupInfo(params, true);
		if (cate != null)
			ret.put("chart_category_group_info", cate);
		GroupInfo series = getGroupInfo(params, false);
		if (series != null)
			ret.put("chart_series_group_info", series);

		// A non-Customize style becomes stylePath + name + ".css". The inherit and replace flags
		// are sent as "true" or "false" strings, with false as the default.
		if (style != null)
		{
			if (style.indexOf("Customize") < 0)
			{
				style = ReportEnv.stylePath + style + ".css";
			}
			ret.put("style_name", style);
		}

		if (!("true".equals(inherit)))
			inherit = "false";
		if (!("true".equals(del)))
			del = "false";

		ret.put("style_inherit", inherit);
		ret.put("replace_current_style", del);
		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		// The lookup must find an area component, or getInstName throws here.
		ret.put("comp_name", areaComp.getInstName());

		if (signKey != null)
			ret.put("engine_keyword", signKey);

		ret.put("chart_infomation", chartDefintion);
		// op travels inside the returned table as an Integer, not as a String as in the drill
		// builders.
		ret.put("op", new Integer(op));

		return ret;
	}

	public static Hashtable getTurnToCrosstabParams(DesignService ds, Hashtable params,
			DHTMLRptSheet rptSheet)
	{
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String from_instname = (String) params.get("from");
		String inst_name = (String) params.get("com_inst_name");
		String dsid = (String) params.get("dsid");

		JetRptObject _obj = getComponent(ds, rptSheet, inst_name, dsid);

		String signKey = null;
		if (dsid != null)
		{
			signKey = DToolkit.getSubReportKey(rptSheet, dsid);
		}

		int op = -1;
		String[] compName = null;
		// Only "chart" sets op 91 and the "Chart" tag. Any other "from" leaves op -1 and null tags
		// for the lookup.
		if (from_instname.equals("chart"))
		{
			op = 91;
			compName = new String[] { "Chart" };
		}

		JetRptObject areaComp = RptToolkit.getCrosstabLevelComponentBySubObject(
				_obj, compName);

		String style = (String) params.get("cstyle");
		String inherit = (String) params.get("isInheritStyle");
		String del = (String) params.get("isReplaceCurrent");

		if (!("true".equals(inherit)))
			inherit = "false";
		if (!("true".equals(del)))
			del = "false";

		CrosstableInfo cInfo = buildCrosstableInfo(params);

		Hashtable ret = new Hashtable();
		if (style != null)
		{
			if (style.indexOf("Customize") < 0)
			{
				// A '*' after the first character turns the style into an xsd name. Example: "a*b"
				// becomes stylePath + "a_bstl.xsd", while "Blue" becomes stylePath + "Blue.css".
				if (style.indexOf("*") > 0)
				{
					String sl = style.replace('*', '_');
					sl += "stl.xsd";

					style = ReportEnv.stylePath + sl;
				}
				else
					style = ReportEnv.stylePath + style + ".css";
			}
			cInfo.setStyle(style);
			cInfo.setStyleInherit("true".equals(inherit));
			cInfo.setClearCurStyle("true".equals(del));
		}

		ret.put("rpt_set_id", rptSetId);
		ret.put("rpt_name", rptName);
		ret.put("comp_name", areaComp.getInstName());
		if (signKey != null)
			ret.put("engine_keyword", signKey);
		ret.put("crosstab_infomation", cInfo);
		ret.put("op", new Integer(op));

		return ret;
	}

	/**
	 * Prefers the instance name, searched in the report named by the sheet's own ids. Failing
	 * that, it uses the template of the dsid result, and it returns null when both are null.
	 */
	public static JetRptObject getComponent(DesignService ds, DHTMLRptSheet rptSheet,
			String inst_name, String dsid)
	{
		JetRptObject com = null;
		if (inst_name != null)
		{
			com = RptToolkit.getComponentByName(
					ds.getReportSetById(
						rptSheet.getRptSetId()).getReport(rptSheet.getRptId()),
					inst_name);
		}
		else if (dsid != null)
		{
			com = (JetRptObject) rptSheet.getRstObj(dsid).getTemplate();
		}
		return com;
	}

	/**
	 * Returns the display name of a column, or the column name itself if
	 * none is found.
	 */
	protected static String getDisplayName(DesignService ds, String columnName, String rptSetId,
			String rptId, String compName, String name)
	{

		// Returns columnName unchanged when the lookup throws a JRScheduleException or no display
		// name matches. If several entries match, the first one wins.
		DisplayNameInformation displayNames = null;
		try
		{
			displayNames = ds.getDisplayNameInfomationInComponent(
					rptSetId, rptId, compName, name);
		}
		catch (JRScheduleException jd)
		{
			return columnName;
		}

		Vector names = displayNames.getDisplayNames();
		for (int i = 0; i < names.size(); i++)
		{
			DisplayName blDieplayName = (DisplayName) names.get(i);
			if (blDieplayName.getBlColumnName().equals(columnName))
				return blDieplayName.getBlDisplayName();

		}

		return columnName;
	}

	/**
	 * Carries the group index ranges of a browse action: row 0 holds the start indexes and row 1
	 * the end indexes when parsed from "param", or the trimmed group path when built by
	 * buildAscendingInfo.
	 */
	static class BrowseActionInfo
	{
		/**
		 * Start and end group indexes of a browsing action.
		 */
		private int[][] indexes;
		
		BrowseActionInfo(int[][] indexes)
		{
			this.indexes = indexes;
		}
		
		/**
		 * The array is returned without copying, so a caller that changes it changes this action
		 * too.
		 */
		int[][] getIndexes()
		{
			return indexes;
		}
	}

}
