/*
 * Grows the parent container of a report object that has just been placed, so that the object's
 * right and bottom edges fit inside it. The constructor takes the container from the target's
 * parent. When includePage is set, build first works out the target's far edges. It swaps width
 * and height for a horizontal table and adds separator space for a section object. resizeContainer
 * then turns those edges into width and height deltas against the container, or against the page
 * for a report body, and passes them to the inherited resetContainerSize. When includePage is
 * false, build returns the builder's action without adding any resize step.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class IncreaseContainerActionBuilder extends EditingActionBuilder {
    //报表对象	
    private JetRptReport report;
    //窗口的父对象，可能是主文档，反之则不是
    private JetContainable container;
    //要插入的窗口对象
    private JetObject target;
    //窗口对象的类型
    private int actionType;
    //是够是主文档		
    private boolean includePage;
    //是否将页面包含窗口
    private boolean includePageWidth;


    /**
     * The container is read from the target's parent at construction, so the target must already
     * be attached to its container. A report or target of the wrong type fails here with
     * ClassCastException.
     */
    public IncreaseContainerActionBuilder(Object report, Object target, boolean includePage, boolean includePageWidth) {
        this.report = (JetRptReport) report;
        this.target = (JetRptObject) target;
        this.container = ((JetRptObject) target).getParent();
        this.includePage = includePage;
        this.includePageWidth = includePageWidth;
    }

    /**
     * 返回一个队列的对象
     *
     * @return 生成需要的resetSize（Action）
     */
    @Override
    public Action build() {
        // rightLabel and downLabel hold the target's right and bottom edges in units, measured in
        // the container's coordinates.
        int rightLabel = 0, downLabel = 0;
        int width = 0;
        int height = 0;
        if (includePage) {
            // Only the side effect on actionType is used. An unsupported target type throws
            // ActionBuilderException here, before any resize step is queued.
            determineActionType(target);

            //计算窗口的初始大小
            if (target instanceof JRObjectTemplate) {

                // A horizontal table is laid out turned, so its height runs to the right and its
                // width runs down. For x=10, y=5, width=100, height=40 the edges are right 50 and
                // bottom 105.
                if (actionType == 23
                        && ((JetRptNewTable) target).horizontal.get())                    //考虑Table为横向的情况
                {
                    rightLabel = (((JRObjectTemplate) target).x.getUnit())
                            + (((JRObjectTemplate) target).height.getUnit());
                    downLabel = (((JRObjectTemplate) target).y.getUnit())
                            + (((JRObjectTemplate) target).width.getUnit());
                } else if (actionType == 19) {
                    // A section object's size comes from the section object logic rather than from
                    // its width and height fields: index 0 is the width and index 1 is the height.
                    int sectionObjectSize[] = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) target);
                    rightLabel = (((JRObjectTemplate) target).x.getUnit())
                            + sectionObjectSize[0];
                    downLabel = (((JRObjectTemplate) target).y.getUnit())
                            + sectionObjectSize[1];

                    // Counts sections that are invisible or suppressed, because their separators
                    // take no space and must not enlarge the edge.
                    int unshownSeparators = 0;
                    Vector sections = ((JetRptSectionObject) target).getSections();
                    int sectionCount = sections.size();
                    for (int i = 0; i < sectionCount; i++) {
                        JetRptSection section = (JetRptSection) sections.get(i);
                        if (section.invisible.booleanValue() || section.suppressed.booleanValue())
                            unshownSeparators++;
                    }

                    // Separators add along the direction of layout. With 4 sections, 1 of them
                    // suppressed, 3 separator widths are added to the right edge when horizontal,
                    // or to the bottom edge otherwise.
                    if (((JetRptSectionObject) target).horizontal.booleanValue())
                        rightLabel += SectionObjectInfo.separatorWidth * (sectionCount - unshownSeparators);
                    else
                        downLabel += SectionObjectInfo.separatorWidth * (sectionCount - unshownSeparators);
                } else {
                    // For every other object the edges are position plus size.
                    rightLabel = (((JRObjectTemplate) target).x.getUnit())
                            + (((JRObjectTemplate) target).width.getUnit());
                    downLabel = (((JRObjectTemplate) target).y.getUnit())
                            + (((JRObjectTemplate) target).height.getUnit());
                }
                //取这些值的最大值作为Body容器resizing的初始值
                width = (width < rightLabel ? rightLabel : width);
                // width and height start at 0, so these steps copy the edges and turn a negative
                // edge into 0.
                height = (height < downLabel ? downLabel : height);
            }
            // This also runs when the target is not a JRObjectTemplate, and then both edges are 0.
            resizeContainer(width, height);
        }
        return getAction();
    }

    /**
     * 判断对象的类型
     *
     * @param target 被插入的窗口对象
     * @return 窗口的类型
     */
    private int determineActionType(Object target) {
        // Maps the concrete class to a numeric type code. The first matching instanceof wins, so
        // the order of the checks decides the code for a class that matches more than one. build
        // reads only 23 (table) and 19 (section object).
        if (target instanceof JetRptTextField) {
            actionType = 37;
        } else if (target instanceof JetRptDBField) {
            actionType = 26;
        } else if (target instanceof JetRptSystemField) {
            actionType = 30;
        } else if (target instanceof JetRptNewTable) {
            actionType = 23;
        } else if (target instanceof JetRptCTCrossTab) {
            actionType = 22;
        } else if (target instanceof JetRptChartPlatform) {
            actionType = 24;
        } else if (target instanceof JetRptTabular) {
            actionType = 25;
        } else if (target instanceof JetRptSectionObject) {
            actionType = 19;
        } else if (target instanceof JetRptParagraph) {
            actionType = 35;
        } else if (target instanceof JetRptPicture) {
            actionType = 45;
        } else if (target instanceof JetRptMap) {
            actionType = 46;
        } else if (target instanceof JetRptTextBox) {
            actionType = 50;
        } else if (target instanceof JetRptForm) {
            actionType = 51;
        } else if (target instanceof JetRptMultiValueContainer) {
            actionType = 52;
        } else if (target instanceof JetRptDHTMLView) {
            actionType = 54;
        } else if (target instanceof JetRptCategoryNode) {
            actionType = 55;
        } else if (target instanceof JetRptBLNameNode) {
            actionType = 56;
        } else if (target instanceof JetRptGroupControlImg) {
            actionType = 53;
        } else if (target instanceof JRObjectTemplate) {
            actionType = 67;
        } else if (target instanceof JetGuideline) {
            actionType = 49;
        } else {
            // Any other type is rejected, wrapped in ActionBuilderException.
            throw new ActionBuilderException(new java.lang.ClassCastException());
        }

        return actionType;
    }

    /**
     * 主文档和窗口容器的resize
     *
     * @param maxWidth  窗口对象的右边界
     * @param maxHeight 窗口对象的下边界
     */
    private void resizeContainer(int maxWidth, int maxHeight) {
        // Only a container that is a JRObjectTemplate is resized; otherwise nothing is added to
        // the action.
        if (container instanceof JRObjectTemplate) {
            int widthChange = 0;    //左边界必须能够全部显示
            int heightChange = 0;
            if (container instanceof JetRptReportBody) {
                // A report body is measured against the page rather than its own size: against the
                // page width from getPageWidth and the page height from getPage.
                widthChange = maxWidth - getPageWidth((JetRptObject) container);
                heightChange = maxHeight - getPage((JetRptObject) container).height.getUnit();
            } else {
                // Inside a cell of a horizontal table the axes are swapped. For edges 120 right
                // and 80 bottom in a cell 100 wide and 90 high, widthChange is 80-100=-20 and
                // heightChange is 120-90=30.
                if (isInHorizontalTable((JetRptObject) container)) {//考虑表单在横向表格里的情况
                    widthChange = maxHeight - ((JRObjectTemplate) container).width.getUnit();
                    heightChange = maxWidth - ((JRObjectTemplate) container).height.getUnit();
                } else {
                    // A negative change means the container already reaches past the edge.
                    widthChange = maxWidth - ((JRObjectTemplate) container).width.getUnit();
                    heightChange = maxHeight - ((JRObjectTemplate) container).height.getUnit();
                }
            }
            // includePageWidth is passed on so that resetContainerSize can decide whether the page
            // width is affected as well.
            resetContainerSize(report, container, widthChange, heightChange, includePageWidth);
        }
    }

    /**
     * Only a table cell can be in a horizontal table. The method walks up the parents to the
     * nearest enclosing JetRptNewTable and returns that table's horizontal flag.
     */
    private boolean isInHorizontalTable(JetRptObject object) {
        if (object instanceof JetRptTableCell) {
            JetRptObject parent = object;
            while (!((parent = (JetRptObject) parent.getParent()) instanceof JetRptNewTable)) ;
            if (((JetRptNewTable) parent).horizontal.booleanValue()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
