/*
 * Keeps a launch time that follows a Schedulable, seeded in the constructor from the schedule's
 * next time. Reading the time through getExeTime(true) or getWakenTime first checks whether the
 * stored time has passed. If it has, the time moves to the schedule's next time, or this object is
 * removed from the scheduler when the schedule has none. wakeUp records the next time on the task,
 * launches it at once through the scheduler, then advances the time and re-arms Scheduler.timer.
 * toProperties and filterRepeatLaunchableScriptItems turn the state into key/value pairs and
 * script lines.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

public class RepeatLaunchableObj extends TimeLaunchableObj implements Repeatable
{

	private long lastExeTime;

	private boolean successful = true;

	private Schedulable schedule;

	public RepeatLaunchableObj(Properties task_properties, Schedulable schedule)
	{
		// The schedule must be non-null and must return a next time here, since
		// getNextTime().getTime() is dereferenced with no check.
		super(task_properties, new ExeTimeInfo(schedule.getNextTime().getTime() , schedule.getTimeZone(), 0, false));
		lastExeTime = 0;
		this.schedule = null;
		this.schedule = schedule;
	}

	public Schedulable getSchedule()
	{
		return schedule;
	}

	public long getExeTime()
	{
		return getExeTime(true);
	}

	/**
	 * With update true the stored time may be advanced, or this object dropped from the scheduler,
	 * before it is read. With false the stored time is returned as is.
	 */
	public long getExeTime(boolean update)
	{
		if(update)
			updateExeTime();
		return super.getExeTime();
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}

	/**
	 * Compares the stored time without advancing it first. A time equal to the current millisecond
	 * already counts as expired.
	 */
	public boolean isExeTimeExpired()
	{
		return super.getExeTime() <= System.currentTimeMillis();
	}

	/**
	 * Moves the time forward one schedule step, only once it has passed. Example: stored 10:00,
	 * now 10:05, schedule next 11:00 gives a stored time of 11:00. If the schedule returns null,
	 * the object leaves the scheduler and the stored time stays in the past.
	 */
	public void updateExeTime()
	{
		if(isExeTimeExpired())
		{
			Date nextTime = schedule.getNextTime();
			if(nextTime != null)
				setExeTime(nextTime.getTime());
			else
				scheduler.removeLaunchableObj(this);
		}
	}

	/**
	 * Delegates to getExeTime(), so asking for the wake time can itself advance the time or
	 * unregister this object.
	 */
	public long getWakenTime()
	{
		return getExeTime();
	}

	/**
	 * Same advance as updateExeTime, but when the schedule has no next time it keeps the object
	 * registered and returns the old, past time.
	 */
	private long refreshExeTime()
	{
		if (isExeTimeExpired())
		{
			Date nextTime = schedule.getNextTime();
			if (nextTime != null)
			{
				setExeTime(nextTime.getTime());
			}
		}
		return super.getExeTime();
	}
	
	public void wakeUp(long wakenTime)
	{
		// Without a scheduler nothing is launched or re-armed.
		if(scheduler == null)
			return;
		try
		{
			// The next execution time is put on the task before the launch, so the launched run
			// can read it.
			getTask().setProperty("jrs.next_exe_time", String.valueOf(refreshExeTime()));
			scheduler.instantLaunch(this);
		}
		finally
		{
			// Runs even when instantLaunch throws, so the repeat is still advanced and re-armed
			// after a failed launch.
			if(scheduler != null)
			{
				updateExeTime();
				// The timer is re-armed only while the new time lies in the future and the
				// scheduler still lists this object. One removed by updateExeTime or during the
				// launch is not woken again.
				if(!isExeTimeExpired() && scheduler.getRepeatables().contains(this))
					Scheduler.timer.addCallee(this);
			}
		}
	}

	public boolean isLaunchEvenIfExpired()
	{
		return false;
	}

	public long getLastExeTime()
	{
		return lastExeTime;
	}

	public void setLastExeTime(long exeTime)
	{
		lastExeTime = exeTime;
	}

	public JetLch createJetLaunchable(Vector repositories)
	{
		return new JetReptLch(this, repositories);
	}

	public int getLaunchType()
	{
		// The same value 8 is written as "jrs.launch_type" in toProperties, so the two must stay
		// equal.
		return 8;
	}

	public String getTimeZone()
	{
		// Without a schedule, the CSUtil default time zone is used.
		return schedule == null ? CSUtil.getDefaultTimeZone() : schedule.getTimeZone();
	}

	public Properties toProperties(Properties prop)
	{
		// A null argument gets a fresh Properties. The schedule may return a different object,
		// which is why its result replaces prop.
		if(prop == null)
			prop = new Properties();
		prop.put("jrs.launch_type", String.valueOf(8));
		prop.put("jrs.last_exe_time", String.valueOf(getLastExeTime()));
		prop.put("jrs.is_successful", String.valueOf(successful));
		prop.put("jrs.is_enabled", String.valueOf(isEnabled));
		if(schedule != null)
			prop = schedule.toProperties(prop);
		return prop;
	}

	public String toString()
	{
		return super.toString() + ":schedule=\"" + schedule + "\"";
	}

	/**
	 * Passes a fixed list of keys, covering state, time window, day, hourly, minutely,
	 * between-time and last-run keys, to CSUtil.appendScript with the same items and isNew flag.
	 * It then joins whatever items were collected.
	 */
	public static String filterRepeatLaunchableScriptItems(Hashtable items, boolean isNew)
	{
		Vector scriptItems = new Vector();
		CSUtil.appendScript(scriptItems, items, "jrs.launch_type", true, isNew);
		CSUtil.appendScript(scriptItems, items, "jrs.is_enabled", true, isNew);
		CSUtil.appendScript(scriptItems, items, "jrs.last_exe_time", true, isNew);
		CSUtil.appendScript(scriptItems, items, "jrs.is_successful", true, isNew);
		
		CSUtil.appendScript(scriptItems, items, "jrs.timezone", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_after", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.after_year", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.after_month", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.after_day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.after_hour", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.after_minute", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.exe_year", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.exe_month", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.exe_day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.exe_hour", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.exe_min", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_before", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.before_year", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.before_month", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.before_day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.before_hour", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.before_minute", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.cease_year", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.cease_month", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.cease_day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.cease_hour", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.cease_min", true, isNew);
	     
	    CSUtil.appendScript(scriptItems, items, "jrs.days_id", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_weekday", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.week", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.weekdays", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.day", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.month", true, isNew);

	    CSUtil.appendScript(scriptItems, items, "jrs.is_hourly", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.hours", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.at_min", true, isNew);

	    CSUtil.appendScript(scriptItems, items, "jrs.is_minutely", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.minutes", true, isNew);

	    CSUtil.appendScript(scriptItems, items, "jrs.is_between", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.hour", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.min", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_pm", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.hour2", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.min2", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.is_pm2", true, isNew);
	    
	    CSUtil.appendScript(scriptItems, items, "jrs.next_exe_time", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.last_exe_time", true, isNew);
	    CSUtil.appendScript(scriptItems, items, "jrs.last_exe_stat", true, isNew);
	    
	    StringBuffer scriptString = new StringBuffer();
		// Each item is followed by CSUtil.LINE, so a non-empty result ends with a separator and no
		// items give an empty string.
		for (int i = 0; i < scriptItems.size(); i++)
		{
			scriptString.append((String)scriptItems.get(i)).append(CSUtil.LINE);
		}
		return scriptString.toString();		
	}
}
