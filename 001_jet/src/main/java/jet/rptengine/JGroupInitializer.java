/*
 * Builds the group-model chains that drive row grouping, sorting and top/bottom-N selection for
 * group panels, section objects, tables, charts and maps. Each createGroupModel variant works out
 * a level's group-by column descriptor, an optional range-grouping formula pair, the re-sort
 * column and N-selection taken from the next level, and an "others" name. It then picks
 * GroupModel, LeafGroupModel, ParaGroupModel or ParaLeafGroupModel from the leaf and parallel
 * flags. applyBreaker attaches a range or normal breaker, and applyGroupFilters turns panel filter
 * rows into record aggregations. The ContainerInfo passed in is shared, mutable state: its
 * used-column-descriptor table caches every descriptor resolved here, and its spec formula vectors
 * collect the formulas created. The sort-group builders produce plain sort chains, and
 * convertGroupModel rebuilds a model in flat or parallel form.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.GroupLevelInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueComparer;

/**
 * Holds only static helpers and no fields of its own; every piece of state a build needs, or that
 * it leaves behind, travels through the ContainerInfo, the engine and the models passed in.
 */
public class JGroupInitializer {

  // Returns the N of the group panel's selection, overridden by a parameter if so configured.
  private static int resolveSelectN(JetRptGroupPanel groupPanel,JReportEngine eng) {
	  int selectN = -1;
	  JetNumber pobjSelectN = groupPanel.selectN;
	  // The stored number is the default and is what gets returned unless a parameter override
	  // applies below.
	  selectN = pobjSelectN.get();
	  String objName = pobjSelectN.getChangeByObjectName();
	  // An override needs both the changed-by-other flag and a source object name; the named
	  // parameter's value is read as a DbNumber and narrowed with intValue, so a parameter value
	  // of 10.7 selects 10.
	  if(pobjSelectN.isChangeByOther()&&objName!=null){
		  ParamDesc pd = eng.getParameter(objName);
		  DbNumber pValue = (DbNumber)pd.getValue();
		  return pValue.intValue();
	  }
	  return selectN;
  }

  // Returns the N of the data container's selection, overridden by a parameter if one exists.
  private static int resolveContainerSelectN(JetRptDataContainer container,JReportEngine eng) {
	  int selectN = -1;
	  JetNumber pobjSelectN = null;
	  // Only section objects and new tables carry a selectN property; both call sites in this
	  // class reach here only with one of those two types.
	  if(container instanceof JetRptSectionObject){
		  pobjSelectN = ((JetRptSectionObject)container).selectN;
	  }else if (container instanceof JetRptNewTable) {
		  pobjSelectN = ((JetRptNewTable)container).selectN;
	  }
	  selectN = pobjSelectN.get();
	  String objName = pobjSelectN.getChangeByObjectName();
	  if(pobjSelectN.isChangeByOther()&&objName!=null){
		  ParamDesc pd = eng.getParameter(objName);
		  // Here a missing parameter falls back to the stored number instead of being
		  // dereferenced.
		  if(pd!=null){
			  DbNumber pValue = (DbNumber) pd.getValue();
			  return pValue.intValue();
		  }
	  }
	  return selectN;
  }

  // Returns the N of the group structure's selection, overridden by a parameter if so configured.
  private static int resolveGroupSelectN(GroupStructionInfo groupPanel, JReportEngine eng) {
	  int selectN = -1;
	  JetNumber pobjSelectN = groupPanel.selectN;
	  // Same resolution as resolveSelectN, but reading the group structure description used by
	  // charts and maps.
	  selectN = pobjSelectN.get();
	  String objName = pobjSelectN.getChangeByObjectName();
	  if(pobjSelectN.isChangeByOther()&&objName!=null){
		  ParamDesc pd = eng.getParameter(objName);
		  DbNumber pValue = (DbNumber)pd.getValue();
		  return pValue.intValue();
	  }
	  return selectN;
  }

	/**
	 * Builds one grouping level for a group panel; the sort order, top/bottom N and "others" name
	 * stored on the new model come from the next group panel down, so each level's model holds how
	 * its children are ordered and trimmed.
	 */
	public static final GroupModel createGroupModel(JetRptGroupPanel groupPanel,
			JReportEngine engine, GroupModel preModel, int groupIndex,
			boolean bLeaf, ContainerInfo info) throws UserException {

		// Shared descriptor cache keyed by column name; descriptors resolved here are put back so
		// later levels and later calls reuse the same objects.
		Hashtable dbcolDescs = info.getUsedColDescs();
		Vector specFormulas = info.getSpecFormulas();
		Vector specFormulasGName = info.getSpecFormulasGName();
		boolean bParallel = info.bParallel;
		DbColDesc colDesc = null;
		DbColDesc sortBy = null;
		DbColDesc specColDesc = null;
		DbColDesc specGroupNameColDesc = null;
		String groupByName = null;
		String keyName = null;
		// We use JetUResourceEngin interface, so we must check if current group
		// panel belong to
		// JetRptReportPanel.
		if (!(groupPanel instanceof JetRptReportPanel)) {
			// The group-by name is upper-cased and may come from a business-logic GroupBy property
			// instead of the panel's own field.
			groupByName = getBasedGroupByInfofromGroupPanel(groupPanel, engine
					.getUniverse(), info.dataSourceName, info
					.uQueryName, info.blName);
			// When a report parameter has the group-by's name, the parameter's value names the
			// real column, which allows grouping by a column chosen at run time.
			ParamDesc pd = engine.getParameter(groupByName);
			if (pd != null) // if group by fld is from parameter
				groupByName = paramValueToColumnName(pd);
			// A blank group-by leaves colDesc null, and with it no special function and no
			// formulas; the model is still built and used as a level without a column.
			if (groupByName != null && groupByName.trim().length() > 0) {
				colDesc = (DbColDesc) dbcolDescs.get(groupByName);
				if (colDesc == null) {
					colDesc = engine.getSQLType(info, groupByName);
					dbcolDescs.put(groupByName, colDesc);
				}
				jet.report.specialFunc.SpecialFunction specFunc = groupPanel
						.getSpecialFunction();
				if (specFunc != null) {
					// Returns null unless the special function is range grouping, so other
					// function types add no formulas.
					SpecFormulaInfo objSpecFormula = buildSpecFormulaInfo(specFunc);
					if (objSpecFormula != null) {
						// append yields the value formula at index 0 and the group-name formula at
						// index 1; both are queued in the container info so the data engine
						// computes them, and their descriptors are stored on the model below.
						Object[] objs = append(colDesc, objSpecFormula);
						SpecFormula specFormula = (SpecFormula) objs[0];
						specColDesc = specFormula.getColDesc();
						specFormulas.addElement(specFormula);
						SpecFormulaGroupName specFormulaName = (SpecFormulaGroupName) objs[1];
						specGroupNameColDesc = specFormulaName.getColDesc();
						specFormulasGName.addElement(specFormulaName);
						keyName = SumrySpecKeyTool.getSpecKey(objSpecFormula);
					}
				}
			}
		}

		int iOrderBeforeGrouping = -1;
		// Panel group type 2 forces order 0 here in place of the order parsed from sNGroupOrder.
		iOrderBeforeGrouping = (groupPanel.iNGroupType == 2) ? 0
				: GroupModel.getOrderForString(groupPanel.sNGroupOrder);

		int iReOrder = -1;
		int iGroupType = 0;
		int iN = -1;
		String othersName = null;
		// Tells the previous level to re-sort by this level's column, but only once per previous
		// model (its re-process must still be null), only when this level has a column, only when
		// the order is not 3, and only for the HDS dataset type.
		if (preModel != null
				&& preModel.getReprocess() == null
				&& colDesc != null
				&& iOrderBeforeGrouping != 3
				&& info.dataSetType == ContainerInfo.DATASET_HDS) // if
																	// has
																	// sub
																	// level
		{
			preModel.setReprocess((DbColDesc) colDesc.clone()); // has
																// sort order
			preModel.setReOrder(iOrderBeforeGrouping);
		}

		// find current group panel sub level to access top N information

		// current group panel is not a leaf model
		// there are sub level for top n information
		Object groupPanelChild = groupPanel;

		// find sub group even in the group panel layer
		do { // scan parallelGroup panel sibling firstly
			// Walks forward through the break-container chain, skipping anything that is not a
			// group panel, and stops at the first group panel or null.
			groupPanelChild = ((JetRptBreakContainer) groupPanelChild)
					.nextBreakContainer();
		} while (groupPanelChild != null
				&& !(groupPanelChild instanceof JetRptGroupPanel));

		// Safe cast: the loop above exits only on null or on a JetRptGroupPanel.
		JetRptGroupPanel groupPanelChildTmp = (JetRptGroupPanel) groupPanelChild;
		if (preModel != null) { // possible sub level is in next sibling empty
								// container
			GroupModel subGroupModel = preModel.nextGroupModel();
			if (subGroupModel != null) {
				// number of siblings of current GroupModel
				Vector parallelGroup = null;
				if (subGroupModel instanceof ParaGroupModel) {
					parallelGroup = ((ParaGroupModel) subGroupModel)
							.getSiblings();
				}
				// A single model counts as 1 and a parallel model adds its siblings; for example
				// two parallel siblings give 3, so the fourth sibling container is requested as
				// the next group panel.
				int totalSibling = (parallelGroup == null) ? 1 : 1 + parallelGroup
						.size();
				Object groupPanelNSibling = ((JetRptBreakContainer) subGroupModel
						.getModelCreater()).getNSiblingContainer(totalSibling + 1); // "+1"
																					// to
																					// fetch
																					// next
																					// group
																					// panel
				if (groupPanelNSibling instanceof JetRptBreakContainer)
					groupPanelChildTmp = (JetRptGroupPanel) groupPanelNSibling;
			}
		}
		// Whichever lookup won, groupPanelChild now holds the panel whose settings decide this
		// level's re-sort and N-selection.
		groupPanelChild = groupPanelChildTmp;

		if (groupPanelChild != null) {
			// detect if define sort order in ctsg engine
			SortInfo objSInfo = engine
					.getSortInfoByOther(((JetRptGroupPanel) groupPanelChild)
							.getInstName());
			boolean bSortDefined = false;
			if (objSInfo != null && objSInfo.isValid()) {
				bSortDefined = true;
			}
			// empty groups, we should create leaf group model
			if (((JetRptGroupPanel) groupPanelChild).iNGroupType == 1
					|| bSortDefined) // if specified grouping exists in sub
										// level, then leaf would re-sort by spec
										// order of this group.
			{
				Vector colNames = new Vector();
				Vector orderType = new Vector();
				if (bSortDefined) {
					colNames.addElement(objSInfo.getSortBy());
					if (objSInfo.isAsc())
						orderType.addElement("ASCENDING");
					else
						orderType.addElement("DESCENDING");
				} else {
					// The business-logic SortBy property on this panel, when present, replaces the
					// child panel's sortBy list; each entry is resolved to a resource and mapped
					// to a column name by its element type.
					JetProperty pSortBy=ReportTools.getBLPropertyUseColumnName(groupPanel,"SortBy");
					if(pSortBy!=null){
						Vector pValue = ((JetVector)pSortBy).get();
						for (int k = 0; k < pValue.size(); k++) {
							String columnName = (String)pValue.elementAt(k);
							Object obj = engine.getResourceEntity(info,columnName,true);
							if (obj instanceof BLNode) {
								BLNode blNode = (BLNode) obj;
								int type = blNode.getElementType();
								if (type == 7
										|| type == 4) {
									String colName = null;
									if(obj instanceof JetRptFlyFormula){
										// On-the-fly formulas are matched by their upper-cased
										// mapping name; other data elements use their reference
										// mapping name.
										colName = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
									}else{
										colName = ((DataElementInfo) blNode).getRefMappingName();
									}
									colNames.addElement(colName);
								} else if (type == 5) {
									// Summary entries get a runtime name built from the summary
									// name, the runtime delimiter and the child panel's instance
									// name, upper-cased, matching the name resolveSortColDesc
									// looks up.
									String summaryColName = (columnName + JReportEngine.RuntimeColName_DELIMITER + groupPanelChildTmp
											.getInstName()).toUpperCase();
									colNames.addElement(summaryColName);
								}
							}
						}
					}else{
						colNames = ((JetRptGroupPanel) groupPanelChild).sortBy
						.get();
					}
					// Order types always come from the child panel's sortOrder in this branch,
					// even when the column names came from the SortBy property.
					orderType = ((JetRptGroupPanel) groupPanelChild).sortOrder
							.get();
				}

				// Only the first sort column (k equal to 0) sets sortBy and iReOrder; later
				// columns are normalised but not used, and an empty list leaves both at their
				// defaults.
				int vSize = colNames.size();
				for (int k = 0; k < vSize; k++) {
					String colName = (String) colNames.elementAt(k);
					colName = colName.toUpperCase();

					// A parameter named like the sort column substitutes its upper-cased value as
					// the column name.
					ParamDesc pd = engine.getParameter(colName);
					if (pd != null) // if sort column is from parameter
						colName = pd.getValue().toString().toUpperCase();
					if (k == 0) {
						sortBy = resolveSortColDesc(colName, info,
								engine,groupPanelChildTmp.getInstName());
						iReOrder = GroupModel
								.getOrderForString((String) orderType
										.elementAt(0));
					}
				}
			}

			// top n for the next level group panel
			iGroupType = (((Integer) ((JetRptGroupPanel) groupPanelChild).selectType
					.get())).intValue();
			iN = resolveSelectN((JetRptGroupPanel) groupPanelChild, engine);
			// keep others
			if ((iGroupType == 1  || iGroupType == 2)
					&& ((JetRptGroupPanel) groupPanelChild).bNKeepOthers) {
				othersName = ((JetRptGroupPanel) groupPanelChild).sNOthersName;
			}
		}

		int iTopN = -1;// top N
		int iBottomN = -1;// bottom N
		// For example, selection type 1 with N of 5 gives iTopN 5 and iBottomN -1; an N of 0 for
		// either selection type throws a UserException instead of producing an empty level.
		if (iGroupType == 1) {
			iTopN = iN;
			if (iN == 0)
				throw new UserException(225028);
		} else if (iGroupType == 2) {
			iBottomN = iN;
			if (iN == 0)
				throw new UserException(225028);
		}
		GroupModel groupModel = null;
		if (bLeaf) // detect sub panel information is be placed on sorting
					// datafield or it is summary column
		{
			// A leaf level selects individual records, so the section object or table that owns
			// the panel, when found, overrides the selection type and N taken from the child
			// panel.
			JetRptDataContainer refDataContainer = ((SectionObjectLogic) ReportTools.getDataContainerLogic(1)).getSectionObject(groupPanel);
			if (refDataContainer==null){//if is not in section object must be in table(此处只考虑图表和表)
				refDataContainer = ((TableLogic) ReportTools.getDataContainerLogic(3)).getTable(groupPanel);
			}
			if (refDataContainer != null) {
				if (refDataContainer instanceof JetRptSectionObject) {
					iGroupType = ((Integer) (((JetRptSectionObject) refDataContainer).selectType
							.get())).intValue();
				} else if (refDataContainer instanceof JetRptNewTable) {
					iGroupType = ((Integer) (((JetRptNewTable) refDataContainer).selectType
							.get())).intValue();
				}
				iN =resolveContainerSelectN(refDataContainer,engine);
			}
			// When no owning container was found, this repeats the mapping with the child panel's
			// values, giving the same result as above.
			if (iGroupType == 1) {
				iTopN = iN;
				if (iN == 0)
					throw new UserException(225028);
			} else if (iGroupType == 2) {
				iBottomN = iN;
				if (iN == 0)
					throw new UserException(225028);
			}
			// The parallel variants cast preModel to ParaGroupModel, so a parallel build needs a
			// parallel previous model or null.
			if (!bParallel)
				groupModel = new LeafGroupModel(colDesc, sortBy, preModel,
						groupIndex, iTopN, iOrderBeforeGrouping, iReOrder,
						othersName, iBottomN);
			else
				groupModel = new ParaLeafGroupModel(colDesc, sortBy,
						(ParaGroupModel) preModel, groupIndex, iTopN,
						iOrderBeforeGrouping, iReOrder, othersName, iBottomN);
		} else {
			if (!bParallel)
				groupModel = new GroupModel(colDesc, sortBy, preModel, groupIndex,
						iTopN, iOrderBeforeGrouping, iReOrder, othersName,
						iBottomN);
			else
				groupModel = new ParaGroupModel(colDesc, sortBy,
						(ParaGroupModel) preModel, groupIndex, iTopN,
						iOrderBeforeGrouping, iReOrder, othersName, iBottomN);
		}

		// The breaker is configured from a GroupLevelInfo built from the panel rather than from
		// the panel itself.
		GroupLevelInfo groupLevelInfo = new GroupLevelInfo(groupPanel);
		applyBreaker(groupLevelInfo, groupModel); // Set spec breaker properties for this
										// group panel

		groupModel.setSpecFunc(specColDesc); // Set "specFunc" colDesc,if any
		groupModel.setSpecGroupName(specGroupNameColDesc); // Set "specGroupName"
													// colDesc,if any
		if (keyName != null)
			groupModel.specFuncName = keyName;

		// Group filters are applied only outside the report panel, where groupByName has been
		// resolved; the filters aggregate per value of that group-by column.
		if (!(groupPanel instanceof JetRptReportPanel)) {
			Vector vGroupFilters = groupPanel.getGroupFilters();
			applyGroupFilters(vGroupFilters,groupByName, groupModel, info, engine);
		}

		return groupModel;
	}

	/**
	 * Group type 2 attaches a range breaker built from the specified group names, operators and
	 * operands; every other type gets a normal breaker that breaks on value change.
	 */
	private static void applyBreaker(GroupLevelInfo groupPanel, GroupModel groupModel) {
		if (groupPanel.groupType == 2) {
			Vector vSpecFldNames = groupPanel.specNames;
			Vector vSpecOperators = groupPanel.specOperators;
			Vector vSpecOprands = groupPanel.specOprands;
			Vector vSpecOpNum = groupPanel.specOpNum;

			int iSize = vSpecFldNames.size();
			// One extra slot holds the others group: its name when keep-others is on, an empty
			// string otherwise.
			String[] grpNames = new String[iSize + 1];
			for (int i = 0; i < iSize; i++)
				// spec name
				grpNames[i] = (String) vSpecFldNames.elementAt(i);
			grpNames[iSize] = groupPanel.keepOthers ? groupPanel.othersName : "";// others

			int[] oprs = new int[iSize];
			String[][] expVals = new String[iSize][];
			// Operands for all specified groups sit in one flat vector; vSpecOpNum gives each
			// group's count and offset tracks where the next group's operands start.
			int offset = 0;
			for (int i = 0; i < iSize; i++) {
				oprs[i] = RangGroupBreaker
						.getOperatorByName((String) vSpecOperators.elementAt(i));
				// For example, counts "1" and "2" make the first group read operand 0 and the
				// second read operands 1 and 2, leaving offset at 3; a count that is not an
				// integer throws NumberFormatException.
				int iOpNum = Integer.parseInt((String) vSpecOpNum.elementAt(i));
				expVals[i] = new String[iOpNum];
				for (int j = 0; j < iOpNum; j++) {
					String opr = (String) vSpecOprands.elementAt(offset + j);
					// An operand starting with a double quote has its first and last characters
					// dropped, so "abc" in quotes becomes abc; the closing character is not
					// checked.
					if(opr.startsWith("\"")){
						expVals[i][j] = opr.substring(1, opr.length() - 1);
					}else{
						expVals[i][j] = opr;
					}

				}
				offset += iOpNum;
			}

			RangGroupBreaker breaker = new RangGroupBreaker(groupModel);
			breaker.setProperties(oprs, grpNames, expVals);
			// The keep-others flag is passed alongside the breaker so the model knows whether the
			// extra others slot is in use.
			groupModel.setSpecifiedOrder(breaker, groupPanel.keepOthers);
		} else {
			groupModel.setBreaker(new NormalGroupBreaker(groupModel));
		}
	}

	private static void applyGroupFilters(Vector vGroupFilters, String groupByName,
			GroupModel groupModel, ContainerInfo info, JReportEngine eng)
			throws UserException {
		// A null filter vector is treated as empty, and the model then gets no group filter at
		// all.
		int iSize = vGroupFilters == null ? 0 : vGroupFilters.size();
		if (iSize > 0) {
			Vector aggregations = new Vector();
			Vector logics = new Vector();
			int k = 0;
			for (int i = 0; i < iSize; i++, k++) {
				JetRptGroupFilter gf = (JetRptGroupFilter) vGroupFilters
						.elementAt(i);
				String colName = gf.exp1.get().toUpperCase();
				String compare = gf.oper.get();
				String expr2 = gf.exp2.get();
				boolean bNot = gf.not.get();
				String link = gf.more.get();
				String colName1 = gf.dbField.get().toUpperCase();
				String func = gf.func.get();
				String aggName;
				// Each filter function maps to a record aggregation name; an exist test is split
				// into satisfy or not-satisfy by the not flag, and any other function throws a
				// UserException naming it.
				if (func.equalsIgnoreCase(JetRptGroupFilter.MIN))
					aggName = "RECMIN";
				else if (func.equalsIgnoreCase(JetRptGroupFilter.MAX))
					aggName = "RECMAX";
				else if (func.equalsIgnoreCase(JetRptGroupFilter.EXIST)) {
					if (bNot)
						aggName = "RECNOTSATISFY";
					else
						aggName = "RECSATISFY";
				} else
					throw new UserException(
							225009,
							new Object[] { func },null);

				String value = expr2;
				DbValue pvalue = null;
				boolean isMultiValue = false;
				// An operand prefixed with @ or : names a parameter, optionally in double quotes;
				// when the parameter exists its value replaces the operand text, otherwise the
				// text, prefix included, is used as is.
				if(value.startsWith("@")||value.startsWith(":")){
					String pName=value.substring(1);
					if(pName.startsWith("\"") && pName.endsWith("\"")){
						pName = pName.substring(1, pName.length()-1);
					}
					ParamDesc pd = eng.getParameter(pName);
					if(pd!=null){
						pvalue = pd.getValue();
						value = pvalue.toString();
						isMultiValue = pd.isMultipleValue();
					}
				}

				DbValueComparer lval = new DbValueComparer();
				lval.columnName = colName;
				// The comparison value takes the SQL type of the filtered column, so the operand
				// is converted to that column's type before comparing.
				lval.value = DbValue.makeDbValue(eng.getSQLType(info,
						lval.columnName));
				// Multi-valued parameters are copied whole; a date-time parameter value is copied
				// as its time value; text compared with a date, timestamp or time column is parsed
				// with the connection's matching format, and a parse failure throws a
				// UserException carrying the text.
				if (isMultiValue) {
					lval.value.set(pvalue);
				} else if (pvalue != null && pvalue instanceof DbDateTime) {
					((DbDateTime) lval.value).set(((DbDateTime) pvalue).get());
				} else if (lval.value instanceof DbDateTime) {
					JetUUniverse universe = eng.universe;
					String dataSourceName = info.dataSourceName;
					String fmt = null;
					if(lval.value instanceof DbDate){
						fmt = universe.getDatabase(dataSourceName)
						.getConnection().getDateFormat();
					}else if(lval.value instanceof DbTimestamp){
						fmt = universe.getDatabase(dataSourceName)
						.getConnection().getTimestampFormat();
					}else{
						fmt = universe.getDatabase(dataSourceName)
						.getConnection().getTimeFormat();
					}

					SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
					try {
						((DbDateTime) lval.value).set(dateFormat.parse(value).getTime());
					} catch (ParseException e) {
						throw new UserException(
								2250219,
								new Object[] { value }, e);
					}
				} else
					lval.value.setValue(value);

				// The operator name is resolved as a left-hand comparison with the column on the
				// left side.
				lval.operator = DbValueComparer.getOperatorForNameLeft(compare);
				// Only the first object that mapCode returns is kept; the aggregation runs over
				// the filter's database field, grouped by the group-by column, with the negation
				// flag passed as well.
				aggregations.addElement(RecAggregation.mapCode(aggName,
						colName1, groupByName, true, lval, !bNot, false)[0]);
				// A link of END or the last filter stops the loop, so logics holds one link fewer
				// than aggregations; for example three filters linked AND, OR, END give three
				// aggregations and logics AND, OR, and an END on the first filter ignores every
				// filter after it.
				if (link.equalsIgnoreCase("END")
						|| i == iSize - 1)
					break;
				logics.addElement(link);
			}
			groupModel.setGroupFilter(aggregations, logics);
		}
	}

  /**
   * Rebuilds a model as a plain GroupModel or a ParaGroupModel, leaf or not, with cloned column
   * descriptors; the previous-model link is shared, not copied.
   */
  public static final GroupModel convertGroupModel(GroupModel groupModel,boolean bParallel){
	  DbColDesc colDesc = groupModel.getPreprocess()==null?null:(DbColDesc)groupModel.getPreprocess().clone();
	  DbColDesc sortBy = groupModel.getReprocess()==null?null:(DbColDesc)groupModel.getReprocess().clone();
	  GroupModel preModel = groupModel.prevGroupModel();
	  int iTopN = groupModel.getTopN();
	  int iOrderBeforeGrouping = groupModel.getOrderBeforeGrouping();
	  int iReOrder = groupModel.getReOrder();
	  String othersName = groupModel.getOtherName();
	  int groupIndex = groupModel.getGroupIndex();
	  GroupModel convertedModel = null;
	  if(!bParallel){
		  // The constructor used here takes no bottom-N argument, so the bottom N of the source
		  // model is not passed along.
		  convertedModel = new GroupModel(colDesc,sortBy, preModel,
					groupIndex, iTopN, iOrderBeforeGrouping, iReOrder,
					othersName);
	  }else{
		  convertedModel = new ParaGroupModel(colDesc,sortBy, (ParaGroupModel)preModel,
					groupIndex, iTopN, iOrderBeforeGrouping, iReOrder,
					othersName);
	  }
	  if(groupModel.isSpecifiedOrder()){
		  // A new range breaker is attached with only the keep-others flag carried over;
		  // setProperties is not called on it.
		  convertedModel.setSpecifiedOrder(new RangGroupBreaker(convertedModel),groupModel.isKeepSpecOther());
	  }else{
		  convertedModel.setBreaker(new NormalGroupBreaker(convertedModel));
	  }

	  if(groupModel.getSpecFunc()!=null)
		  convertedModel.setSpecFunc((DbColDesc)groupModel.getSpecFunc().clone());
	  if(groupModel.getSpecGroupName()!=null)
		  convertedModel.setSpecGroupName((DbColDesc)groupModel.getSpecGroupName().clone());
	  if(groupModel.specFuncName!=null)
		  convertedModel.specFuncName = groupModel.specFuncName;
	  convertedModel.setModelCreater(groupModel.getModelCreater());
	  convertedModel.setKeyName(groupModel.getKeyName());
	  Vector groupFilters = groupModel.getGroupfilter();
	  // Each filter aggregation is cloned one by one and the logic vector is cloned, so the two
	  // models hold separate vectors.
	  if(groupFilters!=null &&groupFilters.size()>0){
		  Vector cloned = new Vector();
		  for (int i = 0; i < groupFilters.size(); i++) {
			  cloned.addElement(((Aggregation)groupFilters.elementAt(i)).clone());
		  }
		  Vector logic = null;
		  if(groupModel.getGFLogic()!=null){
			  logic = (Vector)groupModel.getGFLogic().clone();
		  }
		  convertedModel.setGroupFilter(cloned,logic);
	  }
	  return convertedModel;
  }

  public static final GroupModel createGroupModel(JetRptDataContainer container,
      JReportEngine engine, GroupModel preModel, int groupIndex, boolean bLeaf, ContainerInfo info) throws UserException
  {
	  // Delegates with no explicit next group, which matters only for section objects that have no
	  // following model.
	  return createGroupModel(container, engine, preModel,groupIndex, bLeaf, info, null);
  }

  /**
   * Sets up the group model for a data container; section objects and tables read their next-level
   * panel, other non-chart containers get an empty level, and charts and maps use the group
   * structure held in the container info.
   */
  public static final GroupModel createGroupModel(JetRptDataContainer container,
      JReportEngine engine, GroupModel preModel, int groupIndex, boolean bLeaf, ContainerInfo info,JetRptBreakContainer nextGroup) throws UserException {

    Hashtable dbcolDescs = info.getUsedColDescs();
    String dataSourceName = info.dataSourceName;
	  boolean bParallel = info.bParallel;
	  JetUUniverse univers = engine.universe;
	  DbColDesc colDesc = null;
	  DbColDesc sortBy = null;
	  int iOrderBeforeGrouping = 0;
	  // For a leaf, a previous model created by a group panel is rebuilt from that panel with the
	  // leaf flag, then its previous link, creator and key name (the panel's instance name) are
	  // put back because the fresh model lacks them.
	  if(preModel!=null && bLeaf)
	  {
		  Object modelCreater =  preModel.getModelCreater();
		  if(modelCreater!=null && modelCreater instanceof JetRptGroupPanel)
		  {
			  GroupModel prevModel = preModel.prevGroupModel();
			  preModel = createGroupModel(((JetRptGroupPanel)modelCreater),engine,prevModel,preModel.getGroupIndex(),bLeaf,info);
			  preModel.setPrevGroupModel(prevModel);
			  preModel.setModelCreater(modelCreater);
			  preModel.setKeyName(((JetRptGroupPanel)modelCreater).getInstName());
		  }
	  }

	  int iReOrder = -1;
	  int iGroupType = 0;
	  int iN = -1;
	  int iTopN = -1;
	  int iBottomN = -1;
	  String othersName = null;

	  GroupModel groupModel
	  	= null;

	  // Three cases follow: containers that are neither chart, map, section object nor table;
	  // section objects and tables; and charts and maps.
	  if(!(container instanceof JetRptChartPlatform)
		      && !(container instanceof JetRptMap)){
		  if((!(container instanceof JetRptSectionObject)
				  && !(container instanceof JetRptNewTable))){
			  // Other containers get a level with no column, sort, or selection, or they reuse
			  // preModel with its re-sort, order, N-values and others name reset to these empty
			  // defaults.
			  if(preModel==null){
				  if(bLeaf)
						  groupModel = new
						  	LeafGroupModel(colDesc,sortBy, preModel, groupIndex,
							iTopN, iOrderBeforeGrouping, iReOrder, othersName);
					  else
						  groupModel = new
					  		GroupModel(colDesc,sortBy, preModel, groupIndex, iTopN,
												iOrderBeforeGrouping, iReOrder, othersName);
					  groupModel.setBreaker(new NormalGroupBreaker(groupModel));
			  }else{
				  groupModel = preModel;
				  groupModel.setReprocess(sortBy);
				  groupModel.setReOrder(iReOrder);
				  groupModel.setTopN(iTopN);
				  groupModel.setBottomN(iBottomN);
				  groupModel.setOtherName(othersName);
			  }
		  }else{
			  // try to find group structure information defined in group panel
			  Object groupPanel = null;
			  if (container instanceof JetRptSectionObject) {
				  // A section object starts from its page and walks to the first group panel, the
				  // same walk createGroupModel uses for a panel's child.
				  groupPanel = ((JetRptSectionObject) container).getPage();
				  do {
						groupPanel = ((JetRptBreakContainer)groupPanel).nextBreakContainer();
					}while(groupPanel != null && !(groupPanel instanceof JetRptGroupPanel));
				  GroupModel subGroupModel = preModel == null ? null : preModel.nextGroupModel();
				  if (subGroupModel != null) {
						// number of siblings of current GroupModel
						Vector parallelGroup = null;
						if (subGroupModel instanceof ParaGroupModel) {
							parallelGroup = ((ParaGroupModel) subGroupModel)
									.getSiblings();
						}
						int totalSibling = (parallelGroup == null) ? 1
								: 1 + parallelGroup.size();
						Object groupPanelNSibling = ((JetRptBreakContainer) subGroupModel
								.getModelCreater())
								.getNSiblingContainer(totalSibling + 1); // "+1"
																			// to
																			// fetch
																			// next
																			// group
																			// panel
						if (groupPanelNSibling instanceof JetRptBreakContainer)
							groupPanel = groupPanelNSibling;
				  }else{
					  // Without a following model, an explicit next group passed by the caller
					  // replaces the walked panel.
					  if(nextGroup!=null){
						  groupPanel = nextGroup;
					  }
				  }
			  }else if(container instanceof JetRptNewTable){
				  // A table uses its first group panel; bLeaf is then recomputed, true only when
				  // the table has no groups.
				  Vector groups = ((JetRptNewTable)container).getGroups();
				  if (groups != null && !groups.isEmpty()) {
					 groupPanel = groups.firstElement();
				  }
				  if (groupPanel != null)
					bLeaf = false;
				else
					bLeaf = true;
			  }
			  // The sort and N-selection logic here matches the group-panel version, except that
			  // summary names use the found panel's own instance name.
			  if (groupPanel != null) {
				// detect if define sort order in ctsg engine
				SortInfo objSInfo = engine
						.getSortInfoByOther(((JetRptGroupPanel) groupPanel)
								.getInstName());
				boolean bSortDefined = false;
				if (objSInfo != null && objSInfo.isValid()) {
					bSortDefined = true;
				}
				// empty groups, we should create leaf group model
				if (((JetRptGroupPanel)groupPanel).iNGroupType == 1
						|| bSortDefined) // if specified grouping exists in sub
											// level, then leaf would re-sort by
											// spec
											// order of this group.
				{
					Vector colNames = new Vector();
					Vector orderType = new Vector();
					if (bSortDefined) {
						colNames.addElement(objSInfo.getSortBy());
						if (objSInfo.isAsc())
							orderType.addElement("ASCENDING");
						else
							orderType.addElement("DESCENDING");
					} else {
						JetProperty pSortBy=ReportTools.getBLPropertyUseColumnName((JetRptGroupPanel) groupPanel,"SortBy");
						if(pSortBy!=null){
							Vector pValue = ((JetVector)pSortBy).get();
							for (int k = 0; k < pValue.size(); k++) {
								String columnName = (String)pValue.elementAt(k);
								Object obj = engine.getResourceEntity(info,columnName,true);
								if (obj instanceof BLNode) {
									BLNode blNode = (BLNode) obj;
									int type = blNode.getElementType();
									if (type == 7
											|| type == 4) {
										String colName = null;
										if(obj instanceof JetRptFlyFormula){
											colName = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
										}else{
											colName = ((DataElementInfo) blNode).getRefMappingName();
										}
										colNames.addElement(colName);
									} else if (type == 5) {
										String summaryColName = (columnName + JReportEngine.RuntimeColName_DELIMITER + ((JetRptGroupPanel)groupPanel).getInstName()).toUpperCase();
										colNames.addElement(summaryColName);
									}
								}
							}
						}else{
							colNames = ((JetRptGroupPanel) groupPanel).sortBy.get();
						}
						orderType =((JetRptGroupPanel) groupPanel).sortOrder.get();
					}
					int vSize = colNames.size();
					for (int k = 0; k < vSize; k++) {
						String colName = (String) colNames.elementAt(k);
						colName = colName.toUpperCase();
						ParamDesc pd = engine.getParameter(colName);
						if (pd != null){ // if sort column is from parameter
							colName = pd.getValue().toString().toUpperCase();
						}
						if (k == 0) {
							sortBy = resolveSortColDesc(colName, info, engine, ((JetRptGroupPanel)groupPanel).getInstName());
							iReOrder = GroupModel.getOrderForString((String) orderType.elementAt(0));
						}
					}
				}
				iGroupType = ((Integer) ((JetRptGroupPanel) groupPanel).selectType.get()).intValue();
				iN = resolveSelectN((JetRptGroupPanel)groupPanel, engine);
				// keep others
				if ((iGroupType == 1 || iGroupType == 2 )
						&& ((JetRptGroupPanel)groupPanel).bNKeepOthers) {
					othersName = ((JetRptGroupPanel)groupPanel).sNOthersName;
				}
			  }
			  // A leaf takes the selection type and N of the container itself, overriding anything
			  // read from the group panel.
			  if (bLeaf)
			  {
				iN = resolveContainerSelectN(container, engine);
				if (container instanceof JetRptSectionObject) {
					iGroupType = ((Integer) (((JetRptSectionObject) container).selectType.get())).intValue();
				} else if (container instanceof JetRptNewTable) {
					iGroupType = ((Integer) ((JetRptNewTable)container).selectType.get()).intValue();
				}
			  }
			  if (iGroupType == 1) {
				iTopN = iN;
					if (iN == 0)
					throw new UserException(225028);
			   }else if (iGroupType == 2) {
				iBottomN = iN;
				if (iN == 0)
					 throw new UserException(225028);
			   }
			  // A later pass reuses preModel and only refreshes its re-sort and selection; column,
			  // breaker and filters stay as first built.
			  if (preModel != null) {
				  groupModel = preModel;
				  groupModel.setReprocess(sortBy);
				  groupModel.setReOrder(iReOrder);
				  groupModel.setTopN(iTopN);
				  groupModel.setBottomN(iBottomN);
				  groupModel.setOtherName(othersName);

			  }else{
				  if (bLeaf) {
						if (!bParallel)
							groupModel = new LeafGroupModel(colDesc, sortBy,preModel, groupIndex,iTopN,iOrderBeforeGrouping, iReOrder, othersName,iBottomN);
						else
							groupModel = new ParaLeafGroupModel(colDesc, sortBy,(ParaGroupModel) preModel, groupIndex, iTopN,
									iOrderBeforeGrouping, iReOrder,
									othersName, iBottomN);
					} else {
						if (!bParallel)
							groupModel = new GroupModel(colDesc, sortBy,preModel, groupIndex, iTopN,iOrderBeforeGrouping, iReOrder, othersName,iBottomN);
						else
							groupModel = new ParaGroupModel(colDesc, sortBy,(ParaGroupModel) preModel, groupIndex, iTopN,iOrderBeforeGrouping, iReOrder, othersName,iBottomN);
					}
					groupModel.setBreaker(new NormalGroupBreaker(groupModel));
			  }
		  }
 	   }else if(container instanceof JetRptChartPlatform
			      || container instanceof JetRptMap){
    	// Charts and maps describe grouping through the root GroupStructionInfo in the container
    	// info and its child.
    	GroupStructionInfo groupInfo = info.getGroupInfo();
    	GroupStructionInfo subInfo = groupInfo.getChild();
    	GroupModel model = null;
		if (preModel == null) { //count the times of part run,if the first time then create the groupmodel,not then modify it
			model = createGroupModel(groupInfo, subInfo, engine, preModel, groupIndex, bLeaf,
					info);
		}else {
			model = preModel;
			 // With a child structure, the child's sort field and selection set this level's
			 // re-sort and N; without one, the root's selection is used when it holds group info.
			 if(subInfo!=null){
			    		Vector sortTypes = subInfo.sortOrder.get();
			    	    String groupField = subInfo.getSortFld();
			    	    if(groupField!=null && groupField.trim().length()>0){
			    	    	groupField = groupField.toUpperCase();
			    	    	 ParamDesc pd = engine.getParameter(groupField);
			    	         if(pd!=null) //if group by fld is from parameter
			    	        	 groupField = paramValueToColumnName(pd);
			    	      }
			    	    // sortBy and iReOrder keep their defaults of null and -1 when the child
			    	    // has no sort field.
			    	    if(groupField!=null&& groupField.trim().length()>0){
			    	    	sortBy = resolveSortColDesc(groupField,info, engine, subInfo.getKeyName());
			    	          iReOrder = GroupModel.getOrderForString((String)sortTypes.elementAt(0));
			    	        }

			    	    iGroupType =((Integer)(subInfo.selectType.get())).intValue();
				    	iN = resolveGroupSelectN(subInfo, engine);
			    	    if((iGroupType ==1 || iGroupType == 2)
			    	    		&&((Boolean)subInfo.keepOthers.get()).booleanValue()){
			    	    		othersName= subInfo.othersName.get();
			    	    }
			    	}else{
			    		if(groupInfo.hasGroupInfo()){
			    			iGroupType =((Integer)(groupInfo.selectType.get())).intValue();
			    			iN = resolveGroupSelectN(groupInfo, engine);
			    		    if((iGroupType ==1 || iGroupType == 2)
					    	    		&&((Boolean)groupInfo.keepOthers.get()).booleanValue()){
					    	    		othersName= groupInfo.othersName.get();
			    		    }
			    		}
			    	}
			    	if (iGroupType == 1) {
						iTopN = iN;
						if (iN == 0)
							throw new UserException(225028);
					} else if (iGroupType == 2 ) {
						iBottomN = iN;
						if (iN == 0)
							throw new UserException(225028);
					}
			    	model.setReprocess(sortBy);
					model.setReOrder(iReOrder);
					model.setTopN(iTopN);
					model.setBottomN(iBottomN);
					model.setOtherName(othersName);
		}
		return model;
      }
     // Charts and maps have already returned; this returns the model from the first two cases.
     return groupModel;
  }

  /**
   * Builds one level from group structure descriptions (charts and maps); the level's group field
   * comes from groupInfo, while re-sort and N-selection come from subGroupInfo, the next level
   * down.
   */
  public static final GroupModel createGroupModel(GroupStructionInfo groupInfo,
		  GroupStructionInfo subGroupInfo,JReportEngine engine,
          GroupModel preModel, int groupIndex, boolean bLeaf, ContainerInfo info) throws UserException {
	  Hashtable dbcolDescs = info.getUsedColDescs();
	  Vector specFormulas = info.getSpecFormulas();
	  Vector specFormulasGName = info.getSpecFormulasGName();
      String dataSourceName = info.dataSourceName;
      DbColDesc colDesc= null;
      DbColDesc sortBy= null;
      DbColDesc specColDesc = null;
	  DbColDesc specGroupNameColDesc = null;
	  String keyName = null;
      GroupModel groupModel=null;
      int iReOrder=-1;
      int iGroupType = 0;
      int iN=-1;
      String othersName=null;

	  boolean bParallel = info.bParallel;
	  String groupField = groupInfo.getGroupFld();
	  // A group field is upper-cased and, when a parameter carries its name, replaced by the
	  // parameter's upper-cased, trimmed value.
	  if(groupField!=null && groupField.trim().length()>0){
		  groupField = groupField.toUpperCase();
     	  ParamDesc pd = engine.getParameter(groupField);
          if(pd!=null) //if group by fld is from parameter
          	 groupField = paramValueToColumnName(pd);
      }
	  if(groupField!=null && groupField.trim().length()>0){
		    // Resolved descriptors are cached in the shared used-column table, the same as in the
		    // group-panel version.
		    colDesc = (DbColDesc) dbcolDescs.get(groupField);
		    if (colDesc == null) {
		        colDesc = engine.getSQLType(info, groupField);
		        dbcolDescs.put(groupField, colDesc);
		    }
		   jet.report.specialFunc.SpecialFunction specFunc = groupInfo.getSpecialFunction();

            if (specFunc != null) {
			SpecFormulaInfo objSpecFormula = buildSpecFormulaInfo(specFunc);

			if (objSpecFormula != null) {
				Object[] objs = append(colDesc, objSpecFormula);

				SpecFormula specFormula = (SpecFormula) objs[0];
				specColDesc = specFormula.getColDesc();
				specFormulas.addElement(specFormula);

				SpecFormulaGroupName specFormulaName = (SpecFormulaGroupName) objs[1];
				specGroupNameColDesc = specFormulaName.getColDesc();
				specFormulasGName.addElement(specFormulaName);

				keyName = SumrySpecKeyTool.getSpecKey(objSpecFormula);
			}
		}
	  }

      int iOrderBeforeGrouping=-1;
      // Without group info the order is 0; group type 2 also gives 0; otherwise it is parsed from
      // the group order string.
      iOrderBeforeGrouping = groupInfo.hasGroupInfo()?
    		  ((Integer)groupInfo.groupType.get()).intValue() == 2?0 :
    				  GroupModel.getOrderForString(groupInfo.groupOrder.get()):0;
      // Without a child structure, sortBy, iReOrder and N-selection stay at their defaults, so the
      // level is neither re-sorted nor trimmed.
      if(subGroupInfo!=null){
      		Vector sortTypes = subGroupInfo.sortOrder.get();
      	    String groupField1 = subGroupInfo.getSortFld();
      	    if(groupField1!=null && groupField1.trim().length()>0){
      	    	groupField1 = groupField1.toUpperCase();
      	    	 ParamDesc pd = engine.getParameter(groupField1);
      	         if(pd!=null) //if group by fld is from parameter
      	        	groupField1 = paramValueToColumnName(pd);
      	      }
      	    if(groupField1!=null&& groupField1.trim().length()>0){
      	          sortBy = resolveSortColDesc(groupField1,info, engine, subGroupInfo.getKeyName());

      		  // Only the first entry of the child's sort orders is used.
      		  iReOrder = GroupModel.getOrderForString((String)sortTypes.elementAt(0));

      	    }
		  iGroupType =((Integer)(subGroupInfo.selectType.get())).intValue();
			iN = resolveGroupSelectN(subGroupInfo, engine);
		  if((iGroupType ==1 ||
					iGroupType == 2)
  	    		&&((Boolean)subGroupInfo.keepOthers.get()).booleanValue()){
  	    		othersName= subGroupInfo.othersName.get();
  	    }
	  }
	  int iTopN1 = -1;
	  int iBottomN1 = -1;
	  if (iGroupType == 1) {
		iTopN1 = iN;
			if (iN == 0)
			throw new UserException(225028);
	   }else if (iGroupType == 2) {
		iBottomN1 = iN;
		if (iN == 0)
			 throw new UserException(225028);
		}
	  // A leaf takes its N-selection from the root of the structure tree, reached by following
	  // parent links; when the root has no group info, the child's values are applied again
	  // unchanged.
	  if(bLeaf)
      {
		  GroupStructionInfo top = groupInfo;
		  while(top.getParent()!=null){
			  top = top.getParent();
		  }
		  if(top.hasGroupInfo()){
			    iGroupType = ((Integer)top.selectType.get()).intValue();
				iN = resolveGroupSelectN(top, engine);
			}
			if (iGroupType == 1) {
			  iTopN1 = iN;
				if (iN == 0)
				  throw new UserException(225028);
			}else if (iGroupType == 2) {
			  iBottomN1 = iN;
				if (iN == 0)
					throw new UserException(225028);
			}
		  if(!bParallel)
             groupModel =new LeafGroupModel(colDesc,sortBy,preModel,groupIndex, iTopN1, iOrderBeforeGrouping, iReOrder, othersName,iBottomN1);
		  else
			 groupModel =new ParaLeafGroupModel(colDesc,sortBy,(ParaGroupModel)preModel,groupIndex, iTopN1, iOrderBeforeGrouping, iReOrder, othersName, iBottomN1);
      }
      else
			if (!bParallel)
				groupModel = new GroupModel(colDesc, sortBy, preModel,
					groupIndex, iTopN1, iOrderBeforeGrouping, iReOrder, othersName, iBottomN1);
			else {
				groupModel = new ParaGroupModel(colDesc, sortBy,
						(ParaGroupModel) preModel, groupIndex, iTopN1,
						iOrderBeforeGrouping, iReOrder, othersName, iBottomN1);
			}

			// This and the statements after it run for both leaf and non-leaf models; they follow
			// the whole if/else above, not only its last branch.
			GroupLevelInfo groupLevel = new GroupLevelInfo(groupInfo);
			applyBreaker(groupLevel, groupModel); // Set spec breaker
						// properties for this
						// group panel

			groupModel.setSpecFunc(specColDesc); // Set "specFunc"
													// colDesc,if any
			groupModel.setSpecGroupName(specGroupNameColDesc); // Set
																// "specGroupName"
																// colDesc,if
																// any
			if (keyName != null) {
				groupModel.specFuncName = keyName;
			}
			Vector vGF = groupInfo.getGroupFilters();
			if(vGF!=null&&vGF.size()>0){
				// Filters group by the resolved group field, which stays null when the structure
				// names none.
				applyGroupFilters(vGF,groupField, groupModel, info, engine);
			}
			return groupModel;
	   }

  /**
   * Reads sort columns and orders from section objects, tables, or the root group structure of
   * charts and maps, then chains them; other containers, or a chart or map without group info,
   * yield null.
   */
  public static GroupModel createSortGroup(JetRptDataContainer container, JReportEngine engine,
	      JetUUniverse universe, ContainerInfo info) {
	    // get sort information
	    String[] columns = null, order = null;
	    if (container instanceof JetRptSectionObject) {
	      JetRptSectionObject sectionObj = (JetRptSectionObject) container;
	      columns = sectionObj.sortBy.toStringArray();
	      order = sectionObj.sortOrder.toStringArray();
	    } else if (container instanceof JetRptNewTable) {
	      JetRptNewTable crstab = (JetRptNewTable) container;
	      columns = crstab.sortBy.toStringArray();
	      order = crstab.sortOrder.toStringArray();
	    }else if(container instanceof JetRptChartPlatform
			  || container instanceof JetRptMap){
		  GroupStructionInfo groupInfo = info.getGroupInfo();
		  if(groupInfo.hasGroupInfo()){
			  columns =  groupInfo.sortBy.toStringArray();
			  order = groupInfo.sortOrder.toStringArray();
		  }
	  }

	    return buildSortGroupChain(columns, order, engine, universe, info);
	  }

  /**
   * Builds one sort chain per branch id; the sortBy, sortOrder and branch arrays are matched by
   * index and must be at least as long as the column array.
   */
  public static Hashtable createSortGroups(JetRptSectionObject sectionObj, JReportEngine engine,
      JetUUniverse universe, ContainerInfo info) {

    String[] columns = sectionObj.sortBy.toStringArray();
    String[] order = sectionObj.sortOrder.toStringArray();
    String[] redIds = sectionObj.branch.toStringArray();

    Hashtable bycolumns = new Hashtable();
    Hashtable byorder = new Hashtable();
    // Columns keep their original order within each branch; for example columns A, B, C with
    // branches x, y, x give x sorted by A then C and y sorted by B.
    for (int i = 0; i < columns.length; i++) {
      Vector cols = (Vector) bycolumns.get(redIds[i]);
      if (cols == null) {
        cols = new Vector();
        cols.addElement(columns[i]);
        Vector ords = new Vector();
        ords.addElement(order[i]);
        bycolumns.put(redIds[i], cols);
        byorder.put(redIds[i], ords);
      } else {
        cols.addElement(columns[i]);
        ((Vector) byorder.get(redIds[i])).addElement(order[i]);
      }
    }

    Hashtable sortBys
    	= new Hashtable();
    Enumeration enu = bycolumns.keys();
    while (enu.hasMoreElements()) {
      String key = (String) enu.nextElement();
      GroupModel sortBy
      	= buildSortGroupChain(vectorToStringArray((Vector) bycolumns.get(key)),
          vectorToStringArray((Vector) byorder.get(key)), engine, universe, info);
      sortBys.put(key, sortBy);
    }

    return sortBys;
  }

  /**
   * Casts each element to String, so the vector must hold only strings.
   */
  private static String[] vectorToStringArray(Vector vec) {
    int size = vec.size();
    String[] strings = new String[size];
    for (int j = 0; j < size; j++) {
      strings[j] = (String) vec.elementAt(j);
    }
    return strings;
  }

  /**
   * Finds or creates the descriptor for a sort column; a name containing the runtime delimiter
   * refers to a source column before the delimiter, for example a summary name followed by the
   * delimiter and an instance name.
   */
  private static DbColDesc resolveSortColDesc(String structFld,ContainerInfo info, JReportEngine eng, String instName){
	  int index=-1;
	  String originalColumnName=null;
	  boolean isDynamicSummaryName = false;
	  index = structFld.indexOf(JReportEngine.RuntimeColName_DELIMITER);
	  if(index!=-1){
		  originalColumnName = structFld.substring(0,index);
		  Hashtable htDynamicSummary = info.htDynamicSummary;
		  // The full name counts as a dynamic summary only when the container info's
		  // dynamic-summary table maps it to a business-logic node.
		  if (htDynamicSummary != null
					&& htDynamicSummary.get(structFld) instanceof BLNode) {
			  isDynamicSummaryName = true;
		  }
	  }else{
		  originalColumnName = structFld;
	  }
	  DbColDesc colDesc = null;
	  Hashtable colDescs = info.getUsedColDescs();
	  // The cache is keyed by the full name, so a summary and its source column get separate
	  // entries.
	  colDesc = (DbColDesc)colDescs.get(structFld);
	  if(colDesc==null){
		  if(isDynamicSummaryName){
			  // A dynamic summary takes the measure's SQL type, but the descriptor is renamed to
			  // the full runtime name so it matches the summary's result column.
			  colDesc = eng.getMeasureSQLType(info, originalColumnName);
			  colDesc.setColName(structFld);
		  }else{
			  colDesc = eng.getSQLType(info, originalColumnName);
		  }
		  colDescs.put(structFld,colDesc);
	  }
	  if (!isDynamicSummaryName){// a dynamic summary name doesn't need the instance name added
		JetUResourceEntity resourceEntity = null;
		String runtimeColumnName = structFld;
		Object obj = eng.getResourceEntity(info, originalColumnName);
		if (obj instanceof JetUResourceEntity) {
			resourceEntity = (JetUResourceEntity) obj;
		}
		// A formula that uses dynamic summary gets a cloned descriptor renamed to its runtime
		// column name for the given instance, cached under that name; that clone, not the cached
		// original, is returned.
		if (resourceEntity != null
				&& resourceEntity instanceof JetUFormulaInterface
				&& ReportTools
						.isUseDynamicSummary((JetUFormulaInterface) resourceEntity)) {
			JetUFormulaInterface formula = (JetUFormulaInterface) resourceEntity;
			runtimeColumnName = eng.getRuntimeColumnName(originalColumnName, formula, instName);
			colDesc = (DbColDesc)colDesc.clone();
			colDesc.setColName(runtimeColumnName);
			colDescs.put(runtimeColumnName, colDesc);
		}
	}
	return colDesc;
  }
  /**
   * Chains one model per sort column with no re-sort column, group index 0, no top N and re-order
   * 3; for example A, B, C give GroupModel A, then GroupModel B, then LeafGroupModel C, and A's
   * model is returned.
   */
  private static GroupModel buildSortGroupChain(String[] columns, String[] order, JReportEngine engine,
      JetUUniverse universe, ContainerInfo info) {
	  // Null arrays return null; an empty array skips the loop and also returns null.
	  if(columns==null||order==null)
	   return null;
		Object firstModel = null;
		Object preModel = null;
		GroupModel first = null;
		boolean bParallel = info.bParallel;
		 Hashtable usedColDescs = info.getUsedColDescs();
		for (int i = 0; i < columns.length; i++) {
	      DbColDesc desc = null;
	      int iOrderType = GroupModel.getOrderForString(order[i]);
	      String colName = columns[i];
	      colName = colName.toUpperCase();
	      ParamDesc pd = engine.getParameter(colName);
	      // A parameter named like the column substitutes its value as the column name; when that
	      // parameter is bound to another parameter, the bound value sets the order, with
	      // ASCENDING giving 0 and anything else 1.
	      if (pd != null) {
	        colName = pd.getValue().toString().toUpperCase();
	        String sIndependentCol = pd.getBinding();
	        if (sIndependentCol != null) {
			pd = engine.getParameter(sIndependentCol);
			if (pd != null)
				iOrderType = pd.getValue().toString().toUpperCase()
						.equals("ASCENDING") ? 0
						: 1;
	        }
	      }
	      desc = (DbColDesc)usedColDescs.get(colName);
	      if (desc == null) {
				desc = engine.getSQLType(info, colName);
				usedColDescs.put(colName, desc);
	      }
		  // Only the last column becomes a leaf; a single column produces just a leaf, which is
		  // also returned as the first model.
		  if (i == columns.length - 1) {
			GroupModel groupModel;
			if (!bParallel) {
				groupModel = new LeafGroupModel(desc, null, (GroupModel) preModel,
						0, -1, iOrderType, 3, null);
			} else {
				groupModel = new ParaLeafGroupModel(desc, null,
						(ParaGroupModel) preModel, 0, -1, iOrderType,
						3, null);
			}
			groupModel.setBreaker(new NormalGroupBreaker(groupModel));
			if (i == 0) {
				firstModel = groupModel;
				first = groupModel;
			}
			// Each new model is passed to the next as its previous model, which links the chain
			// from first to last.
			preModel = groupModel;
		  } else {
				if (!bParallel) {
					firstModel = new GroupModel(desc, null, (GroupModel) preModel,0, -1, iOrderType, 3, null);
			} else {
				firstModel = new ParaGroupModel(desc, null, (ParaGroupModel) preModel, 0, -1, iOrderType, 3, null);
			}
			 ((GroupModel) firstModel).setBreaker(new NormalGroupBreaker(
					 (GroupModel) firstModel));
			if (i == 0) {
				first = (GroupModel) firstModel;
			}
			preModel = firstModel;
		}
	}
	return first;
  }

	public static String getBasedGroupByInfofromGroupPanel(
			JetRptGroupPanel groupPanel, JetUUniverse universe,
			String dataSourceName, String uQueryName, String blName) {

		Object basedInfo = null;
		// The panel's own group-by field is the default, used when no business-logic GroupBy
		// property applies or it does not resolve to a data element.
		String res = groupPanel.sNGroupBy;
		JetProperty pGroupBy=ReportTools.getBLPropertyUseColumnName(groupPanel,"GroupBy");
		if(pGroupBy!=null){
			if(ReportTools.useProperty(pGroupBy)){
				Object pValue = ReportTools.getBLNode(universe,
						dataSourceName, uQueryName, blName,pGroupBy.toString());
				if(pValue!=null
						&&pValue instanceof DataElementInfo){
					res = ((DataElementInfo)pValue).getRefMappingName();
				}
			}
		}
		// The result is always upper-cased, so it matches the upper-case keys of the used-column
		// cache.
		return res.toUpperCase();
	}
	
  public static String getBasedGroupByInfofromMap(
		  JetRptMap map, JetUUniverse universe,
	      String dataSourceName, String uQueryName,String blName) {

	    Object basedInfo = null;
	    // Same resolution as for group panels, starting from the map's own groupBy value.
	    String res = map.groupBy.get();
	    JetProperty pGroupBy=ReportTools.getBLPropertyUseColumnName(map,"GroupBy");
		if(pGroupBy!=null){
			 if(ReportTools.useProperty(pGroupBy)){
					Object pValue = ReportTools.getBLNode(universe,
						dataSourceName, uQueryName, blName,pGroupBy.toString());
					if(pValue!=null
							&&pValue instanceof DataElementInfo){
						res = ((DataElementInfo)pValue).getRefMappingName();
					}
			}
		}
	    return res.toUpperCase();
	  }

  private static String paramValueToColumnName(ParamDesc pd) {
		// Group-by names from parameters are trimmed here, while the sort paths only upper-case
		// the parameter value.
		String res = pd.getValue().toString().toUpperCase().trim();
		return res;
	}

  /**
   * Translates a range-grouping special function (function type 1) into the matching formula
   * description: string, numeric interval, numeric value change, or date-time interval; any other
   * function type returns null.
   */
  public static SpecFormulaInfo buildSpecFormulaInfo(
		  jet.report.specialFunc.SpecialFunction objSpecialFunctionBean){

	  SpecFormulaInfo res = null;

	  if(objSpecialFunctionBean.getFunctionType() == 1){
		  GroupByRange objGrpByRangeBean = (GroupByRange)objSpecialFunctionBean;
		  Number objIntervalBean = objGrpByRangeBean.getInterval();
		  int intType = objGrpByRangeBean.getGroupByRangeType();
		  if(intType == 1){
			  StringIntervalGrpBy objStrIntervalGrpByBean = (StringIntervalGrpBy)objGrpByRangeBean;
			  SpecFormulaString objSpecFormulaStringBean = new SpecFormulaString();
			  objSpecFormulaStringBean.setIntervalType(objStrIntervalGrpByBean.getStartLineType());
			  // The string formula's length is the range interval narrowed to an int.
			  objSpecFormulaStringBean.setLength(objIntervalBean.intValue());
			  objSpecFormulaStringBean.setConvertGroupName(objStrIntervalGrpByBean.getFormatOfGrpName());
			  objSpecFormulaStringBean.setCaseSensitive(objStrIntervalGrpByBean.getCaseSensitive());
			  res = objSpecFormulaStringBean;
		  }else if(intType == 2){
			  NumbericIntervalGrpBy objNumInteravlGrpByBean = (NumbericIntervalGrpBy)objGrpByRangeBean;

			  // A value-changed numeric interval groups by change against a tolerance taken from
			  // the interval as an int; otherwise fixed numeric intervals run from a start line.
			  if(objNumInteravlGrpByBean.isValueChangedInterval()){
				  SpecFormulaValueChange objSpecFormulaValueChangeBean = new SpecFormulaValueChange();
				  objSpecFormulaValueChangeBean.setIncrease(objNumInteravlGrpByBean.isIncreasedInterval());
				  objSpecFormulaValueChangeBean.setTolerance(objNumInteravlGrpByBean.getInterval().intValue());
				  res = objSpecFormulaValueChangeBean;

			  }else{
				  SpecFormulaNum objSpecFormulaNumBean = new SpecFormulaNum();
				  objSpecFormulaNumBean.setInterval(objIntervalBean);
				  objSpecFormulaNumBean.setStartPoint(objNumInteravlGrpByBean.getStartLine());
				  res =  objSpecFormulaNumBean;
			  }
		  }else if(intType == 3){
			  DateTimeIntervalGrpBy objDTIntervalGrpByBean = (DateTimeIntervalGrpBy)objGrpByRangeBean;
			  SpecFormulaDateTime objSpecFormulaDateTimeBean = new SpecFormulaDateTime();
			  // Date-time intervals start at the start line as a long and step by the interval in
			  // the given unit, with time zone offset and first day of week applied.
			  objSpecFormulaDateTimeBean.setBenchmarkPoint(objDTIntervalGrpByBean.getStartLine().longValue());
			  objSpecFormulaDateTimeBean.setInterval(objDTIntervalGrpByBean.getInterval().intValue());
			  objSpecFormulaDateTimeBean.setZoneOffset(objDTIntervalGrpByBean.getTimeZoneOffset());
			  objSpecFormulaDateTimeBean.setUnit(objDTIntervalGrpByBean.getIntervalUnit());
			  objSpecFormulaDateTimeBean.setFirstDayOfWeek(objDTIntervalGrpByBean.getFirstDayOfWeek());
			  res = objSpecFormulaDateTimeBean;
		  }else{
			  if(JRLog.isError(2)) JRLog.error(2, "Invalidate special function! ", null);
		  }
		  // Both settings come from the range-grouping bean and apply to whichever formula kind
		  // was built above.
		  res.setKeepNullGroup(objGrpByRangeBean.isGroupingToOthers());
		  res.setOtherGroupName(objGrpByRangeBean.getOthersGroupingName());
	  }
	  return res;
  }

/**
 * Returns two formulas: index 0 computes the grouping value from the target column, and index 1
 * computes the group's display name from that value.
 */
static Object[] append(DbColDesc dbColDesc, SpecFormulaInfo objSpecFormulaInfoBean){
	    Object[] res = new Object[2];
		SpecFormula objSpecFormulaBean = new SpecFormula(objSpecFormulaInfoBean);

		// The value column keeps the target's SQL type, except value-change formulas, whose key
		// type is mapped through getKeyTypeValChan.
		int intSQLType = dbColDesc.getSqlType();
		if(objSpecFormulaInfoBean instanceof SpecFormulaValueChange){
			intSQLType = SpecFormula.getKeyTypeValChan(intSQLType);
		}

		objSpecFormulaBean.setTarget(dbColDesc);
		// The value column copies the target's precision, scale and nullability and has an empty
		// name.
		DbColDesc specFormulaColDesc = new DbColDesc("" , intSQLType , dbColDesc.getPrecision() , dbColDesc.getScale() , dbColDesc.getNullable());
		objSpecFormulaBean.setColDesc(specFormulaColDesc);
		res[0] = objSpecFormulaBean;
		SpecFormulaGroupName objSpecFormulaNameBean = new SpecFormulaGroupName(objSpecFormulaInfoBean);
		objSpecFormulaNameBean.setTarget(specFormulaColDesc);


		int intSQLType1 = specFormulaColDesc.getSqlType();
		int intPrecision1 = specFormulaColDesc.getPrecision();
		int intScale1 = specFormulaColDesc.getScale();
		// String formulas keep the value column's type with precision set to the interval length,
		// so a VARCHAR(50) target with length 3 gives a name column of precision 3; every other
		// formula kind gets VARCHAR of precision 254 and scale 0.
		if(objSpecFormulaInfoBean instanceof SpecFormulaString){
			intPrecision1 = ((SpecFormulaString)objSpecFormulaInfoBean).getLength();
		}else{
			intSQLType1 = java.sql.Types.VARCHAR;
			intPrecision1 = 254;
			intScale1 = 0;

		}

		DbColDesc groupNameColDesc = new DbColDesc("" , intSQLType1 , intPrecision1 , intScale1 , specFormulaColDesc.getNullable());

		objSpecFormulaNameBean.setColDesc(groupNameColDesc);
		// The group-name formula targets the value column rather than the original column, so it
		// must be computed after the value formula.
		res[1] = objSpecFormulaNameBean;

		return res;
	}
}
