package com.syvara.core.photo.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos (a MediaStore bucket), or the list of all photos.
 */
public class PhotoDirectory {

    private final String id;

    private final String name;

    private final List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * The first photo, or null for an empty directory.
     */
    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }
}
