/*
 * Provides a string-list property whose choices are the distinct display names of the available
 * fonts; the list is built once into a static Vector that all instances share, and each instance
 * starts at "Default".
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList
{
    public JetFont()
    {
        editorType = CHOICE_EDITOR;
        init();
    }

    public JetFont(JetObject parent, String name)
    {
        super(parent, name);
        editorType = CHOICE_EDITOR;
        init();
    }

    public JetFont(JetObject parent, String name, String value)
    {
        super(parent, name, value);
        editorType = CHOICE_EDITOR;
        init();
    }

    /**
     * Filled by the first init and reused after that; it holds an empty Vector when FontSets
     * returns null.
     */
    private static Vector fontChoices = null;
    private void init()
    {
        if(fontChoices == null){
            String[] fontNames = FontSets.getAllFonts();
            if (fontNames != null)
            {
                Vector vFontName = new Vector(fontNames.length);

                for (int i = 0; i < fontNames.length; i++)
                {
                    // Because legacy names are mapped, two fonts can share one display name, for
                    // example TimesRoman and Serif, and the contains check keeps only one of them.
                    String displayFontName = toDisplayFontName(fontNames[i]);
                    if (!vFontName.contains(displayFontName))
                        vFontName.addElement(displayFontName);
                }

                fontChoices = vFontName;
            }else{
                fontChoices = new Vector();
            }
        }
        setList(fontChoices);
        set("Default");
    }

    /**
     * Matches case-insensitively; any other name is returned unchanged.
     */
    private String toDisplayFontName(String name){
        String displayName = name;
        if (name.equalsIgnoreCase("TimesRoman"))
        {
            displayName = "Serif";
        }
        else if (name.equalsIgnoreCase("Helvetica"))
        {
            displayName = "SansSerif";
        }
        else if (name.equalsIgnoreCase("Courier"))
        {
            displayName = "Monospaced";
        }
        return displayName;
    }

    @Override
    void setValue(String value)
    {
        Vector choices = getPropertyChoice();
        if(value != null && choices != null){
            String fontName = toDisplayFontName(value);
            if (choices.contains(fontName) || fontName.startsWith("*") || fontName.equals("Default"))
                super.setValue(fontName);
            else if(!choices.contains(get()))
                super.setValue("Default");
        }
    }
}
