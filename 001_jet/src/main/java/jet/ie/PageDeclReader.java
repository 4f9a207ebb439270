/*
 * Fills a PageDecl from a PJFDataInput whose version decides the layout of the fields and their
 * units. read() must run before readPegeEntries(), because read() sizes the offset array that
 * readPegeEntries() fills.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl
{
    public void read(PJFDataInput ds) throws IOException
    {
        width = ds.readInt();
        height = ds.readInt();
        pageOrient = ds.readInt();

        // Before version 3 the margins are stored as shorts; later versions store them as ints.
        if( ds.getVersion() < 3)
        {
            leftmargin = ds.readShort();
            rightmargin = ds.readShort();
            topmargin = ds.readShort();
            bottommargin = ds.readShort();
        }
        else
        {
            leftmargin = ds.readInt();
            rightmargin = ds.readInt();
            topmargin = ds.readInt();
            bottommargin = ds.readInt();
        }

        // Older units are scaled to TWIP, 65535 to 5760; for example a width of 32768 becomes
        // round(2880.04) = 2880.
        if( ds.getVersion() < 131087)
        {
            //旧版本的width、height、各边页距换算为TWIP：65535个旧单位对应5760 TWIP
            width = (int)Math.round(width*5760.0/65535.0);
            height = (int)Math.round(height*5760.0/65535.0);

            leftmargin = (int)Math.round(leftmargin*5760.0/65535.0);
            rightmargin = (int)Math.round(rightmargin*5760.0/65535.0);
            topmargin = (int)Math.round(topmargin*5760.0/65535.0);
            bottommargin = (int)Math.round(bottommargin*5760.0/65535.0);
        }

        pageCount = ds.readInt();
        // Only sized here; the offsets stay zero until readPegeEntries reads one long per page.
        pageOffsets = new long[pageCount];
    }

    public void readPegeEntries(PJFDataInput ds) throws IOException
    {
        for(int i=0;i<pageOffsets.length;i++)
        {
            pageOffsets[i] = ds.readLong();
        }
    }
}
