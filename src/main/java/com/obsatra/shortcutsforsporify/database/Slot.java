package com.obsatra.shortcutsforsporify.database;

import java.util.UUID;

/**
 * One saved music link: its id, the name shown in the list and widget, and the link it opens.
 */
public class Slot {

    private UUID mId;
    private String mTitle;
    private String mTargetLink;

    public Slot() {
        this(UUID.randomUUID());
    }

    public Slot(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTargetLink() {
        return mTargetLink;
    }

    public void setTargetLink(String targetLink) {
        mTargetLink = targetLink;
    }

    /**
     * One picture file per slot id.
     */
    public String getPhotoFileName() {
        return "IMG_" + getId().toString() + ".jpg";
    }
}
