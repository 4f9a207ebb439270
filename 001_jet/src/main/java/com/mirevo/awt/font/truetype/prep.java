/*
 * Copies the 'prep' table's bytes into program, seeking to the offset and using the length from
 * the font's table directory. A zero length returns early and leaves program null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

class prep implements tag {

    byte[] program;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'prep' table
        long[] v = (long[]) font.tableDirectory.get(1886545264);
        in.seek(v[0]);

        if (v[1] < 0 || v[1] > Integer.MAX_VALUE) {
            throw new IOException("Invalid 'prep' table length: " + v[1]);
        }
        int count = (int) v[1];
        if (count == 0) {
            return;
        }

        // grow the array as bytes are read so its size follows the data present
        program = new byte[Math.min(count, 4096)];
        for (int i = 0; i < count; i++) {
            if (i == program.length) {
                // Allocation starts at no more than 4096 bytes and doubles, capped at count, so
                // memory grows only as bytes are actually read.
                program = Arrays.copyOf(program, (int) Math.min((long) count, 2L * program.length));
            }
            program[i] = in.readByte();
        }
    }
}
