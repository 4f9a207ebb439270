/*
 * Checks titleParser against three cases: a plain title gets the page text and "- " in front, an
 * empty title with no page gives back the bare page tag, and a title that holds the tag has it
 * filled in and unknown tags dropped, with no page prefix added.
 */
package jet.web.dhtml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The DHTML page title (DHTMLConfigImpl.getTitle) is the session's title run through titleParser. */
class TitleHelperTest {
    @Test
    void putsThePageBeforeAUserTitleAndFillsOrDropsItsTags() {
        assertEquals("Page 2- Sales", TitleHelper.titleParser("Sales", "Page 2"));
        assertEquals("${jrd.page}", TitleHelper.titleParser("", null));
        assertEquals("Sales-Page 2", TitleHelper.titleParser("Sales-${jrd.page}${unknown}", "Page 2"));
    }
}
