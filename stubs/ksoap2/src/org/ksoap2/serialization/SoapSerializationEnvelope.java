/*
 * Stand-in for the ksoap2 library (not served by any registry here): only the members that
 * media.teaching.pabulam.utils.GetDataFromSVC calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the callers; the request is written the same way either way. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    public Object getResponse() {
        return bodyIn;
    }
}
