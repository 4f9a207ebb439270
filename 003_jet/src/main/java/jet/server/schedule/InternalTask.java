package jet.server.schedule;

/**
 * A task the server runs for its own housekeeping (deleting temporary files, expired versions...),
 * not for a user: it is not recorded as a completed user task.
 */
public abstract class InternalTask extends Task {
}
