// Stand-in for androidx.appcompat's AppCompatActivity: the screens use nothing of it beyond Activity.
package androidx.appcompat.app

import android.app.Activity

/**
 * Adds nothing to Activity, unlike the real class, which extends FragmentActivity.
 */
open class AppCompatActivity : Activity()
