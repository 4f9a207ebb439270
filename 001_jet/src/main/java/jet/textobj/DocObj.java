package jet.textobj;

/**
 * The document object of an RtfDest: it holds the document format ("docfmt") and the list of
 * sections.
 */
public class DocObj extends TextObj {
}
