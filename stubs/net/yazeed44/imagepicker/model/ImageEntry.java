/*
 * Stand-in for the net.yazeed44.imagepicker fork: one picked image or video (its MediaStore id, file path
 * and kind), as the app's hide code reads it.
 */
package net.yazeed44.imagepicker.model;

public class ImageEntry {
    /** The MediaStore row id (_ID) of the image or video. */
    public long imageId;
    /** The file path (MediaStore DATA column). */
    public String path;
    public boolean isVideo;
}
