// Stand-in for the JPush push SDK's InstrumentedActivity: a plain Activity, it records and sends nothing.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
