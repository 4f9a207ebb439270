/*
 * A scheduler callback: added and removed name the launch concerned, while changed carries no
 * launch.
 */
package jet.server.schedule;

/**
 * Told when launches are added to or removed from a scheduler.
 */
public interface ScheduleChangeListener {
	public void added(Scheduler scheduler, TimeLaunchable launchable);

	public void removed(Scheduler scheduler, TimeLaunchable launchable);

	public void changed(Scheduler scheduler);
}
