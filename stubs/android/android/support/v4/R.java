/*
 * Stand-in for the R class of the support-v4 library (android.support.v4.R), which the Gradle build
 * of the app generated and this aapt build does not. Only the id the app uses; in a merged build it
 * is the app's own R.id.title.
 */
package android.support.v4;

public final class R {
    public static final class id {
        public static final int title = com.torrovo.ais_gannaur.R.id.title;
    }
}
