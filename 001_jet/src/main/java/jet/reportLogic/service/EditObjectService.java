package jet.reportLogic.service;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.AddTableGroupBuilder;
import jet.reportLogic.builder.AppendTabulaColumnBuilder;
import jet.reportLogic.builder.AppendTabulaRowBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.ChangeConditionalFormattingBuilder;
import jet.reportLogic.builder.ChangeTabulaCellHeightBuilder;
import jet.reportLogic.builder.ChangeTabulaCellWidthBuilder;
import jet.reportLogic.builder.ChangeTabulaTotalHeightBuider;
import jet.reportLogic.builder.ChangeTabulaTotalWidthBuilder;
import jet.reportLogic.builder.ChangeZOrderBuilder;
import jet.reportLogic.builder.ConvertToCTActionBuilder;
import jet.reportLogic.builder.ConvertToChartActionBuilder;
import jet.reportLogic.builder.ConvertToTableActionBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnGroupBuilder;
import jet.reportLogic.builder.DeleteTabulaRowBuilder;
import jet.reportLogic.builder.DeleteTabulaRowGroupBuilder;
import jet.reportLogic.builder.DrillCrosstabToOtherActionBuilder;
import jet.reportLogic.builder.DrillGroupToOtherActionBuilder;
import jet.reportLogic.builder.DrillToDetailActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.FormatChartObjectBuilder;
import jet.reportLogic.builder.GoDownActionBuilder;
import jet.reportLogic.builder.GoToActionBuilder;
import jet.reportLogic.builder.GoToDetailActionBuilder;
import jet.reportLogic.builder.GoUpActionBuilder;
import jet.reportLogic.builder.HideTableColumnBuilder;
import jet.reportLogic.builder.HideTableColumnsBuilder;
import jet.reportLogic.builder.InsertCTAggregationsBuilder;
import jet.reportLogic.builder.InsertCTColumnsBuilder;
import jet.reportLogic.builder.InsertCTRowsBuilder;
import jet.reportLogic.builder.InsertTableClmBuilder;
import jet.reportLogic.builder.InsertTableGroupBuilder;
import jet.reportLogic.builder.InsertTableRowBuilder;
import jet.reportLogic.builder.InsertTabulaColumnBuilder;
import jet.reportLogic.builder.InsertTabulaRowBuilder;
import jet.reportLogic.builder.LinkToDetailActionBuilder;
import jet.reportLogic.builder.MergeTableCellsBuilder;
import jet.reportLogic.builder.MergeTabulaCellsBuilder;
import jet.reportLogic.builder.MoveCTAggregationsBuilder;
import jet.reportLogic.builder.MoveCTColumnsBuilder;
import jet.reportLogic.builder.MoveCTRowsBuilder;
import jet.reportLogic.builder.MoveObjectsInSamePanelBuilder;
import jet.reportLogic.builder.MoveObjectsToActionBuilder;
import jet.reportLogic.builder.MoveTableColumnsBuilder;
import jet.reportLogic.builder.MoveTabulaColumnGroupBuilder;
import jet.reportLogic.builder.MoveTabulaRowGroupBuilder;
import jet.reportLogic.builder.PivotCrossTabActionBuilder;
import jet.reportLogic.builder.PivotGroupActionBuilder;
import jet.reportLogic.builder.PivotTableActionBuilder;
import jet.reportLogic.builder.PivotTableGroupActionBuilder;
import jet.reportLogic.builder.RemoveCTAggregationsBuilder;
import jet.reportLogic.builder.RemoveCTColumnsBuilder;
import jet.reportLogic.builder.RemoveCTRowsBuilder;
import jet.reportLogic.builder.RemoveTableColumnsBuilder;
import jet.reportLogic.builder.RemoveTableGroupBuilder;
import jet.reportLogic.builder.RemoveTableRowsBuilder;
import jet.reportLogic.builder.ResetCTAggregationsBuilder;
import jet.reportLogic.builder.ResetCTColumnsBuilder;
import jet.reportLogic.builder.ResetCTRowsBuilder;
import jet.reportLogic.builder.ResetCTSpecialAggsBuilder;
import jet.reportLogic.builder.ResizeChartBuilder;
import jet.reportLogic.builder.ResizeCrosstableBuilder;
import jet.reportLogic.builder.ResizeObjectsActionBuilder;
import jet.reportLogic.builder.ResizeSectionObjectBuilder;
import jet.reportLogic.builder.ResizeTableBuilder;
import jet.reportLogic.builder.ResizeTableClmWidthBuilder;
import jet.reportLogic.builder.ResizeTableRowHeightBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.SetBrowserFilterActionBuilder;
import jet.reportLogic.builder.SetBrowserSortActionBuilder;
import jet.reportLogic.builder.SetCTAggFieldHeightBuilder;
import jet.reportLogic.builder.SetCTAggFieldWidthBuilder;
import jet.reportLogic.builder.SetCTAggTitleHeightBuilder;
import jet.reportLogic.builder.SetCTAggTitleWidthBuilder;
import jet.reportLogic.builder.SetCTClmheaderDBFieldHeightBuilder;
import jet.reportLogic.builder.SetCTRowHeaderDBFieldWidthBuilder;
import jet.reportLogic.builder.SetDataContainerFilterActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.builder.SetTableClmsWidthBuilder;
import jet.reportLogic.builder.SetTableHorizontalBuilder;
import jet.reportLogic.builder.SetTableRowsHeightBuilder;
import jet.reportLogic.builder.SetTabulaBorderSpacingBuilder;
import jet.reportLogic.builder.SetTabulaClmGridWidthBuilder;
import jet.reportLogic.builder.SetTabulaRowGridHeightBuilder;
import jet.reportLogic.builder.ShowTableColumnBuilder;
import jet.reportLogic.builder.ShowTableColumnsBuilder;
import jet.reportLogic.builder.SplitTabulaBuilder;
import jet.reportLogic.builder.UnMergeTableBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.util.IntVector;

/**
 * This class provides editing operations on report objects.
 * A method corresponds to an Action.
 * The responsibilities of this class are:
 * <ul>
 * <li>Preparing the Action to be executed.</li>
 * <li>Executing the Action</li>
 * <li>Interpreting the return values of the execution.</li>
 * <li>Processing the Undo/Redo stack</li>
 * </ul>
 */
public class EditObjectService extends AbstractObjectService {

    /**
     * The four direction codes (99 down to 96) are separate from the corner codes below, so a
     * caller can pass either kind without the two ranges overlapping.
     */
    public static final int DIRECTION_FORESIDE = 99;
    
    public static final int DIRECTION_BACKSIDE = 98;

    public static final int DIRECTION_UPSIDE = 97;

    public static final int DIRECTION_UNDERSIDE = 96;
    
    /**
     * Corners are numbered around the object: left-upside 1, right-upside 2, right-underside 3,
     * left-underside 4.
     */
    public static final int LEFT_UPSIDE_POINT = 1;
    
    public static final int LEFT_UNDERSIDE_POINT = 4;
    
    public static final int RIGHT_UPSIDE_POINT = 2;
    
    public static final int RIGHT_UNDERSIDE_POINT = 3;
    
    /**
     * Builds one result per distinct data container in ret, marking each by its class for
     * undo/redo. Containers of class p get operation 2, containers of class c get operation 1, and
     * any other class keeps the default 2. Returns null when ret yields no distinct containers.
     */
    private ActionContext createActionContext(Vector ret, ReportViewCenter center, Class p,
			Class c) {
		Vector actions = getDistinctDataContainer(ret);
		if (actions == null || actions.isEmpty()) {
            return null;
        }
		DataContainerActionResult[] rets = new DataContainerActionResult[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
        	JetRptDataContainer tmp = (JetRptDataContainer) actions.elementAt(i);
            String name = tmp.getInstName();
            // The default stays 2, so a container of neither class is reported the same way as one
            // of class p.
            int operation = 2;
            // Type is always 0 for these results.
            int type = 0;
            if (tmp.getClass() == p) {
                operation = 2;
            } else if (tmp.getClass() == c) {
                operation = 1;
            }
            rets[i] = new DataContainerActionResult(name, operation, type);
        }
        return new ActionContext(rets, center);
	}
    
    /**
     * Method provides "Go Down" to user.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the result of the action
     * @throws ActionException if the action cannot be built
     */
    public Vector goDown(ActionManagerForService objectManager, Object report, Object object, Object otherView,
                         ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter, int[] values,
                         DbValue[] otherVals) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // Any failure while building, checked or not, reaches the caller as an
            // ActionException.
            action = new GoDownActionBuilder(report, object, otherView, infoCenter, goToInfoCenter, values,
                    otherVals).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // The raw doAction result is returned and nothing is pushed onto the undo/redo stack, so a
        // go-down step cannot be undone here.
        return this.doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Go Up" to user.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the result of the action
     * @throws ActionException if the action cannot be built
     */
    public Vector goUp(ActionManagerForService objectManager, Object report, Object object, Object otherView,
                       ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter, int[] values,
                       DbValue[] otherVals) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new GoUpActionBuilder(report, object, otherView, infoCenter, goToInfoCenter, values, otherVals).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // Like goDown, this returns the raw doAction result and leaves the undo/redo stack
        // untouched.
        return this.doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "GoToDetail" to user.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the result of the action
     * @throws ActionException if the action cannot be built
     */
    public Vector goToDetail(ActionManagerForService objectManager, Object report, Object object, Object otherView,
                             ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter, int[] values,
                             DbValue[] otherVals) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new GoToDetailActionBuilder(report, object, otherView, infoCenter, goToInfoCenter, values,
                    otherVals).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // Like goDown, this returns the raw doAction result and leaves the undo/redo stack
        // untouched.
        return this.doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "GoTo" to user.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the action results
     * @throws ActionException if the action cannot be built
     */
    public Vector goTo(ActionManagerForService objectManager, Object report, Object object, Object otherView,
                       ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter, int[] values,
                       DbValue[] otherVals) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new GoToActionBuilder(report, object, otherView, infoCenter, goToInfoCenter, values, otherVals).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // Unlike the other go methods, goTo records its action so that it can be undone.
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(85));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Resets the go to state of the object: go to, browser filter, browser sorts and
     * group types are restored from the initial view. The undo/redo stack is cleared.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the action results
     * @throws ActionException if the actions cannot be built
     */
    public Vector resetGoTo(ActionManagerForService objectManager, Object report, Object object,
                            ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        Vector actions = new Vector();
        try {
            // A single value 0 with a null DbValue and no other view builds the go-to that
            // restores the default state.
            action = new GoToActionBuilder(report, object, null, infoCenter, goToInfoCenter, new int[]{0},
                    new DbValue[]{null}).build();
            actions.add(action);
            // The initial view is the reference for every value restored below.
            JetObject initView = JetObject.getRoot(infoCenter.getInitialView());
            // The panel is looked up by instance name, so object must be a JetRptObject whose name
            // also exists in the initial view.
            JetObject initPanel = initView.nameToObject(((JetRptObject) object).getInstName());
            JetFilterExpression exp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).
                    getBrowserJetFilterExpression((JetRptDataContainer) initPanel, 4098);
            // When the initial panel has no browser filter expression, a null expression is
            // passed, which clears the browser filter.
            action = new SetBrowserFilterActionBuilder(report, object, infoCenter, exp == null ? null :
                    new CvJetExpression().cvExpression(exp)).build();
            actions.add(action);
            // The browser sort is cleared first. The sort containers of the initial panel are then
            // applied again one by one.
            action = new SetBrowserSortActionBuilder(report, object, infoCenter, null).build();
            actions.add(action);
            Vector detailPanels = ((JetRptDataContainer) initPanel).getChildren();
            JetRptObject temp1;
            for (int i = 0; i < detailPanels.size(); i++) {
                temp1 = (JetRptObject) detailPanels.get(i);
                // Only sort containers among the direct children of the initial panel are
                // restored.
                if (temp1 instanceof JetRptSortContainer) {
                    action = new SetBrowserSortActionBuilder(report, object, infoCenter,
                            (JetRptSortContainer) temp1).build();
                    actions.add(action);
                }
            }
            Vector gpv = new Vector();
            // Collects every nested group panel of the current object so that each one can be
            // matched against the initial view.
            add((JetRptObject) object, gpv);
            for (int i = 0; i < gpv.size(); i++) {
                JetRptGroupPanel temp2 = (JetRptGroupPanel) gpv.get(i);
                JetRptGroupPanel temp3 = (JetRptGroupPanel) initView.nameToObject(temp2
                        .getInstName());
                // A group panel with no counterpart of the same name in the initial view keeps its
                // current sort and group type.
                if (temp3 != null) {
                    action = new SetBrowserSortActionBuilder(report, temp2, infoCenter,
                            temp3.sortBy.get(), temp3.sortOrder.get()).build();
                    actions.add(action);
                    // The group type is set back to the initial view's value along with the sort,
                    // so pivots made after loading are also reverted.
                    action = new EditPropertyActionBuilder(report, temp2, temp2.groupType, false,
                            temp3.groupType.getValue()).build();
                    actions.add(action);
                }
            }
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // All collected actions run as one batch, in the order they were added.
        Vector ret = doAction(objectManager, actions, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(43));
        // The whole stack is cleared instead of recording this batch, so a reset cannot be undone
        // and earlier steps can no longer be undone or redone.
        objectManager.clearStack();
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Collects the group panels below the object, descending into group panels,
     * section objects and section page panels.
     */
    private void add(JetRptObject gp, Vector v) {
        // Depth-first, in child order. Group panels are added before their own nested group
        // panels.
        Vector children = gp.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject currObj = (JetRptObject) children.get(i);
            // Only group panels, section objects and section page panels are searched. Children of
            // any other kind are skipped together with everything below them.
            if (currObj instanceof JetRptGroupPanel) {
                v.add(currObj);
                add(currObj, v);
            } else if (currObj instanceof JetRptSectionObject) {
                // Section objects and page panels are not collected themselves; they are only
                // searched for group panels.
                add(currObj, v);
            } else if (currObj instanceof JetRptSectionPagePanel) {
                add(currObj, v);
            }
        }
    }

    /**
     * Method provides LinkToDetail to user.
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param object         the current object. it is possible the <code>report</code> itself
     * @param infoCenter     the report view center
     * @param goToInfoCenter hold the default go to info
     * @return the action results
     * @throws ActionException if the action cannot be built
     */
    public Vector linkToDetail(ActionManagerForService objectManager, Object report, Object object,
                               ReportViewCenter infoCenter, GoToInfoCenter goToInfoCenter, int[]
            values, DbValue[] otherVals) throws ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new LinkToDetailActionBuilder(report, object, infoCenter, goToInfoCenter, values, otherVals).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // The result type passed here is the literal 7; most other methods look their type up
        // through getActionType.
        actionContext = getActionContext(ret, infoCenter, 3, 7);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set Browser Filter". Sets the filter to the <code>object</code>
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @param jetExpression new jetExpression
     * @return the action results
     * @throws ActionException    if the action cannot be built
     */
    public Vector setBrowserFilter(ActionManagerForService objectManager, Object report, Object object,
                                   ReportViewCenter infoCenter, IExpression jetExpression) throws
            ConditionException, ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // Any failure while building is wrapped in an ActionException. ConditionException
            // appears in the throws clause, but the builder's ConditionException is wrapped as
            // well.
            action = new SetBrowserFilterActionBuilder(report, object, infoCenter, jetExpression).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Browser filter results use 4 as the third argument, whereas setBrowserSortByOther uses
        // 3.
        actionContext = getActionContext(ret, infoCenter, 4, 15);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set Browser Sort". Sets the sort to the <code>object</code>
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @param holder        the sort container to apply
     * @return the action results
     * @throws ActionException    if the action cannot be built
     */
    public Vector setBrowserSort(ActionManagerForService objectManager, Object report, Object object,
                                 ReportViewCenter infoCenter, JetRptSortContainer holder) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetBrowserSortActionBuilder(report, object, infoCenter, holder).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Uses 4 as the third argument, like setBrowserFilter with an expression.
        actionContext = getActionContext(ret, infoCenter, 4, getActionType(82));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set Browser Sort" by a field name and order.
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @param sortBy        new sorting field name
     * @param sortOrder     new sorting order
     * @return the action results
     * @throws ActionException if the action cannot be built
     */
    public Vector setBrowserSortByOther(ActionManagerForService objectManager, Object report, Object object,
                                        ReportViewCenter infoCenter, String sortBy, int sortOrder) throws
            ActionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetBrowserSortActionBuilder(report, object, infoCenter, sortBy, sortOrder).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Unlike the sort-container overload, this one uses 3 and the literal type 15.
        actionContext = getActionContext(ret, infoCenter, 3, 15);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set DataSetFilter". Sets the filter to the <code>object</code>
     *
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @return the result of the action, or null if it cannot be built
     * @throws ConditionException error occurs
     */
    public Vector setDataSetFilter(Object report, Object object,
                                   ReportViewCenter infoCenter) throws
            ConditionException {
        Action action = null;
        try {
            // Without the extra flags, the builder makes the ordinary data set filter action.
            action = new SetDataSetFilterActionBuilder(report, object).build();
        } catch (ConditionException ce) {
            throw ce;
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        // No action manager is passed, so this change is not tied to the undo/redo stack.
        return this.doAction(null, action, infoCenter);
        
    }
    /**
     * Method provides "Set DataSet PreFilter". Sets the filter to the <code>object</code>
     *
     * @param report        current report object
     * @param resultType    the result type of each data set result
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @return one result for each data set changed by the action
     * @throws ConditionException error occurs
     */
	public Vector setDataSetPreFilter(Object report, int resultType, Object object,
			ReportViewCenter infoCenter) throws ConditionException {
		// There is no try block here. Any exception from the builder, checked or not, reaches the
		// caller directly.
		Action action = new SetDataSetFilterActionBuilder(report, object, true).build();
		// No action manager is passed, and the undo/redo stack is not touched.
		Vector ret = this.doAction(null, action, infoCenter);
		Vector rets = new Vector();
		// Every element of ret must be a DataSet, otherwise the cast throws a ClassCastException.
		// An empty ret gives an empty result.
		for (int i = 0; i < ret.size(); i++) {
			DataSet tmp = (DataSet) ret.elementAt(i);
			// Every result carries the caller's resultType and the fixed value 3.
			rets.add(new DataSetActionResult(tmp.getName(), resultType,
					3));
		}
		return rets;
	}

    /**
     * Method provides "Set Container Filter". Sets the filter to the <code>object</code>
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     * @throws ConditionException error occurs
     */
    public Vector setDataContainerFilter(ActionManagerForService objectManager, Object report, Object object,
                                         Object holder, ReportViewCenter infoCenter) throws ConditionException {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetDataContainerFilterActionBuilder(report, object, holder).build();
        } catch (ConditionException ce) {
            throw ce;
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(9));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set Browser Filter". Sets the filter to the <code>object</code>
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        the current object.
     * @param infoCenter    the report view center
     * @return the result of the action
     * @throws ConditionException error occurs
     * @throws ActionException    if the action cannot be built
     */
    public Vector setBrowserFilter(ActionManagerForService objectManager, Object report, Object object,
                                   Object holder, ReportViewCenter infoCenter) throws ConditionException,
            ActionException {
        Action action = null;
        try {
            // The two flags make the builder produce the browser-level variant of the container
            // filter.
            action = new SetDataContainerFilterActionBuilder(report, object, holder, true, false).build();
        } catch (ConditionException ce) {
            // Condition errors keep their own type; other build failures are wrapped as
            // ActionException.
            throw ce;
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // The raw result is returned and no undo/redo entry is recorded for the browser filter.
        return this.doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Move Objects In One Panel".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param objects       the objects to move
     * @param holders       hashtable
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector moveObjectsInSamePanel(ActionManagerForService objectManager, Object report, Vector objects,
                                         Hashtable holders, int toSectionIndex, int toIndex, boolean isReset,
                                         ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // holders maps the moved objects to data the builder needs. isReset is passed straight
            // to the builder.
            action = new MoveObjectsInSamePanelBuilder(report, objects, holders, toSectionIndex, toIndex, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Moving inside one panel and moving to another panel share the same action type, 56.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(56));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Move Objects To Other Panel".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param objects       the objects to move
     * @param holders       hashtable
     * @param dest          the destination panel
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector moveObjectsToOtherPanel(ActionManagerForService objectManager, Object report, Vector objects,
                                          Hashtable holders, Object dest, int destSectionIndex, int toSectionIndex,
                                          int toIndex, boolean isReset, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // The builder takes the section indexes in a different order than this method's
            // parameters: toSectionIndex, toIndex, then destSectionIndex.
            action = new MoveObjectsToActionBuilder(report, objects, holders, dest, toSectionIndex, toIndex,
                    destSectionIndex, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(56));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Objects".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param objects       the objects to resize
     * @param holders       hashtable
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeObjects(ActionManagerForService objectManager, Object report, Vector objects,
                                Hashtable holders, int index, double spanX, double spanY, boolean isReset,
                                ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // index is a corner code such as LEFT_UPSIDE_POINT. spanX and spanY are the drag
            // distances.
            action = new ResizeObjectsActionBuilder(report, objects, holders, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // All object, section, chart, crosstab, table and tabula resizes use action type 57.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Section Object".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeSectionObject(ActionManagerForService objectManager, Object report, Object object,
                                      int index, double spanX, double spanY, boolean isReset,
                                      ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeSectionObjectBuilder(report, object, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Chart Object".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeChart(ActionManagerForService objectManager, Object report, Object object,
                              int index, double spanX, double spanY, boolean isReset,
                              ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeChartBuilder(report, object, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize CrossTable Object".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeCrossTable(ActionManagerForService objectManager, Object report, Object object,
                                   int index, double spanX, double spanY, boolean isReset,
                                   ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeCrosstableBuilder(report, object, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Table Object".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeTable(ActionManagerForService objectManager, Object report, Object object,
                              int index, double spanX, double spanY, boolean isReset,
                              ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeTableBuilder(report, object, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Table Column Width".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param spanX         the distance travelled in the x direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeTableColumnWidth(ActionManagerForService objectManager, Object report, Object object,
                                         int index, int spanX, boolean isInititEvent, boolean isUPSelected,
                                         boolean isBottomSeleted, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // Column and row size changes use action type 58, not 57.
            action = new ResizeTableClmWidthBuilder(report, object, index, spanX, isInititEvent, isUPSelected,
                    isBottomSeleted).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(58));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Table Row Height".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeTableRowHeight(ActionManagerForService objectManager, Object report, Object object,
                                       int index, int spanY, boolean isInitEvent, boolean isLeftSelected,
                                       ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeTableRowHeightBuilder(report, object, index, spanY, isInitEvent, isLeftSelected).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(58));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Resize Tabula Object".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object
     * @param index         the point of resize
     * @param spanX         the distance travelled in the x direction
     * @param spanY         the distance travelled in the Y direction
     * @param infoCenter    the report view center
     * @return the action results, or null if the action cannot be built
     */
    public Vector resizeTabula(ActionManagerForService objectManager, Object report, Object object,
                               int index, double spanX, double spanY, boolean isReset,
                               ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ResizeTabulaBuilder(report, object, index, spanX, spanY, isReset).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Drill GroupPanel To Other".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param object        current object: group Panel
     * @param infoCenter    the report view center
     * @return the action results for the changed group panels and tables, or null if the action cannot be built
     * @throws ConditionException error occurs
     */
    public Vector drillGroupToOther(ActionManagerForService objectManager, Object report, Object object, String subTarget,
                                    String subOther, IExpression jetExpression, ReportViewCenter infoCenter) throws ConditionException {
        ActionContext actionContext = null;
        Action action = null;
        Vector ret = new Vector();
        try {
            action = new DrillGroupToOtherActionBuilder(report, object, subTarget, subOther, jetExpression).build();
        } catch (ConditionException ce) {
            throw ce;
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector actionRet = this.doAction(objectManager, action, infoCenter);
        // Walks backwards, so results come out in reverse order. Only group panels and new tables
        // are kept; other changed objects get no action result.
        for (int i = actionRet.size() - 1; i >= 0; i--) {
            if (actionRet.get(i) instanceof JetRptGroupPanel || actionRet.get(i) instanceof JetRptNewTable) {
                ret.add(actionRet.get(i));
            }
        }
        // All three drill operations use the literal type 31.
        actionContext = getActionContext(ret, infoCenter, 3, 31);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Drill CTColumn To Other".
     *
     * @param objectManager    the action manager
     * @param report           current report object
     * @param object           current object: group Column/ Aggregation
     * @param infoCenter       the report view center
     * @return the action results for the changed crosstabs, or null if the action cannot be built
     * @throws ConditionException error occurs
     */
    public Vector drillCTColumnToOther(ActionManagerForService objectManager, Object report, Object object, boolean
            isReset, int target, String subTarget, String subAgg,
                                       String subOther, Hashtable holder, IExpression jetExpConverter,
                                       ReportViewCenter infoCenter) throws ConditionException {
        ActionContext actionContext = null;
        Action action = null;
        Vector ret = new Vector();
        try {
            action = new DrillCrosstabToOtherActionBuilder(report, object, isReset, target, subTarget, subAgg, subOther,
                    holder, jetExpConverter).build();
        } catch (ConditionException ce) {
            throw ce;
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector actionRet = this.doAction(objectManager, action, infoCenter);
        // Only crosstabs are kept among the changed objects, again in reverse order.
        for (int i = actionRet.size() - 1; i >= 0; i--) {
            if (actionRet.get(i) instanceof JetRptCTCrossTab) {
                ret.add(actionRet.get(i));
            }
        }
        actionContext = getActionContext(ret, infoCenter, 3, 31);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Drill To Detail".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     * @return the action results for the changed tables, or null if the action cannot be built
     * @throws ConditionException error occurs
     */
    public Vector drillToDetail(ActionManagerForService objectManager, Object report, Object oldBrowserSet,
                                String[] target, String[] subTarget, String other[], IExpression jetExpConverter,
                                ReportViewCenter infoCenter) throws ConditionException {
        ActionContext actionContext = null;
        Action action = null;
        Vector ret = new Vector();
        try {
            action = new DrillToDetailActionBuilder(report, oldBrowserSet, target, subTarget, other,
                    jetExpConverter).build();
        } catch (ConditionException ce) {
            throw ce;
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector actionRet = this.doAction(objectManager, action, infoCenter);
        // Only new tables are kept, in reverse order of the action output.
        for (int i = actionRet.size() - 1; i >= 0; i--) {
            if (actionRet.get(i) instanceof JetRptNewTable) {
                ret.add(actionRet.get(i));
            }
        }
        actionContext = getActionContext(ret, infoCenter, 3, 31);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Pivot GroupPanel ReGroup
     */
    public Vector pivotGroups(ActionManagerForService objectManager, Object report, Object oldParent, Object panel,
                              int parentGpName, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new PivotGroupActionBuilder(report, oldParent, panel, parentGpName).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(50));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "pivot CrossTab".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector pivotCT(ActionManagerForService objectManager, Object report, Object crossTab,
                          ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new PivotCrossTabActionBuilder(report, crossTab).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(22));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "pivot crosstab columns".
     *
     * @param objectManager      the action manager
     * @param report             current report object
     * @param origin             name of CrossTabColumn
     * @param target             name of CrossTable rows
     * @param infoCenter         the report view center
     */
    public Vector pivotCTColumns(ActionManagerForService objectManager, Object report, Object crossTab, String[]
            origin, int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new PivotCrossTabActionBuilder(report, crossTab, origin, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(23));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "pivot table columns".
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param infoCenter     the report view center
     */
    public Vector pivotTableColumns(ActionManagerForService objectManager, Object report, Object table, int
            originCol, int target, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            // The raw result is returned and nothing is recorded on the undo/redo stack.
            action = new PivotTableActionBuilder(report, table, originCol, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "pivot table Group".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param oldParent     old group parent
     * @param group         group need pivot
     * @param infoCenter    the report view center
     */
    public Vector pivotTableGroups(ActionManagerForService objectManager, Object report, Object oldParent, Object
            table, Object group, int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new PivotTableGroupActionBuilder(report, oldParent, table, group, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(51));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Convert To Chart".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector convertToChart(ActionManagerForService objectManager, Object report, Object crossTab,
                                 ChartDefinition chart, GroupInfo groupInfo, GroupInfo sectionGInfo,
                                 String chartName, boolean isOverrideHyperLinks, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ConvertToChartActionBuilder(report, crossTab, chart, groupInfo, sectionGInfo, chartName,
                    isOverrideHyperLinks).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }


        Vector ret = this.doAction(objectManager, action, infoCenter);
        try {
			// The classes are looked up by name. Here the crosstab is the source (operation 2) and
			// the chart platform is the target (operation 1).
			actionContext = createActionContext(ret, infoCenter, 
					Class.forName("jet.report.JetRptCTCrossTab"), Class.forName("jet.report.chart.JetRptChartPlatform"));
		} catch (ClassNotFoundException e) {
			JRLog.trace(5, e);
            return null;
		}
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Convert To CrossTable".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector convertToCorsstable(ActionManagerForService objectManager, Object report, Object chart,
                                      CrosstableInfo crossTableInfo, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ConvertToCTActionBuilder(report, chart, crossTableInfo).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        try {
			// The roles are the reverse of convertToChart: the chart platform is the source and
			// the crosstab is the target.
			actionContext = createActionContext(ret, infoCenter, 
					Class.forName("jet.report.chart.JetRptChartPlatform"), Class.forName("jet.report.JetRptCTCrossTab"));
		} catch (ClassNotFoundException e) {
			JRLog.trace(5, e);
            return null;
		}
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Convert To Table".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector convertToTable(ActionManagerForService objectManager, Object report, Object chart,
                                 TableInfo tableinfo, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ConvertToTableActionBuilder(report, chart, tableinfo).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        // The raw result is returned and nothing is recorded on the undo/redo stack.
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Format Chart". Applies the CSS codes too when they are given.
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector formatChart(ActionManagerForService objectManager, Object report, Object target,
                              Object dataObject, Object beChangedAttributes, ChartDefinition from, ChartDefinition
                                      to, GroupInfo groupInfo,
                              GroupInfo sectionGInfo, GroupInfo crossGInfo, GroupInfo picGInfo, String cssCodes,
                              boolean isPrivate, ReportViewCenter infoCenter) throws ActionException {
        ActionContext actionContext = null;
        // Holds one or two actions: the format action, then the CSS action.
        Vector actions = new Vector(2);
        Action action = null;
        try {
            action = new FormatChartObjectBuilder(report, target, dataObject, beChangedAttributes, from, to, groupInfo,
                    sectionGInfo, crossGInfo, picGInfo).build();
            actions.add(action);
            // The CSS style is applied only when cssCodes is non-null, and only to target.
            if (cssCodes != null) {
                Vector objs = new Vector(1);
                objs.add(target);
                action = new ApplyCSSStyleActionBuilder(report, objs, cssCodes, isPrivate).build();
                actions.add(action);
            }
        } catch (Exception e) {
            throw new ActionException(e);
        }
        // Both actions run as one batch, format first and CSS second.
        Vector ret = this.doAction(objectManager, actions, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(97));
        // The whole batch is recorded, so undo reverts the format and the CSS action together.
        objectManager.processUndoRedoStack(actions, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable InsertCTAggregation".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector insertCTAggregations(ActionManagerForService objectManager, Object report, Object crossTab,
                                       Vector aggs, int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new InsertCTAggregationsBuilder(report, crossTab, aggs, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(24));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Insert Columns".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector insertCTColumns(ActionManagerForService objectManager, Object report, Object crossTab, Vector
            columns, int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new InsertCTColumnsBuilder(report, crossTab, columns, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(25));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Insert Rows".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector insertCTRows(ActionManagerForService objectManager, Object report, Object crossTab, Vector rows,
                               int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new InsertCTRowsBuilder(report, crossTab, rows, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Inserting rows uses action type 25, the same as inserting columns.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(25));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Move Aggregations".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector moveCTAggregations(ActionManagerForService objectManager, Object report, Object crossTab,
                                     int[] originLocations, int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MoveCTAggregationsBuilder(report, crossTab, originLocations, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // The raw result is returned and nothing is recorded on the undo/redo stack.
        return ret;
    }

    /**
     * Method provides "CrossTable Move Columns".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector moveCTColumns(ActionManagerForService objectManager, Object report, Object crossTab, int[] origin,
                                int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MoveCTColumnsBuilder(report, crossTab, origin, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Moving columns or rows uses type 23, the same as pivotCTColumns.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(23));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Move Rows".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector moveCTRows(ActionManagerForService objectManager, Object report, Object crossTab, int[] originLocations,
                             int target, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MoveCTRowsBuilder(report, crossTab, originLocations, target).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(23));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Remove Aggregations".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector removeCTAggregations(ActionManagerForService objectManager, Object report, Object crossTab,
                                       int[] originLocations, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new RemoveCTAggregationsBuilder(report, crossTab, originLocations).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // The crosstab is passed as the container of the results, so crossTab must be a
        // JetRptDataContainer.
        actionContext = getActionContext(ret, infoCenter, 3,
                getActionType(61),
                (JetRptDataContainer) crossTab);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Remove Columns".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector removeCTColumns(ActionManagerForService objectManager, Object report, Object crossTab,
                                  int[] originLocations, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new RemoveCTColumnsBuilder(report, crossTab, originLocations).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3,
                getActionType(62),
                (JetRptDataContainer) crossTab);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Remove Rows".
     *
     * @param objectManager   the action manager
     * @param report          current report object
     * @param infoCenter      the report view center
     */
    public Vector removeCTRows(ActionManagerForService objectManager, Object report, Object crossTab,
                               int[] originLocations, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new RemoveCTRowsBuilder(report, crossTab, originLocations).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Removing rows uses type 62, the same as removing columns.
        actionContext = getActionContext(ret, infoCenter, 3,
                getActionType(62),
                (JetRptDataContainer) crossTab);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "CrossTable Reset Aggregations".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector resetCTAggregations(ActionManagerForService objectManager, Object report, Object crossTab,
                                      Vector innerAggs, IntVector index, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ResetCTAggregationsBuilder(report, crossTab, innerAggs, index).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        // Reset operations return the raw result and record nothing for undo.
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "CrossTable Reset Columns".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector resetCTColumns(ActionManagerForService objectManager, Object report, Object crossTab, Vector clms,
                                 IntVector indexClms, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ResetCTColumnsBuilder(report, crossTab, clms, indexClms).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "CrossTable Reset Rows".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector resetCTRows(ActionManagerForService objectManager, Object report, Object crossTab, Vector rows,
                              IntVector indexRows, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ResetCTRowsBuilder(report, crossTab, rows, indexRows).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "CrossTable Reset Special Aggregations".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector resetCTSpecialAggs(ActionManagerForService objectManager, Object report, Object crossTab,
                                     Vector aggs, IntVector indexAggs, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ResetCTSpecialAggsBuilder(report, crossTab, aggs, indexAggs).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set CrossTable AggField Height".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setCTAggFieldHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                      int locate, int type, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTAggFieldHeightBuilder(report, dataObject, locate, type, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set CrossTable AggField Width".
     */
    public Vector setCTAggFieldWidth(ActionManagerForService objectManager, Object report, Object dataObject,
                                     int locate, int type, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTAggFieldWidthBuilder(report, dataObject, locate, type, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set CrossTable AggTitle Height".
     */
    public Vector setCTAggTitleHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                      int locate, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTAggTitleHeightBuilder(report, dataObject, locate, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set CrossTable AggTitle Width".
     *
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setCTAggTitleWidth(ActionManagerForService objectManager, Object report, Object dataObject,
                                     int locate, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTAggTitleWidthBuilder(report, dataObject, locate, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set CrossTable ClmHeaderDBField Height".
     *
     * @param report        current report object
     */
    public Vector setCTClmHeaderDBFieldHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                              int locate, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTClmheaderDBFieldHeightBuilder(report, dataObject, locate, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set CrossTable RowHeaderDBField Width".
     *
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setCTRowHeaderDBFieldWidth(ActionManagerForService objectManager, Object report, Object dataObject,
                                             int locate, int lengthChange, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SetCTRowHeaderDBFieldWidthBuilder(report, dataObject, locate, lengthChange).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Append Tabula Column".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector appendTabulaColumn(ActionManagerForService objectManager, Object report, Object dataObject,
                                     ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new AppendTabulaColumnBuilder(report, dataObject).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        // Tabula structure changes that return the raw result are not recorded for undo.
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Append Tabula Row".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector appendTabulaRow(ActionManagerForService objectManager, Object report, Object dataObject,
                                  ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new AppendTabulaRowBuilder(report, dataObject).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Change Tabula Focus Object Height".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectX       X cursor position
     */
    public Vector changeTabulaCellHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                         int selectX, int spanY, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ChangeTabulaCellHeightBuilder(report, dataObject, selectX, spanY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Changing a cell's height or width uses the resize type 57.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Change Tabula Focus Object Width".
     *
     * @param report        current report object
     * @param selectY       Y cursor position
     * @param infoCenter    the report view center
     */
    public Vector changeTabulaCellWidth(ActionManagerForService objectManager, Object report, Object dataObject,
                                        int selectY, int spanX, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new ChangeTabulaCellWidthBuilder(report, dataObject, selectY, spanX).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(57));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Change Tabula Total Height".
     *
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector changeTabulaTotalHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                          int spanY, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ChangeTabulaTotalHeightBuider(report, dataObject, spanY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Change Tabula Total Width".
     *
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector changeTabulaTotalWidth(ActionManagerForService objectManager, Object report, Object dataObject, int spanX, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ChangeTabulaTotalWidthBuilder(report, dataObject, spanX).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Delete Tabula Column".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectX       the index of column
     */
    public Vector deleteTabulaColumn(ActionManagerForService objectManager, Object report, Object dataObject,
                                     int selectX, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new DeleteTabulaColumnBuilder(report, dataObject, selectX).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Delete Tabula Column Group".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param thirdPoint    the group of column
     */
    public Vector deleteTabulaColumnGroup(ActionManagerForService objectManager, Object report, Object dataObject,
                                          IntVector thirdPoint, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new DeleteTabulaColumnGroupBuilder(report, dataObject, thirdPoint).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Delete Tabula Row".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectY       the index of row
     */
    public Vector deleteTabulaRow(ActionManagerForService objectManager, Object report, Object dataObject,
                                  int selectY, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new DeleteTabulaRowBuilder(report, dataObject, selectY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Delete Tabula Row Group".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param thirdPoint    the group of row
     */
    public Vector deleteTabulaRowGroup(ActionManagerForService objectManager, Object report, Object dataObject,
                                       IntVector thirdPoint, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new DeleteTabulaRowGroupBuilder(report, dataObject, thirdPoint).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Insert Tabula Column".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectX       the index of column
     * @param type          the way of insert
     * @param infoCenter    the report view center
     */
    public Vector insertTabulaColumn(ActionManagerForService objectManager, Object report, Object dataObject,
                                     int selectX, int type, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new InsertTabulaColumnBuilder(report, dataObject, selectX, type).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Insert Tabula Row".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectY       the index of row
     * @param type          the way of insert
     * @param infoCenter    the report view center
     */
    public Vector insertTabulaRow(ActionManagerForService objectManager, Object report, Object dataObject,
                                  int selectY, int type, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new InsertTabulaRowBuilder(report, dataObject, selectY, type).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Merge Tabula Cells".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param thirdPoint    selected object
     * @param infoCenter    the report view center
     */
    public Vector mergeTabulaCells(ActionManagerForService objectManager, Object report, Object dataObject,
                                   IntVector thirdPoint, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MergeTabulaCellsBuilder(report, dataObject, thirdPoint).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Merging cells is recorded for undo with type 53.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(53));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Move Tabula ColumnGroup".
     *
     * @param objectManager   the action manager
     * @param report          current report object
     * @param destinationPoin column index of destination
     * @param infoCenter      the report view center
     */
    public Vector moveTabulaColumnGroup(ActionManagerForService objectManager, Object report, Object dataObject,
                                        Object firstPoint, Object destinationPoin, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new MoveTabulaColumnGroupBuilder(report, dataObject, firstPoint, destinationPoin).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Move Tabula RowGroup".
     *
     * @param objectManager  the action manager
     * @param report         current report object
     * @param infoCenter     the report view center
     */
    public Vector moveTabulaRowGroup(ActionManagerForService objectManager, Object report, Object dataObject,
                                     Object originalPoint, Object destinationPoi, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new MoveTabulaRowGroupBuilder(report, dataObject, originalPoint, destinationPoi).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set Tabula BorderSpacing".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setTabulaBorderSpacing(ActionManagerForService objectManager, Object report, Object dataObject,
                                         int direction, int spanY, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new SetTabulaBorderSpacingBuilder(report, dataObject, direction, spanY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set Tabula ColumnGrid Width".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setTabulaColumnGridWidth(ActionManagerForService objectManager, Object report, Object dataObject,
                                           int direction, int spanY, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new SetTabulaClmGridWidthBuilder(report, dataObject, direction, spanY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set Tabula RowGrid Height".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector setTabulaRowGridHeight(ActionManagerForService objectManager, Object report, Object dataObject,
                                         int direction, int spanY, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new SetTabulaRowGridHeightBuilder(report, dataObject, direction, spanY).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Split Tabula".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param infoCenter    the report view center
     */
    public Vector splitTabulaCell(ActionManagerForService objectManager, Object report, Object dataObject, int x,
                                  int y, int direction, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new SplitTabulaBuilder(report, dataObject, x, y, direction).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Splitting a cell is recorded with type 54.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(54));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Add TableGroup".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param table         New group belongs to the table
     * @param newGpName     the name of new group
     * @param oldGpName     the name of current group
     * @param isUP          Is add up or under the old group
     * @param infoCenter    the report view center
     */
    public Vector addTableGroup(ActionManagerForService objectManager, Object report, Object table, String newGpName,
                                String oldGpName, boolean isUP, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            // The table is passed as both the second and third builder argument.
            action = new AddTableGroupBuilder(report, table, table, newGpName, oldGpName, isUP).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // Adding a group uses type 26, the same as insertTableGroup.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(26));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Add TableGroup".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param table         New group belongs to the table
     * @param infoCenter    the report view center
     */
    public Vector addTableGroup(ActionManagerForService objectManager, Object report, Object table, Object oldGpName,
                                String newGpName, String mark, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            // This overload uses the builder's mark form and records nothing for undo.
            action = new AddTableGroupBuilder(report, table, oldGpName, newGpName, mark).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Hide Table Column".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectX       the index of column
     */
    public Vector hideTableColumn(ActionManagerForService objectManager, Object report, Object dataObject, int
            selectX, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new HideTableColumnBuilder(report, dataObject, selectX).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Hides several columns at once. Unlike the single-index overload, this one is recorded for
     * undo with type 101.
     */
    public Vector hideTableColumn(ActionManagerForService objectManager, Object report, Object dataObject,
								  int[] selectedClmIndexs, ReportViewCenter infoCenter) {
    	ActionContext actionContext = null;
    	Action action = null;
    	try {
			action = new HideTableColumnsBuilder(report, dataObject, selectedClmIndexs).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
            return null;
		}
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(101));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
	}
    
    /**
     * Method provides "Insert Table Column".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selectX       the index of column
     * @param type          the way of insert
     * @param infoCenter    the report view center
     */
    public Vector insertTableColumn(ActionManagerForService objectManager, Object report, Object dataObject, int
            selectX, int type, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new InsertTableClmBuilder(report, dataObject, selectX, type, true).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Insert Table Columns" with data.
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param index         the index of column
     * @param type          the way of insert
     * @param infoCenter    the report view center
     */
    public Vector insertTableColumnsWithData(ActionManagerForService objectManager, Object report, Object dataObject,
                                             int index, int type, Vector fieldInfos, Vector exps, ReportViewCenter
            infoCenter) {
        Action action = null;
        Vector<Action> actions = new Vector<Action>();
        // fieldInfos and exps are paired by index, so exps needs at least as many elements as
        // fieldInfos. The first failing build discards all actions and returns null.
        for (int i = 0; i < fieldInfos.size(); i++) {
            try {
                action = new InsertTableClmBuilder(report, dataObject, index, type, fieldInfos.get(i), exps.get(i),
                        true, true, true).build();
                actions.add(action);
            } catch (Exception e) {
                JRLog.trace(5, e);
                return null;
            }
        }
        ActionContext actionContext = null;
        // All actions built are executed and recorded together.
        Vector ret = doAction(objectManager, actions, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(75));
        objectManager.processUndoRedoStack(actions, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Insert Table Group".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param table         the table
     * @param groupName     the name of new group
     * @param selectedName  the name of current group
     * @param isInsertSub   whether always insert the subtotal
     * @param infoCenter    the report view center
     */
    public Vector insertTableGroup(ActionManagerForService objectManager, Object report, Object table, Object
            groupName, String selectedName, String sortBy, int sortOrder, boolean isInsertSub, ReportViewCenter
                                           infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new InsertTableGroupBuilder(report, table, groupName, selectedName, sortBy, sortOrder,
                    isInsertSub).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(26));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Insert Table Row".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param type          the way of insert
     * @param infoCenter    the report view center
     */
    public Vector insertTableRow(ActionManagerForService objectManager, Object report, Object dataObject, int selectY, int type, int records, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new InsertTableRowBuilder(report, dataObject, selectY, type, records).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Merge Table Cells".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param selects       selected objects
     * @param infoCenter    the report view center
     */
    public Vector mergeTableCells(ActionManagerForService objectManager, Object report, Object dataObject, Vector
            selects, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MergeTableCellsBuilder(report, dataObject, selects).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(55));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Move Table Columns".
     *
     * @param objectManager       the action manager
     * @param report              current report object
     * @param otherCols_fromIndex the index of other objects to move
     * @param toIndex             destination
     * @param infoCenter          the report view center
     */
    public Vector moveTableColumns(ActionManagerForService objectManager, Object report, Object dataContainer, int[]
            fromIndexs, int otherCols_fromIndex, int toIndex, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new MoveTableColumnsBuilder(report, dataContainer, fromIndexs, otherCols_fromIndex,
                    toIndex).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(52));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Remove Table Columns".
     *
     * @param objectManager    the action manager
     * @param report           current report object
     * @param otherCols_x      the indexes of the columns to remove
     * @param infoCenter       the report view center
     */
    public Vector removeTableColumns(ActionManagerForService objectManager, Object report, Object dataObject,
									 int[] otherCols_x, ReportViewCenter infoCenter) {
		Action action = null;
		try {
			action = new RemoveTableColumnsBuilder(report, dataObject,
					otherCols_x).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
            return null;
		}
		// The data object is passed as the result container, so it must be a JetRptDataContainer.
		ActionContext actionContext = getActionContext(doAction(objectManager, action, infoCenter),
				infoCenter, 3,
				getActionType(76), (JetRptDataContainer) dataObject);
		objectManager.processUndoRedoStack(action, actionContext);
		return new Vector(Arrays.asList(actionContext.getActionResults()));
	}

    /**
     * Method provides "Remove Table Group".
     * 
     * @param objectManager  the action manager
     * @param report         current report object
     * @param group          the group
     * @param infoCenter     the report view center
     */
    public Vector removeTableGroup(ActionManagerForService objectManager, Object report, Object dataObject,
                                   Object group, ReportViewCenter infoCenter) {
        ActionContext actionContext = null;
        Action action = null;
        try {
            action = new RemoveTableGroupBuilder(report, dataObject, group).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
        // The data object is passed as the result container, so it must be a JetRptDataContainer.
        actionContext = getActionContext(ret, infoCenter, 3, getActionType(63), (JetRptDataContainer) dataObject);
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Remove Table Rows".
     *
     * @param objectManager     the action manager
     * @param report            current report object
     * @param selectedRowIndexs the index of selected row s to remove
     * @param infoCenter        the report view center
     */
    public Vector removeTableRows(ActionManagerForService objectManager, Object report, Object dataObject, int[]
            selectedRowIndexs, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new RemoveTableRowsBuilder(report, dataObject, selectedRowIndexs).build();

        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set Table Columns Width".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param indexs        the location of objects need to reset their width-size
     * @param indexSize     the index of size
     * @param infoCenter    the report view center
     */
    public Vector setTableColumnsWidth(ActionManagerForService objectManager, Object report, Object dataObject, int[]
            indexs, int indexSize, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new SetTableClmsWidthBuilder(report, dataObject, indexs, indexSize).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Set Table Horizontal".
     *
     * @param report            current report object
     * @param infoCenter        the report view center
     */
    public Vector setTableHorizontal(ActionManagerForService objectManager, Object report, Object dataObject,
                                     boolean isLooseState, ReportViewCenter infoCenter) {
        Action action = null;
        // The single action is wrapped in a vector. Both doAction and the undo/redo stack get the
        // vector form.
        Vector actions = new Vector(0);
        try {
            action = new SetTableHorizontalBuilder(report, dataObject, isLooseState).build();
            actions.add(action);
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        Vector ret = this.doAction(objectManager, actions, infoCenter);
        ActionContext actionContext = getActionContext(ret, infoCenter, 3,
                getActionType(89));
        objectManager.processUndoRedoStack(actions, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

    /**
     * Method provides "Set Table Rows Height".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param indexs        the indexs of rows
     * @param infoCenter    the report view center
     */
    public Vector setTableRowsHeight(ActionManagerForService objectManager, Object report, Object dataObject, int[]
            indexs, int indexSize, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new SetTableRowsHeightBuilder(report, dataObject, indexs, indexSize).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Method provides "Show Table Column".
     *
     * @param objectManager        the action manager
     * @param report               current report object
     * @param dataObject           the header object of hiden columns
     * @param selectPointRelaIndex the relative index of hiden objects
     * @param infoCenter           the report view center
     */
    public Vector showTableColumn(ActionManagerForService objectManager, Object report, Object dataObject, int
            selectPointRelaIndex, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new ShowTableColumnBuilder(report, dataObject, selectPointRelaIndex).build();
        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
        }
        return doAction(objectManager, action, infoCenter);
    }

    /**
     * Shows several columns by relative index. Unlike the single-index overload, this one is
     * recorded for undo with type 100.
     */
    public Vector showTableColumn(ActionManagerForService objectManager, Object report, Object dataObject,
								  int[] relativeIndices, ReportViewCenter infoCenter) {
		ActionContext actionContext = null;
		Action action = null;
		try {
			action = new ShowTableColumnsBuilder(report, dataObject, relativeIndices).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
            return null;
		}
		Vector ret = this.doAction(objectManager, action, infoCenter);
		actionContext = getActionContext(ret, infoCenter, 3, getActionType(100));
		objectManager.processUndoRedoStack(action, actionContext);
		return new Vector(Arrays.asList(actionContext.getActionResults()));
	}    
    
    
    /**
     * Method provides "Unmerge Table".
     *
     * @param objectManager the action manager
     * @param report        current report object
     * @param region        the merge-region to be un-merged
     * @param infoCenter    the report view center
     */
    public Vector unmergeTableCell(ActionManagerForService objectManager, Object report, Object dataObject, Object
            region, ReportViewCenter infoCenter) {
        Action action = null;
        try {
            action = new UnMergeTableBuilder(report, dataObject, region).build();

        } catch (Exception e) {
            JRLog.trace(5, e);
            return null;
	}
        return doAction(objectManager, action, infoCenter);
        }

        /**
	 * change zOrder
	 *
	 * @throws ActionException if the action cannot be built
	 */
    public Vector changeZOrder(ActionManagerForService objectManager, Object report, Object ip, int dir,
			ReportViewCenter infoCenter) throws ActionException {
	ActionContext actionContext;
	Action action;
        try {
            // dir is passed as given and checked only by the builder. The DIRECTION_ constants
            // above are the direction codes this class defines.
            action = new ChangeZOrderBuilder(report, ip, dir).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
            actionContext = getActionContext(ret, infoCenter, 3,
            getActionType(106));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }

	/**
	 * set ConditionalFormat
	 *
	 * @throws ActionException if the action cannot be built
	 */
    public Vector replaceConditionalFormatting(ActionManagerForService objectManager, Object report, Object clmn, Vector
          conditionalFormats, ReportViewCenter infoCenter) throws ActionException {
	ActionContext actionContext;
	Action action;
        try {
            // Replaces the column's conditional formats with the given vector and records the
            // change with type 107.
            action = new ChangeConditionalFormattingBuilder(report, clmn, conditionalFormats).build();
        } catch (Exception e) {
            throw new ActionException(e);
        }
        Vector ret = this.doAction(objectManager, action, infoCenter);
            actionContext = getActionContext(ret, infoCenter, 3,
            getActionType(107));
        objectManager.processUndoRedoStack(action, actionContext);
        return new Vector(Arrays.asList(actionContext.getActionResults()));
    }


}
