// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): only its guidelines option.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF
    }
}
