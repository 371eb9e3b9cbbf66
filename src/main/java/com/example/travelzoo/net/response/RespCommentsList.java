/*
 * Adds no fields, so it holds only the result and error from Response.
 */
package com.example.travelzoo.net.response;

public class RespCommentsList extends Response {
}
