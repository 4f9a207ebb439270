package html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** Reads a page through the lexer the way HTMLParser.buildTree does, token by token. */
class HTMLLexTest {

    /** Text after an unknown tag and after a bare '&' reaches the parser, split off the next tag. */
    @Test
    void keepsTextAfterUnknownTagAndBareAmpersand() throws Exception {
        HTMLLex lexer = new HTMLLex();
        lexer.setStream(new ByteArrayInputStream("<foo>Q & A<p>end".getBytes("ISO-8859-1")));
        StringBuilder seen = new StringBuilder();
        for (int token; (token = lexer.getToken()) != -1; )
            seen.append(token == 260 ? lexer.getString() : String.valueOf(token)).append('|');
        assertEquals("Q & A|318|62|end|", seen.toString());
    }
}
