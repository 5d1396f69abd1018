/*
 * Starts and stops FloatMonkService through one shared controller obtained from getInstance; each
 * call builds an explicit intent for that service on the given context.
 */
package floatwindow.xishuang.float_lib;

import android.content.Context;
import android.content.Intent;

import floatwindow.xishuang.float_lib.service.FloatMonkService;

public class FloatActionController {

    private FloatActionController() {
    }

    public static FloatActionController getInstance() {
        return LittleMonkProviderHolder.sInstance;
    }

    public void startMonkServer(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FloatMonkService.class);
        context.startService(intent);
    }

    public void stopMonkServer(Context context) {
        Intent intent = new Intent(context, FloatMonkService.class);
        context.stopService(intent);
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and once.
     */
    private static class LittleMonkProviderHolder {
        private static final FloatActionController sInstance = new FloatActionController();
    }
}
