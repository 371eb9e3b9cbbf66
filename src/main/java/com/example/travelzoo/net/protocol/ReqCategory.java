/*
 * Request with no fields of its own; its command id becomes "ReqCategory".
 */
package com.example.travelzoo.net.protocol;

public class ReqCategory extends Request {
	
	
	public ReqCategory() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

}
