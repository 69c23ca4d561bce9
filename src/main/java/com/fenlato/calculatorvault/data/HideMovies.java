/*
 * Maps one ORMLite row for each hidden video. The full constructor fills every column except the
 * generated key, which ORMLite assigns on insert, and the getters expose the names, MIME type,
 * both paths and the parent directory to callers.
 */
package com.fenlato.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Record of a hidden video, with the file paths before and after the move; the video
 * counterpart of HidePhotos.
 */
public class HideMovies implements Serializable {

    /**
     * The table's primary key, assigned by ORMLite on insert and 0 before that; it is separate
     * from id, which is an ordinary stored column.
     */
    @DatabaseField(generatedId = true)
    public int videoId;

    @DatabaseField
    private Long id;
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
    @DatabaseField
    private Long size;
    @DatabaseField
    private Long moveDate;
    @DatabaseField
    private String parentDir;
    @DatabaseField
    private int duration;
    @DatabaseField
    private String resolution;
    @DatabaseField
    private String album;

    /**
     * ORMLite creates each row read back from the table through this no-argument constructor and
     * then fills the fields itself.
     */
    public HideMovies() {
    }

    /**
     * The primitive id, size and moveDate are boxed into the Long fields here, so rows built this
     * way never hold null in those columns.
     */
    public HideMovies(long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, long size, long moveDate, String parentDir, int duration, String resolution, String album) {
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
        this.duration = duration;
        this.resolution = resolution;
        this.album = album;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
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

    public String getTitle() {
        return title;
    }

    /**
     * Changes only the stored id column, never videoId, so it does not change which row an update
     * will target.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
