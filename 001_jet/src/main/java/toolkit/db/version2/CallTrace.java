/*
 * A Throwable made only to hold the stack captured when it is constructed, with a fixed message.
 */
package toolkit.db.version2;

/**
 * Records the call stack where it is made, to log with the pool's debug messages where a
 * connection was asked for, created or closed.
 */
class CallTrace extends Throwable {

    CallTrace() {
        super("call trace");
    }
}
