/*
 * Stand-in for the ksoap2 library (not served by any registry here): a text result of a SOAP
 * answer.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
