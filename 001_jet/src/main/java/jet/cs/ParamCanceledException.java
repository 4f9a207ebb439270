/*
 * A checked exception that keeps the canceled dialog as given, so the code that catches it can
 * still read the entered values.
 */
package jet.cs;

import java.awt.Dialog;

/**
 * The user closed the parameter dialog with Cancel; the dialog is kept for its values.
 */
public class ParamCanceledException extends Exception
{
    private Dialog paramsDialog;

    public ParamCanceledException(String message, Dialog paramsDialog)
    {
        super(message);
        this.paramsDialog = paramsDialog;
    }

    public Dialog getParamsDialog()
    {
        return paramsDialog;
    }
}
