/*
 * Builds the table's schema in memory from the column list. It creates the table in the database
 * only if it is not already there, then registers the table with the database object.
 */
package jet.server.profiling.jreport;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;

/**
 * The profiling table of finished tasks: one row a task with the values of its task context
 * (JRTaskManager.sendTaskContext). The name prefix gives the kind of a column: TS_ a time, TC_ a
 * duration in milliseconds, NC_ a count, VI_ a code and VS_ a text.
 */
public class TaskContextTable extends TableImpl implements Table
{
	public static final String TABLE_NAME = "TASKCONTEXT_1";

	private static final String[] COLUMNS = { "TS_tsk_submit", "TS_eng_start", "TS_eng_exits", "TS_tsk_complete",
			"TC_tsk_total", "TC_tsk_waited", "TC_tsk_other", "TC_eng_total", "TC_eng_load", "TC_eng_export",
			"TC_eng_other", "NC_que_length", "NC_eng_concurrent", "NC_rpt_pages", "NC_rpt_formats", "VI_tsk_type",
			"VI_tsk_status", "VS_rpt_name" };

	public TaskContextTable(Database db) throws InstantiationException, SQLException
	{
		super(db, TABLE_NAME);
		for (int i = 0; i < COLUMNS.length; i++)
		{
			String c = COLUMNS[i];
			// The type comes from the name prefix: TS gives TIMESTAMP, VS gives VARCHAR, VI gives
			// INTEGER, and any other prefix (here TC and NC) gives BIGINT. For example,
			// TC_eng_load becomes BIGINT.
			JDBCType type = c.startsWith("TS") ? JDBCType.TIMESTAMP : c.startsWith("VS") ? JDBCType.VARCHAR
					: c.startsWith("VI") ? JDBCType.INTEGER : JDBCType.BIGINT;
			// Only VS columns pass 256 in this argument; every other column passes 0.
			super.append(new FieldImpl(getName(), c, type, c.startsWith("VS") ? 256 : 0, 0, 0));
		}
		if (!db.tables().contains(getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) db).append(this);
	}
}
