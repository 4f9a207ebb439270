/*
 * Holds no state; each implementer decides what reuse keeps.
 */
package jet.export.rtf.api;

/**
 * A document object that the exporter may reuse: once written it can be cleared and filled again.
 */
public interface BaseObj {
	boolean canBeReuse();

	void clear();
}
