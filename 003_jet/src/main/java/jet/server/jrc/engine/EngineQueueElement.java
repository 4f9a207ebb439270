/*
 * Serializable queue entry for a report run, created with the report name and filled in through
 * setters with task, engine, priority and timing values. Its state starts at 0 and is set by
 * method, not by check: startWait sets 1, startReady 2, enqueue 3 and dequeue 4. Any order of
 * calls is accepted.
 */
package jet.server.jrc.engine;

import java.io.Serializable;

import jet.server.util.ThreadQueueElement;

public class EngineQueueElement implements ThreadQueueElement, Serializable {

	private int state = 0 ;
	private String rptName = null ;
	/**
	 * taskID stays null and the numeric fields stay 0 until their setters run, and toString prints
	 * them as they are.
	 */
	private String taskID ;
	private int engineID ;
	private int priority ;
	private long joinTime ;
	private long adjustTime ;
	
	
	public EngineQueueElement(String rptName ) {
		this.rptName = rptName ;
	}
	
	public String getReportName() {
		return rptName ;
	}
	
	public void enqueue() {
		state = 3 ;
	}
	
	public int getStatus() {
		return this.state ;
	}
	
	public void dequeue() {
		state = 4 ;
	}

	public void startWait() {
		state = 1 ;
	}
	/**
	 * 设置标志为 ready 状态
	 * 
	 */
	public void startReady() {
		state = 2 ;
	}

	public void setTaskID(String taskId) {
		taskID = taskId ;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setEngineID(int engineId) {
		engineID  = engineId ;
	}

	public int getEngineID() {
		return engineID ;
	}

	public void setPriority(int priority) {
		this.priority = priority ;
	}

	public int getPriority() {
		return priority ;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime ;
	}

	public long getJoinTime() {
		return joinTime ;
	}

	public void setAdjustTime(long adjustTime) {
		this.adjustTime = adjustTime ;
	}

	public long getAdjustTime() {
		return adjustTime ;
	}
	
	public String toString(){
		return "["+super.toString() + ": " 
			   + "rptName=" + rptName + ", "
				+ "taskID=" + taskID + ", "
				+ "engineID=" + engineID + ", "
				+ "priority=" + priority + ", "
				+ "joinTime=" + joinTime + ", "
				+ "adjustTime=" + adjustTime   + "]" ;
				
	}

}
