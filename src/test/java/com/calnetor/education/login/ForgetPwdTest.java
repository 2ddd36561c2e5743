/*
 * Resets a password through the phone code flow, then logs in with the new password. An
 * unregistered number is refused before any code is sent.
 */
package com.calnetor.education.login;

import static org.junit.Assert.assertTrue;

import com.calnetor.education.AppCase;
import com.calnetor.education.R;

import org.junit.Test;

import server.UserApi;

public class ForgetPwdTest extends AppCase {

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		String mobile = "13800000002";
		host.start(LoginActivity.class);
		click(R.id.forget_pwd);
		reach(ForgetPwdActivity.class);
		type(R.id.username, mobile);
		click(R.id.get_code);
		reach(RegisterSecondActivity.class);
		// The code is read from the server side with type 1, where registration uses 0. Polling
		// waits until the code has been sent.
		assertTrue(host.waitFor(() -> UserApi.codeSentTo(mobile, 1) != null, 5000));
		type(R.id.code_edit, UserApi.codeSentTo(mobile, 1));
		click(R.id.next_btn);
		reach(SetPwdActivity.class);
		type(R.id.password, "newpass1");
		type(R.id.confirm_password, "newpass1");
		click(R.id.finish_btn);
		reach(LoginActivity.class);
		// Logging in with newpass1 shows that the server stored the new password.
		logIn(mobile, "newpass1");
	}

	@Test
	public void unregisteredNumberIsRefused() throws Exception {
		host.start(ForgetPwdActivity.class);
		type(R.id.username, newMobile());
		click(R.id.get_code);
		toast("该手机号未注册");
		// A refused number leaves the user on the same screen.
		assertTrue(host.top() instanceof ForgetPwdActivity);
	}
}
