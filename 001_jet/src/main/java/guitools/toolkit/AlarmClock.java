/*
 * clock takes no arguments; the implementer keeps whatever state a tick needs.
 */
package guitools.toolkit;

/**
 * Woken by an Hourmeter each time its interval has passed.
 */
public interface AlarmClock
{
    public void clock();
}
