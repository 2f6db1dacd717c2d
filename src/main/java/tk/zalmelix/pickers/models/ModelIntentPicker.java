/*
 * Holds one entry of the PickerIntent grid as fixed values: the constructor sets all four fields
 * and the getters only read them back. IntentPickersTest checks that the tapped entry reaches the
 * listener as this same object.
 */
package tk.zalmelix.pickers.models;

/**
 * One entry of the PickerIntent grid. id says which choice it is (PickerIntent.PICKER_CAMERA,
 * PICKER_GALLERY, PICKER_MANAGER or PICKER_REMOVE); icon and background are drawable resource ids.
 */
public class ModelIntentPicker {

    private int id;
    private String name;
    private int icon;
    private int background;

    public ModelIntentPicker(int id, String name, int icon, int background) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.background = background;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }
}
