/*
 * Request carrying an activity id. The constructor takes the last dot-separated part of the
 * runtime class name, here "ReqActivity", as the command id.
 */
package com.example.travelzoo.net.protocol;

public class ReqActivity extends Request {


    private String activity_id;

	public ReqActivity() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

    public String getactivity_id() {
        return activity_id;
    }

    public void setactivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
