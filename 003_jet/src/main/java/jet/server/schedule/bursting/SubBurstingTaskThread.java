/*
 * Runs one PublishRptTask on its own thread. When the task finishes, the thread sends the task's
 * context to its JRTaskManager and reports the error state to the listener under the index given
 * by attachListener, so attachListener must be called before start.
 */
package jet.server.schedule.bursting;

import jet.server.schedule.jrtasks.PublishRptTask;

class SubBurstingTaskThread extends Thread {
   private PublishRptTask task;
   private SubTaskThreadListener listener;
   private int index;
   SubBurstingTaskThread(PublishRptTask task)
   {
      this.task = task;
   }

   void attachListener( int idx, SubTaskThreadListener l )
   {
      index = idx;
      listener = l;
      task.addSubTaskThreadListener( l );
   }

   public void run()
   {
      task.run();
      task.getJRTaskManager().sendTaskContext( task );
      listener.subTaskFinished( index, task.getErrorDataIDString(),
         task.hasError(), task.getErrorMsg() );
      task = null;
   }

   public void stopExec()
   {
      task.stopExec();
   }
}
