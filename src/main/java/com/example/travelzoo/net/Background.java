/*
 * Declares an empty class with no fields or methods.
 */
package com.example.travelzoo.net;

public class Background {
}
