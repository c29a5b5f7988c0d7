/*
 * Robolectric tests that start MainActivity from the launcher intent and check the app from the
 * main screen outward. They cover the bottom tabs and their fragments, a recreate, a toast from a
 * worker thread, the home cards and the custom settings screen that open ZDYActivity with size
 * extras, the entries of the My tab, and double back to exit. Each test runs after resetStorage,
 * on a set-up MainActivity whose main looper has been drained.
 */
package com.lanrotor.certificate;

import static com.lanrotor.certificate.TestSupport.row;
import static com.lanrotor.certificate.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lanrotor.certificate.ui.activity.MainActivity;
import com.lanrotor.certificate.ui.activity.ZDYActivity;
import com.lanrotor.certificate.ui.activity.ZDYSettingActivity;
import com.lanrotor.certificate.ui.fragment.HistoryFragment;
import com.lanrotor.certificate.ui.fragment.HomeFragment;
import com.lanrotor.certificate.ui.fragment.SettingFragment;
import com.lanrotor.certificate.ui.base.BaseFragment;
import com.lanrotor.certificate.utils.Constants;
import com.lanrotor.certificate.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startFromLauncher() {
        TestSupport.resetStorage();
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        // Draining the main looper runs posted work, such as fragment transactions, before any
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects a bottom tab, lets the switch finish, and returns the visible BaseFragment, or null
     * if none is visible.
     */
    private Fragment selectTab(int position) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The visible tab is the first BaseFragment that is not hidden; the other tabs stay
            // added but hidden.
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void startsWithBottomBarAndHomeTabAndKeepsEachTabsFragment() {
        assertTrue(app instanceof MyApplication);
        List<String> tabs = texts(main.findViewById(R.id.bottom_navigation_bar));
        // containsAll allows other text in the bar, and the message prints everything that was
        // found.
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("首页", "历史记录", "我的")));
        assertEquals("首页", main.getTitle().toString());
        // The banner stand-in serves no ad, and the screen goes on.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());

        Fragment home = selectTab(0);
        assertTrue(home instanceof HomeFragment);
        assertTrue(selectTab(1) instanceof HistoryFragment);
        assertEquals("历史记录", main.getTitle().toString());
        // Selecting home again must return the same instance, so tab fragments are kept rather
        // than rebuilt.
        assertSame(home, selectTab(0));
    }

    @Test
    public void recreatedActivityKeepsOneFragmentAndOneRefreshReceiverATab() {
        selectTab(1);
        // Reads LocalBroadcastManager's private receiver map by reflection to count the registered
        // receivers.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        int listening = receivers.size();
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count means recreating the activity leaves no extra refresh receiver
        // registered.
        assertEquals(listening, receivers.size());
        // Only home and history have been shown, so exactly two BaseFragments exist after the
        // restore.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BaseFragment).count());
        assertTrue(selectTab(2) instanceof SettingFragment);
        assertTrue(selectTab(1) instanceof HistoryFragment);
    }

    @Test
    public void longToastFromAWorkerThreadShowsLongAndLetsTheThreadEnd() throws Exception {
        // The toast is requested off the main thread, and the thread must end within two seconds,
        // so the call must not block while waiting for the main looper.
        Thread worker = new Thread(() -> ToastUtils.showLongToast(app, "已保存"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        // Idling the main looper lets a toast posted from the worker be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void homeCardsOpenTheLayoutScreenWithTheirSizes() {
        RecyclerView cards = main.findViewById(R.id.cards_view);
        // Of the six cards, the first and fifth open sized layouts and the last goes to the custom
        // settings; only these three are clicked.
        assertEquals(6, cards.getAdapter().getItemCount());

        row(cards, 0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ZDYActivity.class.getName(), started.getComponent().getClassName());
        // The ID card passes two slots of 86 by 56 mm, the numbers that ZDYActivity's pageSize
        // turns into slot sizes.
        assertEquals(2, started.getIntExtra(Constants.ZDY_COUNT, 0));
        assertEquals(86, started.getIntExtra(Constants.ZDY_WIDTH, 0));
        assertEquals(56, started.getIntExtra(Constants.ZDY_HEIGHT, 0));
        assertEquals(Constants.SFZ_ROUND, started.getIntExtra(Constants.ZDY_ROUND, 0));
        assertEquals("身份证", started.getStringExtra(Constants.ZDY_TITLE));

        row(cards, 4).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(130, started.getIntExtra(Constants.ZDY_WIDTH, 0));
        assertEquals("结婚证", started.getStringExtra(Constants.ZDY_TITLE));

        row(cards, 5).performClick();
        started = shadowOf(main).getNextStartedActivity();
        // The last card starts an implicit action, and resolving it through the package manager
        // checks that the manifest maps it to ZDYSettingActivity.
        assertEquals("com.lanrotor.ZDYSETTING", started.getAction());
        assertEquals(ZDYSettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void customSettingsStartTheLayoutScreenWithTheChosenValues() {
        ZDYSettingActivity setting = Robolectric.buildActivity(ZDYSettingActivity.class,
                new Intent("com.lanrotor.ZDYSETTING")).setup().get();
        // Checking four must clear one and two, so the count boxes behave as a single choice.
        setting.findViewById(R.id.check_four).performClick();
        assertFalse(((CheckBox) setting.findViewById(R.id.check_one)).isChecked());
        assertFalse(((CheckBox) setting.findViewById(R.id.check_two)).isChecked());
        assertTrue(((CheckBox) setting.findViewById(R.id.check_four)).isChecked());
        ((SeekBar) setting.findViewById(R.id.width_seekbar)).setProgress(120);
        ((SeekBar) setting.findViewById(R.id.height_seekbar)).setProgress(80);
        ((SeekBar) setting.findViewById(R.id.round_seekbar)).setProgress(5);
        // Each seek bar's value text must follow its progress.
        assertEquals("120", ((TextView) setting.findViewById(R.id.width_seekbar_value)).getText().toString());
        assertEquals("80", ((TextView) setting.findViewById(R.id.height_seekbar_value)).getText().toString());
        assertEquals("5", ((TextView) setting.findViewById(R.id.round_seekbar_value)).getText().toString());

        setting.findViewById(R.id.confirm_btn).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(ZDYActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra(Constants.ZDY_COUNT, 0));
        assertEquals(120, started.getIntExtra(Constants.ZDY_WIDTH, 0));
        assertEquals(80, started.getIntExtra(Constants.ZDY_HEIGHT, 0));
        assertEquals(5, started.getIntExtra(Constants.ZDY_ROUND, 0));
        assertEquals("自定义", started.getStringExtra(Constants.ZDY_TITLE));
        // Confirm starts the layout screen with the chosen values and then closes the settings
        // screen.
        assertTrue(setting.isFinishing());

        // Built without an intent, which is enough for the cancel path; cancel only closes the
        // screen.
        ZDYSettingActivity cancelled = Robolectric.buildActivity(ZDYSettingActivity.class).setup().get();
        cancelled.findViewById(R.id.cancel_btn).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void myTabShowsVersionAndStartsEachEntry() {
        Fragment setting = selectTab(2);
        assertEquals("Version 1.0", ((TextView) setting.getView().findViewById(R.id.version_text)).getText().toString());
        RecyclerView entries = setting.getView().findViewById(R.id.setting_view);
        // Entries 0, 2, 3 and 4 are clicked below; entry 1 is not checked.
        assertEquals(5, entries.getAdapter().getItemCount());

        row(entries, 0).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        row(entries, 2).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto Uri is answered only by mail apps.
        assertEquals("mailto", mail.getData().getScheme());

        row(entries, 3).performClick();
        assertEquals("https://contact.example/contact/", shadowOf(main).getNextStartedActivity().getDataString());

        // The last entry opens the store page through a market Uri carrying this package id.
        row(entries, 4).performClick();
        assertEquals("market://details?id=com.lanrotor.certificate",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first back press only shows a warning toast and keeps the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes with no time passing, well inside the two-second window, so the
        // activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
