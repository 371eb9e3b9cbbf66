// Stand-in for the emoji library com.simen.emojicon, which no registry serves: a small working
// replacement, a TextWatcher whose methods do nothing until overridden.
package com.simen.emojicon.view;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
	}
}
