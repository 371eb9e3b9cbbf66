/*
 * Request carrying a check_code and an activity_id, both strings. The accessors keep the field
 * names as they are, such as getcheck_code. Its command id is "ReqVerify", set in the constructor.
 */
package com.example.travelzoo.net.protocol;

public class ReqVerify extends Request {

    private String check_code;
    private String activity_id;



    public ReqVerify() {
        String[] nsClassName = getClass().getName().split("\\.");
        setCmdId(nsClassName[nsClassName.length-1]);
    }

    public String getcheck_code() {
        return check_code;
    }

    public void setcheck_code(String check_code) {
        this.check_code = check_code;
    }


    public String getactivity_id() {
        return activity_id;
    }

    public void setactivity_id(String activity_id) {
        this.activity_id = activity_id;
    }



}
