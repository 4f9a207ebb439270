package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.RecordLocation;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.ServerInfo;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Prepares the engine's view of a report: finds the data container that holds each container's
 * mapping fields, records group sort fields and dynamic summaries, and builds cube descriptions
 * for crosstabs.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {

	/**
	 * Separates a mapping name from a group key in runtime column names; it is public and not
	 * final, so a change here alters every name built with it afterwards.
	 */
	public static String RuntimeColName_DELIMITER = "@_@";

	protected ReportViewCenter rptViewCenter;
	protected JetRptReport rptReport;

	protected JetUUniverse universe = null;

	boolean engineFlag = false;

	private boolean internalFlag = false;

	ServerInfo serverInfo;

	boolean optionFlag = false;

	private String logPrefix = "JEngineInitializer: ";

	// Decides whether the map can share the group of its enclosing container.
	private boolean canShareGroupInfo(JetRptMap map) {
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.canShareGroupInfo begin... ( map = " + map + ")");
		}
		JetObject map_gpParent = (JetObject) map.getParent();

		String gpGrpFld = "";
		JetRptDataSet dataset_map = (JetRptDataSet) ReportTools.getDataSet(map);
		if (dataset_map != null)
			gpGrpFld = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, dataset_map.getDataSourceName(), dataset_map.getQueryName(), dataset_map.getBlName());
		// gpGrpFld keeps the literal when the map has no data set, and the method then returns
		// true.
		if (gpGrpFld != "") {
			int tmpCase = 1;
			// A map inside a table cell is judged by the section above the cell.
			if (map_gpParent instanceof JetRptTableCell)
				map_gpParent = (JetObject) map_gpParent.getParent();

			if (map_gpParent != null
					&& map_gpParent instanceof JetRptSection) {
				JetObject map_gpContainerParent = (JetObject) map_gpParent
						.getParent();
				// A section with no parent gives no group to share.
				if (map_gpContainerParent == null)
					return false;

				JetRptDataSet map_gpDS = null;
				// A data container that is not a section supplies its own data set; otherwise the
				// data set comes from the data container enclosing it.
				if (!(map_gpContainerParent instanceof JetRptSection)
						&& map_gpContainerParent instanceof JetRptDataContainer)
					map_gpDS = (JetRptDataSet) ReportTools
							.getDataSet((JetRptDataContainer) map_gpContainerParent);
				else
					map_gpDS = (JetRptDataSet) ReportTools.getDataSet(ObjectLogicFactory.getDataContainerLogic()
							.getDataContainer((JetRptObject) map_gpContainerParent, true));

				JetRptBreakContainer map_gpGrpPl = null;
				JetRptBreakContainer container_gpGrpPl = null;

				if (map_gpContainerParent instanceof JetRptBreakContainer)
					container_gpGrpPl = (JetRptBreakContainer) map_gpContainerParent;
				else if (map_gpContainerParent instanceof JetRptSectionObject)
					container_gpGrpPl = ((JetRptSectionObject) map_gpContainerParent)
							.getPage();
				// a table keeps its group panels itself; start with its first group
				else if (map_gpContainerParent instanceof JetRptNewTable) {
					Vector vt = ((JetRptNewTable) map_gpContainerParent)
							.getGroups();
					if (vt != null && vt.size() > 0)
						map_gpGrpPl = (JetRptBreakContainer) vt
								.firstElement();
				}

				if (container_gpGrpPl instanceof JetRptGroupPanel) {
					JetRptGroupPanel gp = (JetRptGroupPanel) container_gpGrpPl;
					String parentgpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe,
							map_gpDS.getDataSourceName(), map_gpDS
									.getQueryName(), map_gpDS
									.getBlName());
					// Both the group-by field, ignoring case, and the group identity must match
					// for the map to share the panel's group.
					if (parentgpGrpFld.equalsIgnoreCase(gpGrpFld)
							&& ObjectLogicFactory.getSectionObjectLogic()
									.getGroupInfo(gp, map_gpDS)
									.isGroupIdentEquals(
											ObjectLogicFactory.getMapLogic().getGroupInfo(map))) {
						if (JRLog.isTrace(5)) {
							String sig = name();
							JRLog
									.trace(
											5,
											sig
													+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = "
													+ parentgpGrpFld);
						}
						return true;
					}
				}

				// After the panel holding the section, the next break container is tried; for a
				// table, container_gpGrpPl stays null and the table's first group is tried
				// instead.
				if (container_gpGrpPl != null)
					map_gpGrpPl = container_gpGrpPl.nextBreakContainer();
				if (map_gpGrpPl != null && map_gpGrpPl instanceof JetRptGroupPanel) {
					JetRptGroupPanel gp = (JetRptGroupPanel) map_gpGrpPl;
					String parentgpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe,
							map_gpDS.getDataSourceName(), map_gpDS
									.getQueryName(), map_gpDS
									.getBlName());
					// Equal field names with a different group identity are only traced and end in
					// false below.
					if (parentgpGrpFld.equalsIgnoreCase(gpGrpFld)) {
						boolean isGroupEquals = ObjectLogicFactory.getSectionObjectLogic()
								.getGroupInfo(gp, map_gpDS)
								.isGroupIdentEquals(
										ObjectLogicFactory.getMapLogic().getGroupInfo(map));
						if (isGroupEquals) {
							if (JRLog.isTrace(5)) {
								String sig = name();
								JRLog
										.trace(
												5,
												sig
														+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = "
														+ parentgpGrpFld);
							}
							return true;
						} else {
							if (JRLog.isTrace(5)) {
								String sig = name();
								JRLog
										.trace(
												5,
												sig
														+ " *** check whether inherit map can share the same group with its parent in report enigne:  when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = "
														+ parentgpGrpFld);
							}
						}
					}
				}
			}
			return false;
		} else
			return true;
	}

	// Registers the sort fields of the group in the mapping fields of the container.
	private void addSortFields(GroupStructionInfo groupInfo, ContainerInfo containerInfo, boolean isbr41633) {
		// Names are upper-cased before lookup and storage, so keys in the tables never differ by
		// case alone.
		Vector gpFml = groupInfo.sortBy.get();
		for (int i = 0; i < gpFml.size(); i++) {
			String uiName = gpFml.elementAt(i).toString();
			uiName = uiName.toUpperCase();
			JetUResourceEntity mapFml = null;
			String mapName = uiName;
			int fmlType = -1; // set to 1 for an element of type 5
			// --------------------------
			// 1. Get mapName
			// --------------------------
			Object obj = getResourceEntity(containerInfo, (uiName), isbr41633);

			if ((obj instanceof BLNode)) {
				BLNode BL_Ele = (BLNode) obj;
				int elementType = BL_Ele.getElementType();
				// Types 7 and 4 are references, so the sort uses the mapping name they point to; a
				// fly formula is then looked up through its own formula, any other element by
				// name.
				if (elementType == 7 || elementType == 4) {
					if (obj instanceof JetRptFlyFormula) {
						mapName = ((JetRptFlyFormula) obj).getMappingName();
						mapName = mapName.toUpperCase();
						obj = ((JetRptFlyFormula) obj).getJetUFormula();
					} else {
						mapName = ((DataElementInfo) BL_Ele).getRefMappingName();

						obj = getResourceEntity(containerInfo, mapName, false);
					}
				} else if (elementType == 5) {
					// Type 5 is sent down the dynamic summary path even when no resource entity
					// was found.
					fmlType = 1;
				}
			}

			if (obj instanceof JetUResourceEntity)
				mapFml = (JetUResourceEntity) obj;
			// --------------------------
			// 2. Add to Hashtable
			// --------------------------
			if ((mapFml != null && mapFml instanceof JetUFormulaInterface) || fmlType == 1) {
				if (ReportTools.isUseDynamicSummary((JetUFormulaInterface) mapFml)
						|| (fmlType == 1)) {
					// The runtime column name joins the mapping name and the group key, so the
					// same summary gets one column per group; for example "SUM_SALES" in group
					// "region" becomes "SUM_SALES@_@REGION".
					mapName = mapName + RuntimeColName_DELIMITER + groupInfo.getKeyName().toUpperCase();
					mapName = mapName.toUpperCase();

					if (containerInfo.htDynamicSummary == null)
						containerInfo.htDynamicSummary = new Hashtable();

					containerInfo.htDynamicSummary.put(mapName, obj);
				}

				if (containerInfo.fmlWithoutSec == null)
					containerInfo.fmlWithoutSec = new Hashtable();
				// A later sort field with the same mapping name replaces the earlier group entry.
				containerInfo.fmlWithoutSec.put(mapName, groupInfo);

			}
			// --------------------------
			// 3. Add to mappedFields
			// --------------------------
			ReportTools.addMappingNames(containerInfo.mappingFlds, mapName);
			// Only the first sort field becomes the group's sort field, with the group key suffix
			// if one was added.
			if (i == 0)
				groupInfo.setSortFld(mapName);

		}
	}

	protected boolean hasFilterInfo(JetRptDataContainer rptDataContainer) {
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.hasFilterInfo begin... ( rptDataContainer = " + rptDataContainer + ")");
		}
		boolean bFind = false;

		try {
			if (ReportTools.getDataContainerLogic(rptDataContainer)
					.getIExpression(rptDataContainer) != null)
				return true;
		} catch (ConditionException e) {
			// A failing condition is logged and treated as no expression, so the drill expression
			// and sub links are still checked.
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		if (ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null)
			return true;

		// a sub link also counts as filter information
		Vector vtChildren = rptDataContainer.getChildren();
		for (int i = 0; i < vtChildren.size(); i++) {
			if ((vtChildren.elementAt(i) instanceof JetRptSubLink)) {
				return true;
			}
		}

		// bFind is never set, so reaching here always means no filter information.
		return bFind;
	}

	protected boolean hasActionFilterInfo(JetRptDataContainer rptDataContainer, boolean isRuntimeActionFlt) {
		if (JRLog.isTrace(5)) {
			String sig = name();
			JRLog.trace(5, sig
					+ " JEngineInitializer.hasActionFilterInfo begin... ( rptDataContainer = " + rptDataContainer
					+ ", bAction = " + isRuntimeActionFlt + ")");
		}
		boolean bFind = false;
		// Nothing counts as an action filter for a container that does not support browse actions.
		if (ReportTools.supportBrowseAction(rptDataContainer)) {
			// Before runtime the filter comes from the container's browser expression; at runtime
			// it is the browse filter the view center holds under the instance name.
			if (!isRuntimeActionFlt) {
				if ((ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(rptDataContainer, 4098)) != null)
					return true;
			} else {
				if (rptViewCenter.getBrowseFilter(rptDataContainer.getInstName()) != null)
					return true;
			}
		}
		return bFind;
	}

	public JetRptDataContainer checkDataContainer(JetRptDataContainer rptDataContainer) throws JRScheduleException {
		JetRptDataContainer rptDataContainerUp = getfitDataContainerNode(rptDataContainer, false);

		// No container up the chain can get a query, so the container cannot be run.
		if (rptDataContainerUp == null)
			throw new JRScheduleException(225004,
					new String[] { rptDataContainer.getInstName() }, null);

		return rptDataContainerUp;
	}

	// Walks up to the nearest container that can get a query for itself; falls back
	// to the container of a page start or page end referenced by the page panel.
	protected JetRptDataContainer getfitDataContainerNode(JetRptDataContainer rptDataContainer, boolean ifDataInherit) {
		JetRptDataContainer rptDataContainerUp = rptDataContainer;

		// With ifDataInherit set, a container that can get its own query is still passed over
		// unless it really inherits data.
		while (rptDataContainerUp != null
				&& (!this.canGetQueryForSelf(rptDataContainerUp) || (ifDataInherit && !ReportTools
						.isRealDataInherit(rptDataContainerUp))))
			rptDataContainerUp = ObjectLogicFactory.getDataContainerLogic().getDataContainer(rptDataContainerUp, true);

		if (rptDataContainerUp == null) {
			JetObject pageObj = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(rptDataContainer,
					"jet.report.JetRptPagePanel");
			if (pageObj != null && pageObj instanceof JetRptPagePanel) {
				// Only the first object referenced by the page panel is used, and only when it is
				// a page start or page end; the result may still be null.
				Vector pageInheritObj = pageObj.getRefObjects();
				JetObject unitObj = null;
				if (pageInheritObj != null && pageInheritObj.size() > 0)
					unitObj = (JetObject) pageInheritObj.elementAt(0);
				if (unitObj != null && (unitObj instanceof JetRptPageStart || unitObj instanceof JetRptPageEnd))
					rptDataContainerUp = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
							(JetRptObject) unitObj, true);
			}
		}

		return rptDataContainerUp;
	}

	/**
	 * Finds the container that holds the mapping fields for the given container:
	 * the outermost fitting container below the first one already known to the
	 * view center, or the report body when no container fits.
	 */
	public JetRptDataContainer prepareMappingFlds(JetRptDataContainer rptDataContainer) throws JRScheduleException,
			JRStopEngineException {
		JetRptDataContainer rptDataContainerUp = getfitDataContainerNode(rptDataContainer, false);
		JetRptDataContainer rptDataContainerImportant = null;
		JetRptDataContainer rptDataContainerDown = null;

		if (rptDataContainerUp == null) {
			JetRptDataContainer rptDataContainerRoot = rptDataContainer;
			while (rptDataContainerRoot != null && !(rptDataContainerRoot instanceof JetRptReportBody))
				rptDataContainerRoot = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
						rptDataContainerRoot, true);

			// No fitting container and no report body above means there is nowhere to hold the
			// mapping fields.
			if (rptDataContainerRoot == null) {
				throw new JRScheduleException(225005, new String[] { rptDataContainer
						.getInstName() }, null);
			} else
				rptDataContainerImportant = rptDataContainerRoot;
		} else {
			// The search starts from the parent of the fitting container and climbs while the next
			// fitting container is still unknown to the view center.
			rptDataContainerDown = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer(
					rptDataContainerUp, true), false);
			while (rptDataContainerDown != null) {
				if (rptViewCenter.containDataContainer(rptDataContainerDown.getInstName()))
					break;

				rptDataContainerUp = rptDataContainerDown;
				rptDataContainerDown = getfitDataContainerNode(rptDataContainerUp, false);
			}
			rptDataContainerImportant = rptDataContainerUp;
		}

		// rptDataContainerDown is the first container the view center already knows, or null when
		// the climb ran out.
		addChildContainer(rptDataContainerDown, rptDataContainerImportant, true);

		return rptDataContainerImportant;
	}

	public boolean isEditable() {
		return rptReport.isEditable();
	}

	/**
	 * Builds the cube view of a crosstab: dimensions split by x header, measures in index order,
	 * and the dimensions of the data set's DHTML views.
	 */
	private void collectCubeInfo(JetRptCTCrossTab javaOlapTab, ContainerInfo containerInfo, JetRptDataSet dataset) {
		DimensionNameManager nameManager = getReportViewCenter().getDimensionNameManager(
				dataset.getName());
		List<DimensionDesc> horiDims = new ArrayList<DimensionDesc>();
		List<DimensionDesc> verDims = new ArrayList<DimensionDesc>();
		List<MDimensionDesc> measures = new ArrayList<MDimensionDesc>();
		HashMap<Integer, Object> measuresMap = new HashMap<Integer, Object>();
		Vector v = javaOlapTab.getChildren();
		// Special field indexes are gathered before the main pass, so an aggregate whose index
		// matches one is skipped wherever it stands among the children.
		collectSpecialFieldIndexes(v, measuresMap);
		int oldDimIndex;
		for (int i = 0, len = v.size(); i < len; i++) {
			Object obj = v.elementAt(i);

			// ************************************************************
			// Dimension
			// collect child dimension, according to isXheader, construct
			// dimension desc
			// ************************************************************
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
				int dimDepth = ((Integer) (field.depth.get())).intValue();
				String dimName = field.sNColumnName;
				// When the column name property is in use, the dimension is named by the mapping
				// name of the data element it refers to.
				JetProperty columnNameProperty = ReportTools.getBLPropertyUseColumnName(field, "ColumnName");
				JRLog.trace(6, "collectCubeInfo(..)--ReportTools.getBLPropertyUseColumnName(..): hdDBField: "
						+ field + "  return JetProperty: " + columnNameProperty);

				if (columnNameProperty != null && ReportTools.useProperty(columnNameProperty)) {
					Object entity = getResourceEntity(containerInfo, columnNameProperty.toString(), true);
					if (entity instanceof DataElementInfo) {
						DataElementInfo dataElement = (DataElementInfo) entity;
						dimName = dataElement.getRefMappingName();
					}
				}

				int sortOrder = ((Integer) (field.sortOrder.get())).intValue();
				oldDimIndex = nameManager.getCurDimIndex();
				// The candidate name comes from the manager's current counter, for example "dim3";
				// the counter advances only when this description is new, so a known dimension
				// keeps its earlier name and no number is used up.
				String newDimName = "dim" + oldDimIndex;
				DimensionDesc newDimDesc = new DimensionDesc(newDimName, dimName, sortOrder, dimDepth);
				String oldDimName = null;

				if (nameManager.containsKey(newDimDesc))
					oldDimName = nameManager.getDimName(newDimDesc);

				if (field.isXheader.get()) { // if the dimension is an x header
					if (oldDimName != null)
						horiDims.add(new DimensionDesc(oldDimName, dimName, sortOrder, dimDepth));
					else {
						horiDims.add(newDimDesc);
						nameManager.addDimIndex();
						nameManager.put(newDimDesc, newDimName);
					}
				} else {
					if (oldDimName != null)
						verDims.add(new DimensionDesc(oldDimName, dimName, sortOrder, dimDepth));
					else {
						verDims.add(newDimDesc);
						nameManager.addDimIndex();
						nameManager.put(newDimDesc, newDimName);
					}
				}

			}

			// ************************************************************
			// Measure
			// According to index, add own aggregate info
			// ************************************************************
			else if (obj instanceof JetRptCTAggInfo) {
				// For a crosstab with a blank measure, every aggregate is skipped.
				if (ObjectLogicFactory.getCrosstabLogic().isBlankMeasure(javaOlapTab))
					continue;
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
				if (measuresMap.containsKey(new Integer(aggInfo.index.intValue())))
					continue;
				oldDimIndex = nameManager.getCurMdimIndex();
				String newAggName = "measure" + oldDimIndex;
				String relativeField = aggInfo.getRelativeField();
				String funKey = aggInfo.sNFunction;
				int index = aggInfo.iNIndex;

				JetProperty relativeFieldProperty = ReportTools
						.getBLPropertyUseColumnName(aggInfo, "RelativeField");
				if (relativeFieldProperty != null && ReportTools.useProperty(relativeFieldProperty)) {
					Object entity = getResourceEntity(containerInfo, relativeFieldProperty.toString(), true);
					if (entity instanceof DataElementInfo) {
						relativeField = ((DataElementInfo) entity).getRefMappingName();
					}
					if (entity instanceof MeasureInfo) {
						funKey = ((MeasureInfo) entity).getAggFunction();
					}
				}

				// funKey must be a key of FunTypeMap; a missing key makes the unboxing throw
				// NullPointerException.
				int fun = ((Integer) (MDimensionDesc.FunTypeMap.get(funKey))).intValue();
				// Measures always get depth 0.
				int depth = 0;
				String relativeDim = relativeField;
				JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceByName(
						dataset, relativeField);
				// A summary is described by the field it summarises, so summaries over the same
				// field share one description.
				if (resource instanceof JetUSummary) {
					relativeDim = ((JetUSummary) resource).getFieldName();
				}
				MDimensionDesc newMDimDesc = new MDimensionDesc(newAggName, relativeDim, fun, depth);
				if (nameManager.containsKey(newMDimDesc)) {
					String oldAggName = nameManager.getDimName(newMDimDesc);
					// A measure goes to its own index only when enough measures are already
					// listed, otherwise it is appended; with two measures listed, index 1 inserts
					// between them and index 5 appends as the third.
					if (measures.size() > index)
						measures.add(index, new MDimensionDesc(oldAggName, relativeDim, fun, depth));
					else
						measures.add(new MDimensionDesc(oldAggName, relativeDim, fun, depth));
				} else {
					if (measures.size() > index)
						measures.add(index, newMDimDesc);
					else
						measures.add(newMDimDesc);
					nameManager.addMdimIndex();
					nameManager.put(newMDimDesc, newAggName);
				}

			}
		}

		// View dimensions are collected after the crosstab ones with the same name manager, so a
		// dimension already named by the crosstab is not listed again.
		List<DimensionDesc> dims = collectViewDimensions(dataset, nameManager, containerInfo);
		containerInfo.setCubeViewInfo(new CubeViewInfo(verDims, horiDims, measures, dims));
	}

	// Collects the cube dimensions of the business logic nodes in the data set's DHTML views.
	private List collectViewDimensions(JetRptDataSet dataset, DimensionNameManager nameManager, ContainerInfo containerInfo) {
		List<DimensionDesc> dimNames = new ArrayList<DimensionDesc>();
		Vector otDhtmlViews = dataset.getDHTMLViews();
		// Missing views or children are treated as empty.
		int otSize = otDhtmlViews == null ? 0 : otDhtmlViews.size();

		for (int i = 0; i < otSize; i++) {
			JetRptDHTMLView otRptDhtmlView = (JetRptDHTMLView) otDhtmlViews.get(i);
			Vector oRichDhtmlViewVec = otRptDhtmlView.getChildren();
			int oRichDhtmlViewVecSize = oRichDhtmlViewVec == null ? 0 : oRichDhtmlViewVec.size();

			for (int j = 0; j < oRichDhtmlViewVecSize; j++) {
				Object oRichDhtmlViewVecObject = oRichDhtmlViewVec.get(j);
				if ((oRichDhtmlViewVecObject instanceof JetRptCategoryNode)) {
					collectCategoryDimensions(dataset, (JetRptCategoryNode) oRichDhtmlViewVecObject, nameManager, dimNames,
							containerInfo);
				} else if ((oRichDhtmlViewVecObject instanceof JetRptBLNameNode)) {
					JetRptBLNameNode blNameNode = (JetRptBLNameNode) oRichDhtmlViewVecObject;
					if (blNameNode.cubeFlag.get()) {
						addNodeDimension(dataset, blNameNode, nameManager, dimNames, containerInfo);
					}
				}
			}
		}
		return dimNames;
	}

	// Adds the node as a new dimension unless the name manager already knows it.
	private void addNodeDimension(JetRptDataSet dataset, JetRptBLNameNode blNameNode,
			DimensionNameManager nameManager, List dimNames, ContainerInfo containerInfo) {
		// Callers already check cubeFlag; this guard returns early for an unflagged node when
		// called some other way.
		if (blNameNode != null && blNameNode.cubeFlag != null && !blNameNode.cubeFlag.get())
			return;
		String cubeName = dataset.getRefMappingName(blNameNode.blColumnName.get());
		JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataset,
				cubeName);
		if (resource instanceof JetUSummary) {
			cubeName = ((JetUSummary) resource).getFieldName();
		}
		int oldDimIndex = nameManager.getCurDimIndex();
		String newDimName = "dim" + oldDimIndex;
		DimensionDesc newDimDesc = new DimensionDesc(newDimName, cubeName, 0, 0);
		// Known dimensions are left out of dimNames, so the list holds only the ones newly named
		// here.
		if (nameManager.containsKey(newDimDesc)) {
			String oldDimName = nameManager.getDimName(newDimDesc);
		} else {
			nameManager.addDimIndex();
			nameManager.put(newDimDesc, newDimName);
			dimNames.add(new DimensionDesc(newDimName, cubeName, 0, 0));
		}
	}

	// Walks a category node recursively and collects the dimensions of its nodes.
	private void collectCategoryDimensions(JetRptDataSet dataset, JetRptCategoryNode otCRDv, DimensionNameManager nameManager,
			List dimNames, ContainerInfo containerInfo) {
		Vector oRichDhtmlViewVec = otCRDv.getChildren();
		int oRichDhtmlViewVecSize = oRichDhtmlViewVec == null ? 0 : oRichDhtmlViewVec.size();
		for (int j = 0; j < oRichDhtmlViewVecSize; j++) {
			Object oRichDhtmlViewVecObject = oRichDhtmlViewVec.get(j);
			if ((oRichDhtmlViewVecObject instanceof JetRptCategoryNode)) {
				collectCategoryDimensions(dataset, (JetRptCategoryNode) oRichDhtmlViewVecObject, nameManager, dimNames,
						containerInfo);
			} else if ((oRichDhtmlViewVecObject instanceof JetRptBLNameNode)) {
				JetRptBLNameNode blNameNode = (JetRptBLNameNode) oRichDhtmlViewVecObject;
				if (blNameNode.cubeFlag.get()) {
					addNodeDimension(dataset, blNameNode, nameManager, dimNames, containerInfo);
				}
			}

		}
	}

	// Records the indexes of the special aggregate fields as keys of the map.
	private void collectSpecialFieldIndexes(Vector v, HashMap measuresMap) {
		for (int i = 0, len = v.size(); i < len; i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField aggSpecialField = (JetRptCTAggSpecialField) obj;
				// Only the keys are read; the values are always null.
				measuresMap.put(new Integer(aggSpecialField.index.intValue()), null);
			}
		}
	}

	/**
	 * Returned directly by getFldSummaryInfo, so callers share and can change this table.
	 */
	Hashtable containerTable = new Hashtable();

	public Hashtable getFldSummaryInfo() {
		return containerTable;
	}

	Hashtable chartSummaries = new Hashtable();

	public Hashtable getChartSummaryInfo() {
		return chartSummaries;
	}

	private Hashtable nodeTable = new Hashtable();

}
