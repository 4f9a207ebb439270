package jet.util;

/**
 * A worker (report engine, stream engine, data buffer) that takes a CPUToken before it runs.
 */
public interface tokenChecker {
}
