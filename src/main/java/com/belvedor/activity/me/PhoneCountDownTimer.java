/*
 * Countdown that locks the binding activity's code button; the caller chooses the total length and
 * tick interval passed to CountDownTimer.
 */
package com.belvedor.activity.me;

import android.os.CountDownTimer;

/**
 * 绑定手机的验证码倒计时: 按钮显示剩余秒数且不可点, 结束后恢复
 */
class PhoneCountDownTimer extends CountDownTimer {

	private final Binding_Phone_Activity activity;

	PhoneCountDownTimer(Binding_Phone_Activity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 2999 ms left shows 2秒.
		activity.getCodeButton.setText((millisUntilFinished / 1000) + "秒");
		activity.getCodeButton.setEnabled(false);
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setText("获取验证码");
		activity.getCodeButton.setEnabled(true);
	}
}
