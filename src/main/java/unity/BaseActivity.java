package unity;

import android.app.Activity;

/**
 * Base of SdkActivity. In the game the Unity engine's own activity plays this part; here it is a
 * plain Activity.
 */
public class BaseActivity extends Activity {
}
