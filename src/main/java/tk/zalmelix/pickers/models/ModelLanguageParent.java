/*
 * Groups a list of ModelLanguage entries under one title and makes the pair Parcelable. The list
 * is written with writeTypedList and rebuilt through ModelLanguage.CREATOR, so each element is
 * parcelled by its own type's code.
 */
package tk.zalmelix.pickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelLanguageParent implements Parcelable {

    private ArrayList<ModelLanguage> arrayList;
    private String title;

    public ArrayList<ModelLanguage> getArrayList() {
        return arrayList;
    }

    public ModelLanguageParent(ArrayList<ModelLanguage> arrayList, String title) {
        this.arrayList = arrayList;
        this.title = title;
    }

    public void setArrayList(ArrayList<ModelLanguage> arrayList) {
        this.arrayList = arrayList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written before the title, and the Parcel constructor reads them in that same
        // order. A null list is written as a marker, which comes back as null rather than an empty
        // list.
        dest.writeTypedList(this.arrayList);
        dest.writeString(this.title);
    }

    /**
     * Leaves both the list and the title null.
     */
    public ModelLanguageParent() {
    }

    protected ModelLanguageParent(Parcel in) {
        // Builds a new ArrayList of newly created ModelLanguage objects, so the result shares no
        // instances with the sender.
        this.arrayList = in.createTypedArrayList(ModelLanguage.CREATOR);
        this.title = in.readString();
    }

    public static final Parcelable.Creator<ModelLanguageParent> CREATOR = new Parcelable.Creator<ModelLanguageParent>() {
        @Override
        public ModelLanguageParent createFromParcel(Parcel source) {
            return new ModelLanguageParent(source);
        }

        @Override
        public ModelLanguageParent[] newArray(int size) {
            return new ModelLanguageParent[size];
        }
    };
}
