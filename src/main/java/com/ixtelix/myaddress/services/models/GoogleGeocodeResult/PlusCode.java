package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

/**
 * The answer's plus_code object. The app reads none of its codes, so no field is mapped.
 */
public class PlusCode {
}
