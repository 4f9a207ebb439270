/*
 * Builds an in-memory HSQLDB database through the server's workspace and hands it to the profiling
 * collecting agency. It then gives the agency one task context, read back over a separate JDBC
 * connection. The key prefix decides how a value is read back: TS_ as a timestamp, TC_ and NC_ as
 * longs, VI_ as an int and VS_ as a string. The agency is alive only between init and destroy.
 */
package jet.server.profiling.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;

import org.junit.jupiter.api.Test;

/** Profiling: the collecting agency stores each finished task's context as a row of TASKCONTEXT_1. */
class RptServerCollectingAgencyTest {

    @Test
    void storesTaskTimingsOfAFinishedTask() throws Exception {
        // The nanoTime suffix gives each run its own in-memory database, so no rows from another
        // run show up.
        String url = "jdbc:hsqldb:mem:profiling" + System.nanoTime();
        WorkspaceImpl ws = new WorkspaceImpl("testrealm");
        DatabaseImpl db = new DatabaseImpl(ws, "profiling");
        db.setProperty("driver", "org.hsqldb.jdbcDriver");
        db.setProperty("user", "sa");
        db.setProperty("password", "");
        db.setProperty("url", url);
        // The database joins the workspace and is opened before the agency receives it through the
        // options.
        ws.append(db);
        db.open();
        RptServerCollectingAgency agency = new RptServerCollectingAgency();
        try {
            Properties options = new Properties();
            options.put("database", db);
            // init gets the opened database under the key "database" and must leave the agency
            // alive.
            agency.init(options);
            assertTrue(agency.isAlive());

            // keys as JRTaskManager.sendTaskContext puts them
            Hashtable data = new Hashtable();
            data.put("TS_tsk_submit", Long.valueOf(1000000L));
            data.put("TS_eng_start", Long.valueOf(1000250L));
            // TC_tsk_total is passed but not queried below.
            data.put("TC_tsk_total", Long.valueOf(900L));
            data.put("TC_tsk_waited", Long.valueOf(250L));
            data.put("NC_rpt_pages", Long.valueOf(12L));
            data.put("VI_tsk_status", Integer.valueOf(1));
            data.put("VS_rpt_name", "/SampleReports/Invoice.cls");
            // No TS_tsk_complete key is given, so its column checks how a missing time is stored.
            agency.collects(data);

            // A fresh connection to the same in-memory URL sees what the agency wrote. Column
            // names are upper case, as HSQLDB folds unquoted identifiers.
            try (Connection c = DriverManager.getConnection(url, "sa", "");
                 Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT TS_TSK_SUBMIT, TS_ENG_START, TS_TSK_COMPLETE, TC_TSK_WAITED,"
                         + " NC_RPT_PAGES, VI_TSK_STATUS, VS_RPT_NAME FROM TASKCONTEXT_1")) {
                assertTrue(rs.next(), "one row stored");
                // The timestamps round-trip to the exact milliseconds given, for example 1000250
                // for TS_eng_start.
                assertEquals(1000000L, rs.getTimestamp(1).getTime());
                assertEquals(1000250L, rs.getTimestamp(2).getTime());
                assertEquals(0L, rs.getTimestamp(3).getTime(), "a missing time is stored as 0");
                assertEquals(250L, rs.getLong(4));
                assertEquals(12L, rs.getLong(5));
                assertEquals(1, rs.getInt(6));
                assertEquals("/SampleReports/Invoice.cls", rs.getString(7));
                // One collects call writes exactly one row.
                assertFalse(rs.next());
            }
        } finally {
            // Run in finally, so the agency stops and the database closes even when an assertion
            // fails.
            agency.destroy();
            db.close();
        }
        // After destroy the agency reports not alive.
        assertFalse(agency.isAlive());
    }
}
