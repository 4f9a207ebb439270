/*
 * Subscribes to "TRIGGER_FIRE" topic events and keeps a table from flag names to the sets of
 * ScheduledTasks bound to them. process looks up the tasks bound to the fired trigger name and
 * sets the flag on each enabled one. A task that then reports ready is run through the scheduling
 * service and its flags are reset. Afterwards the task's last execution time is recorded or the
 * task is unbound, depending on its TimeLaunchableObj type. fireTaskTimeReady feeds a task's own
 * time flag through the same path. All table access locks the control block.
 */
package jet.server.schedule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.server.api.trigger.TriggerManager;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.subscriber.SubscribeService;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;
import jet.server.trigger.ReferencableObj;
import jet.server.trigger.TriggerManagerImpl;

/**
 * This class maintain a Table in which key is flag name, and the corresponding
 * value is a HashSet of ScheduledTasks which are binded to the flag. When a flag
 * which is related to some tasks alters its state , the tasks will test its
 * readyState and run if it is ready.
 */
public final class ScheduleController implements EventHandler
{

	/**
	 * Set to the most recently constructed controller at the end of the constructor, and cleared
	 * in finalize.
	 */
	private static ScheduleController instance = null;

	public static ScheduleController getInstance()
	{
		return instance;
	}

	private JRSchedulingService schedulingService = null;

	private Scheduler scheduler = null;

	private Subscriber subscriber = null;

	public ScheduleController(JRSchedulingService schService,
			Scheduler scheduler)
	{
		if (schService == null)
		{
			throw new IllegalArgumentException("schService can not be null.");
		} else if (scheduler == null)
		{
			throw new IllegalArgumentException("scheduler can not be null.");
		}
		this.schedulingService = schService;
		this.scheduler = scheduler;
		this.subscriber = SubscribeService.newInstance().createSubscriber(this);
		Selector selector = new SelectorImpl("TRIGGER_FIRE", 32);
		selector.enableAll();
		subscriber.addSelector(selector);

		// The subscriber is activated only if it reports itself valid; otherwise start() must be
		// called later.
		if (subscriber.isValid())
			start();
		// A new control block replaces the one made by the field initializer.
		controlBlock = new ScheduleControlBlock();
		instance = this;
	}

	/**
	 * Calling this again while active does nothing. Activation failures are logged, not thrown.
	 */
	public void start()
	{
		if (isStart())
		{
			return;
		}
		try
		{
			subscriber.activate();
			ServiceLogger.logEvent(
					"Subscriber for topic 'TRIGGER_FIRE' is activated.");
		} catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean isStart()
	{
		return subscriber.isActive();
	}

	public void stop()
	{
		if (!isStart())
		{
			return;
		}
		try
		{
			subscriber.deactivate();
			ServiceLogger.logEvent(
				"Subscriber for topic 'TRIGGER_FIRE' is deactivated.");
		} catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		// Stopping drops every task binding, so tasks must be added again after a restart.
		controlBlock.clear();
	}

	public void addTask(ScheduledTask task)
	{
		if (task != null)
		{
			synchronized (controlBlock)
			{
				controlBlock.addTask(task);
			}
		}
	}

	public void delTask(ScheduledTask task)
	{
		if (task != null)
		{
			synchronized (controlBlock)
			{
				controlBlock.delTask(task);
			}
		}
	}

	public ScheduledTask getTask(String taskId)
	{
		synchronized (controlBlock)
		{
			return controlBlock.getTask(taskId);
		}
	}
	
	
	/**
	 * @return  one task for each time flag
	 */
	public List getAllTasks()
	{
		List retList = new ArrayList();
		synchronized (controlBlock)
		{
			// Keys with the "CRONAT_" prefix are per-task time flags. The first task in each such
			// set is returned.
			for (Iterator iter = controlBlock.tasks.keySet().iterator(); iter.hasNext();)
			{
				String key = (String) iter.next();
				if (key.startsWith("CRONAT_"))
				{
					retList.add(((HashSet) controlBlock.tasks.get(key))
							.iterator().next());
				}
			}
		}
		return retList;
	}
	
	/**
	 * @return  There store all tasks binded the <code>triggerName</code>
	 */
	public List getAllTasksBindTrigger(String triggerName)
	{
		List retList = new ArrayList();
		synchronized (controlBlock)
		{
			// A copy is returned so the caller can iterate without holding the lock.
			HashSet taskSets = (HashSet) controlBlock.tasks.get(triggerName);
			if (taskSets != null)
			{
				for (Iterator iter = taskSets.iterator(); iter.hasNext();)
				{
					retList.add(iter.next());
				}
			}
		}
		return retList;
	}

	/**
	 * One list is reused by every call; it is touched only under the controlBlock lock.
	 */
	private List matchedTasks = new ArrayList();

	public void process(TopicEvent e)
	{	
		synchronized (controlBlock)
		{
			java.util.Properties values = (java.util.Properties) e.getData();
			String flagId = values.getProperty("trigger.name");
			Object flagDescription = values.get("trigger.data");
			HashSet taskSets = (HashSet) controlBlock.tasks.get(flagId);
			if (taskSets == null)
			{
				return;
			}
			// The set is copied first because delTask inside the loop removes entries from these
			// very sets.
			matchedTasks.clear();
			for (Iterator iter = taskSets.iterator(); iter.hasNext();)
			{
				matchedTasks.add(iter.next());
			}
			
			for (Iterator iter = matchedTasks.iterator(); iter.hasNext();)
			{
				ScheduledTask task = (ScheduledTask) iter.next();
				// Disabled tasks are skipped before their flag is set, so a fire while disabled is
				// not remembered.
				if (!task.isEnabled())
					continue;
				task.setFlag(flagId, flagDescription);
				// Every bound task must be a ScheduledTaskImpl, because of this cast.
				TimeLaunchableObj timeLaunchableObj = ((ScheduledTaskImpl) task).getTimeLaunchableObj();
				if (task.isReady())
				{
					schedulingService.runTask(task.getTaskDetail());
					task.resetAllFlags();
					long currTimeMillis = System.currentTimeMillis();
					// Trigger launchables stay bound and only record the run time. Repeat
					// launchables stay bound only while the scheduler still holds them, and record
					// the time locally and through the scheduling service. Any other type runs
					// once and is unbound.
					if (timeLaunchableObj instanceof TriggerLaunchableObj)
					{
						((TriggerLaunchableObj) timeLaunchableObj).setLastExeTime(currTimeMillis);
					}
					else if (timeLaunchableObj instanceof RepeatLaunchableObj)
					{
						if (!this.scheduler.getAllLaunchables().contains(timeLaunchableObj))
						{
							delTask(task);
						}
						else
						{
							((RepeatLaunchableObj) timeLaunchableObj).setLastExeTime(currTimeMillis);
							schedulingService.updateLastExeTime(task.getTaskId(), currTimeMillis);
						}
					}
					else
					{
						delTask(task);
					}
				}
				else
				{
					// "jrs.triggers.logic" defaults to "OR". Under "AND2", a time flag fire that
					// leaves the task not ready unbinds it, unless it is a repeatable the
					// scheduler still holds.
					String param = timeLaunchableObj.getTask().getProperty("jrs.triggers.logic", "OR");
					if (flagId.startsWith("CRONAT_") && "AND2".equals(param))
					{
						if (!(timeLaunchableObj instanceof RepeatLaunchableObj))
						{
							delTask(task);
						}
						else
						{
							if (!this.scheduler.getAllLaunchables().contains(timeLaunchableObj))
							{
								// repeatable has been removed from scheduler when
								// it is expired.
								delTask(task);
							}
						}
					}
				}				
			}
		}
	}
	

	// if timeflag is ready ,we have to feed the trigger with it;
	public void fireTaskTimeReady(String taskId){
		// The task is found by its time flag. The event carries only "trigger.name", so
		// "trigger.data" reaches setFlag as null.
		ScheduledTaskImpl task = (ScheduledTaskImpl)getTask(taskId);
		if (task != null){			
			java.util.Properties prop = new java.util.Properties();
			prop.setProperty("trigger.name", task.getTimeFlagName());
			this.process(new TopicEventImpl("TRIGGER_FIRE", 0, prop));
		}
	}
	
	public void finalize() throws Throwable
	{
		subscriber.destroy();
		controlBlock.clear();
		controlBlock = null;
		schedulingService = null;
		scheduler = null;
		instance = null;
		super.finalize();
	}

	private ScheduleControlBlock controlBlock = new ScheduleControlBlock();

	private class ScheduleControlBlock
	{

		/**
		 * Maps each flag name to a HashSet of the tasks bound to it; a task with several flags
		 * appears in several sets.
		 */
		Hashtable tasks = new Hashtable();

		public ScheduleControlBlock()
		{
			
		}

		/**
		 * A task is registered under each of its flag names. Adding the same task again leaves the
		 * set unchanged.
		 */
		public void addTask(ScheduledTask task)
		{
			Set flagsName = task.getAllFlagsName();
			for (Iterator iter = flagsName.iterator(); iter.hasNext();)
			{
				String flagName = (String) iter.next();
				HashSet sets;
				if (tasks.containsKey(flagName))
				{
					sets = (HashSet) tasks.get(flagName);
				} 
				else
				{
					sets = new HashSet();
					tasks.put(flagName, sets);
				}
				sets.add(task);	
											
			}
		}

		/**
		 * Each flag the task is unbound from decrements the reference count of the trigger with
		 * that name, if one exists. A set that becomes empty is removed, so only flags that have
		 * tasks keep a key.
		 */
		public void delTask(ScheduledTask task)
		{
			TriggerManager instance = TriggerManagerImpl.getInstance();
			Set flagsName = task.getAllFlagsName();
			for (Iterator iter = flagsName.iterator(); iter.hasNext();)
			{
				String flagName = (String) iter.next();
				if (tasks.containsKey(flagName))
				{
					HashSet sets = (HashSet) tasks.get(flagName);
					sets.remove(task);
					Object trigger = instance.getTrigger(flagName);
					if(trigger != null)
						((ReferencableObj)trigger).decRef();
				
					if (sets.isEmpty())
					{
						tasks.remove(flagName);
					}
				}
			}
		}

		public ScheduledTask getTask(String taskId)
		{
			// The time flag name is "CRONAT_" plus the hex hash of the task id. For example, "a"
			// has hashCode 97, which gives "CRONAT_61".
			String flagId = "CRONAT_"
					+ Integer.toHexString(taskId.hashCode());
			HashSet sets = (HashSet) tasks.get(flagId);
			// Returns the first task bound to that flag, or null when none is bound.
			return sets != null ? (ScheduledTask) sets.iterator().next() : null;
		}

		public void clear()
		{
			HashSet sets;
			// Each set is emptied before the table is cleared, so any reference to a set held
			// elsewhere also sees it empty.
			for (Iterator iter = tasks.values().iterator(); iter.hasNext(); sets.clear())
			{
				sets = (HashSet) iter.next();
			}

			tasks.clear();
		}

	}
}
