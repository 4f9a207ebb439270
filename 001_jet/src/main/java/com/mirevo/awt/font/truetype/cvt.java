/*
 * Reads the 'cvt ' table into values as signed 16-bit words, one for every two bytes of the length
 * given in the font's table directory. values stays null when the table is empty.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

class cvt implements tag {
    
    int[] values;
    
    
    @Override
    public final void read(OpenTypeFont font, RandomInputable in) throws IOException {
        // 'cvt ' table
        long[] v = (long[]) font.tableDirectory.get(1668707360);
        in.seek(v[0]);
        
        if (v[1] < 0 || v[1] / 2 > Integer.MAX_VALUE) {
            throw new IOException("Invalid 'cvt ' table length: " + v[1]);
        }
        // An odd length drops the last byte, so a length of 7 gives 3 values.
        int num = (int) (v[1] / 2);
        if (num == 0) {
            return;
        }
        
        // grow the array as values are read so its size follows the data present
        values = new int[Math.min(num, 4096)];
        for (int i = 0; i < num; i++) {
            if (i == values.length) {
                // Capacity doubles but is capped at num, so memory grows only as values are
                // actually read.
                values = Arrays.copyOf(values, (int) Math.min((long) num, 2L * values.length));
            }
            values[i] = IOTool.readFWORD(in);
        }
    }
    
}
