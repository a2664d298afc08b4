/*
 * Watcher on the phone field of the third-party binding screen. After each edit it recomputes the
 * completeness flag, stores it on the activity and applies it to the next button.
 */
package com.belvedor.activity.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 第三方登录绑定手机: 手机号为11位且填了验证码时输入完整, 下一步才可点
 */
class PhoneInputWatcher implements TextWatcher {

	private final Login_Third_BindPhone_Activity activity;

	PhoneInputWatcher(Login_Third_BindPhone_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the character count is checked, not digits; a 10-character number with code 1234
		// gives false.
		activity.inputComplete = s.length() == 11 && activity.codeInput.getText().length() > 0;
		activity.nextButton.setEnabled(activity.inputComplete);
	}
}
