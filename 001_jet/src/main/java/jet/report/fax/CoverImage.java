/*
 * Draws a fax cover sheet in black and white on a 1728 by 2387 image. The sheet has a title, label
 * and value rows with a rule under each, a row of check boxes drawn from template images, and then
 * the comments text. Values come from the constructor or the setters. Each call to getCoverImage
 * redraws the whole sheet on the same image and returns that image. The layout is computed from
 * the image width, so the row positions, column positions and font size all follow from the width.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.ReportEnv;

class CoverImage {
    /**
     * These sizes are the same as ExportToImage's default page size in pixels.
     */
    private int width = 1728;
    private int height = 2387;
    private int totalPage;
    /**
     * With a scale of 1, the fill and the clip in drawCover cover the whole image.
     */
    private double scale = 1;
    private Image coverImage = null;
    private String from = "";
    private String to = "";
    private String faxNum = "";
    private String phone = "";
    private String date = "";
    private String re = "";
    private String company = "";
    private String comments = "";
    private boolean urgent = false;
    private boolean forReview = false;
    private boolean pleaseComment = false;
    private boolean pleaseReply = false;
    private String sCommentsFont = "Monospaced";
    private String sNameFont = "SansSerif";
    private String sValueFont = "SansSerif";
    
    public CoverImage() {
        // TYPE_BYTE_BINARY stores one bit per pixel, so only black and white survive.
        coverImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
    }

    /**
     * Any null string argument leaves the empty-string default in place. The setters do not check
     * for null this way.
     */
    public CoverImage(String faxNum, String from, String to, String company, String phone, String date, String re, String comments, boolean urgent, boolean forReview, boolean pleaseComment, boolean pleaseReply, int totalPage) {
        this();
        if(faxNum != null)
            this.faxNum = faxNum;
        if(from != null)
            this.from = from;
        if(to != null)
            this.to = to;
        if(company != null)
            this.company = company;
        if(phone != null)
            this.phone = phone;
        if(date != null)
            this.date = date;
        if(re != null)
            this.re = re;
        if(comments != null)
            this.comments = comments;
        this.urgent = urgent;
        this.forReview = forReview;
        this.pleaseComment = pleaseComment;
        this.pleaseReply = pleaseReply;
        this.totalPage = totalPage;
    }
    
    public void setCompany(String company) {
        this.company = company;
    }
    
    public void setFrom(String from) {
        this.from = from;
    }
    
    public void setTo(String to) {
        this.to = to;
    }
    
    public void setFaxNmu(String faxNum) {
        this.faxNum = faxNum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setComments(String comments) {
        this.comments = comments;
    }
    
    public void setDate(String indate) {
        date = indate;
    }
    
    public void setRe(String re) {
        this.re = re;
    }
    
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
    
    public void setNameFont(String snamefont) {
    	this.sNameFont = snamefont;
    }
    
    public void setValueFont(String svaluefont) {
    	this.sValueFont = svaluefont;
    }

    public void setCommentsFont(String scommentsfont) {
    	this.sCommentsFont = scommentsfont;
    } 

    public Image getCoverImage() {
        drawCover();
        return coverImage;
    }
    
    private void drawCover() {
        // With the default width of 1728: offsetX 172, pageWidth 1384, offset2x 345, offset3x 806,
        // offset4x 959, offset5x 369.
        int offsetX = width / 10;
        int pageWidth = width - 2 * offsetX;
        int offset2x = offsetX + pageWidth / 8;
        int offset3x = offset2x + pageWidth / 3;
        int offset4x = offset3x + pageWidth / 9;
        int offset5x = offsetX + pageWidth / 7;
        int offsetY = height / 6;
        int intPageWidth = (int) (width * scale);
        int intPageHeight = (int) (height * scale);
        
        Graphics g = coverImage.getGraphics();
        // Antialiasing hints are applied only when the context is a Graphics2D.
        if((g != null) && (g instanceof Graphics2D))
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g = g2;
        }
        
        g.setColor(Color.white);
        // The fill erases whatever an earlier call drew, because the same image is reused.
        g.fillRect(0, 0, intPageWidth, intPageHeight);
        g.clipRect(0, 0, intPageWidth, intPageHeight);
        
        g.setColor(Color.black);
        // 1384 / 34.8 gives 39.77, which is truncated to 39. The title font is then 5 × 39 = 195.
        int fontSize = (int) (pageWidth / (15 * 2.32f));
        Font fontName = new Font(sNameFont, Font.BOLD, fontSize);
        Font fontValue = new Font(sValueFont, Font.PLAIN, fontSize);
        Font fontTitle = new Font(sNameFont, Font.BOLD, 5 * fontSize);
        
        int x = offsetX;
        int y = offsetY;
        
        // The default height gives 2387 / 6 = 397, so the cap at 200 sets the top margin.
        if(y > 200)
        {
            y = 200;
        }
        
        // The title baseline is 200 + 6 × 39 = 434, and the first row then falls at 434 + 117 =
        // 551.
        int baseLine = y + 6 * fontSize;
        
        g.setFont(fontTitle);
        g.drawString("Fax", (int)(0.5 * x), baseLine);
        
        baseLine += 3 * fontSize;
        g.setFont(fontName);
        g.drawString("To:", offsetX, baseLine);
        g.setFont(fontValue);
        g.drawString(to, offset2x, baseLine);
        g.setFont(fontName);
        g.drawString("From:", offset3x, baseLine);
        g.setFont(fontValue);
        g.drawString(from, offset4x, baseLine);
        // Each rule sits fontSize / 3 (13) below its row, and the next row is 2 × fontSize (78)
        // further down.
        baseLine += fontSize / 3;
        g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        
        baseLine += 2 * fontSize;
        g.setFont(fontName);
        g.drawString("Fax:", offsetX, baseLine);
        g.setFont(fontValue);
        g.drawString(faxNum, offset2x, baseLine);
        g.setFont(fontName);
        g.drawString("Phone:", offset3x, baseLine);
        g.setFont(fontValue);
        g.drawString(phone, offset4x, baseLine);
        baseLine += fontSize / 3;
        g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        
        baseLine += 2 * fontSize;
        g.setFont(fontName);
        g.drawString("Date:", offsetX, baseLine);
        g.setFont(fontValue);
        g.drawString(date, offset2x, baseLine);
        g.setFont(fontName);
        g.drawString("Pages:", offset3x, baseLine);
        g.setFont(fontValue);
        g.drawString(String.valueOf(totalPage), offset4x, baseLine);
        baseLine += fontSize / 3;
        g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        
        baseLine += 2 * fontSize;
        g.setFont(fontName);
        g.drawString("Company:", offsetX, baseLine);
        g.setFont(fontValue);
        // The Company value starts at offset5x instead of offset2x, because the label is longer.
        g.drawString(company, offset5x, baseLine);	
        
        baseLine += fontSize / 3;
        g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        
        baseLine += 2 * fontSize;
        g.setFont(fontName);
        g.drawString("Re:", offsetX, baseLine);
        g.setFont(fontValue);
        g.drawString(re, offset2x, baseLine);
        
        baseLine += fontSize / 3;
        g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        
        baseLine += 2 * fontSize;
        
        x = offsetX;
        // 39 − 39 / 5 gives 32 for the check-box row. yy below is 32 − 6 = 26.
        fontSize -= (fontSize / 5);
        g.setFont(new Font("Monospaced", Font.BOLD,fontSize));
        
        try {
        	// The check images are loaded from ReportEnv.templatePath on every redraw.
        	Image imgcheck = new ImageIcon(ReportEnv.templatePath + "check.jpg").getImage();
        	Image imgnocheck = new ImageIcon(ReportEnv.templatePath + "uncheck.jpg").getImage();
        	int yy = fontSize - (fontSize / 5);
        	if (urgent)
        		g.drawImage(imgcheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	else
        		g.drawImage(imgnocheck, x, (int)(baseLine + 0.2 * fontSize), null);        		
        	// With fontSize 32, the items start at 172, 460, 830 and 1252. Each label follows its
        	// box by one fontSize: 204, 492, 862 and 1284.
        	x += fontSize;
        	g.drawString("Urgent", x, baseLine + yy);
        	x += 8 * fontSize;
        	if (forReview)
        		g.drawImage(imgcheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	else
        		g.drawImage(imgnocheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	x += fontSize;
        	g.drawString("For Review", x, baseLine + yy);
        	x += 13 * yy;
        	if (pleaseComment)
        		g.drawImage(imgcheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	else
        		g.drawImage(imgnocheck, x, (int)(baseLine + 0.2 * fontSize), null);            		
        	x += fontSize;
        	g.drawString("Please Comment", x, baseLine + yy);
        	x += 15 * yy;
        	if (pleaseReply)
        		g.drawImage(imgcheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	else
        		g.drawImage(imgnocheck, x, (int)(baseLine + 0.2 * fontSize), null);
        	x += fontSize;
        	g.drawString("Please Reply", x, baseLine + yy);
        	imgcheck = null;
        	imgnocheck = null;
        	baseLine += 2 * fontSize;
        	g.drawLine(offsetX, baseLine, offsetX + pageWidth, baseLine);
        }
        catch(NullPointerException e) {
        	// A NullPointerException anywhere in the check-box block is logged at level 2, and
        	// drawing goes on with the comments.
        	if(JRLog.isError(2)){
        		JRLog.error(2, e);
        	}
        }
        
        baseLine += 2 * fontSize;
        g.setFont(fontName);
        g.drawString("Comments:", offsetX, baseLine);
        baseLine +=  2 * fontSize;
        // Comments longer than 20 characters are drawn one size smaller, for example 32 becomes
        // 31.
        if(comments.length() > 20)
        {
            fontSize -= 1;
        }
        g.setFont(new Font(sCommentsFont, Font.PLAIN, fontSize));
        // The text starts at offsetX and is given width − offsetX (1556 by default) as its right
        // limit.
        new GraphicTool().renderString(g, comments, offsetX, baseLine, width - offsetX);
        g.dispose();
    }
}
