/*
 * An internal task whose saved properties hold only its id. The data service is handed in
 * separately after the task is made, because it is not part of the saved form.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.server.jrc.JRDataService;

/**
 * An internal task that is saved with the schedule: it is made again from its properties and
 * works on the server's data service.
 */
public abstract class InternalStorableTask extends InternalTask {
	/**
	 * Stays null until setDataService is called, so that call must come before any use.
	 */
	protected JRDataService dataService = null;

	public void setDataService(JRDataService dataService) {
		this.dataService = dataService;
	}

	public void init(Properties task) throws Exception {
		setId((String) task.get("jrs.task_id"));
	}

	/**
	 * Unlike CustomTask, only the id is written and no class name; Properties rejects a null id.
	 */
	public Properties toProperties(Properties props) {
		if (props == null)
			props = new Properties();
		props.put("jrs.task_id", getId());
		return props;
	}
}
