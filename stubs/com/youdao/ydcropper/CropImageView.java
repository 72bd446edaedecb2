// Stand-in for the maker's image-crop library ydcropper (com.youdao.ydcropper): the crop view's
// guideline setting, the one member of CropImageView the app uses.
package com.youdao.ydcropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
