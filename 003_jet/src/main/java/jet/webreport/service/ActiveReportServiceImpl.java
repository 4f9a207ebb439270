/*
 * Keeps one shared registry of open report channels keyed by channel ID and routes each
 * per-channel request to the matching ReportChannel, answering with a fixed default when the ID is
 * unknown. getInstance and the constructor share a static instance and a reference count; destroy
 * lowers the count and tears everything down only when it reaches zero. openReport hands report
 * opening to an action built by ActionFactory, while channels enter and leave the registry through
 * addReportChannel and removeReportChannel. A daemon thread wakes every ten seconds and closes
 * expired channels, one per wake, under the lock on the channel map.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionParameterImpl;
import jet.webreport.ActionResult;
import jet.webreport.ActiveReportService;
import jet.webreport.ReportChannel;
import jet.webreport.ReportChannelInfo;
import jet.webreport.ReportInfo;
import jet.webreport.Resource;
import jet.webreport.UserInfo;
import jet.webreport.service.action.ActionFactory;

public final class ActiveReportServiceImpl implements ActiveReportService {

    /**
     * The shared service, set by the first constructor run; getInstance creates it on demand.
     */
    private static ActiveReportService instance = null;

    /**
     * Counts holders of the shared instance: each constructor run and each getInstance call after
     * the first adds one, release and destroy subtract one.
     */
    private static int refCount = 0;

    /**
     * One shared result with error code -1, returned as the same object to every caller that names
     * an unknown channel in exportSheet, doAction or saveResult.
     */
    private static ActionResultImpl invalidResult = new ActionResultImpl(0);

    static {
        invalidResult.setErrorCode(-1);
        invalidResult.setErrorMessage("Report is closed or invalid channel id.");
    }

    /**
     * The class lock makes creation happen once; for example, the first call builds the instance
     * with count 1 and a second call raises it to 2.
     */
    public static ActiveReportService getInstance() {
        synchronized (ActiveReportServiceImpl.class) {
            if (instance == null) {
                instance = new ActiveReportServiceImpl();
            } else {
                refCount++;
            }
        }
        return instance;
    }

    /**
     * Only lowers the count; unlike destroy it never stops the thread or closes channels, even at
     * zero.
     */
    public static void release() {
        synchronized (ActiveReportServiceImpl.class) {
            refCount--;
        }
    }

    /**
     * Maps channel ID to ReportChannel; its monitor also guards channelInfos and the daemon
     * thread's index.
     */
    private HashMap channels;

    /**
     * Infos in insertion order, walked round-robin by the daemon thread to find expired channels.
     */
    private LinkedList channelInfos;

    private DaemonThread daemonThread;

    private DHTMLService dhtmlService;

    /**
     * Constructs an ActiveReportServiceImpl instance.
     */
    public ActiveReportServiceImpl() {
        // When the shared instance already exists this only raises the count and returns, leaving
        // this object's channel map, thread and DHTML service unset.
        synchronized (ActiveReportServiceImpl.class) {
            if (instance != null) {
                refCount++;
                return;
            }

            refCount++;
            channels = new HashMap();
            channelInfos = new LinkedList();

            daemonThread = new DaemonThread();
            daemonThread.setDaemon(true);
            daemonThread.start();

            dhtmlService = DHTMLService.getInstance();

            instance = this;
        }
    }

    /**
     * Example: after two getInstance calls the count is 2; the first destroy drops it to 1 and
     * returns, the second drops it to 0 and tears down.
     */
    public void destroy() {
        synchronized (ActiveReportServiceImpl.class) {
            refCount--;
            if (refCount > 0) {
                return;
            }
        }

        // stop the daemon thread
        daemonThread.cancel();

        // clear all the ReportChannels.
        Iterator keys = channels.keySet().iterator();
        // Each channel is closed and removed through the iterator, then the info list is cleared,
        // leaving the registry empty.
        while (keys.hasNext()) {
            String channelId = (String) keys.next();
            ((ReportChannel) channels.get(channelId)).close();
            keys.remove();
        }
        channelInfos.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.webreport.ActiveReportService#openReport(jet.webreport.UserInfo,
     *      jet.webreport.Resource, java.util.Properties)
     */
    public ActionResult openReport(UserInfo user, Resource rs, Properties params) {
        ActionResultImpl result = null;

        // Packs the user, resource and caller properties into an OpenReportAction parameter under
        // the keys UserInfo, Resource and Properties.
        ActionParameterImpl p = new ActionParameterImpl("OpenReportAction");
        p.setParameter("UserInfo", user);
        p.setParameter("Resource", rs);
        p.setParameter("Properties", params);

        try {
            // No channel, report or sheet exists yet, so those IDs are null; only the DHTMLService
            // key resolves to an object.
            Action a = ActionFactory.createAction(p, new ActionEnv() {
                public String getActiveSheetID() {
                    return null;
                }

                public String getChannelID() {
                    return null;
                }

                public String getReportID() {
                    return null;
                }

                public Object getObject(String key) {
                    if ("DHTMLService".equals(key)) {
                        return dhtmlService;
                    }
                    return null;
                }
            });
            // The cast requires the action to return an ActionResultImpl; a mismatch lands in the
            // catch below.
            result = (ActionResultImpl) a.doAction(p);
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }

            // Any exception, including one thrown by ActionFactory, becomes a result with error
            // code -1 and the exception's message.
            result = new ActionResultImpl(0);
            result.setErrorCode(-1);
            result.setErrorMessage((ex.getMessage()));
        }

        return result;
    }

    /**
     * Adds a ReportChannel to the ActiveReportService.
     * 
     * @param channel
     *            the ReportChannel to be add.
     */
    public void addReportChannel(ReportChannel channel) {
        // Keyed by the ID from the channel's own info; adding a second channel with an existing ID
        // replaces the map entry but appends another info to the list.
        synchronized (channels) {
            ReportChannelInfo info = channel.getChannelInfo();
            channels.put(info.getChannelID(), channel);
            channelInfos.add(info);
        }
    }

    /**
     * Removes a ReportChannel from the ActiveReportService. The ReportChannel
     * will not be closed.
     * 
     * @param channelId
     *            the ID of the ReportChannel.
     */
    public void removeReportChannel(String channelId) {
        // The info taken off the list is the one the channel reports now, matched by equals; an
        // unknown ID changes nothing.
        synchronized (channels) {
            ReportChannel removed = (ReportChannel) channels
                    .remove(channelId);
            if (removed != null) {
                channelInfos.remove(removed.getChannelInfo());
            }
        }
    }

    /**
     * Gets the ReportChannel by channel ID.
     * 
     * @param channelId
     *            the channel ID.
     * @return the ReportChannel object.
     */
    public ReportChannel getReportChannel(String channelId) {
        ReportChannel c = null;
        synchronized (channels) {
            c = (ReportChannel) channels.get(channelId);
        }

        // Unknown IDs are logged as an IllegalArgumentException at level 2 but not thrown; callers
        // get null and choose their own default.
        if (c == null) {
            IllegalArgumentException e = new IllegalArgumentException(channelId);
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        return c;
    }

    public void closeReport(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return;
        }
        channel.close();
    }

    public boolean isDerivative(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return false;
        }
        return channel.isDerivative();
    }

    public String getResultFilePath(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return null;
        }
        return channel.getResultFilePath();
    }

    public ReportInfo getReportInfo(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return null;
        }
        return channel.getReportInfo();
    }

    public ActionResult exportSheet(String channelId, ActionParameter param) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return invalidResult;
        }
        return channel.exportSheet(param);
    }

    public ActionResult doAction(String channelId, ActionParameter param) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return invalidResult;
        }
        return channel.doAction(param);
    }

    public ActionResult saveResult(String channelId, ActionParameter param) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return invalidResult;
        }
        return channel.saveResult(param);
    }

    /**
     * The wrappers here map a missing channel to fixed answers: 0 pages, index -1, null
     * collections, and a setter that does nothing.
     */
    public int getReportPagesNumber(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return 0;
        }
        return channel.getPagesNumber();
    }

    public int getReportPageIndex(String channelId) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return -1;
        }
        return channel.getPageIndex();
    }

    public void setReportPageIndex(String channelId, int index) {
        ReportChannel channel = getReportChannel(channelId);
        if (channel == null) {
            return;
        }
        channel.setPageIndex(index);
    }

    public Collection getFilterableComponents(String channelId, String sheetId) {
        ReportChannel c = getReportChannel(channelId);
        if (c == null) {
            return null;
        }
        return c.getFilterableComponents(sheetId);
    }

    public Collection getSortableComponents(String channelId, String sheetId) {
        ReportChannel c = getReportChannel(channelId);
        if (c == null) {
            return null;
        }
        return c.getSortableComponents(sheetId);
    }

    public Collection getDrillableComponents(String channelId, String sheetId) {
        ReportChannel c = getReportChannel(channelId);
        if (c == null) {
            return null;
        }
        return c.getDrillableComponents(sheetId);
    }

    public Collection getColumnValues(String channelId, String sheetId,
            String reportQuery, String columnName, int startRow, int rowCount,
            boolean distinct) {
        ReportChannel c = getReportChannel(channelId);
        if (c == null) {
            return null;
        }
        return c.getColumnValues(sheetId, reportQuery, columnName, startRow,
            rowCount, distinct);
    }

    public Collection getFeatureset(String channelId) {
        return null;
    }

    public Collection getPreferences(String channelId) {
        return null;
    }

    /**
     * Unlike doAction, a missing channel yields null here rather than invalidResult.
     */
    public ActionResult refresh(String channelId) {
        ReportChannel channel = getReportChannel(channelId);

        if (channel == null) {
            return null;
        }

        return channel.refresh();
    }

    /**
     * finalize calls destroy, so collecting an instance counts as one more release.
     */
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    private class DaemonThread extends Thread {

        /**
         * Position in channelInfos of the next info to check; read and written only under the
         * channels lock.
         */
        private int index = 0;

        /**
         * Read and written under this thread object's lock, so the change made by cancel is seen
         * by run.
         */
        private boolean running = true;

        private long pollInterval = 1000 * 10;

        /**
         * Does not interrupt, so the loop ends only once the current sleep of up to 10 seconds
         * finishes.
         */
        public void cancel() {
            synchronized (this) {
                running = false;
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        public void run() {
            while (isRunning()) {
                closeExpired();

                try {
                    sleep(pollInterval);
                } catch (InterruptedException e) {
                    // ignored.
                }
            }
        }

        /**
         * Checks one info per wake: with three infos the index runs 0, 1, 2, 0, so each channel is
         * checked every 30 seconds.
         */
        private void closeExpired() {
            synchronized (channels) {
                if (channelInfos.isEmpty()) {
                    return;
                }

                // Reset first because channels may have been removed since the last pass,
                // shrinking the list below the saved index.
                if (index >= channelInfos.size()) {
                    index = 0;
                }

                ReportChannelInfo info = (ReportChannelInfo) channelInfos
                        .get(index);
                if (info != null && info.isExpired()) {
                    String channelId = info.getChannelID();
                    ReportChannel removed = (ReportChannel) channels
                            .get(channelId);
                    // Only closes the expired channel; this method removes nothing from channels
                    // or channelInfos.
                    removed.close();
                }

                index++;
                if (index >= channelInfos.size()) {
                    index = 0;
                }
            }
        }

        private boolean isRunning() {
            boolean result = false;
            synchronized (this) {
                result = running;
            }
            return result;
        }
    }
}
