/*
 * Records the last error reported through noteError or ThreadException and logs it, and replays
 * the recorded values to another listener through notifyReceiver. While disabled, both report
 * methods return before logging or storing anything; enable turns recording back on.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import jet.util.EngineErrorListener;

/**
 * Error listener that records the last reported error and can be disabled.
 */
public class DataSetListener implements EngineErrorListener {
    private boolean enabled = true;
    private Throwable exception;
    private Thread detector;
    private int errorType;
    private String msg;

    public DataSetListener() {
        enabled = true;
    }

    @Override
    public void noteError(Thread detector, Throwable e, int errorType, String msg) {
        // The trace runs before the enabled check, so calls are traced even while the listener is
        // disabled.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetListener.noteError()..., detector: " + detector + " e: " + e + " errorType: " + errorType + " msg: " + msg);
            JRLog.trace(6, "enable listener: " + enabled);
        }
        if (!enabled)
            return;
        JRLog.error(2, e);
        exception = e;
        this.detector = detector;
        this.errorType = errorType;
        this.msg = msg;
    }

    @Override
    public void notifyReceiver(EngineErrorListener receiver) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewListener.notifyReceiver()..., receiver: " + receiver);
        // Forwards even when disabled or before any error was stored, in which case the receiver
        // gets null thread, error and message and an error type of 0.
        receiver.noteError(detector, exception, errorType, msg);
    }

    @Override
    public void ThreadException(Thread T, Throwable e) {
        // Stores only the throwable and thread; errorType and msg keep whatever the last accepted
        // noteError stored.
        if (!enabled)
            return;
        JRLog.error(2, e);
        exception = e;
        detector = T;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public Thread getThread() {
        return detector;
    }

    public Throwable getError() {
        return exception;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return msg;
    }
}
