// Stand-in for a library call known here only by an obfuscated name. Nothing in the project says
// which library it is or what it did, and the screen reads nothing from it, so it does no work:
// it only lets the screen run.
package a.b.k;

import android.app.Activity;

public class v {

    public static void b(Activity activity) {
    }
}
