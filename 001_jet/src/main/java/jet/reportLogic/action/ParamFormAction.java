/*
 * Builds a parameter-input form inside a report container. A borderless one-cell tabular holds the
 * form and, stacked top to bottom, a list item control, parameter value boxes grouped by data
 * source, and a submit button. doAtomicAction drives the layout, passing a two-slot int array
 * through addListItems, addParamBoxes and addSubmitButton so each step places its content below
 * the previous one and records the widest width. The controls are gathered into one ordered list
 * that is registered on the form and read by position when the submit button's event action is
 * built. prepareInsert must be called before the action runs, and the action reports itself as
 * neither undoable nor redoable.
 */
package jet.reportLogic.action;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.MultiValueContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReport;

public class ParamFormAction extends AtomicAction implements UndoRedoable{
    /**
     * Vertical gap added after each stacked block (0.1 inch in layout units); smallSpacing (0.05
     * inch) pads widths and separates parameter groups.
     */
    private static final int spacing = Unit.convertInchToUnit(0.1);
    private static final int smallSpacing = Unit.convertInchToUnit(0.05);
    
    private JetContainable container;
    private ParamFormInfo paramFormInfo;
    private JetRptReport report;
    /**
     * Stays -1 until prepareInsert sets it; it is passed unchanged to basicLogic.add as the
     * insertion index of the outer tabular.
     */
    private int containerIndex = -1;
    
    private TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
    private BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
    private SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
    private ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
    private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
    private MultiValueContainerLogic multiValueLogic = ObjectLogicFactory.getMultiValueContainerLogic();
    private FormLogic formLogic = ObjectLogicFactory.getFormLogic();
    private ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
    private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
    private DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

    public ParamFormAction(){
        super(-1);
    }
    
    /**
     * Stores everything doAtomicAction reads, and doAtomicAction uses none of it with null checks,
     * so this call must come first; report may be null, in which case no data sets are registered
     * in addParamBoxes.
     */
    public void prepareInsert(JetRptReport report, JetContainable report_band,
            ParamFormInfo info, int containerIndex){
        this.actionType = 2;
        this.report = report;
        this.container = report_band;
        this.paramFormInfo = info;
        this.containerIndex = containerIndex;
    }
    
    /* ==========================================================
     *  Overriding methods
     * ========================================================*/
    public AtomicAction getConverse(){
        return null;
    }
    
    public boolean isRedoable() {
        return false;
    }

    public boolean isUndoable() {
        return false;
    }

    public Object redo() {
        return null;
    }

    public Object undo() {
        return null;
    }
    
    /**
     * Only the outer tabular is placed at the info's x and y; everything else is positioned
     * relative to its single cell, and the tabular is returned as the action's result.
     */
    protected Object doAtomicAction() {
        JetRptTabular tabular = createBorderlessTabular(1, 1, paramFormInfo.getX(), paramFormInfo.getY(), null);
        basicLogic.add(container, tabular, containerIndex);
        JetRptTabularCell cell = tabular.getTabularCells()[0];
        
        JetRptForm form = formLogic.createForm();
        basicLogic.add(cell, form);
        form.setDisplayName(form.getInstName());
        
        // Ends up as [list object, parameter value boxes..., submit button] whichever branch runs
        // below, because addListItems inserts at index 0 while the others append; createFormAction
        // depends on this order.
        Vector objs = new Vector();
        
        /*
         * Adjust order of components, place parameter boxes before the list
         * items if there is only one list item.
         */
        Map listItemSetting = paramFormInfo.getListItemSetting();
        int[] y = new int[]{0, 0}; // [0] y-offset of flow inside tabular cell, [1] widest width so far
        // With a single list item, the boxes are laid out above the item's text label; otherwise
        // the list box comes first.
        if (listItemSetting.size() == 1) {
            addParamBoxes(cell, objs, y);
            addListItems(cell, objs, y);
        } else {
            addListItems(cell, objs, y);
            addParamBoxes(cell, objs, y);
        }
        addSubmitButton(cell, objs, form, y);
        formLogic.addObjectsToForm(form, objs); // objs has been added sequentially
        
        // Sizes come from the running offsets, e.g. a final y[0] of 300 gives a total height of
        // 300 plus spacing, and a widest row of 400 gives a width of 400 plus smallSpacing.
        tabularLogic.setTotalHeight(tabular, y[0] + spacing);
        tabularLogic.setTotalWidth(tabular, y[1] + smallSpacing);
        
        // modify height of the parent band
        adjustHeight(tabular);
        // Like adjustHeight, this only grows the container so the tabular, measured from its own
        // x, fits inside it.
        adjustWidth(tabular);
        
        return tabular;
    }
    
    /**
     * Writes x, y and the flow position into the given info itself before creating the field; a
     * null info yields null, which is how callers skip an optional title or button.
     */
    private JetRptField createPositionedField(DisplayFieldInfo info, int x, int y){
        if(info == null)
            return null;
        info.setY(y);
        info.setX(x);
        info.setProperty("position", 
                EnumerationConstant.FLOW_POSITION[2]);
        
        return simpleLogic.createField(info);
    }
    
    /**
     * The tabular inherits data from its parent only when no DataSet is given; with one, it is
     * bound to that DataSet instead.
     */
    private JetRptTabular createBorderlessTabular(int rowCount, int colCount,
                                                int x, int y, DataSet dataSet){
        JetRptTabular tabular = tabularLogic.createTabular(rowCount, colCount);
        tabular.dataSet.setObject(dataSet);
        tabular.dataInherit.set(dataSet == null);
        tabular.x.setUnitValue(x);
        tabular.y.setUnitValue(y);
        tabular.position.set(new Integer(2));
        
        // make border width 0
        JetRptTabularCell[] cells = tabular.getTabularCells();
        // Every cell gets zero width on all four borders, so the layout shows no grid lines.
        for(int i=0;i<cells.length;i++){
            cells[i].leftBorderWidth.setUnitValue(0);
            cells[i].rightBorderWidth.setUnitValue(0);
            cells[i].topBorderWidth.setUnitValue(0);
            cells[i].bottomBorderWidth.setUnitValue(0);
        }
        
        return tabular;
    }
    
    /**
     * @param y running offsets: y[0] the vertical position, y[1] the widest width so far
     */
    private void addListItems(JetRptTabularCell cell, List objs, int[] y){
        // title label
        JetRptField listBoxTitleLabel = createPositionedField(paramFormInfo.getListBoxTitleInfo(), 0, y[0]);
        // The title is wrapped in a paragraph and y[0] moves past its height, so the list object
        // is created below it.
        if(listBoxTitleLabel != null){
            JetRptParagraph p = wrapInParagraph(listBoxTitleLabel);
            basicLogic.add(cell, p);
            y[0] += listBoxTitleLabel.height.getUnit();
        }
        
        // list items
        Map listItemSetting = paramFormInfo.getListItemSetting();
        
        JRObjectTemplate listObj = null;
        // A single entry becomes a static text field showing the entry's key rather than a
        // selectable list.
        if(listItemSetting.size() == 1){
            Object item = listItemSetting.keySet().toArray()[0];
            DisplayFieldInfo info = new DisplayFieldInfo(null, null, null, null);
            info.setFieldType(9);
            info.setRenderType(14);
            info.setProperty("Text", String.valueOf(item));
            listObj = createPositionedField(info, 0, y[0]);
        }else{
            // Several entries become a multi-value container; configured list-box properties are
            // applied by name, names with no matching property are ignored, and properties already
            // holding a reference keep it.
            JetRptMultiValueContainer container = multiValueLogic.createMultiValueContainer(9);
            
            Map boxProps = paramFormInfo.getListBoxProps();
            Iterator ite = boxProps.entrySet().iterator();
            Entry entry;
            JetProperty prop;
            while (ite.hasNext()) {
                entry = (Entry)ite.next();
                prop = container.nameToProperty(((String)entry.getKey()));
                
                if (prop != null && !(prop instanceof JetReference)) {
                    // If the property has been set Reference, keep.
                    prop.setUnitValue((String)entry.getValue());
                }
            }
            
            // Parallel vectors filled in the map's iteration order: the entry's value, its key as
            // display text, and the same renderer code for each entry.
            Vector values = new Vector(listItemSetting.size());
            Vector texts = new Vector(listItemSetting.size());
            Vector renderer = new Vector(listItemSetting.size());
            
            ite = listItemSetting.entrySet().iterator();
            Map.Entry itemEntry;
            while (ite.hasNext()) {
                itemEntry = (Map.Entry)ite.next();
                values.add(itemEntry.getValue());
                texts.add(itemEntry.getKey());
                renderer.add(new Integer(9));
            }
            multiValueLogic.formatMultiValueContainer(container, values, texts, renderer);
            container.y.setUnitValue(y[0]);
            container.x.setUnitValue(0);
            
            listObj = container;
        }
        
        // adjust y-position
        if(listBoxTitleLabel != null){
            // Width is measured as title plus list side by side. For height, e.g. title 20 and
            // list 100: y[0] went from 0 to 20 above, and now becomes 20 + 100 + spacing.
            y[1] = Math.max(y[1], listBoxTitleLabel.width.getUnit() + smallSpacing
                    + listObj.width.getUnit());
            y[0] += Math.max(listObj.height.getUnit(), listBoxTitleLabel.height.getUnit()) + spacing;
        }else{
            y[1] = Math.max(y[1], listObj.width.getUnit());
            y[0] += listObj.height.getUnit() + spacing;
        }
        
        basicLogic.add(cell, listObj);
        listObj.setDisplayName(listObj.getInstName());
        // Inserted at the front so the list object is always objs[0], even when the parameter
        // boxes were appended first.
        objs.add(0, listObj);
    }
    
    private void addParamBoxes(JetRptTabularCell cell, List objs, int[] y){
        // title
        DisplayFieldInfo titInfo = paramFormInfo.getParamBoxTitleInfo();
        JetRptField paramBoxTitleLabel = createPositionedField(titInfo, 0, y[0]);
        if(paramBoxTitleLabel != null){
            JetRptParagraph p = wrapInParagraph(paramBoxTitleLabel);
            basicLogic.add(cell, p);
            // Advances by the info's stored height and width rather than by the created field's
            // size.
            y[0] += titInfo.getHeight();
            y[1] = Math.max(y[1], titInfo.getWidth());
        }
        
        // parameter boxes
        Map boxSettings = paramFormInfo.getParamBoxSettings();
        // Without box settings only the title, if any, is added.
        if(boxSettings == null)
            return;
        
        JetRptDataSets dataSets = null;
        if(report != null && report.getReportset() != null)
            dataSets = report.getReportset().getDataSets();
        // The data set already in use for this cell; boxes from its data source are bound through
        // inheritance instead of an explicit DataSet.
        DataSet usedDataSet = dataContainerLogic.getUsedDataSet(cell);
        
        /*
         * Build map(dataSource_name => boxes) and map(dataSource_name => DataSet)
         */
        Map boxesMap = new Hashtable();
        Map dataSetsMap = new Hashtable();
        Iterator ite = boxSettings.entrySet().iterator();
        Map.Entry entry;
        DataSet aDataSet;
        List boxes, pBoxes;
        String dataSourceName;
        while (ite.hasNext()) {
            entry = (Map.Entry)ite.next();
            aDataSet = (DataSet)entry.getKey();
            pBoxes = (List)entry.getValue();
            if (pBoxes.size() <= 0) {
                continue;
            }
            
            dataSourceName = aDataSet.getDataSourceName();
            boxes = (List)boxesMap.get(dataSourceName);
            if (boxes == null) {
                boxes = new Vector(pBoxes.size());
                boxes.addAll(pBoxes);
                boxesMap.put(dataSourceName, boxes);
                dataSetsMap.put(dataSourceName, aDataSet);
            } else {
                for (int i = 0; i < pBoxes.size(); i++) {
                    if (containsFieldName(boxes, (DisplayFieldInfo)pBoxes.get(i)) == false) {
                        boxes.add(pBoxes.get(i));
                    }
                }
            }
        }
        // Dropping this entry makes the lookup below return null for that group, so its tabular
        // inherits data and no DataSet is added to the report's data sets.
        if (usedDataSet != null) {
            dataSetsMap.remove(usedDataSet.getDataSourceName());
        }
        
        // add boxes
        ite = boxesMap.entrySet().iterator();
        while (ite.hasNext()) {
            entry = (Map.Entry)ite.next();
            aDataSet = (DataSet)dataSetsMap.get(entry.getKey());
            boxes = (List)entry.getValue();
            
            // One row per box and two columns. Cell i*2 gets the title and cell i*2+1 the value
            // box, e.g. the second box (i=1) uses cells 2 and 3.
            JetRptTabular tabular = createBorderlessTabular(boxes.size(), 2, 0, y[0], aDataSet);
            basicLogic.add(cell, tabular);
            // Registers the group's DataSet with the report's data sets only when both are
            // available.
            if (dataSets != null && aDataSet != null) {
                basicLogic.add(dataSets, (JetObject) aDataSet);
            }
            
            DisplayFieldInfo info;
            JetRptField valueBox;
            JetRptParagraph p;
            int rowHeight = 0, height = 0;
            int groupWidth = 0, width = 0;
            JetRptTabularCell[] cells = tabular.getTabularCells();
            for(int i=0;i<boxes.size();i++){
                info = (DisplayFieldInfo)boxes.get(i);
                
                width = info.getWidth();
                height = info.getHeight();
                // redirect y-position
                valueBox = createPositionedField(info, 0, 0);
                p = wrapInParagraph(valueBox);
                basicLogic.add(cells[i * 2 + 1], p);
                objs.add(valueBox);
                valueBox.setDisplayName(valueBox.getInstName());
                
                // Boxes bound to a column parameter with render type 9 also get event 16, which
                // sets the parameter from the box, and are marked to use the runtime selection.
                if (info.isBindColumnParameter() && info.getRenderType() == 9) {
                    // add event action to set the reference to a parameter
                    RptAction eventAction = createFieldAction(valueBox);
                    if (eventAction != null) {
                        modeRendererLogic.addEventActionToCurrentRenderer(valueBox,
                                16, new int[0], eventAction);
                    }
                    modeRendererLogic.setRenderProperty(valueBox, "UseRuntimeSelected", String.valueOf(true), false);
                }
                
                // use field to draw titles
                DisplayFieldInfo titleInfo = new DisplayFieldInfo("", "", info.getFieldName(), null);
                titleInfo.setFieldType(9);
                titleInfo.setProperty("Text", info.getFieldName());
                titleInfo.setWidth(width); 
                titleInfo.setHeight(height);
                titleInfo.setX(0);
                titleInfo.setX(0);
                p = wrapInParagraph(createPositionedField(titleInfo, 0, 0));
                basicLogic.add(cells[i * 2], p);
                // A row spans two columns of width plus smallSpacing each; e.g. a box width of 100
                // gives (100 + smallSpacing) * 2, and the group keeps the widest row. Each row
                // adds its height plus spacing.
                groupWidth = Math.max(groupWidth, ((width + smallSpacing) << 1));
                rowHeight += height + spacing;
            }
            tabularLogic.setTotalHeight(tabular, rowHeight);
            tabularLogic.setTotalWidth(tabular, groupWidth);
            // Groups are stacked in Hashtable iteration order, which is unspecified, with
            // smallSpacing between groups.
            y[0] += rowHeight + smallSpacing;
            y[1] = Math.max(y[1], groupWidth);
        }
    }
    
    /**
     * Reports whether a box with the same field name is already in the list. It accepts only infos
     * of field type 45 and throws IllegalArgumentException for any other; it is consulted only for
     * lists merged into an existing group.
     */
    private boolean containsFieldName(List boxes, DisplayFieldInfo info) {
        if (info.getFieldType() == 45) {
            int count = boxes.size();
            DisplayFieldInfo aInfo;
            for (int i = 0; i < count; i++) {
                aInfo = (DisplayFieldInfo)boxes.get(i);
                if (aInfo.getFieldName().equals(info.getFieldName())) {
                    return true;
                }
            }
        } else {
            throw new IllegalArgumentException("Required Parameter field settings");
        }
        
        return false;
    }
    
    /**
     * Without submit button info there is no button and no form action, although the other
     * controls are still registered on the form.
     */
    private void addSubmitButton(JetRptTabularCell cell, List objs, JetRptForm form, int[] y){
        DisplayFieldInfo btnInfo = paramFormInfo.getSubmitBtnInfo();
        JetRptField submitBtn = createPositionedField(btnInfo, 0, y[0]);
        if(submitBtn == null)
            return;
        
        JetRptParagraph p = wrapInParagraph(submitBtn);
        basicLogic.add(cell, p);
        // Appended last, so createFormAction treats the final element of objs as the button and
        // leaves it out of the parameters.
        objs.add(submitBtn);
        
        y[0] += btnInfo.getHeight() + spacing;
        y[1] = Math.max(y[1], btnInfo.getWidth());
        
        // add style
        Map renderProps = paramFormInfo.getSubmitBtnRenderProps();
        if(renderProps != null){
            JetObject renderer = (JetObject) modeRendererLogic.getComponentCurrentRenderer(submitBtn);
            Iterator ite = renderProps.entrySet().iterator();
            Entry entry;
            JetProperty prop;
            while (ite.hasNext()) {
                entry = (Entry)ite.next();
                prop = renderer.nameToProperty(((String)entry.getKey()));
                
                if (prop != null && !(prop instanceof JetReference)) {
                    // If the property has been set Reference, keep.
                    prop.setUnitValue((String)entry.getValue());
                    prop.setChangeByObject(null);
                }
            }
        }
        
        // Event 17 on the button runs the form action built from every collected control.
        RptAction eventAction = createFormAction(form, objs);
        if (eventAction != null) {
            modeRendererLogic.addEventActionToCurrentRenderer(submitBtn,
                    17, new int[0], eventAction);
        }
    }
    
    private RptAction createFieldAction(JetRptField field) {
        AtomicParamConstArgExp atPrompt;
        atPrompt = eventActionLogic.createConstArgExp("Other in report...");
        
        CustomActionParam[] cpara = new CustomActionParam[1];
        cpara[0] = eventActionLogic.createCustomSetParamActParam(
                eventActionLogic.createConstArgExp(field.getInstName()),
                eventActionLogic.createRefrenceArgExp("&" + field.getDisplayName() + "\\@" + field.getInstName()));
        
        // create custom action for creating parameter object.
        CustomAtomicAction action = eventActionLogic.createCustomAction(
                3, null,
                atPrompt, 1, null, null, cpara);
        
        action.setFunctionName("*Parameter");
        CustomAtomicAction[] actions = new CustomAtomicAction[1];
        actions[0] = action;
        
        return eventActionLogic.createAction(actions);
    }
    
    /**
     * Reads objs by position: index 0, the list object, is the second reference argument; indices
     * 1 to size-2 must be parameter fields and each becomes a set-parameter pair; the last
     * element, the button, is skipped. E.g. [list, boxA, boxB, button] gives two parameters. With
     * the button always present, size 2 gives an empty parameter array.
     */
    private RptAction createFormAction(JetRptForm form, List objs) {
        if (objs.size() == 0)
            return null;
        AtomicParamRefArgExp exp1;
        exp1 = eventActionLogic.createRefrenceArgExp("&" + form.getDisplayName() + "\\@" + form.getInstName());
        AtomicParamRefArgExp exp2;
        JetRptObject firstObj = (JetRptObject)objs.get(0);
        exp2 = eventActionLogic.createRefrenceArgExp("&" + firstObj.getDisplayName() + "\\@" + firstObj.getInstName());
        
        CustomActionParam[] cpara = new CustomActionParam[objs.size() - 2];
        JetRptParameterField field;
        for (int i = 1; i < objs.size() - 1; i++) {
            field = (JetRptParameterField)objs.get(i);
            cpara[i - 1] = eventActionLogic.createCustomSetParamActParam(
                    eventActionLogic.createConstArgExp(field.param.getDispName()),
                    eventActionLogic.createRefrenceArgExp("&" + field.getDisplayName() + "\\@" + field.getInstName()));
        }
        
        // create custom action for creating parameter object.
        CustomAtomicAction action = eventActionLogic.createCustomAction(
                3, null,
                exp1, 2, exp2, null, cpara);
        
        action.setFunctionName("*Parameter");
        
        return eventActionLogic.createAction(new CustomAtomicAction[]{action});
    }
    
    /**
     * E.g. a tabular at y 50 with height 200 raises the container to at least 250. A taller
     * container is left alone, but viewLogic.setProperty is called with the height either way. The
     * container must be a JRObjectTemplate.
     */
    private void adjustHeight(JetRptTabular tabular){
        // modify height of the parent band
        int bandHeight = tabular.height.getUnit() +
                                    tabular.y.getUnit();
        if(((JRObjectTemplate)container).height.getUnit() < bandHeight)
            ((JRObjectTemplate)container).height.setUnitValue(bandHeight);
        
        viewLogic.setProperty((JRObjectTemplate)container, ((JRObjectTemplate)container).height);
    }
    
    private void adjustWidth(JetRptTabular tabular){
        // modify width of the parent band
        int bandWidth = tabular.width.getUnit() +
                                    tabular.x.getUnit();
        if(((JRObjectTemplate)container).width.getUnit() < bandWidth)
            ((JRObjectTemplate)container).width.setUnitValue(bandWidth);
        
        viewLogic.setProperty((JRObjectTemplate)container, ((JRObjectTemplate)container).width);
    }
    
    /**
     * @param field
     * @return a paragraph containing the field
     */
    private JetRptParagraph wrapInParagraph(JetRptField field){
        // The field sits inside an editable replace element, which is inserted at position 0 of a
        // new paragraph; the caller adds the paragraph to a cell.
        JetRptParagraph p = paragraphLogic.createParagraphObject();
        JetRptParaReplaceElement elem = new JetRptParaReplaceElement();
        elem.setEditable();
        basicLogic.add(elem, field);
        
        paragraphLogic.insertReplaceObjectAtPosition(p, elem, 0);
        
        return p;
    }

}
