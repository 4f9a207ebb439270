package jet.server.jrc;

import java.util.Date;
import java.util.Hashtable;

/**
 * A completed-task record waiting in the queue of CompletedTableInsertor, which writes it with
 * CompletedTable.addRecord (the field of each argument is named there).
 */
public class SimpleCompletedRecord {

    /** task id */
    String taskID;
    /** catalog file */
    String catalogFile;
    /** report file */
    String reportFile;
    /** parameter file */
    String paramFile;
    /** results */
    String results;
    /** completed time */
    Date completedTime;
    /** submitter */
    String submitter;
    /** successful */
    boolean successful;
    /** success info */
    long[] successInfo;
    /** error */
    String error;
    /** task class */
    String taskClass;
    /** version id */
    int versionID;
    /** record id */
    String recordID;
    /** launch type */
    int launchType;
    /** engine status */
    String engineStatus;
    /** user id */
    String userID;
    /** pre-echo */
    boolean preEcho;
    /** print server */
    String printServer;
    /** first task file */
    String firstTaskFile;
    /** task files */
    Hashtable taskFiles;
    /** synchronous schedule name */
    String synSchdName;
}
