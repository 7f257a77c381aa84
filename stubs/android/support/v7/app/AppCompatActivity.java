// Stand-in for the support library's AppCompatActivity, which Maven Central serves only as an AAR
// with many more AARs and theme resources behind it. MainActivity uses nothing beyond
// android.app.Activity, so this plain subclass lets it compile and run unchanged.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
