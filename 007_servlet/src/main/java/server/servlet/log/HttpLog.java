/*
 * Writes one access-log line per request in the form: remote address or host, "-", remote user or
 * "-", bracketed date, quoted request line, status and entity byte count, then the platform line
 * separator. The line is assembled in a thread-specific byte buffer. If the line overruns it, the
 * resulting ArrayIndexOutOfBoundsException triggers a rebuild in a buffer twice as large. The two
 * date formatters are static, so every HttpLog shares them. Each call chooses GMT or local time
 * through useGMT. The "dns" option logs host names instead of addresses.
 */
package server.servlet.log;

import java.io.IOException;
import java.io.OutputStream;

import jet.server.log.Log;
import jet.server.util.BufferManager;
import jet.server.util.ErrorMessages;
import jet.server.util.TypeUtil;

import server.servlet.http.HttpRequest;
import server.servlet.http.HttpResponse;
import server.servlet.http.MessageBytes;

/**
 * accesslog recorder
 */
public class HttpLog
	extends Log
{

	/**
	 * When true, the remote host name is logged instead of the numeric address.
	 */
	private boolean useDns;
	private static CommonLogFormatDate gmtFormat = new CommonLogFormatDate(true);
	private static CommonLogFormatDate localFormat = new CommonLogFormatDate(false);
	private static final String lineSeparator = System.getProperty("line.separator", "\n");
	private static final byte[] lineSeparatorBytes = lineSeparator.getBytes();

	public HttpLog()
	{
		useDns = false;
	}

	public HttpLog(OutputStream os)
	{
		super(os);
	}

	public void setOptions(String options)
	{
		
		super.setOptions(options);
		
		String[] opts = getOptions();
		// No options were given, so DNS use keeps its current value.
		if(opts == null) {
			
			return;
			
		}
		
		// Options are applied in order, so when both "dns" and "nodns" appear the later one wins.
		for(int n = 0; n < opts.length; n++) {
			
			if(opts[n].equals("dns")) {
				
				useDns = true;
				
			} else if(opts[n].equals("nodns")) {
				
				useDns = false;
				
			}
			
		}
		
	}

	public void write(HttpRequest req, HttpResponse res)
	{

		// A level of zero or below turns access logging off.
		if(getLevel() <= 0) {

			return;

		}
		
		// the buffer is doubled and the line rebuilt whenever it overflows
		byte[] buf = BufferManager.getThreadSpecificBuffer(256);
		// Tracks the current size so that each overflow can double it, for example 256 then 512
		// then 1024.
		int bufAlloc = buf.length;


		while(true) {
			
			try {
				
				int off = 0;
	
				// remoteaddr - remoteuser [date] "method" statuscode entitylength
	
				String remoteAddr = useDns ? req.getRemoteHost() : req.getRemoteAddr();
				
				if(remoteAddr == null) {

					buf[off++] = '-';
					
				} else {
					
					int len = remoteAddr.length();
					// This String.getBytes overload copies only the low eight bits of each char.
					remoteAddr.getBytes(0, len,buf, off);
					off += len;
					
				}
	
				buf[off++] = ' ';
	
				buf[off++] = '-';
	
				buf[off++] = ' ';
	
				String remoteUser = req.getRemoteUser();
	
				if(remoteUser == null) {
	
					buf[off++] = '-';
	
				} else {
	
					int len = remoteUser.length();
					remoteUser.getBytes(0, len, buf, off);

					off += len;
	
				}
	
				buf[off++] = ' ';
	
				if(useGMT() == true) {

					// Integer.MAX_VALUE passes the formatter's length check; a real shortage shows
					// up as the exception that the retry loop catches.
					off += gmtFormat.getBytes(buf, off, Integer.MAX_VALUE);

				} else {

					off += localFormat.getBytes(buf, off, Integer.MAX_VALUE); 

				}
	
				buf[off++] = ' ';
	
				buf[off++] = '"';
	
				MessageBytes mb = req.getRequestLine();
				System.arraycopy(mb.getBytes(), mb.getOffset(), buf, off, mb.getLength());
				off += mb.getLength();
	
				buf[off++] = '"';
	
				buf[off++] = ' ';
	
				int status = res.getStatus();
				off += TypeUtil.intGetBytes(status, buf, off);
	
				buf[off++] = ' ';

				off += TypeUtil.intGetBytes(res.getEntityBytes(), buf, off);
	
				// needs to use encodings at some point
				// right now it uses platform specific encodings
				int len = lineSeparatorBytes.length;
				System.arraycopy(lineSeparatorBytes, 0, buf, off, len);
				off += len;

				// Nothing is written until the whole line fits, so a retry after an overflow never
				// leaves a partial line in the stream.
				getOutputStream().write(buf, 0, off);

				// if failure do flush -- to be more safe
				if(status != 200) {

					// Lines for any status other than 200 are flushed at once rather than left in
					// buffered output.
					flush();

				}

				return;

			} catch(ArrayIndexOutOfBoundsException e) {

				bufAlloc <<= 1;
				// The larger array is a plain allocation that lasts only for this call; the line
				// is rebuilt from the start.
				buf = new byte[bufAlloc];

			} catch(IOException e) {

				// An I/O failure is reported, and this request's line is dropped.
				ErrorMessages.error("HttpLog.write() : " + e);
				return;

			}

		}

	}

}
