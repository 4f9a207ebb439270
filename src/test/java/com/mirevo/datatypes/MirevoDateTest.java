package com.mirevo.datatypes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MirevoDateTest {

	private static MirevoDate utc(long time) {
		MirevoDate d = new MirevoDate(time);
		d.setTz(0);
		return d;
	}

	@Test
	void comparesAndHashesByDayAlsoBeforeTheEpoch() {
		MirevoDate lastSecondOf1969 = utc(-1000L);
		MirevoDate firstSecondOf1970 = utc(1000L);
		assertTrue(lastSecondOf1969.before(firstSecondOf1970));
		assertTrue(firstSecondOf1970.after(lastSecondOf1969));
		assertFalse(lastSecondOf1969.equals(firstSecondOf1970));
		assertEquals(-1, lastSecondOf1969.compareToDayIgnorTimezone(firstSecondOf1970));
		assertEquals(utc(-3600000L), utc(-72000000L));

		MirevoDate morning = utc(90000000L);
		MirevoDate evening = utc(160000000L);
		assertEquals(morning, evening);
		assertEquals(morning.hashCode(), evening.hashCode());
		assertTrue(morning.after(firstSecondOf1970));
	}
}
