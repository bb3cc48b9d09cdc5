/*
 * The two languages that an address card can switch between.
 */
package com.ixtelix.myaddress.fragments.tabs.map;

public enum AddressLanguage {
    AR,
    EN
}
