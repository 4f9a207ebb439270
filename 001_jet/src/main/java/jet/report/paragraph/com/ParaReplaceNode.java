package jet.report.paragraph.com;

/**
 * A leaf of a paragraph tree that stands for an object (a field) whose value replaces it.
 */
public interface ParaReplaceNode extends ParaNode {
}
