/*
 * Records each finished report-server task as one row in a task table and sets up the performance
 * counters for the "RptServerProfile" category. init reads a Database from the "database"
 * property, builds the TaskContextTable, and can restore profiling data from a path. It then
 * creates the counters and marks the agency alive. collects maps one task's Hashtable onto the
 * table's fields and inserts them. destroy closes the table, tears down the counter category and
 * clears the alive flag.
 */
package jet.server.profiling.jreport;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.profiling.CollectingAgency;
import jet.server.log.ServiceLogger;
import jet.server.profiling.CounterCategory;
import jet.server.profiling.CounterType;
import jet.server.profiling.PerformanceCounter;

/**
 * 为JReport服务器提供的收集剖析数据的代理。
 */
public final class RptServerCollectingAgency implements CollectingAgency {
	
	/**
	 * Static, so the alive state is shared by every instance; once one instance has initialized,
	 * init on another returns immediately.
	 */
	private static boolean initialized = false;
	/**
	 * Stays null when no database is given or construction fails, and collects then does nothing.
	 */
	private TaskContextTable taskTable 	= null;
	private static CounterCategory category
		= CounterCategory.createCategory(null, "RptServerProfile");
	private PerformanceCounter totalTasks;
	private PerformanceCounter percentSuccessful;
	private PerformanceCounter percentOnDemand;		
	private PerformanceCounter averageWaited;
	private PerformanceCounter averageEngine;
	private PerformanceCounter averagePages;
	private PerformanceCounter averageQueue;
	private PerformanceCounter averageConcurrent;
	
	public RptServerCollectingAgency(){}

	public void init(Properties properties){
		if(isAlive()) return;
		Database dbimpl = (Database)properties.get("database");
		if(dbimpl != null){
			try {
				taskTable 	= new TaskContextTable(dbimpl);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (SQLException e){
				e.printStackTrace();
			}		
			String restore = properties.getProperty("restore.profiling");
			if(restore != null && restore.trim().length() > 0){
				try {
					dbimpl.restore(restore);
					// Waits one second after a restore before counters are created; a failed
					// restore is only printed and init carries on.
					try{Thread.sleep(1000);}
					catch(Exception ex){ServiceLogger.logError(ex, 3);}
				} catch (SQLException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} 
		createCounters();
		initialized = true;
	}
	public void destroy(){
		if(taskTable != null) taskTable.close();
		CounterCategory.destroy();
		initialized = false;
	}

	public boolean isAlive(){return initialized;}
	
	/**
	 * Reused between calls and cleared at the start of each collects call.
	 */
	private HashMap valuesByName = new HashMap();
	public void collects(Hashtable data){
		if(taskTable == null) return;
		
		valuesByName.clear();
		// field names are matched case-insensitively via upper-case keys
		Enumeration en = data.keys();
		String key;
		while(en.hasMoreElements()){
			key = (String)en.nextElement();
			valuesByName.put(key.toUpperCase(), data.get(key));
		}
		// Each table field is filled by looking up its exact name in the upper-cased map; a field
		// with no matching key is set to null.
		FieldValue fvs[] = taskTable.fields().values();
 		Object value;
 		long length;
 		for(int i=0, len=fvs.length; i < len; i++){
			key = fvs[i].getName();
			value = valuesByName.get(key);
			// "TS" fields hold millisecond times and are stored as timestamps
			if(key.startsWith("TS")){
				// A missing TS value becomes Timestamp(0); a present value must be a Long, or the
				// cast throws ClassCastException.
				length  = value == null ? 0L : ((Long) value).longValue();
				value 	= new Timestamp(length);
				fvs[i].setValue(value);				
			}
			else fvs[i].setValue(value);
		}
		// An insert failure is printed and that task's row is lost; collects does not rethrow.
		try {
			taskTable.insert(fvs);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * TotalTasks is the AverageBase counter; every other counter is created with it as its base,
	 * so the percentages and averages are taken over the number of completed tasks.
	 */
	private void createCounters(){
		totalTasks = category.createCounter("TotalTasks", 
				CounterType.AverageBase, null);
		totalTasks.setCounterHelp("Total of completed task since this counter initialize.");
		
		percentSuccessful = category.createCounter("PercentOfSuccessful",
			CounterType.PercentCount, totalTasks);
		percentSuccessful.setCounterHelp("Percent of successful in total complected tasks.");

		percentOnDemand = category.createCounter("PercentOfOndemand",
				CounterType.PercentCount, totalTasks);
		percentOnDemand.setCounterHelp("Percent of on-demand type in total completed tasks.");
		
		averageWaited = category.createCounter("AverageOfWaited",
				CounterType.AverageTimer, totalTasks);
		averageWaited.setCounterHelp("Average waited time(ms) before the task is launched.");
		
		averageEngine = category.createCounter("AverageOfEngine",
				CounterType.AverageTimer, totalTasks);
		averageEngine.setCounterHelp("Average cost engine time(ms) per report.");
		
		averagePages = category.createCounter("AverageOfPages",
				CounterType.AverageCount, totalTasks);
		averagePages.setCounterHelp("Average pages per report exports.");
		
		averageQueue = category.createCounter("AverageOfQueue",
				CounterType.AverageCount, totalTasks);
		averageQueue.setCounterHelp("Average queue length of this report server.");
		
		averageConcurrent = category.createCounter("AverageOfConcurrent",
				CounterType.AverageCount, totalTasks);
		averageConcurrent.setCounterHelp("Average concurrent engines of this report server.");
	}	
}
