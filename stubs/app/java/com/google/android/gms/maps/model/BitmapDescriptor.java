/* Stand-in for Google Maps' BitmapDescriptor: holds the image a marker would be drawn with. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Read-back: the image given to BitmapDescriptorFactory. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
