package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for an obfuscated outside library's context wrapper, which the screens put around their
 * base context. This one wraps the context and changes nothing.
 */
public class g_2 {
    public static Context b(Context base) {
        return new ContextWrapper(base);
    }
}
