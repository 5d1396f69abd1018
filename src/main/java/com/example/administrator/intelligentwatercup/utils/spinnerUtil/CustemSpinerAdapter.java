/*
 * Ties AbstractSpinerAdapter to CustemObject items; the constructor only passes the context up to
 * the superclass.
 */
package com.example.administrator.intelligentwatercup.utils.spinnerUtil;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {

    public CustemSpinerAdapter(Context context) {
        super(context);
    }
}
