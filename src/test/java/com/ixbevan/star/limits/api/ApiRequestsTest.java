package com.ixbevan.star.limits.api;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.model.TokenResponse;
import com.ixbevan.star.limits.model.UserProfile;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private StandInServer server;

    /** Records one answer; every callback must arrive on the main thread. */
    public static class Answer<T> implements ResultCallback<T> {
        public T result;
        public ApiError error;
        public boolean complete;

        @Override
        public void onSuccess(T result) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.result = result;
        }

        @Override
        public void onError(ApiError e) {
            error = e;
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }

    public static <T> Answer<T> call(Consumer<ResultCallback<T>> request) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        waitUntil(() -> answer.complete);
        return answer;
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerLoginAndProfileRoundTrip() throws Exception {
        Answer<ApiResponse> reg = call(cb -> ApiRequests.verifyCode("u@example.com", "secret1", "nick", cb));
        assertTrue(reg.result.isSuccess());

        Answer<TokenResponse> login = call(cb -> ApiRequests.bindAccount("u@example.com", "secret1", cb));
        assertNull(login.error);
        assertNotNull(login.result.accessToken);
        UserInfo.getInstance().setAuthToken(login.result.accessToken);
        UserInfo.saveCurrentUser();

        // The stored token reaches the server through the Authorization header.
        Answer<UserProfile> profile = call(ApiRequests::fetchProfile);
        assertEquals("nick", profile.result.userName);
        assertNull(call(ApiRequests::fetchProfile).error);
    }

    @Test
    public void refusedInputs() throws Exception {
        assertTrue(ApiRequestsTest.<ApiResponse>call(cb -> ApiRequests.verifyCode("u@example.com", "secret1", "nick", cb)).result.isSuccess());
        Answer<TokenResponse> login = call(cb -> ApiRequests.bindAccount("u@example.com", "wrong-1", cb));
        assertNull(login.result);
        assertEquals("用户名或密码错误，请核对一下输入哈～", login.error.errorMessage);
        assertEquals("400", login.error.errorCode);

        Answer<ApiResponse> code = call(cb -> ApiRequests.checkUpdate("NO-SUCH-CODE", cb));
        assertFalse(code.result.isSuccess());
        assertTrue(ResultMessages.getMessage(code.result).contains("102"));

        Answer<KeyResponse> licence = call(ApiRequests::fetchAppInfo);
        assertFalse(licence.result.isSuccess());
        assertTrue(licence.result.isDeactivated());
        assertNull(ApiRequests.fetchActiveLicense().keyData);
    }
}
