/*
 * Wraps one nested User whose values are all strings. Neither class has setters, so values come
 * only from direct field writes, and any absent field, or the user itself, stays null.
 */
package com.example.travelzoo.net.model;

/**
 * The ReqUser answer as UpdateInfoActivity reads it: only the user's profile fields.
 */
public class UpdateCustomer {
	private User user;

	public User getUser() {
		return user;
	}

	public static class User {
		private String gender;
		private String cellphone;
		private String is_married;
		private String education;
		private String income_range;

		public String getGender() {
			return gender;
		}

		public String getCellphone() {
			return cellphone;
		}

		public String getIs_married() {
			return is_married;
		}

		public String getEducation() {
			return education;
		}

		public String getIncome_range() {
			return income_range;
		}
	}
}
