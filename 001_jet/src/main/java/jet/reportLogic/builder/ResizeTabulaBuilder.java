package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/**
 * This class is a calculator. For given parameters it will perform the following steps:
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;1.&#160;Compute X and Y based on old X, Y, width and height.
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;2.&#160;Create <code>TabulaAction</code> to edit width and height.
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;3.&#160;Create property edit actions to edit X and Y.
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;4.&#160;Change width, height, X and Y of tabula.
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;5.&#160;If the tabula belongs to container, adjust size of container.
 * <br>For details, refers to class <code>Action</code>, <code>TabulaAction</code>, <code>PropertyAction</code>.
 */

public class ResizeTabulaBuilder extends EditingActionBuilder{
/**
 * A constant used to refer to the upper left point of tabula.
 */    
    public final static int LEFT_UPSIDE_POINT=1;
/**
 * A constant used to refer to the upper right point of tabula.
 */    
    public final static int RIGHT_UPSIDE_POINT=2;
/**
 * A constant used to refer to the lower right point of tabula.
 */    
    public final static int RIGHT_UNDERSIDE_POINT=3;
    
/**
 * A constant used to refer to the lower left point of tabula.
 */    
    public final static int LEFT_UNDERSIDE_POINT=4;
    
/**
 * Attribute indicates the <code>JetRptReport</code> instance, to which the tabula belongs.
 */    
    private JetRptReport report;
/**
 * Attribute indicates the tabula which will be adjusted.
 */    
    private JetRptTabular tabular;
/**
 * Attribute indicates the original tabular in <code>JetRptReport</code>.
 */    
    private JetRptTabular target;
/**
 * Attribute indicates the which point of tabular is selected for resizing. 
 */    
    private int resizePoint;
/**
 * Attribute indicates the scale factor applied to the width of the tabular; a negative value moves it along X-axis.
 */    
    private double deltaX;
/**
 * Attribute indicates the scale factor applied to the height of the tabular; a negative value moves it along Y-axis.
 */    
    private double deltaY;
/**
 * Attribute indicates whether the container of tabular should be adjusted at the same time because of resizing the tabular.
 */    
    private boolean adjustContainer;

/**
 * Constructor of <code>ResizeTabulaBuilder</code>, 
 * @param reportObject The <code>JetRptReport</code> instance.
 * @param tabularObject The tabular which is selected for resizing. 
 * @param resizePoint The resize point.
 * @param deltaX The scale factor applied to the width.
 * @param deltaY The scale factor applied to the height.
 * @param adjustContainer Whether the container should be adjusted.
 */    
    public ResizeTabulaBuilder(Object reportObject, Object tabularObject, int resizePoint, double deltaX, double deltaY, boolean adjustContainer){
        // The casts throw ClassCastException at construction if the arguments are not a report and
        // a tabular, so a builder never holds mistyped fields.
        this.report=(JetRptReport)reportObject;
        this.tabular=(JetRptTabular)tabularObject;
        // The target is the matching tabular held in the report itself; it is compared by identity
        // in build() to decide whether edits must be applied twice.
        this.target = (JetRptTabular)this.getOriginalObject(this.report,this.tabular);
        this.resizePoint=resizePoint;
        this.deltaX=deltaX;
        this.deltaY=deltaY;
        this.adjustContainer=adjustContainer;
    }
    
/**
 * Creates an action for resizing tabular.
 * @return an action to resize a tabular.
 */    
    @Override
    public Action build(){
        int cellY=0;
        int cellX=0;
        JetRptView crView=report.getCurrentViewObject();
        // The new size is the old size times the absolute scale factor, truncated to int; for
        // example a width of 200 with deltaX of -1.5 gives 300.
        int w1=(int)(deltaX<0?this.tabular.width.getUnit()*(-deltaX):this.tabular.width.getUnit()*deltaX);
        int h1=(int)(deltaY<0?this.tabular.height.getUnit()*(-deltaY):this.tabular.height.getUnit()*deltaY);
        // The offsets are computed from the untouched old position and size, so they must run
        // before any action is queued.
        int x1=computeXOffset(deltaX,tabular.x.getUnit(),tabular.width.getUnit(),w1);
        int y1=computeYOffset(deltaY,tabular.y.getUnit(),tabular.height.getUnit(),h1);
        // A negative X means the tabular would cross the left edge; the overflow is taken off the
        // width and X is pinned to 0. For example x1 of -30 with w1 of 300 gives w1 of 270 and x1
        // of 0.
        if(x1<0){
        	w1=w1+x1;
        	x1=cellX;
        }
        // Same clamping on Y: the overflow is cut from the height and Y is pinned to 0.
        if(y1<0){
        	h1=h1+y1;
        	y1=cellY;
        }
        // The container extent is the tabular's far corner after clamping, so this must follow the
        // clamping above.
        if(adjustContainer){
            cellY=y1+h1;
            cellX=x1+w1;
        }
        TabulaAction heightAction=new TabulaAction();
        // The actions take the change in size, not the new size, measured against the current
        // height.
        heightAction.prepareToChangeTotalHeight(tabular,h1-tabular.height.getUnit());
        getAction().addAtomicAction(heightAction);

        TabulaAction widthAction=new TabulaAction();
        widthAction.prepareToChangeTotalWidth(tabular,w1-tabular.width.getUnit());
        getAction().addAtomicAction(widthAction);
        // X and Y edits are queued only when the position really changes, so a pure resize adds no
        // property actions.
        if(x1!=tabular.x.getUnit()){
        	PropertyAction xAction=new PropertyAction();
        	xAction.prepareToEditProperty(crView,tabular,"X",String.valueOf(x1),false);
            getAction().addAtomicAction(xAction);
        }
        if(y1!=tabular.y.getUnit()){
        	PropertyAction yAction=new PropertyAction();
        	yAction.prepareToEditProperty(crView,tabular,"Y",String.valueOf(y1),false);
            getAction().addAtomicAction(yAction);
        }
        // When the edited tabular is a copy of the report's own object, the same size and position
        // changes are queued again for the report's object so both stay in step.
        if(tabular != target){
            //report中对应对象同样处理
        	TabulaAction targetHeightAction=new TabulaAction();
        	targetHeightAction.prepareToChangeTotalHeight(target,h1-tabular.height.getUnit());
            getAction().addAtomicAction(targetHeightAction);
            
        	TabulaAction targetWidthAction=new TabulaAction();
        	targetWidthAction.prepareToChangeTotalWidth(target,w1-tabular.width.getUnit());
            getAction().addAtomicAction(targetWidthAction);
            
            // The comparisons use the copy's old position, which is also the value written to the
            // report's object.
            if(x1!=tabular.x.getUnit()){
            	PropertyAction XAction2=new PropertyAction();
            	XAction2.prepareToEditProperty(crView,target,"X",String.valueOf(x1),false);
                getAction().addAtomicAction(XAction2);
            }
            if(y1!=tabular.y.getUnit()){
            	PropertyAction YAction2=new PropertyAction();
            	YAction2.prepareToEditProperty(crView,target,"Y",String.valueOf(y1),false);
                getAction().addAtomicAction(YAction2);
            }
        }
        // cellX and cellY stay 0 unless adjustContainer is set, so this block is the only reader
        // of them.
        if(adjustContainer){
        	JetContainable container=tabular.getParent();
        	JetContainable targetContainer=(JetContainable)getOriginalObject(report,container);
            // The container deltas are the distance from the container's current size to the
            // tabular's far corner; the container's parent must be a JRObjectTemplate or the cast
            // fails.
            int containerW=cellX-((JRObjectTemplate)container).width.getUnit();
            int containerH=cellY-((JRObjectTemplate)container).height.getUnit();
        	resetContainerSize(report,container,containerW,containerH);
            // The report's own container is resized only when it is a different instance, so the
            // same container is not adjusted twice.
            if(container!=targetContainer){//重新设置report中对应的对象
                resetContainerSize(report,targetContainer,containerW,containerH);
            }
        }
        return getAction();
    }
    
    
    
/**
 * This is a assistant method, which will compute the new X position of a resizing action, depending on the resize point. 
 * @param deltaX The scale factor applied to the width.
 * @param x1 The old X position of the resized tabular.
 * @param oldWidth The old width of this tabular.
 * @param deltaWidth The new width of this tabular.
 */    
    private int computeXOffset(double deltaX, int x1, int oldWidth, int deltaWidth){
        // Left-side points move X when the tabular grows leftward (negative deltaX); right-side
        // points anchor on the old right edge. An unknown resize point places the tabular at 0.
        switch(resizePoint){
            case LEFT_UPSIDE_POINT:
            case LEFT_UNDERSIDE_POINT:{
                // For example x1 of 100 with a new width of 50 and negative deltaX gives 50.
                return (deltaX<0)?x1-deltaWidth:x1;
            }
            case RIGHT_UPSIDE_POINT:
            case RIGHT_UNDERSIDE_POINT:{
                // For example x1 of 100, old width 200, new width 150 and positive deltaX gives
                // 150, keeping the right edge at 300.
                return (deltaX<0)?x1+oldWidth:x1+oldWidth-deltaWidth;
            }
            default:{
                return 0;
            }
        }
    }
/**
 * This is a assistant method, which will compute the new Y position of a resizing action, depending on the resize point.
 * @param deltaY The scale factor applied to the height.
 * @param y1 The old Y position of the resized tabular.
 * @param oldHeight The old Heightof this tabular.
 * @param deltaHeight The new height of this tabular.
 */    
    private int computeYOffset(double deltaY, int y1, int oldHeight, int deltaHeight){
        // Upper points move Y when growing upward; lower points anchor on the old bottom edge. An
        // unknown resize point gives 0.
        switch(resizePoint){
            case LEFT_UPSIDE_POINT:
            case RIGHT_UPSIDE_POINT:{
                return (deltaY<0)?y1-deltaHeight:y1;
            }
            case LEFT_UNDERSIDE_POINT:
            case RIGHT_UNDERSIDE_POINT:{
                return (deltaY<0)?y1+oldHeight:y1+oldHeight-deltaHeight;
            }
            default:{
                return 0;
            }
        }
    }
}
