/*
 * Edits a filter as a tree of Condition nodes, where group nodes hold children and leaves hold a
 * column, a compare code and values. It also tracks a focus node and a set of selected nodes.
 * process sends each UI event to an edit routine that changes the tree and returns a Hashtable
 * naming what to redraw. init_conditions builds the tree from an expression through toCondition,
 * createCondition and appendValues, and toIExpression turns the root back into one. Toolbar flags
 * are recomputed from the tree and selection by updateToolbar each time toHashtable runs.
 * Subclasses supply the expression factory, columns, value conversion and the step-check policy.
 */
package jet.web.dhtml.scene.filter;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.text.ParseException;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.DataTools;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * Selection rule kept by setSelectedCondition: nodes are only added while they share the parent
 * that getOperator reports. Most edit routines act on that shared parent.
 */
public abstract class Editor extends UIScene {
    /**
     * The six availability flags are written only through updateToolbar and its helpers, which
     * reset them all to false first.
     */
    private boolean addAvailable;
    private boolean deleteAvailable;
    private boolean groupAvailable;
    private boolean ungroupAvailable;
    private boolean upAvailable;
    private boolean downAvailable;
    /**
     * Null means the filter is empty; onDelete and init_conditions can set it back to null.
     */
    private Condition rootCondition;
    private Condition focusCondition;
    /**
     * A raw set of Condition nodes. onDelete sets it to null, and addSelected and removeSelected
     * recreate it when needed.
     */
    private HashSet selectedConditions;
    /**
     * While this is non-null, process ignores every event and returns null.
     */
    private UIScene selectValueDialogScene;
    /**
     * Set to true by process for any event received while no value dialog is open, including
     * unknown event types.
     */
    private boolean modified;
    /**
     * In read-only mode toHashtable sends the description text instead of the condition tree.
     */
    private boolean readOnly;
    private String description;
    private PropertyMessageResourcesFactory msgFactory;

    public static final int NAME_TYPE_QUALIFY = 0;
    public static final int NAME_TYPE_MAPPING = 1;

    /**
     * Starts with an empty selection set and the unmodified state.
     */
    public Editor(UISceneContainer sceneContainer) {
        super(sceneContainer);

        setSelectedConditions(new HashSet());
        setModified(false);
    }

    /**
     * The "type" parameter must be present, since equals is called on it directly. Each edit
     * routine returns its own redraw table; unknown types fall through and return null.
     */
    public Hashtable process(Event event) throws Exception {
        if (getSelectValueDialogScene() != null)
            return null;

        setModified(true);

        String eventType = (String) event.getParameter("type");

        if (eventType.equals("addCondition"))
            return addCondition();

        if (eventType.equals("onDelete"))
            return onDelete();

        if (eventType.equals("onGroup"))
            return onGroup();

        if (eventType.equals("onUpgroup"))
            return onUpgroup();

        if (eventType.equals("onUp"))
            return onUp();

        if (eventType.equals("onDown"))
            return onDown();

        // With step-check, only the focused condition is validated. Otherwise the whole tree is
        // converted, and any conversion error message is shown in an alert. Null is returned when
        // there is nothing to report.
        if (eventType.equals("checkWholeAvailable"))
            if (isStepCheck()) {
                Condition c = getFocusCondition();
                if (c != null && !c.isAvailableCondition()) {
                    Hashtable result = new Hashtable();
                    result.put("messsage", localizedMessage(event, "31013002"));
                    result.put("targeturi", "scene/widget/alert.jsp");
                    return result;
                }
            } else {
                try {
                    toIExpression();
                } catch (Exception e) {
                    Hashtable result = new Hashtable();
                    result.put("messsage", e.getMessage());
                    result.put("targeturi", "scene/widget/alert.jsp");
                    return result;
                }
            }

        return null;
    }

    /**
     * Must be called before any alert is built, because localizedMessage reads the factory
     * directly.
     */
    public void setMsgFactory(PropertyMessageResourcesFactory msgFactory) {
        this.msgFactory = msgFactory;
    }

    private String localizedMessage(Event event, String messageId) {
        return msgFactory.getMessage(messageId);
    }

    /**
     * Takes the focus out of its parent and reinserts it one place up or down. For example, with
     * children [A,B,C] and focus B at index 1, up gives [B,A,C] and down gives [A,C,B].
     * updateUpDownState only enables the moves when the target index exists. Only the parent is
     * redrawn.
     */
    private Hashtable moveFocus(boolean isUp) {
        Condition focusCondition = getFocusCondition();
        Condition operator = getOperator();

        int i = operator.IndexOfChild(focusCondition);

        operator.removeChild(focusCondition);
        operator.addChild(isUp ? i - 1 : i + 1, focusCondition);

        return operator.getReflushUI();
    }

    private Hashtable onDown() {
        return moveFocus(false);
    }

    private Hashtable onUp() {
        return moveFocus(true);
    }

    /**
     * Ungroup. A single selected group is dissolved into its parent. A single selected leaf, or
     * several selected nodes, are moved out to the grandfather ahead of their group.
     * updateUngroupState enables the leaf cases only when a grandfather exists.
     */
    private Hashtable onUpgroup() {
        Condition operator = getOperator();
        Condition grandfather = operator.getParent();

        if (selectedCount() == 1) {
            Condition[] selectedChildren = selectedChildren();
            if (selectedChildren[0].isLogicGroup()) {
                // Children are taken from last to first and each is placed after the group. The
                // emptied group is then removed and destroyed.
                for (int i = selectedChildren[0].childrenSize() - 1; i >= 0; --i) {
                    Condition temp = selectedChildren[0].getChild(i);
                    selectedChildren[0].removeChild(temp);

                    operator.insertAfter(temp, selectedChildren[0]);
                }
                operator.removeChild(selectedChildren[0]);
                selectedChildren[0].destroy();

                return operator.getReflushUI();
            } else {
                // A single leaf is lifted to the grandfather. If its old group is left with one
                // child, that child is lifted too and the group is dropped.
                operator.removeChild(selectedChildren[0]);
                grandfather.insertBefore(selectedChildren[0], operator);
                if (operator.childrenSize() == 1) {
                    Condition temp = operator.getChild(0);
                    operator.removeChild(temp);
                    grandfather.insertBefore(temp, operator);
                    grandfather.removeChild(operator);
                    operator.destroy();
                }
            }
        } else {
            Condition[] selectedChildren = selectedChildren();
            // Each selected child is taken out of the group and placed before it in the
            // grandfather.
            for (int i = selectedChildren.length - 1; i >= 0; --i) {
                Condition c = selectedChildren[i];

                operator.removeChild(c);
                grandfather.insertBefore(c, operator);
            }

            // An emptied group is removed. A group left with one child is replaced by that child,
            // so no group keeps a single member.
            if (operator.childrenSize() == 0) {
                grandfather.removeChild(operator);
                operator.destroy();
            } else if (operator.childrenSize() == 1) {
                Condition temp = operator.getChild(0);
                operator.removeChild(temp);
                grandfather.insertBefore(temp, operator);
                grandfather.removeChild(operator);
                operator.destroy();
            }
        }

        return grandfather.getReflushUI();
    }

    /**
     * Focus is cleared first. When the selection has a parent, the selected nodes are removed from
     * it and that parent's redraw is returned. When getOperator is null, as when the root itself
     * is selected, the whole tree is destroyed and the full editor is redrawn.
     */
    private Hashtable onDelete() {
        Hashtable result;
        Condition operator = getOperator();

        setFocusCondition(null);
        if (operator != null) {
            HashSet selected = getSelectedConditions();
            // The set is detached before removal; the helpers recreate it on the next selection.
            setSelectedConditions(null);
            result = operator.removeChildren(selected);
        } else {
            getRootCondition().destroy();
            setRootCondition(null);
            result = getReflushUI();
        }

        return result;
    }

    /**
     * Adds a new leaf with no column chosen yet. With no focus, the leaf becomes the root, is
     * appended to a root group, or is paired with a root leaf under a new root group. With focus,
     * the leaf is wrapped with a focused root or placed after the focus inside its group.
     */
    private Hashtable addCondition() {
        Condition newle = new Condition(getSaveIN(), this, null, 0, false);
        newle.setColumnBlank(true);
        boolean isFresh = true;

        Condition focus = getFocusCondition();
        if (focus == null) {
            Condition root = getRootCondition();
            if (root == null)
                setRootCondition(newle);
            else if (root.isLogicGroup())
                root.addChild(newle);
            else {
                Condition newRoot = new Condition(getSaveIN(), this, null, 0, true);
                newRoot.addChild(root);
                newRoot.addChild(newle);
                setRootCondition(newRoot);
            }
        } else {
            Condition p = focus.getParent();

            if ((p == null) && (getRootCondition() == focus)) {
                Condition newRoot = new Condition(getSaveIN(), this, null, 0, true);
                newRoot.addChild(focus);
                newRoot.addChild(newle);
                setRootCondition(newRoot);
            } else {
                if ((p != null) && (p.isLogicGroup())) {
                    p.insertAfter(newle, focus);
                    isFresh = true;
                }
            }
        }

        // The new leaf becomes the only selected node and the focus. The toolbar is recomputed so
        // Add stays disabled until its column is filled.
        clearSelection();
        setFocusCondition(newle);
        updateToolbar();

        return isFresh ? getReflushUI() : null;
    }

    /**
     * The toolbar is refreshed first so the button flags match the current tree and selection. The
     * flags are sent as the strings "true" and "false".
     */
    public Hashtable toHashtable() {
        updateToolbar();

        Hashtable result = new Hashtable();
        result.put("eventid", getId());
        result.put("availabilityForAddButton", isAddAvailable() ? "true" : "false");
        result.put("availabilityForDeleteButton", isDeleteAvailable() ? "true" : "false");
        result.put("availabilityForDownButton", isDownAvailable() ? "true" : "false");
        result.put("availabilityForGroupButton", isGroupAvailable() ? "true" : "false");
        result.put("availabilityForUngroupButton", isUngroupAvailable() ? "true" : "false");
        result.put("availabilityForUpButton", isUpAvailable() ? "true" : "false");
        result.put("sqlStatement", getSqlStatement());

        result.put("isReadOnly", isReadOnly() + "");
        if (isReadOnly())
            result.put("description", getDescription());
        else if (rootCondition != null)
            result.put("condition", rootCondition.toHashtable());

        return result;
    }

    /**
     * A null expression clears the filter. Otherwise the tree is rebuilt from the expression, and
     * conversion errors propagate to the caller.
     */
    public void init_conditions(IExpression exp) throws Exception {
        if (exp == null) {
            setRootCondition(null);
        } else {
            setRootCondition(toCondition(exp));
        }

        updateToolbar();
    }

    /**
     * Turns a logic expression's operator into a UI logic code: 0 or 1, or 2 or 3 when the unary
     * flag is set. Any other operator throws JDException 910049.
     */
    private static int ValueTypeMapIE(ILogicExpression e, boolean isUnaryExpression) throws JDException {
        switch (e.getOperator().operatorType()) {
            case -2125463550:
                return isUnaryExpression ? 2 : 0;
            case -2125463548:
                return isUnaryExpression ? 3 : 1;
            default:
                throw new JDException(910049);
        }
    }

    /**
     * Works in two passes. The first switch turns the expression operator into the UI compare code
     * listed by getOperates. The second reads the operands by shape: column only for codes 16 and
     * 17, column plus two values for 14 and 15, and column plus one value otherwise.
     */
    private Condition createCondition(IConditionExpression exp)
            throws ConditionException, Exception {
        Condition condition = new Condition(getSaveIN(), this, null, 0, false);
        int compareOP = -1;
        int operatorType = exp.getOperator().operatorType();
        switch (operatorType) {
            case 556793872:
                compareOP = 4;
                break;
            case 556793888:
                compareOP = 9;
                break;
            case 556793984:
                compareOP = 6;
                break;
            case 556793920:
                compareOP = 5;
                break;
            case 556794368:
                compareOP = 8;
                break;
            case 556794112:
                compareOP = 7;
                break;
            case 556793857:
                compareOP = 10;
                break;
            case 556793858:
                compareOP = 11;
                break;
            case 556793860:
                compareOP = 12;
                break;
            case 556793864:
                compareOP = 13;
                break;
            case 1093664769:
                compareOP = 14;
                break;
            case 1093664770:
                compareOP = 15;
                break;
            case 288358401:
                compareOP = 16;
                break;
            case 288358402:
                compareOP = 17;
                break;

            default:
                if (JDLog.isError(3)) {
                    JDLog.error(3, 2910279);
                }
                new JDException(910048);
        }

        IExpression columnExp, valueExp;
        Vector values;
        switch (operatorType) {
            case 288358401:
            case 288358402:
                columnExp = ((ISingleConditionExpression) exp)
                        .getExpression();
                // The column operand must be one of the variable types accepted here, or
                // JDException 910046 is thrown.
                if ((columnExp.expressionType() != 32769)
                        && (columnExp.expressionType() != 32772)) {
                    if (JDLog.isError(2))
                        JDLog.error(2, 2910280);
                    throw new JDException(910046);
                }
                condition.setColumn(((IVariableExpression) columnExp)
                        .getName());
                condition.setCompareOP(compareOP);
                break;
            case 1093664769:
            case 1093664770:
                columnExp = ((ITripleConditionExpression) exp).getExpression1();
                valueExp = ((ITripleConditionExpression) exp).getExpression2();
                IExpression valueExp2 = ((ITripleConditionExpression) exp)
                        .getExpression3();
                if ((columnExp.expressionType() != 32769)
                        && (columnExp.expressionType() != 32772)) {
                    if (JDLog.isError(2))
                        JDLog.error(2, 2910280);
                    throw new JDException(910046);
                }
                condition.setColumn(((IVariableExpression) columnExp)
                        .getName());
                condition.setCompareOP(compareOP);
                // The two bounds are stored in one list, the first bound's entries followed by the
                // second's.
                values = appendValues(valueExp, condition);
                Vector values2 = appendValues(valueExp2, condition);
                values.addAll(values2);
                condition.setValues(values);
                break;
            default:
                columnExp = ((IBinaryConditionExpression) exp).getExpression1();
                valueExp = ((IBinaryConditionExpression) exp).getExpression2();
                // Unlike the single and triple shapes, the binary shape also accepts type 32770
                // for the column operand.
                if ((columnExp.expressionType() != 32769)
                        && (columnExp.expressionType() != 32772)
                        && (columnExp.expressionType() != 32770)) {
                    if (JDLog.isError(2))
                        JDLog.error(2, 2910280);
                    throw new JDException(910046);
                }
                condition.setColumn(((IVariableExpression) columnExp)
                        .getName());
                condition.setCompareOP(compareOP);
                condition.setValues(appendValues(valueExp, condition));
        }

        return condition;
    }

    /**
     * Returns {real value, display value, value type}; only constants go through the condition's
     * real-to-display conversion, while special fields, cube elements, formulas and parameters use
     * the raw value or name for both.
     */
    private String[] describeValue(IVariableExpression expression,
                                   Condition condition) throws Exception {
        String type = null;
        String[] values = null;
        switch (expression.expressionType()) {
            case 32770:
                if (expression instanceof IConstant) {
                    if (((IConstant) expression).isSpecialField()) {
                        type = "special";
                        values = new String[]{((IConstant) expression).getValue(), ((IConstant) expression).getValue()};
                    } else {
                        type = "constant";
                        values = condition.getRealAndDisplayValueByRealValue(((IConstant) expression).getValue());
                    }
                }
                break;
            case 32769:
            case 32772:
                type = "cubeelement";
                values = new String[]{expression.getName(), expression.getName()};
                break;
            case 32776:
                type = "parameter";
                values = new String[]{expression.getName(), expression.getName()};
        }
        return new String[]{values[0], values[1], type};
    }

    /**
     * A null or empty list gives an empty vector. Null entries are skipped, and each other entry
     * becomes a {real, display, type} triple.
     */
    private Vector describeList(IVariableList variableList, Condition condition)
            throws Exception {
        Vector results = new Vector();

        if ((variableList != null) && (variableList.size() > 0)) {
            for (int i = 0; i < variableList.size(); i++) {
                IVariableExpression value = variableList.getVariableExp(i);
                if (value != null)
                    results.add(describeValue(value, condition));
            }
        }

        return results;
    }

    /**
     * Returns a vector of {real, display, type} arrays: one entry for a single variable, or one
     * per element for a variable list.
     */
    private Vector appendValues(IExpression exp, Condition condition)
            throws Exception {
        int expressionType = checkedExpressionType(exp);
        switch (expressionType) {
            case 32772:
            case 32770:
            case 32769:
            case 32776:
                Vector vec = new Vector();
                vec.add(describeValue((IVariableExpression) exp, condition));
                return vec;
            case 32784:
                return describeList((IVariableList) exp, condition);
            default:
                throw new JDException(910047);
        }
    }

    /**
     * Accepts only the four variable types and the list type. Anything else is logged at level 2
     * and rejected with JDException 910047.
     */
    private int checkedExpressionType(IExpression exp) throws JDException {
        int expressionType = exp.expressionType();
        switch (expressionType) {
            case 32770:
            case 32772:
            case 32769:
            case 32776:
            case 32784:
                break;
            default:
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910281);
                }
                throw new JDException(910047);
        }
        return expressionType;
    }

    /**
     * Null or non-tuple input yields null, so a caller can get a null child. Multi-logic tuples
     * become groups, the three condition shapes become leaves, and any other tuple type throws
     * JDException 910043.
     */
    private Condition toCondition(IExpression exp)
            throws ConditionException, Exception {
        if (exp == null) {
            return null;
        }
        if (!(exp instanceof ITupleExpression)) {
            return null;
        }
        ITupleExpression tupleExp = (ITupleExpression) exp;
        Condition condition;
        switch (tupleExp.expressionType()) {
            case 3149825:
                condition = toLogicCondition((IMultiLogicExpression) tupleExp);
                break;
            case 1314818:
            case 1576962:
            case 1183746:
                condition = createCondition((IConditionExpression) tupleExp);
                break;
            default:
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910282);
                }
                throw new JDException(910043);
        }
        return condition;
    }

    private Condition toLogicCondition(IMultiLogicExpression logicExp)
            throws ConditionException, Exception {
        // Needs at least two operands, since only the second one is checked for the unary marker.
        IExpression[] subExps = logicExp.getExpressions();
        // the second operand being a single logic expression marks a unary group
        int isUnaryExpression = subExps[1].expressionType() == 1183745 ? 1 : 0;

        int compareOP = ValueTypeMapIE(logicExp, isUnaryExpression == 1);

        Condition condition = new Condition(getSaveIN(), this, null, compareOP, true);
        for (int i = 0; i < subExps.length; i++) {
            IExpression e = subExps[i];
            // Single-logic wrappers are unwrapped before recursing, so the unary form is stored
            // only in the group's compare code.
            if (e.expressionType() == 1183745)
                e = ((ISingleLogicExpression) subExps[i]).getExpression();
            Condition c = toCondition(e);
            condition.addChild(i, c);
        }

        return condition;
    }

    public abstract IExpressionFactory getIExpressionFactory() throws Exception;

    public abstract UIScene createSelectValueDialogScene(UISceneContainer sceneContainer, Condition condition) throws Exception;

    /**
     * When true, validity is checked per focused condition in process, updateAddState and
     * onSelectDivItemClick, instead of by converting the whole tree.
     */
    public abstract boolean isStepCheck();

    /**
     * Returns null for an empty filter. Conversion exceptions propagate, and process shows them as
     * alerts.
     */
    public IExpression toIExpression() throws Exception {
        Condition root = getRootCondition();
        if (root != null)
            return root.toIExpression();
        return null;
    }

    public abstract String[][] getColumnList();

    public abstract int getResourceNameType();

    public abstract int getResourceType(String resourceName) throws JRScheduleException;

    /**
     * These package-level getters expose the flags that updateToolbar computes; the setters stay
     * private.
     */
    boolean isAddAvailable() {
        return addAvailable;
    }

    private void setAddAvailable(boolean addAvailable) {
        this.addAvailable = addAvailable;
    }

    boolean isDeleteAvailable() {
        return deleteAvailable;
    }

    private void setDeleteAvailable(boolean deleteAvailable) {
        this.deleteAvailable = deleteAvailable;
    }

    boolean isGroupAvailable() {
        return groupAvailable;
    }

    private void setGroupAvailable(boolean groupAvailable) {
        this.groupAvailable = groupAvailable;
    }

    boolean isUngroupAvailable() {
        return ungroupAvailable;
    }

    private void setUngroupAvailable(boolean ungroupAvailable) {
        this.ungroupAvailable = ungroupAvailable;
    }

    boolean isUpAvailable() {
        return upAvailable;
    }

    private void setUpAvailable(boolean upAvailable) {
        this.upAvailable = upAvailable;
    }

    boolean isDownAvailable() {
        return downAvailable;
    }

    private void setDownAvailable(boolean downAvailable) {
        this.downAvailable = downAvailable;
    }

    /**
     * Resetting all flags first matters because some update methods set nothing in some cases. For
     * example, updateUngroupState with no selection leaves Ungroup false.
     */
    private void setAllAvailable(boolean available) {
        setAddAvailable(available);
        setDeleteAvailable(available);
        setDownAvailable(available);
        setGroupAvailable(available);
        setUngroupAvailable(available);
        setUpAvailable(available);
    }

    /**
     * An empty tree allows Add and drops the focus. A focused leaf must have its column chosen
     * and, under step-check, be a valid condition before another can be added.
     */
    private void updateAddState() {
        if (getRootCondition() == null) {
            setAddAvailable(true);
            setFocusCondition(null);
        } else {
            Condition c = getFocusCondition();
            if (c != null)
                setAddAvailable((!c.isColumnBlank()) && ((!isStepCheck()) || (c.isAvailableCondition())));
            else
                setAddAvailable(true);
        }
    }

    /**
     * Delete needs a non-empty selection. An empty tree also drops the focus.
     */
    private void updateDeleteState() {
        if (getRootCondition() == null) {
            setDeleteAvailable(false);
            setFocusCondition(null);
        } else
            setDeleteAvailable(hasSelection());
    }

    /**
     * Grouping needs at least two selected siblings, a focus, and a parent with more children than
     * are selected. For example, 2 of 3 children is allowed, but 3 of 3 is not.
     */
    private void updateGroupState() {
        int selectedCount = selectedCount();
        if ((selectedCount > 1) && (getFocusCondition() != null) && (getOperator().childrenSize() > selectedCount))
            setGroupAvailable(true);
        else
            setGroupAvailable(false);
    }

    /**
     * A single selected group can always be dissolved, and a blank focused leaf never can.
     * Otherwise ungrouping needs a grandfather to receive the nodes. With the root selected,
     * getOperator is null and the flag stays false.
     */
    private void updateUngroupState() {
        if (hasSelection()) {
            Condition operator = getOperator();
            if (operator != null)
                if (selectedCount() == 1) {
                    Condition[] selectedChildren = selectedChildren();
                    if (selectedChildren[0].isLogicGroup()) {
                        setUngroupAvailable(true);
                    } else if ((selectedChildren[0].isFocus()) && (selectedChildren[0].isColumnBlank()))
                        setUngroupAvailable(false);
                    else
                        setUngroupAvailable(operator.getParent() != null);
                } else {
                    setUngroupAvailable(operator.getParent() != null);
                }
        }
    }

    /**
     * Only one selected, focused node can move. With 3 siblings and the focus at index 2, Up is
     * true (2 > 0) and Down is false (3 > 3 fails).
     */
    private void updateUpDownState() {
        int selectedCount = selectedCount();
        Condition focusCondition = getFocusCondition();
        if ((selectedCount == 1) && (focusCondition != null)) {
            Condition operator = getOperator();
            if (operator != null) {
                int ChildCount = operator.childrenSize();
                int i = operator.IndexOfChild(focusCondition);
                setUpAvailable(i > 0);
                setDownAvailable(ChildCount > i + 1);
            }
        } else {
            setUpAvailable(false);
            setDownAvailable(false);
        }
    }

    /**
     * Add and delete run first because they may clear the focus on an empty tree, which the later
     * checks then read.
     */
    public void updateToolbar() {
        setAllAvailable(false);

        updateAddState();
        updateDeleteState();
        updateGroupState();
        updateUngroupState();
        updateUpDownState();
    }

    /**
     * True only for the JDBC integer, floating and exact-decimal type codes listed; every other
     * code gives false.
     */
    public static boolean getIsNumberType(int type) {
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return true;
        }
        return false;
    }

    /**
     * Maps value type names to expression type codes stored as strings. Java keeps this field
     * apart from the method of the same name.
     */
    public static String[][] ValueTypeMapIE = {
            {"constant", "32770"},
            {"parameter", "32776"},
            {"special", "-6"},
            {"cubeelement", "32769"}};

    /**
     * Exact, case-sensitive match on the name, with the code parsed from the second column.
     * Unknown names give -1.
     */
    public static int getIEtypeByValueType(String valueType) {
        for (int i = 0; i < ValueTypeMapIE.length; i++)
            if (ValueTypeMapIE[i][0].equals(valueType))
                return Integer.parseInt(ValueTypeMapIE[i][1]);
        return -1;
    }

    public Condition getRootCondition() {
        return rootCondition;
    }

    public void setRootCondition(Condition rootCondition) {
        this.rootCondition = rootCondition;
    }

    /**
     * Full redraw of the editor through the action page. Edits that replace or destroy the root
     * use this one; the others return the affected condition's redraw.
     */
    public Hashtable getReflushUI() {
        Hashtable result = new Hashtable();
        result.put("editor", toHashtable());
        result.put("targeturi", "scene/filter/action/editor.jsp");
        return result;
    }

    /**
     * Rows are {expression operator code, UI compare code}, the same pairs that createCondition's
     * switch applies. getIECompareOP reads them in reverse.
     */
    public static int[][] mapCompareOP = {
            {556793872, 4},
            {556793888, 9},
            {556793920, 5},
            {556793984, 6},
            {556794112, 7},
            {556794368, 8},
            {556793860, 12},
            {556793864, 13},
            {1093664769, 14},
            {1093664770, 15},
            {556793857, 10},
            {556793858, 11},
            {288358401, 16},
            {288358402, 17}};

    /**
     * UI codes 0 and 2 share one expression code, as do 1 and 3. A lookup by expression code would
     * only find 0 or 1, so ValueTypeMapIE uses a switch with the unary flag instead.
     */
    public static int[][] mapLogicOP = {{-2125463550, 0},
            {-2125463548, 1},
            {-2125463550, 2},
            {-2125463548, 3}};

    /**
     * Returns the toColumn value of the first row whose fromColumn matches, or -1 when none does.
     * For example, getIECompareOP(9) scans column 1 and returns 556793888.
     */
    private static int mapValue(int key, int fromColumn, int toColumn,
                                int[][] mapping) {
        for (int i = 0; i < mapping.length; i++)
            if (mapping[i][fromColumn] == key)
                return mapping[i][toColumn];
        return -1;
    }

    public static int getIECompareOP(int ui) {
        return mapValue(ui, 1, 0, mapCompareOP);
    }

    public static int getIELogicOP(int ui) {
        return mapValue(ui, 1, 0, mapLogicOP);
    }

    /**
     * Same editor state as getReflushUI, but aimed at the initial UI page rather than the action
     * page.
     */
    public Hashtable getUIScene(Event e) throws Exception {
        Hashtable result = toHashtable();
        result.put("targeturi", "scene/filter/ui/editor.jsp");
        return result;
    }

    public Condition getFocusCondition() {
        return focusCondition;
    }

    /**
     * A non-null focus is also offered to the selection, which only accepts it if it shares the
     * selected nodes' parent. Setting null clears the focus but keeps the selection.
     */
    public void setFocusCondition(Condition focusCondition) {
        if (focusCondition != null)
            setSelectedCondition(focusCondition);

        this.focusCondition = focusCondition;
    }

    public HashSet getSelectedConditions() {
        return selectedConditions;
    }

    public void setSelectedConditions(HashSet selectedConditions) {
        this.selectedConditions = selectedConditions;
    }

    private boolean hasSelection() {
        return selectedCount() > 0;
    }

    /**
     * Counts non-null entries; a null set counts as 0.
     */
    private int selectedCount() {
        int selectedCount = 0;
        HashSet selected = getSelectedConditions();
        if (selected != null)
            for (Iterator itr = selected.iterator(); itr.hasNext(); )
                if (itr.next() != null)
                    ++selectedCount;
        return selectedCount;
    }

    /**
     * Returns the parent of the first non-null selected node found. It is null both when nothing
     * is selected and when the root is selected, and callers treat the two cases alike.
     */
    private Condition getOperator() {
        HashSet selected = getSelectedConditions();
        if (selected != null)
            for (Iterator itr = selected.iterator(); itr.hasNext(); ) {
                Condition c = (Condition) itr.next();
                if (c != null)
                    return c.getParent();
            }
        return null;
    }

    /**
     * Empties the existing set in place rather than replacing it, then drops the focus.
     */
    private void clearSelection() {
        HashSet selected = getSelectedConditions();
        if (selected != null)
            selected.clear();
        setFocusCondition(null);
    }

    private void addSelected(Condition c) {
        HashSet selected = getSelectedConditions();
        if (selected == null) {
            selected = new HashSet();
            setSelectedConditions(selected);
        }
        if (!selected.contains(c))
            selected.add(c);
    }

    private void removeSelected(Condition c) {
        HashSet selected = getSelectedConditions();
        if (selected == null) {
            selected = new HashSet();
            setSelectedConditions(selected);
        }
        if (selected.contains(c))
            selected.remove(c);
    }

    /**
     * Keeps the sibling rule. When getOperator is non-null, only a node under that parent is
     * added, and false means it was refused. With no parent reported, any node is accepted.
     */
    public boolean setSelectedCondition(Condition c) {
        Condition operator = getOperator();
        if (operator != null)
            if (operator == c.getParent()) {
                addSelected(c);
                return true;
            } else {
                return false;
            }
        addSelected(c);
        return true;
    }

    /**
     * The given node is pushed first and the root last, so popping walks from the root down toward
     * the node.
     */
    private Stack pathToRoot(Condition node) {
        Stack path = new Stack();
        while (node != null) {
            path.push(node);
            node = node.getParent();
        }
        return path;
    }

    /**
     * Finds the deepest common ancestor by popping both paths from the root while they match. For
     * example, for x under group G under root, and G itself, it pops root and G, then the second
     * path runs out and G is returned. If either argument is null or the roots differ, it returns
     * null.
     */
    public Condition findChangePoint(Condition c1, Condition c2) {
        if ((c1 != null) && (c2 != null)) {
            Stack path1 = pathToRoot(c1);
            Stack path2 = pathToRoot(c2);

            Condition changePoint = null;
            Condition subNode1 = (Condition) path1.pop();
            Condition subNode2 = (Condition) path2.pop();
            while (subNode1 == subNode2) {
                changePoint = subNode1;
                try {
                    subNode1 = (Condition) path1.pop();
                    subNode2 = (Condition) path2.pop();
                } catch (EmptyStackException e) {
                    break;
                }
            }

            return changePoint;
        }

        return null;
    }

    /**
     * Clicks are ignored while the focus is blank or, under step-check, invalid. A plain click on
     * the focus does nothing, and ctrl on the focus drops it. A plain click focuses the node,
     * keeping the selection only if the node was already selected. Ctrl toggles a sibling of the
     * selection and starts a new selection otherwise. The redraw covers the common ancestor of the
     * node and the old parent.
     */
    public Hashtable onSelectDivItemClick(Condition c, boolean isCtrlDown) {
        Condition currentFocus = getFocusCondition();
        if ((currentFocus != null) && ((currentFocus.isColumnBlank()) || ((isStepCheck()) && (!currentFocus.isAvailableCondition()))))
            return null;

        Condition operator = getOperator();
        Condition changePoint = null;
        if (c.isFocus())
            if (!isCtrlDown) {
                return null;
            } else
                setFocusCondition(null);
        else if (!isCtrlDown) {
            if (c.isSelected())
                setFocusCondition(c);
            else {
                clearSelection();
                setFocusCondition(c);
            }
        } else if (operator == c.getParent()) {
            if (c.isSelected())
                removeSelected(c);
            else {
                setFocusCondition(c);
            }
        } else {
            clearSelection();
            setFocusCondition(c);
        }

        changePoint = findChangePoint(c, operator);
        if (changePoint == null)
            return getReflushUI();
        return changePoint.getReflushUI();
    }

    /**
     * Builds a new group placed after the focus in the shared parent. The selected siblings are
     * then moved into it in their existing order. The selection is cleared before the move, so
     * nothing is selected afterward. updateGroupState ensures there is a selection with a parent.
     */
    private Hashtable onGroup() {
        Condition operator = null;
        Condition newChild = new Condition(getSaveIN(), this, operator, 0, true);

        Condition focus = getFocusCondition();
        operator = getOperator();
        operator.insertAfter(newChild, focus);

        Condition[] children = selectedChildren();
        clearSelection();

        for (int i = 0; i < children.length; ++i) {
            operator.removeChild(children[i]);
            newChild.addChild(children[i]);
        }

        return operator.getReflushUI();
    }

    /**
     * Insertion by position in the parent. For example, with nodes at indices [0,3] already in
     * vec, a node at index 2 goes to slot 1, giving [0,2,3].
     */
    private void insertSorted(Vector vec, Condition p, Condition c) {
        int index = p.IndexOfChild(c);
        for (int i = 0; i < vec.size(); ++i)
            if (index < p.IndexOfChild((Condition) vec.get(i))) {
                vec.add(i, c);
                return;
            }
        vec.add(c);
    }

    /**
     * Returns the selected nodes ordered by their index in the shared parent. The array is empty
     * when getOperator is null.
     */
    private Condition[] selectedChildren() {
        Condition p = getOperator();

        Vector children = new Vector();
        if (p != null) {
            HashSet selected = getSelectedConditions();
            for (Iterator itr = selected.iterator(); itr.hasNext(); ) {
                Condition c = (Condition) itr.next();
                if (c != null)
                    insertSorted(children, p, c);
            }
        }

        return (Condition[]) children.toArray(new Condition[children.size()]);
    }

    public void setSelectValueDialogScene(UIScene dsd) {
        selectValueDialogScene = dsd;
    }

    public UIScene getSelectValueDialogScene() {
        return selectValueDialogScene;
    }

    /**
     * Subclasses convert a typed display value into a {real, display} pair for the given value
     * type.
     */
    public abstract String[] getRealAndDisplayValueByInput(String display, String valueType) throws ParseException, JRScheduleException, Exception;

    public abstract String[] getRealAndDisplayValueByRealValue(String real, String valueType) throws ParseException, JRScheduleException, Exception;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns an empty string for an empty filter or a root leaf whose column is not chosen yet.
     */
    public String getSqlStatement() {
        Condition root = getRootCondition();
        if ((root != null) && (!root.isColumnBlank()))
            return root.getSqlStatement();
        return "";
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Never returns null; an unset description reads as empty.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Rows are {UI compare code, label}, using the codes that createCondition produces, with
     * labels HTML-escaped for direct page output. String types add LIKE and NOT LIKE. Boolean
     * types get only equality and null tests. The null-test labels are spelled differently for
     * string types and for the other types.
     */
    public String[][] getOperates(int type) {
        boolean isStringType = DataTools.isStringSQLType(type);
        boolean isBooleanType = DataTools.isBooleanSQLType(type);
        String[][] OPERATES;
        if (isStringType) {
            OPERATES =
                    new String[][]{
                            new String[]{"4", "="},
                            new String[]{"5", "&gt;"},
                            new String[]{"6", "&gt;="},
                            new String[]{"7", "&lt;"},
                            new String[]{"8", "&lt;="},
                            new String[]{"9", "!="},
                            new String[]{"10", "IN"},
                            new String[]{"11", "NOT IN"},
                            new String[]{"12", "LIKE"},
                            new String[]{"13", "NOT LIKE"},
                            new String[]{"14", "BETWEEN"},
                            new String[]{"15", "NOT BETWEEN"},
                            new String[]{"16", "ISNULL"},
                            new String[]{"17", "NOT ISNULL"}
                    };
        } else if (isBooleanType) {
            OPERATES = new String[][]{
                    new String[]{"4", "="},
                    new String[]{"9", "!="},
                    new String[]{"16", "ISNULL"},
                    new String[]{"17", "NOT ISNULL"}
            };
        } else {
            OPERATES =
                    new String[][]{
                            new String[]{"4", "="},
                            new String[]{"5", "&gt;"},
                            new String[]{"6", "&gt;="},
                            new String[]{"7", "&lt;"},
                            new String[]{"8", "&lt;="},
                            new String[]{"9", "!="},
                            new String[]{"10", "IN"},
                            new String[]{"11", "NOT IN"},
                            new String[]{"14", "BETWEEN"},
                            new String[]{"15", "NOT BETWEEN"},
                            new String[]{"16", "IS NULL"},
                            new String[]{"17", "IS NOT NULL"}
                    };
        }
        return OPERATES;
    }
}
