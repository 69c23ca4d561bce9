/*
 * ORMLite entity for one moved file, recording its title, display name, MIME type, old and new
 * paths, size, move date and parent directory. The database assigns otherId on insert. equals and
 * hashCode use only that key, so two rows with identical content but different keys differ.
 * toString lists every column, otherId included.
 */
package com.fenlato.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HideOthers implements Serializable {

    /**
     * Stays 0 until ORMLite inserts the row and fills it in, so before insert all instances share
     * 0 and compare equal.
     */
    @DatabaseField(generatedId = true)
    public int otherId;

    /**
     * A separate nullable column, not the key. The eight-argument constructor leaves it null, so
     * only setId fills it.
     */
    @DatabaseField
    private Long id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String displayName;
    @DatabaseField
    private String mimeType;
    @DatabaseField
    private String oldPathUrl;
    @DatabaseField
    private String newPathUrl;
    /**
     * size and moveDate are boxed Longs, so unset values are null rather than 0, and unboxing them
     * without a check throws.
     */
    @DatabaseField
    private Long size;
    @DatabaseField
    private Long moveDate;
    @DatabaseField
    private String parentDir;

    public HideOthers() {
    }

    /**
     * Sets every content column but neither otherId nor id.
     */
    public HideOthers(String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir) {
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.moveDate = moveDate;
        this.parentDir = parentDir;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // HideOthers.
        if (o == null || getClass() != o.getClass()) return false;

        HideOthers hideOthers = (HideOthers) o;

        return otherId == hideOthers.otherId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getParentDir() {
        return parentDir;
    }

    public Long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Returns the key itself, matching equals.
        return otherId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override

    public String toString() {
        return "HideOthers{" +
                "otherId=" + otherId +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", oldPathUrl='" + oldPathUrl + '\'' +
                ", newPathUrl='" + newPathUrl + '\'' +
                ", size=" + size +
                ", moveDate=" + moveDate +
                ", parentDir=" + parentDir +
                '}';
    }
}
