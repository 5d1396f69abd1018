/*
 * Holds one static listener and forwards true flags to it.
 */
package floatwindow.xishuang.float_lib;

public class FloatToastManager {
    private static FloatToastInterface toastInterface;

    public static void setFloatToastOnListener(FloatToastInterface mInterface) {
        toastInterface = mInterface;
    }

    /**
     * Only true is passed on; setFloatToastOnListener must run first, since toastInterface starts
     * null.
     */
    public static void setFloatBooleanData(boolean isToastBoolean) {
        if (isToastBoolean) {
            toastInterface.setToastBoolean(isToastBoolean);
        }
    }
}
