/*
 * Represents either one installed app, keyed by a non-empty packageName, or a titled category
 * entry with no package, stored as an ORMLite row with a lock flag, version strings and a
 * priority. isApp() decides which kind an entry is. equals and hashCode switch on that kind,
 * comparing package names for apps and titles for categories. compareTo sorts by priority from
 * high to low, then by lock state, then by title, so a sorted list puts each category ahead of its
 * apps.
 */
package com.fenlato.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ApplicationListInfo implements Serializable, Comparable<ApplicationListInfo> {

    /**
     * Apps take odd values and their category the next even one. With the descending sort, 8
     * (setting category) precedes 7 (setting apps), which precedes 6 (important category).
     */
    public static final int PRIORITY_NORMAL_APPS = 1;
    public static final int PRIORITY_NORMAL_CATEGORY = 2;
    public static final int PRIORITY_SYSTEM_APPS = 3;
    public static final int PRIORITY_SYSTEM_CATEGORY = 4;
    public static final int PRIORITY_IMPORTANT_APPS = 5;
    public static final int PRIORITY_IMPORTANT_CATEGORY = 6;
    public static final int PRIORITY_SETTING_APPS = 7;
    public static final int PRIORITY_SETTING_CATEGORY = 8;

    /**
     * This is the only uniqueCombo field, so the unique constraint covers package_name alone.
     */
    @DatabaseField(columnName = "package_name", uniqueCombo = true)
    public String packageName;
    @DatabaseField(columnName = "app_name")
    public String appName;
    @DatabaseField(columnName = "islocked")
    public Boolean isLocked;
    @DatabaseField(columnName = "version_code")
    public String versionCode;
    @DatabaseField(columnName = "version_name")
    public String verionName;
    @DatabaseField(columnName = "priority")
    public int priority;

    public ApplicationListInfo() {
    }

    /**
     * Leaves packageName null, so isApp() is false and the entry is matched by appName.
     */
    public ApplicationListInfo(String appName, int priority, Boolean isLocked) {
        this.appName = appName;
        this.priority = priority;
        this.isLocked = isLocked;
    }

    public ApplicationListInfo(String packageName, String appName, Boolean isLocked, String versionCode, String verionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.verionName = verionName;
        this.priority = priority;
    }

    @Override
    public int compareTo(ApplicationListInfo o) {
        // The reversed subtraction sorts high priority first: this at 7 against 1 gives 1 - 7 =
        // -6, which places this ahead.
        if (priority != o.priority)
            return o.priority - priority;
        // Locked entries come first; a null lock flag counts as unlocked.
        if (Boolean.TRUE.equals(isLocked) != Boolean.TRUE.equals(o.isLocked)) {
            return Boolean.TRUE.equals(isLocked) ? -1 : 1;
        }
        // When either title is null the pair counts as tied.
        if (appName != null && o.appName != null)
            return appName.compareTo(o.appName);
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof ApplicationListInfo))
            return false;
        ApplicationListInfo other = (ApplicationListInfo) o;
        // An app and a category are never equal, even with matching text.
        if (this.isApp() != other.isApp())
            return false;
        if (!this.isApp()) {
            return appName != null && this.appName.equals(other.appName);
        } else {
            return packageName != null && packageName.equals(other.packageName);
        }

    }

    public String getAppName() {
        return appName;
    }

    public Boolean getLocked() {
        return isLocked;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public String getVerionName() {
        return verionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public int hashCode() {
        // The prefixes keep an app's hash apart from that of a category whose title happens to
        // equal a package name.
        return (this.isApp() ? "bypkgname" + this.packageName : "bytitle" + appName).hashCode();
    }

    public boolean isApp() {
        return packageName != null && packageName.length() > 0;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVerionName(String verionName) {
        this.verionName = verionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + isLocked +
                ", versionCode='" + versionCode + '\'' +
                ", verionName='" + verionName + '\'' +
                ", priority=" + priority +
                '}';
    }
}
