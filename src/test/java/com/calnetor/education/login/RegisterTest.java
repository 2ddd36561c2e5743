/*
 * Registers a new number step by step, checking the wrong-code, mismatched-password and
 * too-short-password answers on the way. It also checks that a short or taken number is refused
 * and that VerCodeActivity's next step opens SetPwdActivity.
 */
package com.calnetor.education.login;

import static org.junit.Assert.assertTrue;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;

import org.junit.Test;

import server.UserApi;

public class RegisterTest extends AppCase {

	@Test
	public void phoneCodeAndPasswordRegisterAndOpenMain() throws Exception {
		String mobile = newMobile();
		host.start(LoginActivity.class);
		click(R.id.register);
		reach(RegisterActivity.class);
		type(R.id.username, mobile);
		click(R.id.get_code);
		reach(RegisterSecondActivity.class);
		assertTrue(host.waitFor(() -> UserApi.codeSentTo(mobile, 0) != null, 5000));
		// The wrong code is chosen to differ from the real one: if the sent code is 000000, 111111
		// is typed, and otherwise 000000.
		type(R.id.code_edit, "000000".equals(UserApi.codeSentTo(mobile, 0)) ? "111111" : "000000");
		click(R.id.next_btn);
		toast("验证码错误");
		type(R.id.code_edit, UserApi.codeSentTo(mobile, 0));
		click(R.id.next_btn);
		reach(SetPwdActivity.class);
		type(R.id.password, "abc123");
		type(R.id.confirm_password, "abc124");
		click(R.id.finish_btn);
		toast("两次输入的密码不一致，请重新输入！");
		// A five-character password is refused even when both fields match.
		type(R.id.password, "abc12");
		type(R.id.confirm_password, "abc12");
		click(R.id.finish_btn);
		toast("请输入至少6位字母或数字");
		type(R.id.password, "abc123");
		type(R.id.confirm_password, "abc123");
		click(R.id.finish_btn);
		reach(MainActivity.class);
	}

	@Test
	public void shortOrTakenNumberIsRefused() throws Exception {
		host.start(RegisterActivity.class);
		// Ten digits is one short of a mobile number, so it is refused before the server is asked.
		type(R.id.username, "1380000000");
		click(R.id.get_code);
		toast("手机号码有误!");
		type(R.id.username, "13800000001");
		click(R.id.get_code);
		toast("该手机号已注册");
		assertTrue(host.top() instanceof RegisterActivity);
	}

	@Test
	public void verCodeNextStepOpensSetPassword() throws Exception {
		host.start(VerCodeActivity.class);
		click(R.id.next_btn);
		reach(SetPwdActivity.class);
	}
}
