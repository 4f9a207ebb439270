/*
 * Extends the report-body layout manager for a body placed inside a subreport's band container. It
 * keeps a saved vertical offset, a record and a data container. At a break it refreshes the
 * table-of-contents node, sizes the absolute-component manager from the space manager, runs its
 * layout and then sizes the result. applyOldSpace later adds the saved offset back into the flow
 * position.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The SubReportBodyLayoutManager increase the additional functions to support the 
 * behavior of reportbody component in the band container of subreport 
 */

public class SubReportBodyLayoutManager extends ReportBodyLayoutManager{
	private int oldY = 0;
	private JRecord record = null;
	private Vector vDataContainer = null;

	private boolean embeded = false;
	
	/**
	 * constructor
	 * @param env the execute environment
	 */
	public SubReportBodyLayoutManager(ExecuteEnv env) {
		this.env = env;
		// The manager builds its own absolute-component manager and links it back to itself.
		absManager = new ABSCompManager();
		absManager.setLayoutManager(this);
	}

	/**
	 * get the oldY
	 *
	 * @return oldY
	 */
	public int getOldY(){
		return oldY;
	}

	/**
	 * set oldY
	 */
	public void setOldY(int oldY){
		this.oldY = oldY;
	}

	/**
	 * set the record
	 */
	public void setRecord(JRecord record){
		this.record = record;
	}

	/**
	 * get The vDataContainer
	 *
	 * @return vDataContainer
	 */
	public Vector getVDataContainer(){
		return this.vDataContainer;
	}

	/**
	 * set vDataContainer
	 */
	public void setVDataContainer(Vector vrecordContainer){
		this.vDataContainer = vrecordContainer;
	}

	@Override
	public void breaking(boolean isOverflow) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {

		// update the tocnode information for subreport
		if(currentNode != null){
			TOCNodeCreator.setTOCNodeProperties(currentResult, -1, currentNode, currentRecord);
		}

		// The size is read at break time, so layout uses whatever container size the space manager
		// holds now.
		absManager.setAvailableWidth(this.spaceManager.getContainerWidth());
		absManager.setAvailableHeight(this.spaceManager.getContainerHeight());
		absManager.setLayoutManager(this);

			// A schedule error during layout is logged and passed to the listener, not thrown, so
			// the result's height and width below are still set.
			try{
				absManager.doLayout(isOverflow);
			}catch(JRScheduleException ex){
				if(JRLog.isError(2)){
					JRLog.error(2, ex);
				}
				if(env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
				}
			}
		currentResult.setHeight(spaceManager.getContainerHeight());

		if(env.isLogicPage()){
			// getMaxBox gives the larger of the widest flow x and the recorded absolute x.
			int[] maxBox = spaceManager.getMaxBox();
			currentResult.setWidth(maxBox[0]);
		}
	}

	@Override
	public boolean isEmbeded(){
		return embeded;
	}

	public void setEmbeded(boolean value){
		this.embeded = value;
	}

	public void applyOldSpace(){
		// setFlowPosition adds oldY to the flow position rather than replacing it. Clearing oldY
		// makes a second call add nothing.
		spaceManager.setFlowPosition(oldY);
		oldY = 0;
	}
}
