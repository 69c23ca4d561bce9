package ru.bartwell.exfilepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExFilePicker's result parcelable (ru.bartwell.exfilepicker.data.ExFilePickerResult):
 * the folder the files were chosen in (ending with "/") and the chosen names in it.
 */
public class ExFilePickerResult implements Parcelable {
    private final String path;
    private final List<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path;
        this.names = names;
    }

    /** The folder of the chosen files, always ending with "/". */
    public String getPath() {
        return path;
    }

    /** The chosen file names, without their folder. */
    public List<String> getNames() {
        return names;
    }

    /** How many files were chosen. */
    public int getCount() {
        return names.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringList(names);
    }

    public static final Creator<ExFilePickerResult> CREATOR = new Creator<ExFilePickerResult>() {
        @Override
        public ExFilePickerResult createFromParcel(Parcel in) {
            String path = in.readString();
            ArrayList<String> names = new ArrayList<>();
            in.readStringList(names);
            return new ExFilePickerResult(path, names);
        }

        @Override
        public ExFilePickerResult[] newArray(int size) {
            return new ExFilePickerResult[size];
        }
    };
}
