// Stand-in for the emoji library com.simen.emojicon, which no registry serves: a small working
// replacement, the emoji panel: a grid of emoji and a backspace key. A tapped emoji
// reaches the activity's onEmojiconClicked, the backspace its onEmojiconBackspaceClicked.
package com.simen.emojicon.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmojiconsFragment extends Fragment {
	/** The panel of the fragment created last. */
	public static View view;

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return Emojicon.CODE_POINTS.length;
			}

			public Object getItem(int position) {
				return new Emojicon(Emojicon.CODE_POINTS[position]);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				item.setTextSize(24);
				item.setText(((Emojicon) getItem(position)).getEmoji());
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
						.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
			}
		});
		Button backspace = new Button(getActivity());
		backspace.setText("删除");
		backspace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
			}
		});
		panel.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view = panel;
		return panel;
	}

	/** Puts the emoji in place of the selection, or at the cursor. */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		editText.getText().replace(start, end, emojicon.getEmoji());
	}

	/** Deletes the selection, or the one character (a whole emoji too) before the cursor. */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
		if (start == end && end > 0) {
			start = Character.offsetByCodePoints(text, end, -1);
		}
		if (start >= 0 && start < end) {
			text.delete(start, end);
		}
	}
}
