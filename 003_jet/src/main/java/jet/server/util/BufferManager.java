/*
 * Keeps one byte array per thread in a ThreadLocal and replaces it only when a caller needs more
 * room.
 */
package jet.server.util;

/**
 * Hands every thread its own reusable byte buffer, so per-request formatting allocates nothing.
 */
public class BufferManager {
	private static final ThreadLocal buffers = new ThreadLocal();

	/** The calling thread's buffer, grown to at least size bytes. */
	public static byte[] getThreadSpecificBuffer(int size) {
		byte[] b = (byte[]) buffers.get();
		// The buffer only grows and is not cleared: asking for 100 and then 50 bytes returns the
		// same 100-byte array with its old contents, while asking for 200 next replaces it.
		if (b == null || b.length < size) {
			b = new byte[size];
			buffers.set(b);
		}
		return b;
	}
}
