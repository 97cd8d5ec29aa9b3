package com.bokecc.room.drag.model;

/**
 * An audio or video file of the resource library, as the library list returns it.
 */
public class DocLibVideoBean {

    // Gson fills the fields from the JSON keys of the same names.
    private String id;
    private String title;
    /**
     * 1 video, 2 audio.
     */
    private int mediaType;
    /**
     * 0 when the file is ready to play.
     */
    private int status;

    /**
     * All fields are read-only. A bean not filled from JSON has a null id and title, and a
     * mediaType of 0, which is neither video nor audio, and status 0, which reads as ready.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getStatus() {
        return status;
    }
}
