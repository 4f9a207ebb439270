/*
 * Carries the outcome of one report run: the report, sheet and view names, an error code with its
 * throwable, the design service that serves the output, and optionally a record for a detail
 * report. An error code of zero means the run had no error, and getCommunicator asks the design
 * service for output only in that case. Drill path data container names pile up per report name
 * through setDataContainerNameForDrillPath in a map that is created on first use and handed out
 * directly by getDataContainerNamesForDrillPath.
 */
package jet.rptservice.design;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;

/**
 * <p>Title: 报表执行结果</p>
 *
 * <p>Description: 存放报表执行的结果</p>
 *
 * 运行报表时返回该类信息，其中包括运行结果的错误码errorCode和异常exception。<br>
 * errorCode为0，说明运行时无异常<br>
 * 非0说明运行该报表时出错<br>
 * 可以通过exception获取出错的具体原因。<br>
 * 异常类型用errorCode来区别。<br>
 * errorCode非0时，应该关注。<br>
 *
 */
public class ReportRst {
	/**
	 * 报表名称
	 */
	private String reportId;
	
	/**
	 * 报表中对象的名称
	 */
	private String rptSheetName;
	
	/**
	 * 报表视图名称
	 */
	private String viewName;
	
	/**
	 * 异常
	 */
	private Throwable exception;
	
	/**
	 * 异常编号
	 */
	private int errorCode;

	/**
	 * 设计服务对象
	 */
	private DesignService designService;
	
	/**
	 * 保存当前详细报表要显示的记录
	 */
	private JRecord curRecord;
	
	/**
	 * Maps a report name to a String array of distinct data container names; it stays null until
	 * the first call to setDataContainerNameForDrillPath.
	 */
	private HashMap dataContainerNamesForDrillPath;

    
/** 
 * <p>方法说明：返回构造函数</p> 
 * @param reportId 报表名称
 * @param rptSheetName 报表中对象的名称
 * @param designService 设计服务对象
 */
public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode, Throwable exception, DesignService designService) {		
    super();
	this.reportId = reportId;
	this.rptSheetName = rptSheetName;
	this.viewName = viewName;
	this.errorCode = errorCode;
	this.exception = exception;
	this.designService = designService;
}

/** 
 * <p>方法说明：返回构造函数</p> 
 * @param reportId 报表名称
 * @param rptSheetName 报表中对象的名称
 * @param designService 设计服务对象
 * @param curRecord 当前记录
 */
public ReportRst(String reportId, String rptSheetName, String viewName,  
					int errorCode, Throwable exception, DesignService designService, JRecord curRecord) {		
    // Delegates to the six-argument constructor so the shared fields are set in one place, then
    // stores the record read by getCurRecordForDetailReport; the other constructor leaves
    // curRecord null.
    this(reportId, rptSheetName, viewName, errorCode, exception, designService);
    this.curRecord = curRecord;
}

/**
 * <p>方法说明：返回正运行的报表实例名称</p>
 * @return 报表名称
 */
public String getReportId() {
	return reportId;
}

/**
 * <p>方法说明：返回报表中对象的名称</p>
 * @return 报表中对象的名称
 */
public String getRptSheetName() {
	return rptSheetName;
}

/**
 * <p>方法说明：获得执行异常抛出的错误类</p>
 * @return 错误类对象
 */
public Throwable getException() {
	return exception;
}

/**
 * <p>方法说明：获得异常号</p>
 * @return 错误号
 */
public int getErrorCode() {
	return errorCode;
}

/**
 * <p>方法说明：获得发布的报表</p>
 * @return 数据对象
 */
public Communicator getCommunicator() {
    // A nonzero error code returns null without touching designService, so callers must check for
    // null; on zero the communicator is looked up by reportId and rptSheetName.
    if (errorCode != 0) return null;
    return designService.getCommunicator(reportId, rptSheetName);
}

/**
 * <p>方法说明：设置联合表中配置向下钻取的公式字段对应的数据表</p>
 * @param dataContainerName
 */
public void setDataContainerNameForDrillPath(String rptName, String dataContainerName) {
    if(dataContainerNamesForDrillPath == null) {
        //default initial capacity is 16
        dataContainerNamesForDrillPath = new HashMap();
    }
    // Starting from an empty array lets the copy loop below run the same way for a report name
    // seen for the first time.
    String[] dcNamesForRptName = new String[0];
    if(dataContainerNamesForDrillPath.containsKey(rptName)) {
        dcNamesForRptName = (String[]) dataContainerNamesForDrillPath.get(rptName);
    }
    
    //防止向vector中加入同名的dataContainerName
    Vector vtDCNames = new Vector();
    // The stored array is copied into a Vector so membership can be tested and a name appended;
    // the map entry is then replaced with a new array, not changed in place.
    for(int i = 0; i < dcNamesForRptName.length; i++) {
        vtDCNames.addElement(dcNamesForRptName[i]);
    }
    
    // Duplicates are dropped: calling with ("r1","dc1") twice leaves r1 mapped to {"dc1"}, and a
    // later ("r1","dc2") gives {"dc1","dc2"} in insertion order; when the name is already present
    // the map is not written.
    if(!vtDCNames.contains(dataContainerName)) {
        vtDCNames.addElement(dataContainerName);
        dataContainerNamesForDrillPath.put(rptName, vtDCNames.toArray(new String[vtDCNames.size()]));
    }
}

/**
 * <p>方法说明：获得需要跟踪钻取详细数据的数据表</p>
 * @return dataContainerNames
 */
public Map getDataContainerNamesForDrillPath() {
    // Returns the live map, not a copy, or null if no name was ever set; changes made by the
    // caller show up in this object.
    return dataContainerNamesForDrillPath;    
}

    /**
     * 获得运行详细详表时当前要显示的记录
     */
    public JRecord getCurRecordForDetailReport() {
        return curRecord;
    }

    /**
     * <p>方法说明：返回字符串形式的自身</p>
     * @return String
     */
    public String toString() {
        // Builds a multi-line dump whose labels differ from the field names: reportId prints as
        // rptSetId and rptSheetName as rptName.
        StringBuffer buffer = new StringBuffer();
        buffer.append("rptSetId: " + this.reportId + "\n");
        buffer.append("rptName: " + this.rptSheetName + "\n");
        buffer.append("viewName: " + this.viewName + "\n");
        buffer.append("errorCode: " + this.errorCode + "\n");
        buffer.append((this.exception == null ? 
                "no exception\n" : 
                "exception: " + this.exception + "\n"));
        buffer.append("designService: " + this.designService + "\n");
        buffer.append("hmDCNameForDrillPath: " + this.dataContainerNamesForDrillPath + "\n");
        buffer.append("curRecordForDetailReport: " + this.curRecord );
        
        return buffer.toString();
    }
}
