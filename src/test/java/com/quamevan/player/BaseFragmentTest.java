/*
 * Exercises BaseFragment through SampleFragment, which records what the base class calls back
 * into: the saved and restored bundle, EventBus deliveries and the hide hook. add() builds a fully
 * set-up HomeActivity and attaches the fragment synchronously to its content view, keeping the
 * controller in host so each test can drive the lifecycle. The tests expect BaseFragment to save
 * state on pause and return it on resume, register with EventBus at most once, hold a wake lock
 * only while resumed, strip views of text and bitmaps, and call hideActively only when a visible
 * fragment becomes invisible.
 */
package com.quamevan.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevan.player.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BaseFragment through a small subclass, hosted in one of the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Each field records one base-class callback, so tests read what happened without mocks.
     */
    public static class SampleFragment extends BaseFragment {
        String restored;
        int events;
        boolean hidden;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough, because no test needs a layout, only a view for the
            // fragment to own.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onSaveStateWhenPaused(Bundle outSavedState) {
            // The fixed value lets the resume test tell a restored bundle from an empty one.
            outSavedState.putString("position", "12:34");
        }

        @Override
        public void onRestoreSaveStateWhenResume(Bundle savedInstanceState) {
            restored = savedInstanceState.getString("position");
        }

        /**
         * Counts posted Strings. A second live registration, or a missed unregister, would give a
         * count other than 1.
         */
        @Subscribe
        public void onEvent(String event) {
            events++;
        }

        @Override
        public void hideActively() {
            hidden = true;
        }
    }

    /**
     * Set only by add(). The wake lock test calls add() after keepAwake, so host is null until
     * then.
     */
    private ActivityController<HomeActivity> host;

    private SampleFragment add(SampleFragment fragment) {
        // setup() brings HomeActivity to resumed, so a fragment added to it moves straight to
        // resumed.
        host = Robolectric.buildActivity(HomeActivity.class).setup();
        // commitNow runs the transaction at once, so the fragment's view exists and its lifecycle
        // has caught up when add returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void stateSavedOnPauseComesBackOnResume() {
        SampleFragment fragment = add(new SampleFragment());

        // Pausing must trigger onSaveStateWhenPaused, and resuming must pass that same bundle to
        // onRestoreSaveStateWhenResume.
        host.pause().resume();

        assertEquals("12:34", fragment.restored);
    }

    @Test
    public void eventBusRegistrationIsSingle() {
        SampleFragment fragment = add(new SampleFragment());

        // EventBus throws when one subscriber registers twice, so this passes only if the second
        // call is skipped.
        fragment.registerEventBus();
        fragment.registerEventBus();
        EventBus.getDefault().post("play");
        fragment.unregisterEventBus();
        // This post comes after unregistering and must not be counted, so 1 means a single
        // delivery from the first post.
        EventBus.getDefault().post("play");

        assertEquals(1, fragment.events);
    }

    @Test
    public void keepAwakeHoldsAWakeLockWhileTheFragmentIsResumed() {
        SampleFragment fragment = new SampleFragment();
        // keepAwake is called before the fragment is attached, so the request must be kept until
        // the fragment is running.
        fragment.keepAwake(null, "player:play");
        add(fragment);
        // ShadowPowerManager reports the wake lock created last, which the test takes to be the
        // fragment's.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // The lock must follow the host's pause and resume rather than being taken once.
        host.pause();
        assertFalse(wakeLock.isHeld());
        host.resume();
        assertTrue(wakeLock.isHeld());

        // Removing the fragment must release the lock even though the host stays resumed.
        host.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void unbindDrawablesReleasesTextAndBitmaps() {
        SampleFragment fragment = add(new SampleFragment());
        // This view tree is built on its own, outside the fragment's view, so only unbindDrawables
        // touches it.
        FrameLayout group = new FrameLayout(host.get());
        TextView text = new TextView(host.get());
        text.setText("title");
        ImageView image = new ImageView(host.get());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(bitmap);
        group.addView(text);
        group.addView(image);

        fragment.unbindDrawables(group);

        assertEquals("", text.getText().toString());
        // The bitmap must end up recycled, not just detached from the ImageView.
        assertTrue(bitmap.isRecycled());
        // After their contents are released, the children must also be removed from the group.
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void hideActivelyOnlyAfterBeingShown() {
        // The fragment is never attached, so the hide logic is tested without a host.
        SampleFragment fragment = new SampleFragment();
        // Going invisible without ever having been visible must not count as hiding.
        fragment.setUserVisibleHint(false);
        assertFalse(fragment.hidden);

        fragment.setUserVisibleHint(true);
        // Only a change from visible to invisible calls hideActively.
        fragment.setUserVisibleHint(false);
        assertTrue(fragment.hidden);
    }
}
