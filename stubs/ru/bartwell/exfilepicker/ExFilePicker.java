package ru.bartwell.exfilepicker;

/**
 * Stand-in for ExFilePicker (ru.bartwell.exfilepicker, the modified fork the app calls): only the
 * choice and sorting types the app hands to ExFilePickerActivity as intent extras.
 */
public class ExFilePicker {

    /** What the user may tick: FILES lets only files be chosen; folders are opened instead. */
    public enum ChoiceType {
        FILES
    }

    /** Order of the listed entries: NAME_DESC lists names from Z to A. */
    public enum SortingType {
        NAME_DESC
    }
}
