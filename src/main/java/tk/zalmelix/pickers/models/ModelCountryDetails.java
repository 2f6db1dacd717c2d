/*
 * A Parcelable holder for seven string settings used by the country picker. PickerCountryBottom
 * reads getUrlGetCountry as the address of its country request and passes getUrlImageDownload to
 * the list adapter. PickerCountryActivity carries the object to the picker screen as an Intent
 * extra, which is why it must survive being flattened into a Parcel and rebuilt by CREATOR.
 */
package tk.zalmelix.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCountryDetails implements Parcelable {

    private String tagCountry;
    private String tagISO;
    private String tagFlag;
    private String tagCountryImage;
    private String tagCountryCode;
    private String urlGetCountry;
    private String urlImageDownload;

    public String getUrlImageDownload() {
        return urlImageDownload;
    }

    public void setUrlImageDownload(String urlImageDownload) {
        this.urlImageDownload = urlImageDownload;
    }

    public String getTagCountry() {
        return tagCountry;
    }

    public void setTagCountry(String tagCountry) {
        this.tagCountry = tagCountry;
    }

    public String getTagISO() {
        return tagISO;
    }

    public void setTagISO(String tagISO) {
        this.tagISO = tagISO;
    }

    public String getTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(String tagFlag) {
        this.tagFlag = tagFlag;
    }

    public String getTagCountryImage() {
        return tagCountryImage;
    }

    public void setTagCountryImage(String tagCountryImage) {
        this.tagCountryImage = tagCountryImage;
    }

    public String getTagCountryCode() {
        return tagCountryCode;
    }

    public void setTagCountryCode(String tagCountryCode) {
        this.tagCountryCode = tagCountryCode;
    }

    public String getUrlGetCountry() {
        return urlGetCountry;
    }

    public void setUrlGetCountry(String urlGetCountry) {
        this.urlGetCountry = urlGetCountry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven strings are written in a fixed order that the Parcel constructor reads back
        // one by one. All fields are strings, so reordering only one side would put values into
        // the wrong fields without any error. writeString also accepts null, so unset fields come
        // back as null.
        dest.writeString(this.tagCountry);
        dest.writeString(this.tagISO);
        dest.writeString(this.tagFlag);
        dest.writeString(this.tagCountryImage);
        dest.writeString(this.tagCountryCode);
        dest.writeString(this.urlGetCountry);
        dest.writeString(this.urlImageDownload);
    }

    /**
     * Leaves every field null. PickerCountryBottom starts from an instance like this and hands it
     * to its utility class before any caller values arrive.
     */
    public ModelCountryDetails() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote: country, ISO, flag, image, code, then
     * the two URLs.
     */
    protected ModelCountryDetails(Parcel in) {
        this.tagCountry = in.readString();
        this.tagISO = in.readString();
        this.tagFlag = in.readString();
        this.tagCountryImage = in.readString();
        this.tagCountryCode = in.readString();
        this.urlGetCountry = in.readString();
        this.urlImageDownload = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds the object, for example in
     * getParcelableExtra in PickerCountryActivity.
     */
    public static final Parcelable.Creator<ModelCountryDetails> CREATOR = new Parcelable.Creator<ModelCountryDetails>() {
        @Override
        public ModelCountryDetails createFromParcel(Parcel source) {
            return new ModelCountryDetails(source);
        }

        @Override
        public ModelCountryDetails[] newArray(int size) {
            return new ModelCountryDetails[size];
        }
    };
}
