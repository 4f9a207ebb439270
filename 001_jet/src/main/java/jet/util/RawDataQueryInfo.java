/*
 * Holds the state of one raw data query: its ID, flags for whether it is running, has begun
 * getting a result set and has got one, the count of fetched records, and the thread doing the
 * work. Each value is set and read through its own accessor, with no checks or locking.
 */
package jet.util;

/**
　 * 记录查询是否正在进行中
　 */
public class RawDataQueryInfo {
    int queryID;
    boolean running;
    boolean hasBegun;
    boolean gotResultset;
    int fetchedRecord;
    /**
     * Null until setThread is called; toString then prints it as null.
     */
    Thread thread = null;

    /**
     * @param p queryID
     */
    public void setQueryID(int queryID) {
        this.queryID = queryID;
    }

    /**
     * @return int
     */
    public int getQueryID() {
        return queryID;
    }

    /**
     * @param p isRunning
     */
    public void setIsRunning(boolean isRunning) {
        this.running = isRunning;
    }

    /**
     * @return boolean
     */
    public boolean getIsRunning() {
        return running;
    }

    /**
     * @param p hasBegun
     */
    public void setBeginGetResultset(boolean hasBegun) {
        this.hasBegun = hasBegun;
    }

    /**
     * @return boolean
     */
    public boolean getBeginGetResultset() {
        return hasBegun;
    }

    /**
     * @param p gotResultset
     */
    public void setGotResultset(boolean gotResultset) {
        this.gotResultset = gotResultset;
    }

    /**
     * @return boolean
     */
    public boolean getGotResultset() {
        return gotResultset;
    }

    /**
     * @param p i
     */
    public void setFetchedRecord(int i) {
        this.fetchedRecord = i;
    }

    /**
     * Takes no argument and returns the stored fetched-record count.
     */
    public int setFetchedRecord() {
        return this.fetchedRecord;
    }

    /**
     * @param p thread
     */
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * @return Thread
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * @return String
     */
    public String toString() {
        // Builds one line listing every field as name=value, separated by semicolons.
        StringBuffer sb = new StringBuffer();
        sb.append("RayDataQuery");
        sb.append(" queryID=" + queryID);
        sb.append("; isRunning=" + running);
        sb.append("; hasBegun=" + hasBegun);
        sb.append("; hasGotResult=" + gotResultset);
        sb.append("; fetchedRecords=" + fetchedRecord);
        sb.append("; thread=" + thread);
        return sb.toString();
    }
}//class
