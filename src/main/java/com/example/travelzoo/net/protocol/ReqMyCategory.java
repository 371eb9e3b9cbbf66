/*
 * Request with no fields or constructor of its own, so everything it does comes from Request.
 */
package com.example.travelzoo.net.protocol;

public class ReqMyCategory extends Request {
}
