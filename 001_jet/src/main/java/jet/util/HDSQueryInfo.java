/*
 * Holds the state of one HDS query: its id, running and finished flags and the thread running it,
 * with plain accessors and a toString for logging. The fields are package-visible and no access is
 * synchronized.
 */
package jet.util;

public class HDSQueryInfo {
    int queryID;
    boolean isRunning;
    boolean isFinished;
    /**
     * Null until setThread; toString then prints "null".
     */
    Thread thread = null;

    public HDSQueryInfo() {
    }

    public void setQueryID(int id) {
        this.queryID = id;
    }

    public int getQueryID() {
        return this.queryID;
    }

    public void setIsRunning(boolean b) {
        this.isRunning = b;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public void setIsFinished(boolean b) {
        this.isFinished = b;
    }

    public boolean getIsFinished() {
        return isFinished;
    }

    public void setThread(Thread t) {
        this.thread = t;
    }

    public Thread getThread() {
        return thread;
    }

    @Override
    public String toString() {
        // Example output: "HDSQuery queryID=7; isRunning=false; isFinished=true; thread=null".
        return new StringBuffer("HDSQuery").append(" queryID=")
							.append(queryID)
                            .append("; isRunning=")
                            .append(isRunning)
                            .append("; isFinished=")
                            .append(isFinished)
                            .append("; thread=")
                            .append(thread)
                            .toString();
    }
}
