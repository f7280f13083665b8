package com.torrovo.record;

/**
 * A row of the results table; the table itself is built from column lists.
 */
public class Record_Result {
}
