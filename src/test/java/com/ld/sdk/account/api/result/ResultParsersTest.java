/*
 * Feeds hand-written JSON answers to the static parsers of LoginResult, RegisterResult and
 * MessageListResult under Robolectric, and checks the status, message and list fields of the
 * objects they return.
 */
package com.ld.sdk.account.api.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server answers with a field missing or malformed give a result, never an exception. */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    @Test
    public void loginAnswers() {
        // A complete answer with type "1" but no hasPhone key, so the parsed status should be 1
        // and hasPhone should default to false.
        LoginResult ok = LoginResult.parseLogin("{\"login\":{\"type\":\"1\",\"info\":\"登录成功\",\"uid\":\"7\",\"token\":\"t\","
                + "\"vipLevel\":\"0\",\"charge_total_amount\":\"0\"}}");
        assertEquals("no hasPhone is no phone", 1, ok.status);
        assertFalse(ok.hasPhone);

        // Without a type field, the login parser should give status -1 and its own fixed
        // parse-error message rather than the answer's info.
        LoginResult noType = LoginResult.parseLogin("{\"login\":{\"info\":\"?\"}}");
        assertEquals(-1, noType.status);
        assertEquals("登录返回数据解析异常", noType.msg);
    }

    @Test
    public void registerAnswerWithoutTypeIsAParseFailure() {
        assertEquals(-1, RegisterResult.parseRegister("{\"register\":{\"info\":\"?\"}}").status);
        // An empty type string counts as a failure in the same way as a missing type, including
        // when credentials are passed in.
        assertEquals(-1, RegisterResult.parseRegisterWithCredentials("{\"register\":{\"type\":\"\"}}", "u", "p").status);
    }

    @Test
    public void messageListThatIsNoArrayIsAFailure() {
        // A JSON object with no message list should yield type 0 and a null messages field, not an
        // empty list.
        MessageListResult result = MessageListResult.parseMessageList("{\"not\":\"a list\"}", false);
        assertEquals(0, result.type);
        assertNull(result.messages);
    }
}
