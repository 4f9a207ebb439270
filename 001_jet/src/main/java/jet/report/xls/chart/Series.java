package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Describes one series as six shorts: catDataType, valDataType, bubbleDataType, countType, bSize
 * and count. output writes them and input reads them in exactly that order, so a new field must go
 * in at the same position in both. Getters and setters expose three of the six fields.
 */
public class Series extends Biff
{
    public static final short DATEINFO = 0;
    public static final short NUMINFO = 1;
    public static final short SEQUINFO = 2;
    public static final short TEXTINFO = 3;

    short catDataType;
    short valDataType;
    short bubbleDataType;
    short countType;
    short bSize;
    short count;

    public Series() {}

    public Series( short catDataType, short valDataType, short bubbleDataType,
            short countType, short bSize, short count )
    {
        this.catDataType = catDataType;
        this.valDataType = valDataType;
        this.bubbleDataType = bubbleDataType;
        this.countType = countType;
        this.bSize = bSize;
        this.count = count;
        // Twelve bytes, six shorts of two bytes each.
        this.length = 12;
    }

    public final int opcode()
    {
        return 4099;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, catDataType );
        writeShort( stream, valDataType );
        writeShort( stream, bubbleDataType );
        writeShort( stream, countType );
        writeShort( stream, bSize );
        writeShort( stream, count );
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        catDataType = readShort( stream );
        valDataType = readShort( stream );
        bubbleDataType = readShort( stream );
        countType = readShort( stream );
        bSize = readShort( stream );
        count = readShort( stream );
    }

    /**
     * Setters store the value as given with no check, so any short, not only DATEINFO to TEXTINFO,
     * is accepted and later written.
     */
    public void setCatDataType( short s )
    {
        catDataType = s;
    }

    public short getCatDataType()
    {
        return catDataType;
    }

    public void setValDataType( short s )
    {
        valDataType = s;
    }

    public short getValDataType()
    {
        return valDataType;
    }

    public void setBSize( short s )
    {
        bSize = s;
    }

    public short getBSize()
    {
        return bSize;
    }
}
