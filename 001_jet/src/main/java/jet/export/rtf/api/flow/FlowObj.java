/*
 * The only contract is getContents, which returns the object's RTF text.
 */
package jet.export.rtf.api.flow;

/**
 * An object written into the page body in flow order, as ready RTF text.
 */
public interface FlowObj {
	String getContents();
}
