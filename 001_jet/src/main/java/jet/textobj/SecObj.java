package jet.textobj;

/**
 * A section object of a document: it holds the section format ("secfmt") and the list of
 * paragraphs (ParObj).
 */
public class SecObj extends TextObj {
}
