/*
 * Makes the thread that ThreadExecutor runs its worker loop on.
 */
package jet.server.cache.util;

/**
 * Contract of the server's ThreadCreator, as its implementations (MyThreadCreator) hold it and its callers use it.
 */
public interface ThreadCreator
{
	public Thread create(Runnable r);
}
