/*
 * Writes task completion records to the database as the callback of an ActiveQueue. Each queued
 * object is cast to SimpleCompletedRecord, and its fields are passed in order to
 * CompletedTable.addRecord. Any failure inside addRecord is logged, so no exception leaves method.
 */
package jet.server.jrc;

import jet.server.db.CompletedTable;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

/**
 * <p>Description: 负责向数据库写Completed记录</p>
 */

public class CompletedTableInsertor implements ActiveQueue.CallBack {

    CompletedTable table = null;
    ActiveQueue activeQueue = null;

    /**
     * CompletedTableInsertor
     *
     * @param table CompletedTable
     */
    public CompletedTableInsertor(CompletedTable table) {
        super();
        this.table = table;
    }

    /**
     * setActiveQueue
     *
     * @param queue ActiveQueue
     */
    public void setActiveQueue(ActiveQueue queue) {
        this.activeQueue = queue;
    }

    public void method(Object obj) {
        // An object that is not a SimpleCompletedRecord throws ClassCastException here, outside
        // the try, so this method does not log it.
        SimpleCompletedRecord record = (SimpleCompletedRecord) obj;
        try {
            // Arguments must follow the parameter order of addRecord. Several neighbours share a
            // type, so a swap would still compile.
            table.addRecord(record.taskID, record.catalogFile, record.reportFile, record.paramFile, record.results,
                            record.completedTime, record.submitter, record.successful,
                            record.successInfo, record.error, record.taskClass, record.versionID, record.recordID,
                            record.launchType, record.engineStatus, record.userID, record.preEcho, record.printServer,
                            record.firstTaskFile, record.taskFiles, record.synSchdName);

        }
        catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
    }
}
