/*
 * A spinner item whose shown text is its public data field, empty by default.
 */
package com.example.administrator.intelligentwatercup.utils.spinnerUtil;

public class CustemObject {

    public String data= "";

    @Override
    public String toString() {
        return data;
    }

}
