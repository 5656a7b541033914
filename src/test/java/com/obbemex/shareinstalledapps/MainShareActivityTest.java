/*
 * Drives the app's launcher activity under Robolectric against a fake package manager, and checks
 * what a user sees and which intents leave the activity. Before each test, installApps adds two
 * user apps and one flagged as system, each backed by a temp file of a chosen byte count so the
 * activity can show an APK size. launch resolves the activity through the package's launch intent
 * and runs it to the resumed state. The row, text and names helpers read list rows only after
 * idling the main looper. rowMenu and backMenu open a dialog, click one item and return the next
 * started intent.
 */
package com.obbemex.shareinstalledapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the app does, through the activity that the launcher entry starts, on installed apps. */
@RunWith(RobolectricTestRunner.class)
public class MainShareActivityTest {
    /**
     * Holds the fake APK files; JUnit deletes it after each test, so file sizes and paths never
     * carry over between tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Its package manager and shared preferences stay the same across every launch within one
     * test, which lets a second launch see the sort choice saved by the first.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each launch call, so every helper acts on the latest activity.
     */
    private Activity activity;

    /**
     * Runs before every test; tests that need more apps install them before calling launch. The
     * system-flagged entry is expected never to appear as a row.
     */
    @Before
    public void installApps() throws Exception {
        // 3145728 bytes is 3 * 1024 * 1024 and is expected on screen as 3.00MB; the 2048 bytes
        // below show as 2.00KB.
        install("org.example.zeta", "Zeta", 3145728, "2024-02-03", 0);
        install("org.example.alpha", "alpha", 2048, "2023-05-06", 0);
        install("org.example.system", "System", 1024, "2020-01-01", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void startListsNonSystemAppsAtoZ() throws Exception {
        launch();
        // Prints each row's name, date and size to stdout for reading a failed run; it asserts
        // nothing.
        for (int i = 0; i < list().getChildCount(); i++) {
            System.out.println(text(i, R.id.txt) + " | " + text(i, R.id.txtDate) + " | " + text(i, R.id.txtSize));
        }
        System.out.println(share().getText());
        // A case-sensitive order would put "Share Apps" and "Zeta" before "alpha", so this order
        // shows the names sort ignoring case. It also shows the app's own entry is listed and the
        // system entry is not.
        assertEquals(Arrays.asList("alpha", "Share Apps", "Zeta"), names());
        // Row 0 is alpha: 2048 / 1024 = 2.00KB. Row 2 is Zeta: 3145728 / 1048576 = 3.00MB. Each
        // date is the first install time in yyyy-MM-dd.
        assertEquals("2023-05-06 2.00KB", text(0, R.id.txtDate) + " " + text(0, R.id.txtSize));
        assertEquals("2024-02-03 3.00MB", text(2, R.id.txtDate) + " " + text(2, R.id.txtSize));
        // The button label carries the count of picked rows, starting at zero.
        assertEquals("Share (0)", share().getText().toString());
    }

    @Test
    public void tappingAnyPartOfARowTogglesIt() throws Exception {
        launch();
        // Five parts of the same row are clicked in turn, and each click flips that row's pick.
        // The count therefore goes 1, 0, 1, 0, 1, ending with row 0 picked.
        int[] parts = {R.id.checkBox1, R.id.txt, R.id.img, R.id.txtDate, R.id.txtSize};
        String[] counts = {"Share (1)", "Share (0)", "Share (1)", "Share (0)", "Share (1)"};
        for (int i = 0; i < parts.length; i++) {
            row(0).findViewById(parts[i]).performClick();
            assertEquals(counts[i], share().getText().toString());
        }
        // A pick on another row adds to the count rather than replacing it: 1 + 1 = 2.
        row(2).findViewById(R.id.txt).performClick();
        assertEquals("Share (2)", share().getText().toString());
    }

    @Test
    public void allCheckboxPicksEveryRowThenNone() throws Exception {
        launch();
        CheckBox all = activity.findViewById(R.id.ckb_all);
        all.performClick();
        // Called only for its looper idle, so the list rebinds before the label and checkboxes are
        // read.
        row(0);
        assertEquals("Share (3)", share().getText().toString());
        // Row 2 is the last row, so this shows the all box reaches past the first row.
        assertTrue(((CheckBox) row(2).findViewById(R.id.checkBox1)).isChecked());
        all.performClick();
        row(0);
        assertEquals("Share (0)", share().getText().toString());
        assertFalse(((CheckBox) row(2).findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void shareAsApkFiles() throws Exception {
        launch();
        // Picks alpha only. Share starts a chooser whose EXTRA_INTENT holds the send intent.
        row(0).findViewById(R.id.checkBox1).performClick();
        share().performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        // With one app picked, the subject is that app's label. With two, below, it becomes a
        // general subject.
        assertEquals("alpha", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream holds file URIs of the temp APKs set as publicSourceDir in install.
        assertEquals(Arrays.asList(apk("org.example.alpha")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Row 0 stays picked from the first share, so this second share carries two files, in row
        // order.
        row(2).findViewById(R.id.checkBox1).performClick();
        share().performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android Applications", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList(apk("org.example.alpha"), apk("org.example.zeta")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAsStoreLinks() throws Exception {
        launch();
        // Switches sharing from APK files to a text of store links.
        activity.findViewById(R.id.radioLink).performClick();
        row(0).findViewById(R.id.checkBox1).performClick();
        row(2).findViewById(R.id.checkBox1).performClick();
        share().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Android Applications'", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A header line, then one web store link per picked app, each followed by a blank line, in
        // row order.
        assertEquals("\nLet me recommend you this application\n\n"
                + "https://play.google.com/store/apps/details?id=org.example.alpha\n\n"
                + "https://play.google.com/store/apps/details?id=org.example.zeta\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithNothingPickedOnlyToasts() throws Exception {
        launch();
        share().performClick();
        assertEquals("Please Select any App for sharing ", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so getNextStartedActivity returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sortChoiceReordersRowsAndIsUsedOnNextStart() throws Exception {
        launch();
        activity.findViewById(R.id.btnSort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sort Apps List", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("By Name Ascending", "By Name Descending", "By Date Ascending", "By Date Descending"),
                Arrays.asList(shadowOf(dialog).getItems()));
        // A first start has no saved choice, so item 0, name ascending, is marked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Item 3 is date descending: Zeta (2024) before alpha (2023), with the app's own entry
        // last.
        shadowOf(dialog).clickOnItem(3);
        assertEquals(Arrays.asList("Zeta", "alpha", "Share Apps"), names());
        // Dates and sizes move with their rows, not only the names.
        assertEquals("2024-02-03 3.00MB", text(0, R.id.txtDate) + " " + text(0, R.id.txtSize));
        assertEquals("2023-05-06 2.00KB", text(1, R.id.txtDate) + " " + text(1, R.id.txtSize));
        // The icon moves too: row 2 is now the app's own entry, which shows the ic_launcher
        // drawable.
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) row(2).findViewById(R.id.img)).getBackground()).getCreatedFromResId());
        // The long-press link follows the new order, so row 0 now opens Zeta's page.
        assertEquals("market://details?id=org.example.zeta", rowMenu(0, R.id.txt, 0).getDataString());
        // The choice is stored as its item index under "Item". A 0 default would hide a missing
        // value, but 3 cannot come from the default.
        assertEquals(3, app.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).getInt("Item", 0));

        // A fresh activity in the same test reads that preference and starts in date-descending
        // order.
        launch();
        assertEquals(Arrays.asList("Zeta", "alpha", "Share Apps"), names());
        activity.findViewById(R.id.btnSort).performClick();
        // The dialog reopens with the saved choice marked.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        // Item 1 is name descending, the reverse of the case-insensitive ascending order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("Zeta", "Share Apps", "alpha"), names());
    }

    @Test
    public void longPressOpensTheRowMenu() throws Exception {
        launch();
        // A long press on any part of the row opens the same menu, titled with that row's label.
        row(0).findViewById(R.id.img).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("alpha", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("Open Google Play Link", "Open this App", "Uninstall this App", "Open app info"),
                Arrays.asList(shadowOf(dialog).getItems()));
        // Closed here because rowMenu opens a new dialog for each item it picks.
        dialog.dismiss();
        assertEquals("market://details?id=org.example.alpha", rowMenu(0, R.id.txtDate, 0).getDataString());
        // Row 1 is the app itself, the only row with a launch intent, so Open this App starts this
        // same activity class.
        Intent open = rowMenu(1, R.id.txtSize, 1);
        assertEquals(Main_ShareActivity.class.getName(), open.getComponent().getClassName());
        // Uninstall sends ACTION_DELETE with a package: URI for the row's package.
        Intent delete = rowMenu(0, R.id.txt, 2);
        assertEquals(Intent.ACTION_DELETE + " package:org.example.alpha", delete.getAction() + " " + delete.getDataString());
        Intent info = rowMenu(2, R.id.img, 3);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:org.example.zeta",
                info.getAction() + " " + info.getDataString());
    }

    @Test
    public void backOpensTheQuitMenu() throws Exception {
        launch();
        // Back does not finish at once; it shows this quit menu first.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share Apps", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
        assertEquals(Arrays.asList(" Rate us 5 stars ", " More Free Apps ", " Share Me ", " Quit "),
                Arrays.asList(shadowOf(dialog).getItems()));
        assertFalse(activity.isFinishing());
        shadowOf(dialog).clickOnItem(0);
        // Item 0 opens this app's own store page.
        assertEquals("market://details?id=com.obbemex.shareinstalledapps", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("market://search?q=pub:examplepublisher", backMenu(1).getDataString());
        Intent chooser = backMenu(2);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://play.google.com/store/apps/details?id=com.obbemex.shareinstalledapps",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Quit is checked only through finishing; the intent it returns is not used.
        backMenu(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLoadShowAndReload() throws Exception {
        launch();
        // Reads the banner's private "loaded" flag by reflection to show a banner was requested
        // during start.
        assertTrue((Boolean) ReflectionHelpers.getField(activity.findViewById(R.id.adView), "loaded"));
        // Both ads are read from private fields of the activity by reflection.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        RewardedVideoAd video = ReflectionHelpers.getField(activity, "mAd");
        assertFalse(interstitial.isLoaded()); // requested, then shown on start
        // An item click goes through the ListView's own click listener, not a row part. With no
        // interstitial ready, the activity requests one, and loadAd makes it ready at once.
        list().performItemClick(row(0), 0, 0);
        assertTrue(interstitial.isLoaded()); // none was ready: one is requested
        share().performClick();
        assertTrue(interstitial.isLoaded()); // shown, closed, and loaded again
        // The video ad is not requested until the all checkbox is used.
        assertFalse(video.isLoaded());
        activity.findViewById(R.id.ckb_all).performClick();
        assertTrue(video.isLoaded());
        // Unchecking keeps the loaded video; it is not used up.
        activity.findViewById(R.id.ckb_all).performClick();
        assertTrue(video.isLoaded());
        ((Main_ShareActivity) activity).onRewarded(new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 5; }
        });
        assertEquals("onRewarded! currency: coins  amount: 5", ShadowToast.getTextOfLatestToast());

        // With no connected network reported, the radio group takes the top of the layout.
        assertTrue(rule(R.id.radioOption, RelativeLayout.ALIGN_PARENT_TOP));
        // Reports a connected Wi-Fi network. The next launch reads it and puts the banner at the
        // top instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        launch();
        assertTrue(rule(R.id.adView, RelativeLayout.ALIGN_PARENT_TOP));
        assertFalse(rule(R.id.radioOption, RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() throws Exception {
        // Adds a browser that only handles http VIEW intents. With activity checks on, market:
        // links resolve to nothing, and the asserts expect the activity to fall back to http store
        // links.
        PackageManager pm = app.getPackageManager();
        install("org.example.browser", "Browser", 1024, "2020-01-01", ApplicationInfo.FLAG_SYSTEM);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).addIntentFilterForActivity(browser, web);
        // With this on, starting an intent that no activity resolves throws instead of being
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        // These fallbacks use http, while the shared text links use https.
        assertEquals("http://play.google.com/store/apps/details?id=org.example.alpha", rowMenu(0, R.id.txt, 0).getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.obbemex.shareinstalledapps", backMenu(0).getDataString());
        assertEquals("http://play.google.com/store/search?q=pub:examplepublisher", backMenu(1).getDataString());
    }

    @Test
    public void openThisAppOpensNothingWithoutALaunchIntent() throws Exception {
        launch();
        // alpha has no launch intent in the fake package manager, so nothing is started and the
        // result is null.
        assertNull(rowMenu(0, R.id.txt, 1));
    }

    /**
     * The taller screen qualifier gives room for five rows. getChildAt only covers rows that are
     * laid out, so every row must fit.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void sameDayAppsKeepTheirOwnRowAfterADateSort() throws Exception {
        // Beta and Gamma share a day, so their order after the date sort is not fixed. The loop
        // accepts either order but checks that each row's size and link match its own name.
        install("org.example.beta", "Beta", 5 * 1024, "2022-01-01", 0);
        install("org.example.gamma", "Gamma", 7 * 1024, "2022-01-01", 0);
        launch();
        activity.findViewById(R.id.btnSort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        List<String> rows = names();
        // Date ascending places the app's own entry first, then the two 2022 apps, then alpha
        // (2023) and Zeta (2024).
        assertEquals(Arrays.asList("Share Apps", "alpha", "Zeta"), Arrays.asList(rows.get(0), rows.get(3), rows.get(4)));
        for (int i = 1; i <= 2; i++) {
            String pkg = rows.get(i).equals("Beta") ? "org.example.beta" : "org.example.gamma";
            assertEquals(rows.get(i).equals("Beta") ? "5.00KB" : "7.00KB", text(i, R.id.txtSize));
            assertEquals("2022-01-01", text(i, R.id.txtDate));
            assertEquals("market://details?id=" + pkg, rowMenu(i, R.id.txt, 0).getDataString());
        }
    }

    /**
     * Registers a package whose label, install day, flags and APK file are given. It needs no
     * resources, because nonLocalizedLabel supplies the label.
     */
    private void install(String pkg, String label, int bytes, String day, int flags) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(folder.getRoot(), pkg + ".apk"), "rw")) {
            // setLength makes the file exactly this many bytes, so the size column has a known
            // value.
            file.setLength(bytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Parsed at local midnight; the activity is expected to format it back to the same day.
        info.firstInstallTime = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The size shown and the shared stream URIs both come from this path.
        info.applicationInfo.publicSourceDir = new File(folder.getRoot(), pkg + ".apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds the same URI the activity is expected to put in EXTRA_STREAM for a package's APK.
     */
    private Uri apk(String pkg) {
        return Uri.fromFile(new File(folder.getRoot(), pkg + ".apk"));
    }

    /** Starts what the launcher entry of this app starts. */
    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        // Resolves the launcher entry instead of naming a class, so the tests start whatever the
        // manifest launches.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views and
        // list exist on return.
        activity = Robolectric.buildActivity(type, intent).setup().get();
    }

    private ListView list() {
        return activity.findViewById(R.id.listView1);
    }

    private View row(int index) {
        // Runs queued work first, so pending adapter updates and layout are done before a child is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return list().getChildAt(index);
    }

    private String text(int index, int id) {
        return ((TextView) row(index).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // getCount counts adapter items, but text reads laid-out children, so every item must be
        // on screen.
        for (int i = 0; i < list().getCount(); i++) {
            names.add(text(i, R.id.txt));
        }
        return names;
    }

    private Button share() {
        return activity.findViewById(R.id.button1);
    }

    private boolean rule(int view, int verb) {
        // getRules is indexed by verb, and 0 means the rule is unset.
        return ((RelativeLayout.LayoutParams) activity.findViewById(view).getLayoutParams()).getRules()[verb] != 0;
    }

    private Intent rowMenu(int index, int part, int item) {
        // A long press on one part of the row opens its menu; the item is then picked from the
        // latest dialog.
        row(index).findViewById(part).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent backMenu(int item) {
        // Back is pressed each time so a fresh quit menu opens for every item picked.
        activity.onBackPressed();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }
}
