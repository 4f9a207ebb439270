package jet.server.jrserver;

import jet.cs.api.CompletedResultRecord;

/**
 * This  shows result status of a task executing. 
 * It may be a successful record or an error record
 */
public class JRCompletedResultRecord implements CompletedResultRecord {
	 /**
	  * Report type: master report, disk, printer, email, store, sas, ftp or flow chart
	  * @see jet.server.api.RemoteJRTaskCenter
	  */
	 private String type = null;

	 /**
	  * task completed status:
	  *  0: started time earlier or eSRV not start , 
	  *  1: launch successed, may be some exception succ or ..., 
	  *  2: launched error do not know exceptions
	  * 
	  * @see jet.server.schedule.TaskCompletedRecord#FailedSComp
	  * @see jet.server.schedule.TaskCompletedRecord#MissedSComp
	  * @see jet.server.schedule.TaskCompletedRecord#SucceedSComp
	  */ 
	 private int status = 2;
	 
	 /***
	  * Detail description
	  */
	 private String detail = null;

	 /**
	  * Constructor of CompletedResultRecord
	  */
	 public JRCompletedResultRecord (String type, int status, String detail) {
		// Status is stored without a range check; the field default of 2 is always replaced here.
		this.type = type;
		this.status = status;
		this.detail = detail;
	 }
	
	 /**
	  * Gets the type
	  * 
	  * @return a string stands for the type
	  * @see jet.ui.ICommonWords
	  */
	 public String getType() {
		return type;
	 }
	
	 /**
	  * Gets the status
	  * 
	  * @return a integer stands for the status
	  * @see jet.server.schedule.ITaskCenter
	  */
	 public int getStatus() {
		return status;
	 }
	
	 /**
	  * Gets the description
	  * 
	  * @return a string stands for the description 
	  */
	 public String getDetail() {
		return detail;
	 }
	
	/**
	  * Sets the description
	  * 
	  * @param detail a string stands for the description 
	  */
	 public void setDetail(String detail) {
		this.detail = detail;
	 }
	
	 /**
	  * Sets the status
	  * 
	  * @param status a integer stands for the status
	  * @see jet.server.schedule.ITaskCenter
	  */
	 public void setStatus(int status) {
		this.status = status;
	 }
	 
	 /**
	  * Sets the type
	  * 
	  * @param type a string stands for the type
	  * @see jet.ui.ICommonWords
	  */
	 public void setType(String type) {
		this.type = type;
	 }
}
