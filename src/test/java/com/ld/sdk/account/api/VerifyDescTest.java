/*
 * Pins VerifyDesc's input checks: each returns an empty string when the input passes and otherwise
 * the message constant for the rule that fails.
 */
package com.ld.sdk.account.api;

import static org.junit.Assert.assertEquals;

import com.ld.sdk.account.utils.FieldFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyDescTest {

    @Test
    public void phoneAndPasswordRules() {
        assertEquals(VerifyDesc.PHONE_NUMBER_NULL, VerifyDesc.phoneValidation(""));
        // An eleven-digit number starting with 12 is refused, while one starting with 13 passes.
        assertEquals(VerifyDesc.PHONE_NUMBER_FORMAT_ERROR, VerifyDesc.phoneValidation("12800138000"));
        assertEquals("", VerifyDesc.phoneValidation("13800138000"));

        assertEquals(VerifyDesc.VERIFY_CODE_NULL, VerifyDesc.phoneAndCodeValidation("13800138000", ""));
        // A second argument of 5 or 21 characters is refused and one of 6 characters passes, with
        // the third argument held at 1234.
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR,
                VerifyDesc.phoneAndCodePasswordValidation("13800138000", "12345", "1234"));
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR,
                VerifyDesc.phoneAndCodePasswordValidation("13800138000", "123456789012345678901", "1234"));
        assertEquals("", VerifyDesc.phoneAndCodePasswordValidation("13800138000", "123456", "1234"));
    }

    @Test
    public void registerRules() {
        assertEquals(VerifyDesc.ACCOUNT_NUMBER_AND_PASSWORD_NULL, VerifyDesc.accountRegister("player", "", ""));
        // An all-digit account name is refused even when the passwords are valid and match.
        assertEquals(VerifyDesc.ACCOUNT_IS_NUMERIC, VerifyDesc.accountRegister("123456", "secret1", "secret1"));
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR, VerifyDesc.accountRegister("player", "abc", "abc"));
        // Two valid but different passwords give the mismatch message.
        assertEquals(VerifyDesc.TWICE_INPUT_PASSWORD_ATYPISM, VerifyDesc.accountRegister("player", "secret1", "secret2"));
        assertEquals("", VerifyDesc.accountRegister("player", "secret1", "secret1"));
    }

    @Test
    public void idCardRules() {
        // An empty name is reported as missing rather than as a format error.
        assertEquals(VerifyDesc.REAL_NAME, VerifyDesc.verifyIdCard("11010519491231002X", ""));
        // Latin letters and a single Chinese character both fail the name format.
        assertEquals(VerifyDesc.REAL_NAME_FORMAT_ERROR, VerifyDesc.verifyIdCard("11010519491231002X", "Tom"));
        assertEquals(VerifyDesc.REAL_NAME_FORMAT_ERROR, VerifyDesc.verifyIdCard("11010519491231002X", "张"));
        assertEquals(VerifyDesc.CARD_ID_NULL, VerifyDesc.verifyIdCard("", "张三"));
        // Changing only the last character from X to 1 gives the check error. Changing the two
        // digits after 1949 from 12 to 13, or cutting the number to 10 digits, gives the format
        // error.
        assertEquals(FieldFormatUtils.ID_CARD_CHECK_ERROR, VerifyDesc.verifyIdCard("110105194912310021", "张三"));
        assertEquals(FieldFormatUtils.ID_CARD_FORMAT_ERROR, VerifyDesc.verifyIdCard("110105194913310021", "张三"));
        assertEquals(FieldFormatUtils.ID_CARD_FORMAT_ERROR, VerifyDesc.verifyIdCard("1101051949", "张三"));
        assertEquals("", VerifyDesc.verifyIdCard("11010519491231002X", "张三"));
        // The final x may be lower case, and a name with a middle dot is accepted.
        assertEquals("", VerifyDesc.verifyIdCard("11010519491231002x", "阿卜杜·热合曼"));
    }
}
