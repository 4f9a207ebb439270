/*
 * Keeps per-report run statistics in memory and stores them in taskstats.dat inside a storage
 * directory. The constructor loads existing lines into records keyed by report name and starts a
 * low-priority CommitThread. addTask and updateTask change records and mark the table dirty, and
 * the thread writes the whole table back once changes have been idle for ten minutes. quit saves
 * pending changes, stops the thread and drops the table, so the recorder cannot be used
 * afterwards.
 */
package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

public class TaskStatisticRecorder {

    private static String fileName = "taskstats.dat";

    private CommitThread commitThread;
    /**
     * Time of the latest change; needsSave uses it to wait for ten idle minutes.
     */
    private long lastUpdate;

    /**
     * Set by every change and cleared by a successful save.
     */
    private boolean dirty = false;

    private File file = null;

    /**
     * One StatisticRecord per report name; the table also serves as the lock for record creation
     * and saving.
     */
    private Hashtable records;

    class CommitThread extends Thread {

        private long interval;
        private TaskStatisticRecorder recorder;
        private boolean stopRequested = false;

        public CommitThread(TaskStatisticRecorder recorder, long interval) {
            this.interval = interval;
            this.recorder = recorder;
        }

        public void run() {

            // Checks once per interval, so with a two-minute interval and the ten-minute idle
            // rule, a save happens 10 to 12 minutes after the last change. Changes that keep
            // coming less than ten minutes apart postpone saving until quit.
            while (!stopRequested) {
                try {
                    sleep(interval);
                } catch (InterruptedException e) {
                }
                // The stop flag is checked again after sleeping, so a stop requested during the
                // sleep skips the save.
                if (!stopRequested && needsSave()) {
                    recorder.save();
                }
            }
        }

        void requestStop() {
            stopRequested = true;
        }
    }

    /**
     * Creates the statistic recorder.
     *
     * @param storageDir - directory to save the state of TaskStatistic
     */
    public TaskStatisticRecorder(String storageDir) {

        file = new File(storageDir, fileName);

        try {
            load(file);
            commitThread = new CommitThread(this, 2 * 60 * 1000 /** 2mins */);
            commitThread.setPriority(Thread.MIN_PRIORITY);
            commitThread.start();
        } catch (IOException e) {
            // If loading fails, the error is logged and no commit thread is started.
            ServiceLogger.logError(e, 2);
        }
    }

    private void load(File file) throws IOException {

        records = new Hashtable();

        if (file.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = "";

                while ((line = reader.readLine()) != null) {
                    // Each line holds one record; a later line with the same report name replaces
                    // an earlier one.
                    StatisticRecord record = new StatisticRecord(line);
                    records.put(record.rptName, record);
                }
            } finally {
                reader.close();
            }
        }
    }

    public void addTask(Properties creationInfo) {
        String name = creationInfo.getProperty("rptName");

        StatisticRecord record = null;

        // Get-or-create runs under the table lock, so concurrent first submissions of one report
        // share a single record, and firstSubmitTime is set only at creation.
        synchronized (records) {
            record = (StatisticRecord) records.get(name);
            if (record == null) {
                record = new StatisticRecord();
                record.rptName = name;
                // submitTime must be numeric, or parseLong throws before the new record is added.
                record.firstSubmitTime = Long.parseLong(creationInfo.getProperty("submitTime"));
                records.put(name, record);
            }
        }

        // Counts one more run; the other fields describe only the latest submission.
        record.increment();
        record.rptSource = creationInfo.getProperty("rptSource");
        record.submitTime = Long.parseLong(creationInfo.getProperty("submitTime"));
        record.taskId = creationInfo.getProperty("taskID");
        record.userName = creationInfo.getProperty("userName");

        lastUpdate = System.currentTimeMillis();
        dirty = true;
    }

    public void updateTask(String rptName, int pages) {
        // An unknown report name changes nothing but still marks the table dirty.
        StatisticRecord record = (StatisticRecord) records.get(rptName);
        if (record != null) {
            record.pages = pages;
        }

        lastUpdate = System.currentTimeMillis();
        dirty = true;
    }

    public Vector getStatistics()
    {
        // Returns a snapshot, one Properties per report, built from the records.
        Vector result = new Vector(records.size());
        Enumeration elements = records.elements();
        while (elements.hasMoreElements())
        {
            result.add(((StatisticRecord)elements.nextElement()).toProperties());
        }
        return result;
    }


    public void quit() {
        // Saves right away instead of waiting for the idle time.
        if (dirty) {
            dirty = false;
            save();
        }
        commitThread.requestStop();
        records.clear();
        records = null;
    }

    private boolean needsSave() {
//      10 mins * 60 seconds * 1000 millisecond
        return dirty && (System.currentTimeMillis() - lastUpdate) >= 10 * 60 * 1000;
    }

    private void save() {
        BufferedWriter writer = null;
        try {
            // The file is rewritten from scratch on every save.
            writer = new BufferedWriter(new FileWriter(file));
            synchronized (records) {
                Enumeration enumeration = records.elements();
                while (enumeration.hasMoreElements()) {
                    writer.write(enumeration.nextElement().toString());
                    writer.newLine();
                }
            }
            // Only a save that wrote every line clears dirty; after an IOException the data stays
            // marked for the next attempt.
            dirty = false;
        } catch (IOException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * One report's counters, stored as one '&'-separated line: name, first submit time, run count,
     * source, last submit time, task id, user name and pages. The name, source and user name go
     * through CSUtil.replWithEsc on write and CSUtil.convertEscapes on read.
     */
    class StatisticRecord {
        private String rptName;
        private long firstSubmitTime;
        private int runTimes = 0;
        private String userName;

        private String taskId;
        private long submitTime;

        /**
         * Stays -1 until updateTask supplies a page count.
         */
        private int pages = -1;
        private String rptSource;

        private StatisticRecord() {
        }

        private StatisticRecord(String line) {

            StringTokenizer tokenizer = new StringTokenizer(line, "&");
            this.rptName = CSUtil.convertEscapes(tokenizer.nextToken());
            this.firstSubmitTime = CSUtil.parseLong(tokenizer.nextToken());
            this.runTimes = CSUtil.parseInt(tokenizer.nextToken());
            this.rptSource = CSUtil.convertEscapes(tokenizer.nextToken());
            this.submitTime = CSUtil.parseLong(tokenizer.nextToken());
            this.taskId = tokenizer.nextToken();
            // A line with only seven tokens has no user name, so the seventh token is the page
            // count and userName becomes empty. A line with fewer than seven tokens makes
            // nextToken throw NoSuchElementException.
            String temp = tokenizer.nextToken();
            if(tokenizer.hasMoreTokens())
            {
                this.userName = CSUtil.convertEscapes(temp);
                this.pages = CSUtil.parseInt(tokenizer.nextToken());
            }
            else
            {
                this.userName = "";
                this.pages = CSUtil.parseInt(temp);
            }
        }

        synchronized void increment() {
            runTimes++;
        }

        public String toString() {

            return CSUtil.replWithEsc(rptName) + "&" + firstSubmitTime + "&" + runTimes
                    + "&" + CSUtil.replWithEsc(rptSource) + "&" + submitTime + "&"
                    + taskId + "&" + CSUtil.replWithEsc(userName) + "&" + pages ;
        }

        /**
         * The keys differ from the field names: the run count becomes runTimesNumber and pages
         * becomes rptPages.
         */
        public Properties toProperties()
        {
            Properties props = new Properties();
            props.put("rptName",rptName);
            props.put("firstSubmitTime",String.valueOf(firstSubmitTime));
            props.put("runTimesNumber",String.valueOf(runTimes));
            props.put("rptSource",rptSource);

            props.put("submitTime",String.valueOf(submitTime));
            props.put("taskID",taskId);
            props.put("userName",userName);
            props.put("rptPages",String.valueOf(pages));
            return props;
        }
    }
}
