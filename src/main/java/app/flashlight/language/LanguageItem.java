/*
 * Holds one language row: its display name and whether it is selected.
 */
package app.flashlight.language;

public class LanguageItem {

    public String name;
    public boolean checked;

    public LanguageItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }
}
