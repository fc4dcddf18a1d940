// Stand-in for androidx.appcompat's ContextThemeWrapper (appcompat is not on the class path).
// Glide's DrawableDecoderCompat names this class; without it the JVM cannot link Glide's drawable
// loading at all (placeholders and error drawables), whereas with it Glide finds that the rest of
// appcompat is missing and falls back to the framework's drawable loading, as on a phone.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        getTheme().setTo(theme);
    }
}
