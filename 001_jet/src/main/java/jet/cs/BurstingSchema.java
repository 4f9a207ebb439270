/*
 * Holds a schema name and four flags, set once in the constructor, that say whether the schema has
 * version, disk, email and FTP recipients; the class offers only getters and no setters.
 */
package jet.cs;

public class BurstingSchema {
    private String schemaName = null;
    private boolean versionRecipient = false;
    private boolean diskRecipient = false;
    private boolean emailRecipient = false;
    private boolean ftpRecipient =false;

    /**
     * The flags are taken in the order version, disk, email, FTP, which matches the order of the
     * getters below.
     */
    public BurstingSchema(String schemaName, boolean hasV, boolean hasD, boolean hasE, boolean hasF) {
        this.schemaName = schemaName;
        versionRecipient = hasV;
        diskRecipient = hasD;
        emailRecipient = hasE;
        ftpRecipient = hasF;
    }

    public String getSchemaName() { return this.schemaName; }

    public boolean hasVersionRecipient() { return this.versionRecipient; }

    public boolean hasDiskRecipient() { return this.diskRecipient; }

    public boolean hasEmailRecipient() { return this.emailRecipient; }

    public boolean hasFTPRecipient() { return this.ftpRecipient; }
}
