/*
 * Holds the options for PDF export (margins, print mode, image compression, table of contents,
 * page selection, output splitting, transparency, encryption and digital signature) as a
 * Serializable bean that callers fill through setters and read through getters. The encryption and
 * signature settings each carry a flag that the setters turn on only when a password or ID data is
 * actually supplied. The three password fields are transient. writeObject and readObject therefore
 * carry them after the default fields, in a form built by writeString and undone by readString,
 * and both methods must keep the same order. copy produces a second instance with its own page
 * list and ID bytes.
 */
package jet.bean;

import java.io.ByteArrayInputStream;

public class PDFParameter implements java.io.Serializable{
    // Permissions

	/**
	 * Deny all permissions.
	 */
    public static final int    AllowNone                = 0;
    /**
	 * Allow printing at a low resolution.
	 */
    public static final int    AllowLowResPrint         = (1 << 2);
    /**
	 * Allow printing at a high resolution.
	 */
    public static final int    AllowHighResPrint        = (1 << 2) | (1 << 11);
    /**
	 * Allow inserting, deleting and rotating pages.
	 */
    public static final int    AllowInsertDeleteRotate  = (1 << 10);
    /**
	 * Allows form field fill-in or signature.
	 */
    public static final int    AllowFillInSign          = (1 << 8);
    /**
	 * Allows comment authoring, form field fill-in, or signature.
	 */
    public static final int    AllowCommentFillIn       = (1 << 5);
    /**
	 * Allows all permission but extraction of content.
	 */
    public static final int    AllowAnyExceptExtract    = (1 << 3) | AllowCommentFillIn;
    /**
	 * Allows copying of the contents.
	 */
    public static final int    AllowCopy                = (1 << 4);
    /**
	 * Allows copying of the contents with text access for accessibility tools.
	 */
    public static final int    AllowScreenReaders       = (1 << 9);
    /**
	 * Allows assembly of the document.
	 */
    public static final int    AllowLayoutFillInSign    = (1 << 3);
    /**
	 * Default permissions used by setPassword.
	 */
    public static final int    AllowAll                 = AllowHighResPrint | AllowAnyExceptExtract | AllowCopy;

    /**
	 * Set 40 bit encryption.
	 */
    public static final boolean STRENGTH40BITS            = false;
    /**
	 * Set 128 bit encryption.
	 */
    public static final boolean STRENGTH128BITS           = true;

    /**
     * Values for signatureMethod. The field defaults to SELF_SIGNED, and this class only stores
     * and returns the chosen value.
     */
    public static final int SELF_SIGNED       = 0;
    public static final int VERISIGN_SIGNED   = 1;
    public static final int WINCER_SIGNED     = 2;

    /**
     * Plain output options. Each is stored by its setter and returned unchanged by its getter,
     * with no validation here.
     */
    private boolean noMargin = false;
    private boolean isSimPrintMode = false;

    /**
     * Stays -1 until setImageCompressRatio is called. The class never interprets the number
     * itself.
     */
    private int imageCompressRatio = -1;
    private boolean hasToc = false;
    private boolean hasDrill = false;

    /**
     * Page selection, as a flat list and as a two-dimensional array. Both stay null until set and
     * are stored by reference, so a caller that edits the array afterwards changes what the
     * getters return.
     */
    private int pages[] = null;
    private int pageRange[][] = null;
    
    /**
     * Stays -1 until set. Like the ratio above, this limit is only stored here.
     */
    private int maxSizeOfOneFile = -1;
    
    private int maxPageOfOneFile = -1; //一个文件包含的最大页数
    
    private boolean transparent = false;    
    
    /**
     * hasEncryption becomes true only through setEncryption, when at least one password is
     * non-null. The passwords are transient, so defaultWriteObject skips them and writeObject adds
     * them back.
     */
    private boolean hasEncryption = false;
    private transient String userPassword = null;
    private transient String ownerPassword = null;
    private boolean strength128Bits = true;
    /**
     * Has no initializer, so it is 0 (AllowNone) until setEncryption or setPassword assigns it.
     */
    private int permissions;
    
    /**
     * hasSignature becomes true only when setDigitalSignature receives non-null ID data. The ID
     * bytes are serialized with the default fields, while the ID password is transient and goes
     * through writeString.
     */
    private boolean hasSignature = false;
    private byte digitalIDValues[];
    private transient String digitalIDFilePassword = null;
    private int signatureMethod = SELF_SIGNED;
    private String reason = null;
    private String location = null;
    private String contact = null;
    
    /**
     * Order matters: default fields first, then the user, owner and digital ID passwords, which
     * readObject must read back in exactly this sequence.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException{
        out.defaultWriteObject();
        
        writeString(out, userPassword);
        writeString(out, ownerPassword);
        writeString(out, digitalIDFilePassword);
    }
    
    // splits the string's bytes into three interleaved parts, each shifted by its own key
    private void writeString(java.io.ObjectOutputStream out, String str) throws java.io.IOException{
        // -1 marks a null string, so readString can tell null from empty. An empty string writes 0
        // for the total and for all three part lengths.
        int byteLen = -1;
        byte b[] = null;
        byte b1[] = null;
        byte b2[] = null;
        byte b3[] = null;
        if(str != null){
            b = str.getBytes("UTF-8");
            byteLen = b.length;
            int b1len = 0, b2len = 0;
            // Bytes at indices 0, 3, 6... go to b1, 1, 4, 7... to b2 and 2, 5, 8... to b3, so any
            // remainder falls first to b1 and then to b2. Example: 7 bytes gives tmp 2 and mod 1,
            // so b1 holds 3 bytes (0, 3, 6), b2 holds 2 (1, 4) and b3 holds 2 (2, 5).
            int tmp = byteLen/3;
            int mod = byteLen%3;
            switch(mod){
                case 0 : b1len = tmp;
                         b2len = tmp;
                         break;
                case 1 : b1len = tmp + 1;
                         b2len = tmp;
                         break;
                case 2 : b1len = tmp + 1;
                         b2len = tmp + 1;
                         break;
            }
            b1 = new byte[b1len];
            b2 = new byte[b2len];
            b3 = new byte[tmp];
            int ix1 = 0, ix2 = 0, ix3 = 0;
            for(int ix=0; ix<byteLen; ix++){
                // (ix+1)%3 yields 1, 2, 0 for ix 0, 1, 2, matching the sizes computed above, so no
                // index runs past its array.
                switch((ix+1)%3){
                    case 1 : b1[ix1++] = b[ix];
                             break;
                    case 2 : b2[ix2++] = b[ix];
                             break;
                    case 0 : b3[ix3++] = b[ix];
                             break;
                }
            }
            
            // Each part has its own key array. The same three arrays are repeated in readString
            // and must stay identical there, or stored strings will not read back.
            byte s1[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','1'};

            byte s2[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','2'};

            byte s3[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','3'};

            if(b1 != null){
                int s1len = s1.length;
                for(int ix=0; ix<b1.length; ix++){
                    // The compound assignment narrows the sum to a byte, so it wraps modulo 256,
                    // and readString's subtraction undoes it exactly. The key repeats every s1len
                    // bytes.
                    b1[ix] += s1[ix%s1len];
                }
            }
            if(b2 != null){
                int s2len = s2.length;
                for(int ix=0; ix<b2.length; ix++){
                    b2[ix] += s2[ix%s2len];
                }
            }
            if(b3 != null){
                int s3len = s3.length;
                for(int ix=0; ix<b3.length; ix++){
                    b3[ix] += s3[ix%s3len];
                }
            }
        }
        // Stream layout: the total byte count, then for each part its length followed by its
        // bytes. readString consumes the same sequence.
        out.writeInt(byteLen);
        int b1len = -1;
        if(b1 != null){
            b1len = b1.length;
        }
        out.writeInt(b1len);
        if(b1len > -1){
            out.write(b1);
        }
        int b2len = -1;
        if(b2 != null){
            b2len = b2.length;
        }
        out.writeInt(b2len);
        if(b2len > -1){
            out.write(b2);
        }
        int b3len = -1;
        if(b3 != null){
            b3len = b3.length;
        }
        out.writeInt(b3len);
        if(b3len > -1){
            out.write(b3);
        }
    }
    
    /**
     * Reverses writeString. It reads the total and the three parts, subtracts the same keys,
     * re-interleaves the bytes with the same (ix+1)%3 rule and decodes them as UTF-8.
     */
    private String readString(java.io.ObjectInputStream in) throws java.io.IOException{
        int len = in.readInt();
        byte b[] = null;
        byte b1[] = null;
        byte b2[] = null;
        byte b3[] = null;
        if(len > -1){
            b = new byte[len];
        }
        int b1len = in.readInt();
        if(b1len > -1){
            b1 = new byte[b1len];
            in.read(b1);
        }
        int b2len = in.readInt();
        if(b2len > -1){
            b2 = new byte[b2len];
            in.read(b2);
        }
        int b3len = in.readInt();
        if(b3len > -1){
            b3 = new byte[b3len];
            in.read(b3);
        }

        byte s1[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','1'};

        byte s2[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','2'};

        byte s3[] = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_','3'};

        if(b1 != null){
            int s1len = s1.length;
            for(int ix=0; ix<b1.length; ix++){
                b1[ix] -= s1[ix%s1len];
            }
        }
        if(b2 != null){
            int s2len = s2.length;
            for(int ix=0; ix<b2.length; ix++){
                b2[ix] -= s2[ix%s2len];
            }
        }
        if(b3 != null){
            int s3len = s3.length;
            for(int ix=0; ix<b3.length; ix++){
                b3[ix] -= s3[ix%s3len];
            }
        }
        
        int ix1 = 0, ix2 = 0, ix3 = 0;
        // For a null string len is -1, so this loop does nothing, b stays null and null is
        // returned.
        for(int ix=0; ix<len; ix++){
            switch((ix+1)%3){
                case 1 : b[ix] = b1[ix1++];
                         break;
                case 2 : b[ix] = b2[ix2++];
                         break;
                case 0 : b[ix] = b3[ix3++];
                         break;
            }
        }

        String str = null;
        if(b != null){
            str = new String(b, "UTF-8");
        }
        return str;
    }
    
    /**
     * Must read in writeObject's order. The transient passwords are restored only here, since
     * defaultReadObject leaves them null.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException
    {
        in.defaultReadObject();
        
        userPassword = readString(in);
        ownerPassword = readString(in);
        digitalIDFilePassword = readString(in);
    }
    
    public void setNoMargin(boolean noMargin){
        this.noMargin = noMargin;
    }
    
    public void setIsSimPrintMode(boolean isSimPrintMode){
        this.isSimPrintMode = isSimPrintMode;
    }
    
    public void setImageCompressRatio(int imageCompressRatio){
        this.imageCompressRatio = imageCompressRatio;
    }
    
    public void setToc(boolean hasToc){
        this.hasToc = hasToc;
    }
    
    public void setDrill(boolean hasDrill){
        this.hasDrill = hasDrill;
    }
    
    public void setExportPages(int pages[]){
        this.pages = pages;
    }
    
    public void setExportPageRange(int pageRange[][]){
        this.pageRange = pageRange;
    }
    
    public boolean noMargin(){
        return this.noMargin;
    }

    public boolean isSimPrintMode(){
        return this.isSimPrintMode;
    }

    public int getImageCompressRatio(){
        return this.imageCompressRatio;
    }
    
    public boolean hasToc(){
        return this.hasToc;
    }
    
    public boolean hasDrill(){
        return this.hasDrill;
    }
    
    public int[] getExportPages(){
        return pages;
    }
    
    public int[][] getExportPageRange(){
        return pageRange;
    }
    
    public void setMaxSizeOfOneFile(int maxSizeOfOneFile){
        this.maxSizeOfOneFile = maxSizeOfOneFile;
    }

    
    public int getMaxSizeOfOneFile(){
        return maxSizeOfOneFile;
    }

    public void setMaxPageOfOneFile(int maxPageOfOneFile){
        this.maxPageOfOneFile = maxPageOfOneFile;
    }

    public int getMaxPageOfOneFile(){
        return maxPageOfOneFile;
    }

    /**
     * set the same password for user password and owner password.
     */
    public void setPassword(String password){
        // Uses the same string for both passwords, with 128-bit strength and AllowAll (2108). A
        // null password leaves hasEncryption as it was.
        setEncryption(true, password, password, AllowAll);
    }
    
    /**
     * Sets the encryption options for this document. The userPass and the
     * ownerPass can be null or have zero length. The permissions can be
     * combined by ORing the Allow constants.
     * @param strength128Bits true for 128 bit key length, false for 40 bit key length
     * @param userPassword the user password. Can be null or empty
     * @param ownerPassword the owner password. Can be null or empty
     * @param permissions the user permissions
     */
    public void setEncryption(boolean strength128Bits, String userPassword, String ownerPassword, int permissions) {
        // All four values are stored whatever the passwords are; only the flag depends on them. A
        // call with both passwords null still overwrites permissions and strength.
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.permissions = permissions;
        this.strength128Bits = strength128Bits;
        // An empty string counts as a password here, since only null is tested.
        if((userPassword != null) || (ownerPassword != null)){
            hasEncryption = true;
        }
    }

    /**
     * Sets the digital signature options for this document. The <code>signatureMethod</code>
     * can be one of WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED.
     * @param signatureMethod the signature type (WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED)
     * @param digitalID the digital ID values
     * @param digitalIDFilePassword the digital ID password.
     */
    public void setDigitalSignature(int signatureMethod, java.io.InputStream digitalID, String digitalIDFilePassword)
    {
        try{
            // readAllBytes consumes the stream to its end, and the stream is not closed here, so
            // the caller keeps ownership of it. Any failure, including a null stream, is rethrown
            // as IllegalArgumentException.
            byte buf[]= digitalID.readAllBytes();
            setDigitalSignature(signatureMethod, buf, digitalIDFilePassword);
            buf = null;
        }catch(Exception e){
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets the digital signature options for this document. The <code>signatureMethod</code>
     * can be one of WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED.
     * @param signatureMethod the signature type (WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED)
     * @param digitalIDFile the digital ID file
     * @param digitalIDFilePassword the digital ID file password.
     */
    public void setDigitalSignature(int signatureMethod, byte digitalIDFile[], String digitalIDFilePassword){
        // The array is stored by reference, not copied, so later changes by the caller show up in
        // getDigitalIDFileStream.
        this.signatureMethod = signatureMethod;
        this.digitalIDValues = digitalIDFile;
        this.digitalIDFilePassword = digitalIDFilePassword;
        if(digitalIDValues != null){
            hasSignature = true;
        }
    }

    /**
     * Sets the digital signature options for this document. The <code>signatureMethod</code>
     * can be one of WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED.
     * @param signatureMethod the signature type (WINCER_SIGNED, VERISIGN_SIGNED or SELF_SIGNED)
     * @param digitalIDFileName the digital ID file name
     * @param digitalIDFilePassword the digital ID file password.
     */
    public void setDigitalSignature(int signatureMethod,  String digitalIDFileName, String digitalIDFilePassword)
    {
        // try-with-resources closes the file even when reading fails. An IOException, such as a
        // missing file, becomes IllegalArgumentException.
        try(java.io.FileInputStream digitalID = new java.io.FileInputStream(digitalIDFileName)){
            byte buf[]= new byte[digitalID.available()];
            digitalID.read(buf);
            setDigitalSignature(signatureMethod, buf, digitalIDFilePassword);
            buf = null;
        }catch(java.io.IOException e){
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * return true if the document will be digitally signed, false otherwise.
     */
    public boolean hasSignature(){
        return hasSignature;
    }
    
    /**
     * return true if the document will be encrypted, false otherwise.
     */
    public boolean hasEncryption(){
        return hasEncryption;
    }

    /**
     * Sets the signing reason of the digital signature.
     */
    public void setSigningReason(String value) {
        reason = value;
    }
    
    /**
     * Sets the signing location of the digital signature.
     */
    public void setSigningLocation(String value) {
        location = value;
    }

    /**
     * Sets the signing contact of the digital signature.
     */
    public void setSigningContact(String value) {
        this.contact = value;
    }
    
    /**
     * Returns true if the document will be encrypted using a 128 bit key, false
     * if a 40 bit key.
     */
    public boolean isStrength128Bits() {
        return strength128Bits;
    }
    
    /**
     * get user password for encryption.
     */
    public String getUserPassword(){
        return userPassword;
    }
    
    /**
     * get owner password for encryption.
     */
    public String getOwnerPassword(){
        return ownerPassword;
    }
    
    public int getPermissions() {
        return permissions;
    }
    
    public int getSignatureMethod() {
        return signatureMethod;
    }
    
    /**
     * Each call returns a fresh stream positioned at the start of the stored bytes, so the ID can
     * be read again by calling this again. It is meant to be called after a signature has been
     * set.
     */
    public java.io.InputStream getDigitalIDFileStream() {
        return new ByteArrayInputStream(digitalIDValues);
    }
    
    public String getDigitalIDFilePassword() {
        return digitalIDFilePassword;
    }

    public String getSigningReason() {
        return reason;
    }
    
    public String getSigningLocation() {
        return location;
    }

    public String getSigningContact() {
        return contact;
    }
    
    public boolean isTransparent(){
        return transparent;
    }
    
    public void setTransparent(boolean isTranparent) {
        transparent = isTranparent;
    }
	
	/**
	 * Copies field by field, including the transient passwords. pages and digitalIDValues are
	 * cloned. pageRange.clone() copies only the outer array, so the row arrays stay shared with
	 * this object. Strings are immutable and are shared as they are.
	 */
	public PDFParameter copy(){
	    PDFParameter copied = new PDFParameter();
	    
	    copied.noMargin = noMargin;
	    copied.isSimPrintMode = isSimPrintMode;

	    copied.imageCompressRatio = imageCompressRatio;
	    copied.hasToc = hasToc;
	    copied.hasDrill = hasDrill;

	    if(pages != null){
	        copied.pages = pages.clone();
	    }
	    if(pageRange != null){
	        copied.pageRange = pageRange.clone();
	    }

	    copied.maxSizeOfOneFile = maxSizeOfOneFile;
	    copied.maxPageOfOneFile = maxPageOfOneFile;
	    
	    copied.transparent = transparent;

	    copied.hasEncryption = hasEncryption;
	    copied.userPassword = userPassword;
	    copied.ownerPassword = ownerPassword;
	    copied.strength128Bits = strength128Bits;
	    copied.permissions = permissions;

	    copied.hasSignature = hasSignature;
	    if(digitalIDValues != null){
	        copied.digitalIDValues = digitalIDValues.clone();
	    }
	    copied.digitalIDFilePassword = digitalIDFilePassword;
	    copied.signatureMethod = signatureMethod;
	    copied.reason = reason;
	    copied.location = location;
	    copied.contact = contact;
	    return copied;
	}
}
