/*
 * Manages versions of stored results by handing every lookup, insert and removal to one
 * VersionRecordContainer, which the constructor builds and initialises. Adding a version derives
 * its id from the creation time plus a random offset. Removing a version deletes its result file
 * from disk before removing the record.
 */
package jet.server.db;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class VersionManager {

    VersionRecordContainer versionRecordContainer = null;

    public VersionManager(boolean readOnly)  {
        // Failures here are printed and rethrown unchecked, so no manager is left with a null or
        // uninitialised container.
        try {
            versionRecordContainer = new VersionRecordContainer(readOnly);
            versionRecordContainer.init();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }
    protected int calculateNewVersionId(Date t) {

        // The offset is below 10,000,000 ms, and the long sum is cast to int, so only its low 32
        // bits survive and the id may be negative; e.g. a time of 1000 ms plus an offset of 2500
        // gives 3500.
        int id = (int) (t.getTime() + (long) (Math.random() * 10000000));

        return id;
    }

    public VersionRecord addVersion(String cat_file, String rpt_file, String submitter, String archivePath, long size, Date createDate, String version, boolean active, Date expireDate, String prpCd, int reason, String note) {

        File progress = new File(archivePath);

        // A missing archive file is only logged, and the record is still added.
        if (!progress.exists()) {
            JDebug.INFO("the file does not exist" + archivePath);
        }
        int id = calculateNewVersionId(createDate);

        return versionRecordContainer.addVersionRecord(id, cat_file, rpt_file, submitter, archivePath, size, createDate, version, active, expireDate, prpCd, reason, note);

    }

    public void removeVersion(VersionRecord versionRecord) throws SQLException {

        File progress = new File(versionRecord.getResultFile());

        // The boolean result of delete is ignored, so the record is removed even when the file
        // stays on disk.
        progress.delete();
        versionRecordContainer.removeVersionRecord(versionRecord);
    }

    public void removeVersion(int id) throws SQLException {

        removeVersion(getVersion(id));
    }

    public VersionRecord getVersion(int id) {
        return versionRecordContainer.getVersionRecord(id);
    }

    public Vector getVersions(String ownerName, String title, String type, Date startCreationDate, String author, int unRestrcted, String prpType) {
        return versionRecordContainer.getVersionRecords(ownerName, title, type, startCreationDate, author, unRestrcted, prpType);
    }

    public Vector getVersions() {
        return versionRecordContainer.getVersionRecords();
    }
}
