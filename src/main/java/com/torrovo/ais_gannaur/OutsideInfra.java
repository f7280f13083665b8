/*
 * Public "Infrastructure" page, opened from BeforeLoginDashboard: the page screen of OutsideAdmition with the
 * infrastructure text.
 */
package com.torrovo.ais_gannaur;

public class OutsideInfra extends OutsideAdmition {
    public OutsideInfra() {
        super("Infrastructure", "SA_INFRA");
    }
}
