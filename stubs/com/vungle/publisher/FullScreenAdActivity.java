// Stand-in for the Vungle SDK's FullScreenAdActivity: declared in the manifest, which the adapter
// checks before fetching; VunglePub plays without it.
package com.vungle.publisher;

import android.app.Activity;

public class FullScreenAdActivity extends Activity {
}
