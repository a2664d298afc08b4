/*
 * Turns on the next button of the phone-binding screen when the watched code text is non-empty and
 * the phone field has exactly 11 characters. It rechecks after each edit of that field.
 */
package com.belvedor.activity.me;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 绑定手机: 填了验证码且手机号为11位时, 下一步才可点
 */
class CodeTextWatcher implements TextWatcher {

	private final Binding_Phone_Activity activity;

	CodeTextWatcher(Binding_Phone_Activity activity) {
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
		// An 11-character phone with an empty code still leaves the button off.
		activity.nextButton.setEnabled(s.length() > 0 && activity.phoneInput.getText().length() == 11);
	}
}
