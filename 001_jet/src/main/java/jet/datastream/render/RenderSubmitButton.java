/*
 * Adds no behaviour of its own; all drawing and layout come from RenderButton, given the field.
 */
package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders a submit button field; it is drawn as a button.
 */
public class RenderSubmitButton extends RenderButton {

    public RenderSubmitButton(DSField dsField) {
        super(dsField);
    }
}
