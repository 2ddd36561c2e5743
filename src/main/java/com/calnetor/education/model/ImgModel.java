/*
 * Plain holder for one shared-picture value, kept as a String with a getter and setter.
 */
package com.calnetor.education.model;

public class ImgModel {
    private String sharePic;

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

}
