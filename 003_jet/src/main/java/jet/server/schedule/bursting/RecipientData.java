/*
 * Sorts an array of recipients into one array per delivery kind, chosen by the numeric type each
 * recipient reports. Plain kinds collect the recipient value, and the three private-folder kinds
 * collect a two-element pair of value and server resource name. Arrays grow by one full copy per
 * append. A kind with no recipients stays null rather than empty, so callers of the getters must
 * check for null.
 */
package jet.server.schedule.bursting;

import jet.dataengine.api.Recipient;

/**
 * 收件人信息.用于封装收件人的信息的数据类型
 */
public class RecipientData {

    String[] diskRecipient = null;
    String[] emailRecipient = null;
    String[] ftpRecipient = null;
    String[] versionRecipient = null;
    String[] userEmailRecipient = null;
    String userPrivateFolder[][] = null;
    String[] groupEmailRecipient = null;
    String groupPrivateFolder[][] = null;
    String[] roleEmailRecipient = null;
    String rolePrivateFolder[][] = null;

    /**
     * 构造器
     */
    public RecipientData(Recipient[] recipients) {
        // recipients must not be null. Types outside 1 to 10 match no case and are skipped
        // silently. Within each array, entries keep the input order.
        for (int i = 0; i < recipients.length; i++) {
            switch (recipients[i].getType()) {
                case 1: // email
                    emailRecipient = appendValue(emailRecipient, recipients[i].getValue());
                    break;
                case 2: // ftp
                    ftpRecipient = appendValue(ftpRecipient,recipients[i].getValue());
                    break;
                case 3: // disk
                    diskRecipient = appendValue(diskRecipient,recipients[i].getValue());
                    break;
                case 4: // version
                    versionRecipient = appendValue(versionRecipient,recipients[i].getValue());
                    break;
                case 5: // user email
                    userEmailRecipient = appendValue(userEmailRecipient,recipients[i].getValue());
                    break;
                case 6: // user private folder
                    // A fresh pair is built for each recipient, so rows never share an array.
                    userPrivateFolder = appendPair(userPrivateFolder,
                    		new String[] { recipients[i].getValue(), recipients[i].getServerResourceName() });
                    break;
                case 7: // group email
                	groupEmailRecipient= appendValue(groupEmailRecipient,recipients[i].getValue());
                    break;
                case 8: // group private folder
                	groupPrivateFolder = appendPair(groupPrivateFolder,
                    		new String[] { recipients[i].getValue(), recipients[i].getServerResourceName() });
                    break;
                case 9: // role email
                	roleEmailRecipient = appendValue(roleEmailRecipient,recipients[i].getValue());
                    break;
                case 10: // role private folder
                	rolePrivateFolder = appendPair(rolePrivateFolder,
                    		new String[] { recipients[i].getValue(), recipients[i].getServerResourceName() });
                    break;
            }
        }
    }
    
    /**
     * A null value is stored as the empty string, so these arrays never hold null entries. The
     * input array is left untouched and a copy one longer is returned. For example, appending "b"
     * to ["a"] gives a new ["a", "b"], and appending to null gives a length-1 array.
     */
    private String[] appendValue(String[] array, String newValue) {
    	if (newValue == null)
    		newValue = "";   //$NON-NLS-1$
    	
    	String[] newArray = null;
    	if (array == null) {
    		newArray = new String[1];
    		newArray[0] = newValue;
    	} else {
    		newArray = new String[array.length + 1];
    		int i = 0;
    		for (i = 0; i < array.length; i ++) {
    			newArray[i] = array[i];
    		}
    		newArray[i] = newValue;
    	}
    	return newArray;
    }
    
    private String[][] appendPair(String[][] matrix, String[] newLine) {
    	// Only the second element, the resource name, is replaced by the empty string when null; a
    	// null first element is kept. The row array is stored by reference.
    	if (newLine[1] == null)
    		newLine[1] = "";  //$NON-NLS-1$
    	String[][] newMatrix = null;
    	if (matrix == null) {
    		newMatrix = new String[1][];
    		newMatrix[0] = newLine;
    	} else {
    		newMatrix = new String[matrix.length + 1][];
    		int i = 0;
    		for (i = 0; i < matrix.length; i ++) {
    			newMatrix[i] = matrix[i];
    		}
    		newMatrix[i] = newLine;
    	}
    	return newMatrix;
    }

    /**
     * Each getter returns the stored array itself, not a copy, so changes a caller makes are
     * visible to every other holder of this object.
     */
    public String[] getDiskRecipient() {
        return this.diskRecipient;
    }

    public String[] getVersionRecipient() {
        return this.versionRecipient;
    }

    public String[] getEmailRecipient() {
        return this.emailRecipient;
    }

    public String[] getFTPRecipient() {
        return this.ftpRecipient;
    }

    public String[] getUserEmailRecipient() {
        return this.userEmailRecipient;
    }

    public String[][] getUserPrivateFolderRecipient() {
        return this.userPrivateFolder;
    }

    public String[] getGroupEmailRecipient() {
        return this.groupEmailRecipient;
    }

    public String[][] getGroupPrivateFolderRecipient() {
        return this.groupPrivateFolder;
    }

    public String[] getRoleEmailRecipient() {
        return this.roleEmailRecipient;
    }

    public String[][] getRolePrivateFolderRecipient() {
        return this.rolePrivateFolder;
    }

}
