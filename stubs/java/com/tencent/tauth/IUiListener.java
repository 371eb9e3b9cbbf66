// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: the callbacks of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
