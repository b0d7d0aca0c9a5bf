/* Stand-in for the Mintegral SDK: holds only the members this project calls. */
package com.mbridge.msdk.activity;

import android.app.Activity;

public class MBCommonActivity extends Activity {
}
