/*
 * The run goes ahead only if beforeRun returns true, and afterRun follows it with a ServerInfo.
 * validateParameter is a separate check that refuses by throwing.
 */
package jet.server.api;

/**
 * Plug-in named by the task property jrs.task_listener_class: it is asked before a report task
 * runs, and told after it ran.
 */
public interface TaskListener
{
	/**
	 * False stops the task before it runs.
	 */
	public boolean beforeRun(ServerInfo serverInfo);

	public void afterRun(ServerInfo serverInfo);

	/**
	 * Checks the parameter values of a task before it is accepted; a TaskListenerException tells
	 * why they are refused.
	 */
	public void validateParameter(ServerInfo serverInfo) throws TaskListenerException;
}
