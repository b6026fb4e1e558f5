/*
 * Drives registration, password setting and password recovery through the real screens, judging
 * each step by the toast it shows and the screen it opens next. Each test fills fields with type,
 * presses buttons with click or SignInTest.act, and takes the newly started screen with follow.
 * Verification codes come from SignInTest.code for the phone on screen. Where a flow ends in a
 * usable account, loginAs signs in with the new credentials, and a ChoiceIdentityActivity opening
 * afterwards proves the password was stored.
 */
package com.belverio.pinba;

import android.widget.CheckBox;

import com.belverio.pinba.ui.AgreementActivity;
import com.belverio.pinba.ui.ChoiceIdentityActivity;
import com.belverio.pinba.ui.ForgetPwdActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.RegisterActivity;
import com.belverio.pinba.ui.SetPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration with the issued code and the agreement, setting a password, and recovering it. */
public class RegisterTest extends AppTest {

    /**
     * Signs in from a fresh login screen; callers check the outcome themselves, by a toast or by
     * following the next screen.
     */
    private void loginAs(String phone, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, password);
        SignInTest.act(login, R.id.login_btn);
    }

    /**
     * Gives a six-digit code that never equals the issued one: "123456" yields "000000", and only
     * "000000" itself yields "111111".
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void registerSetPasswordThenLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.register);
        RegisterActivity register = follow(RegisterActivity.class);
        // The agreement opens its own screen while the register screen stays usable for the rest
        // of the flow.
        click(register, R.id.agreement);
        AgreementActivity agreement = follow(AgreementActivity.class);
        assertTrue(shown(agreement.findViewById(R.id.header_title)));

        String phone = newPhone();
        type(register, R.id.phone, phone);
        String code = SignInTest.code(register, phone);
        // The send button must be disabled once a code has been sent.
        assertFalse(register.findViewById(R.id.send_code).isEnabled());
        type(register, R.id.ver_code, code);
        ((CheckBox) register.findViewById(R.id.box)).setChecked(true);
        // Registration goes through only with phone, matching code and ticked agreement box all
        // set; it then hands over to setting the password and finishes itself.
        SignInTest.act(register, R.id.register_btn);
        SetPasswordActivity set = follow(SetPasswordActivity.class);
        assertTrue(register.isFinishing());
        type(set, R.id.pwd, "newpass1");
        type(set, R.id.pwd_again, "newpass1");
        SignInTest.act(set, R.id.register_btn);
        assertEquals(set.getString(R.string.SetPassword_success), toast());
        assertTrue(set.isFinishing());

        // Reaching the identity choice with the new password proves the account and password were
        // stored.
        loginAs(phone, "newpass1");
        follow(ChoiceIdentityActivity.class);
    }

    @Test
    public void registrationRules() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        // With the phone field still empty, asking for a code is refused with the phone error.
        SignInTest.act(register, R.id.send_code);
        assertEquals(register.getString(R.string.Register_phone_err), toast());

        String phone = newPhone();
        type(register, R.id.phone, phone);
        String code = SignInTest.code(register, phone);
        // The checks come in a fixed order, each tried with only the earlier conditions met:
        // agreement box, then empty code, then wrong code, then unknown invitation code.
        SignInTest.act(register, R.id.register_btn);
        assertEquals(register.getString(R.string.agreement_remaind), toast());
        ((CheckBox) register.findViewById(R.id.box)).setChecked(true);
        SignInTest.act(register, R.id.register_btn);
        assertEquals(register.getString(R.string.Register_edit_vercode), toast());
        type(register, R.id.ver_code, wrong(code));
        SignInTest.act(register, R.id.register_btn);
        // Wrong and unknown codes are refused with the server's message text rather than a string
        // resource.
        assertEquals("the verification code is incorrect", toast());
        type(register, R.id.invitation_code, "NO-SUCH");
        type(register, R.id.ver_code, code);
        SignInTest.act(register, R.id.register_btn);
        assertEquals("the invitation code does not exist", toast());
        // None of the refusals above started another screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A phone already registered gets no new code.
        RegisterActivity again = open(RegisterActivity.class, null);
        type(again, R.id.phone, createAccount("secret1"));
        SignInTest.act(again, R.id.send_code);
        assertEquals("this phone number is already registered", toast());

        // Opens the password screen directly with the phone and code just issued, so its own
        // checks can be tried without registering.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("phone", phone);
        extras.putString("vercode", code);
        extras.putInt("activity_type", 1);
        SetPasswordActivity set = open(SetPasswordActivity.class, extras);
        // A five-character password is refused with the length error.
        type(set, R.id.pwd, "12345");
        type(set, R.id.pwd_again, "12345");
        SignInTest.act(set, R.id.register_btn);
        assertEquals(set.getString(R.string.SetPassword_pwd_err), toast());
        // Two different entries are refused with the mismatch error, and the screen stays open.
        type(set, R.id.pwd, "123456");
        type(set, R.id.pwd_again, "1234567");
        SignInTest.act(set, R.id.register_btn);
        assertEquals(set.getString(R.string.SetPassword_not_same), toast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String phone = createAccount("oldpass1");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forget_password);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        type(forget, R.id.phone, phone);
        String code = SignInTest.code(forget, phone);
        type(forget, R.id.ver_code, code);
        // A correct code on the recovery screen leads to the same password screen that
        // registration uses.
        SignInTest.act(forget, R.id.confrim);
        SetPasswordActivity set = follow(SetPasswordActivity.class);
        type(set, R.id.pwd, "newpass2");
        type(set, R.id.pwd_again, "newpass2");
        SignInTest.act(set, R.id.register_btn);
        assertEquals(set.getString(R.string.SetPassword_success), toast());

        // After the reset the old password is refused and only the new one gets through.
        loginAs(phone, "oldpass1");
        assertEquals("wrong password", toast());
        loginAs(phone, "newpass2");
        follow(ChoiceIdentityActivity.class);
    }

    @Test
    public void recoveryChecksPhoneAndCode() throws Exception {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        // A four-digit number fails the phone check on the screen itself.
        type(forget, R.id.phone, "1380");
        SignInTest.act(forget, R.id.send_code);
        assertEquals(forget.getString(R.string.Register_phone_err), toast());
        // A well-formed but unregistered phone is refused, since recovery needs an existing
        // account.
        type(forget, R.id.phone, newPhone());
        SignInTest.act(forget, R.id.send_code);
        assertEquals("this phone number is not registered", toast());

        // A new screen is opened so the next attempt starts with empty fields.
        forget = open(ForgetPwdActivity.class, null);
        String phone = createAccount("oldpass1");
        type(forget, R.id.phone, phone);
        String code = SignInTest.code(forget, phone);
        type(forget, R.id.ver_code, wrong(code));
        SignInTest.act(forget, R.id.confrim);
        assertEquals("the verification code is incorrect", toast());
        // A wrong code keeps the user on the recovery screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
