package com.sb.modules.login.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.ko.toeic.categoryword.R;
import com.sb.modules.login.managers.user.LoginType;
import com.sb.modules.login.managers.user.UserManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import accountserver.AccountServer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String EMAIL = "ann@example.com";
    private AccountServer server;
    private final List<String> results = new ArrayList<>();
    private final Function2<Boolean, String, Unit> done = (ok, msg) -> {
        results.add(ok + " " + msg);
        return Unit.INSTANCE;
    };

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        System.setProperty("account.server.url", "http://localhost:" + server.getPort() + "/account");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("account.server.url");
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    /** A new UserManager, as a new process would make it. */
    private static UserManager fresh() throws Exception {
        Constructor<UserManager> c = UserManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance().initialize();
    }

    @Test
    public void accountLifecycleAgainstTheServer() throws Exception {
        UserManager m = fresh();
        m.signUp(EMAIL, "Ann", "secret1", done);
        assertEquals("true Signed up", next());
        m.loginWithEmail(EMAIL, "wrong", done);
        assertEquals("false Wrong email or password", next());
        assertNull(m.getUserId());
        m.loginWithEmail(EMAIL, "secret1", done);
        assertEquals("true Logged in", next());
        UserManager reloaded = fresh();
        assertNotNull(reloaded.getUserId());
        assertEquals(m.getUserId(), reloaded.getUserId());
        assertEquals("Ann", reloaded.getUserName());

        m.sendSafeCode(EMAIL, done);
        assertTrue(next().startsWith("true"));
        m.resetPassword(EMAIL, "x", "secret2", done);
        assertEquals("false Wrong safe code", next());
        m.resetPassword(EMAIL, server.getLastSafeCode(), "secret2", done);
        assertEquals("true Password reset", next());
        m.loginWithEmail(EMAIL, "secret1", done);
        assertEquals("false Wrong email or password", next());
        m.loginWithEmail(EMAIL, "secret2", done);
        assertEquals("true Logged in", next());

        reloaded.removeAccount(done);
        assertEquals("true Account removed", next());
        m.loginWithEmail(EMAIL, "secret2", done);
        assertEquals("false Wrong email or password", next());
        m.clear();
        assertNull(fresh().getUserId());
    }

    @Test
    public void facebookLoginCancelsAndLoginActivityForwardsResultsAndClosesOnUp() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_close));
        UserManager.Companion.getInstance().loginWithThirdParty(LoginType.Facebook, activity, done);
        assertEquals("false Facebook login cancelled", next());
        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        assertTrue(results.isEmpty());
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertEquals("false Facebook login cancelled", next());

        assertTrue(activity.onNavigateUp());
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.rt_alpha_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
