// Stand-in for the android-pdfview library's com.joanzapata.pdfview.listener.OnDrawListener (not served by any registry we reach).
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
