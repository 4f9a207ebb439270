/*
 * Handles the end of a run-and-view task. It finds the ViewRptTask behind the termination event
 * and reports the result to the JRTaskManager, either as a success or as an error message. For
 * tasks outside the HTML pipeline it also completes the on-demand object, and the task context is
 * sent to the manager whenever a task was found.
 */
package jet.server.schedule.jrtasks;

import java.io.File;

import jet.server.jrc.JRTaskManager;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.TerminationListener;

public class RunAndViewTermLsn implements TerminationListener{
	JRTaskManager taskManager = null;
	public  RunAndViewTermLsn( JRTaskManager taskMngr ){
		taskManager = taskMngr;
	}
/**
 * One of the tasks in the list has executed to completion.
 */
	public void terminated( Object terminationEvent ){
		ViewRptTask task = null;
		String hiddenMsg = null;
		boolean hiddenErr = false;
		 // Only a LaunchableObj or a ViewRptTask is handled; any other event leaves task null, and
		 // nothing is reported.
		 if ( terminationEvent instanceof  LaunchableObj )
		 {
                        LaunchableObj lch = (LaunchableObj)terminationEvent;
						// The launchable's task must be a ViewRptTask, or this cast throws
						// ClassCastException.
						task = (ViewRptTask)lch.getTask();
						hiddenMsg = lch.getMessage();
						hiddenErr = lch.hasError();						
         }else if ( terminationEvent instanceof  ViewRptTask )
		 {
						task = (ViewRptTask)terminationEvent;
         }
                if ( task != null ){
					 // Result type 1 selects the HTML result; only the file-name part of the
					 // chosen path is passed to completeRslt.
					 String rsHiddenName = task.getResultType() == 1 ? task.getHtmlResult() : task.getResult();
                     if( hiddenErr || task.hasError() )
                     {
                       // The launcher message and the task's message are joined with no separator;
                       // if only one of them exists, it is used alone.
                       String errMsg =  hiddenMsg;
                       String taskErrMsg = task.getErrorMsg();
                       if (errMsg == null )
                       {
                         errMsg = taskErrMsg;
                       }
                       else if (taskErrMsg != null)
                       {
                         errMsg = errMsg +  taskErrMsg;
                       }
					   // An error with no message reaches completeRslt as an empty string and the
					   // monitor as a fixed default text.
					   taskManager.completeRslt( (new File( rsHiddenName )).getName(), errMsg == null ? "" : errMsg  );
					   String sequenceID = task.getSequenceID();
					   taskManager.addFailedTaskToMonitor(sequenceID,task.getId(),errMsg == null ? "Without any error information!"  : errMsg );

                     }
                     else
                     {
					   taskManager.completeRslt( (new File( rsHiddenName )).getName(), new Boolean( true ) );
                     }

					 if( !task.isHtmlPipeLine())
					 {
					   String odObjectID = task.getOndemandID();
						taskManager.completeOndemand( odObjectID );
						terminatedDelTemp(task);
					 }
						taskManager.sendTaskContext( task );

                }
		task = null;
	}

	public void terminatedDelTemp(ViewRptTask task)
	{

		String resultName = task.getResult();




	}
}
