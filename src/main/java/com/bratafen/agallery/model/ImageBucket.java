/*
 * Named group of images; count is set separately from imageList, and each bucket gets a random
 * identifier.
 */
package com.bratafen.agallery.model;

import java.util.List;
import java.util.UUID;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public String identifier;
    public List<ImageItem> imageList;

    public ImageBucket() {
        identifier = UUID.randomUUID().toString();
    }
}
