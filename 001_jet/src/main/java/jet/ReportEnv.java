/*
 * Checks a product license and keeps the decoded licence fields in static state for the rest of
 * the program to query. A caller starts with checkEnv or checkEnvWithoutExpired. These load a
 * table of XOR-masked key/value strings from bin/jslc.dat under the home path and pass the stored
 * uid and password to check or checkWithoutExpired. Those turn the password into key bytes and run
 * verifyLicense or verifyKey. Each decodes licenseBits, licenseDate and decodeBytes, then tests a
 * checksum, the uid binding, the product code, registration and dates. The many getters, expire
 * and getProductLicense only read what the last verification left behind, so they are meaningful
 * only after one has run.
 */
package jet;

import com.mirevo.reg.RegisterAPI;
import com.mirevo.util.JRLog;

import java.util.Date;

import jet.util.BaseX;

/**
 * provides methods to verify product license In addition, ReportEnv defines
 * some constants for the methods that are involved in maintaining product's
 * software. This class is only intended to be used by the product's own
 * applications.
 *
 * @see jet.Env
 */
public class ReportEnv extends jet.Env {
    public static String internalBuildLable = jet.BuildEnv.internalBuildLable;
    /**
     * Java's name for ISO-8859-1, used so that each char of a uid, key or table string maps to
     * exactly one byte; each use falls back to the platform default if the name is rejected.
     */
    protected static String ENCODING1 = "8859_1";
    /**
     * Set once in the static initializer: true only when the headless system property is "true" in
     * any case and isJDK12Compatible passes.
     */
    static boolean headless;
    public static final int major = 9;
    public static final int minor = 0;
    public static final int dot3 = 0;
    public static final int BuildNumber = 900;
    public static final int HelpVersion = 800;
    public static final Date releaseDate = jet.BuildEnv.releaseDate;
    public static int updates = 2;
    public static int servicepack = 1;
    public static final String PROID = "Pasdf56q890weB2s5fC43fDE";
    public static final String SERVID = "89Sfdswer470eGs190dfew324C";
    /**
     * _cm and _cp form the success code that check returns: obj.hashCode() % _cm + _cp always
     * lands between 2453 and 252686885, so it can never collide with the -1 failure code.
     */
    public static final int _cm = 126342217;
    public static final int _cp = 126344669;
    /**
     * Set by verifyLicense, verifyKey and buildLicense when the key is in the extended form,
     * meaning its checksum matched sum + 2 rather than sum and its fields were unmasked.
     */
    private static boolean extended = false;
    /**
     * The second 8-byte word of the decoded key; for the extended form it is unmasked and checked
     * before use, and the date checks read it as milliseconds.
     */
    private static long licenseDate = 0L;
    /**
     * Set only by the extended-form path, when bytes 6 and 0 of licenseDate are bitwise
     * complements; it makes such a key permanent for non-evaluation types.
     */
    private static boolean queueOverflow = false;
    public static String app;
    /**
     * Path of the table last loaded; setp and clear write back to it, so a later readAppName or
     * getKey call redirects those writes.
     */
    private static String jslcPath;
    private static java.util.Hashtable dataFile;
    private static String uid;
    private static String password;
    /**
     * The first 8-byte word of the decoded key, read as bit fields: bits 60-63 form, 52-59 product
     * code, 48-51 major, 44-47 minor, 28-43 reports, 20-27 users, 16-19 licence type, 7-14 CPUs
     * and low flag bits. Zero means no key has been decoded.
     */
    private static long licenseBits;
    /**
     * Key bytes that checkpassword re-verifies; replaced only by DESIGNER or SERVER checks or when
     * still null, so API-type checks do not displace the main product's key.
     */
    private static byte[] lastKeyBytes;
    private static long maintainDate;
    /**
     * Five extra bytes carried only by 47-character keys; a 24-byte key leaves whatever was stored
     * before.
     */
    private static byte[] decodeBytes;
    /**
     * Null means the last decoded key had no expiry; ltype uses this to tell Temporary from
     * Permanent.
     */
    private static java.util.Date expiryDate;
    public static java.awt.Frame frame;
    /**
     * Set to NEED_REGISTER by checkRegistration; nothing in this class resets it to 0 after that.
     */
    private static int errorId;
    public static final int NEED_REGISTER = 1;
    /**
     * The type argument of check and its variants; DESIGNER and SERVER also trigger the
     * product-code test against productid, and the server types add the CPU limit test.
     */
    public static final int DESIGNER = 0;
    public static final int SERVER = 1;
    public static final int DESIGNER_API = 2;
    public static final int SERV_DESIGNER_API = 3;
    public static final int ENGINE_API = 4;
    public static final int SERV_ENGINE_API = 5;
    public static final int DESIGNBEAN = 6;
    public static final int NOVELL_DESINGER_BEAN = 6;
    public static final int NOVELL_ENGINE_BEAN = 7;
    /**
     * expireKey, expireSeed and fileMagic are assigned in the static block: the first two feed
     * scramble and the uid masking, the third heads and masks the data file.
     */
    private static byte[] expireKey;
    private static int expireSeed;
    private static int fileMagic;

    /**
     * Which product is running; the static block sets it to 7, and verifyLicense matches it
     * against the key's product code.
     */
    public static int productid;

    /**
     * checks the Product license
     */
    public static Object[] checkEnv(Object obj, String productId,
            int type) {
        // Env.checkEnv runs first, and any message it returns ends the check before the data file
        // is touched.
        String message = Env.checkEnv(productId);
        if (message != null)
            return new Object[] { new Integer(-1), message };
        // Clearing the table first makes the finally block able to tell a failed read from a
        // leftover table from an earlier call.
        dataFile = null;
        jslcPath = Env.homePath + "bin" + java.io.File.separator + "jslc.dat";
        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(jslcPath);
            dataFile = read(fis);
            fis.close();
        } catch (java.io.IOException e) {
            // data read before the failure is still used; a missing table is reported below
        } finally {
            // A return inside finally wins over everything else, so when the table is null this
            // result is returned even if the try block threw something other than IOException.
            if (dataFile == null)
                return new Object[] {
                        new Integer(-1),
                        "The " + jslcPath
                                + " is missing or corrupted and the "
                                + "system initialization is failed." };
        }
        // The stored uid and password become the shared uid and password fields before check runs,
        // and check may assign them again.
        firstCat = (String) dataFile.get("firstCat");
        app = (String) dataFile.get("appname");
        uid = (String) dataFile.get("uid");
        password = (String) dataFile.get("password");
        return check(obj, uid, password, type);
    }

    /**
     * Returns {code, message}: on success a positive code derived from obj and a null message,
     * otherwise -1 and the text to show. obj must be non-null because its hashCode is used.
     */
    public static Object[] check(Object obj, String uid, String pwd,
            int type) {
        String[] prod = productInfo(type);
        // Types 2 and 3 (the two designer API types) get their own messages for a blank uid or key
        // before the generic null test below.
        if (type == 2 || type == 3) {
            if (uid == null || uid.trim().length() == 0) {
                return new Object[] {
                        new Integer(-1),
                        "Beginning with Version 4.5, users must have a valid UID and installation key in order to call "
                                + prod[0]
                                + ".  Contact "
                                + getContact("Sale") + " for assistance." };
            } else if (pwd == null || pwd.trim().length() == 0) {
                return new Object[] {
                        new Integer(-1),
                        "Set valid key for " + prod[0]
                                + ". Further information, refer to " + prod[1]
                                + " document, or contact " + getContact("Sale")
                                + " for assistance." };
            }
        }
        if (uid == null || pwd == null)
            return new Object[] { new Integer(-1),
                    "Neither uid nor password can be null." };
        // A 48-character password is read as 24 hex bytes. Any other password is used as raw
        // ISO-8859-1 bytes, which verifyLicense accepts only at length 24 or 47.
        byte[] keyBytes = hexToBytes(pwd);
        if (keyBytes == null) {
            try {
                keyBytes = pwd.getBytes(ENCODING1);
            } catch (java.io.UnsupportedEncodingException e) {
                keyBytes = pwd.getBytes();
            }
        }
        // Remembers the credentials for checkpassword; only main-product checks or the first call
        // of any type do so.
        if (type == DESIGNER || type == SERVER || lastKeyBytes == null) {
            ReportEnv.uid = uid;
            ReportEnv.password = pwd;
            lastKeyBytes = keyBytes;
        }
        // verifyLicense also rewrites all the decoded static fields, even when it returns false,
        // so later getters reflect this key.
        if (verifyLicense(uid, keyBytes, type)) {
            // Only server types are limited by CPU count; a CPU message replaces the success code
            // with -1.
            if (type == SERVER || type == SERV_DESIGNER_API
                    || type == SERV_ENGINE_API) {
                String msg = checkCpuLimit();
                if (msg == null)
                    return new Object[] { new Integer(obj.hashCode() % _cm
                            + _cp), null };
                return new Object[] { new Integer(-1), msg };
            } else
                return new Object[] { new Integer(obj.hashCode() % _cm + _cp),
                        null };
        }
        // Any verification failure, not just expiry, reports message RPT_0.
        return new Object[] { new Integer(-1), getErrorMessage("RPT_0") };
    }

    /**
     * removes the first-run entry from the license data file.
     */
    public static void clear() {
        // Rewrites the whole file without the firstCat entry; an I/O failure is only logged, and
        // the in-memory table keeps the removal either way.
        if (firstCat != null && dataFile != null) {
            dataFile.remove("firstCat");
            try {
                write(jslcPath, dataFile);
            } catch (java.io.IOException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
    }

    /**
     * checks the user password.
     */
    public static Object[] checkpassword(Object obj, int type) {
        // Re-runs the full verification on the uid and key bytes remembered by the last qualifying
        // check, so check or checkEnv must have run first.
        if (verifyLicense(uid, lastKeyBytes, type))
            return new Object[] { new Integer(obj.hashCode() % _cm + _cp), null };
        return new Object[] { new Integer(-1), getErrorMessage("RPT_0") };
    }

    /**
     * returns true if the license is an evaluation license.
     */
    public static boolean ie() {
        // The licence type is the nibble at bits 16-19; 0 is read as evaluation and also applies
        // before any key is decoded.
        if (((licenseBits >> 16) & 0xF) == 0)
            return true;
        else
            return false;
    }

    /**
     * Virtual licences use type nibble 4.
     */
    public static boolean isVirtualLicence() {
        if (((licenseBits >> 16) & 0xF) == 4)
            return true;
        else
            return false;
    }

    /**
     * returns the String that indicates the license type.
     */
    public static String ltype() {
        // Nibbles 0, 14, 12 and 4 have fixed names; any other nibble is Temporary or Permanent
        // depending on whether the last verification set an expiry date.
        if (((licenseBits >> 16) & 0xF) == 0)
            return "Evaluation";
        else if (((licenseBits >> 16) & 0xF) == 14)
            return "MAINTAIN";
        else if (((licenseBits >> 16) & 0xF) == 12)
            return "USER";
        else if (((licenseBits >> 16) & 0xF) == 4)
            return "Virtual";
        else if (expiryDate != null)
            return "Temporary";
        else
            return "Permanent";
    }

    /**
     * returns true if the licensed minor version field is 15 (any minor version).
     */
    public static boolean isMt() {
        return (((int) (licenseBits >> 44)) & 0xF) == 0xF ? true : false;
    }

    /**
     * return the JET product identifier.
     */
    public static int getPN() {
        // Product code in bits 52-59; getProdNameFromKey maps, for example, 0x30 to Server and
        // 0x60 to Enterprise Server.
        return ((int) (licenseBits >> 52)) & 0xFF;
    }

    /**
     * returns the licensed major version.
     */
    public static int getMJ() {
        return ((int) (licenseBits >> 48)) & 0xF;
    }

    /**
     * returns the licensed minor version.
     */
    public static int getMN() {
        return ((int) (licenseBits >> 44)) & 0xF;
    }

    /**
     * returns the number of concurrent users.
     */
    public static int getUsers() {
        // Users come from bits 20-27; with no decoded key the default is 1. getProductLicense
        // shows 0 as unlimited.
        if (licenseBits != 0)
            return ((int) (licenseBits >> 20)) & 0xFF;
        else
            return 1;
    }

    /**
     * returns the number of concurrent reports.
     */
    public static int getR() {
        // Reports come from the 16 bits 28-43; with no decoded key the default is 9.
        // getProductLicense shows 0 as unlimited.
        if (licenseBits != 0)
            return ((int) (licenseBits >> 28)) & 0xFFFF;
        else
            return 9;
    }

    /**
     * returns the maximum number of CPUs.
     */
    public static int getCPU() {
        int size = 1;
        // The CPU field at bits 7-14 is read only when the form nibble is at least 4; otherwise
        // the limit is 1. Only extended keys with form 4 get there, since plain keys must carry 1.
        if (licenseBits != 0 && (licenseBits >> 60) >= 4) {
            size = ((int) (licenseBits >> 7)) & 0xFF;
        }
        return size;
    }

    public static int getWebDesignerUses() {
        // Read from decodeBytes, so the value comes from the last 47-character key, or 0 if none
        // was decoded.
        return decodeBytes[2] & 0xFF;
    }

    public static int getClusteringServers() {
        // Clustering is all-or-nothing: byte value 1 gives 255, anything else gives 0.
        return (decodeBytes[3] & 0xff) == 0x1 ? 0xff : 0;
    }

    public static boolean isUnlimitedForWebDesigner() {
        return (decodeBytes[2] & 0xFF) == 0xFF;
    }

    public static boolean bQueueID() { // 64
        // The flag getters each test one low bit of licenseBits and report false when no key has
        // been decoded.
        return licenseBits != 0 ? (licenseBits & 0x40L) != 0L : false;
    }

    public static boolean isFlexCPU() { // 32
        return licenseBits != 0 ? (licenseBits & 0x20L) != 0L : false;
    }

    public static boolean isRegisterRequired() { // 16
        return licenseBits != 0 ? (licenseBits & 0x10L) != 0L : false;
    }

    public static boolean isWebAdHoc() { // 2
        return licenseBits != 0 ? (licenseBits & 0x2L) != 0L : false;
    }

    public static int getAdHocUser() {
        // Verification forces bit 0 of decodeBytes[1] to zero, so bit 3 of licenseBits supplies
        // the low bit. For example, decodeBytes[1] = 0x0A with bit 3 set gives 11.
        return (decodeBytes[1] & 0xFE) | (((int) licenseBits & 8) >> 3);
    }

    public static boolean getTextFile() { // 4
        return licenseBits != 0 ? (licenseBits & 0x4L) != 0L : false;
    }

    public static boolean rid() {
        // Unlike the other flags, this one defaults to true when no key has been decoded.
        return licenseBits != 0 ? (licenseBits & 0x8000L) != 0L : true;
    }

    /**
     * returns "Never" if the license does not expire, else the expiration date; with no licence
     * read, what the expiry check says
     */
    public static String expire() {
        // Only licence types that can expire show a date; MAINTAIN, USER and Permanent report
        // Never.
        if (ltype().equals("Evaluation") || ltype().equals("Temporary")
                || ltype().equals("Virtual")) {
            // With no stored expiry, checkExpired re-runs the date rules, which also sets
            // expiryDate as a side effect. Its message is returned when the licence is no longer
            // valid.
            String msg = expiryDate == null ? checkExpired() : null;
            if (msg != null)
                return msg;
            return new java.sql.Date(expiryDate.getTime()).toString();
        }
        return "Never";
    }

    public static String maintain() {
        // java.sql.Date.toString gives the yyyy-mm-dd form in the default time zone; the value is
        // 0 until a maintenance or user licence has been verified.
        return new java.sql.Date(maintainDate).toString();
    }

    public static String getuid() {
        return uid;
    }

    public static String gp() {
        return password;
    }

    public static boolean iss() {
        return productid == 2;
    }

    /**
     * Decodes the key and checks it against uid and type, storing every decoded field in the
     * static state as it goes. It is synchronized because those fields are shared, yet it returns
     * early on many failures with partly updated state. keyBytes and uid must be non-null.
     */
    private static synchronized boolean verifyLicense(String uid,
            byte[] keyBytes, int type) {
        // Works on a copy because the rotation and scramble steps change the array in place, and
        // the caller keeps keyBytes as lastKeyBytes.
        byte[] k = new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, k, 0, keyBytes.length);
        byte[] bits = k;
        // 24 bytes is the hex or short raw form, decoded by rotation and scramble; 47 is the raw
        // text form decoded by BaseX.
        if (bits == null || (bits.length != 24 && bits.length != 47))
            return false;
        // The uid is cut or space-padded to exactly 8 bytes, matching the 8 uid bytes at the front
        // of a decoded key.
        byte[] uidBits = new byte[8];
        for (int i = 0; i < 8; i++)
            uidBits[i] = (byte) ' ';
        byte[] uBytes = null;
        try {
            uBytes = uid.getBytes(ENCODING1);
        } catch (java.io.UnsupportedEncodingException e) {
            uBytes = uid.getBytes();
        }
        System.arraycopy(uBytes, 0, uidBits, 0,
                (uBytes.length > 8) ? 8 : uBytes.length);
        // Seventeen rounds, each rotating the whole 24-byte array right by 3 bits and then
        // scrambling it; the order of rotation and scramble within a round must not change.
        if (bits.length == 24)
            for (int n = 0; n < 17; n++) {
                // The three low bits of the last byte are saved before the loop so they can wrap
                // into the top of byte 0.
                byte t = bits[23];
                for (int i = 23; i > 0; i--) {
                    bits[i] = (byte) (((int) (bits[i] & 0xff)) >> 3);
                    bits[i] |= ((int) (bits[i - 1] & 0xff)) << 5;
                }
                bits[0] = (byte) (((int) (bits[0] & 0xff)) >> 3);
                bits[0] |= ((int) (t & 0xff)) << 5;
                bits = scramble(bits);
            }
        else if (bits.length >= 47) {
            bits = BaseX.decode(bits);
            if (bits == null)
                return false;
        }
        // Masks the padded uid with expireSeed one byte at a time, low byte first. After four
        // signed shifts the int holds only sign bits, so bytes 4-7 are XORed with 0x00 or 0xFF.
        int seed = expireSeed;
        for (int i = 0; i < uidBits.length; i++) {
            uidBits[i] ^= (byte) ((byte) seed & 0xff);
            seed >>= 8;
        }
        extended = false;
        licenseDate = 0;
        licenseBits = 0;
        // Decoded layout: bytes 0-7 are the masked uid, 8-15 are licenseBits and 16-23 are
        // licenseDate, all big-endian; longer keys add five bytes at 24-28.
        int idx = 8;
        for (int i = 0; i < 8; i++) {
            licenseBits <<= 8;
            licenseBits |= ((long) bits[idx++] & 0xff);
        }
        // The checksum is the sum of the seven upper bytes of licenseBits, reduced to a byte
        // later; the low byte is excluded because it can be the checksum itself.
        long lDigit = 0;
        for (int i = 1; i < 8; i++)
            lDigit += (licenseBits >> (i * 8)) & 0xFF;
        for (int i = 0; i < 8; i++) {
            licenseDate <<= 8;
            licenseDate |= ((long) bits[idx++] & 0xff);
        }
        long digit = 0;
        // Only BaseX-decoded keys are this long. For them the checksum is byte 24, and bytes 25-28
        // are stored chained, each XORed with the one before.
        if (bits.length >= 29) {
            decodeBytes[0] = bits[idx++];
            digit |= (int) decodeBytes[0] & 0xff;
            decodeBytes[1] = bits[idx++];
            decodeBytes[2] = bits[idx++];
            decodeBytes[3] = bits[idx++];
            decodeBytes[4] = bits[idx++];
            // Undoes the chaining from the end backwards, so each byte is restored using a
            // neighbour that has not yet been restored.
            decodeBytes[4] ^= decodeBytes[3];
            decodeBytes[3] ^= decodeBytes[2];
            decodeBytes[2] ^= decodeBytes[1];
            decodeBytes[1] ^= (byte) digit;
            // Bit 0 of the restored byte 1 must be zero; getAdHocUser relies on this.
            if (!((decodeBytes[1] & 1) == 0)) {
                return false;
            }
            // The four extra bytes are added as signed values, which reduces to the same byte sum
            // once masked with 0xff below.
            lDigit += decodeBytes[1] + decodeBytes[2] + decodeBytes[3]
                    + decodeBytes[4];
        } else {
            // For 24-byte keys the checksum sits in the low byte of licenseBits.
            digit = (licenseBits & 0xff);
        }
        lDigit &= 0xff;
        queueOverflow = false;
        long l = (licenseBits >> 60);
        // A plain key has checksum == sum and form 1 and skips this block. Anything else must be
        // the extended form, whose checksum is sum + 2.
        if (lDigit != digit || l != 1) {
            // A checksum of sum + 1 is rejected outright; with sum 0x41 only 0x43 goes on.
            lDigit = (lDigit + 1) & 0xff;
            if (lDigit == digit)
                return false;
            lDigit = (lDigit + 1) & 0xff;
            if (lDigit != digit)
                return false;
            // The unmask byte is the low byte of licenseDate plus one, repeated in all 8 bytes.
            // For example, a low byte of 0x41 gives the mask 0x4242424242424242.
            lDigit = ((licenseDate & 0xff) + 1) & 0xff;
            long mask = lDigit;
            for (int i = 0; i < 7; i++)
                mask = (mask << 8) | lDigit;
            licenseBits ^= mask;
            l = (licenseBits >> 60);
            // After unmasking, the form nibble must be 3 or 4.
            if (l != 3 && l != 4)
                return false;
            // XOR scrambles the low byte as well, so it is cleared and set back to lDigit - 1, the
            // byte it held before the XOR.
            licenseDate ^= mask;
            licenseDate >>= 8;
            licenseDate <<= 8;
            licenseDate |= (lDigit - 1) & 0xff;
            extended = true;
            // Sum of licenseDate bytes 1-6; the top byte must equal this sum plus one, taken as a
            // byte.
            long sum = 0;
            for (int i = 1; i < 7; i++)
                sum += (licenseDate >> (i * 8)) & 0xFF;
            if ((licenseDate >>> 56) != ((sum + 1) & 0xff))
                return false;
            // Drops the checked top byte; the signed right shift copies bit 55 into the top 8
            // bits.
            licenseDate <<= 8;
            licenseDate >>= 8;
            // hi is byte 6 and lo is the complement of byte 0. When they match, the key is a
            // queue-overflow key whose low 48 bits must lie within fixed bounds.
            long hi = licenseDate << 8;
            hi = hi >>> 56;
            long lo = licenseDate & 0xFF;
            lo = ((~lo) & 0xFFL);
            if (hi == lo) {
                licenseDate &= 0xFFFFFFFFFFFFL;
                if (licenseDate < 911112652470L
                        || licenseDate > 2541304720216L)
                    return false;
                queueOverflow = true;
            }
            // The uid bytes of an extended key are masked with the same unmask byte and are
            // unmasked here before the comparison below.
            byte b = (byte) lDigit;
            for (int i = 0; i < 8; i++)
                bits[i] ^= b;
        }
        // Every one of the 8 uid positions must match the masked, padded uid, so uids that share
        // their first 8 bytes verify alike.
        for (int i = 0; i < 8; i++)
            if (i >= uidBits.length) {
                if (bits[i] != ' ')
                    return false;
            } else {
                if (bits[i] != uidBits[i])
                    return false;
            }
        // The product-code test applies only to main-product checks; each productid accepts only
        // its own code from bits 52-59.
        if (type == DESIGNER || type == SERVER) {
            int p = ((int) (licenseBits >> 52)) & 0xFF;
            if (productid == 2
                    && (((int) (licenseBits >> 52)) & 0xFF) != 48) {
                return false;
            }
            if (productid == 1) {
                // This and the checks under productid 9 read the uid and password in dataFile, so
                // a table must be loaded. Specific stored pairs are rejected here even when their
                // code would otherwise pass.
                if (p == 16 && ((String) dataFile.get("uid")).equals("jbuilder")
                        && ((String) dataFile.get("password"))
                                .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2"))
                    return false;
                // Productid 1 accepts the Designer (16), Designer API (17) and Runtime (64) codes.
                if (p != 16 && p != 17 && p != 64)
                    return false;
            }
            if (productid == 3
                    && (((int) (licenseBits >> 52)) & 0xFF) != 97) {
                return false;
            }
            if (productid == 6
                    && (((int) (licenseBits >> 52)) & 0xFF) != 80) {
                return false;
            }
            if (productid == 7
                    && (((int) (licenseBits >> 52)) & 0xFF) != 96) {
                return false;
            }
            if (productid == 11
                    && (((int) (licenseBits >> 52)) & 0xFF) != 101) {
                return false;
            }
            if (productid == 9
                    && (((int) (licenseBits >> 52)) & 0xFF) == 16
                    && ((String) dataFile.get("uid")).equals("jbuilder")
                    && ((String) dataFile.get("password"))
                            .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2")){
                return false;
            }
            if (productid == 9 && (((int) (licenseBits >> 52)) & 0xFF) == 112
                    && ((String) dataFile.get("uid")).equals("jbuilder")
                    && ((String) dataFile.get("password"))
                            .equals("C63BE628673BC4593E5B930262AE1E99AB2600F0D8AE26F3")){
                return false;
            }
            if (productid == 9 && (((int) (licenseBits >> 52)) & 0xFF) != 112) {
                return false;
            }
        }
        String[] prod = productInfo(type);
        // API types are held to their own codes whatever productid is: 17 for DESIGNER_API and 98
        // for SERV_DESIGNER_API.
        if ((type == DESIGNER_API && ((((int) (licenseBits >> 52)) & 0xFF) != 17))
                || (type == SERV_DESIGNER_API && ((((int) (licenseBits >> 52)) & 0xFF) != 98)))
            return false;

        // A registration failure ends verification here, before any date is stored.
        String isExpired = checkRegistration();
        if (isExpired != null)
            return false;

        // A MAINTAIN key's date is a maintenance end date. The key stays valid while that date is
        // not before releaseDate, and the date is also kept as expiryDate and maintainDate.
        if (((licenseBits >> 16) & 0xF) == 14) {
            if (isDateOutOfRange(licenseDate))
                return false;
            expiryDate = new java.util.Date(licenseDate);
            maintainDate = licenseDate;
            return maintainExpired(licenseDate) ? false : true;
        }
        // Extended USER keys (nibble 12) treat the date the same way as MAINTAIN keys.
        if (extended) {
            if (((licenseBits >> 16) & 0xF) == 0xC) {
                if (isDateOutOfRange(licenseDate))
                    return false;
                expiryDate = new java.util.Date(licenseDate);
                maintainDate = licenseDate;
                return maintainExpired(licenseDate) ? false : true;
            }
            // An extended queue-overflow key of any non-evaluation type never expires; only the
            // version check applies.
            if (((licenseBits >> 16) & 0xF) > 0 && queueOverflow) {
                expiryDate = null;
                return checkProductVersion();
            }
        } else {
            // A plain key never expires only when its date word equals this exact constant.
            if (licenseDate == 1311768467294899695L) { // Permanent
                expiryDate = null;
                return checkProductVersion();
            }
        }
        // In every other case the date is an expiry date; the key is valid through that calendar
        // day.
        expiryDate = new java.util.Date(licenseDate);
        if (isDateOutOfRange(licenseDate))
            return false;
        return expired(licenseDate) ? false : true;
    }

    /**
     * Rejects dates outside a fixed window. The lower bound's month argument is zero-based, and
     * both bounds keep the current time of day from their GregorianCalendar.
     */
    private static boolean isDateOutOfRange(long licenseDate) {
        java.util.Date d = new java.util.Date(licenseDate);
        java.util.Calendar low = new java.util.GregorianCalendar();
        java.util.Calendar high = new java.util.GregorianCalendar();
        low.set(1998, 6, 13);
        high.set(3000, 0, 1);
        return (d.after(high.getTime()) || d.before(low.getTime())) ? true : false;
    }

    /**
     * Compares year, then month, then day of month, ignoring time of day. It returns ">" when the
     * first date's day is later, "==" for the same day and "<" otherwise.
     */
    private static String compareDates(java.util.Calendar expireDate,
            java.util.Calendar todate) {
        if (expireDate.get(java.util.Calendar.YEAR) > todate
                .get(java.util.Calendar.YEAR))
            return ">";
        else if (expireDate.get(java.util.Calendar.YEAR) == todate
                .get(java.util.Calendar.YEAR)) {
            if (expireDate.get(java.util.Calendar.MONTH) > todate
                    .get(java.util.Calendar.MONTH))
                return ">";
            else if (expireDate.get(java.util.Calendar.MONTH) == todate
                    .get(java.util.Calendar.MONTH)) {
                if (expireDate.get(java.util.Calendar.DATE) > todate
                        .get(java.util.Calendar.DATE))
                    return ">";
                else if (expireDate.get(java.util.Calendar.DATE) == todate
                        .get(java.util.Calendar.DATE))
                    return "==";
                else
                    return "<";
            } else
                return "<";
        } else
            return "<";
    }

    /**
     * Major comes from bits 48-51 and minor from bits 44-47. The minor nibble is masked to 0-15,
     * so the result is true exactly when major is at least 9.
     */
    private static boolean checkProductVersion() {
        int major = ((int) (licenseBits >> 48)) & 0xF;
        int minor = ((int) (licenseBits >> 44)) & 0xF;
        if (major < 9) {
            return false;
        } else if (major == 9) {
            if (minor != 15) {
                if (minor < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns true if the given date is before today.
     */
    public static boolean expired(long licenseDate) {
        // Expired only when today's date is strictly later. An expiry day of the 10th is still
        // valid on the 10th and expired on the 11th.
        java.util.Date expireDate = new java.util.Date(licenseDate);
        java.util.Calendar expireCalendar = new java.util.GregorianCalendar();
        expireCalendar.setTime(expireDate);
        java.util.Calendar today = new java.util.GregorianCalendar();
        return (compareDates(today, expireCalendar).equals(">"));

    }

    /**
     * returns true if the maintenance period ended before the release date.
     */
    public static boolean maintainExpired(long licenseDate) {
        // Compares releaseDate with the maintenance end by calendar day; maintenance ending on the
        // release day still counts.
        java.util.Date expireDate = new java.util.Date(licenseDate);
        java.util.Calendar expireCalendar = new java.util.GregorianCalendar();
        expireCalendar.setTime(expireDate);
        java.util.Calendar begin = new java.util.GregorianCalendar();
        begin.setTime(releaseDate);
        return (compareDates(begin, expireCalendar).equals(">"));
    }

    public static long getMaintainTime() {
        return maintainDate;
    }

    /**
     * Scrambles the 24 bytes in place in four steps: XOR with expireKey reversed, a 5-bit right
     * rotation inside each 3-byte group, eight key-driven byte swaps, then XOR with expireKey
     * forward. It returns the same array.
     */
    private static byte[] scramble(byte[] key) {
        for (int i = 0; i < 24; i++)
            key[i] ^= expireKey[7 - (i % 8)];

        // The outer counter runs 8 times and j advances by 3 each pass, covering the groups at 0,
        // 3, ..., 21.
        for (int i = 0, j = 0; i < 8; i++) {
            long lDigit = 0;
            int idx = j;
            for (int k = 0; k < 3; k++) {
                lDigit = (lDigit | (key[j++] & 0xff)) << 8;
            }
            // The loop shifts once too many, so this right shift leaves the 24-bit big-endian
            // group value.
            lDigit >>= 8;
            // Rotates the group right by 5 within 24 bits: 0x000020 becomes 0x000001, and 0x000001
            // becomes 0x080000.
            lDigit = ((lDigit & 0x1f) << 19) | (lDigit >> 5);
            j = idx;
            for (int k = 2; k >= 0; k--) {
                key[j++] = (byte) (lDigit >> (k * 8));
            }
        }

        // Each key byte's high and low nibbles, times the round index mod 24, pick two positions
        // to swap. For i = 0 both are 0, so that round never moves anything.
        for (int i = 7; i >= 0; i--) {
            int a = (((int) expireKey[i]) & 0xFF) >> 4;
            int b = (((int) expireKey[i]) & 0xFF) & 0x0F;
            a = a * i % 24;
            b = b * i % 24;
            byte t = key[a];
            key[a] = key[b];
            key[b] = t;
        }

        for (int i = 0; i < 24; i++)
            key[i] ^= (byte) (((int) expireKey[i % 8]) & 0xFF);

        return key;
    }

    /**
     * Turns exactly 48 characters into 24 bytes, two characters per byte with the high nibble
     * first. Any other length gives null, and callers then use the raw text instead.
     */
    private static byte[] hexToBytes(String s) {
        byte[] bytes = null;
        try {
            bytes = s.getBytes(ENCODING1);
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        if (bytes.length != 48)
            return null;
        byte[] r = new byte[bytes.length / 2];
        // The first character is read at i++, so i is odd when the byte is stored, and i >> 1
        // gives indexes 0 to 23.
        for (int i = 0, l = bytes.length; i < l; i++) {
            byte t = bytes[i++];
            // Characters above '9' count as A-F; for example, "3F" gives 0x30 | 0x0F = 0x3F.
            t = (byte) (t > '9' ? (t - 'A' + 10) << 4 : (t - '0') << 4);
            byte d = bytes[i];
            d = (byte) (d > '9' ? (d - 'A' + 10) : (d - '0'));
            t |= d;
            r[i >> 1] = t;
        }
        return r;
    }

    /**
     * File layout: an int equal to fileMagic, an int version 1, an int entry count, then for each
     * entry a length-prefixed key and value. Every data byte is XORed with fileMagic's low byte. A
     * header mismatch gives null; read errors propagate as IOException.
     */
    private static java.util.Hashtable read(java.io.InputStream stream)
            throws java.io.IOException {
        java.io.DataInputStream dis = new java.io.DataInputStream(stream);
        if (dis.readInt() != fileMagic)
            return null;
        if (dis.readInt() != 1)
            return null;
        int sz = dis.readInt();
        java.util.Hashtable hash = new java.util.Hashtable();
        for (int i = 0; i < sz; i++) {
            byte[][] entry = new byte[2][];
            for (int j = 0; j < 2; j++) {
                int s = dis.readInt();
                byte[] bytes = new byte[s];
                dis.read(bytes);
                // A compound XOR with an int keeps only the low 8 bits of fileMagic.
                for (int k = 0; k < bytes.length; k++)
                    bytes[k] ^= fileMagic;
                entry[j] = bytes;
            }
            // Later duplicate keys overwrite earlier ones in the Hashtable.
            hash.put(new String(entry[0], ENCODING1), new String(entry[1],
                    ENCODING1));
        }
        return hash;
    }

    /**
     * Reads from the table loaded last; before any load this throws because dataFile is null.
     */
    public static String getp(String g) {
        return (String) dataFile.get(g);
    }

    /**
     * Every call rewrites the whole file at jslcPath; a write failure is only logged, and the
     * in-memory change stays.
     */
    public static void setp(String s, String ss) {
        dataFile.put(s, ss);
        try {
            write(jslcPath, dataFile);
        } catch (java.io.IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }

    /**
     * Writes the format read() expects, in Hashtable enumeration order, so entry order in the file
     * can change from one write to the next.
     */
    private static void write(String path, java.util.Hashtable hash)
            throws java.io.IOException {
        int n = 0;
        int size = hash.size();
        String[] ass = new String[size * 2];
        String s = null;
        java.util.Enumeration enumeration = hash.keys();
        while (enumeration.hasMoreElements()) {
            s = (String) enumeration.nextElement();
            ass[n++] = s;
            ass[n++] = (String) hash.get(s);
        }
        // Lengths go through dos and data bytes straight to fos. DataOutputStream does not buffer,
        // so the two streams stay in order; buffering either one would break that.
        java.io.FileOutputStream fos = new java.io.FileOutputStream(path);
        java.io.DataOutputStream dos = new java.io.DataOutputStream(fos);
        dos.writeInt(fileMagic);
        dos.writeInt(1);
        dos.writeInt(size);
        for (int j = 0; j < ass.length; j++) {
            byte[] bytes = ass[j].getBytes(ENCODING1);
            dos.writeInt(bytes.length);
            for (int k = 0; k < bytes.length; k++)
                bytes[k] ^= fileMagic;
            fos.write(bytes);
        }
        dos.close();
        fos.close();
    }

    public static void setFrame(java.awt.Frame frm) {
        frame = frm;
    }

    /**
     * Compares version strings lexically. "1.8.0" passes, and so does "11" because '1' sorts after
     * '.'; one specific vendor version string is excluded explicitly.
     */
    public static final boolean isJDK12Compatible() {
        String java_version = System.getProperty("java.version");
        boolean isJDK12Compatible;
        if (java_version.equals("JDK1.1.6_Borland"))
            isJDK12Compatible = false;
        else
            isJDK12Compatible = (java_version.compareTo("1.2") >= 0);
        return isJDK12Compatible;
    }

    public static final boolean isHeadless() {
        return headless;
    }

    /**
     * returns the product name, version, build number, service pack and
     * update.
     */
    public static String getVersion() {
        // With productid 7, getVersion gives the product name plus " Enterprise Server V9 900
        // Service Pack 1 Update 2.", and a zero service pack or update omits its part.
        return getProductionName() + " V" + ReportEnv.major + " " + BuildNumber
                + (servicepack != 0 ? " Service Pack " + servicepack : "")
                + (updates != 0 ? " Update " + updates : "") + '.';
    }

    public static String getVersionNumber() {
        return "JReport " + ReportEnv.major
                + (servicepack != 0 ? " Service Pack " + servicepack : "")
                + (updates != 0 ? " Update " + updates : "");
    }

    public static String getProductionName() {
        return getProductionName(productid);
    }

    /**
     * Maps a productid to a display name; id 1 comes from the resource lookup, and an unknown id
     * throws Error instead of returning a default.
     */
    public static String getProductionName(int id) {
        String proname = logoResource.ProductName;
        switch (id) {
        case 1:
            return getContact("PROName");
        case 2:
            return proname + " Server";
        case 3:
            return proname + " Server Engine";
        case 4:
            return proname + " Quick View";
        case 5:
        case 8:
            return proname + " Client Viewer";
        case 6:
            return proname + " Designer Bean";
        case 7:
            return proname + " Enterprise Server";
        case 9:
            return proname + " Express";
        case 10:
            return proname + " Catalog Bean";
        case 11:
            return proname + " Team Designer";
        default:
            throw new Error("Internal error.");
        }
    }

    /**
     * Designer-type products are ids 1, 10 and 11.
     */
    public static boolean isD() {
        return productid == 1 || productid == 11 || productid == 10;
    }

    /**
     * Names the product from the key's code in bits 52-59 rather than from productid; an unknown
     * code gives "Invalid Product Name".
     */
    public static String getProdNameFromKey() {
        int id = getPN();
        String proname = logoResource.ProductName;
        String prodname = "Invalid Product Name";
        if (id == 0x10)
            prodname = proname + " Designer";
        if (id == 17)
            prodname = proname + " Designer API";
        else if (id == 0x30)
            prodname = proname + " Server";
        else if (id == 0x60)
            prodname = proname + " Enterprise Server";
        else if (id == 0x61)
            prodname = proname + " Server Engine";
        else if (id == 0x62)
            prodname = proname + " Server Designer API";
        else if (id == 0x65)
            prodname = proname + " Team Designer";
        else if (id == 0x50)
            prodname = proname + " Designer Bean";
        else if (id == 0x70)
            prodname = proname + " Express";
        else if (id == 64)
            prodname = proname + " Runtime";
        return prodname;
    }

    /**
     * appName is joined straight to "bin", so it must end with a separator: "/opt/x/" gives
     * /opt/x/bin/jslc.dat. It returns either the stored app name or an error text, and it replaces
     * the shared table and path.
     */
    public static String readAppName(String appName) {
        dataFile = null;
        jslcPath = appName + "bin" + java.io.File.separator + "jslc.dat";
        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(jslcPath);
            dataFile = read(fis);
            fis.close();
        } catch (java.io.IOException e) {
            // data read before the failure is still used; a missing table is reported below
        } finally {
            if (dataFile == null)
                return "The " + jslcPath + " is missing or corrupted"
                        + " and the system initialization is failed.";
        }

        app = (String) dataFile.get("appname");
        return app;
    }

    /**
     * Loads the table under the given root and returns {uid, password}, or null if it cannot be
     * read. Like readAppName it replaces the shared table and path.
     */
    public static String[] getKey(String appName) {
        dataFile = null;
        jslcPath = appName + "bin" + java.io.File.separator + "jslc.dat";
        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(jslcPath);
            dataFile = read(fis);
            fis.close();
        } catch (java.io.IOException e) {
            return (dataFile == null) ? null : new String[] {
                    (String) dataFile.get("uid"), (String) dataFile.get("password") };
        } finally {
            if (dataFile == null)
                return null;
        }
        return new String[] { (String) dataFile.get("uid"),
                (String) dataFile.get("password") };
    }

    /**
     * Runs only when the key's register-required flag is set. A negative day count or an I/O error
     * becomes a message that makes verification fail.
     */
    private static String checkRegistration() {
        String msg = null;
        if (isRegisterRequired()) {
            RegisterAPI reg = new RegisterAPI();
            reg.setInstallRoot(homePath);
            reg.setISV(uid);
            try {
                if (reg.getLeftDays() < 0) {
                    msg = "You need to register before using it!";
                    errorId = NEED_REGISTER;
                }
            } catch (java.io.IOException e) {
                msg = e.getMessage();
            }
        }
        return msg;
    }

    /**
     * Returns a refusal message when the key limits CPUs, does not allow flexible CPUs and the
     * machine has more. A limit of 2 on a 4-CPU machine is refused; a limit of 0 means no limit.
     */
    private static String checkCpuLimit() {
        String ret = null;
        boolean flex = isFlexCPU();
        int cpu = getCPU();
        int cpuCount = jet.util.SystemTools.getCPUs();
        if (!flex && cpu != 0 && cpuCount > cpu) {
            ret = "The license you have acquired for " + getProdNameFromKey()
                    + " supports up to " + cpu
                    + " CPU(s). You cannot run the product in your computer which has "
                    + cpuCount + " CPU(s).";
        }
        return ret;
    }

    public static int getErrID() {
        return errorId;
    }

    /**
     * The resource text comes first; built-in texts exist only for RPT_0 and RPT_1, and any other
     * id without a resource gives null.
     */
    private static String getErrorMessage(String messageID) {
        String msg = JResource.getMessage(messageID);
        if (msg == null) {
            if (messageID.equalsIgnoreCase("RPT_0"))
                msg = "Sorry, your evaluation copy of JReport has expired.  \nContact Vendor Inc. at sales@vendor.example to extend your evaluation.";
            else if (messageID.equalsIgnoreCase("RPT_1"))
                msg = "Sorry, your UID or Password is wrong.  \nPlease check them,"
                        + "or Contact Vendor Inc. at support@vendor.example.";

        }
        return msg;
    }

    /**
     * Returns the resource text for messageID; only "Sale" has a built-in fallback.
     */
    private static String getContact(String messageID) {
        String msg = JResource.getMessage(messageID);
        if (msg == null)
            if (messageID.equalsIgnoreCase("Sale"))
                msg = "sales@vendor.example";
        return msg;
    }

    /**
     * Returns {name, guide location}. The two designer API types add their own suffix and guide
     * path, and every other type gets the base values.
     */
    private static String[] productInfo(int type) {
        String prod_name = logoResource.ProductName;
        String guid_url = "http://www.vendor.example";
        if (type == DESIGNER_API) {
            prod_name += " Designer API";
            guid_url += "/manualpro/userguide/designapi.htm";
        } else if (type == SERV_DESIGNER_API) {
            prod_name += " Server Designer API";
            guid_url += "/manualsrv/en/userguide/srvapi.htm";
        }
        return new String[] { prod_name, guid_url };
    }

    /**
     * Decodes a key the way verifyLicense does but skips the uid, product and date checks and
     * returns licenseBits, or 0 for null or bad input. It overwrites the shared decoded fields
     * along the way.
     */
    public static long buildLicense(String uid, String pwd) {
        if (uid == null || pwd == null)
            return 0;
        byte[] keyBytes = hexToBytes(pwd);
        if (keyBytes == null) {
            try {
                keyBytes = pwd.getBytes(ENCODING1);
            } catch (java.io.UnsupportedEncodingException e) {
                keyBytes = pwd.getBytes();
            }
        }
        byte[] k = new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, k, 0, keyBytes.length);
        byte[] bits = k;
        if (bits == null || (bits.length != 24 && bits.length != 47))
            return 0;
        byte[] uidBits = new byte[8];
        for (int i = 0; i < 8; i++)
            uidBits[i] = (byte) ' ';
        byte[] uBytes = null;
        try {
            uBytes = uid.getBytes(ENCODING1);
        } catch (java.io.UnsupportedEncodingException e) {
            uBytes = uid.getBytes();
        }
        System.arraycopy(uBytes, 0, uidBits, 0,
                (uBytes.length > 8) ? 8 : uBytes.length);
        if (bits.length == 24)
            for (int n = 0; n < 17; n++) {
                byte t = bits[23];
                for (int i = 23; i > 0; i--) {
                    bits[i] = (byte) (((int) (bits[i] & 0xff)) >> 3);
                    bits[i] |= ((int) (bits[i - 1] & 0xff)) << 5;
                }
                bits[0] = (byte) (((int) (bits[0] & 0xff)) >> 3);
                bits[0] |= ((int) (t & 0xff)) << 5;
                bits = scramble(bits);
            }
        else if (bits.length >= 47) {
            bits = BaseX.decode(bits);
            if (bits == null)
                return 0;
        }
        int seed = expireSeed;
        for (int i = 0; i < uidBits.length; i++) {
            uidBits[i] ^= (byte) ((byte) seed & 0xff);
            seed >>= 8;
        }
        extended = false;
        licenseDate = 0;
        licenseBits = 0;
        int idx = 8;
        for (int i = 0; i < 8; i++) {
            licenseBits <<= 8;
            licenseBits |= ((long) bits[idx++] & 0xff);
        }
        long lDigit = 0;
        for (int i = 1; i < 8; i++)
            lDigit += (licenseBits >> (i * 8)) & 0xFF;
        for (int i = 0; i < 8; i++) {
            licenseDate <<= 8;
            licenseDate |= ((long) bits[idx++] & 0xff);
        }
        long digit = 0;
        if (bits.length >= 29) {
            decodeBytes[0] = bits[idx++];
            digit |= (int) decodeBytes[0] & 0xff;
            decodeBytes[1] = bits[idx++];
            decodeBytes[2] = bits[idx++];
            decodeBytes[3] = bits[idx++];
            decodeBytes[4] = bits[idx++];
            decodeBytes[4] ^= decodeBytes[3];
            decodeBytes[3] ^= decodeBytes[2];
            decodeBytes[2] ^= decodeBytes[1];
            decodeBytes[1] ^= (byte) digit;
            if (!((decodeBytes[1] & 1) == 0)) {
                return 0;
            }
            lDigit += decodeBytes[1] + decodeBytes[2] + decodeBytes[3]
                    + decodeBytes[4];
        } else {
            digit = (licenseBits & 0xff);
        }
        lDigit &= 0xff;
        queueOverflow = false;
        long l = (licenseBits >> 60);
        // If the checksum is neither sum nor sum + 2, the raw licenseBits are returned without
        // unmasking; a sum + 1 checksum returns 0.
        if (lDigit != digit || l != 1) {
            lDigit = (lDigit + 1) & 0xff;
            if (lDigit == digit)
                return 0;
            lDigit = (lDigit + 1) & 0xff;
            // Extended keys return licenseBits after unmasking, without the form or date checks
            // verifyLicense applies.
            if (lDigit == digit) {
                lDigit = ((licenseDate & 0xff) + 1) & 0xff;
                long mask = lDigit;
                for (int i = 0; i < 7; i++)
                    mask = (mask << 8) | lDigit;
                licenseBits ^= mask;
                l = (licenseBits >> 60);
            }
        }
        return licenseBits;
    }

    public static String getProductLicense() {
        return getProductLicense("<br>");
    }

    /**
     * Builds a readable summary of the last verified licence, with splitter between lines;
     * getProductLicense() uses an HTML line break.
     */
    public static String getProductLicense(String splitter) {
        StringBuffer licence = new StringBuffer();
        String id = getuid();
        licence.append("UserID : ").append((id == null ? "" : id))
                .append(splitter);
        licence.append("RestrictID : ").append(rid() ? "Yes " : "No ")
                .append("(i.e. ").append(JResource.getMessage("Proudcts"));
        licence.append(rid() ? " Server must be licensed to the same User ID.)"
                : " Server can be licensed to the different User ID.)").append(
                splitter);
        licence.append("Expiration : ").append(ReportEnv.expire())
                .append(splitter);
        if (ReportEnv.getTextFile())
            licence.append("Text Format Files: Enabled").append(splitter);
        // Capacity and feature lines appear only for productid 7.
        if (ReportEnv.productid == 7) {
            if (ReportEnv.getUsers() == 0)
                licence.append("Concurrent Users : Unlimited Users").append(
                        splitter);
            else {
                licence.append("Concurrent Users : ")
                        .append(ReportEnv.getUsers()).append(splitter);
            }
            if (ReportEnv.getR() == 0)
                licence.append("Concurrent Reports : Unlimited Reports").append(
                        splitter);
            else {
                licence.append("Concurrent Reports : ").append(ReportEnv.getR())
                        .append(splitter);
            }
            ReportEnv.getAdHocUser();
            // Clustering shows as enabled only when decodeBytes[3] was 1.
            if (ReportEnv.getClusteringServers() == 0)
                licence.append("Clustering : Disable").append(splitter);
            else
                licence.append("Clustering : Enable").append(splitter);
            if (ReportEnv.getCPU() == 0)
                licence.append("Max CPUs : Unlimited CPUs").append(splitter);
            else
                licence.append("Max CPUs : ").append(ReportEnv.getCPU()).append(
                        splitter);
            if (ReportEnv.isWebAdHoc())
                licence.append("Web Adhoc(Live Server) : Enabled").append(
                        splitter);
            else
                licence.append("Web Adhoc(Live Server) : Disabled").append(
                        splitter);
            if (ReportEnv.bQueueID())
                licence.append("Queue Overflow Reports : Yes").append(splitter);
            else
                licence.append("Queue Overflow Reports : No").append(splitter);
        }
        // For MAINTAIN keys the stored date is both the maintenance end and the free-upgrade
        // limit, so the same date appears twice.
        if (ltype().equals("MAINTAIN")) {
            if (ReportEnv.expired(getMaintainTime())) {
                licence.append("Maintenance : expired on ").append(maintain())
                        .append(splitter);
            } else {
                licence.append("Maintenance : expires on ").append(maintain())
                        .append(splitter);
            }
            licence.append("Free Upgrades : prior to ").append(maintain())
                    .append(splitter);
            licence.append("License Type : User").append(splitter);
        } else if (ltype().equals("USER")) {
            licence.append("Maintenance : None").append(splitter);
            licence.append("Free Upgrades : prior to ").append(maintain())
                    .append(splitter);
            licence.append("License Type : User").append(splitter);
        } else if (ltype().equals("Evaluation")) {
            licence.append("License Type : Evaluation").append(splitter);
        }

        else if (ltype().equals("Temporary"))
            licence.append("License Type : Temporary").append(splitter);
        else if (ltype().equals("Virtual"))
            licence.append("License Type : Virtual").append(splitter);
        else {
            // The fallback branch covers Permanent and any unnamed type and adds version lines. A
            // minor field of 15 prints, for example, "9.x"; minor 1 prints "9.1".
            licence.append("License Type : ").append(ltype()).append(splitter);
            licence.append("Version  Licensed : ").append(
                    ReportEnv.major + "." + ReportEnv.minor).append(splitter);
            licence.append("Free Update to : Version ").append(
                    ReportEnv.getMN() == 15 ? "" + ReportEnv.getMJ() + '.'
                            + "x" : "" + ReportEnv.getMJ() + "." + ""
                            + ReportEnv.getMN()).append(splitter);
        }
        return licence.toString();
    }

    /**
     * Same loading as checkEnv, but it ends in checkWithoutExpired, so a key past its expiry or
     * maintenance date still passes.
     */
    public static Object[] checkEnvWithoutExpired(Object obj, String productId,
            int type) {
        String message = Env.checkEnv(productId);
        if (message != null)
            return new Object[] { new Integer(-1), message };
        dataFile = null;
        jslcPath = Env.homePath + "bin" + java.io.File.separator + "jslc.dat";
        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(jslcPath);
            dataFile = read(fis);
            fis.close();
        } catch (java.io.IOException e) {
            // data read before the failure is still used; a missing table is reported below
        } finally {
            if (dataFile == null)
                return new Object[] {
                        new Integer(-1),
                        "The " + jslcPath
                                + " is missing or corrupted and the "
                                + "system initialization is failed." };
        }
        firstCat = (String) dataFile.get("firstCat");
        app = (String) dataFile.get("appname");
        uid = (String) dataFile.get("uid");
        password = (String) dataFile.get("password");
        return checkWithoutExpired(obj, uid, password, type);
    }

    /**
     * Same steps and results as check, except that verification uses verifyKey and failure reports
     * RPT_1.
     */
    public static Object[] checkWithoutExpired(Object obj, String uid, String pwd,
            int type) {
        String[] prod = productInfo(type);
        if (type == 2 || type == 3) {
            if (uid == null || uid.trim().length() == 0) {
                return new Object[] {
                        new Integer(-1),
                        "Beginning with Version 4.5, users must have a valid UID and installation key in order to call "
                                + prod[0]
                                + ".  Contact "
                                + getContact("Sale") + " for assistance." };
            } else if (pwd == null || pwd.trim().length() == 0) {
                return new Object[] {
                        new Integer(-1),
                        "Set valid key for " + prod[0]
                                + ". Further information, refer to " + prod[1]
                                + " document, or contact " + getContact("Sale")
                                + " for assistance." };
            }
        }
        if (uid == null || pwd == null)
            return new Object[] { new Integer(-1),
                    "Neither uid nor password can be null." };
        byte[] keyBytes = hexToBytes(pwd);
        if (keyBytes == null) {
            try {
                keyBytes = pwd.getBytes(ENCODING1);
            } catch (java.io.UnsupportedEncodingException e) {
                keyBytes = pwd.getBytes();
            }
        }
        if (type == DESIGNER || type == SERVER || lastKeyBytes == null) {
            ReportEnv.uid = uid;
            ReportEnv.password = pwd;
            lastKeyBytes = keyBytes;
        }
        if (verifyKey(uid, keyBytes, type)) {
            if (type == SERVER || type == SERV_DESIGNER_API
                    || type == SERV_ENGINE_API) {
                String msg = checkCpuLimit();
                if (msg == null)
                    return new Object[] { new Integer(obj.hashCode() % _cm
                            + _cp), null };
                return new Object[] { new Integer(-1), msg };
            } else
                return new Object[] { new Integer(obj.hashCode() % _cm + _cp),
                        null };
        }
        return new Object[] { new Integer(-1), getErrorMessage("RPT_1") };
    }

    /**
     * Same decoding and checks as verifyLicense, except that MAINTAIN, USER and ordinary dated
     * keys need only fall within the date range; today and releaseDate are never compared.
     */
    private static synchronized boolean verifyKey(String uid, byte[] keyBytes,
            int type) {
        byte[] k = new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, k, 0, keyBytes.length);
        byte[] bits = k;
        if (bits == null || (bits.length != 24 && bits.length != 47))
            return false;
        byte[] uidBits = new byte[8];
        for (int i = 0; i < 8; i++)
            uidBits[i] = (byte) ' ';
        byte[] uBytes = null;
        try {
            uBytes = uid.getBytes(ENCODING1);
        } catch (java.io.UnsupportedEncodingException e) {
            uBytes = uid.getBytes();
        }
        System.arraycopy(uBytes, 0, uidBits, 0,
                (uBytes.length > 8) ? 8 : uBytes.length);
        if (bits.length == 24)
            for (int n = 0; n < 17; n++) {
                byte t = bits[23];
                for (int i = 23; i > 0; i--) {
                    bits[i] = (byte) (((int) (bits[i] & 0xff)) >> 3);
                    bits[i] |= ((int) (bits[i - 1] & 0xff)) << 5;
                }
                bits[0] = (byte) (((int) (bits[0] & 0xff)) >> 3);
                bits[0] |= ((int) (t & 0xff)) << 5;
                bits = scramble(bits);
            }
        else if (bits.length >= 47) {
            bits = BaseX.decode(bits);
            if (bits == null)
                return false;
        }
        int seed = expireSeed;
        for (int i = 0; i < uidBits.length; i++) {
            uidBits[i] ^= (byte) ((byte) seed & 0xff);
            seed >>= 8;
        }
        extended = false;
        licenseDate = 0;
        licenseBits = 0;
        int idx = 8;
        for (int i = 0; i < 8; i++) {
            licenseBits <<= 8;
            licenseBits |= ((long) bits[idx++] & 0xff);
        }
        long lDigit = 0;
        for (int i = 1; i < 8; i++)
            lDigit += (licenseBits >> (i * 8)) & 0xFF;
        for (int i = 0; i < 8; i++) {
            licenseDate <<= 8;
            licenseDate |= ((long) bits[idx++] & 0xff);
        }
        long digit = 0;
        if (bits.length >= 29) {
            decodeBytes[0] = bits[idx++];
            digit |= (int) decodeBytes[0] & 0xff;
            decodeBytes[1] = bits[idx++];
            decodeBytes[2] = bits[idx++];
            decodeBytes[3] = bits[idx++];
            decodeBytes[4] = bits[idx++];
            decodeBytes[4] ^= decodeBytes[3];
            decodeBytes[3] ^= decodeBytes[2];
            decodeBytes[2] ^= decodeBytes[1];
            decodeBytes[1] ^= (byte) digit;
            if (!((decodeBytes[1] & 1) == 0)) {
                return false;
            }
            lDigit += decodeBytes[1] + decodeBytes[2] + decodeBytes[3]
                    + decodeBytes[4];
        } else {
            digit = (licenseBits & 0xff);
        }
        lDigit &= 0xff;
        queueOverflow = false;
        long l = (licenseBits >> 60);
        if (lDigit != digit || l != 1) {
            lDigit = (lDigit + 1) & 0xff;
            if (lDigit == digit)
                return false;
            lDigit = (lDigit + 1) & 0xff;
            if (lDigit != digit)
                return false;
            lDigit = ((licenseDate & 0xff) + 1) & 0xff;
            long mask = lDigit;
            for (int i = 0; i < 7; i++)
                mask = (mask << 8) | lDigit;
            licenseBits ^= mask;
            l = (licenseBits >> 60);
            if (l != 3 && l != 4)
                return false;
            licenseDate ^= mask;
            licenseDate >>= 8;
            licenseDate <<= 8;
            licenseDate |= (lDigit - 1) & 0xff;
            extended = true;
            long sum = 0;
            for (int i = 1; i < 7; i++)
                sum += (licenseDate >> (i * 8)) & 0xFF;
            if ((licenseDate >>> 56) != ((sum + 1) & 0xff))
                return false;
            licenseDate <<= 8;
            licenseDate >>= 8;
            long hi = licenseDate << 8;
            hi = hi >>> 56;
            long lo = licenseDate & 0xFF;
            lo = ((~lo) & 0xFFL);
            if (hi == lo) {
                licenseDate &= 0xFFFFFFFFFFFFL;
                if (licenseDate < 911112652470L
                        || licenseDate > 2541304720216L)
                    return false;
                queueOverflow = true;
            }
            byte b = (byte) lDigit;
            for (int i = 0; i < 8; i++)
                bits[i] ^= b;
        }
        for (int i = 0; i < 8; i++)
            if (i >= uidBits.length) {
                if (bits[i] != ' ')
                    return false;
            } else {
                if (bits[i] != uidBits[i])
                    return false;
            }
        if (type == DESIGNER || type == SERVER) {
            int p = ((int) (licenseBits >> 52)) & 0xFF;
            if (productid == 2
                    && (((int) (licenseBits >> 52)) & 0xFF) != 48) {
                return false;
            }
            if (productid == 1) {
                if (p == 16 && ((String) dataFile.get("uid")).equals("jbuilder")
                        && ((String) dataFile.get("password"))
                                .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2"))
                    return false;
                if (p != 16 && p != 17 && p != 64)
                    return false;
            }
            if (productid == 3
                    && (((int) (licenseBits >> 52)) & 0xFF) != 97) {
                return false;
            }
            if (productid == 6
                    && (((int) (licenseBits >> 52)) & 0xFF) != 80) {
                return false;
            }
            if (productid == 7
                    && (((int) (licenseBits >> 52)) & 0xFF) != 96) {
                return false;
            }
            if (productid == 11
                    && (((int) (licenseBits >> 52)) & 0xFF) != 101) {
                return false;
            }
            if (productid == 9
                    && (((int) (licenseBits >> 52)) & 0xFF) == 16
                    && ((String) dataFile.get("uid")).equals("jbuilder")
                    && ((String) dataFile.get("password"))
                            .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2")){
                return false;
            }
            if (productid == 9 && (((int) (licenseBits >> 52)) & 0xFF) == 112
                    && ((String) dataFile.get("uid")).equals("jbuilder")
                    && ((String) dataFile.get("password"))
                            .equals("C63BE628673BC4593E5B930262AE1E99AB2600F0D8AE26F3")){
                return false;
            }
            if (productid == 9 && (((int) (licenseBits >> 52)) & 0xFF) != 112) {
                return false;
            }
        }
        String[] prod = productInfo(type);
        if ((type == DESIGNER_API && ((((int) (licenseBits >> 52)) & 0xFF) != 17))
                || (type == SERV_DESIGNER_API && ((((int) (licenseBits >> 52)) & 0xFF) != 98)))
            return false;

        String isExpired = checkRegistration();
        if (isExpired != null)
            return false;

        if (((licenseBits >> 16) & 0xF) == 14) {
            if (isDateOutOfRange(licenseDate))
                return false;
            expiryDate = new java.util.Date(licenseDate);
            maintainDate = licenseDate;
            // Unlike verifyLicense, the maintenance date is not compared with releaseDate here.
            return true;
        }
        if (extended) {
            if (((licenseBits >> 16) & 0xF) == 0xC) {
                if (isDateOutOfRange(licenseDate))
                    return false;
                expiryDate = new java.util.Date(licenseDate);
                maintainDate = licenseDate;
                return true;
            }
            if (((licenseBits >> 16) & 0xF) > 0 && queueOverflow) {
                expiryDate = null;
                return checkProductVersion();
            }
        } else {
            if (licenseDate == 1311768467294899695L) { // Permanent
                expiryDate = null;
                return checkProductVersion();
            }
        }
        expiryDate = new java.util.Date(licenseDate);
        if (isDateOutOfRange(licenseDate))
            return false;
        // The expiry date is stored but not compared with today, so checkExpired can test it
        // later.
        return true;
    }

    /**
     * Gives RPT_0's text when the stored licence no longer passes the date rules, otherwise null.
     */
    public static String checkExpired() {
        return (!checkValidity()) ? getErrorMessage("RPT_0") : null;
    }

    /**
     * Re-applies verifyLicense's date rules to the stored licenseBits, licenseDate, extended and
     * queueOverflow without decoding a key again, and sets expiryDate and maintainDate the same
     * way.
     */
    private static boolean checkValidity() {
        if (((licenseBits >> 16) & 0xF) == 14) {
            if (isDateOutOfRange(licenseDate))
                return false;
            expiryDate = new java.util.Date(licenseDate);
            maintainDate = licenseDate;
            return maintainExpired(licenseDate) ? false : true;
        }
        if (extended) {
            if (((licenseBits >> 16) & 0xF) == 0xC) {
                if (isDateOutOfRange(licenseDate))
                    return false;
                expiryDate = new java.util.Date(licenseDate);
                maintainDate = licenseDate;
                return maintainExpired(licenseDate) ? false : true;
            }
            if (((licenseBits >> 16) & 0xF) > 0 && queueOverflow) {
                expiryDate = null;
                return checkProductVersion();
            }
        } else {
            if (licenseDate == 1311768467294899695L) { // Permanent
                expiryDate = null;
                return checkProductVersion();
            }
        }
        expiryDate = new java.util.Date(licenseDate);
        if (isDateOutOfRange(licenseDate))
            return false;
        return expired(licenseDate) ? false : true;
    }

    /**
     * Replaces the in-memory table without changing jslcPath, so a later setp or clear writes it
     * to the last loaded path.
     */
    protected static void setDataFileHash(java.util.Hashtable hash) {
        dataFile = hash;
    }

    static {
        // Productid defaults to 7, so the product-code test expects code 96 unless another class
        // changes it.
        productid = 7;
        String headlessStr = System.getProperty("headless");
        headless = (headlessStr != null && headlessStr
                .equalsIgnoreCase("true") && ReportEnv.isJDK12Compatible());
        // decodeBytes must exist before any 47-character key is decoded, since verification writes
        // into it rather than allocating.
        decodeBytes = new byte[5];
        errorId = 0;
        System.runFinalization();
        // key used to unscramble 24-byte license keys
        expireKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        expireSeed = -207148612;
        fileMagic = -1408258880;
    }
}
