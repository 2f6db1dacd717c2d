/*
 * One country entry as the pickers show and return it: a name, a numeric dialing code, an ISO
 * string and a flag URL, plus two display strings and per-row state. The constructor sets only the
 * four core values. The display strings stay null and the state fields keep their defaults (false
 * and 0) until their setters run. ModelDialog does not override equals, so the pickers' indexOf
 * and remove calls on selection lists match entries by reference, not by content. Every field is
 * carried through a Parcel in one fixed order.
 */
package tk.zalmelix.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelDialog implements Parcelable {

    private String countryName;
    private int countryCode;
    private String countryNameWithCode;
    private String countryCodeWithPlus;
    private String countryISO;
    private String flagUrl;
    /**
     * Per-row selection flag. It is stored and parcelled with the entry, so it goes wherever this
     * object goes.
     */
    private boolean selected;
    private int childPosition;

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

    /**
     * countryNameWithCode and countryCodeWithPlus are not built from these arguments. They stay
     * null unless set separately.
     */
    public ModelDialog(String countryName, int countryCode, String countryISO, String flagUrl) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryISO = countryISO;
        this.flagUrl = flagUrl;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCodeWithPlus() {
        return countryCodeWithPlus;
    }

    public void setCountryCodeWithPlus(String countryCodeWithPlus) {
        this.countryCodeWithPlus = countryCodeWithPlus;
    }

    public String getCountryNameWithCode() {
        return countryNameWithCode;
    }

    public void setCountryNameWithCode(String countryNameWithCode) {
        this.countryNameWithCode = countryNameWithCode;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countryName);
        dest.writeInt(this.countryCode);
        dest.writeString(this.countryNameWithCode);
        dest.writeString(this.countryCodeWithPlus);
        dest.writeString(this.countryISO);
        dest.writeString(this.flagUrl);
        // The boolean travels as a single byte, 1 or 0. The reader treats any nonzero byte as
        // true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childPosition);
    }

    /**
     * Reads the eight values in the same order writeToParcel wrote them. The int and byte reads
     * must line up with their writes, or every later field shifts.
     */
    protected ModelDialog(Parcel in) {
        this.countryName = in.readString();
        this.countryCode = in.readInt();
        this.countryNameWithCode = in.readString();
        this.countryCodeWithPlus = in.readString();
        this.countryISO = in.readString();
        this.flagUrl = in.readString();
        this.selected = in.readByte() != 0;
        this.childPosition = in.readInt();
    }

    /**
     * Used by Android to rebuild entries, for example inside lists or extras that hold ModelDialog
     * objects.
     */
    public static final Parcelable.Creator<ModelDialog> CREATOR = new Parcelable.Creator<ModelDialog>() {
        @Override
        public ModelDialog createFromParcel(Parcel source) {
            return new ModelDialog(source);
        }

        @Override
        public ModelDialog[] newArray(int size) {
            return new ModelDialog[size];
        }
    };
}
