// Stand-in for the support library's AppCompatActivity: com.android.support:appcompat-v7 is on Maven Central,
// but its android.arch.lifecycle dependencies are not, so it cannot load. The plain platform Activity serves here.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
