/*
 * Carries build data through plain getters and setters: app type, platform, an id, and current and
 * minimum version numbers. toString prints every field under the label ClassPojo.
 */
package com.fenlato.calculatorvault.data;

public class Build_management {
    private String app_type;
    /**
     * Versions and id are held as doubles, so they compare numerically, and a version string with
     * more than one dot cannot be stored in them.
     */
    private double current_version;
    private double id;
    private double min_version;
    private String platform;

    public String getApp_type() {
        return app_type;
    }

    public double getCurrent_version() {
        return current_version;
    }

    public double getId() {
        return id;
    }

    public double getMin_version() {
        return min_version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setCurrent_version(double current_version) {
        this.current_version = current_version;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setMin_version(double min_version) {
        this.min_version = min_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "ClassPojo [min_version = " + min_version + ", app_type = " + app_type + ", current_version = " + current_version + ", id = " + id + ", platform = " + platform + "]";
    }
}
