/*
 * Request carrying one aUserId string. Constructing it sets the command id to "ReqUser" from the
 * class's simple name.
 */
package com.example.travelzoo.net.protocol;

public class ReqUser extends Request{

    private String  aUserId;

    public ReqUser() {
        String[] nsClassName = getClass().getName().split("\\.");
        setCmdId(nsClassName[nsClassName.length-1]);
    }

    public String getaUserId() {
        return aUserId;
    }

    public void setaUserId(String aUserId) {
        this.aUserId = aUserId;
    }

}
