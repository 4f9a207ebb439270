/*
 * Records the last engine error and passes each noteError on to every registered listener,
 * skipping errors already forwarded. An error counts as already forwarded when a JRException found
 * in its cause chain has an error key seen before; it is still recorded and logged, but the
 * listeners are not called. reset clears the seen keys so the same error can be forwarded again.
 * ThreadException only records and logs and never forwards.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRException;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

public class ReportViewListener implements EngineErrorListener {
    private Throwable lastError;
    private Thread detector;
    private int errorType;
    private String msg;
    Vector listeners = new Vector();
    /**
     * Error keys already forwarded; it only grows until reset.
     */
    IntVector errorKeys = new IntVector();

    @Override
    public void noteError(Thread T, Throwable e, int errorType, String msg) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewListener.noteError()..., detector: " + T + " e: " + e + " errorType: " + errorType + " msg: " + msg);
        lastError = e;
        detector = T;
        this.errorType = errorType;
        this.msg = msg;
        JRLog.error(2, e);
        // record the error keys, an already recorded key is not passed on again
        Throwable originalException = getOriginalJRException(e);
        if (originalException != null){
            int key = ((JRException) originalException).getErrorKey();
            if (errorKeys.contains(key)){
                return;
            }else{
                errorKeys.addElement(key);
            }
        }
        // Each listener is called through notifyReceiver, so it receives the values stored just
        // above.
        if (listeners != null && !listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++)
                notifyReceiver((EngineErrorListener) listeners.elementAt(i));
        }
    }

    @Override
    public void notifyReceiver(EngineErrorListener receiver) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportViewListener.notifyReceiver()..., receiver: " + receiver);
        receiver.noteError(detector, lastError, errorType, msg);
    }

    @Override
    public void ThreadException(Thread T, Throwable e) {
        JRLog.error(2, e);
        lastError = e;
        detector = T;
    }

    public Thread getThread() {
        return detector;
    }

    public Throwable getError() {
        return lastError;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return msg;
    }

    public void addListener(EngineErrorListener el) {
        if (listeners == null)
            listeners = new Vector();
        // Duplicates are detected with equals, so the same listener registered twice is called
        // once.
        if (!listeners.contains(el))
            listeners.addElement(el);
    }

    /**
     * Clears the recorded error, detector, message and error keys.
     */
    public void reset(){
        lastError = null;
        detector = null;
        msg = null;
        // errorType is not cleared and keeps its last value.
        errorKeys.removeAllElements();
    }


    /**
     * Searches the cause chain of the given throwable for a wrapped JRException.
     *
     * @param t the exception thrown by the engine
     * @return the innermost JRException among the causes of t, or null
     */
    public static Throwable getOriginalJRException(Throwable t){
        // e itself is never tested, and a null t fails at getCause.
        Throwable result = null, cause = t.getCause();
        while(cause != null){
            if (cause instanceof JRException){
                // The loop keeps overwriting result, so for a chain e to A to B where A and B are
                // both JRException, B is returned.
                result = cause;
            }
            cause = cause.getCause();
        }
        return result;
    }
}
