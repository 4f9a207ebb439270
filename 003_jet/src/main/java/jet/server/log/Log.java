/*
 * Holds the output stream, level and time-zone flag that the plain server logs share. Subclasses
 * write through print and println, which do nothing while the stream is null. setOptions changes
 * the level and the gmt flag as a side effect of parsing, so a later setLevel call overrides any
 * "level=" option.
 */
package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * Base of the server's plain logs (trace and access logs): where they write, their level and
 * their options. Options are words separated by blanks or commas; "gmt" and "local" choose the
 * time zone of the time stamps, "level=N" sets the level. A level of 0 or less writes nothing.
 */
public class Log {
	private OutputStream out;
	/**
	 * Starts at 2 until setLevel or a "level=" option changes it.
	 */
	private int level = 2;
	private boolean gmt = false;
	private String[] options;

	public Log() {
		this(System.err);
	}

	public Log(OutputStream out) {
		this.out = out;
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean useGMT() {
		return gmt;
	}

	public void setOptions(String opts) {
		if (opts == null) {
			options = null;
			return;
		}
		// Splits on blank, tab, comma and semicolon, and later tokens win. For example, "gmt,
		// level=5" sets gmt to true and level to 5, while "gmt local" leaves gmt false.
		StringTokenizer st = new StringTokenizer(opts, " \t,;");
		options = new String[st.countTokens()];
		for (int i = 0; i < options.length; i++) {
			String o = st.nextToken();
			options[i] = o;
			if (o.equalsIgnoreCase("gmt")) {
				gmt = true;
			} else if (o.equalsIgnoreCase("local")) {
				gmt = false;
			} else if (o.toLowerCase().startsWith("level=")) {
				try {
					// A value that is not a number, such as "level=x", leaves the level unchanged.
					level = Integer.parseInt(o.substring(6).trim());
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/** The options last set, or null. */
	public String[] getOptions() {
		return options;
	}

	protected void print(String s) throws IOException {
		// String.getBytes() encodes with the platform's default charset.
		if (out != null)
			out.write(s.getBytes());
	}

	protected void println(String s) throws IOException {
		// Every line is flushed as soon as it is written.
		print(s + System.getProperty("line.separator", "\n"));
		flush();
	}

	public void flush() throws IOException {
		if (out != null)
			out.flush();
	}
}
