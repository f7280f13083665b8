/*
 * Public "Facilities" page, opened from BeforeLoginDashboard: the page screen of OutsideAdmition with the
 * facilities text.
 */
package com.torrovo.ais_gannaur;

public class OutsideFacilities extends OutsideAdmition {
    public OutsideFacilities() {
        super("Facilities", "SA_FACILITIES");
    }
}
