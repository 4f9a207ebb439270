/*
 * Builds and parses a chart texture record: numbered int properties, then a nested block of a
 * fixed 17-byte header, a caller-supplied payload and UTF-16 text ending in a zero char. The
 * three-argument constructor derives payloadLength, dataLength and length from its inputs. output
 * writes the prefix and the properties, then calls _output for the nested block, while _input
 * parses only that nested block.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class TextureDescribe extends GelFrame
{

    byte[] header = {8, 108, 98, 115, -33, 112, -80, -59, -110, -3, -79,
                     -84, -5, 91, 102, -19, -1};
    int payloadLength;
    byte[] data;
    char[] text;

    public TextureDescribe(int[] gradientValues)
    {
        this.gradientValues = gradientValues;
    }

    public TextureDescribe(int[] gradientValues, byte[] data, String text)
    {
        this.gradientValues = gradientValues;
        this.data = data;
        this.text = new char[text.length()];
        text.getChars(0, this.text.length, this.text, 0);
        payloadLength = data.length + header.length;
        // Each property costs 6 bytes (2-byte id, 4-byte value), then 2+4+8 for three shorts and
        // the nested block's two ints, then payload and text. With 10 properties, 100 data bytes
        // and text "ab" this is 60+14+117+6 = 197.
        dataLength = (gradientValues.length * (2 + 4)) + 2 + 4 + 8 +
            payloadLength + (this.text.length + 1) * 2;
        // The extra 8 cover the two fixed shorts and the dataLength int written after the length
        // field.
        length = dataLength + 8;
    }

    public int output(RandomAccessStream out) throws IOException
    {
        writeShort(out, (short) opcode());
        // The record length and two fixed shorts come before dataLength in this layout; output
        // writes opcode() first instead of calling super.output.
        writeShort(out, (short) length);
        writeShort(out, (short) 0x01E3);
        writeShort(out, (short) 0xF00B);
        writeInt(out, dataLength);
        for (int i = 0; i < gradientValues.length; i++)
        {
            // indices 6, 7 and 23 are written with the flagged property id
            if ( (i != 6) && (i != 7) && (i != 23))
            {
                // Example: i = 5 gives id 0x0185, while i = 6 gives 0xC186.
                writeShort(out, (short) (0x0180 + i));
            }
            else
            {
                writeShort(out, (short) (0xC180 + i));
            }
            writeInt(out, gradientValues[i]);
        }
        writeShort(out, (short) 0x01BF);
        writeShort(out, (short) 0x001C);
        writeShort(out, (short) 0x001F);
        // The bytes written by _output are already counted in length.
        _output(out);
        return length + 4;
    }

    int _output(RandomAccessStream out) throws IOException
    {
        writeInt(out, 0xF01D46A0);
        writeInt(out, payloadLength);
        out.writeByteArray(header);
        out.writeByteArray(data);
        // text as little-endian 16-bit chars plus a terminating zero char
        byte[] temp = new byte[2 * text.length + 2];
        int count = 0;
        for (int i = 0; i < text.length; i++)
        {
            temp[count++] = (byte)text[i];
            temp[count++] = (byte)(text[i] >> 8);
        }
        out.writeByteArray(temp);
        // Byte count of the nested block; 100 data bytes and text "ab" give 8+17+100+6 = 131.
        return 8 + header.length + data.length + temp.length;
    }

    void _input(RandomAccessStream in) throws IOException
    {
        readInt(in);
        payloadLength = readInt(in);
        int length = dataLength - payloadLength - 188;
        // A payload shorter than the 17 header bytes, or a negative text size, is rejected before
        // anything more is read.
        if (payloadLength < 17 || length < 0)
        {
            throw new IOException("Invalid texture record length");
        }
        in.readByteArray(17);
        data = in.readByteArray(payloadLength - 17);
        byte[] ftext = in.readByteArray(length);
        if (text == null || text.length < length / 2)
        {
            text = new char[length / 2];
        }
        int count = 0;
        for (int j = 0; j < length / 2; j++)
        {
            // Low byte first, so bytes 0x41 0x00 decode to 'A'; with an odd length the last byte
            // is read but not decoded.
            text[count] = (char) (ftext[j * 2] & 0xff);
            text[count++] += ( (char) ftext[j * 2 + 1] & 0xff) << 8;
        }
    }
}
