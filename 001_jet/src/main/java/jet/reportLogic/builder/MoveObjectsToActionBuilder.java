/*
 * Builds a compound action that moves objects into one given container, shifting them by an offset
 * and optionally growing the container. For each object, taken from last to first, build() records
 * its removal from its current parent, its insertion into the target container, and x and y
 * PropertyActions. Objects embedded in a paragraph through a replace element leave and enter by
 * paragraph edits instead, appended to the end of one shared paragraph of the container. The
 * largest right and bottom edge of all moved objects drives one final resetContainerSize call.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/*
* 构造行为：移动对象到指定容器
*/
public class MoveObjectsToActionBuilder extends EditingActionBuilder{
    private JetRptReport report;
    //容器作为插入新控件的插入点
    private JetContainable container;
    /**
     * The objects to move are read as JRObjectTemplate, from the last to the first. The
     * currentTemplate field is set to each in turn and read by addAtomicAction and insertObject.
     * The paragraph field caches the target paragraph once it is found or created, for all objects
     * of one build().
     */
    private Vector objects;
    //准备当前被移动的控件
    private JRObjectTemplate currentTemplate;
    //指定段落
    private JetRptParagraph paragraph;
    /**
     * Holds the atomic action being prepared. It is shared by build(), insertObject and
     * addAtomicAction, so each of them prepares and adds its action before the next one overwrites
     * the field.
     */
    private AtomicAction action;
    /**
     * index is the child position passed to every non-paragraph insert, and it is the same for
     * every moved object.
     */
    private int deltaX, deltaY, index;
    private boolean resizeContainer;
    private Hashtable shapeTable;

    public MoveObjectsToActionBuilder(
            Object report,
            Vector objects,
            Hashtable shapeTable,
            Object container,
            int deltaX,
            int deltaY,
            int index,
            boolean resizeContainer
    ){
        this.report = (JetRptReport)report;
        this.container = (JetContainable)container;
        this.objects = objects;
        this.shapeTable = shapeTable;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.index = index;
        this.resizeContainer = resizeContainer;
    }

    @Override
    public Action build(){
        //对于变化了大小的连接线，移动之前要先恢复原始大小
        resetShapes(this.report, this.shapeTable);

        // With no objects, nothing more is added after resetShapes.
        if(this.objects.size() < 1)
            return this.getAction();

        //取当前视口对象利于处理视口对象
        JetRptView curView = this.report.getCurrentViewObject();

        //所有被移动控件右下角坐标的最大值
        int maxW = 0, maxH = 0;
        //当前控件移动后的右下角坐标
        int containerW = 0, containerH = 0;
        //容器尺寸的调整量
        int oldContainerW = 0, oldContainerH = 0;
        //对象要移往的目标位置，全局使用
        int toX = 0, toY = 0;
        // Runs from the last object to the first. Every step records removal before insertion, and
        // then the new x and y.
        for(int i = this.objects.size() - 1; i >= 0; i--){
            //取得当前的被移动控件
            currentTemplate = (JRObjectTemplate)this.objects.get(i);
            //取得移动后的新位置
            toX = currentTemplate.x.getUnit() + deltaX;
            // Clamped at 0 on each axis: y 5 with deltaY -12 gives toY 0.
            toY = currentTemplate.y.getUnit() + deltaY;
            if(toX < 0)
                toX = 0;
            if(toY < 0)
                toY = 0;

            //容器调整
            if(this.resizeContainer) {
                int[] w;
                // These are the right and bottom edges after the move. A horizontal table adds its
                // height to x and its width to y. A section object adds its computed size plus the
                // total separator width on its layout axis. Other objects add width and height.
                if(currentTemplate instanceof JetRptNewTable && ((JetRptNewTable)currentTemplate).horizontal.booleanValue()) {
                    //横向表格：宽高互换
                    containerW = toX + currentTemplate.height.getUnit();
                    containerH = toY + currentTemplate.width.getUnit();
                }else if(currentTemplate instanceof JetRptSectionObject) {
                    //div控件

                    //div尺寸
                    w = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)currentTemplate);
                    //分隔条尺寸
                    int sepWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)currentTemplate);

                    containerW = toX + w[0];
                    containerH = toY + w[1];
                    if(((JetRptSectionObject)currentTemplate).horizontal.booleanValue())
                        containerW += sepWidth;
                    else
                        containerH += sepWidth;
                }else {
                    //其他控件

                    //对象的原宽、高
                    containerW = toX + currentTemplate.width.getUnit();
                    containerH = toY + currentTemplate.height.getUnit();
                }

                //累计最大右下角坐标
                maxW = maxW > containerW ? maxW : containerW;
                maxH = maxH > containerH ? maxH : containerH;
            }//容器调整

            // The same type code feeds both the removal and the insertion actions. Every object
            // here is a JRObjectTemplate, so the catch-all branch of typeCodeOf returns a code
            // rather than the exception.
            int type = typeCodeOf(currentTemplate);
            //准备从原容器中移除的行为
            this.addAtomicAction(currentTemplate, type);
            //实施移动
            insertObject(this.container, currentTemplate, type);

            //准备针对当前控件属性的PropertyAction
            this.action = new PropertyAction();
            ((PropertyAction)this.action).prepareToEditProperty(
                    curView,
                    currentTemplate,
                    currentTemplate.x.getName(),
                    String.valueOf(toX),
                    false
            );
            //加入肇因行为中
            this.getAction().addAtomicAction(this.action);

            //准备针对当前控件属性的PropertyAction
            this.action = new PropertyAction();
            ((PropertyAction)this.action).prepareToEditProperty(
                    curView,
                    currentTemplate,
                    currentTemplate.y.getName(),
                    String.valueOf(toY),
                    false
            );
            //加入肇因行为中
            this.getAction().addAtomicAction(this.action);
        }//end for

        //--------------------------
        //■■ 实施容器调整 ■■
        //--------------------------
        if(this.resizeContainer) {
            //图文混排元素：取其段落所在的容器
            if(this.container instanceof JetRptParaReplaceElement)
                this.container = ((JetRptParagraph)((JetRptParaReplaceElement)this.container).getParent()).getParent();
            //判断是横向表格
            oldContainerW = 0;
            oldContainerH = 0;
            // this.container has just been replaced by the paragraph's container when it was a
            // replace element, and the field keeps that value after build(). The overflow is maxW
            // and maxH minus the container's current size, with width and height crossed for a
            // horizontal table cell: maxW 120 in a container 100 wide gives 20.
            if(this.isHorizontalTableCell((JetRptObject)this.container)) {
                //此处表格是否为横向对原始宽高有影响
                oldContainerW = maxW - ((JRObjectTemplate)this.container).height.getUnit();
                oldContainerH = maxH - ((JRObjectTemplate)this.container).width.getUnit();
            }else {
                oldContainerW = maxW - ((JRObjectTemplate)this.container).width.getUnit();
                oldContainerH = maxH - ((JRObjectTemplate)this.container).height.getUnit();
            }
            resetContainerSize(this.report, this.container, oldContainerW, oldContainerH);
        }
        return this.getAction();
    }//end build()

    /**
     * 具体实施：向容器插入控件
     */
    private void insertObject(JetContainable container, JRObjectTemplate currentTemplate, int type){
        // Objects embedded through a replace element go in as paragraph content rather than as
        // children at index.
        if(currentTemplate.getParent() instanceof JetRptParaReplaceElement) {
            // Set to the paragraph's current length once the paragraph is known, so every control goes at its end.
            int charCount = 0;		//段落原长

            //找到最后一个段落作为指定段落
            if(this.paragraph == null) {
                // The container's last paragraph child is chosen by searching from the end. The
                // result stays in this.paragraph, so later objects of the same build reuse it
                // without searching.
                Vector children = container.getChildren();
                for(int i = children.size() - 1; i >= 0; i--) {
                    if(children.get(i) instanceof JetRptParagraph) {
                        this.paragraph = (JetRptParagraph)children.get(i);
                        charCount = ObjectLogicFactory.getParagraphLogic().getParagraphSize(this.paragraph);
                        break;
                    }
                }
                //不存在段落，则生成一个
                if(this.paragraph == null) {
                    //建立针对段落的行为
                    this.action = new ParagraphAction();
                    //准备段落行为
                    ((ParagraphAction)this.action).prepareToCreate();
                    //实施段落行为
                    ((ParagraphAction)this.action).create();
                    //取当前准备好的段落作为指定段落
                    this.paragraph = (JetRptParagraph)((ParagraphAction)this.action).getCreation();
                    //建立针对容器的行为
                    this.action = new OtherObjectAction();
                    //准备针对容器的行为，加入当前准备好的指定段落
                    ((OtherObjectAction)this.action).prepareToInsert(
                            35,
                            this.report,
                            this.container,
                            this.paragraph,
                            this.container.getChildren().size(),
                            true
                    );
                    //实施针对容器的行为
                    ((OtherObjectAction)this.action).insert();
                }
            }

            // Recomputed from the paragraph as it stands now, giving the insert offset at its end.
            // A paragraph created above had create() and insert() run at once rather than being
            // added to the returned action, and it was inserted with type 35, the code typeCodeOf
            // gives a paragraph.
            charCount = ObjectLogicFactory.getParagraphLogic().getParagraphSize(this.paragraph);

            //段落行为：编辑段落
            this.action = new ParagraphAction();
            ((ParagraphAction)this.action).prepareToInsertReplaceElement(this.paragraph, charCount, currentTemplate);
            this.getAction().addAtomicAction(this.action);
        }else {
            //其他控件行为
            this.action = new OtherObjectAction();
            ((OtherObjectAction)this.action).prepareToInsert(
                    type,
                    this.report,
                    this.container,
                    this.currentTemplate,
                    this.index,
                    true
            );
            // Other objects are inserted as children of the container at the fixed index, using
            // the type code from typeCodeOf.
            this.getAction().addAtomicAction(this.action);
        }
    }

    /**
     * 准备原子行为
     */
    private void addAtomicAction(JRObjectTemplate currentTemplate, int type){
        // Removal mirrors insertion. A replace-element child is removed by deleting that element
        // from its paragraph, and anything else by a remove action on its parent.
        if(currentTemplate.getParent() instanceof JetRptParaReplaceElement) {
            //ReplaceElement --> 图文混排控件
            JetRptParaReplaceElement element = (JetRptParaReplaceElement)currentTemplate.getParent();
            JetRptParagraph paragraph = (JetRptParagraph)element.getParent();
            //段落行为：删除图文混排控件
            this.action = new ParagraphAction();
            ((ParagraphAction)this.action).prepareToDeleteReplaceElement(paragraph, element);
            this.getAction().addAtomicAction(this.action);
        }else {
            //其他控件行为:删除当前被移动控件
            this.action = new OtherObjectAction();
            //对象被删除以前，准备RemoveAtomicAction
            ((OtherObjectAction)this.action).prepareToRemove(
                    type,
                    this.report,
                    this.currentTemplate.getParent(),
                    currentTemplate
            );
            this.getAction().addAtomicAction(this.action);
        }
    }

    /**
     * 取控件类型代码
     */
    private int typeCodeOf(Object obj){
        // The instanceof tests run in order and the first match wins, so a class tested earlier
        // than one of its supertypes gets its own code. JRObjectTemplate is the last branch and
        // catches any other template. Anything else, null included, throws ActionBuilderException
        // wrapping a ClassCastException.
        if(obj instanceof JetRptSectionObject)
            //section型
            return 19;
        else if(obj instanceof JetRptTextField)
            //文本框（字段型）
            return 37;
        else if(obj instanceof JetRptBarcode)
            //条码
            return 48;
        else if(obj instanceof JetRptDBField)
            return 26;
        else if(obj instanceof JetRptSystemField)
            return 30;
        else if(obj instanceof JetRptNewTable)
            return 23;
        else if(obj instanceof JetRptCTCrossTab)
            return 22;
        else if(obj instanceof JetRptChartPlatform)
            return 24;
        else if(obj instanceof JetRptTabular)
            return 25;
        else if(obj instanceof JetRptParagraph)
            return 35;
        else if(obj instanceof JetRptArcShape)
            return 39;
        else if(obj instanceof JetRptOvalShape)
            return 42;
        else if(obj instanceof JetRptRoundBoxShape)
            //圆角矩形
            return 43;
        else if(obj instanceof JetRptPicture)
            return 45;
        else if(obj instanceof JetRptMap)
            return 46;
        else if(obj instanceof JetRptTextBox) {
            return 50;
        } else if(obj instanceof JetRptForm) {
            //窗体类
            return 51;
        } else if(obj instanceof JetRptMultiValueContainer) {
            //select或checkbox容器
            return 52;
        } else if(obj instanceof JRObjectTemplate) {
            //样式模块
            return 67;
        } else {
            //抛出异常
            throw new ActionBuilderException(new ClassCastException());
        }
    }

    /*
    * 判断横向表格
    */
    private boolean isHorizontalTableCell(JetRptObject objectInCell) {
        // Same rule as the same-panel builder: a table cell's ancestors are walked up to the
        // nearest JetRptNewTable, whose horizontal flag decides. Any object that is not a cell
        // gives false.
        if(objectInCell instanceof JetRptTableCell) {
            while(! (objectInCell instanceof JetRptNewTable))
                objectInCell = (JetRptObject)objectInCell.getParent();
            if(((JetRptNewTable)objectInCell).horizontal.booleanValue())
                return true;
        }

        return false;
    }
}
