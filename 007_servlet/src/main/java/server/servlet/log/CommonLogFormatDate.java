/*
 * Formats the current time as a fixed 28-byte Common Log Format stamp such as
 * [05/Mar/2004:14:07:09 +0530], written straight into a caller's byte array. The day, month, year,
 * hour, minute and second fields come from HttpDate and are shared by every caller of one
 * instance. Each formatter updates them and copies them out while holding the instance lock, then
 * writes the bytes outside it. In GMT mode the fields are refreshed on every call and the zone is
 * always written as -0000. In local mode the fields are shifted by the zone offset and are
 * recomputed only when the clock has moved past lastTime.
 */
package server.servlet.log;

import java.util.Date;
import java.util.TimeZone;

import jet.server.util.TypeUtil;

import server.servlet.http.HttpDate;

/**
 * '[' dd '/' MMM '/' yyyy ':' HH ':' mm ':' ss Z ']'
 * primary function is for logging
 */
class CommonLogFormatDate
	extends HttpDate
{

	/**
	 * Picks the formatter; the no-argument constructor keeps GMT.
	 */
	private boolean gmt = true;
	/**
	 * Time from getCurrentTime for which the local fields were last computed; starts at 0, so the
	 * first local call always computes them.
	 */
	private long lastTime;
	/**
	 * Zone offset in milliseconds that matches the cached local fields; it is needed to print the
	 * +hhmm part without recomputing it.
	 */
	private int offset;

	private static final byte[] DIGITS = {
		'0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9'
	};
	private static final int MILLIS_PER_MIN = 1000 * SECS_PER_MIN;
	private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MIN;

	/**
	 * Timezone object.
	 */
	private static final TimeZone timeZone = TimeZone.getDefault();

	CommonLogFormatDate()
	{
	}

	CommonLogFormatDate(boolean gmt)
	{
		this.gmt = gmt;
	}


	/**
	 * Only len is checked against the 28 bytes the stamp needs; off is not. A write past the
	 * array's end surfaces as ArrayIndexOutOfBoundsException, and HttpLog relies on that exception
	 * to grow its buffer.
	 */
	public int getBytes(byte[] buf, int off, int len)
	{

		// only check length here
		// the rest will throw an ArrayIndexOutOfBounds otherwise
		if(len < 28) {

			throw new IllegalArgumentException("buffer too small");

		}

		if(gmt) {

			return formatGmt(buf, off);

		} else {

			return formatLocal(buf, off);

		}

	}

	private int formatGmt(byte[] buf, int off)
	{

		/* enter sync block */
		int mday;
		int mon;
		int year;
		int hour;
		int min;
		int sec;
		// Fields are copied as one set under the lock, so another thread's setTime cannot mix the
		// minutes of one second with the hours of another.
		synchronized(this) {
			setTime();
			mday = this.mday;
			mon = this.mon;
			year = this.year;
			hour = this.hour;
			min = this.min;
			sec = this.sec;
		}
		/* exit sync block */

		buf[off++] = '[';
		// Two-digit lookup assumes each field is between 0 and 99.
		buf[off++] = DIGITS[mday / 10];
		buf[off++] = DIGITS[mday % 10];
		buf[off++] = '/';
		System.arraycopy(months[mon], 0, buf, off, 3);
		off += 3;
		buf[off++] = '/';
		// The year field counts from 1900 and is written as exactly four digits, so the offset is
		// advanced by a fixed 4.
		TypeUtil.intGetBytes(year + 1900, buf, off);
		off += 4;
		buf[off++] = ':';
		buf[off++] = DIGITS[hour / 10];
		buf[off++] = DIGITS[hour % 10];
		buf[off++] = ':';
		buf[off++] = DIGITS[min / 10];
		buf[off++] = DIGITS[min % 10];
		buf[off++] = ':';
		buf[off++] = DIGITS[sec / 10];
		buf[off++] = DIGITS[sec % 10];
		buf[off++] = ' ';
		// GMT output has a fixed zero offset, giving "-0000".
		buf[off++] = '-';
		buf[off++] = DIGITS[0];
		buf[off++] = DIGITS[0];
		buf[off++] = DIGITS[0];
		buf[off++] = DIGITS[0];
		buf[off++] = ']';

		return 28;
	}

	private int formatLocal(byte[] buf, int off)
	{

		long currentTime = getCurrentTime();

		/* enter sync block */
		int mday;
		int mon;
		int year;
		int hour;
		int min;
		int sec;
		int offset;
		synchronized(this) {

			// Calls that see the same or an earlier clock value reuse the cached fields and offset
			// instead of recomputing the zone.
			if(currentTime > lastTime) {

				// TODO: OPTIMIZE
				int zoneOffset;
				if(timeZone.useDaylightTime()) {

					// Daylight saving adds a flat hour to the raw offset, judged at the current
					// instant.
					zoneOffset = timeZone.getRawOffset() + (timeZone.inDaylightTime(new Date(currentTime)) ? 60 * 60 * 1000 : 0);

				} else {

					zoneOffset = timeZone.getRawOffset();

				}
				// Shifting the instant by the offset makes the broken-down fields read as local
				// wall-clock time.
				setTime(currentTime + zoneOffset);
				this.offset = zoneOffset;

				lastTime = currentTime;

			}

			mday = this.mday;
			mon = this.mon;
			year = this.year;
			hour = this.hour;
			min = this.min;
			sec = this.sec;
			offset = this.offset;
		}
		/* exit sync block */

		buf[off++] = '[';
		buf[off++] = DIGITS[mday / 10];
		buf[off++] = DIGITS[mday % 10];
		buf[off++] = '/';
		System.arraycopy(months[mon], 0, buf, off, 3);
		off += 3;
		buf[off++] = '/';
		TypeUtil.intGetBytes(year + 1900, buf, off);
		off += 4;
		buf[off++] = ':';
		buf[off++] = DIGITS[hour / 10];
		buf[off++] = DIGITS[hour % 10];
		buf[off++] = ':';
		buf[off++] = DIGITS[min / 10];
		buf[off++] = DIGITS[min % 10];
		buf[off++] = ':';
		buf[off++] = DIGITS[sec / 10];
		buf[off++] = DIGITS[sec % 10];
		buf[off++] = ' ';
		buf[off++] = (byte) ((offset < 0) ? '-' : '+');

		// Offset is reduced to whole minutes before splitting; 19800000 ms gives 330 minutes, then
		// hours 5 and minutes 30, printed "+0530"; -18000000 ms gives "-0500".
		offset = Math.abs(offset) / (1000 * SECS_PER_MIN);
		int hours = offset / 60;

		buf[off++] = DIGITS[hours / 10];
		buf[off++] = DIGITS[hours % 10];

		int minutes = offset % 60;

		buf[off++] = DIGITS[minutes / 10];
		buf[off++] = DIGITS[minutes % 10];

		buf[off++] = ']';

		return 28;
	}

}
