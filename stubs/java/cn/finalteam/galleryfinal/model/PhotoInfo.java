/* Stand-in for GalleryFinal's picked-photo record (cn.finalteam.galleryfinal.model.PhotoInfo): the path of
   a photo (a local file or a URL). It is the record b.b_2 under its plain name and accessors. */
package cn.finalteam.galleryfinal.model;

import cn.finalteam.galleryfinal.b.b_2;

public class PhotoInfo extends b_2 {

    public PhotoInfo() {
    }

    public String getPhotoPath() {
        return a();
    }

    public void setPhotoPath(String photoPath) {
        a(photoPath);
    }
}
