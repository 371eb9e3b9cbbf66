/*
 * An answer carrying a list of Category. The list starts empty rather than null, so callers can
 * loop over it without a null check.
 */
package com.example.travelzoo.net.response;

import com.example.travelzoo.net.model.Category;

import java.util.ArrayList;
import java.util.List;

public class RespCategory extends Response {
	private List<Category> categories = new ArrayList<Category>();

	public List<Category> getCategories() {
		return categories;
	}
}
