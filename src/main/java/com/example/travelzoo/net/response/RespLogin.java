/*
 * Has no fields of its own, only the result flag and error text from Response.
 */
package com.example.travelzoo.net.response;

public class RespLogin extends Response {
}
