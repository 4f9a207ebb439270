/*
 * Copies the 'fpgm' table's bytes into instructions, using the offset and length from the font's
 * table directory. A zero length leaves instructions null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

class fpgm implements tag {

    byte[] instructions;

    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'fpgm' table
        long[] v = (long[]) font.tableDirectory.get(1718642541);
        in.seek(v[0]);

        // The length sizes an int-indexed array, so any value outside the int range is rejected.
        if (v[1] < 0 || v[1] > Integer.MAX_VALUE) {
            throw new IOException("Invalid 'fpgm' table length: " + v[1]);
        }
        int count = (int) v[1];
        if (count == 0) {
            return;
        }

        // grow the array as bytes are read so its size follows the data present
        instructions = new byte[Math.min(count, 4096)];
        for (int i = 0; i < count; i++) {
            if (i == instructions.length) {
                // Capacity starts at no more than 4096 and doubles up to count, so a count of
                // 10000 grows 4096, 8192, 10000.
                instructions = Arrays.copyOf(instructions, (int) Math.min((long) count, 2L * instructions.length));
            }
            instructions[i] = in.readByte();
        }
    }
}
