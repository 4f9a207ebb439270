package jet.table;

import java.util.List;

/**
 * The row info breaker.
 */
public abstract class TableBreaker {
    /**
     * Base class for splitting a row sequence. available is a shared flag kept apart from the
     * per-row isAvailable checks.
     */
    protected boolean available = true;

    /**
     * Whether the rows in breaker are available.
     */
    boolean getAvailable() {
        return available;
    }

    void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Clears state for new content; the type of that content depends on the subclass.
     */
    abstract void reset(Object content);

    abstract boolean isAvailable(RowInfo rowInfo);

    abstract boolean isAvailable(List rowInfo);

    abstract void addRow(RowInfo info);

    abstract void addRows(List info);
}
