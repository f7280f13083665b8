/*
 * Holds the web-service base address as two constants with identical values.
 */
package com.torrovo.help;

public class AppConstant {

    public static final String BASE_URL ="https://school.example/webservices/index-teacher_v2.php?";
    public static final String BASE_URL1 ="https://school.example/webservices/index-teacher_v2.php?";

}
