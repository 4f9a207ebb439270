/*
 * Holds a snapshot of one ad hoc task, including its reports, data sources, run location, timing,
 * page count and failure details. Every constructor forwards to the sixteen-argument constructor,
 * which turns null report, data source and result arrays into empty arrays. Unset times, ports and
 * page counts are marked by -1. clone() goes through the copy constructor, and toString() builds a
 * one-line summary that lists only the fields that are set.
 */
package jet.server.monitor.jrmon.adhoc;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.adhoc.AdhocTaskInfo;

public class JRAdhocTaskInfo implements AdhocTaskInfo, AdhocConstants, Serializable, Cloneable {
	/**
	 * The UID of the class
	 */
	private static final long serialVersionUID = 1494807308203970410L;

	private String taskID = null;

	private String rptSet = null;

	private String[] rptNames = null;

	private String userName = null;

	/**
	 * Index into TASK_STATUS_VALUES; 0 is the default, and it is also the entry reported for any
	 * out-of-range value.
	 */
	private int taskStatus = 0;

	private String taskType = null;

	private String runHost = null;

	/**
	 * Stays -1 until a run location is known; toString only prints the host when this is above 0.
	 */
	private int runPort = -1;

	private String[] dsoSets = null;

	private String[] rstFiles = null;

	private int rptPages = -1;

	private String reason = null;

	/**
	 * -1 here and in the two time fields below means the time was never set, and toString then
	 * leaves it out.
	 */
	private long submitTime = -1;

	private long startTime = -1;

	private long completeTime = -1;

	private String failedInfo = null;

	private boolean failedToRun = false;

	/**
	 * Leaves all three array fields null, unlike the other constructors, so getDSOs and
	 * getResultFiles can return null on an instance built this way.
	 */
	public JRAdhocTaskInfo() {

	}

	public JRAdhocTaskInfo( String taskID, String rptSet, String[] reports,
			String taskType, long submitTime, String[] dsos, String userName ) {
		// Status 0 marks a newly submitted task.
		this( taskID, rptSet, reports, taskType, submitTime, dsos, userName,
				0 );
	}

	public JRAdhocTaskInfo( String taskID, String rptSet, String[] reports,
			String taskType, long submitTime, String[] dsos, String userName,
			int taskStatus ) {
		// No run host yet, with run port and start time left at -1.
		this( taskID, rptSet, reports, taskType, submitTime, dsos, userName,
				taskStatus, null, -1, -1 );
	}

	public JRAdhocTaskInfo( String taskID, String userName, String taskType, String runHost, int runPort, long startTime,
			int taskStatus ) {
		// The time given here is the submit time of a task that is still waiting.
		this( taskID, null, null, taskType, startTime, null, userName,
				taskStatus, runHost, runPort, -1 );
	}

	public JRAdhocTaskInfo( String taskID, String rptSet, String[] reports,
			String taskType, long submitTime, String[] dsos, String userName,
			int taskStatus, String runHost, int runPort, long startTime ) {
		// Complete time and page count stay -1, and the result files become an empty array.
		this( taskID, rptSet, reports, taskType, submitTime, dsos, userName,
				taskStatus, runHost, runPort, startTime, -1, -1, null, null,
				null );
	}

	public JRAdhocTaskInfo( String taskID, String userName, String taskType,
			String runHost, int runPort, long startTime, int taskStatus,
			String[] reports, String[] dsos, long completeTime,
			String[] resultFiles ) {
		// No submit time is given in this form, so it stays -1.
		this( taskID, null, reports, taskType, -1, dsos, userName,
				taskStatus, runHost, runPort, startTime, completeTime, -1,
				resultFiles, null, null );
	}

	public JRAdhocTaskInfo( String taskID, String rptSet, String[] reports,
			String taskType, long submitTime, String[] dsos, String userName,
			int taskStatus, String runHost, int runPort, long startTime,
			long completeTime, int rptPages, String[] resultFiles,
			String reason, String failedInfo ) {

		this.taskID = taskID;
		this.rptSet = rptSet;
		// Replacing null with an empty array lets callers and toString loop without a null check;
		// each array is kept by reference, not copied.
		this.rptNames = reports == null ? new String[0] : reports;
		this.taskType = taskType;
		this.submitTime = submitTime;
		this.dsoSets = dsos == null ? new String[0] : dsos;
		this.userName = userName;
		this.taskStatus = taskStatus;
		this.runHost = runHost;
		this.runPort = runPort;
		this.startTime = startTime;
		this.completeTime = completeTime;
		this.rptPages = rptPages;
		this.rstFiles = resultFiles == null ? new String[0] : resultFiles;
		this.reason = reason;
		this.failedInfo = failedInfo;
	}

	public JRAdhocTaskInfo( AdhocTaskInfo info ) {
		// The cast requires info to be a JRAdhocTaskInfo, because the interface offers no integer
		// status. The failedToRun flag is not carried over, so a copy counts as failed only when
		// its reason or failed info is non-blank.
		this( info.getTaskID( ), info.getReportSet( ), info.getReports( ),
				info.getTaskType( ), info.getSubmittedTime( ),
				info.getDSOs( ), info.getUserName( ),
				( (JRAdhocTaskInfo) info ).getTaskStatusIntValue( ),
				info.getRunHost( ), info.getRunPort( ),
				info.getStartedTime( ), info.getCompletedTime( ),
				info.getReportPages( ), info.getResultFiles( ),
				info.getReason( ), info.getFailedInfo( ) );

	}

	public String getTaskID( ) {
		return taskID;
	}

	public void setTaskID( String taskID ) {
		this.taskID = taskID;
	}

	public String getReportSet( ) {
		return rptSet;
	}

	public void setReportSet( String rptSet ) {
		this.rptSet = rptSet;
	}

	public String[] getReports( ) {
		// Guards the null that the no-arg constructor leaves behind.
		return rptNames == null ? new String[0] : rptNames;
	}

	public void setReports( String[] reports ) {
		this.rptNames = reports == null ? new String[0] : reports;
	}

	public String getUserName( ) {
		return userName;
	}

	public void setUserName( String userName ) {
		this.userName = userName;
	}

	public String getTaskStatus( ) {
		boolean flag = false;
		// For example, a status of -1, or one equal to the array length, is logged as an event and
		// reported as entry 0.
		flag = taskStatus < 0 || taskStatus >= TASK_STATUS_VALUES.length;
		if ( flag ) {
			ServiceLogger.logEvent( 6660026,
					String.valueOf( taskStatus ),
					6 );
			return TASK_STATUS_VALUES[0];
		}
		return TASK_STATUS_VALUES[taskStatus];
	}

	public void setTaskStatus( int taskStatus ) {
		this.taskStatus = taskStatus;
	}

	public int getTaskStatusIntValue( ) {
		return taskStatus;
	}

	public String getTaskType( ) {
		return "Schedule";
	}

	public void setTaskType( String taskType ) {
		this.taskType = taskType;
	}

	public String getRunHost( ) {
		return runHost;
	}

	public void setRunHost( String runHost ) {
		this.runHost = runHost;
	}

	public int getRunPort( ) {
		return runPort;
	}

	public void setRunPort( int runPort ) {
		this.runPort = runPort;
	}

	public String[] getDSOs( ) {
		// Returns the stored array itself, so changes made by the caller show up in this object
		// and in any clone.
		return dsoSets;
	}

	public void setDSOs( String[] dsos ) {
		this.dsoSets = dsos == null ? new String[0] : dsos;
	}

	/**
	 * Get ad hoc module result files for the task.
	 * 
	 * @return all result files generated by this task
	 */
	public String[] getResultFiles( ) {
		return rstFiles;

	}

	/**
	 * Set ad hoc module result file names for all the reports needed to run by
	 * the task.
	 * 
	 * @param rstFiles
	 *            file names for all generated reports
	 */
	public void setResultFiles( String[] rstFiles ) {
		this.rstFiles = rstFiles;
		this.rstFiles = rstFiles == null ? new String[0] : rstFiles;
	}

	public int getReportPages( ) {
		return rptPages;
	}

	public void setReportPages( int rptPages ) {
		this.rptPages = rptPages;
	}

	public String getReason( ) {
		return reason;
	}

	public void setReason( String reason ) {
		this.reason = reason;
	}

	public long getSubmittedTime( ) {
		return submitTime;
	}

	public void setSubmittedTime( long submitTime ) {
		this.submitTime = submitTime;
	}

	public long getStartedTime( ) {
		return startTime;
	}

	public void setStartedTime( long startTime ) {
		this.startTime = startTime;
	}

	public long getCompletedTime( ) {
		return completeTime;
	}

	public void setCompletedTime( long completeTime ) {
		this.completeTime = completeTime;
	}

	public boolean isFailedToRun( ) {
		// Non-blank is judged after trimming, so a reason of "  " alone does not count as a
		// failure. The result is true if the flag was set or if either text field has content.
		return failedToRun
				| ( reason != null && reason.trim( ).length( ) != 0 )
				| ( failedInfo != null && failedInfo.trim( ).length( ) != 0 );

	}

	public void setFailedToRun( ) {
		this.failedToRun = true;
	}

	public String getFailedInfo( ) {
		return failedInfo;
	}

	public void setFailedInfo( String failedInfo ) {
		this.failedInfo = failedInfo;
	}

	/**
	 * Calculate the total pages generated by the whole task, each set reports
	 * has the same pages
	 */
	public int getTotalPages( ) {
		// Every result file is assumed to hold the same number of pages. For example, 3 result
		// files with rptPages 10 give 30, while the default rptPages of -1 gives 0.
		int totalPages = 0;
		if ( rptPages > 0 && rstFiles != null ) {
			totalPages += rstFiles.length * rptPages;
		}
		return totalPages;
	}

	public Object clone( ) {
		// Delegates to the copy constructor, so the clone shares its array objects with this
		// instance.
		return new JRAdhocTaskInfo( this );
	}

	/**
	 * Return all the info of a task action
	 */
	public String toString( ) {
		// Each optional part is preceded by ";", and arrays are printed inside <> with commas
		// between elements.
		StringBuffer str = new StringBuffer( );
		str.append( "Adhoc Task Info [task ID:" ).append( taskID );
		if ( rptSet != null ) {
			str.append( ";report set:" ).append( rptSet );
		}
		if ( rptNames != null && rptNames.length > 0 ) {
			str.append( ";reports:<" );
			for ( int i = 0; i < rptNames.length; i++ ) {
				str.append( rptNames[i] );
				if ( i < rptNames.length - 1 ) {
					str.append( "," );
				}
			}
			str.append( ">" );
		}
		if ( dsoSets != null && dsoSets.length > 0 ) {
			str.append( ";dsos:<" );
			for ( int i = 0; i < dsoSets.length; i++ ) {
				str.append( dsoSets[i] );
				if ( i < dsoSets.length - 1 ) {
					str.append( "," );
				}
			}
			str.append( ">" );
		}
		str.append( ";user name:" ).append( userName );
		str.append( ";task status:" ).append( getTaskStatus( ) );
		str.append( ";task type:" ).append( taskType );

		if ( submitTime != -1 ) {
			str.append( ";submit time:" ).append( new Date( submitTime ) );
		}

		if ( startTime != -1 ) {
			str.append( ";start time:" ).append( new Date( startTime ) );
		}
		// The host and port are printed together, and only once a positive port has been set.
		if ( runHost != null && runPort > 0 ) {
			str.append( ";run host:" ).append( runHost );
			str.append( ";run port:" ).append( runPort );
		}
		if ( completeTime != -1 ) {
			str.append( ";completed time:" )
					.append( new Date( completeTime ) );
		}
		if ( rstFiles != null && rstFiles.length > 0 ) {
			str.append( ";result files:<" );
			for ( int i = 0; i < rstFiles.length; i++ ) {
				str.append( rstFiles[i] );
				if ( i < rstFiles.length - 1 ) {
					str.append( "," );
				}
			}
			str.append( ">" );
		}
		if ( rptPages > 0 ) {
			str.append( ">;report pages:" ).append( rptPages );
		}
		if ( reason != null ) {
			str.append( ";reason:" ).append( reason );
		}
		// Failed info is printed only when the task counts as failed, which happens whenever
		// failedInfo itself is non-blank.
		if ( isFailedToRun( ) && failedInfo != null ) {
			str.append( ";failed info:" ).append( failedInfo );
		}
		str.append( "]" );
		return str.toString( );
	}
}
