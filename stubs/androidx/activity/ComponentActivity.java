/*
 * Stand-in for androidx.activity.ComponentActivity (androidx activity is not served here): the
 * platform Activity is all that the SDK's screens use of it.
 */
package androidx.activity;

import android.app.Activity;

/**
 * Unlike androidx's, adds nothing to Activity, such as a Lifecycle or ViewModelStore.
 */
public class ComponentActivity extends Activity {
}
