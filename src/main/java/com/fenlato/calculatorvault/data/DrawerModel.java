/*
 * Holds an int icon, a name and a version string, all set in the constructor and changeable
 * through setters.
 */
package com.fenlato.calculatorvault.data;

public class DrawerModel {
    public String name;
    public int icon;
    public String versionInfo;

    /**
     * The parameter order is icon, name, version; the version argument lands in versionInfo.
     */
    public DrawerModel(int icon, String name, String version) {
        this.icon = icon;
        this.name = name;
        this.versionInfo = version;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
