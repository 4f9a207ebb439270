/*
 * Parses one summer and one winter date time without a zone in Berlin time, and one that ends in
 * Z.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** An XML data source reads W3C date times without a zone in the zone it is given. */
class DateTimeFormatterTest {
    @Test
    void readsAZonelessDateTimeInTheGivenZoneInSummerAndWinter() throws Exception {
        DateTimeFormatter formatter = new DateTimeFormatter("", 0, TimeZone.getTimeZone("Europe/Berlin"), null);
        // In July Berlin is two hours ahead of UTC and in January one hour, so local noon is 10:00
        // and 11:00 UTC. A trailing Z is read as UTC, and the given zone is not applied.
        assertEquals(Instant.parse("2020-07-01T10:00:00Z"), formatter.parser("2020-07-01T12:00:00").toInstant());
        assertEquals(Instant.parse("2020-01-15T11:00:00Z"), formatter.parser("2020-01-15T12:00:00").toInstant());
        assertEquals(Instant.parse("2020-07-01T12:00:00Z"), formatter.parser("2020-07-01T12:00:00Z").toInstant());
    }
}
