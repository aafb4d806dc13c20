/*
 * Handles the keyguard through a lazily created singleton plus static KeyguardManager and
 * KeyguardLock fields that every caller shares. setLockGuard drives the flow: initKeyguardService
 * creates a fresh lock, and isStandardKeyguardState decides whether the keyguard is secure.
 * setStandardKeyguardState then disables the keyguard when it is secure and re-enables it
 * otherwise. The instance also reports the status bar height from the platform dimension.
 */
package com.cydanix.phonebook.idaler.othor;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @brief : Describes the Class that is utility of Lockscreen
 * @see KeyguardManager.KeyguardLock
 */
public class LockscreenUtil {
    private static LockscreenUtil mLockscreenUtilInstance = null;

    // KeyguardManager / KeyguardLock
    private static KeyguardManager mKeyManager = null;
    private static KeyguardManager.KeyguardLock mKeyLock = null;
    private Context mContext = null;

    /**
     * @brief Constructor with no Arguments (Default)
     * @param none
     * @return none
     */
    private LockscreenUtil() {
        this.mContext = null;
    }

    /**
     * @brief Constructor with Arguments
     * @param Context
     * @return none
     */
    private LockscreenUtil(Context context) {
        this.mContext = context;
    }

    /**
     * @brief Getter for getting the Singleton instance of this class.
     * @param Context
     * @return mLockscreenUtilInstance instance of LockscreenUtil
     */
    public static LockscreenUtil getInstance(Context context) {
        // The context from the first call is kept for the life of the process, and later contexts
        // are ignored. A null first context leaves mContext null, so the instance methods that
        // read it would then throw.
        if (mLockscreenUtilInstance == null) {
            if (context != null) {
                mLockscreenUtilInstance = new LockscreenUtil(context);
            } else {
                mLockscreenUtilInstance = new LockscreenUtil();
            }
        }

        return mLockscreenUtilInstance;
    }

    /**
     * @brief For get State of Keyguard
     * @see SharedPreferencesUtil.isKeyguardSecure
     * @param none
     * @return true secure mode, false is unsecure mode
     */
    private boolean isStandardKeyguardState() {
        boolean isStandardKeyguard = false;
        KeyguardManager keyManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);

        if (keyManager != null) {
            // From Jelly Bean on, the system reports security directly. Older releases fall back
            // to the ISLOCK preference, which defaults to true. A missing KeyguardManager gives
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isStandardKeyguard = keyManager.isKeyguardSecure();
            } else {
                isStandardKeyguard = SharedPreferencesUtil
                        .isKeyguardSecure(this.mContext);
            }
        }
        return isStandardKeyguard;

    }

    private boolean isSoftKeyAvail(Context context) {
        final boolean[] isSoftkey = {false};
        // The context must be an Activity because of this cast.
        final View activityRootView = ((Activity) context).getWindow()
                .getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Takes the full window height minus the content height. For example, 1920
                        // - 1776 = 144, which exceeds 100 and sets the flag, but only when a later
                        // layout pass runs the listener.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight()
                                - activityRootView.getHeight();
                        if (heightDiff > 100) {
                            isSoftkey[0] = true;
                        }
                    }
                });

        return isSoftkey[0];
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and in that case the
        // result stays 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height",
                "dimen",
                "android");

        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @brief initial Lock Screen
     * @see android.app.KeyguardManager#newKeyguardLock
     * @param Context
     * @return none
     */
    public static void initKeyguardService(Context context) {
        // Each call replaces both static fields, dropping the previous lock object and creating a
        // new one tagged IN.
        if (mKeyManager != null) {
            mKeyManager = null;
        }
        mKeyManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyManager != null) {
            if (mKeyLock != null) {
                mKeyLock = null;
            }
            mKeyLock = mKeyManager.newKeyguardLock("IN");
        }
    }

    public static void setStandardKeyguardState(boolean isStart) {
        if (isStart) {
            if (mKeyLock != null) mKeyLock.reenableKeyguard();
        } else {
            if (mKeyManager != null) mKeyLock.disableKeyguard();
        }
    }

    /**
     * The passed context only feeds initKeyguardService. The secure check uses the context stored
     * in the singleton instead.
     */
    public void setLockGuard(Context context) {
        initKeyguardService(context);
        if (getInstance(mContext).isStandardKeyguardState()) {
            setStandardKeyguardState(false);
        } else {
            setStandardKeyguardState(true);
        }
    }

}
