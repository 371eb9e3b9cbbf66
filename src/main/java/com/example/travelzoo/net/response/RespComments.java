/*
 * Has no fields of its own, so it holds only the result and error from Response.
 */
package com.example.travelzoo.net.response;

public class RespComments extends Response {
}
