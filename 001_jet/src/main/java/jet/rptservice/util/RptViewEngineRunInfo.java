/*
 * Describes one report view run: the names of its report set, instance and display, plus the run
 * info of its data containers. getDataBufferRuntimeInfo merges the containers' buffer statistics
 * into one entry per data set name. getTotalBufferSize sums the maximum used buffer size of those
 * merged entries.
 */
package jet.rptservice.util;

import java.util.Hashtable;

public class RptViewEngineRunInfo {
    private String rptSetName = "";
    private String dispName = "";
    private String instName = "";
    private ContainerRunInfo[] dataContainers = null;
    
    public RptViewEngineRunInfo(String rptSetName, String instName, String dispName) {
        this.rptSetName = rptSetName;
        this.instName = instName;
        this.dispName = dispName;
    }
    
    public String getRptSetName() {
        return rptSetName;
    }
    
    public String getInstName() {
        return instName;
    }
    public String getDispName() {
        return this.dispName;
    }
    
    public ContainerRunInfo[] getDataContainersInfo() {
        return dataContainers;
    }
    
    public void setDataContainersInfo(ContainerRunInfo[] dataContainers) {
        this.dataContainers = dataContainers;
    }
    
    // merges the buffer info of all containers, one entry per data set name
    public DataBufferRunInfo[] getDataBufferRuntimeInfo() {
        DataBufferRunInfo[] dataBufferRtInfos = null;
        ContainerRunInfo container = null;
        ContainerRunInfo[] containers = getDataContainersInfo();
        // A null or empty container array yields null, not an empty array.
        int containerCount = containers == null ? 0 : containers.length;
        if (containerCount == 0) {
            return null;
        }
        
        Hashtable tempTable = new Hashtable();
        DataBufferRunInfo dataBufferRtInfo = null;
        DataBufferRunInfoImpl tempDbRtInfo = null;
        String dataSetName = "";
        String dispName = "";
        for (int i = 0; i < containerCount; i ++) {
            container = containers[i];
            dataBufferRtInfo = container.getDataBufferRuntimeInfo();
            dataSetName = dataBufferRtInfo.getDataSetName();
            dispName = dataBufferRtInfo.getDisplayName();
            // The first container seen for a data set fixes the merged entry's display name,
            // maximum page number and records per page. Later containers with the same name only
            // feed the add calls below.
            if (!tempTable.containsKey(dataSetName)) {
                tempDbRtInfo = new DataBufferRunInfoImpl(dataSetName, dispName);
                tempDbRtInfo.setMaxPageNumber(dataBufferRtInfo.getMaxPageNumber());
                tempDbRtInfo.setRecordsPerPage(dataBufferRtInfo.getRecordsPerPage());
                tempTable.put(dataSetName, tempDbRtInfo);
            } else {
                tempDbRtInfo = (DataBufferRunInfoImpl)tempTable.get(dataSetName);
            }
            
            // Raw and group buffer sizes and counts are passed to the add methods of the shared
            // entry once for each container, so every container of a data set contributes.
            tempDbRtInfo.addRawBufferSize(dataBufferRtInfo.getMaxRawBufferSize());
            tempDbRtInfo.addRawBufferNum(dataBufferRtInfo.getMaxRawBufferNum());
            tempDbRtInfo.addGroupBufferSize(dataBufferRtInfo.getMaxGroupBufferSize());
            tempDbRtInfo.addGroupBufferNum(dataBufferRtInfo.getMaxGroupBufferNum());
        }
        
        if (tempTable.size() > 0) {
            // Result order follows Hashtable iteration, not container order.
            dataBufferRtInfos = (DataBufferRunInfo[])tempTable.values().toArray(new DataBufferRunInfo[0]);
        }
        return dataBufferRtInfos;
    }
    
    public int getTotalBufferSize() {
        int totalBufferSize = 0;
        // Totals 0 when there are no containers.
        DataBufferRunInfo[] bufferInfos = getDataBufferRuntimeInfo();
        if (bufferInfos != null) {
            for (int i = 0; i < bufferInfos.length; i++) {
                totalBufferSize += bufferInfos[i].getMaxUsedBufferSize();
            }
        }
        return totalBufferSize;
    }
}
