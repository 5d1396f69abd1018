// Stand-in for the android-pdfview library's com.joanzapata.pdfview.listener.OnPageChangeListener (not served by any registry we reach).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
