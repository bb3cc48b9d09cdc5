/*
 * Kinds of message shown in the main screen's info panel.
 */
package com.ixtelix.myaddress.activities.main;

enum InfoViewType {
    NO_INTERNET_ERROR,
    CHOOSE_LOCATION,
    PERMISSION_ERROR
}
