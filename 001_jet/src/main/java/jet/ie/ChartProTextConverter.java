/*
 * Serializes a nested map of properties into Base64 text, which ChartTextProConverter turns back
 * into maps and lists. convert sets up a byte buffer, by default wrapped in a zip stream holding
 * one entry, and hands a DataOutputStream to writeMap. writeMap writes an entry count, then each
 * String key followed by append's output. That output is a short type tag plus the value's
 * payload, and nested maps and lists recurse through writeMap and writeList. Call ziped before
 * convert to choose the raw or zipped form.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.util.Base64;

public class ChartProTextConverter {
    /**
     * Type tags written as a short before every value. ChartTextProConverter declares the same
     * numbers and decodes by them, so any change here must be mirrored there.
     */
    public static final short INTEGER = 1;
    public static final short LONG = 2;
    public static final short FLOAT = 3;
    public static final short DOUBLE = 4;
    public static final short BOOLEAN = 5;
    public static final short STRING = 6;
    public static final short SUBMAP = 7;
    public static final short SUBLIST = 8;
    public static final short NULLVALUE=9;
    public static final short TIMESTAMP=10;
    public static final short BIGDECIMAL=11;
    public static final short BIGINTEGER=12;
    public static final short SQLDATE=13;
    public static final short UTILDATE=14;
    public static final short SQLTIME=15;
    /**
     * Map to serialize, held by reference, so convert reflects its contents at the time of the
     * call.
     */
    private Map properties;
    /**
     * Whether convert wraps the output in a zip entry; true unless ziped(false) is called.
     */
    private boolean zipped;
    public ChartProTextConverter(Map properties)
    {
        this.properties=properties;
        zipped=true;
    }
    public void ziped(boolean b)
    {
        this.zipped=b;
    }
    /**
     * Builds the whole encoded form in memory and returns it, serializing the map afresh on each
     * call. For an empty map the unzipped payload is only the four-byte count 0 before Base64
     * encoding.
     */
    public String convert() throws IOException
    {
        ByteArrayOutputStream bo=new ByteArrayOutputStream();
        DataOutputStream dos;
        if(zipped)
        {
            ZipOutputStream zo=new ZipOutputStream(bo);
            // The reader takes the first entry without checking its name, so the name only has to
            // be present.
            ZipEntry en=new ZipEntry("zip");
            zo.putNextEntry(en);
            dos=new DataOutputStream(zo);
        }
        else
        {
            dos=new DataOutputStream(bo);
        }
        writeMap(properties,dos);
        // finishes the zip entry so all compressed data reaches the buffer
        dos.close();
        // Encoded only after the stream is closed, so the byte array holds the finished zip.
        String result=new String(Base64.encode(bo.toByteArray()));
        bo.close();
        return result;
    }
    private void writeMap(Map properties,DataOutput dos) throws IOException
    {
        // The count comes first so the reader knows how many key/value pairs follow.
        dos.writeInt(properties.size());
        Set keys=properties.keySet();
        for(Iterator it= keys.iterator();it.hasNext();)
        {
            // Keys must be Strings; any other key type fails this cast with ClassCastException.
            // writeUTF also rejects a key whose modified UTF-8 form exceeds 65535 bytes.
            String key=(String)it.next();
            dos.writeUTF(key);
            Object o=properties.get(key);
            if(!append(dos,o))
            {
                JRLog.trace(5, 5407001, new Object[]{key, o});
                throw new IOException("Unsupported properties type:"+o.getClass());
            }
        }
    }

    private void writeList(List list,DataOutput dos) throws IOException
    {
        // Elements are written in index order after the size, and the reader appends them to an
        // ArrayList in the same order.
        dos.writeInt(list.size());
        for(int i=0;i<list.size();i++)
        {
            Object o=list.get(i);
            if(!append(dos,o))
            {
                JRLog.trace(5, 5407002, o);
                throw new IOException("Unsupported type:"+o.getClass());
            }
        }
    }
    /**
     * Writes the tag and payload for one value, taking the first matching branch. Order matters
     * here: Timestamp, java.sql.Date and java.sql.Time all extend java.util.Date, so they are
     * tested before the java.util.Date branch. If they were moved below it, they would be tagged
     * UTILDATE and come back as plain java.util.Date.
     */
    private boolean append(DataOutput dos,Object o)throws IOException
    {
        if(o instanceof Integer)
        {
            dos.writeShort(INTEGER);
            dos.writeInt(((Integer)o).intValue());
        }
        else if(o instanceof Long)
        {
            dos.writeShort(LONG);
            dos.writeLong(((Long)o).longValue());
        }
        else if(o instanceof Float)
        {
            dos.writeShort(FLOAT);
            dos.writeFloat(((Float)o).floatValue());
        }
        else if(o instanceof Double)
        {
            dos.writeShort(DOUBLE);
            dos.writeDouble(((Double)o).doubleValue());
        }
        else if(o instanceof Boolean)
        {
            dos.writeShort(BOOLEAN);
            dos.writeBoolean(((Boolean)o).booleanValue());
        }
        else if(o instanceof String)
        {
            dos.writeShort(STRING);
            dos.writeUTF((String)o);
        }
        else if(o instanceof Timestamp)
        {
            // Only getTime's millisecond value is stored, so precision finer than a millisecond is
            // not kept.
            dos.writeShort(TIMESTAMP);
            dos.writeLong(((Timestamp)o).getTime());
        }
        else if(o instanceof BigDecimal)
        {
            // Stored as its toString text so that new BigDecimal(String) on the reading side
            // rebuilds the same value and scale; for example "1.50" keeps scale 2.
            dos.writeShort(BIGDECIMAL);
            dos.writeUTF(((BigDecimal)o).toString());
        }
        else if(o instanceof BigInteger)
        {
            dos.writeShort(BIGDECIMAL);
            dos.writeUTF(((BigInteger)o).toString());
        }
        else if(o instanceof Map)
        {
            // A nested map is its tag followed by the same count, key and value layout, written
            // recursively.
            dos.writeShort(SUBMAP);
            writeMap((Map)o,dos);
        }
        else if(o instanceof List)
        {
            dos.writeShort(SUBLIST);
            writeList((List)o,dos);
        }
        else if(o==null)
        {
            // null fails every instanceof test above and ends up here. It carries no payload, only
            // the tag.
            dos.writeShort(NULLVALUE);
        }
        else if(o instanceof Date)
        {
            dos.writeShort(SQLDATE);
            dos.writeLong(((Date)o).getTime());
        }
        else if(o instanceof Time)
        {
            dos.writeShort(SQLTIME);
            dos.writeLong(((Time)o).getTime());
        }
        else if(o instanceof java.util.Date)
        {
            dos.writeShort(UTILDATE);
            dos.writeLong(((java.util.Date)o).getTime());
        }
        else
        {
            dos.writeShort(STRING);
            dos.writeUTF(((String)o));
        }
        return true;
    }

    /**
     * Builds a two-level map with a nested list and converts it unzipped. It prints the text, then
     * decodes it with ChartTextProConverter and prints the rebuilt map.
     */
    public static void main(String[] args)
    {
        Map map=new HashMap();
        map.put("aasdf",new Integer(1));
        map.put("basdf",new Long(1));
        map.put("vsdf",new Double(1));
        map.put("casdf",new Float(1));
        map.put("easdf",new Boolean(false));
        map.put("rdasdf","hehehehe");
        Map sub=new HashMap();
        sub.put("aasdf",new Integer(1));
        sub.put("basdf",new Long(1));
        sub.put("vsdf",new Double(1));
        sub.put("casdf",new Float(1));
        sub.put("easdf",new Boolean(false));
        sub.put("rdasdf","hehehehe");
        List list=new ArrayList();
        list.add("string 1");
        list.add(new Long(1));
        sub.put("list",list);
        map.put("subMap",sub);
        ChartProTextConverter ctc=new ChartProTextConverter(map);
        ctc.ziped(false);
        try
        {
            String s= ctc.convert();
            System.out.println(s);
            ChartTextProConverter tct=new ChartTextProConverter(s);
            Map map1=tct.convert();
            System.out.println(map1);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
