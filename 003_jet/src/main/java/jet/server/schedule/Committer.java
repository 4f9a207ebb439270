/*
 * A single-method callback that writes out pending changes and may throw any exception to its
 * caller.
 */
package jet.server.schedule;

/**
 * Writes out pending changes; called by a CommitRunner.
 */
public interface Committer {
	public void commit() throws Exception;
}
