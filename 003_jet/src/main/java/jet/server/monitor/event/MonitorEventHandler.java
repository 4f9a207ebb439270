/*
 * Routes incoming TopicEvents by topic. TaskManager events go to the task monitor of the
 * MonitorService, ClusterService events go to the cluster monitor, and any other topic or a null
 * topic is logged. Each constructor sets at most one of the two target fields, and each branch
 * uses only its own field.
 */
package jet.server.monitor.event;

import java.util.Properties;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;

/**
 * Server Event Handler
 * 
 *
 */
public class MonitorEventHandler implements EventHandler, EventType{
	
	private MonitorService monitorService = null;
	private ClusterMonitor clusterMonitor = null;
	
	public MonitorEventHandler(){
		
	}
	
	public MonitorEventHandler(MonitorService monitorService){
		this.monitorService = monitorService;
	}
	
	public MonitorEventHandler(ClusterMonitor clusterMonitor){
		this.clusterMonitor = clusterMonitor;
	}
	/* (non-Javadoc)
	 * @see jet.server.event.EventHandler#process(jet.server.event.TopicEvent)
	 */
	public void process(TopicEvent event) {
		// The event's integer type and its Properties payload are passed to the chosen monitor
		// unchanged.
		String topic = event.getTopic();
		if(topic != null){
			Properties data;
			int type = event.getType();
			if(topic.equals("TaskManager")){
				data = (Properties)event.getData();
				((JRTaskMonitor)(monitorService.getTaskMonitor())).addTask(type, data);
			}else if(topic.equals("ClusterService")){
				data = (Properties)event.getData();
				((JRClusterMonitor)clusterMonitor).addServerStatus(type, data);
			}else{
				// An unknown topic is logged together with the whole event.
				ServiceLogger.logEvent(6660021, new Object[]{event, topic}, 6);
			}
		}else{
			ServiceLogger.logEvent(6660022, event, 6);
		}
	}

}
