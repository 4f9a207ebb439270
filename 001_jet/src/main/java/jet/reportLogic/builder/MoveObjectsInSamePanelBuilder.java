/*
 * Builds a compound action that shifts objects by a fixed offset inside their current parents, and
 * can grow those parents to fit. build() first restores the connector shapes held in shapeTable.
 * For each object it then computes the clamped target point, records x and y PropertyActions, and
 * tracks the largest right and bottom edge per parent in a Hashtable. After the loop, each
 * recorded parent gets one resetContainerSize call with the difference between that extent and its
 * current size.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class MoveObjectsInSamePanelBuilder extends EditingActionBuilder{
    private JetRptReport report;
    /**
     * 被移动的对象们的JRObjectTemplates
     */
    private Vector objects;

    /**
     * 当前构造的原子行为
     */
    private AtomicAction atomicAction;

    /**
     * 对象在x方向的位移
     */
    private int deltaX;

    /**
     * 对象在y方向的位移
     */
    private int deltaY;

    /**
     * 是否调整容器大小
     */
    private boolean resizeContainers;

    /**
     * 移动前需恢复大小的连接线
     */
    private Hashtable shapeTable;

    /**
     * 组成对象：
     * @param report :JetRptReport
     * @param objects :Vector -- 被移动的对象们的JRObjectTemplates
     * @param shapeTable :Hashtable
     * @param deltaX :int -- 对象在x方向的位移
     * @param deltaY :int -- 对象在y方向的位移
     * @param resizeContainers :boolean
     */
    public MoveObjectsInSamePanelBuilder(Object report, Vector objects, Hashtable shapeTable, int deltaX, int deltaY, boolean resizeContainers){
        this.report = (JetRptReport)report;
        this.objects = objects;
        this.shapeTable = shapeTable;

        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.resizeContainers = resizeContainers;
    }

    /**
     * 构造结果：每个被移动对象的x、y属性修改行为
     */
    @Override
    public Action build(){
        //对于变化了大小的连接线，移动之前要先恢复原始大小
        resetShapes(this.report, this.shapeTable);

        // With no objects, nothing more is added after resetShapes and the action is returned as
        // it stands.
        if(this.objects.size() < 1)
            return this.getAction();

        //取当前视口对象利于处理视口对象
        JetRptView curView = this.report.getCurrentViewObject();

        //准备相应容器是否被调整大小（包括尺寸 与 位置）
        Hashtable containers = new Hashtable();
        JetContainable parent;
        //准备容器的新宽、高
        int containerW = 0, containerH = 0;
        //容器尺寸的调整量
        int oldContainerW = 0, oldContainerH = 0;
        //准备对象要移往的目标位置
        int toX = 0, toY = 0;
        //准备宽高数组
        int[] w;

        int size = this.objects.size();
        for(int i = 0; i < size; i++){
            //取得当前的被移动对象
            JRObjectTemplate object = (JRObjectTemplate)this.objects.get(i);
            parent = object.getParent();
            containerW = 0;
            containerH = 0;
            oldContainerW = 0;
            oldContainerH = 0;
            // The target is the current position plus the offset, clamped at 0 on each axis: x 10
            // with deltaX -25 gives toX 0, so no object gets a negative coordinate.
            toX = object.x.getUnit() + deltaX;
            toY = object.y.getUnit() + deltaY;
            if(toX < 0)
                toX = 0;
            if(toY < 0)
                toY = 0;

            //容器调整
            if(this.resizeContainers) {
                // containerW and containerH are the object's right and bottom edges after the
                // move. A horizontal table lies rotated, so its height is added to x and its width
                // to y.
                if(object instanceof JetRptNewTable && ((JetRptNewTable)object).horizontal.booleanValue()) {
                    //横向表格：宽高互换
                    containerW = toX + object.height.getUnit();
                    containerH = toY + object.width.getUnit();
                }else if(object instanceof JetRptSectionObject) {
                    //div控件

                    //div尺寸
                    w = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)object);
                    //分隔条尺寸
                    int sepWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)object);

                    // A section object's extent comes from its computed width and height plus the
                    // total separator width. The separator width is added on x when the object is
                    // horizontal and on y otherwise.
                    containerW = toX + w[0];
                    containerH = toY + w[1];
                    if(((JetRptSectionObject)object).horizontal.booleanValue())
                        containerW += sepWidth;
                    else
                        containerH += sepWidth;
                }else {
                    //其他对象

                    //对象的原宽、高
                    containerW = toX + object.width.getUnit();
                    containerH = toY + object.height.getUnit();
                }

                // Keeps, per parent, the largest edge seen on each axis. For example, edges
                // (120,40) and (90,80) under one parent give {120,80}.
                w = (int[])containers.get(parent);
                if(w == null) {
                    w = new int[2];
                    w[0] = 0;
                    w[1] = 0;
                }
                if(w[0] < containerW)
                    w[0] = containerW;
                if(w[1] < containerH)
                    w[1] = containerH;
                containers.put(parent, w);
            }//容器调整

            //--------------------------
            //■■ 实施移动 ■■
            //--------------------------

            //准备针对当前对象属性的PropertyAction
            this.atomicAction = new PropertyAction();
            ((PropertyAction)this.atomicAction).prepareToEditProperty(
                    curView,
                    object,
                    object.x.getName(),
                    String.valueOf(toX),
                    false
            );
            //加入肇因行为中
            this.getAction().addAtomicAction(this.atomicAction);

            //准备针对当前对象属性的PropertyAction
            this.atomicAction = new PropertyAction();
            ((PropertyAction)this.atomicAction).prepareToEditProperty(
                    curView,
                    object,
                    object.y.getName(),
                    String.valueOf(toY),
                    false
            );
            //加入肇因行为中
            this.getAction().addAtomicAction(this.atomicAction);
        }//end for

        //--------------------------
        //■■ 实施容器调整 ■■
        //--------------------------
        if(this.resizeContainers) {
            // Each parent collected above is visited once. Hashtable enumeration order is not
            // defined, so the resize actions come in no fixed order.
            Enumeration keys = containers.keys();
            JetContainable key;

            while(keys.hasMoreElements()){
                key = (JetContainable)keys.nextElement();
                oldContainerW = 0;
                oldContainerH = 0;

                // The extent is read before key may be swapped, so the numbers recorded for a
                // paragraph replace element are applied to the container that holds its paragraph.
                w = (int[])containers.get(key);

                //图文混排元素：取其段落所在的容器
                if(key instanceof JetRptParaReplaceElement)
                    key = ((JetRptParagraph)((JetRptParaReplaceElement)key).getParent()).getParent();

                //判断是横向表格（单元格）
                if(this.isHorizontalTable((JetRptObject)key)) {
                    //此处表格是否为横向对原始宽高有影响
                    oldContainerW = w[0] - ((JRObjectTemplate)key).height.getUnit();
                    oldContainerH = w[1] - ((JRObjectTemplate)key).width.getUnit();
                }else {
                    // oldContainerW and oldContainerH hold the overflow, not an old size: extent
                    // {120,80} in a container 100 wide and 90 high gives 20 and -10, which go to
                    // resetContainerSize. For a horizontal table cell, the container's height is
                    // set against x and its width against y.
                    oldContainerW = w[0] - ((JRObjectTemplate)key).width.getUnit();
                    oldContainerH = w[1] - ((JRObjectTemplate)key).height.getUnit();
                }

                resetContainerSize(this.report,key, oldContainerW, oldContainerH);
            }
        }//end if(ResizeContainers)
        return this.getAction();
    }//end build()

    /*
    * 判断横向表格（单元格）
    */
    private boolean isHorizontalTable(JetRptObject objectInCell) {
        // Only a table cell can count. Its ancestors are walked up to the nearest JetRptNewTable,
        // and that table's horizontal flag decides. Any other object, a horizontal table included,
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
