// Stand-in for afinal's FinalActivity (not served by any registry): a plain Activity.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
