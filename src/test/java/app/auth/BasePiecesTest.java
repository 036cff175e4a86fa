/*
 * Robolectric tests for small shared pieces: the cached Google sign-in account reader, the
 * NavFragment base class, HashBuilder with Closeables.closeQuietly, and the LoginType value
 * mapping. Each test builds its own objects, and only the navigation test needs a live activity to
 * host the fragment.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.viewbinding.ViewBinding;

import app.util.Closeables;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.NavFragment;
import com.sb.modules.login.managers.user.LoginType;
import com.sb.modules.login.views.login.LoginActivity;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePiecesTest {
    /**
     * A minimal NavFragment whose binding root is a fresh FrameLayout with a click listener, so
     * the test can check later that removing the fragment clears that listener. The lambda is the
     * binding itself, returning the root.
     */
    public static class Screen extends NavFragment<ViewBinding> {
        View root;

        @Override
        public ViewBinding createBinding() {
            root = new FrameLayout(getActivity());
            root.setOnClickListener(v -> { });
            return () -> root;
        }
    }

    @Test
    public void cacheReadsTheCachedGoogleAccount() {
        Context context = RuntimeEnvironment.getApplication();
        GoogleSignInCache cache = new GoogleSignInCache(context);
        assertNull(cache.getSignInAccount());
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        // The cache works in two steps: the default key names an account id, and
        // googleSignInAccount:<id> holds that account's JSON. Unparseable JSON later yields null
        // rather than an exception.
        prefs.edit().putString("defaultGoogleSignInAccount", "42")
                .putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"ann@example.com\"}").commit();
        assertEquals("ann@example.com", cache.getSignInAccount().getEmail());
        prefs.edit().putString("googleSignInAccount:42", "not json").commit();
        assertNull(cache.getSignInAccount());
    }

    @Test
    public void navFragmentShowsItsBindingAndNavigates() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screen screen = new Screen();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        assertSame(screen.root, screen.getView());
        // The controller starts at destination 1 and is attached to the content view, where the
        // fragment's navigation calls look it up.
        NavController nav = new NavController(1);
        Navigation.setViewNavController(host.findViewById(android.R.id.content), nav);
        screen.navigateTo(2, null, null);
        screen.navigateTo(3, null, null);
        screen.navigateTo(4, null, null);
        // Each forward navigation carries the slide animations: enter from the right, exit to the
        // left, and the reverse pair on pop.
        NavOptions o = nav.getCurrentBackStackEntry().getNavOptions();
        assertArrayEquals(new int[] {R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right},
                new int[] {o.getEnterAnim(), o.getExitAnim(), o.getPopEnterAnim(), o.getPopExitAnim()});
        // With no destination the pop goes back one step, from 4 to 3. With destination 2 it pops
        // back to 2, and a plain popBack then ends with the host finishing.
        screen.navigatePopBack(null, null);
        assertEquals(3, nav.getCurrentBackStackEntry().getDestinationId());
        screen.navigatePopBack(2, null);
        assertEquals(2, nav.getCurrentBackStackEntry().getDestinationId());

        screen.popBack();
        assertTrue(host.isFinishing());
        // Removing the fragment destroys its view, which must drop the click listener set in
        // createBinding.
        host.getFragmentManager().beginTransaction().remove(screen).commitNow();
        assertFalse(screen.root.hasOnClickListeners());
    }

    @Test
    public void hashBuilderAndCloseQuietly() {
        // The hash starts at 1, and each step multiplies the result by 31 and adds the part's
        // hash. "a" hashes to 97 and true adds 1, giving (31 + 97) * 31 + 1 = 3969. Null and false
        // both add 0, leaving 31 * 31.
        assertEquals((31 + "a".hashCode()) * 31 + 1, new HashBuilder().appendObject("a").appendBoolean(true).getResult());
        assertEquals(31 * 31, new HashBuilder().appendObject(null).appendBoolean(false).getResult());
        IOException closing = new IOException("close");
        Closeable failing = () -> {
            throw closing;
        };
        IllegalStateException primary = new IllegalStateException();
        // With a primary exception, the close failure is attached to it as suppressed. With null,
        // the close failure is thrown as is.
        Closeables.closeQuietly(failing, primary);
        assertSame(closing, primary.getSuppressed()[0]);
        try {
            Closeables.closeQuietly(failing, null);
            fail();
        } catch (Exception e) {
            assertSame(closing, e);
        }
    }

    @Test
    public void loginTypeValuesMapBack() {
        for (LoginType type : LoginType.values()) {
            assertSame(type, LoginType.Companion.fromValue(type.getValue()));
        }
        // Every value maps back to its own constant, and an unknown string falls back to Email.
        assertSame(LoginType.Email, LoginType.Companion.fromValue("unknown"));
    }
}
