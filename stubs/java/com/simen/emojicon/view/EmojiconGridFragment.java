// Stand-in for the emoji library com.simen.emojicon, which no registry serves: a small working
// replacement, the listener that a tapped emoji reaches.
package com.simen.emojicon.view;

public class EmojiconGridFragment {
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
