// Stand-in for the emoji library com.simen.emojicon, which no registry serves: a small working
// replacement, one emoji.
package com.simen.emojicon.view;

public class Emojicon {
	/** The emoji the panel offers. */
	public static final int[] CODE_POINTS = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F609, 0x1F60A, 0x1F60D,
			0x1F618, 0x1F61C, 0x1F622, 0x1F62D, 0x1F620, 0x1F631, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339, 0x2600 };
	private final String emoji;

	public Emojicon(int codePoint) {
		this.emoji = new String(Character.toChars(codePoint));
	}

	public String getEmoji() {
		return emoji;
	}
}
