/*
 * A log4j LoggingEvent that also carries a free-text reason and a numeric reason ID;
 * JRMemoryAppender buffers only events of this type.
 */
package jet.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class JRLoggingEvent extends LoggingEvent {
    /**
     * Stays 0 until setReasonID is called, because neither constructor sets it.
     */
    private int reasonID;
    private String reason;

    /**
     * Leaves reason null; setReason can fill it in later.
     */
    public JRLoggingEvent(String fqnOfCategoryClass, Logger logger, Level level, Object message, Throwable throwable) {
        super(fqnOfCategoryClass, logger, level, message, throwable);
    }

    public JRLoggingEvent(String fqnOfCategoryClass, Logger logger, Level level, Object message, Throwable throwable, String reason) {
        super(fqnOfCategoryClass, logger, level, message, throwable);
        this.reason = reason;
    }

    public void setReasonID(int id) {
        this.reasonID = id;
    }

    public int getReasonID() {
        return this.reasonID;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getReason() {
        return this.reason;
    }
}
