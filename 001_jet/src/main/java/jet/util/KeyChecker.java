/*
 * Checks a user id against a license password and stores the decoded license fields in static
 * state. The password comes from a key file parsed by read, from command-line arguments, or from a
 * direct call. check(String,String) turns a 48-character hex string into 24 bytes and passes them
 * to the private check. That method unscrambles the block, extracts a flags word, a second 64-bit
 * word and a five-byte trailer, verifies checksums, and compares the first eight bytes with the
 * blank-padded, seed-masked id. isRegisterRequired and getClusteringServers read what the last
 * check call stored.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class KeyChecker
{

    public KeyChecker()
    {
    }

    /**
     * Loads the key file at path and checks its "uid" and "password" entries. Any exception is
     * printed and gives false, including a missing file or a header that makes read return null.
     */
    public static boolean check(String path)
    {
        boolean flag = false;
        try
        {
            Hashtable hashtable = read(new FileInputStream(path));
            String s = (String)hashtable.get("uid");
            String s1 = (String)hashtable.get("password");
            // userID is recorded before the blank-password test, so it is set even when the method
            // returns false.
            userID = s;
            if(s1 == null || s1.trim().length() == 0)
                return false;
            flag = check(s, s1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    public static boolean check(String uid, String password)
    {
        // A 48-character hex password becomes 24 bytes. Any other string is passed on as its
        // platform-default bytes, which the private check accepts only if there are 47 of them.
        byte abyte0[] = hexToBytes(password);
        if(abyte0 == null)
            abyte0 = password.getBytes();
        KeyChecker.userID = uid;
        return check(uid, abyte0);
    }

    /**
     * Holds bytes 8..15 of the decoded block, big-endian, and is reset on every check. Bit 4
     * drives isRegisterRequired, and the top four bits must be 1, or 3 or 4 after the alternate
     * unmasking.
     */
    static long flags;
    /**
     * Holds the five bytes after the second word; each byte from index 1 on is XORed with the raw
     * byte before it. Index 3 drives getClusteringServers.
     */
    static byte trailer[];
    // placeholder key
    private static byte mask[] = {
        0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * XORed into the padded id one byte at a time, low byte first. Because the value is negative
     * and >> is arithmetic, the last four id bytes are XORed with 0xff.
     */
    private static int seed = 0xf3a729bc;

    /**
     * Accepts only 24-byte blocks (the hex form) or 47-byte blocks (decoded by BaseX first).
     * Returns true when the checksums agree and the first eight bytes equal the masked id. The
     * block array is modified in place.
     */
    private static boolean check(String s, byte abyte0[])
    {
        int i;
        if(abyte0 == null || abyte0.length != 24 && abyte0.length != 47)
            return false;
        // user id, padded with blanks to 8 bytes
        byte abyte1[] = new byte[8];
        for(i = 0; i < 8; i++)
            abyte1[i] = 32;

        byte abyte3[] = s.getBytes();
        // Ids longer than eight bytes are truncated; shorter ones keep trailing blanks (32).
        System.arraycopy(abyte3, 0, abyte1, 0, abyte3.length <= 8 ? abyte3.length : 8);
        if(abyte0.length == 24)
        {
            // rotate the block right by 3 bits and scramble it, 17 rounds
            for(int j = 0; j < 17; j++)
            {
                // The last byte is saved so its low three bits wrap into byte 0, which makes the
                // shift a rotation of the whole 192-bit block.
                byte byte0 = abyte0[23];
                for(i = 23; i > 0; i--)
                {
                    abyte0[i] = (byte) ((abyte0[i] & 0xff) >> 3);
                    abyte0[i] |= (abyte0[i - 1] & 0xff) << 8 - 3;
                }

                abyte0[0] = (byte) ((abyte0[0] & 0xff) >> 3);
                abyte0[0] |= (byte0 & 0xff) << 8 - 3;
                abyte0 = permute(abyte0);
            }

        } else
        if(abyte0.length >= 47)
        {
            // A null result from decoding ends the check with false.
            abyte0 = BaseX.decode(abyte0);
            if(abyte0 == null)
                return false;
        }
        int k = seed;
        for(i = 0; i < abyte1.length; i++)
        {
            byte byte1 = (byte)k;
            k >>= 8;
            byte1 &= 255;
            abyte1[i] ^= byte1;
        }

        int l = 0;
        long l1 = 0L;
        long l3 = 0L;
        // i continues past 16 after this loop, so the next loops read bytes 16..23 into l1 and
        // then the trailer.
        flags = 0L;
        for(i = 8; l < 8; l++)
        {
            flags <<= 8;
            flags |= abyte0[i++] & 255;
        }

        // checksum over the upper seven bytes of the flags
        long l7 = 0L;
        int i1;
        for(i1 = 1; i1 < 8; i1++)
        {
            int j1 = i1 * 8;
            l7 += flags >> j1 & 255L;
        }

        for(i1 = 0; i1 < 8; i1++)
            l1 = l1 << 8 | (long)(abyte0[i++] & 255);

        // A new trailer is allocated on every call. A block shorter than 29 bytes leaves it all
        // zeros, so getClusteringServers then returns 0.
        trailer = new byte[5];
        if(abyte0.length >= 29)
        {
            trailer[0] = abyte0[i++];
            // l3 takes the first trailer byte as the expected checksum. The other four are added
            // as signed bytes, which still gives the same low byte after & 255.
            l3 |= trailer[0] & 255;
            trailer[1] = abyte0[i++];
            trailer[2] = abyte0[i++];
            trailer[3] = abyte0[i++];
            trailer[4] = abyte0[i++];
            trailer[4] ^= trailer[3];
            trailer[3] ^= trailer[2];
            trailer[2] ^= trailer[1];
            trailer[1] ^= (int)l3;
            l7 = l7 + trailer[1] + trailer[2] + trailer[3] + trailer[4];
        } else
        {
            // For short blocks the expected checksum is the low byte of flags itself, which the
            // sum over bytes 1..7 leaves out.
            l3 = flags & 255L;
        }
        long l6 = l7 & 255L;
        long l2 = l6;
        // The plain form passes when the checksums match and the top nibble of flags is 1.
        // Otherwise the alternate form needs the expected value to be exactly 2 above the computed
        // one, mod 256. For example, computed 0xFE with expected 0x00 goes on.
        if(l2 != l3 || flags >> 60 != 1L)
        {
            if((l2 + 1L & 255L) == l3)
                return false;
            if((l2 + 1L + 1L & 255L) != l3)
                return false;
            // The mask byte is one more than the low byte of l1, repeated eight times. For
            // example, low byte 0x41 gives l4 = 0x4242424242424242, which unmasks flags, l1 and
            // later the first eight block bytes.
            l2 = l1 & 255L;
            l2 = (l2 + 1L) & 255L;
            long l4 = l2;
            for(i1 = 0; i1 < 7; i1++)
            {
                l4 <<= 8;
                l4 |= l2;
            }

            flags ^= l4;
            if(flags >> 60 != 3L && flags >> 60 != 4L)
                return false;
            l1 ^= l4;
            // Puts the mask byte minus one back into the low byte, which is the value that byte
            // had before the XOR.
            l1 = l1 >> 8 << 8 | (l2 - 1L & 255L);
            long l8 = l1 << 8 >> 8;
            l7 = 0L;
            for(i1 = 1; i1 < 7; i1++)
            {
                int k2 = i1 * 8;
                l7 += l1 >> k2 & 255L;
            }

            // The top byte of l1 must equal one plus the sum of its bytes 1..6, modulo 256.
            if(l1 >>> 56 != ((l7 + 1L) & 255L))
                return false;
            l8 = l8 << 8 >> 8;
            l3 = l8 & 255L;
            // After this shift, l6 becomes byte 6 of l1, and l3 is the complement of byte 0. When
            // they match, bytes 0..5 of l1, read as a 48-bit value, must lie inside the fixed
            // range.
            l8 = l8 << 8;
            l6 = l8 >>> 56;
            l3 = (~l3) & 255L;
            if(l6 == l3)
            {
                l3 = l8 >> 8;
                l3 &= 0xffffffffffffL;
                if(l3 < 911112652470L || l3 > 2541304720216L)
                    return false;
            }
            byte byte2 = (byte)(int)l2;
            for(i = 0; i < 8; i++)
                abyte0[i] ^= byte2;
        }

        // The first eight block bytes, unmasked in the alternate form, must equal the masked
        // padded id byte for byte.
        for(i = 0; i < 8; i++)
            if(i >= abyte1.length)
            {
                if(abyte0[i] != 32)
                    return false;
            } else
            if(abyte0[i] != abyte1[i])
                return false;

        return true;
    }

    /**
     * Returns null unless there are exactly 48 characters; otherwise returns 24 bytes, high nibble
     * first. Digits subtract '0' and letters subtract 'A' then add 10, so "3F" gives 0x3F. The
     * doubled j++ steps two characters per pass.
     */
    private static byte[] hexToBytes(String s)
    {
        byte abyte1[];
        byte abyte0[] = s.getBytes();
        if(abyte0.length != 48)
            return null;
        abyte1 = new byte[abyte0.length / 2];
        int i = abyte0.length;
        for(int j = 0; j < i; j++)
        {
            byte byte0 = abyte0[j++];
            byte0 = (byte)((byte0 <= 57 ? (byte)(byte0 - 48) : (byte)(byte0 - 65 + 10)) << 4);
            abyte1[j >> 1] = (byte)(byte0 | (abyte0[j] <= 57 ? (byte)(abyte0[j] - 48) : (byte)(abyte0[j] - 65 + 10)));
        }

        return abyte1;
    }

    // scrambles a 24-byte block: masks it, rotates each 3-byte group, swaps bytes and masks again
    private static byte[] permute(byte abyte0[])
    {
        // This pass indexes the mask in reverse within each 8-byte stride, while the final pass
        // uses mask[i % 8].
        for(int i = 0; i < 24; i++)
            abyte0[i] ^= mask[7 - (i % 8)];

        int i = 0;
        for(int j = 0; j < 8; j++)
        {
            long l = 0L;
            int k = i;
            for(int i1 = 0; i1 < 3; i1++)
            {
                l |= abyte0[i] & 255;
                l <<= 8;
                i++;
            }

            l >>= 8;
            // Rotates each 24-bit group right by 5 bits; for example, 0x000021 becomes 0x080001.
            l = (l >> 5) + ((l & 31L) << 24 - 5);
            i = k;
            for(int j1 = 2; j1 >= 0; j1--)
            {
                abyte0[i] = (byte)(int)(l >> j1 * 8);
                i++;
            }

        }

        for(int k1 = 7; k1 >= 0; k1--)
        {
            // Each swap index comes from a nibble of a mask byte times k1, mod 24. Equal indices
            // make the swap a no-op.
            int l = (((mask[k1] & 255) >> 4) * k1) % 24;
            int l1 = (((mask[k1] & 255) & 15) * k1) % 24;
            byte byte0 = abyte0[l];
            abyte0[l] = abyte0[l1];
            abyte0[l1] = byte0;
        }

        for(int l2 = 0; l2 < 24; l2++)
            abyte0[l2] = (byte)((mask[l2 % 8] & 255) ^ (abyte0[l2] & 255));

        return abyte0;
    }

    // reads the key file: magic number, version, then masked key/value pairs
    public static Hashtable read(InputStream inputstream)
        throws IOException
    {
        DataInputStream datainputstream = new DataInputStream(inputstream);
        // Returns null rather than throwing when the magic int or the version differs.
        int i = datainputstream.readInt();
        if(i != 0xac0facc0)
            return null;
        i = datainputstream.readInt();
        if(i != 1)
            return null;
        // j is the pair count. Each pair is a length-prefixed key and then a value, and every byte
        // is XORed with the constant narrowed to a byte.
        int j = datainputstream.readInt();
        Hashtable hashtable = new Hashtable();
        for(int k = 0; k < j; k++)
        {
            byte abyte2[][] = new byte[2][];
            int i1;
            for(i1 = 0; i1 < 2; i1++)
            {
                int l = datainputstream.readInt();
                byte abyte3[] = new byte[l];
                datainputstream.read(abyte3);
                for(int j1 = 0; j1 < abyte3.length; j1++)
                    abyte3[j1] ^= 0xac0facc0;

                abyte2[i1] = abyte3;
            }

            // A later duplicate key overwrites the earlier one.
            hashtable.put(new String(abyte2[0]), new String(abyte2[1]));
        }

        datainputstream.close();
        return hashtable;
    }

    /**
     * Returns bit 4 of flags; zero flags, as before any check, gives false.
     */
    public static boolean isRegisterRequired()
    {
        if(flags != 0L)
            return (flags & 16L) != 0L;
        else
            return false;
    }

    /**
     * Returns 255 when the un-chained fourth trailer byte is 1, else 0. A check call must have set
     * trailer first.
     */
    public static int getClusteringServers()
    {
        if((trailer[3] & 0xff) == 1)
            return 255;
        else
            return 0;
    }

    public static String userID;
    public static String password;

    /**
     * With two arguments, they are the uid and password. With one, it is a home directory, to
     * which a trailing separator is added before rpRW.FILE_PATH.
     */
    public static void main(String args[])
    {
        try
        {
            if(args.length == 2)
            {
                boolean isvalid = check(args[0], args[1]);
                if(isvalid)
                {
                    System.out.println("OK");
                    System.out.println("clustering server = " + getClusteringServers());
                } else
                {
                    System.out.println("Invalid password");
                }
            } else
            if(args.length == 1)
            {
                String homedir = args[0];
                if(!homedir.endsWith(File.separator))
                    homedir += File.separator;
                boolean isvalid = check(homedir + rpRW.FILE_PATH);
                if(isvalid)
                {
                    System.out.println("OK");
                    System.out.println("clustering server = " + getClusteringServers());
                } else
                {
                    System.out.println("Invalid password");
                }
            } else
            {
                System.out.println("Usage: jet.util.KeyChecker uid password\r\n   or: jet.util.KeyChecker %JReport Home%");
            }
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }
}
