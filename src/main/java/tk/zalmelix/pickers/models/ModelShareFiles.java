/*
 * Holds one app of the share sheet as values set once by the constructor. A null packageName marks
 * the clipboard entry, so that field can't be taken to name an installed app.
 */
package tk.zalmelix.pickers.models;

import android.graphics.drawable.Drawable;

/**
 * One app of the PickerShareFiles sheet: its label, package and icon. The clipboard entry has a
 * null package name.
 */
public class ModelShareFiles {

    private String name;
    private String packageName;
    private Drawable drawable;

    public ModelShareFiles(String name, String packageName, Drawable drawable) {
        this.name = name;
        this.packageName = packageName;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
