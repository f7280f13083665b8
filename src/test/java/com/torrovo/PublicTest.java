/*
 * Robolectric tests for the pages reached from the pre-login dashboard and for the two contact
 * screens reached after signing in. Each public page is opened from a fresh dashboard by tapping
 * its link, then checked for loaded text, tabs, list rows, started intents or map markers. Helpers
 * lay out RecyclerViews so their rows exist, and read back the GoogleMap a MapView delivers. With
 * the network turned off, the dashboard's links must show a dialog and start nothing.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.torrovo.ais_gannaur.BeforeLoginDashboard;
import com.torrovo.ais_gannaur.ContactUs;
import com.torrovo.ais_gannaur.ContactUsFragmant;
import com.torrovo.ais_gannaur.GalleryDetail;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.OutsideAboutActivityUs;
import com.torrovo.ais_gannaur.OutsideAdmition;
import com.torrovo.ais_gannaur.OutsideContactUs;
import com.torrovo.ais_gannaur.OutsideFacilities;
import com.torrovo.ais_gannaur.OutsideGallery;
import com.torrovo.ais_gannaur.OutsideInfra;
import com.torrovo.ais_gannaur.OutsideSocial;
import com.torrovo.ais_gannaur.OutsideTeam;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.TeamDetail;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The public pages of the opening screen, and the contact screens after login. */
public class PublicTest extends RunApp {

    /**
     * Each call builds and sets up a new BeforeLoginDashboard, so no state from an earlier link is
     * left over. It returns the activity of the given type that the tap starts.
     */
    private static <T extends Activity> T follow(int link, Class<T> page) {
        BeforeLoginDashboard start = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        click(start.findViewById(link));
        return next(page);
    }

    /** The GoogleMap a MapView holds. */
    private static GoogleMap map(View mapView) {
        // A one-element array lets the callback pass the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(googleMap -> map[0] = googleMap);
        // The result is read right after getMapAsync returns, so it is set only if the callback
        // has already run by then; otherwise it is null.
        return map[0];
    }

    /** Lays a list out so that its rows exist, and returns the row at a position. */
    private static View row(RecyclerView list, int position) {
        // Measures the list at an exact 480 by 1600 pixels and lays it out, so the layout manager
        // binds the rows that fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // findViewByPosition gives only rows that were laid out, so a position beyond the
        // 1600-pixel area returns null.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Four markers: the school and the three group schools with coordinates (the fourth has none). */
    private static void assertSchoolsMapped(GoogleMap map) {
        // Reads the markers list that this map object keeps, so the count includes every marker
        // the screen added.
        assertEquals(4, map.markers.size());
        for (Marker marker : map.markers) {
            // A marker at 0,0 would mean a school without coordinates had been placed on the map,
            // so none may sit there.
            assertFalse(marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0);
        }
        // The camera has to be centred on the school's own coordinates, matched to within 1e-9.
        assertEquals(29.1431, map.camera.target.latitude, 1e-9);
        assertEquals(76.9006, map.camera.target.longitude, 1e-9);
    }

    /**
     * About Us: the pager text, the header line, and two tabs in a fixed order (About Us, then
     * School Timing), with the timings on the second tab.
     */
    @Test
    public void aboutUsShowsHeadingAndBothTabs() {
        OutsideAboutActivityUs about = follow(R.id.aboutUs, OutsideAboutActivityUs.class);
        ViewPager pager = about.findViewById(R.id.viewPager);
        until(() -> text(pager).contains("co-educational day school"));
        // text ends each text view's content with a newline, which is why the header is compared
        // with a trailing "\n".
        assertEquals("Learning together since 1998\n", text(about.findViewById(R.id.textHeader)));
        TabLayout tabs = about.findViewById(R.id.tabLayout);
        assertEquals("About Us", tabs.getTabAt(0).getText().toString());
        assertEquals("School Timing", tabs.getTabAt(1).getText().toString());
        assertTrue(text(pager).contains("Winter: 8:30 am to 2:30 pm"));
    }

    @Test
    public void contactUsShowsDetailsGroupSchoolsAndMap() {
        OutsideContactUs contact = follow(R.id.contactUs, OutsideContactUs.class);
        ViewPager pager = contact.findViewById(R.id.viewPager);
        until(() -> text(pager).contains("Greenfield Public School"));
        String shown = text(pager);
        // Contact details appear as consecutive lines in this order: second phone, email, website,
        // mobile.
        assertTrue(shown.contains("0130-2200101\noffice@school.example\nhttp://school.example\n9800000100"));
        // textView5 stays hidden on this screen.
        assertEquals(View.GONE, pager.findViewById(R.id.textView5).getVisibility());
        assertTrue(shown.contains("three schools and a nursery"));
        GoogleMap map = map(contact.findViewById(R.id.map));
        assertSchoolsMapped(map);
        // The info window for marker 2 is built through the map's adapter and must name the right
        // group school.
        assertTrue(text(map.infoWindowAdapter.getInfoWindow(map.markers.get(2))).contains("Greenfield Senior School"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(contact);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(contact);
        assertSchoolsMapped(map(contact.findViewById(R.id.map)));
    }

    @Test
    public void galleryListsAlbumsAndOpensOne() {
        OutsideGallery gallery = follow(R.id.gallery, OutsideGallery.class);
        RecyclerView albums = gallery.findViewById(R.id.recyclerView);
        until(() -> albums.getAdapter().getItemCount() == 3);
        click(row(albums, 1));
        GalleryDetail album = next(GalleryDetail.class);
        // galleryModels is a static list on GalleryDetail that fills once the album's photos
        // arrive, so the test waits for its size.
        until(() -> GalleryDetail.galleryModels.size() == 3);
        assertEquals("Sports Meet", album.getSupportActionBar().getTitle());
        assertEquals("http://portal.example/images/photo-2.png", GalleryDetail.galleryModels.get(1).getImageUrl());
    }

    @Test
    public void socialIconsOpenTheirLinks() {
        OutsideSocial social = follow(R.id.social, OutsideSocial.class);
        RecyclerView icons = social.findViewById(R.id.recyclerView);
        until(() -> icons.getAdapter().getItemCount() == 4);
        click(row(icons, 1));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://twitter.example/greenfield", opened.getDataString());
    }

    @Test
    public void admissionInfrastructureAndFacilitiesShowTheirPages() {
        Object[][] pages = {
                {R.id.admissionNo, OutsideAdmition.class, "Admissions open for 2027-28", "draw of lots"},
                {R.id.infra, OutsideInfra.class, "Our campus", "four science laboratories"},
                {R.id.facilities, OutsideFacilities.class, "Beyond the classroom", "swimming pool"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity shown = follow((Integer) page[0], (Class<Activity>) page[1]);
            // The body comes after the header has been set, so the test waits for the body phrase
            // before it checks the header.
            until(() -> text(shown.findViewById(R.id.text)).contains((String) page[3]));
            assertEquals(page[2] + "\n", text(shown.findViewById(R.id.textHeader)));
        }
    }

    @Test
    public void teamMemberWithDescriptionOpensDetailOthersDoNot() {
        OutsideTeam team = follow(R.id.team, OutsideTeam.class);
        RecyclerView members = team.findViewById(R.id.recyclerView);
        until(() -> members.getAdapter().getItemCount() == 4);
        assertTrue(text(row(members, 2)).contains("Anita Verma\nHead of Primary"));
        click(row(members, 2));
        // A null from getNextStartedActivity shows the tap on row 2 started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(row(members, 0));
        TeamDetail detail = next(TeamDetail.class);
        String shown = text(detail.getWindow().getDecorView());
        assertTrue(shown.contains("Dr. Meera Sharma\nPrincipal\nDr. Sharma has led the school since 2012"));
    }

    @Test
    public void offlineEveryLinkShowsTheNoNetworkDialog() {
        BeforeLoginDashboard start = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        // Setting the active network info to null makes the connectivity check see no network at
        // all.
        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertDialog previous = null;
        for (int link : new int[]{R.id.aboutUs, R.id.gallery, R.id.admissionNo, R.id.contactUs, R.id.social,
                R.id.infra, R.id.facilities, R.id.team, R.id.login}) {
            click(start.findViewById(link));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Each link has to build its own dialog; the same instance reappearing would mean the
            // tap made no new one.
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("network is turned off"));
            // Dismissing each dialog means the next isShowing check proves that the next link
            // showed a new dialog.
            dialog.dismiss();
            previous = dialog;
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void contactUsAfterLoginShowsDetailsAndTheSchoolMarker() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        ContactUs contact = (ContactUs) open(main, "Contact Us");
        until(() -> text(contact.getView()).contains("Greenfield Public School"));
        String shown = text(contact.getView());
        assertTrue(shown.contains("Contact No :0130-2200100\nContact No 2 :0130-2200101\nEmail : office@school.example"));
        assertFalse(shown.contains("Fax"));
        GoogleMap map = map(contact.getView().findViewById(R.id.map));
        assertEquals(1, map.markers.size());
        // The latitude is the same one the public map uses as its camera centre.
        assertEquals(29.1431, map.markers.get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void contactDetailsAfterLoginShowsTabsAndTheGroupSchools() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        ContactUsFragmant contact = (ContactUsFragmant) open(main, "Contact Details");
        ViewPager pager = contact.getView().findViewById(R.id.viewPager);
        until(() -> text(pager).contains("Greenfield Public School"));
        assertTrue(text(pager).contains("three schools and a nursery"));
        assertSchoolsMapped(map(contact.getView().findViewById(R.id.map)));

        // The tabs' pages belong to the screen and go with it.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // Moving the home to another screen must also remove the pager's pages, and the check is
        // that the instantiated page is no longer added.
        open(main, "Gallery");
        assertFalse(page.isAdded());

        // The home goes (a turn of the screen) while the screen loads: the loading dialog goes with it.
        homeGoesWhileLoading(main, "Contact Details");
    }
}
