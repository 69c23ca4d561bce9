/*
 * Serializable description of a theme: name, picture, selected flag, version strings, package
 * name, colour and an APK URL. Identity rests on the name alone. A list or set therefore treats
 * two themes with the same name as one, whatever their other fields or selection state.
 */
package com.fenlato.calculatorvault.data;

import java.io.Serializable;

public class Theme implements Serializable {
    private String name;
    private String pic;
    private boolean isSelected;
    private String version;
    private String app_lock_version;
    private String packageName;
    /**
     * Kept as a string, so no colour format is enforced here.
     */
    private String themeColor;
    private String apkURL;

    public Theme() {
    }

    /**
     * Leaves packageName and apkURL null; only their setters fill them.
     */
    public Theme(String name, String pic, boolean isSelected, String version, String app_lock_version, String themeColor) {
        this.name = name;
        this.pic = pic;
        this.isSelected = isSelected;
        this.version = version;
        this.app_lock_version = app_lock_version;
        this.themeColor = themeColor;
    }

    @Override
    public boolean equals(Object o) {
        // Only another theme with the same non-null name is equal; hashCode below matches.
        return o instanceof Theme && getName() != null && getName().equals(((Theme) o).getName());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, as with a theme made by the no-argument constructor.
        return getName() == null ? 0 : getName().hashCode();
    }

    public String getApkURL() {
        return apkURL;
    }

    public String getApp_lock_version() {
        return this.app_lock_version;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPic() {
        return this.pic;
    }

    public String getThemeColor() {
        return this.themeColor;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * isSelected plays no part in equals or hashCode, so toggling it keeps a theme's place in a
     * hash set.
     */
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setApkURL(String apkURL) {
        this.apkURL = apkURL;
    }

    public void setApp_lock_version(String app_lock_version) {
        this.app_lock_version = app_lock_version;
    }

    /**
     * Changing the name changes equals and hashCode, so rename a theme only while it is outside
     * any hash-based collection.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Omits apkURL.
        return "Theme{" +
                "name='" + name + '\''
                + ", pic='" + pic + '\''
                + ", isSelected=" + isSelected + '\''
                + ", version='" + version + '\''
                + ", app_lock_version='" + app_lock_version + '\''
                + ", packageName='" + packageName + '\''
                + ", themeColor='" + themeColor + '\''
                + '}';
    }
}
