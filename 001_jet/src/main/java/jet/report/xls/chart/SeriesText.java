package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.BUnicode;
import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Pairs a short id with a BUnicode text in the record with opcode 4109. output writes the id and
 * then has the BUnicode write itself against this record, and input reads both back in the same
 * order.
 */
public class SeriesText extends Biff
{
    short id;
    BUnicode text;

    public SeriesText()
    {
        // Creates an empty BUnicode so input has an object to read the text into.
        text = new BUnicode( true );
    }

    public SeriesText( short id, String text )
    {
        this.id = id;
        // A null text is stored as an empty string, so the BUnicode is always built from a
        // non-null value.
        if ( text == null )
        {
            text = "";
        }
        this.text = new BUnicode( text, true );
        this.text.setHighByte( true );
        // Length is the BUnicode's own length plus 2 for the id short.
        this.length = this.text.getLength() + 2;
    }

    public final int opcode()
    {
        return 4109;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, id );
        text.output( stream, this );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        id = readShort( stream );
        text.input( stream, this );
    }
}
