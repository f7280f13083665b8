/*
 * Drives the app as a parent, an admin and through the stored tracker data to check the fee
 * screens, a child's bus route with its map, and the live bus list and map. Most tests start from
 * parentHome, which signs in, picks the first child and opens the home screen. From there, fees
 * and category open the fee list and one category's break-up screen. Expected money texts are
 * built by rupees, so they match the Indian English currency format. rows and row read list items
 * by building or laying out views, since lists in these tests are never drawn on a real screen.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torrovo.ais_gannaur.BusRoots;
import com.torrovo.ais_gannaur.FeeDetail;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.PaymentOnline;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.fee_section.FeeBreakUp;
import com.torrovo.modal.HorizontalListView;
import com.torrovo.new_style.CurrentBusRunningPosition;
import com.torrovo.replacement.Replacement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Locale;

/** Fees, the child's bus route and the live buses. */
public class FeesTest extends RunApp {

    /** Signs in as the parent and picks the first child (Aarav Sharma, S1001). */
    private static MainActivity parentHome() {
        // The parent lands on the student selection screen, not the home screen, so a child has to
        // be chosen first.
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        StudentSelectionForParent picker = next(StudentSelectionForParent.class);
        RecyclerView children = picker.findViewById(R.id.recyclerView);
        // Both children must be bound as rows before the first one is tapped; getChildAt(0)
        // returns null until then.
        until(() -> children.getChildCount() == 2);
        click(children.getChildAt(0));
        // The landing screen's resume step is run by hand, as when the picker on top of it closes,
        // before View Info is tapped.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        return next(MainActivity.class);
    }

    private static String rupees(String amount) {
        // The string goes through BigDecimal, so the amount stays exact and is formatted by the
        // en-IN currency instance, with the same symbol and grouping the screens use.
        return NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(new BigDecimal(amount));
    }

    /** The texts of all rows of a list adapter. */
    private static String rows(ListAdapter adapter, View parent) {
        StringBuilder text = new StringBuilder();
        // getView is asked for a fresh view at every position, so rows scrolled out of view are
        // read as well; the texts are appended with nothing added between them.
        for (int i = 0; i < adapter.getCount(); i++) text.append(text(adapter.getView(i, null, (ListView) parent)));
        return text.toString();
    }

    /** Opens the fee category at a position of the fee list. */
    private static FeeBreakUp category(View fees, int position) {
        ListView list = fees.findViewById(R.id.feesList);
        // No row view is passed, and the position doubles as the id that the list's item-click
        // listener receives.
        list.performItemClick(null, position, position);
        return next(FeeBreakUp.class);
    }

    private static View fees(MainActivity main) {
        View fees = open(main, "Fees").getView();
        // The child's name appearing is the sign that the fee data has loaded, so callers can read
        // totals and rows at once.
        until(() -> text(fees).contains("Aarav Sharma"));
        return fees;
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView that was never laid out has no child views, so it is measured and laid
        // out at a fixed 480 by 1600 pixels; findViewByPosition then gives the bound row, or null
        // for a position outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void parentSeesFeeCategoriesTheirHeadsHistoryAndPaymentPage() {
        View fees = fees(parentHome());
        String shown = text(fees);
        assertTrue(shown.contains("2026-27\n5 A\n"));
        // The grand total 43500 is the first figure, 29500, plus the pending 14000.
        assertTrue(shown.contains(rupees("29500") + "\n" + "Total pending\n" + rupees("14000") + "\n" + "Grand total\n" + rupees("43500")));
        ListView list = fees.findViewById(R.id.feesList);
        // The tuition category is partially paid: 17500 of its 25000.
        assertTrue(rows(list.getAdapter(), list).contains("Tuition Fee\nPartially paid\n" + rupees("17500") + "\n" + rupees("25000")));

        FeeBreakUp tuition = category(fees, 0);
        String breakUp = text(tuition.getWindow().getDecorView());
        // Pending follows as 25000 less the 17500 paid, that is 7500.
        assertTrue(breakUp.contains("Total\n" + rupees("25000") + "\nPaid\n" + rupees("17500") + "\nPending\n" + rupees("7500")));
        ListView heads = tuition.findViewById(R.id.feesList);
        // For the tuition head, 24000 less a 2000 concession gives 22000 payable, and the computer
        // lab head follows it.
        assertTrue(rows(heads.getAdapter(), heads).contains("Tuition\nAmount\n" + rupees("24000") + "\nConcession\n"
                + rupees("2000") + "\nPayable\n" + rupees("22000") + "\nComputer lab\n"));

        click(tuition.findViewById(R.id.fee_history));
        FeeDetail history = next(FeeDetail.class);
        ListView payments = history.findViewById(R.id.feesList);
        // The adapter is set only once the history has loaded, so the wait checks for null before
        // counting the two payment rows.
        until(() -> payments.getAdapter() != null && payments.getAdapter().getCount() == 2);
        assertTrue(rows(payments.getAdapter(), payments).contains("Months\nOct-Nov\nNet fee\n" + rupees("25000")
                + "\nAdjusted\n" + rupees("500") + "\nPaid\n" + rupees("5000") + "\nPending\n" + rupees("7500")));

        // Pay online is tapped on the tuition break-up screen, which is still the one whose
        // buttons are reached.
        click(tuition.findViewById(R.id.payOnline));
        PaymentOnline payment = next(PaymentOnline.class);
        // The Robolectric shadow records the URL handed to the web view, so the payment page is
        // checked without loading it.
        assertEquals("https://smarthubeducation.hdfcbank.com/SmartFees/Landing.action?instId=APOL",
                shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void paidCategoryOffersNoPaymentAndUnpaidOneNoHistory() {
        View fees = fees(parentHome());
        FeeBreakUp transport = category(fees, 1);
        // The category at position 1 offers history but no payment, while the one at position 2
        // below offers payment but no history.
        assertEquals(View.GONE, transport.findViewById(R.id.payOnline).getVisibility());
        assertEquals(View.VISIBLE, transport.findViewById(R.id.fee_history).getVisibility());
        FeeBreakUp annual = category(fees, 2);
        assertEquals(View.VISIBLE, annual.findViewById(R.id.payOnline).getVisibility());
        assertEquals(View.GONE, annual.findViewById(R.id.fee_history).getVisibility());
    }

    @Test
    public void busRouteShowsEachStopAndTracksTheRoute() {
        View route = open(parentHome(), "Bus Route").getView();
        // The bus number is the last field to fill in, so the route text is complete once it
        // appears.
        until(() -> text(route).contains("HR-06-1234"));
        assertTrue(text(route).contains("Aarav Sharma\nBus stop\nPark Road\nBus no.\nHR-06-1234"));
        HorizontalListView stops = route.findViewById(R.id.listBusRoot);
        View[] columns = new View[4];
        // Each stop column is built straight from the horizontal list's adapter and is itself a
        // ListView.
        for (int i = 0; i < 4; i++) columns[i] = stops.getAdapter().getView(i, null, stops);
        String[] names = {"Sector 4 Market", "Park Road", "Mill Lane", "School Gate"};
        for (int i = 0; i < 4; i++) {
            ListView column = (ListView) columns[i];
            // Item 0 of a column is the stop's 1-based number, so index 0 expects "1", and item 1
            // is its name.
            assertEquals(String.valueOf(i + 1), column.getAdapter().getItem(0));
            assertEquals(names[i], column.getAdapter().getItem(1));
        }

        click(route.findViewById(R.id.btntracking));
        BusRoots map = next(BusRoots.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.map)).getMapAsync(googleMap -> shown[0] = googleMap);
        // The tracking map holds four markers, the same count as the stops listed above.
        assertEquals(4, shown[0].markers.size());
        assertEquals(29.1602, shown[0].markers.get(1).getPosition().latitude, 1e-9);
        // The action bar title of the tracking screen is the bus number.
        assertEquals("HR-06-1234", map.getSupportActionBar().getTitle());
    }

    @Test
    public void liveBusMovesWhenTheTrackerPositionChanges() throws Exception {
        View live = open(parentHome(), "Live Buses").getView();
        RecyclerView buses = live.findViewById(R.id.getBusList);
        until(() -> buses.getAdapter() != null && buses.getAdapter().getItemCount() == 1);
        // Row 0 is laid out before its text is read, since the list is never drawn otherwise.
        assertTrue(text(row(buses, 0)).contains("HR-06-1234\nMill Lane, Greenfield\n32"));
        click(row(buses, 0));
        CurrentBusRunningPosition bus = next(CurrentBusRunningPosition.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) bus.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> shown[0] = map);
        // Markers are added only after the bus position loads, so the first one is read once the
        // list is no longer empty.
        until(() -> !shown[0].markers.isEmpty());
        LatLng start = shown[0].markers.get(0).getPosition();
        assertEquals(29.1502, start.latitude, 1e-6);

        // The bus with this imei gets a new position 0.01 degrees north of the starting 29.1502.
        Replacement.row("buses", "imei", "861000000000001").put("lat", 29.1602).put("lng", 76.9221);
        // A deadline of 20 seconds of wall-clock time keeps the loop from waiting forever.
        long end = System.currentTimeMillis() + 20000;
        // The loop stops once the marker is within 0.001 of the new 29.1602, so a marker that is
        // close but not exactly there still passes.
        while (shown[0].markers.get(0).getPosition().latitude < 29.1592) {
            assertTrue("the bus did not move", System.currentTimeMillis() < end);
            // Each pass moves the paused main looper one second ahead so its timed tasks run, and
            // the short sleep gives other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // Longitude is checked more loosely, within 0.002 of the new value.
        assertEquals(76.9221, shown[0].markers.get(0).getPosition().longitude, 2e-3);
        bus.finish();
    }

    @Test
    public void adminSeesEveryBus() {
        View live = open((MainActivity) signIn("admin", "admin"), "Live Buses").getView();
        RecyclerView buses = live.findViewById(R.id.getBusList);
        // The admin sees three buses where the parent sees one; the third row is laid out and
        // read.
        until(() -> buses.getAdapter() != null && buses.getAdapter().getItemCount() == 3);
        assertTrue(text(row(buses, 2)).contains("HR-06-9012\nSchool parking"));
    }

    @Test
    public void refusedTrackerLoginClosesTheSpinner() throws Exception {
        // The tracker account's stored password is changed, so the tracker sign-in made by Live
        // Buses is refused.
        Replacement.row("tracker_accounts", "login-name", "YOUR_LOGIN_NAME").put("password", "changed");
        open((MainActivity) signIn("admin", "admin"), "Live Buses");
        // The test passes once the latest dialog stops showing, which means the loading dialog is
        // closed after the refusal.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
