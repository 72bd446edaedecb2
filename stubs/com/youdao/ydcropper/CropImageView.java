// Stand-in for the maker's image-crop library ydcropper (com.youdao.ydcropper): the crop view shows the image
// it is given (no crop frame), and its guideline setting.
package com.youdao.ydcropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        setImageURI(uri);
    }

    public enum Guidelines {
        ON
    }
}
