/*
 * Gives random access to a remote HTTP resource by fetching fixed-size blocks with Range requests.
 * Fetched bytes go to a temporary file, or to an in-memory array that grows when that file cannot
 * be made. Every read goes through fetchBlock, which first calls length() to learn the total size:
 * a one-byte range probe, or a full download if the server answers 200. It then either reloads a
 * block already recorded in cachedRanges or requests it and records it with markRange. All
 * requests pass through communicate, which re-sends while the server answers 202 and turns any
 * status other than 200 or 206 into a ProtocolException. When built with a cookie, the object is
 * also a connection listener and, when run on a thread, sends periodic handshake requests until
 * logout() is called.
 */
package jet.ie.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.net2.ConnectionListener;
import jet.net2.URL;
import jet.net2.www.protocol.http.HttpURLConnection;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TempFile;

public class RAHTTPInput implements RandomInputable, Runnable,
            ConnectionListener
{
    // Retry delay in ms
    private int retryDelayMs = 200;
    
    // The position from the current reading point.
    int position;
    
    // Cache if needed.
    byte []buffer;
    
    // The url to the resource to be accessed.
    URL resourceUrl;
    
    // The block size the fetch, each fetch gets one block of information.
    int blockSize;
    
    // Contains the range information of current cached data.
    int blockStart = 0, blockLength = -1, totalLength = -1;
    
    // Cached file if present
    File cacheFile;
    /**
     * Null when the temporary file could not be made; every read and fetch branch checks it to
     * choose between the file-backed and the memory-backed layout.
     */
    RandomAccessFile cache;
    
    // The ranges information of cached data.
    IntVector cachedRanges;
    
    //........................................................................
    //....................JRS related code..........................
    //........................................................................
    private String cookie  = null;
    /**
     * Milliseconds between handshakes; each handshake may replace it with the value the server
     * sends back.
     */
    private int handshakeInterval;
    
    /**
     * Once set by the listener callback, openConnection stops sending the cookie on every later
     * request; nothing clears it.
     */
    private boolean unauthorized = false;
    private URLConnection unauthorizedConnection = null;
    
    // Keeps the handshake loop running.
    private boolean running;
    
    // The url to the handshake
    private URL handshakeUrl;

    //........................................................................
    //....................End JRS related code..........................
    //........................................................................

    public RAHTTPInput(java.net.URL resource)
    {
        // The default block is 40 * 1024 = 40960 bytes.
        this(resource, 40 * 1024);
    }
    
    public RAHTTPInput(java.net.URL resource, String cookie, int handshakeInterval)
    {
        this(resource);
        
        this.cookie = cookie;
        this.handshakeInterval = handshakeInterval;
        
        // The listener registered here is removed only in finalize.
        HttpURLConnection.addConnectionListener(this);
        
        try
        {
            // The handshake URL reuses the resource's protocol, host and port; if it is malformed
            // the error is only printed and handshakeUrl stays null.
            handshakeUrl = new URL(
                resource.getProtocol() + "://" +
                resource.getHost() + ":" +
                resource.getPort() + "/?" +
                "jrs.cmd" + "=" + 
                "jrs.handshake");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
                
        // Only arms the loop; handshakes start when a caller runs this object, for example on a
        // thread.
        running = true;
    }
    
    public RAHTTPInput(java.net.URL resource, int blockSize)
    {
        resourceUrl = new URL(resource);
        this.blockSize = blockSize;
        
        try
        {
            // Any failure here, even in allocating the block buffer, leaves cache null and
            // switches the object to memory mode; buffer is then filled later by length() or
            // fetchBlock.
            TempFile temp = new TempFile(ReportEnv.temporaryPath, "raf");
            cacheFile = temp.createTempFile();
            cache = new RandomAccessFile(cacheFile, "rw");
            buffer = new byte[blockSize];
        }
        catch(Throwable t)
        {
            cacheFile = null;
            cache = null;
        }
                
        // Starts empty; markRange adds and merges pairs as blocks arrive.
        cachedRanges = new IntVector(2); // need to cache several ranges.
        blockStart = 0;
        blockLength = -1;
        position = 0;
        totalLength = -1;
    }
    
    /**
     * Deletes the temporary file together with closing it; in memory mode there is nothing to
     * release.
     */
    public synchronized void close() throws IOException
    {
        if (cache != null)
        {
            cache.close();
            cacheFile.delete();
        }
    }
    
    /**
     * Besides closing the cache, this drops the listener registration made by the cookie
     * constructor.
     */
    public void finalize()
    {
        try
        {
            close();
        }
        catch(IOException e)
        {
        }
        HttpURLConnection.removeConnectionListener(this);
    }

    public synchronized int read() throws IOException
    {
        // A position outside the loaded block triggers a fetch; past the end fetchBlock sets
        // blockLength to 0, and the check below then returns -1.
        if (position < blockStart || position >= blockStart+blockLength)
            fetchBlock(position);
        
        if (position >= totalLength)
            return -1;
        
        int b;
        // The file layout indexes relative to blockStart, the memory layout by absolute position.
        if (cache!=null)
            b = buffer[position-blockStart] & 0xff;
        else
            b = buffer[position] & 0xff;
        position ++;
        
        return b;
    }
    
    public synchronized int read(byte b[], int off, int len) throws IOException
    {
        if (position < blockStart || position >= blockStart+blockLength)
            fetchBlock(position);
        
        // A zero-length block or a position at or past the end means no data is left, so end of
        // stream is reported at once.
        if (blockLength == 0 || position >= totalLength)
            return -1;
        
        int totalRead = 0;
        int currentBlockPos;
        int read;
        
        do
        {
            currentBlockPos = position - blockStart;
            // Each pass copies the smaller of what the caller still wants and what remains in the
            // block, e.g. with 40960-byte blocks, position 40000 and len 2000, it copies 960
            // bytes, then 1040 from the next block, then stops when read is 0.
            read = Math.min(len - totalRead, blockLength - currentBlockPos);
            
            if (read <= 0)
                break;
            
            if(cache != null)
                System.arraycopy(buffer, currentBlockPos, b, off+totalRead, read);
            else
                System.arraycopy(buffer, position, b, off+totalRead, read);
            
            totalRead += read;
            position += read; 
            // Runs after every copy, so a read that ends exactly on a block boundary also loads
            // the following block; past the end it gives blockLength 0 and the loop stops.
            fetchBlock(position);
        }
        while(true);
        
        return totalRead;
    }
    
    public synchronized int read(byte b[]) throws IOException
    {
        return read(b, 0, b.length);
    }
    
    /**
     * loadAll makes sure every byte is present before writing; memory mode writes the whole array,
     * while file mode copies the cache file in 40 KiB chunks from offset 0.
     */
    public synchronized void saveTo(String file) throws IOException
    {
        RandomAccessFile ramem = new RandomAccessFile(file, "rw");
        loadAll();
        if (cache == null)
        {
            // Save mem file
            ramem.write(buffer, 0, buffer.length);
        }
        else
        {
            final int maxLength = 40 * 1024;
            int total = 0;
            byte temp[] = new byte[maxLength];
            cache.seek(0);
            
            while((total = cache.read(temp, 0, maxLength)) > 0)
                ramem.write(temp, 0, total);
        }
        ramem.close();
    }
    
    public synchronized void seek(long position) throws IOException
    {
        // The long is cast to int; no fetch happens until the next read.
        this.position = (int)position;
    }
    
    public synchronized long getPosition() throws IOException
    {
        return position;
    }
    
    public synchronized long length() throws IOException
    {
        if (totalLength >= 0)
            return totalLength;

        // Asking for just byte 0 tells whether the server honours ranges: 206 gives the size in
        // Content-Range, 200 means the whole body is coming.
        URLConnection connection = communicate(
                    resourceUrl,
                    "Range",
                    "bytes" + "=0-0");
        int conLength = connection.getContentLength();
        DataInputStream in = new DataInputStream(connection.getInputStream());

        switch(getResponseCode(connection))
        {
        case 206: // partial content
            String range = connection.getHeaderField("Content-Range");
            int rangeTotal;
            try
            {
                // Takes the text after '/', e.g. "bytes 0-0/123456" gives 123456; a missing header
                // or bad number becomes a ProtocolException.
                rangeTotal = Integer.parseInt(range.substring(range.indexOf('/')+1));
            }
            catch(Throwable t)
            {
                throw new ProtocolException("Unknown Range field:" + range);
            }
            if (rangeTotal < 0)
                throw new ProtocolException("Unknown Range field:" + range);
            totalLength = rangeTotal;
            
            // Memory mode starts from an empty array that ensureBufferCapacity grows as blocks
            // arrive.
            if (cache == null)
                buffer = new byte[0];
            
            // The one-byte body is never read; closing the stream discards it.
            disconnect(connection);
            break;
            
        case 200: // ok
            // The server ignored the range, so the full body is stored now and the whole resource
            // is marked cached below.
            totalLength = conLength;
            if (cache != null)
            {
                int loop, remain;
                cache.seek(0);
                // With 100000 bytes and 40960-byte blocks this copies two full blocks and then a
                // remainder of 18080 bytes; buffer is scratch here, which is harmless because
                // blockLength is still -1, so the next fetchBlock reloads it.
                loop = conLength / blockSize;
                
                // Read before write
                for(int i = 0; i < loop; i ++)
                {
                    in.readFully(buffer, 0, blockSize);
                    cache.write(buffer, 0, blockSize);
                }
                
                remain = conLength % blockSize;
                if(remain > 0)
                {
                    in.readFully(buffer, 0, remain);
                    cache.write(buffer, 0, remain);
                }
            }
            else
            {
                buffer = readBytes(in, totalLength);
            }
            
            markRange(0, totalLength);

            disconnect(connection);
            break;
            
        default:
            disconnect(connection);
            throw new ProtocolException(getErrorMessage(connection));
        }
        
        return totalLength;
    }
    
    /**
     * Fetches from the end of the first cached range until that range covers the whole resource;
     * merging in markRange is what makes the first pair's end grow.
     */
    private void loadAll() throws IOException
    {
        if(totalLength < 0)
            length();
            
        // 0 length, just return.
        if(totalLength == 0)
            return;

        // Currently read first block
        fetchBlock(0);
        while(cachedRanges.elementAt(1) < totalLength)
            fetchBlock(cachedRanges.elementAt(1));
    }
    
    // Loads the block containing the given position, from the cache or the server.
  private void fetchBlock(int position) throws IOException
    {
        if(totalLength < 0)
        {
            length();
        }
        
        // Rounds down to a block boundary, e.g. position 100000 with 40960-byte blocks gives
        // 81920.
        int newBlockStart = (position / blockSize) * blockSize;
        
        // The block already loaded needs no work; blockLength -1 forces the first load even at
        // offset 0.
        if(blockStart == newBlockStart && blockLength >= 0)
            return;
        
        blockStart = newBlockStart;
        
        // Past the end there is nothing to fetch; blockLength 0 tells both read methods they are
        // at end of stream.
        if(blockStart >= totalLength)
        {
            blockLength = 0;
            return;
        }

        // check to see if it is cached already.
        if (isCached(blockStart))
        {
            blockLength = Math.min(blockSize, totalLength - blockStart);
            if (blockLength < 0)
                blockLength = 0;
            
            if (cache != null)
            {
                cache.seek(blockStart);
                if (blockLength > cache.read(buffer, 0, blockLength))
                    throw new IOException("Bad cache file");
            }
            return;
        }
        
        // The last block is clipped: with totalLength 100000 and blockStart 81920 this asks for
        // 18080 bytes, sent as bytes=81920-99999.
        int restLength = Math.min(blockSize, totalLength - blockStart);
        URLConnection connection = communicate(
                        resourceUrl,
                        "Range",
                        "bytes" + "=" +
                        (blockStart) + "-" +
                        (blockStart + restLength - 1));
        
        switch(getResponseCode(connection))
        {
        case 206: // partial content
            String range =
                connection.getHeaderField("Content-Range");
            int totalLen;
            try
            {
                totalLen = Integer.parseInt(range.substring(range.indexOf('/') + 1));
            }
            catch(Throwable t)
            {
                disconnect(connection);
                throw new ProtocolException("Unknown Range field:" + range);
            }
            
            // The size reported now must equal the one from length(), otherwise blocks from two
            // versions of the resource could be mixed.
            if(totalLen != totalLength)
            {
                disconnect(connection);
                throw new ProtocolException("File length changed, old "
                    + totalLength + " new " + totalLen );
            }
            
            int contentLength = connection.getContentLength();
            // Exactly the requested byte count is required, since blockLength and the recorded
            // range are set from it.
            if (contentLength != restLength)
            {
                disconnect(connection);
                throw new ProtocolException(
                    "Unmatching length for data, wants " +
                    restLength + ", server returns " + contentLength);
            }
            
            DataInputStream in = new DataInputStream(connection.getInputStream());
            if (cache!=null)
            {
                in.readFully(buffer, 0, contentLength);
                cache.seek(blockStart);
                cache.write(buffer, 0, contentLength);
            }
            else
            {
                // for none cache load
                ensureBufferCapacity(blockStart + contentLength);
                // Memory mode places the block at its absolute offset, so the array must first
                // reach blockStart + contentLength bytes.
                in.readFully(buffer, blockStart, contentLength);
            }
            blockLength = contentLength;          
            
            
            markRange(blockStart, contentLength);
            disconnect(connection);
            break;
            
        default:
            disconnect(connection);
            throw new ProtocolException(getErrorMessage(connection));
        }
    }
    
    // Grows the in-memory buffer so that it holds at least the given number of bytes.
    private void ensureBufferCapacity(int needed)
    {
        int current = (buffer == null) ? 0 : buffer.length;
        if (current >= needed)
            return;
        // Doubles the array but stays within totalLength, and never goes below what is needed,
        // e.g. current 40960, needed 81920, totalLength 100000 gives 81920.
        int size = Math.max(needed, (int)Math.min((long)totalLength, 2L * current));
        byte[] grown = new byte[size];
        if (current > 0)
            System.arraycopy(buffer, 0, grown, 0, current);
        buffer = grown;
    }
    
    // Reads exactly the given number of bytes, growing the result as data arrives.
    private static byte[] readBytes(InputStream in, int length) throws IOException
    {
        // Reads in 8192-byte chunks and throws EOFException if the stream ends early; the initial
        // capacity is capped so a large declared length does not allocate everything up front.
        if (length < 0)
            throw new ProtocolException("Invalid content length: " + length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0)
        {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    // Merges the given range into the cached ranges.
    // cachedRange has the cached range info.
    private void markRange(int from, int len) throws IOException
    {
        // to is inclusive while stored ends are exclusive, hence the to + 1 below.
        int to = from + len - 1;
        int begin;
        int rgsize = cachedRanges.size();
        int pstart = from, pto = -1;    // previous range
        boolean newRange = true;
        
        for(begin = 0; begin < rgsize; begin += 2)
        {
            // A pair that overlaps from or ends exactly at from is extended rather than
            // duplicated; otherwise the scan stops at the first pair starting after to, which is
            // where a new pair is inserted.
            if(cachedRanges.elementAt(begin) <= from &&
                            cachedRanges.elementAt(begin + 1) >= from)
            {
                // Fill hole in the middle
                newRange = false;
                pstart = cachedRanges.elementAt(begin);
                pto = cachedRanges.elementAt(begin + 1);
                break;
            }
            else
            {
                if(to < cachedRanges.elementAt(begin))
                    break;
                else
                    continue;
            }
        }

        if(newRange)
        {
            cachedRanges.insertElementAt(from, begin);
            cachedRanges.insertElementAt(to + 1, begin + 1);
            rgsize += 2;
        }
            
        // Now outside the first one, there would be no more non-ordered
        // range in the vector.
        int next = begin + 2;
        // Absorbs following pairs that begin at or before to + 1, e.g. pairs 0,40960,81920,122880
        // plus a mark of 40960 for 40960 bytes merge into the single pair 0,122880.
        while (next < rgsize && to + 1 >= cachedRanges.elementAt(begin+2))
        {
             next += 2;
            pto = cachedRanges.elementAt(begin+3);
            
            // Remove the range
            cachedRanges.removeElementAt(begin+3);
            cachedRanges.removeElementAt(begin+2);
            next += 2;
        }
        // Merge and reset the start and end.
        cachedRanges.setElementAt(Math.min(from, pstart), begin);
        cachedRanges.setElementAt(Math.max(to + 1, pto), begin + 1);
    }
    
    // check to see if a region is already cached.
    private boolean isCached(int start) throws IOException
    {
        int i, rgSize = cachedRanges.size();
        for(i = 0; i < rgSize; i+=2)
        {
            if(cachedRanges.elementAt(i) <= start &&
                            start < cachedRanges.elementAt(i + 1))
            {
                return true;
            }
        }
        return false;
    }

    /*****************************************************************/
    //  URL Connection Utilities
    /*****************************************************************/
    protected URLConnection openConnection(URL url) throws IOException
    {
        URLConnection connection = url.openConnection();
        
        // Only the platform HTTP connection type gets GET set explicitly.
        if(connection instanceof java.net.HttpURLConnection) {            
            ((java.net.HttpURLConnection)connection).setRequestMethod("GET");
        }
        String host = url.getHost();
        // The Host header leaves out the port only when it is 80.
        if (url.getPort() != 80)
            host += ":" + url.getPort();
        connection.setRequestProperty("Host", host);
        connection.setRequestProperty("Accept", "application/x_jreport");
        connection.setRequestProperty(
            "User-Agent", "JRptClient/1.3");
        // The cookie is sent until the listener reports an unauthorized connection.
        if(!unauthorized && cookie != null)
        {
            connection.setRequestProperty("Cookie", cookie);
        }
                
        return connection;
    }
    
    protected void disconnect(URLConnection connection)
    {
        try
        {
            // Closing the input stream ends the exchange; failures are printed, not thrown, so
            // cleanup never masks the caller's own error.
            connection.getInputStream().close();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    private String getErrorMessage(URLConnection conn)
    {
        try
        {
            // Combines status code, status text, the optional JRS-MESSAGE header and, when a
            // positive length is declared, the response body.
            String message = "Error from server: " +
                getResponseCode(conn) + ":" + getResponseMessage(conn);
            
            String jrsMsg = conn.getHeaderField("JRS-MESSAGE");
            
            if(jrsMsg != null)
                message += ", extra information: " + CSUtil.convertEscapes(jrsMsg);
                
            int length = conn.getContentLength();
            
            if(length <= 0)
                return message;

            byte b[] = readBytes(conn.getInputStream(), length);
            
            return message + "\n" + new String(b);
        }
        catch(IOException e)
        {
            // Any IOException while building the message is replaced by this fixed text so the
            // caller can still throw its ProtocolException.
            return "No detailed information since cannot parse error information";
            
        }
    }

    public InputStream getInputStream() throws IOException
    {
        // A fresh request with no Range, independent of the cache and of position.
        return communicate(resourceUrl, null).getInputStream();
    }
    
    public RandomInputable getRandomInputable() throws IOException
    {
        // A resource starting with the bytes 'P','K' is treated as a zip: a new full stream is
        // opened, positioned at its first entry, and this object is closed, which deletes its
        // cache file.
        if('P' == read() && 'K' == read())
        {
            InputStream in = getInputStream();
            ZipInputStream zipin = new ZipInputStream(new BufferedInputStream(in));
            ZipEntry entry = zipin.getNextEntry();
            // ZipEntry.getSize is -1 when the entry header does not give a size.
            long size = entry.getSize();
            close();
            
            return new RAStreamInput(zipin, size);
        }
        
        // The two probe reads moved position, so it is reset before this object is returned.
        seek(0);
        return this;
    }

    /**
        Simple communication
     */
    protected URLConnection communicate(URL url, String key, String value)
        throws IOException
    {
        Hashtable proper = new Hashtable();
        proper.put(key, value);
        return communicate(url, proper);
    }

    protected URLConnection communicate(URL url, Hashtable properties) 
        throws IOException
    {
        URLConnection connection = null;
        for(;;)
        {
            connection = openConnection(url);
            
            if(properties != null)
            {
                Enumeration e = properties.keys();
                while(e.hasMoreElements())
                {
                    String key = (String)e.nextElement();
                    connection.setRequestProperty(key, "" + properties.get(key));
                }
            }

            int responseCode = getResponseCode(connection);
            if(responseCode == 202) // accepted, retry later
            {
                disconnect(connection);
                try
                {
                    // wait releases this object's monitor, so other synchronized methods can run
                    // while the retry is pending.
                    synchronized(this)
                    {
                        this.wait(retryDelayMs);
                    }
                    // An interrupted wait skips this continue, and the 202 then falls into the
                    // default branch and throws.
                    continue;
                }
                catch(InterruptedException e)
                {
                }
            }

            switch(responseCode)
            {
            case 206:
            case 200:
                return connection;
                
            default:
                throw new ProtocolException(getErrorMessage(connection));
            }
        }
    }
    
    public static int getResponseCode(URLConnection connection)
        throws IOException
    {
        if(connection instanceof java.net.HttpURLConnection)
            return ((java.net.HttpURLConnection)connection).getResponseCode();

        try
        {
            // Parses the status line, e.g. "HTTP/1.1 206 Partial Content": it skips the spaces
            // after the first one and reads three digits, giving 206; any failure gives -1, which
            // communicate treats as an error.
            String response = connection.getHeaderField(0);
            if(response == null)
                return -1;
                
            int index = response.indexOf(' ');
            while(response.charAt(index) == ' ')
                index ++;
            return Integer.parseInt(response.substring(index, index + 3));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            return -1;
        }
    }

    public static String getResponseMessage(URLConnection connection)
        throws IOException
    {
        if(connection instanceof java.net.HttpURLConnection)
            return ((java.net.HttpURLConnection)connection).getResponseMessage();

        try
        {
            String response = connection.getHeaderField(0);
            if(response == null)
                return "Null, no message";
                
            int index = response.indexOf(' ');
            while(response.charAt(index) == ' ')
                index ++;

            // Skips the three-digit code and its space, so the example status line gives "Partial
            // Content".
            return response.substring(index + 4).trim() ;
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            return null;
        }
    }
    
    public void logout()
    {
        // Takes effect only after the current wait and handshake finish, since nothing notifies
        // the waiting thread.
        running = false;
    }

// JRS connection listener methods

    public void unauthorized(URLConnection c)
    {
        unauthorized = true;
        // Recorded so isUnauthorized can recognise the exact connection; from now on
        // openConnection omits the cookie.
        unauthorizedConnection = c;
    }
    
    public boolean isUnauthorized(URLConnection c)
    {
        // True only for the very connection last reported as unauthorized, never for null.
        return ((unauthorizedConnection == c)
            && (unauthorizedConnection != null));
    }
    
    public void authorized(URLConnection c) {
        // do nothing here
    }

    public void run()
    {
        while(running)
        {
            try
            {
                synchronized(this) { this.wait(handshakeInterval); }
            }
            catch(InterruptedException e)
            {
            }
            
            // Without a cookie the loop just keeps waiting.
            if(cookie == null)
                continue;
            
            try
            {
                // Handshake with the server, which may adjust the interval.
                URLConnection connection = communicate(
                    handshakeUrl,
                    "JRS-HANDSHAKE-INTERVAL",
                    "" + handshakeInterval);
                
                // Keeps the old interval when the response lacks the header; I/O errors are
                // ignored so the loop continues.
                handshakeInterval = connection.getHeaderFieldInt(
                    "JRS-HANDSHAKE-INTERVAL", handshakeInterval);
                
                disconnect(connection);
            }
            catch(IOException e)
            {
            }
        }
    }

    /***********************************************************************/
    //      Implementation of DataInput
    /***********************************************************************/
    public final void readFully(byte buf[]) throws IOException
    {
        readFully(buf, 0, buf.length);
    }

    /**
     * Loops because read may return fewer bytes than asked; an end of stream before length bytes
     * raises EOFException.
     */
    public final void readFully(byte buf[], int offset, int length)
        throws IOException
    {
        int total = 0, read = 0;
        while(total < length)
        {
            read = read(buf, offset + total, length - total);
            if(read < 0)
                throw new EOFException();
            total += read;
        }
        
    }

    public final synchronized int skipBytes(int length) throws IOException
    {
        // No bounds check and no fetch; the full count is always reported as skipped, even past
        // the end.
        position += length;
        return length;
    }

    public final boolean readBoolean() throws IOException
    {
        int ch = read();
        if(ch < 0)
        {
            throw new EOFException();
        }

        return (ch != 0);
    }
    
    public final byte readByte() throws IOException
    {
        int ch = read();
        if(ch < 0)
            throw new EOFException();
            
        return (byte)(ch);
    }

    public final int readUnsignedByte() throws IOException
    {
        int ch = read();
        if(ch < 0)
            throw new EOFException();

        return ch;
    }

    public final short readShort() throws IOException
    {
        int ch1 = read();
        int ch2 = read();

        // OR-ing the values is negative if either read returned -1.
        if((ch1 | ch2) < 0)
            throw new EOFException();

        // Big-endian: bytes 0x12 then 0x34 give 0x1234.
        return (short)((ch1 << 8) + (ch2 << 0));
    }

    public final int readUnsignedShort() throws IOException
    {
        int ch1 = read();
        int ch2 = read();

        if((ch1 | ch2) < 0)
            throw new EOFException();

        return (ch1 << 8) + (ch2 << 0);
    }
    
    public final char readChar() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        if((ch1 | ch2) < 0)
            throw new EOFException();
        return (char)((ch1 << 8) + (ch2 << 0));
    }
    
    public final int readInt() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        if((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    public final long readLong() throws IOException
    {
        // High int first; the low int is masked so its sign bit does not spill into the upper
        // half.
        return ((long)readInt() << 32) + (readInt() & 0xFFFFFFFFL);
    }

    public final float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }
    
    public final String readLine() throws IOException
    {
        throw new RuntimeException("Unsupported mehtod");
    }

    public final String readUTF() throws IOException
    {
        // The static helper reads a two-byte length and then the modified UTF-8 bytes through this
        // object's own read methods.
        return DataInputStream.readUTF(this);
    }
}
