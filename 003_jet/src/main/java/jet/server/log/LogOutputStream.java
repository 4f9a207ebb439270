package jet.server.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import jet.server.util.Alarm;
import jet.server.util.AlarmHandler;
import jet.server.util.AlarmManager;
import jet.server.util.ErrorMessages;

/**
 * Buffered log file output stream that rotates the file once it reaches a maximum size.
 */
public class LogOutputStream extends OutputStream implements AlarmHandler {


  protected byte[] buf;
  protected int count;

  long written;
  File logFile;
  long maxSize;
  final int maxBackups = 9;
  protected static final String lineSeparator = System.getProperty("line.separator", "\n");

  private FileOutputStream output;

  private static AlarmManager alarmManager = new AlarmManager ();
  private int flushIntervalSeconds;
  private Date lastFlush = new Date ();

  static {
      // One shared alarm thread serves auto-flush for every LogOutputStream.
      new Thread (alarmManager, "Logging Alarm Manager").start ();
  }

  public LogOutputStream (File logFile, long maxSize, int bufSize, int flushIntervalSeconds) throws IOException {
    buf = new byte[bufSize];
    this.maxSize = maxSize;
    this.logFile = logFile;
    this.flushIntervalSeconds = flushIntervalSeconds;
    File parent = logFile.getAbsoluteFile().getParentFile();
    if(!parent.exists() && !parent.mkdirs()) {
        throw new FileNotFoundException("Cannot create log directory "
                  + parent + ". Make sure that the parent directory has the correct permissions.");
    }
    if(logFile.exists() && !logFile.canWrite()) {
        throw new FileNotFoundException("Cannot write to log file " +
                 logFile + ". Make sure that the file has the correct permissions.");
    }
    // If the contents of the file exceed the max size, then rotate.
    if (maxSize != 0) {
      // A maxSize of 0 disables rotation. An existing file already at the limit is rotated before
      // it is opened.
      if (logFile.length() >= maxSize) {
        rotate ();
      }
    }

    // Open the file manually and seek to its end so the existing contents are appended to.
    RandomAccessFile tmpOutput = null;
    try{
        tmpOutput = new RandomAccessFile (logFile, "rw");
    } catch(IOException e) {
        FileNotFoundException ex = new FileNotFoundException("Cannot write to log file " +
                 logFile + ". Make sure that the file has the correct permissions.");
        throw ex;
    }
    // Seeking to the end of the file makes new data append rather than overwrite.
    tmpOutput.seek (tmpOutput.length ());
    output = new FileOutputStream (tmpOutput.getFD ());
    // Schedule periodic auto-flush
    if (flushIntervalSeconds > 0) {
    Alarm alarm = new Alarm (this);
      // The interval is in seconds, so 5 seconds gives an alarm due 5000 ms from now.
      alarm.setTimeFromNow (flushIntervalSeconds*1000);
      alarmManager.schedule (alarm);
    }

  }
  public LogOutputStream (File logFile) throws IOException {
    // default to 100k max size.
    this (logFile, 100000, 512, 0);
  }

  public LogOutputStream (File logFile, long maxSize, int bufSize) throws IOException {
    this (logFile, maxSize, bufSize, 0);
  }

  public synchronized void write (int b) throws IOException {
    written ++;
    // A zero-length buffer makes every byte go straight to the file.
    if (buf.length > 0) {
      if (count == buf.length) flush ();
    }

    if (buf.length > 0)
      buf[count++] = (byte)b;
    else
      output.write (b);
    // If the file has reached the max size, then rotate.
    if (maxSize != 0) {
      // The check uses the file's length on disk, so bytes still in the buffer are not counted
      // until they are flushed.
      if (logFile.length() >= maxSize) {
        flush ();  // Ensure the data is written before rotating.
        rotate ();
      }
    }
  }
  public synchronized void write (byte[] b, int off, int len) throws IOException {
    int remaining = buf.length - count;  // remaining space in buf

    written += len;

    // If the write is bigger than the remaining buffer, write as is.
    if (len <= remaining) {
      System.arraycopy (b, off, buf, count, len);
      count += len;
    }
    else {
      flush ();
      output.write (b, off, len);
    }
    // If the file has reached the max size, then rotate.
    if (maxSize != 0) {
      if (logFile.length() >= maxSize) {
        flush ();  // Ensure the data is written before rotating.
        rotate ();
      }
    }
  }
  public synchronized void flush () throws IOException {

   // lastFlush is updated only when auto-flush is off, and in that case handleAlarm returns at
   // once.
   if (flushIntervalSeconds == 0)
       lastFlush = new Date ();
   output.write (buf, 0, count);
   output.flush ();
   count = 0;
  }

   public void handleAlarm (Alarm alarm) {

    if (flushIntervalSeconds == 0)
        return;

    // A flush is skipped if the alarm is due earlier than one interval after lastFlush. The alarm
    // is rescheduled whether or not it flushed and whether or not the flush failed.
    if  (alarm.getTime () >= lastFlush.getTime () + flushIntervalSeconds * 1000 )
        try {
            flush ();
        } catch (IOException e) {
          ErrorMessages.error ("Autoflush: error writing to log file " + logFile, e);
        }
      alarm.setTimeFromNow (flushIntervalSeconds * 1000);
      alarmManager.schedule (alarm); //Reschedule
  }

  /**
   * Keeps up to 9 backups: name.1 is the newest and name.9 the oldest. The renames and deletes are
   * not checked for success.
   */
  void rotate () throws IOException {
    // close any old output stream:
    if (output != null) {
      output.flush ();
      output.close ();
    }
    // Drop the oldest backup
    File file = new File (logFile.getAbsolutePath () + "." + maxBackups);
    if (file.exists ())
      file.delete ();

    // Shift the remaining backups up by one
    for (int i = maxBackups-1; i > 0; i--) {
      file = new File (logFile.getAbsolutePath () + "." + i);
      if (file.exists ())
        file.renameTo (new File (logFile.getAbsolutePath () + "." + (i+1)));
    }

    // Rename current log to secondary
    file = new File (logFile.getAbsolutePath () + "." + "1");
    logFile.renameTo (file);

    // open new log file:
    output = new FileOutputStream (logFile);
    written = 0;
  }

  /**
   * Closes this output stream and the underlying file stream.
   *
   * @exception IOException if an I/O error occurs.
   */
    public void close() throws IOException {
        // Buffered bytes are written out before the file stream is closed.
        flush ();
        super.close ();
        if (output != null) output.close ();
    }
  
}
