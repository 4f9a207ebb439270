/*
 * Decodes the Base64 text made by ChartProTextConverter back into nested HashMaps and ArrayLists.
 * convert decodes the text, opens the first zip entry when the bytes begin with the zip signature,
 * and passes a DataInputStream to readMap. readMap and readList each read a count and then, for
 * each element, a short type tag that selects how many bytes to read and which object to build.
 * The SUBMAP and SUBLIST tags recurse into each other. A negative count or an unknown tag ends the
 * decode with IOException.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import jet.util.Base64;

public class ChartTextProConverter {
    /**
     * Tag numbers must equal those ChartProTextConverter writes, since both switches below decode
     * by them.
     */
    public static final short INTEGER = 1;
    public static final short LONG = 2;
    public static final short FLOAT = 3;
    public static final short DOUBLE = 4;
    public static final short BOOLEAN = 5;
    public static final short STRING = 6;
    public static final short SUBMAP = 7;
    public static final short SUBLIST = 8;
    public static final short NULLVALUE = 9;
    public static final short TIMESTAMP = 10;
    public static final short BIGDECIMAL = 11;
    public static final short BIGINTEGER = 12;
    public static final short SQLDATE = 13;
    public static final short UTILDATE = 14;
    public static final short SQLTIME = 15;
    /**
     * Encoded text, decoded anew on every convert call.
     */
    private String str;
    public ChartTextProConverter(String context) {
        this.str=context;
    }
    public Map convert() throws IOException{
        byte[] data=Base64.decode(str.getBytes());
        ByteArrayInputStream bi=new ByteArrayInputStream(data);
        DataInputStream dis;
        // "PK" marks zipped content
        if ((data[0] == 80) && (data[1]) == 75) {
            ZipInputStream zi=new ZipInputStream(bi);
            // Positions the stream at the start of the first entry's data; any later entries are
            // ignored.
            zi.getNextEntry();
            dis=new DataInputStream(zi);
        } else {
            dis=new DataInputStream(bi);
        }
        Map map= readMap(dis);
        // Closing the outer stream also closes the zip and byte-array streams beneath it.
        dis.close();
        return map;
    }
    private Map readMap(DataInput dis) throws IOException{
        // Number of key/value pairs that follow; each pair is a UTF key, a tag and that tag's
        // payload.
        int size=dis.readInt();
        if(size<0)
            throw new IOException("Invalid properties size:"+size);
        // A HashMap, so the writer's key order is not kept.
        Map map=new HashMap();
        for(int i=0;i<size;i++)
        {
            String key=dis.readUTF();
            Object value=null;
            // The payload length depends on this tag. For example, INTEGER reads 4 bytes, LONG and
            // the date tags read 8, and STRING reads a length-prefixed UTF string.
            short type=dis.readShort();
            switch(type)
            {
                case INTEGER:
                    value=new Integer(dis.readInt());
                    break;
                case LONG:
                    value=new Long(dis.readLong());
                    break;
                case FLOAT:
                    value=new Float(dis.readFloat());
                    break;
                case DOUBLE:
                    value=new Double(dis.readDouble());
                    break;
                case BOOLEAN:
                    value=new Boolean(dis.readBoolean());
                    break;
                case STRING:
                    value=dis.readUTF();
                    break;
                case SUBMAP:
                    value=readMap(dis);
                    break;
                case SUBLIST:
                    value=readList(dis);
                    break;
                // No payload follows; the key is still put with a null value, so containsKey
                // reports it.
                case NULLVALUE:
                    value=null;
                    break;
                // TIMESTAMP, SQLDATE, UTILDATE and SQLTIME all carry one long of milliseconds
                // since the epoch.
                case TIMESTAMP:
                    value=new Timestamp(dis.readLong());
                    break;
                case BIGDECIMAL:
                    // BIGDECIMAL and BIGINTEGER payloads are decimal text; text that does not
                    // parse throws NumberFormatException.
                    value=new BigDecimal(dis.readUTF());
                    break;
                case BIGINTEGER:
                    value=new BigInteger(dis.readUTF());
                    break;
                case SQLDATE:
                    value=new Date(dis.readLong());
                    break;
                case UTILDATE:
                    value=new java.util.Date(dis.readLong());
                    break;
                case SQLTIME:
                    value=new Time(dis.readLong());
                    break;
                // After an unknown tag the stream position can't be interpreted, so the whole
                // decode is abandoned.
                default:
                    throw new IOException("Unknow properties type:"+type);
            }
            map.put(key,value);
        }
        return map;
    }

    /**
     * Same tag switch as readMap without the key, so a tag added to one switch must be added to
     * the other and to the writer.
     */
    private List readList(DataInput dis)  throws IOException
    {
        int size=dis.readInt();
        if(size<0)
            throw new IOException("Invalid list size:"+size);
        // Values are appended in stream order, matching the writer's index order.
        List list=new ArrayList();
        for(int i=0;i<size;i++)
        {
            Object value=null;
            short type=dis.readShort();
            switch(type)
            {
                case INTEGER:
                    value=new Integer(dis.readInt());
                    break;
                case LONG:
                    value=new Long(dis.readLong());
                    break;
                case FLOAT:
                    value=new Float(dis.readFloat());
                    break;
                case DOUBLE:
                    value=new Double(dis.readDouble());
                    break;
                case BOOLEAN:
                    value=new Boolean(dis.readBoolean());
                    break;
                case STRING:
                    value=dis.readUTF();
                    break;
                case SUBMAP:
                    value=readMap(dis);
                    break;
                case SUBLIST:
                    value=readList(dis);
                    break;
                case NULLVALUE:
                    value=null;
                    break;
                case TIMESTAMP:
                    value=new Timestamp(dis.readLong());
                    break;
                case BIGDECIMAL:
                    value=new BigDecimal(dis.readUTF());
                    break;
                case BIGINTEGER:
                    value=new BigInteger(dis.readUTF());
                    break;
                case SQLDATE:
                    value=new Date(dis.readLong());
                    break;
                case UTILDATE:
                    value=new java.util.Date(dis.readLong());
                    break;
                case SQLTIME:
                    value=new Time(dis.readLong());
                    break;
                default:
                    throw new IOException("Unknow properties type:"+type);
            }
            list.add(value);
        }
        return list;
    }
}
