/*
 * Turns a bursting recipient schema into a list of Recipient objects for each record. The
 * constructor reads the schema once and builds three parallel arrays (type code, column index,
 * private folder) in a fixed order. It also resolves every mapped column name against the relation
 * metadata. createRecipient then reads those columns from each record. The arrays always have
 * equal length, one entry per configured recipient kind.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbChar;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

public class RecipientCreator {

    /**
     * Parallel arrays indexed the same way: columnIndexes holds 0-based positions in the record,
     * and privateFolders is null except for private-folder entries.
     */
    int []    typeCodes;
    int []    columnIndexes;
    String [] privateFolders;

    /**
     *
     * @param relationData    information about columns' name and types
     * @param burstingSchema  metadata, information about bursting
     * @throws DSException
     */
    public RecipientCreator(IRelationData relationData, BurstingRecipientSchema burstingSchema) throws DSException {
        // Entries are appended in a fixed order: disk, FTP, mail and version, then group, role and
        // user, each of the last three giving up to two entries. Null mappings are skipped, so an
        // empty schema yields zero entries and empty recipient arrays.
        List<Integer> typeList            = new ArrayList<Integer>();
        List<String>  columnNameList      = new ArrayList<String>();
        List<String>  privateFolderList   = new ArrayList<String>();

        // 1. read information about bursting schema

        String disk = burstingSchema.getRecipientMappingDisk();
        if (disk != null) {
            typeList.add(new Integer(Recipient.DISK));
            columnNameList.add(disk);
            privateFolderList.add(null);
        }

        String ftp = burstingSchema.getRecipientMappingFTP();
        if (ftp != null) {
            typeList.add(new Integer(Recipient.FTP));
            columnNameList.add(ftp);
            privateFolderList.add(null);
        }

        String mail = burstingSchema.getRecipientMappingMail();
        if (mail != null) {
            typeList.add(new Integer(Recipient.MAIL));
            columnNameList.add(mail);
            privateFolderList.add(null);
        }

        String version = burstingSchema.getRecipientMappingServerVersionSystem();
        if (version != null) {
            typeList.add(new Integer(Recipient.VERSION));
            columnNameList.add(version);
            privateFolderList.add(null);
        }

        // The group, role and user blocks take their column from getRecipientMapping and add
        // entries only for the flags that are set. A private-folder entry carries that block's
        // folder name.
        BurstingRecipientServerInformation group = burstingSchema.getRecipientServerInformationGroup();
        if (group != null) {
            String mappedColumn = group.getRecipientMapping();
            // Mail and private folder share the same mapped column, so one column can produce two
            // recipients with different type codes.
            if (group.isUserMail()) {
                typeList.add(new Integer(Recipient.GROUP_MAIL));
                columnNameList.add(mappedColumn);
                privateFolderList.add(null);
            }
            if (group.isUsePrivateFolder()) {
                typeList.add(new Integer(Recipient.GROUP_PRIVATE_FOLDER));
                columnNameList.add(mappedColumn);
                privateFolderList.add(group.getPrivateFolder());
            }
        }

        BurstingRecipientServerInformation role = burstingSchema.getRecipientServerInformationRole();
        if (role != null) {
            String mappedColumn = role.getRecipientMapping();
            if (role.isUserMail()) {
                typeList.add(new Integer(Recipient.ROLE_MAIL));
                columnNameList.add(mappedColumn);
                privateFolderList.add(null);
            }
            if (role.isUsePrivateFolder()) {
                typeList.add(new Integer(Recipient.ROLE_PRIVATE_FOLDER));
                columnNameList.add(mappedColumn);
                privateFolderList.add(role.getPrivateFolder());
            }
        }

        BurstingRecipientServerInformation user = burstingSchema.getRecipientServerInformationUser();
        if (user != null) {
            String mappedColumn = user.getRecipientMapping();
            if (user.isUserMail()) {
                typeList.add(new Integer(Recipient.USER_MAIL));
                columnNameList.add(mappedColumn);
                privateFolderList.add(null);
            }
            if (user.isUsePrivateFolder()) {
                typeList.add(new Integer(Recipient.USER_PRIVATE_FOLDER));
                columnNameList.add(mappedColumn);
                privateFolderList.add(user.getPrivateFolder());
            }
        }

        // 2. do simple formating

        typeCodes = new int[typeList.size()];
        for (int i = 0; i < typeCodes.length; i++) {
            typeCodes[i] = typeList.get(i).intValue();
        }

        String[] mappedColumns = new String[columnNameList.size()];
        columnNameList.toArray(mappedColumns);

        privateFolders = new String[privateFolderList.size()];
        privateFolderList.toArray(privateFolders);

        // 3. retrieve indexes of column, depending on relation data.

        JRelationMetaData metadata = relationData.getMetaData();
        // Metadata column names are 1-based and the stored indexes are 0-based, so a match on
        // column 3 stores 2. The comparison ignores case, and the first match wins.
        columnIndexes = new int[mappedColumns.length];
        for (int x = 0; x < mappedColumns.length; x++) {
            boolean finded = false;
            int columnCount = metadata.getColumnCount();
            for (int y = 0; y < columnCount; y++) {
                if (metadata.getColumnName(y + 1).equalsIgnoreCase(mappedColumns[x])) {
                    columnIndexes[x] = y;
                    finded = true;
                    break;
                }
            }
            // A name with no matching column aborts construction with an unchecked exception
            // naming the column, not with a DSException.
            if (!finded) throw new RuntimeException(mappedColumns[x] + " not found");
        }

    }

    /**
     * Creates recipients' addresses of different types. Information about addresses
     * is stored in the record.
     * @param record    stores information about addresses (file names, emails, etc.)
     * @return  recipients' addresses
     */
    public Recipient[] createRecipient(JRecord record) {
        // Creates one Recipient per configured entry, in the constructor's order. Each cell is
        // cast to DbChar, so the mapped columns must hold character values.
        Recipient[] result = new Recipient[typeCodes.length];
        for (int i = 0; i < typeCodes.length; i++) {
            String value = ((DbChar) record.getCell(columnIndexes[i])).value;
            String privateFolder = privateFolders[i];
            result[i] =  new Recipient(typeCodes[i], value, privateFolder);
        }
        return result;
    }
}
