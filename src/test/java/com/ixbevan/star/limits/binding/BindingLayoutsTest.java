/*
 * Robolectric test that inflates each screen layout through DataBindingUtil into its binding
 * class. It sets observable values and checks what the views show before and after a change. Each
 * step calls executePendingBindings, because observable changes otherwise apply only on a later
 * frame. Views are found by binding field, by resource id or by child position, so reordering a
 * layout's children breaks the position-based checks.
 */
package com.ixbevan.star.limits.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen layout inflates through the mapper into its binding, and the binding fills its views. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    private Context context;

    @Before
    public void setUp() {
        // Themed with R.style.i so the theme attributes the layouts use resolve during inflation.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.i);
    }

    /**
     * No parent and no attach, so each layout is measured on its own. The binding type is inferred
     * from the assignment; a wrong type fails with ClassCastException there.
     */
    private <T extends ViewDataBinding> T inflate(int layoutId) {
        // Gives null for a layout without a binding; the last test relies on that.
        T binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
        binding.executePendingBindings();
        return binding;
    }

    @Test
    public void mainScreenFollowsVipAndLaunchMode() {
        ActivityMainBinding binding = inflate(R.layout.aa);
        // vip true with mode 2 should give title b7 plus "-VIP" and status text fu.
        ObservableBoolean vip = new ObservableBoolean(true);
        ObservableInt mode = new ObservableInt(2);
        binding.setVip(vip);
        binding.setVisibility(mode);
        binding.executePendingBindings();
        assertEquals(context.getString(R.string.b7) + "-VIP", binding.toolbar.getTitle().toString());
        assertEquals(context.getString(R.string.fu), binding.statusText.getText().toString());

        // Both observables change before one executePendingBindings, which applies them together:
        // title b7 without the suffix, status ft.
        vip.set(false);
        mode.set(3);
        binding.executePendingBindings();
        assertEquals(context.getString(R.string.b7), binding.toolbar.getTitle().toString());
        assertEquals(context.getString(R.string.ft), binding.statusText.getText().toString());
        // each check box sits in the row whose click toggles it
        assertEquals(binding.secondLayout, binding.secondCheckBox.getParent());
        assertEquals(R.id.dm, binding.secondLayout.getId());
        // The navigation menu is inflated with the layout and contains item f_.
        assertNotNull(binding.navigationView.getMenu().findItem(R.id.f_));
    }

    @Test
    public void loginFormSwitchesBetweenLoginAndRegister() {
        EditAccountBinding binding = inflate(R.layout.a4);
        ObservableBoolean loginMode = new ObservableBoolean(true);
        binding.setVip(loginMode);
        binding.executePendingBindings();
        // The user name box is found by position: the third child of the root.
        View userNameBox = ((ViewGroup) binding.getRoot()).getChildAt(2);
        // In login mode the user name box is hidden and only the login texts show.
        assertEquals(View.GONE, userNameBox.getVisibility());
        assertEquals(View.VISIBLE, binding.vipFirstText.getVisibility());
        assertEquals(View.GONE, binding.nonVipFirstText.getVisibility());
        // the activity dispatches on these ids
        assertEquals(R.id.in, binding.vipFirstText.getId());
        assertEquals(R.id.iy, binding.nonVipSecondText.getId());

        // Register mode shows the user name box, hides vipThirdText and shows nonVipFirstText.
        loginMode.set(false);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, userNameBox.getVisibility());
        assertEquals(View.GONE, binding.vipThirdText.getVisibility());
        assertEquals(View.VISIBLE, binding.nonVipFirstText.getVisibility());
    }

    @Test
    public void profileScreensShowTheUser() {
        // UserInfo is a shared instance; the nickname set here is what both bindings below show.
        UserInfo user = UserInfo.getInstance();
        user.setNickname("小明");
        ObservableBoolean secondSex = new ObservableBoolean(false);
        ContentMainBinding profile = inflate(R.layout.ab);
        profile.setItem(user);
        // The same setVip slot picks which row's second child shows: false shows it in
        // firstLayout, true in secondLayout.
        profile.setVip(secondSex);
        profile.executePendingBindings();
        assertEquals("小明", profile.searchInput.getText().toString());
        // Some drawable is set even though the user has no avatar URL.
        assertNotNull(profile.imageView.getDrawable());
        assertEquals(View.VISIBLE, profile.firstLayout.getChildAt(1).getVisibility());
        assertEquals(View.GONE, profile.secondLayout.getChildAt(1).getVisibility());
        secondSex.set(true);
        profile.executePendingBindings();
        assertEquals(View.GONE, profile.firstLayout.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, profile.secondLayout.getChildAt(1).getVisibility());

        // A second layout bound to the same user shows the nickname as the second child of
        // secondLayout.
        ItemMenuBinding settings = inflate(R.layout.a_);
        settings.setItem(user);
        settings.executePendingBindings();
        assertEquals("小明", ((TextView) settings.secondLayout.getChildAt(1)).getText().toString());
    }

    @Test
    public void formsAndLaunchModeMapTheirViews() {
        RadioOptionsBinding modes = inflate(R.layout.ac);
        // The subtitle holds string gf parsed as HTML. Both sides go through toString, so only the
        // plain text is compared and the markup is ignored.
        assertEquals(Html.fromHtml(context.getString(R.string.gf)).toString(), modes.subtitleView.getText().toString());
        // Checking by id through the group must tick firstRadio, which proves firstRadio carries
        // id g1.
        modes.optionGroup.check(R.id.g1);
        assertEquals(R.id.g1, modes.firstRadio.getId());
        assertTrue(modes.firstRadio.isChecked());

        ItemSearchBinding forget = inflate(R.layout.a6);
        assertEquals(R.id.iv, forget.textView.getId());
        DialogInputBinding change = inflate(R.layout.a5);
        assertEquals(R.id.cp, change.firstEditText.getId());
        assertEquals(R.id.cm, change.secondEditText.getId());
        // a layout without a binding gives none
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.a9, null, false));
    }
}
