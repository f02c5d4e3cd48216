/*
 * Serializable record of one image with its paths, timestamp and size; each instance gets a random
 * UUID identifier and starts unselected.
 */
package com.bratafen.agallery.model;

import java.io.Serializable;
import java.util.UUID;

public class ImageItem implements Serializable {
    public String identifier;
    public int imageId;
    public String title;
    public String thumbnailPath;
    public String imagePath;
    public Long takenTimeStamp;
    public int size;

    public ImageItem() {
        identifier = UUID.randomUUID().toString();
    }

    public boolean isSelected = false;
}
