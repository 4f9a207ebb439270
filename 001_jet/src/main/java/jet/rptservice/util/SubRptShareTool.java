/*
 * Marks which subreports of a report can be shared, by walking the report's layout tree and
 * recording the result on the matching SubReportInfo entries of a ReportViewCenter. The walk
 * starts at the report body and recurses through containers, section objects and embedded
 * subreports, descending into each subreport's own report view. Results from children of one
 * container are combined with uniteInABand, while results from separate sections are combined with
 * uniteAmongBands. Each level prunes its combined set with removePseudShareInfos. The only shared
 * state is the ReportViewCenter, which is read during the walk and updated once the walk is done.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.engine.infocenter.SubRptShareInfo;
import jet.rptservice.engine.infocenter.SubRptShareInfoSet;

/**
 * 传入report，返回一个SubRptShareInfoSet, 这个SubRptShareInfoSet中放了report的大波段上
 * （例如detail, gpf, tabular本身）上能够share的子报表
 */

public class SubRptShareTool{
    
    public SubRptShareTool(){
        super();
    }
    
    
    /**
     * Builds the share set for the report and sets the share flag on every subreport it names; a
     * report with no body child yields no set, so nothing is flagged.
     */
    public void initSubRptShareInfo(JetRptReport report , ReportViewCenter viewCenter){
        SubRptShareInfoSet rptSet = buildSubRptShareInfoSet(report, viewCenter);       
        if(rptSet==null){
           return;        
        }
        
        SubRptShareInfo rptInfosets[] = rptSet.getAllSubRptShareInfos();        
        for(int i=0; i<rptInfosets.length;i++){            
            // Keys are subreport hashCode values, the same key used to look up SubReportInfo while
            // collecting.
            int rptHashCode = rptInfosets[i].getSubRptKey();            
            SubReportInfo subRptInfo = viewCenter.getSubRptInfo(rptHashCode);            
            subRptInfo.setShare(true);    
        }

    }
    
    /**
     * Entry point for the report and for each nested subreport view, so it recurses through
     * getSubReportShareInfos; returns null only when the report has no body child.
     */
    private SubRptShareInfoSet buildSubRptShareInfoSet(JetRptReport report , ReportViewCenter viewCenter){       
        JetRptReportBody repChild = findReportBody(report);        
        if(repChild == null){
          return null;
        }        
        List rptSet = collectChildShareInfos( repChild, viewCenter);       
        SubRptShareInfoSet rptShareInfoSet = uniteInABand(rptSet); 
        rptShareInfoSet.removePseudShareInfos();
        return rptShareInfoSet;
    }
    
    
    private SubRptShareInfoSet collectShareInfos(JetContainable parent, ReportViewCenter viewCenter){       
        if(parent instanceof JetRptSectionObject){
            SubRptShareInfoSet subRptShareInfoSet = collectSectionShareInfos((JetRptSectionObject)parent, viewCenter);       
            return subRptShareInfoSet;           
        }else if(parent instanceof JetRptSubReport){
            
            JetRptSubReport emebedRpt = (JetRptSubReport)parent;
            // The embedded subreport object's hashCode is the lookup key into the view center;
            // getSubReportView and initSubRptShareInfo rely on the same key.
            int  key = emebedRpt.hashCode();
            SubReportInfo subInfo = viewCenter.getSubRptInfo(key);            
            // An unregistered subreport contributes nothing, and its nested report is not visited.
            if(subInfo == null) {
               return new SubRptShareInfoSet();               
            }
            String reportSetName = subInfo.getSubRptSetName();
            String rptName = subInfo.getSubRptName();           
            SubRptShareInfo rptShareInfo =  new SubRptShareInfo(key, reportSetName ,rptName );                        
            // The result holds the nested report's own shareable subreports plus this one; for
            // example, subreport A whose body holds B yields B's entry (if not pruned) plus A.
            SubRptShareInfoSet rptShareInfoSet = getSubReportShareInfos(emebedRpt,viewCenter);           
            if(rptShareInfoSet == null){
               rptShareInfoSet = new SubRptShareInfoSet();
            }
            rptShareInfoSet.addSubRptShareInfo(rptShareInfo);            
            return rptShareInfoSet;                            
        }else if(parent instanceof JetRptTabular){
           return new SubRptShareInfoSet();           
        }else{           
           // For any other container, the children are treated as siblings in one band and then
           // pruned.
           List rptSet = collectChildShareInfos( parent, viewCenter);    
          
           SubRptShareInfoSet rptShareInfoSet = uniteInABand(rptSet);                        
           rptShareInfoSet.removePseudShareInfos();
           return rptShareInfoSet;
        }       
    }
    
    /**
     * Produces one set per JetContainable child and skips empty sets and non-containable children;
     * a null children vector gives an empty list.
     */
    private List collectChildShareInfos( JetContainable parent, ReportViewCenter viewCenter){
         
        Vector children = parent.getChildren();
        int len = children == null ? 0 : children.size();        
        List list = new ArrayList();
        for (int i = 0; i < len; i++) {
            Object child = children.get(i);
            if (child instanceof JetContainable) {
                SubRptShareInfoSet rSet =  collectShareInfos((JetContainable)child, viewCenter);
                if(!rSet.isEmpty()){
                    list.add(rSet);
                }
            }
        } 
        return list;
    }
    
    /**
     * Each qualifying section is treated as a separate band, so the sets are combined with
     * uniteAmongBands rather than uniteInABand.
     */
    private SubRptShareInfoSet collectSectionShareInfos(JetRptSectionObject parent, ReportViewCenter viewCenter){
         
        Vector sections = parent.getSections();
        List list = new ArrayList();
        int sectionNum = sections == null ? 0 : sections.size();        
        for (int i = 0; i < sectionNum; i++) {
            JetRptSection child = (JetRptSection) sections.get(i);
            
            SubRptShareInfoSet rptSet = null;            
            // Only sections whose underlay is neither changed by another setting nor true are
            // scanned; null entries are skipped.
            if(child!=null &&!child.underlay.isChangeByOther()&&!child.underlay.booleanValue()){
                rptSet =  collectShareInfos(child, viewCenter);
                if(rptSet!=null&&!rptSet.isEmpty()){                   
                    list.add(rptSet);
                }
            }
        }  
        
        return uniteAmongBands(list);
    }
    
    private SubRptShareInfoSet getSubReportShareInfos(JetRptSubReport child, ReportViewCenter viewCenter){
        JetRptReport report = getSubReportView(child, viewCenter);
        SubRptShareInfoSet  rptSet = buildSubRptShareInfoSet(report, viewCenter);
        return rptSet;
    }
  
    
    /**
     * Requires a SubReportInfo for the child's hashCode, and the caller checks this at the lookup
     * above before reaching here.
     */
    private JetRptReport getSubReportView(JetRptSubReport child, ReportViewCenter viewCenter){
        int rptKey = child.hashCode();        
        SubReportInfo subRptInfo = viewCenter.getSubRptInfo(rptKey);        
        JetRptReport report = subRptInfo.getRptSet().getReportView(subRptInfo.getSubRptName(),subRptInfo.getSubRptViewName()) ;       
        return report;        
    }
    
    /**
     * Returns the first JetRptReportBody among the report's children, or null when there is none.
     */
    private JetRptReportBody findReportBody(JetRptReport report){
        Vector children = report.getChildren();
        for(int i=0; i<children.size();i++){
           Object object = children.get(i);
           if(object instanceof JetRptReportBody){
               return (JetRptReportBody)object;
           }
        }
        return null;
    }
    
    /**
     * Left fold: for sets s0, s1 and s2 the result is (s0 united with s1) united with s2, a
     * one-element list returns its element itself, and an empty list gives a new empty set.
     */
    private SubRptShareInfoSet uniteInABand(List list){
        if(list.isEmpty()){
            return new SubRptShareInfoSet();
        }else{
            SubRptShareInfoSet set = (SubRptShareInfoSet)list.get(0);
            for(int i=1;i<list.size();i++){
               set = set.uniteInABand((SubRptShareInfoSet)list.get(i));
            }
            
            return set;
        }
    }
    
    /**
     * Same left fold as uniteInABand, but using unitAmongBands.
     */
    private SubRptShareInfoSet uniteAmongBands(List list){        
        if(list.isEmpty()){
            return new SubRptShareInfoSet();
        }else{
            SubRptShareInfoSet set = (SubRptShareInfoSet)list.get(0);
            for(int i=1;i<list.size();i++){
               set = set.unitAmongBands((SubRptShareInfoSet)list.get(i));
            }            
            return set;
        }
    }
}
