/*
 * Holds the mail settings of a scheduled report: recipients, subject, comments and output format
 * options. The settings come either from explicit constructor arguments or from "jrs.*" entries in
 * a parameter table. The realm active at construction is captured, and later used with a
 * UserMailList to turn a recipient name into a concrete address string. getMailInfo builds a fresh
 * MailInfo for that address. getMailInformation instead reuses a MailInformation supplied through
 * setMailInfomation.
 */
package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.bean.MailInfo;
import jet.bean.MailInfoTool;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;

public class JRMailInfoTool implements MailInfoTool {

	private String mailTo;
	private String cc;
	private String bcc;
	private String subject;
	private String comments;
	private String xsdFile;
	private boolean groupAddresses;
	
	private boolean noMargin;
	private boolean printModePdf;
	private boolean onlyData;
	private boolean gifTransparentPdf;
	private int format;
	private int udcharWidth;
	private int udcharHeight;
	private int compressImagePdf;
    private String passwordPdf;
	
	private String activeRealm = null;
	private UserMailList mailList = null;
	private MailInformation mailInformation =null;
public JRMailInfoTool(String mailTo,String cc,String bcc,String subject,String comments,boolean groupAddr,int format,
                       boolean noMargin,int udcharWidth,int udcharHeight,boolean printModePdf, int pdf_compress
                       ,boolean onlyData,String xsdFile,UserMailList mailList) {
	this.mailTo = mailTo;
	this.cc = cc;
	this.bcc = bcc;
	this.comments = comments;
	this.subject = subject;
	this.groupAddresses = groupAddr;
	this.format = format;
	this.noMargin = noMargin;
	this.udcharWidth = udcharWidth;
	this.udcharHeight = udcharHeight;
	this.printModePdf = printModePdf;
	this.compressImagePdf  = pdf_compress;
	this.onlyData = onlyData;
	this.xsdFile =xsdFile;
	activeRealm = ServerEnv.getActiveRealm();
	this.mailList = mailList;
}
public JRMailInfoTool(Hashtable para) {
   this(para,null);
}
public JRMailInfoTool(Hashtable para, UserMailList mailList)
{
	// Every value read here is cast to String, so a non-String value throws ClassCastException;
	// numeric and boolean options fall back to the defaults passed as second arguments.
	if (para != null) {
		String str = (String) para.get("jrs.mailto");
		if (str != null) {
			mailTo = str;
		}
		str = (String)para.get("jrs.mailcc");
		if (str != null) {
			cc = str;
		}
		str = (String) para.get("jrs.mailbcc");
		if (str != null) {
			bcc = str;
		}
		str = (String)para.get("jrs.mailsubject");
		if (str != null) {
			subject = str;
		}
		str = (String)para.get("jrs.mailcomments");
		if (str != null) {
			comments = str;
		}
		
		str = (String) para.get("jrs.mailformat");
		format = CSUtil.parseInt(str,mailconfig.DefaultFormat);
		str = (String) para.get("jrs.no_margin_mail");
		noMargin = CSUtil.getBoolean(str, false);
		str = (String) para.get("jrs.udchar_width");
		udcharWidth = CSUtil.parseInt(str, -1);
		str = (String) para.get("jrs.udchar_height");
		udcharHeight = CSUtil.parseInt(str, -1);
		str = (String) para.get("jrs.compress_image_pdf");
		compressImagePdf = CSUtil.parseInt(str, -1);
		str = (String) para.get("jrs.print_mode_pdf");
		printModePdf = CSUtil.getBoolean(str, false);
		str = (String) para.get("jrs.is_only_data");
		onlyData = CSUtil.getBoolean(str, false);
		str = (String) para.get("jrs.xsdfile");
		xsdFile =str;
		str = (String) para.get("jrs.gif_transparent_pdf");
		gifTransparentPdf = CSUtil.getBoolean(str, false);
		
		str = (String) para.get("jrs.password_pdf");
		passwordPdf =str;

	}
	// Captured at construction, so later lookups use this realm even if the active realm changes
	// afterwards.
	activeRealm = ServerEnv.getActiveRealm();
	this.mailList = mailList;
}

public void setMailList(UserMailList mailList){
    this.mailList = mailList;
}

/**
 * The address is the group addresses, each followed by ';', then the individual address. For
 * example, group entries a and b plus address c give "a;b;c", and group entries alone give "a;b;".
 * Returns null when there is no mail list or the result is blank. The returned MailInfo uses this
 * address as its recipient, empty cc and bcc, and this tool's format options.
 */
public MailInfo getMailInfo(String toWhom) 
{

    String address = "";
    String tmp = null;

    if (mailList != null) {
    	Enumeration enu = mailList.getGroupMailAddresses(activeRealm, toWhom);
		if (enu != null) {
        	while (enu.hasMoreElements()) {
                tmp = (String)enu.nextElement();
                address += (tmp + ";");
        	}
    	}
    	if (address != null) {
        	tmp = mailList.getMailAddress(activeRealm, toWhom);
        	if (tmp != null) {
				address += tmp;
        	}
    	}

    	if (address != null && address.trim().length() != 0) {
			return new MailInfo(address, "", "", subject, comments,groupAddresses,
                                 format ,noMargin ,udcharWidth , udcharHeight ,printModePdf,compressImagePdf,onlyData,xsdFile);
    	}
    }    

	return null;
}

public void setMailInfomation(MailInformation mailInfo){
	this.mailInformation = mailInfo;
}

/**
 * Returns null unless setMailInfomation was called first. The same object is updated in place and
 * returned, so each call overwrites the mailTo set by the previous one.
 */
public MailInformation getMailInformation(String toWhom)
{

    String address = "";
    String tmp = null;
    
    if(this.mailInformation == null) return null;
    if (mailList != null) {
    	Enumeration enu = mailList.getGroupMailAddresses(activeRealm, toWhom);
		if (enu != null) {
        	while (enu.hasMoreElements()) {
                tmp = (String)enu.nextElement();
                address += (tmp + ";");
        	}
    	}
    	if (address != null) {
        	tmp = mailList.getMailAddress(activeRealm, toWhom);
        	if (tmp != null) {
				address += tmp;
        	}
    	}

    	if (address != null && address.trim().length() != 0) {
    		mailInformation.setMailTo(address);
			return mailInformation;
    	}
    }    

	return null;
}
}
