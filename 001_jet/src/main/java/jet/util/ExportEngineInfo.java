/*
 * Holds the export page number; toString renders it as "pageNum=" followed by the number, e.g.
 * pageNum=3.
 */
package jet.util;

/**
 * for export engine to get Properties
 */
public class ExportEngineInfo {
   int pageNumber;

    public void setExportPageNumber(int pageNum){
        pageNumber = pageNum;
    }

    public int getExportPageNumber(){
        return pageNumber;
    }

    public String toString(){
        String pageNum = "pageNum=";
        pageNum = pageNum+pageNumber;
        return pageNum;
    }
}
