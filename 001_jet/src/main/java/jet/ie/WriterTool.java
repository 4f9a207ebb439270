/*
 * Writes report property declarations and database column values to binary output streams. Apart
 * from a lone zero short for ignored or unsupported properties, a property record is a short type
 * code, a short property id and a "changed by" flag. A set flag is followed by a tagged,
 * Java-serialized payload; otherwise a null-marker boolean precedes the typed value. writeDbValue
 * writes a null byte and then either zero padding or a value encoded by SQL type, handing array
 * columns to writeArray. Images go through encodeImage, which picks an encoder by image type, and
 * objects go through serializeObject, which prefixes a null flag.
 */
package jet.ie;

import com.mirevo.image.encoder.ImageEncoder;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPicture;
import jet.util.Propertiable;

public class WriterTool
{

    private static final Component placeholderComponent = new Component() {};

    /**
     * Writes one property record whose layout depends on the property type. A type of 0, or an
     * untyped value of an unrecognised class, produces a single zero short and nothing else, so
     * the property id is omitted. An untyped property holding null keeps type 3 and ends with a
     * null marker of true. Image, list, custom and mapping-table payloads are each prefixed with
     * an int byte count.
     */
    public static final void writePropDecl(Short s, Propertiable p, DataOutput dataoutput) throws IOException
    {
        int i = p.getPropType();
        if(i == 0)
        {
            dataoutput.writeShort(i);
            return;
        }
        Object value = p.getObject();
        // an untyped property takes the type of its current value
        if(i == 3 && value != null)
            if(value instanceof String)
                i = 6;
            else
            if(value instanceof Integer)
                i = 5;
            else
            if(value instanceof Boolean)
                i = 1;
            else
            if(value instanceof Color)
                i = 2;
            else
            if(value instanceof Image)
                i = 7;
            else
            {
                // For example, an untyped property holding a Double has no mapping and is written
                // as a bare zero short, exactly like an ignored property.
                dataoutput.writeShort(0);
                return;
            }
        dataoutput.writeShort(i);
        dataoutput.writeShort(s.shortValue());
        boolean flag = false;
        // Any of the three change sources makes the record carry the change description and the
        // normal value instead of the current value.
        if(p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL())
            flag = true;
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            // A null change string is written only as the marker true. Otherwise the marker false
            // is followed by the UTF string.
            String s1 = p.saveFullChangeBy();
            if(s1 == null)
                dataoutput.writeBoolean(true);
            else
            {
                dataoutput.writeBoolean(false);
                dataoutput.writeUTF(s1);
            }
            // A null normal object is written as length 0 rather than being serialized, so a
            // reader sees no payload bytes.
            if(p.getNormalObject() == null)
            {
                dataoutput.writeInt(0);
            } else
            {
                byte normalBytes[] = serializeObject(p.getNormalObject());
                dataoutput.writeInt(normalBytes.length);
                dataoutput.write(normalBytes);
            }
            return;
        }
        // The null marker precedes every typed payload. A true marker ends the record with no
        // value bytes.
        if(value == null)
        {
            dataoutput.writeBoolean(true);
            return;
        }
        dataoutput.writeBoolean(false);
        switch(i)
        {
        case 0:
        default:
            break;

        case 3:
            dataoutput.writeInt(((JetEnumeration)p).intValue());
            break;

        case 7:
            // The property's own image type chooses the encoder, and a length prefix lets a reader
            // skip or slice the encoded bytes.
            byte imageBytes[] = encodeImage((Image)value, ((JetImgProperty)p).getImageType());
            dataoutput.writeInt(imageBytes.length);
            dataoutput.write(imageBytes);
            break;

        case 1:
            dataoutput.writeBoolean(((Boolean)value).booleanValue());
            break;

        case 2:
            // getRGB packs alpha, red, green and blue into one int, so transparency is kept.
            dataoutput.writeInt(((Color)value).getRGB());
            break;

        case 4:
        case 5:
            // Types 4 and 5 are both written as a 32-bit int, so any fractional part or higher
            // bits of the Number are dropped.
            dataoutput.writeInt(((Number)value).intValue());
            break;

        case 11:
            dataoutput.writeDouble(((Number)value).doubleValue());
            break;

        case 6:
            dataoutput.writeUTF((String)value);
            break;

        case 9:
            Vector vector = (Vector)value;
            int j = vector.size();
            dataoutput.writeInt(j);
            for(int k = 0; k < j; k++)
                dataoutput.writeUTF((String)vector.elementAt(k));

            break;

        case 12:
            Vector images = (Vector)value;
            // The type vector is read in parallel by index, so it must hold at least as many
            // Integer entries as there are non-null images.
            Vector imageTypes = ((JetImgVector)p).getImageTypeVec();
            int l = images.size();
            dataoutput.writeInt(l);
            for(int i1 = 0; i1 < l; i1++)
            {
                Image image = (Image)images.get(i1);
                if(image == null)
                {
                    // A null image is recorded as a zero-length entry, which keeps the count and
                    // the positions of later images aligned.
                    dataoutput.writeInt(0);
                    continue;
                }
                byte encoded[] = encodeImage(image, ((Integer)imageTypes.get(i1)).intValue());
                dataoutput.writeInt(encoded.length);
                dataoutput.write(encoded);
            }

            break;

        case 8:
        case 13:
            // Types 8 and 13 both delegate encoding to the custom property itself.
            byte customBytes[] = ((JetCustomerProperty)p).toByteArray();
            dataoutput.writeInt(customBytes.length);
            dataoutput.write(customBytes);
            break;

        case 14:
            byte tableBytes[] = ((JetMappingTable)p).toByteArray();
            dataoutput.writeInt(tableBytes.length);
            dataoutput.write(tableBytes);
            break;
        }
    }

    /**
     * Unlike the other writePrim methods, the caller supplies the type code j, which is written
     * first. The int value i is then written either inside a tagged payload or after a false null
     * marker.
     */
    public static final void writePrimUnit(Short s, boolean flag, int i, String s1, DataOutput dataoutput, int j)
        throws IOException
    {
        dataoutput.writeShort(j);
        dataoutput.writeShort(s.shortValue());
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            writeTaggedObject(dataoutput, new Integer(i), s1);
            return;
        } else
        {
            // An int can never be null, so the null marker is always false on this path.
            dataoutput.writeBoolean(false);
            dataoutput.writeInt(i);
            return;
        }
    }

    /**
     * Writes type code 1, the same layout that writePropDecl uses for Boolean values.
     */
    public static final void writePrimBool(Short s, boolean flag, boolean flag1, String s1, DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeShort(1);
        dataoutput.writeShort(s.shortValue());
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            writeTaggedObject(dataoutput, new Boolean(flag1), s1);
            return;
        } else
        {
            dataoutput.writeBoolean(false);
            dataoutput.writeBoolean(flag1);
            return;
        }
    }

    /**
     * Writes type code 6. In the changed case, the string value itself is serialized and s2
     * becomes the tag.
     */
    public static final void writePrimString(Short s, boolean flag, String s1, String s2, DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeShort(6);
        dataoutput.writeShort(s.shortValue());
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            writeTaggedObject(dataoutput, s1, s2);
            return;
        }
        if(s1 == null)
            dataoutput.writeBoolean(true);
        else
        {
            dataoutput.writeBoolean(false);
            dataoutput.writeUTF(s1);
        }
    }

    /**
     * Writes type code 7. s1 is only tested for null, and the image bytes come from the picture's
     * GIF data. flag1 forces the null marker even when s1 is present.
     */
    public static final void writePrimImage(Short s, boolean flag, String s1, String s2, DataOutput dataoutput, JetRptPicture jetrptpicture, boolean flag1)
        throws IOException
    {
        dataoutput.writeShort(7);
        dataoutput.writeShort(s.shortValue());
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            writeTaggedObject(dataoutput, s1, s2);
            return;
        }
        if(s1 == null || flag1)
            dataoutput.writeBoolean(true);
        else
        {
            dataoutput.writeBoolean(false);
            try
            {
                byte gif[] = jetrptpicture.getGif();
                dataoutput.writeInt(gif.length);
                dataoutput.write(gif);
            }
            catch(Exception exception)
            {
                // If fetching the GIF fails, a zero length is written, so the record is still
                // complete and the stream stays aligned.
                dataoutput.writeInt(0);
            }
        }
    }

    /**
     * Writes type code 2, with the colour stored as a packed ARGB int.
     */
    public static final void writePrimColor(Short s, boolean flag, Color color, String s1, DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeShort(2);
        dataoutput.writeShort(s.shortValue());
        dataoutput.writeBoolean(flag);
        if(flag)
        {
            writeTaggedObject(dataoutput, color, s1);
            return;
        }
        if(color == null)
        {
            dataoutput.writeBoolean(true);
            return;
        } else
        {
            dataoutput.writeBoolean(false);
            dataoutput.writeInt(color.getRGB());
            return;
        }
    }

    /**
     * Emits the lone zero short that readers treat as "no property", the same output writePropDecl
     * gives for type 0.
     */
    public static final void writePrimIgnore(DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeShort(0);
    }

    /**
     * A null tag produces only the marker true, and obj is then not written at all. Otherwise the
     * tag is followed by three '\007' characters, for example "fmt" becomes "fmt\007\007\007". It
     * is written as UTF and followed by the length-prefixed serialized obj.
     */
    private static final void writeTaggedObject(DataOutput dataoutput, Object obj, String s)
        throws IOException
    {
        if(s == null)
            dataoutput.writeBoolean(true);
        else
        {
            dataoutput.writeBoolean(false);
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(s).append('\007');
            stringbuffer.append('\007');
            stringbuffer.append('\007');
            dataoutput.writeUTF(stringbuffer.toString());
            byte bytes[] = serializeObject(obj);
            dataoutput.writeInt(bytes.length);
            dataoutput.write(bytes);
        }
    }

    /**
     * Writes one column value as a null byte (1 for null, 0 otherwise) followed by its encoding.
     * The case labels are the java.sql.Types codes, and each one casts to the matching Db class.
     * An SQL type that is not listed writes nothing after the null byte.
     */
    public static final void writeDbValue(DbValue dbvalue, PJFDataOutput pjfdataoutput)
        throws IOException
    {
        boolean flag = dbvalue.isNull();
        pjfdataoutput.writeByte(flag ? 1 : 0);
        if(flag)
        {
            // A null still fills the column's slot with zero bytes, sized by PJFAux.getColLength.
            // When the precision is 0x7ffffffd or more, only 2 bytes are used instead.
            byte padding[] = new byte[dbvalue.getColDesc().getPrecision() < 0x7ffffffd ? PJFAux.getColLength(dbvalue.getColDesc()) : 2];
            pjfdataoutput.write(padding);
        } else
        if(dbvalue.getColDesc().isArray())
            writeArray(dbvalue, pjfdataoutput);
        else
            switch(dbvalue.getSqlType())
            {
            case -5: 
                pjfdataoutput.writeLong(((DbBigInt)dbvalue).get());
                break;

            case -3: 
                // Fixed binary is written at the declared precision, unlike the variable-length
                // encodings used for the character and long binary cases.
                pjfdataoutput.writeFixedBinary(((DbBinary)dbvalue).get(), dbvalue.getPrecision());
                break;

            case -1: 
                pjfdataoutput.writeVariantBinary(((DbChar)dbvalue).getRaw());
                break;

            case 1:
                pjfdataoutput.writeVariantBinary(((DbChar)dbvalue).getRaw());
                break;

            case 12:
                pjfdataoutput.writeVariantBinary(((DbChar)dbvalue).getRaw());
                break;

            // DATE and TIME values are both stored as a single long.
            case 91:
            case 92:
                pjfdataoutput.writeLong(((DbDateTime)dbvalue).get());
                break;

            case 2:
            case 3:
                // Decimals are written with the column's scale into a byte width computed from the
                // column description by DbBuffer.decimalNeedBytes.
                pjfdataoutput.writeBigDecimal(((DbDecimal)dbvalue).get(), dbvalue.getScale(), DbBuffer.decimalNeedBytes(dbvalue.getColDesc()));
                break;

            case 8:
                pjfdataoutput.writeDouble(((DbDouble)dbvalue).get());
                break;

            case 4:
                pjfdataoutput.writeInt(((DbInteger)dbvalue).get());
                break;

            case -4:
                pjfdataoutput.writeVariantBinary(((DbBinary)dbvalue).get());
                break;

            case -7:
                pjfdataoutput.writeBoolean(((DbBit)dbvalue).get());
                break;

            case -6:
                pjfdataoutput.writeByte(((DbTinyInt)dbvalue).get());
                break;

            case 93: 
                // A timestamp takes a long followed by an int holding its nanoseconds.
                pjfdataoutput.writeLong(((DbTimestamp)dbvalue).get());
                pjfdataoutput.writeInt(((DbTimestamp)dbvalue).getNanos());
                break;

            // FLOAT and REAL are both narrowed to a 4-byte float.
            case 6:
            case 7:
                pjfdataoutput.writeFloat(((DbReal)dbvalue).get());
                break;

            case 5:
                pjfdataoutput.writeShort(((DbSmallInt)dbvalue).get());
                break;
            }
    }

    /**
     * Writes an int element count followed by each element. Element encodings mirror the scalar
     * ones, except that decimals and strings are written as UTF text. An unlisted SQL type writes
     * nothing, not even a count.
     */
    public static final void writeArray(DbValue dbvalue, PJFDataOutput pjfdataoutput)
        throws IOException
    {
        switch(dbvalue.getSqlType())
        {
        case -5: 
        case 91:
        case 92:
            long longs[] = (long[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(longs.length);
            for(int j = 0; j < longs.length; j++)
                pjfdataoutput.writeLong(longs[j]);

            break;

        case 2:
        case 3:
            BigDecimal decimals[] = (BigDecimal[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(decimals.length);
            for(int k = 0; k < decimals.length; k++)
                pjfdataoutput.writeUTF(decimals[k].toString());

            break;

        case 8:
            double doubles[] = (double[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(doubles.length);
            for(int l = 0; l < doubles.length; l++)
                pjfdataoutput.writeDouble(doubles[l]);

            break;

        case 4:
            int ints[] = (int[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(ints.length);
            for(int i1 = 0; i1 < ints.length; i1++)
                pjfdataoutput.writeInt(ints[i1]);

            break;

        case -1: 
        case 1:
        case 12:
            String strings[] = (String[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(strings.length);
            for(int j1 = 0; j1 < strings.length; j1++)
                pjfdataoutput.writeUTF(strings[j1]);

            break;

        case -6:
            byte bytes[] = (byte[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(bytes.length);
            for(int k1 = 0; k1 < bytes.length; k1++)
                pjfdataoutput.writeByte(bytes[k1]);

            break;

        case -7:
            boolean booleans[] = (boolean[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(booleans.length);
            for(int l1 = 0; l1 < booleans.length; l1++)
                pjfdataoutput.writeBoolean(booleans[l1]);

            break;

        case 93:
            long times[] = (long[])((DbArray)dbvalue).getValue();
            // The nanos array is indexed in step with times, and each long is followed immediately
            // by its nanosecond int.
            int nanos[] = ((DbArray)dbvalue).getNanos();
            pjfdataoutput.writeInt(times.length);
            for(int i2 = 0; i2 < times.length; i2++)
            {
                pjfdataoutput.writeLong(times[i2]);
                pjfdataoutput.writeInt(nanos[i2]);
            }

            break;

        case 7:
        case 6:
            float floats[] = (float[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(floats.length);
            for(int j2 = 0; j2 < floats.length; j2++)
                pjfdataoutput.writeFloat(floats[j2]);

            break;

        case 5:
            short shorts[] = (short[])((DbArray)dbvalue).getValue();
            pjfdataoutput.writeInt(shorts.length);
            for(int k2 = 0; k2 < shorts.length; k2++)
                pjfdataoutput.writeShort(shorts[k2]);

            break;
        }
    }

    /**
     * Encodes with the library ImageEncoder into an in-memory DataOutputStream and returns the
     * collected bytes.
     */
    private static final byte[] encodeImageBytes(Image image)
        throws IOException
    {
        ImageEncoder imageencoder = new ImageEncoder();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        imageencoder.encode(image, new DataOutputStream(bytearrayoutputstream));
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Types 0 and 1 give JPEG, 3 gives PNG and 4 gives GIF. Type 2 and any other value fall back
     * to encodeImageBytes. A null image returns an empty array, which callers write as length 0.
     */
    private static final byte[] encodeImage(Image image, int i)
        throws IOException
    {
        if(image != null)
        {
            jet.export.util.ImageEncoder imageencoder = new jet.export.util.ImageEncoder();
            switch(i)
            {
            case 0:
            case 1:
                return imageencoder.renderImageToJpeg(image);

            case 2:
            default:
                return encodeImageBytes(image);

            case 3:
                return imageencoder.renderImageToPNG(image);

            case 4:
                return imageencoder.renderImageToGif(image);
            }
        } else
        {
            return new byte[0];
        }
    }

    /**
     * Writes a boolean null flag and then, for non-null values, the object itself. If writing
     * throws an IOException, for example because the object is not Serializable, the error is
     * logged and an empty array is returned.
     */
    private static final byte[] serializeObject(Object obj)
    {
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
            boolean flag = obj == null;
            objectoutputstream.writeBoolean(flag);
            if(!flag)
                objectoutputstream.writeObject(obj);
            // Closing flushes the ObjectOutputStream's internal block buffer. Without it,
            // toByteArray could miss the buffered bytes.
            objectoutputstream.close();
            return bytearrayoutputstream.toByteArray();
        }
        catch(IOException ioexception)
        {
            JRLog.trace(6, 6200000, ioexception);
        }
        return new byte[0];
    }
}
