/*
 * Two constants whose ordinals follow declaration order: Male is 0, Female is 1.
 */
package com.example.travelzoo.net.model;

//性别
public enum Gender {
	Male, 
	Female
}
