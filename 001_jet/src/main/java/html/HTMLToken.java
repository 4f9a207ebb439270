package html;

/**
 * Token kinds of the HTML lexer, shared by the lexer, the parser and the node list. Single
 * characters ('>', '=', ' ') are their own character codes; the rest lie from 257 up, as the
 * lexer's keyword table gives them to the tags.
 */
public interface HTMLToken {
}
