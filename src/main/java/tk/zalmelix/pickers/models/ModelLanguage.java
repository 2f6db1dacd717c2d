/*
 * Carries one language row through Android parceling, so it can go into a Bundle or Intent and be
 * rebuilt. The three constructor values are fixed. The selection flag and the two positions are
 * list state that the setters change and parceling keeps. writeToParcel and the Parcel constructor
 * must handle the same six fields in the same order, or every later field is read from the wrong
 * bytes. CREATOR is what Android calls to rebuild instances and arrays.
 */
package tk.zalmelix.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One language row: id is one of the LANG_* constants of InterfaceLanguageListener, title the
 * English name (search may wrap it in HTML), language the native name. selected, childPosition and
 * parentPosition are list state carried with it and survive parceling.
 */
public class ModelLanguage implements Parcelable {

    private int id;
    private String title;
    private String language;
    private boolean selected;
    private int childPosition;
    private int parentPosition;

    public ModelLanguage(int id, String title, String language) {
        this.id = id;
        this.title = title;
        this.language = language;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * The order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.language);
        // The flag travels as one byte, 1 for true and 0 for false, since it is read back with
        // readByte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childPosition);
        dest.writeInt(this.parentPosition);
    }

    protected ModelLanguage(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.language = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for a selected row.
        this.selected = in.readByte() != 0;
        this.childPosition = in.readInt();
        this.parentPosition = in.readInt();
    }

    public static final Parcelable.Creator<ModelLanguage> CREATOR = new Parcelable.Creator<ModelLanguage>() {
        @Override
        public ModelLanguage createFromParcel(Parcel source) {
            return new ModelLanguage(source);
        }

        @Override
        public ModelLanguage[] newArray(int size) {
            // Parcel uses this when it rebuilds arrays of this type; every slot starts null.
            return new ModelLanguage[size];
        }
    };
}
