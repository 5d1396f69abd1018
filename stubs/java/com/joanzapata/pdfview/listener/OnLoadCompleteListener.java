// Stand-in for the android-pdfview library's com.joanzapata.pdfview.listener.OnLoadCompleteListener (not served by any registry we reach).
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
