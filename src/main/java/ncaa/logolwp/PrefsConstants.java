package ncaa.logolwp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public class PrefsConstants {
    // Multi-process preferences where the platform supports them.
    public final static int prefsMode = Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
}
