/*
 * Static helpers that turn RandomInputable reads into TrueType field values; each returns a Java
 * type wide enough for the field's full range.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads the data types of TrueType tables, all big-endian.
 */
final class IOTool {
    private IOTool() {
    }

    /** BYTE: unsigned 8-bit integer. */
    static int readUBYTE(RandomInputable in) throws IOException {
        return in.readUnsignedByte();
    }

    /** SHORT: signed 16-bit integer. */
    static short readSHORT(RandomInputable in) throws IOException {
        return in.readShort();
    }

    /** USHORT: unsigned 16-bit integer. */
    static int readUSHORT(RandomInputable in) throws IOException {
        return in.readUnsignedShort();
    }

    /** ULONG: unsigned 32-bit integer. */
    static long readULONG(RandomInputable in) throws IOException {
        // The mask keeps the top bit as part of the value: bytes FF FF FF FF give 4294967295, not
        // −1.
        return in.readInt() & 0xffffffffL;
    }

    /** FWORD: signed 16-bit quantity in font design units. */
    static short readFWORD(RandomInputable in) throws IOException {
        return in.readShort();
    }

    /** Fixed: signed 16.16 fixed-point number. */
    static float readFIXED(RandomInputable in) throws IOException {
        // Example: 0x00018000 is 98304, and 98304 / 65536 gives 1.5.
        return in.readInt() / 65536f;
    }

    /** F2DOT14: signed 2.14 fixed-point number. */
    static float readF2DOT14(RandomInputable in) throws IOException {
        // Example: 0x7000 gives 1.75, and 0xC000, read signed as −16384, gives −1.0.
        return in.readShort() / 16384f;
    }
}
