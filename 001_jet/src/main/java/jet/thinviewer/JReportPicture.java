/*
 * Shows a report image and lets a single click follow the element's link. setProperty keeps the
 * DSPicture and passes its resolution to the ImageEngine, which paint then uses to draw that
 * picture. Mouse handling finds the enclosing JReportViewer to test for a link target and follow
 * it.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * レポートビューア上に画像を表示するコンポーネント
 */
public class JReportPicture extends TComponent implements JRObjectRender, ActionListener{

	
    DSPicture picture;
    int resolution;
	
	ImageEngine imageEngine = new ImageEngine();
	
    public JReportPicture() {
        // Turning on mouse events lets processMouseEvent receive clicks and enter events with no
        // listener registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    
    public void setProperty(PropertySetable p){
    	picture = (DSPicture)p;
    	resolution = picture.getResolution();
		imageEngine.setResolusion(resolution);
    }
    
    public void setProperty(PropertySetable p, Record data){
        // not supported
    }

	public void paint(Graphics g) {
		imageEngine.drawImage(g,this,picture);
	}

	public void actionPerformed(ActionEvent e) {
		
	}
    
	protected void processMouseEvent(MouseEvent e){
    	if(e.getID()==MouseEvent.MOUSE_CLICKED){
    		if(e.getClickCount()==1){
    			JReportViewer viewer = findViewer();
    			// Links are followed only outside a drill-down viewer; a failure to follow is
    			// logged rather than propagated.
    			if(viewer.hasLinkTarget(picture) && !(viewer instanceof JReportDrillDownViewer)) {
    				try { viewer.followLink(picture);}
					catch (JRStopEngineException ex) {
						ViewerTools.logError(131600, ex);
					}
    			}
    		}
    	}else if(e.getID()==MouseEvent.MOUSE_ENTERED){
    		JReportViewer viewer = findViewer();
    		if(viewer.hasLinkTarget(picture) && !(viewer instanceof JReportDrillDownViewer)){
    			// The hand cursor marks a followable link, using the same test as for clicks.
    			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    		}
    	}
    }
    
	private JReportViewer findViewer(){
		Container tmp = getParent();
		// Walks up the parent chain, so the component must sit inside a JReportViewer.
		while(!(tmp instanceof JReportViewer)){
			tmp = tmp.getParent();
		}
		return (JReportViewer)tmp;
	}
}
