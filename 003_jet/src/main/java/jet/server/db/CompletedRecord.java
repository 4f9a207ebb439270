/*
 * Wraps the DbValue array of one completed-task row. setRecord writes a finished run into the
 * typed values by fixed positions, and toProperties reads such an array back into property keys.
 * Both use the same positions, and both check the array's length before touching the later
 * columns, so shorter rows still work.
 */
package jet.server.db;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

/**
 * A row of the file-based completed task table of earlier versions: 1 task id, 2 catalog,
 * 3 report, 4 parameter file, 5 results, 6 completed time, 7 submitter, 8 successful, 9 error,
 * 10 task class, 11 version id, 12 record id, 13 launch type, 14 engine status, 15 and 16 the
 * success info, 18 missed, 19 triggers, 20 their logic, 21 report names.
 */
public class CompletedRecord
{
	private DbValue[] values;

	public CompletedRecord(DbValue[] values)
	{
		// The array is kept, not copied, so setRecord writes into the caller's values.
		this.values = values;
	}

	public DbValue[] getValues()
	{
		return values;
	}

	/**
	 * Fills the row with a completed task (the success info only where the row has its two
	 * columns).
	 */
	public void setRecord(String taskId, String catalogFile, String reportFile, String paramFile, String results,
			Date completedTime, String submitter, boolean successful, long[] successInfo, String error,
			String taskClass, int versionId, String recordId, int launchType, String engineStatus)
	{
		setText(1, taskId);
		setText(2, catalogFile);
		setText(3, reportFile);
		setText(4, paramFile);
		setText(5, results);
		((DbTimestamp) values[6]).set(new Timestamp((completedTime == null ? new Date() : completedTime).getTime()));
		setText(7, submitter);
		((DbBit) values[8]).set(successful);
		setText(9, error);
		setText(10, taskClass);
		((DbInteger) values[11]).set(versionId);
		setText(12, recordId);
		((DbInteger) values[13]).set(launchType);
		setText(14, engineStatus);
		// Success info needs two columns and two numbers; with a shorter row or array, both
		// columns keep their old values.
		if (values.length > 16 && successInfo != null && successInfo.length > 1)
		{
			((DbBigInt) values[15]).set(successInfo[0]);
			((DbBigInt) values[16]).set(successInfo[1]);
		}
	}

	private void setText(int i, String s)
	{
		((DbChar) values[i]).set(s == null ? "" : s);
	}

	/**
	 * The row as task properties, under the keys CompletedTaskRecordImpl.toProperties writes.
	 */
	public static Properties toProperties(DbValue[] values, Properties props)
	{
		// Without a target, a new Properties is made; otherwise the given one is filled and
		// returned.
		if (props == null)
			props = new Properties();
		props.put("jrs.task_id", text(values, 1));
		props.put("jrs.schedule_name", "");
		props.put("jrs.catalog", text(values, 2));
		props.put("jrs.report", text(values, 3));
		// Report names exist only in rows that have a 22nd value.
		if (values.length > 21)
			props.put("jrs.report_names", text(values, 21));
		props.put("jrs.param_file", text(values, 4));
		props.put("jrs.result", text(values, 5));
		props.put("jrs.exe_date", CSUtil.commonDateFormator.format(((DbTimestamp) values[6]).toUtilDate()));
		props.put("jrs.uid", text(values, 7));
		props.put("jrs.is_successful", String.valueOf(((DbBit) values[8]).get()));
		props.put("jrs.error", text(values, 9));
		String taskClass = text(values, 10);
		// The class is shown by its display name; when that lookup throws, the stored class name
		// is used instead.
		try
		{
			props.put("jrs.task_class", CustomTaskManager.getDisplayName(taskClass));
		}
		catch (Exception e)
		{
			props.put("jrs.task_class", taskClass);
		}
		props.put("jrs.version_id", text(values, 11));
		props.put("jrs.id", text(values, 12));
		props.put("jrs.launch_type", CSUtil.getLaunchTypeString(((DbInteger) values[13]).intValue()));
		props.put("jrs.engine_message", text(values, 14));
		if (values.length > 16)
		{
			props.put("jrs.format_exists_col", String.valueOf(((DbBigInt) values[15]).get()));
			props.put("jrs.format_successful_col", String.valueOf(((DbBigInt) values[16]).get()));
		}
		// The trigger columns are read through text, which gives the empty string when the row is
		// too short to hold them.
		props.setProperty("jrs.triggers", text(values, 19));
		props.setProperty("jrs.triggers.logic", text(values, 20));
		return props;
	}

	private static String text(DbValue[] values, int i)
	{
		// An index past the end of the array, or a null value, reads as the empty string.
		return i < values.length && values[i] != null ? values[i].toString() : "";
	}
}
