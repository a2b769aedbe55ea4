/*
 * Base fragment that ties analytics page tracking, an optional screen wake lock and a state bundle
 * kept in the fragment arguments to the fragment lifecycle. onResume starts page tracking,
 * re-acquires the wake lock and, when coming back from a pause, hands the stored bundle to
 * onRestoreSaveStateWhenResume. onPause does the reverse: it stores the bundle and lets
 * onSaveStateWhenPaused fill it. The wake lock acts only after keepAwake has been called, and
 * onViewCreated takes it only if keepAwake came first; otherwise the first acquire happens on the
 * next onResume. Helpers also manage EventBus registration under a lock and release bitmaps and
 * view trees.
 */
package com.quamevan.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevan.player.common.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment
 */

public abstract class BaseFragment extends Fragment {
    private Lock lock = new ReentrantLock();

    /**
     * Starts true so the first onResume takes the restore path. At that point no saved bundle
     * exists yet, so nothing is restored.
     */
    public boolean isPaused = true;

    private boolean hasStarted = false;

    /**
     * Guarantees a non-null arguments bundle, which saveStateToArguments relies on when it calls
     * getArguments().putBundle without a check.
     */
    public BaseFragment() {
        //初始化参数
        if (getArguments() == null) {
            Bundle args = new Bundle();
            setArguments(args);
        }
    }

    public void hideActively() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the timeOut and tag recorded by keepAwake. If keepAwake was never called,
        // wakeAcquire returns without taking a lock.
        wakeAcquire(timeOut, tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(this, "onPause");
        synchronized (this) {
            isPaused = true;
        }
        saveStateToArguments();
        onUMEnd();
        // The screen may turn off while the fragment is in the background. onResume takes the
        // lock again.
        wakeRelease();
    }

    public void onUMStart() {
        MobclickAgent.onPageStart(getClass().getName());
    }

    public void onUMEnd() {
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hide callback fires only after the fragment has been visible once, so an initial
            // false hint is ignored.
            hasStarted = true;
        } else {
            if (hasStarted) {
                hideActively();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(this, "onResume");
        onUMStart();
        wakeAcquire();
        // 从暂停状态恢复时还原保存的状态
        boolean p = isPaused;
        isPaused = false;
        if (p)
            restoreStateFromArguments();
    }

    /**
     * Shared between save and restore. A restore replaces it with the bundle read from the
     * arguments, and the next save reuses that same instance.
     */
    Bundle savedState;

    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // Returns false and skips the callback when either the arguments or the save_state
            // entry is missing.
            savedState = b.getBundle("save_state");
            if (savedState != null) {
                onRestoreSaveStateWhenResume(savedState);
                return true;
            } else
                return false;
        } else
            return false;
    }


    public void saveStateToArguments() {
        if (savedState == null)
            savedState = new Bundle();
        // The bundle is placed in the arguments before the subclass fills it, under the same key
        // that restoreStateFromArguments reads.
        getArguments().putBundle("save_state", savedState);
        onSaveStateWhenPaused(savedState);
    }

    public void onRestoreSaveStateWhenResume(@Nullable Bundle savedInstanceState) {

    }

    public void onSaveStateWhenPaused(Bundle outSavedState) {
    }

    public void registerEventBus() {
        // Unregistering first, then registering only if absent, keeps a single registration
        // however often this is called. Each call takes and releases the lock on its own, and
        // failures are logged rather than thrown.
        unregisterEventBus();
        lock.lock();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            lock.unlock();
        }
    }

    public void unregisterEventBus() {
        lock.lock();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            lock.unlock();
        }
    }

    public void finish() {
        Activity activity = this.getActivity();
        if (activity != null)
            activity.finish();
    }


    /**
     * 初始化VIew
     *
     * @param id   控件id R.id.xxx
     * @param view 当前XML View
     * @param <T>  View
     * @return View
     */
    public <T extends View> T initViewById(int id, View view) {
        // Returns null when the id is not in the view. A wrong T fails at the caller's assignment.
        if (view.findViewById(id) != null)
            return view.findViewById(id);
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        wakeRelease();
    }

    /**
     * 回收 Drawable 的数据
     */
    public void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) { // see explanation below
            view.getBackground().setCallback(null); // could alternatively check
            // for
            // API level 16 and higher and
            // use
            // view.setBackground(null)
        }
        releaseImage(view);
        // AdapterView rejects removeAllViews, so AdapterView groups are not emptied. Other groups
        // have their children unbound depth-first before being cleared, and a GC is requested
        // after each group.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
            System.gc();
        }
    }

    public void releaseImage(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The bitmap is recycled while the view still holds it; clearing it first would
            // leave nothing to recycle.
            releaseImageViewResouce(imageView);
            imageView.setImageBitmap(null);
        } else if (view instanceof ImageButton) {
            ImageButton imageView = (ImageButton) view;
            releaseImageViewResouce(imageView);
            imageView.setImageBitmap(null);
        } else if (view instanceof TextView) {
            ((TextView) view).setText("");
        }
    }

    /**
     * 回收ImageView的资源
     */
    public static void releaseImageViewResouce(ImageView qpImageView) {
        if (qpImageView == null) return;
        // Recycles only a bitmap-backed drawable whose bitmap is not already recycled. A null view
        // or any other drawable is left alone.
        Drawable drawable = qpImageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // 回收
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 回收ImageView的资源
     */
    public static void releaseImageViewResouce(ImageButton qpImageView) {
        if (qpImageView == null) return;
        Drawable drawable = qpImageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // 回收
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Created lazily on the first acquire and reused after that. It is then made
     * non-reference-counted, so a single release frees it no matter how many acquires came before.
     */
    private PowerManager.WakeLock wakeLock;
    private Long timeOut;
    private String tag;

    public void wakeAcquire(Long timeOut, String tag) {
        wakeAcquire(timeOut, tag, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
    }

    public void wakeAcquire(Long timeOut, String tag, int levelAndFlags) {
        Context context = getContext();
        // Returns without acting when keepAwake was never called or when the fragment has no
        // context.
        if (!keepAwake || context == null) return;
        Object powerService = context.getSystemService(Context.POWER_SERVICE);
        if (powerService == null) return;

        PowerManager powerManager = (PowerManager) powerService;
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(levelAndFlags, tag);
            // A null timeOut means an acquire with no expiry. A value such as 60000 holds the lock
            // for at most 60000 ms.
            if (timeOut != null) {
                wakeLock.acquire(timeOut);
            } else {
                wakeLock.acquire();
            }
            wakeLock.setReferenceCounted(false);
        } else {
            // An existing lock is acquired again only after it was released or its timeout ran
            // out.
            if (!wakeLock.isHeld()) {
                if (timeOut != null) {
                    wakeLock.acquire(timeOut);
                } else {
                    wakeLock.acquire();
                }
            }
        }
    }

    public void wakeAcquire() {
        wakeAcquire(timeOut, tag, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
    }

    public void wakeRelease() {
        // Mirrors the keepAwake guard in wakeAcquire, so fragments that never called keepAwake
        // skip the release.
        if (!keepAwake) return;
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private boolean keepAwake = false;

    /**
     * Only records the settings. The lock itself is taken by onViewCreated or the next onResume,
     * and a null timeOut keeps it held until wakeRelease.
     */
    public void keepAwake(@Nullable Long timeOut, String tag) {
        keepAwake = true;
        this.timeOut = timeOut;
        this.tag = tag;
    }

    public FragmentManager safeGetChildFragmentManager() {
        // Returns null when the fragment is not attached, so callers must check the result.
        if (isAdded()) {
            return getChildFragmentManager();
        }
        return null;
    }
}
