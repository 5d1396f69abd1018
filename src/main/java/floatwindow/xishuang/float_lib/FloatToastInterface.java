/*
 * Receives the flag that FloatToastManager forwards to its registered listener.
 */
package floatwindow.xishuang.float_lib;

public interface FloatToastInterface {
    void setToastBoolean(boolean isToastBoolean);
}
