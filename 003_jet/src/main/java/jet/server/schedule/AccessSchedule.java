package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * Persists scheduled tasks and their rules across numbered file groups, each holding at most
 * MAX_PER_FILE tasks. Group k uses basePath (k = 0) or basePath + k with suffixes ".tsk",
 * "_int.tsk" and ".sch"; basePath + ".idx" maps each task id to its group number.
 */
public class AccessSchedule  {
	private Vector taskProps = null;
	private Vector lchs = null;
	private String basePath = null;
	/**
	 * Static, so every instance shares one list of ids already on disk; save() diffs against it to
	 * find added and deleted tasks.
	 */
	private static Vector knownIds = new Vector(); // hold task ids that are already hold in files
	private final int MAX_PER_FILE = 200;
	// index file format: 'task id'='index of file'.
	// file 0: base path,
	// file k (k > 0): base path + k
	
	public AccessSchedule(String basePath) {
		this.basePath = basePath;
	}
	
	/**
	 * Empties the shared id list so the next loadSum() can refill it from the index without
	 * duplicates.
	 */
	public static void setRestart(){
		knownIds.removeAllElements();
	}

	/**
	 * save tasks, rules to files.
	 * We use indexes to track which queries of which tasks are stored in which files,
	 * and read corresponding queries from files only when requied.
	 * @param newTaskProps
	 * @param newLchs
	 * @param modifiedIds
	 * @throws Exception
	 */
	public synchronized void save(Vector newTaskProps, Vector newLchs, Vector modifiedIds) throws Exception {
		Vector addedIds = new Vector();

		// save all queries of tasks	
		this.taskProps = newTaskProps;
		this.lchs = newLchs;
		// Updates run before the add/delete diff so rewritten lines come from the new taskProps
		// while the index still lists every known id.
		if(!modifiedIds.isEmpty()){
			update(modifiedIds);
		}
		
		String tmpSchQuery = null;
		
		// find deleted tasks
		Vector deledtedIds = (Vector)knownIds.clone();
		Properties tmpProps = null;
		String tmpId = null;
		for(int k = 0, n = taskProps.size(); k < n; k++) {
			tmpProps = (Properties)taskProps.elementAt(k);
			tmpId = (String)tmpProps.get("jrs.task_id");
			if(deledtedIds.contains(tmpId)){// task not deleted
				deledtedIds.removeElement(tmpId);
			}
			else{// a new tak
				addedIds.addElement(tmpId);
				knownIds.addElement(tmpId);
			}
		}

		// add new tasks
		if (!addedIds.isEmpty()) {
			addTasks(addedIds);
		}
		// delete expired tasks
		if (!deledtedIds.isEmpty()) {
			// Drop deleted ids from knownIds before removeTasks(), which empties deledtedIds as it
			// works.
			for(int k = 0; k < deledtedIds.size(); k++){
				knownIds.removeElement(deledtedIds.elementAt(k));
			}
			removeTasks(deledtedIds);
		}
	}
	
	/** load the task ids of the index file into the known ids and return the number of task files
	 */
	public int loadSum() throws Exception{
		String tmpSchQuery = null;
		Hashtable tmpIdxTable = new Hashtable();
		
		File idxFile = new File(basePath + ".idx");
		File idxBackupFile = new File(basePath + ".idx.bak");
		boolean copyDone = false;
		
		// copy index backup file to original file
		if(!idxFile.exists() && idxBackupFile.exists()){
			try {
				SchdTools.copyFile(idxBackupFile, idxFile);
			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}
			copyDone = true;
		}
		
		// get tasks
		if(idxFile.exists()){
			try{
				boolean saveIdxBackupNeeded = true;
				// load ids of tasks 
				tmpIdxTable = loadIndex(basePath + ".idx");
				// An empty or unreadable index still counts as one group, so the return value is
				// at least 1 whenever the index file exists.
				if(tmpIdxTable.size() == 0) {
					tmpIdxTable = new Hashtable();
					tmpIdxTable.put("0", new Vector());
				}
				// Group keys are assumed contiguous from "0"; loadIndex() fills gaps with empty
				// vectors so get() never returns null here.
				for(int k = 0; k < tmpIdxTable.size(); k++){
					Vector tmpTaskIds = (Vector)tmpIdxTable.get(String.valueOf(k));
					for(int j = 0, n = tmpTaskIds.size(); j < n; j++){
						knownIds.addElement((String)tmpTaskIds.elementAt(j));
					}
				}
				// The backup is refreshed only after the index loaded without error.
				if(!copyDone && saveIdxBackupNeeded){
					idxBackupFile.delete();
					SchdTools.copyFile(idxFile, idxBackupFile);
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}			
		}
		
		return tmpIdxTable.size();
	}		

	/**
	 * Appends each task's query and rule to the last group with room. A new group is opened once
	 * the last one reaches MAX_PER_FILE; for example, 200 ids in group 0 plus 5 new ids creates
	 * group 1 holding those 5.
	 */
	private void addTasks(Vector taskIds) throws Exception{
		String tmpSchQuery = null;
		Hashtable tmpIdxTable = new Hashtable();
		
		File idxFile = new File(basePath + ".idx");
		
		// write default idx file
		if(!idxFile.exists()){
			tmpIdxTable = new Hashtable();
			tmpIdxTable.put("0", new Vector());
			try{
				saveIndex(tmpIdxTable, basePath + ".idx");
				File baseNameIntFile = new File(basePath + "_int.tsk");
				File baseNameTaskFile = new File(basePath + ".tsk");
				File baseNameActFile = new File(basePath + ".sch");
				baseNameIntFile.delete();
				baseNameTaskFile.delete();
				baseNameActFile.delete();
			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}
		}
		
		// add tasks
		if(idxFile.exists()){
			try{
				// load ids of tasks 
				tmpIdxTable = loadIndex(basePath + ".idx");

				// save tasks
				// Ids count as known only once all of them are written.
				Vector pendingIds = (Vector)taskIds.clone();
				knownIds.removeAll(pendingIds);
				while(!taskIds.isEmpty()){
					for(int k = 0; k < tmpIdxTable.size(); k++){
						Vector tmpTaskIds = (Vector)tmpIdxTable.get(String.valueOf(k));
						// Only the last group can grow a new one; earlier full groups are skipped,
						// and a non-full earlier group is refilled first.
						if(tmpTaskIds.size() >= MAX_PER_FILE && k == tmpIdxTable.size() - 1){// need add new file
							k++;
							tmpIdxTable.put(String.valueOf(k), new Vector());
							tmpTaskIds = (Vector)tmpIdxTable.get(String.valueOf(k));
						}
						
						if(tmpTaskIds.size() < MAX_PER_FILE){// there is room left to add tasks to this file
							String baseName = (k == 0) ? basePath : basePath + String.valueOf(k);
							
							PrintWriter schWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + ".tsk", true)));
							PrintWriter intSchWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + "_int.tsk", true)));
							PrintWriter actWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + ".sch", true)));
							
							Properties taskProp = null;
							int p = 0;
							int n = 0;
							String tmpId = null;
							
							// save tasks
							do{
								tmpId = (String)taskIds.firstElement();
								// get task
								for(p = 0, n = taskProps.size(); p < n; p++) {
									taskProp = (Properties)taskProps.elementAt(p);
									if(taskProp != null && ((String)taskProp.get("jrs.task_id")).equals(tmpId)){
										break;
									}
								}
	
								// save task
								tmpSchQuery = CSUtil.makeNoHeadQuery(taskProp);
								if(tmpSchQuery != null && tmpSchQuery.trim().length() != 0){
									// Tasks whose class ends in "DeleteVersionTask" go to
									// "_int.tsk", so removeTasks() must scan both task files.
									if(((String)taskProp.get("jrs.task_class")).endsWith("DeleteVersionTask")) {
										intSchWriter.println(tmpSchQuery);
									}
									else {
										schWriter.println(tmpSchQuery);
									}
								}
									
								// save task rule	
								p = 0; 
								n = lchs.size();
								JetLch lch = null;
								Hashtable tmpRuleProps = new Hashtable();
								for(; p < n; p++) {
									lch = (JetLch)lchs.elementAt(p);
									if(lch.getTaskId().equals(tmpId)){
										break;
									}
								}
								tmpRuleProps.clear();
								lch.toHashtable(tmpRuleProps);
								tmpSchQuery = CSUtil.makeNoHeadQuery(tmpRuleProps);
								if(tmpSchQuery != null && tmpSchQuery.trim().length() != 0){
									actWriter.println(tmpSchQuery);
								}
								
								// update index table
								tmpTaskIds.addElement(tmpId);
								taskIds.removeElementAt(0);
														
							}while(tmpTaskIds.size() < MAX_PER_FILE && !taskIds.isEmpty()) ;// until the file is full or no task is left
							
							// save to files
							schWriter.close();
							intSchWriter.close();
							actWriter.close();
							
							// save idx file
							tmpIdxTable.remove(String.valueOf(k));
							tmpIdxTable.put(String.valueOf(k), tmpTaskIds); 
							
							// Restart the group scan from 0 for the remaining ids, since a new
							// group may now be needed.
							break;
						}
					}
				}
				knownIds.addAll(pendingIds);
				
				// save idx file
				saveIndex(tmpIdxTable, basePath + ".idx");

			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}			
		}
	}	
	
	/**
	 * remove tasks and corresponding rules
	 * @param taskIds
	 * @throws Exception
	 */
	private void removeTasks(Vector taskIds) throws Exception{
		String tmpSchQuery = null;
		Hashtable tmpIdxTable = new Hashtable();
		
		File idxFile = new File(basePath + ".idx");
		
		if(idxFile.exists()){
			try{
				// load ids of tasks  
				tmpIdxTable = loadIndex(basePath + ".idx");

				// remove tasks
				SEARCH_TASK:
				while(!taskIds.isEmpty()){
					String tmpId = (String)taskIds.firstElement();
					for(int k = 0; k < tmpIdxTable.size(); k++){
						Vector tmpTaskIds = (Vector)tmpIdxTable.get(String.valueOf(k));
						if(tmpTaskIds.contains(tmpId)){// found this task
							String baseName = (k == 0) ? basePath : basePath + String.valueOf(k);
							// read into memory
							Vector queriesToSave = new Vector();
							Properties taskProp = new Properties();
							
							boolean found = false;
							if(new File(baseName + ".tsk").exists()){
								BufferedReader tmpSchReader = new BufferedReader(new FileReader(baseName + ".tsk"));
								while(null != (tmpSchQuery = tmpSchReader.readLine())){
									taskProp = CSUtil.parseQuery(tmpSchQuery);
									// Any id in taskIds is dropped here, including ids held in
									// other groups, so one pass handles every deleted id that
									// shares this file.
									if(taskIds.contains((String)taskProp.get("jrs.task_id"))){// no need to save this task
										found = true;
										continue;
									}
									else{
										queriesToSave.addElement(tmpSchQuery);
									}
								}
								tmpSchReader.close();
								if(found){
									PrintWriter tmpSchWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + ".tsk", false)));
									for(int p = 0; p < queriesToSave.size(); p++){
										tmpSchWriter.println((String)queriesToSave.elementAt(p));
									}
									tmpSchWriter.close();
								}
							}
														
							found = false;
							taskProp.clear();
							queriesToSave.removeAllElements();

							if(new File(baseName + "_int.tsk").exists()){
								BufferedReader tmpIntSchReader = new BufferedReader(new FileReader(baseName + "_int.tsk"));
								while(null != (tmpSchQuery = tmpIntSchReader.readLine())){
									taskProp = CSUtil.parseQuery(tmpSchQuery);
									if(taskIds.contains((String)taskProp.get("jrs.task_id"))){// no need to save this task
										found = true;
										continue;
									}
									else{
										queriesToSave.addElement(tmpSchQuery);
									}
								}
								tmpIntSchReader.close();
								if(found){
									PrintWriter tmpIntSchWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + "_int.tsk", false)));
									for(int p = 0; p < queriesToSave.size(); p++){
										tmpIntSchWriter.println((String)queriesToSave.elementAt(p));
									}
									tmpIntSchWriter.close();
								}
							}

							taskProp.clear();
							queriesToSave.removeAllElements();
							
							String tmpQuery = null;
							if(new File(baseName + ".sch").exists()){
								BufferedReader tmpActReader = new BufferedReader(new FileReader(baseName + ".sch"));
								while(null != (tmpSchQuery = tmpActReader.readLine())){
									taskProp = CSUtil.parseQuery(tmpSchQuery);
									tmpQuery = (String)taskProp.get("jrs.task_id");
									if(taskIds.contains(tmpQuery)){
										// Ids are taken out of taskIds only when their rule line
										// is found in ".sch"; the index cleanup below covers tasks
										// that have no rule line.
										taskIds.removeElement(tmpQuery);// tmpQuery's id
										tmpTaskIds.removeElement(tmpQuery);
									}
									else{
										queriesToSave.addElement(tmpSchQuery);
									}
								}
								tmpActReader.close();

								PrintWriter tmpActWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + ".sch", false)));
								for(int p = 0; p < queriesToSave.size(); p++){
									tmpActWriter.println((String)queriesToSave.elementAt(p));
								}
								tmpActWriter.close();
							}

							// Removes from this group every id still pending deletion, then
							// removes this group's former ids from the pending list so the outer
							// search does not look for them again.
							Vector delCopy = (Vector)tmpTaskIds.clone();
							for(int p = 0; p < taskIds.size(); p++){
								tmpTaskIds.removeElement(taskIds.elementAt(p));// remove deleted tasks' ids from idx file
							}
							for(int p = 0; p < delCopy.size(); p++){
								taskIds.removeElement(delCopy.elementAt(p));// remove found tasks ivself from deleted tasks list
							}
							
							// save idx table
							tmpIdxTable.remove(String.valueOf(k));
							tmpIdxTable.put(String.valueOf(k), tmpTaskIds); 
							
							// delete empty files
							if(tmpTaskIds.size() == 0){
								File intSchFile = new File(baseName + "_int.tsk");
								File schFile = new File(baseName + ".tsk");
								File actFile = new File(baseName + ".sch");
								intSchFile.delete();
								schFile.delete();
								actFile.delete();
							}
							
							if(!taskIds.isEmpty()){
								continue SEARCH_TASK;
							}							
							break SEARCH_TASK;
						}
						else{
							// Reached only after the last group was checked without a match.
							if(k == tmpIdxTable.size() - 1){
								// task id not found in idx list, this task not added to disk yet
								ServiceLogger.logError(2610001, tmpId, 2);
								taskIds.removeElement(tmpId);// remove task id
								continue SEARCH_TASK;
							}
						}
					}
				} 
				
				// save idx file
				saveIndex(tmpIdxTable, basePath + ".idx");

			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}			
		}
	}	
	
	/**
	 * update task and rule in files
	 * @param taskIds  ids of task to be updated
	 * @throws Exception
	 */
	private void update(Vector taskIds) throws Exception{
		String tmpSchQuery = null;
		Hashtable tmpIdxTable = new Hashtable();
		
		File idxFile = new File(basePath + ".idx");
		
		// update tasks
		if(idxFile.exists()){
			try{
				// load ids of tasks 
				tmpIdxTable = loadIndex(basePath + ".idx");

				// update tasks
				SEARCH_TASK:
				while(!taskIds.isEmpty()){
					String tmpId = (String)taskIds.firstElement();
					for(int k = 0; k < tmpIdxTable.size(); k++){
						Vector tmpTaskIds = (Vector)tmpIdxTable.get(String.valueOf(k));
						if(tmpTaskIds.contains(tmpId)){// found this task
							String baseName = (k == 0) ? basePath : basePath + String.valueOf(k);
							// read into memory
							Vector queriesToSave = new Vector();
							
							// update task, in the ".tsk" file and, where there is one, the "_int.tsk" file
							boolean found = false;
							String tmpQuery = null;
							Properties originalTaskProp = null;
							Properties taskProp = null;
							String[] taskFiles = {baseName + ".tsk", baseName + "_int.tsk"};
							for(int f = 0; f < taskFiles.length; f++){
								if(f > 0 && !new File(taskFiles[f]).exists()){
									break;
								}
								BufferedReader tmpSchReader = new BufferedReader(new FileReader(taskFiles[f])); 
								while(null != (tmpSchQuery = tmpSchReader.readLine())){
									originalTaskProp = CSUtil.parseQuery(tmpSchQuery);
									tmpQuery = (String)originalTaskProp.get("jrs.task_id");
									if(taskIds.contains(tmpQuery)){// need update this task?
										found = false;
										for(int p = 0; p < taskProps.size(); p++){
											taskProp = (Properties)taskProps.elementAt(p);
											if(tmpQuery.equals((String)taskProp.get("jrs.task_id"))){
												found = true;
												break;
											}
										}
										// A modified id that is missing from taskProps is dropped from
										// the pending list, and its old line is not written back.
										if(!found){// this task is deleted
											taskIds.removeElement(tmpQuery);
										}
										else{
											queriesToSave.addElement(CSUtil.makeNoHeadQuery(taskProp));
										}
									}
									else{	
										queriesToSave.addElement(tmpSchQuery);
									}
								}
								tmpSchReader.close();
							
								PrintWriter tmpSchWriter = new PrintWriter(new BufferedWriter(new FileWriter(taskFiles[f], false)));
								for(int p = 0; p < queriesToSave.size(); p++){
									tmpSchWriter.println((String)queriesToSave.elementAt(p));
								}
								tmpSchWriter.close();
								found = false;
								taskProp = null;
								queriesToSave.removeAllElements();
							}

							// update task rule
							JetLch lch = null;
							Hashtable tmpRuleProps = new Hashtable();	
							BufferedReader tmpActReader = new BufferedReader(new FileReader(baseName + ".sch"));
							queriesToSave.removeAllElements();
							
							while(null != (tmpSchQuery = tmpActReader.readLine())){
								originalTaskProp = CSUtil.parseQuery(tmpSchQuery);
								tmpQuery = (String)originalTaskProp.get("jrs.task_id");
								if(taskIds.contains(tmpQuery)){// need update this rule
									for(int p = 0, n = lchs.size(); p < n; p++) {
										lch = (JetLch)lchs.elementAt(p);
										if(lch.getTaskId().equals(tmpQuery)){
												break;
										}
									}
									tmpRuleProps.clear();
									lch.toHashtable(tmpRuleProps);
									queriesToSave.addElement(CSUtil.makeNoHeadQuery(tmpRuleProps));
									taskIds.removeElement(tmpQuery);
								}
								else{	
									queriesToSave.addElement(tmpSchQuery);
								}
							}
							tmpActReader.close();
							
							PrintWriter tmpActWriter = new PrintWriter(new BufferedWriter(new FileWriter(baseName + ".sch", false)));
							for(int p = 0; p < queriesToSave.size(); p++){
								tmpActWriter.println((String)queriesToSave.elementAt(p));
							}
							tmpActWriter.close();
							
							// this group is done, also for a task without a ".sch" line
							taskIds.removeAll(tmpTaskIds);
							// tasks left: go on scanning the following files
							if(!taskIds.isEmpty()){
								// Restart the scan of groups for the next id still pending.
								continue SEARCH_TASK;
							}
						}
						else{
							if(k == tmpIdxTable.size() - 1){
								// task id not found in idx list, this task not added to disk yet
								ServiceLogger.logError(2610002, taskIds, 2);
								taskIds.removeElement(tmpId);
								continue SEARCH_TASK;
							}
						}
					}
				} 
			} catch (Throwable e) {
				ServiceLogger.logError(e);
				JDebug.WARNING(e);
			}			
		}
	}	
	
	/** transfer index according to a format
	 */
	private void saveIndex(Hashtable idxTable, String idxFile) {
		Properties idxProps = new Properties();
		Vector tmpTaskIds = null;
		String tmpId = null;
		for(int k = 0, m = idxTable.size(); k < m; k++){
			tmpTaskIds = (Vector)idxTable.get(String.valueOf(k));
			for(int i = 0, n = tmpTaskIds.size(); i < n; i++){
				tmpId = (String)tmpTaskIds.elementAt(i);
				idxProps.put(tmpId, String.valueOf(k));
			}
		}
		try {
			if (idxFile != null) {
				FileOutputStream fos = new FileOutputStream(idxFile);
				idxProps.save(fos, null);
				fos.close();
			}
		} catch (FileNotFoundException e) {
			JDebug.WARNING(e);
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	/** Read index from a formated file
	 */
	private Hashtable loadIndex(String idxFile) {
		Properties idxProps = new Properties();
		Hashtable idxTable = new Hashtable();
		Vector tmpTaskIds = null;
		int tmpMaxIdx = 0;
		String tmpId = null;
		try {
			if (idxFile != null && new java.io.File(idxFile).exists()) {
				java.io.FileInputStream fis = new java.io.FileInputStream(
						idxFile);
				idxProps.load(fis);
				fis.close();
			}
		} catch (FileNotFoundException e) {
			JDebug.WARNING(e);
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
		for (Enumeration keys = idxProps.keys(); keys.hasMoreElements();) {
			tmpId = (String) keys.nextElement();
			int tmpIdx = Integer.parseInt((String) idxProps.get(tmpId));
			if (tmpIdx > tmpMaxIdx)
				tmpMaxIdx = tmpIdx;
			tmpTaskIds = (Vector) idxTable.get(String.valueOf(tmpIdx));
			if (tmpTaskIds == null)
				tmpTaskIds = new Vector();
			tmpTaskIds.addElement(tmpId);
			idxTable.put(String.valueOf(tmpIdx), tmpTaskIds);
		}
		// Fills missing group numbers with empty vectors, so keys "0" up to the largest group all
		// exist; for example, groups {0, 2} become {0, 1(empty), 2}.
		if (idxTable.size() - 1 < tmpMaxIdx) {
			for (int k = 0; k <= tmpMaxIdx; k++) {
				if (idxTable.get(String.valueOf(k)) == null)
					idxTable.put(String.valueOf(k), new Vector());
			}
		}
		return idxTable;
	}
}
