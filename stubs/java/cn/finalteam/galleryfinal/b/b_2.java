/* Stand-in for GalleryFinal's picked-photo record under its short name (cn.finalteam.galleryfinal.b.b_2):
   the path of a photo (a local file or a URL), read with a() and set with a(String). The plain-named
   model.PhotoInfo is the same record and extends this class. */
package cn.finalteam.galleryfinal.b;

import java.io.Serializable;

public class b_2 implements Serializable {

    private String photoPath;

    public b_2() {
    }

    /** The photo's path. */
    public String a() {
        return photoPath;
    }

    /** Sets the photo's path. */
    public void a(String photoPath) {
        this.photoPath = photoPath;
    }
}
