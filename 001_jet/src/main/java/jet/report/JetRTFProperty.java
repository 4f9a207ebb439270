/*
 * Keeps an RTF property either as raw text or as a parsed RtfDest, converting between them lazily.
 * set stores text and drops the parsed object. get parses the text on first use, giving the parser
 * the parent's children. toString returns the stored text while nothing is parsed, and otherwise
 * writes the parsed object back out as RTF.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.rtf.RTFParser;

public class JetRTFProperty extends JetProperty{

	private String rtfText = null;

	static {

		// Registers the text field implementation with FieldDest when the class loads, before any
		// parsing here can run.
		FieldDest.setFieldImpl(new JetTxtFieldImpl());

	}

	public JetRTFProperty() {
	}

	public JetRTFProperty(JetObject parent, String name) {
		super(parent, name);
	}

	/**
	 * Stores raw text and clears any parsed object left over from earlier, so the next get()
	 * parses the new text.
	 */
	public void set(String s) {

		String tmp = rtfText;
		setObject(null);
		rtfText = s;
		isnull = rtfText==null;

		PropertyChangeEvent evt = new PropertyChangeEvent(this, getName(), tmp, s);
		propertyChanged(evt);
		propertyChanged();

	}

    public void setValue(RtfDest value) {

		setObject(value);

	}

	public RtfDest get() {

		// Parses only once. On failure, including a parent that is not a JetContainable, the error
		// is logged and null is returned, and the next call tries again.
		if (getObject() == null && rtfText != null) {

			try {

				Vector iv = new Vector(1);
				iv.addElement(((JetContainable) getParent()).getChildren());
				RTFParser parser = new RTFParser(new StringBufferInputStream(rtfText), iv);
				setValue(parser.rtf());

			} catch (Exception e){

				if (logger.isErrorEnabled())
					logger.error("", e);

			}

		}

		return (RtfDest) getObject();
	}

	public String toString() {

		if (getObject() == null && rtfText != null)
			return rtfText;

		RtfDest rtfDest = get();
		if (rtfDest == null)
			return null;

		ByteArrayOutputStream  rtfTextStream= new ByteArrayOutputStream();
		DataOutputStream    outStr        = new DataOutputStream(rtfTextStream);

		try {

			rtfDest.toRTF(outStr);

		} catch (IOException ex) {

			if (logger.isErrorEnabled())
				logger.error("", ex);

		}

		return rtfTextStream.toString();
	}

	/**
	 * Forces a parse first, so unparseable text gives null here while toString would return it
	 * raw.
	 */
	public String toUnitString() {

		if (get() == null)
			return null;

		return toString();
	}

	private static JRLogger logger = JRLogger.getLogger(JetRTFProperty.class.getName());

}
