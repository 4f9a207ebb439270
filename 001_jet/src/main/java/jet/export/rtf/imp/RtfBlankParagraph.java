/*
 * Stands in for an empty paragraph. It renders an empty RtfParagraph once in the constructor, both
 * outside and inside a table, and returns those fixed strings afterwards. Every formatting setter
 * therefore does nothing, and only the in-table flag changes which cached text is returned.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfBlankParagraph
    implements ParagraphWriter
{

    public RtfBlankParagraph(GlobalDoc globalDoc)
    {
        inTable = false;
        // A real RtfParagraph with empty text is rendered twice: once plainly and once marked as
        // in a table. Both the full and the no-end form of each are stored. clear() and
        // canBeReuse() between the two renders let the same paragraph and text objects be filled
        // again for the in-table form.
        ParagraphWriter paragraph = new RtfParagraph(globalDoc);
        RtfParagraphText blankText = new RtfParagraphText(globalDoc);
        blankText.setValue("");
        paragraph.addText(blankText);
        noEndContents = paragraph.getNoEndContents();
        contents = paragraph.getContents();
        paragraph.clear();
        blankText.canBeReuse();
        paragraph.canBeReuse();
        blankText.setValue("");
        paragraph.addText(blankText);
        paragraph.setIsInTable(true);
        noEndContentsInTable = paragraph.getNoEndContents();
        contentsInTable = paragraph.getContents();
        paragraph.clear();
        blankText = null;
        paragraph = null;
    }

    public String getContents()
    {
        if(inTable)
            return contentsInTable;
        else
            return contents;
    }

    public String getNoEndContents()
    {
        if(inTable)
            return noEndContentsInTable;
        else
            return noEndContents;
    }

    /**
     * This is the only setting that matters: it picks the in-table or the plain cached strings.
     */
    public void setIsInTable(boolean is)
    {
        inTable = is;
    }

    public void setAlignment(byte byte0)
    {
    }

    public void addText(ParagraphText paragraphtext)
    {
    }

    public void addImage(ImageInfo imageinfo)
        throws IOException
    {
    }

    public void setFirstLineIndentation(int i)
    {
    }

    public void setLeftIndentation(int i)
    {
    }

    public void setRightIndentation(int i)
    {
    }

    public void setBeforeSpace(int i)
    {
    }

    public void setAfterSpace(int i)
    {
    }

    public void addHyperLink(HyperLinkInfo hyperlinkinfo)
    {
    }

    /**
     * The content is fixed when the object is built, so it always reports it can be reused.
     * clear() only resets it to the plain, non-table form.
     */
    public boolean canBeReuse()
    {
        return true;
    }

    public void clear()
    {
        inTable = false;
    }

    private String contents;
    private String noEndContents;
    private String noEndContentsInTable;
    private String contentsInTable;
    private boolean inTable;
}
