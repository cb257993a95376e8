// Stand-in for a library class known here only by an obfuscated name. Its callers take the app's
// default SharedPreferences from it (where MODE and unshow live); Android's PreferenceManager
// does that work.
package a.o;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class a_2 {

    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
