/*
 * Base class for creators that lay out report objects. Subclasses supply the template,
 * initialization with a layout manager, and doLayout. The shared state holds the parent container
 * creator, the execution environment, a stop flag, a list of field names, and a state code that
 * starts as BREAKED and changes through setStateCode. setLinkReport, shared by all subclasses,
 * attaches either a linked-report target or a URL link to a visible result.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.SubReportLinks;
import jet.rptengine.JCommunicator;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public abstract class AbstractCreator{
    protected ArrayList unProcessedChildren = new ArrayList();	
    public LayoutManager layoutManager;
    public ExecuteEnv env;
    public static final int FINISHED = 0;//完全完成
    public static final int BREAKED = 3;//根本没做
    public static final int FINISHED_BREAKED = 2;//breaked,但不在width方向上
    public static final int UNFINISHED_UNBREAKED = 1;//做了一部分，但不在width方向上
    public static final int BREAKED_IN_WIDTH = 4;//breaked, 在width方向上
    protected AbstractCreator parent;
    protected int stateCode = BREAKED;    //初始化状态
    protected boolean bStopping = false;
    protected ArrayList fNames = null;
    public abstract JRObjectTemplate getTemplate();
    public JRObjectResult createAChild(){ return null; }
    public void setParentCreator( ContainerCreator pc){
        parent = pc; 
    }
    public abstract void init(LayoutManager lm)throws JRScheduleException, JRStopEngineException ;
    //做一个布局单元
    public abstract JRVisiableResult doLayout(boolean ignoreTooLarge) throws UserException,JRScheduleException, DSException,JRStopEngineException ;
    public void finish()throws JRStopEngineException {
    }
    public int getStateCode(){ return stateCode; }    
    public void clear(){}
    
    public boolean isStopped(){ return bStopping; }
    public void stop(){
        bStopping = true;
    } 
    protected void informeChildrenStop(){
    }
    /**
    not public object needn't AUL
    */
    public boolean isPublic(){ return true; }    
    public String getAUL(){ return null; }  
    /**
     * Does nothing for a null result, a template that is not linkable, or a pipe engine. When the
     * link property says it links a report, the URL branch is skipped, and a report link with an
     * empty name sets nothing.
     */
    public void setLinkReport(JRVisiableResult vr,ExecuteEnv env, JRecord r ) {		
	if(vr == null)
	    return ;
		JRObjectTemplate otp = (JRObjectTemplate)vr.getTemplate();
		if(otp.isLinkable()&&!env.engine.isPipe())
		{
		    String rptname = null;
		    try{
		        JetLink lp = (JetLink)otp.getLinkProperty();
		        if(lp!=null)
		        {
		        	SubReportLinks srl = (SubReportLinks)lp.getValue();
					if( lp.linkReport())
					{
					    if(srl.rptName!=null&&srl.rptName.length()!=0)
					    {
						if(!env.engine.isDHTML)
						{
						    rptname = JetRptField.parseRptName(lp.getReportName())[0];
							
							// The one-element array lets getLinkedReport hand back a line index
							// alongside its return value, which setLink then receives.
							int[] lineIndex =new int[1];
							vr.setLink(((JCommunicator)env.engine.getCommunicator()).getLinkedReport(otp, r, env.engine, lineIndex), -1, lineIndex[0]);
						}
					    }
					}    
					else
					{
					    String urlvalue= srl.urlValue;
					    if(urlvalue!=null&&urlvalue.length()>0)
							vr.setLink(-1,-1, ((JCommunicator)env.engine.getCommunicator()).setLinkedInfo(lp,r, env.engine));
					}
		        }
		    }
		    catch( Exception e){
		        if( JRLog.isError( 2)) 
					JRLog.error( 2,e);
		        // rptname is assigned only on the report-link path, so URL-link failures are
		        // logged but not added to the error list. The contains check keeps each report
		        // name in the list once and notifies the listener only on that report's first
		        // failure.
		        if(rptname!=null&&!((JCommunicator)env.engine.getCommunicator()).getErrSubReport().contains(rptname))
		        {
		            ((JCommunicator)env.engine.getCommunicator()).getErrSubReport().add(rptname);
					if(env.getRptListener()!=null)
						this.env.getRptListener().noteError( Thread.currentThread(), e, 0, e.getMessage() );
		        }
		    }
		}
	}
	public ArrayList getFNames(){
	    return fNames;
	}
	public void setFNames(ArrayList l){
	    fNames = l;
	}
	public void setStateCode(int code){
	   stateCode = code;
	}
}
