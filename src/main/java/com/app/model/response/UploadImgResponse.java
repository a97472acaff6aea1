/*
 * Wraps the Image the server returns after an upload; YYBaseActivity treats a null image as a
 * failed upload.
 */
package com.app.model.response;

import com.app.model.Image;

public class UploadImgResponse {

    private Image image;

    public Image getImage() {
        return image;
    }
}
