/*
 * ORMLite entity for one moved image, recording an id, a beyondGroupId, title, display name, MIME
 * type, old and new paths, size, move date and parent directory. The database assigns imageId on
 * insert. equals and hashCode compare only that key, so content plays no part in equality.
 * toString prints every column under the label HideImage.
 */
package com.fenlato.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HidePhotos implements Serializable {

    /**
     * Zero until ORMLite inserts the row and writes back the generated value, so unsaved instances
     * all compare equal.
     */
    @DatabaseField(generatedId = true)
    public int imageId;

    /**
     * An ordinary nullable column, distinct from imageId. Unlike in HideOthers, the full
     * constructor sets it.
     */
    @DatabaseField
    private Long id;
    /**
     * A boxed Integer, so it may be null; it is stored and returned without any check on its
     * value.
     */
    @DatabaseField
    private Integer beyondGroupId;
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
     * size and moveDate are boxed, so an unset size or move date is null rather than 0.
     */
    @DatabaseField
    private Long size;
    @DatabaseField
    private Long moveDate;
    @DatabaseField
    private String parentDir;

    public HidePhotos() {
    }

    /**
     * Fills every column except imageId, which ORMLite supplies. ORMLite uses the no-argument
     * constructor above to build the rows it reads.
     */
    public HidePhotos(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir) {
        this.id = id;
        this.beyondGroupId = beyondGroupId;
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
        // The getClass test makes instances of subclasses unequal to a plain HidePhotos.
        if (o == null || getClass() != o.getClass()) return false;

        HidePhotos that = (HidePhotos) o;

        return imageId == that.imageId;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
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
        // Uses the key itself as the hash, consistent with equals.
        return imageId;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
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
        return "HideImage{" +
                "imageId=" + imageId +
                ", id=" + id +
                ", beyondGroupId=" + beyondGroupId +
                ", title='" + title + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", oldPathUrl='" + oldPathUrl + '\'' +
                ", newPathUrl='" + newPathUrl + '\'' +
                ", size=" + size +
                ", moveDate=" + moveDate +
                ", parentDir='" + parentDir + '\'' +
                '}';
    }
}
