package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Stores a position as two mode shorts followed by x, y, width and height as ints. output writes
 * these six fields and input reads them in exactly the same order.
 */
public class Pos extends Biff
{
    short topLeftMode;
    short bottomRightMode;
    int x;
    int y;
    int width;
    int height;

    public Pos()
    {
        // input never sets length, so presetting it here lets a Pos filled only by input still
        // report 20 from output.
        this.length = 20;
    }

    public Pos( short topLeftMode, short bottomRightMode,
            int x, int y, int width, int height )
    {
        this.topLeftMode = topLeftMode;
        this.bottomRightMode = bottomRightMode;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // 20 = two shorts of 2 bytes plus four ints of 4 bytes.
        this.length = 20;
    }

    public final int opcode()
    {
        return 4175;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, topLeftMode );
        writeShort( stream, bottomRightMode );
        writeInt( stream, x );
        writeInt( stream, y );
        writeInt( stream, width );
        writeInt( stream, height );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        topLeftMode = readShort( stream );
        bottomRightMode = readShort( stream );
        x = readInt( stream );
        y = readInt( stream );
        width = readInt( stream );
        height = readInt( stream );
    }
}
