/*
 * Builds the two navigation actions that leave the splash screen: one to the security screen with
 * a required nextDes integer, and one to the intro activity with no arguments. Each action returns
 * its destination id from the navigation graph and packs its arguments into a new Bundle when
 * asked. The "nextDes" key written here is the one SecurityFragmentArgs.fromBundle requires, so
 * the security action supplies the argument whose absence makes that parsing throw.
 */
package com.daldanor.diarynote.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.daldanor.diarynote.NavGraphDirections;
import com.daldanor.diarynote.R;

@SuppressWarnings("unused")
public class SplashFragmentDirections extends NavGraphDirections {

    @NonNull
    public static SplashToSecurityFragmentAction actionToSecurityFragment(int nextDes) {
        return new SplashToSecurityFragmentAction(nextDes);
    }

    @NonNull
    public static SplashToMainIntroAction actionToMainIntroActivity() {
        return new SplashToMainIntroAction();
    }

    public static class SplashToSecurityFragmentAction implements NavDirections {
        private int nextDes;

        public SplashToSecurityFragmentAction(int nextDes) {
            this.nextDes = nextDes;
        }

        @SuppressWarnings("unused")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Any int, including 0, is written, since the receiver detects presence by the key
            // rather than by the value.
            __outBundle.putInt("nextDes", this.nextDes);
            return __outBundle;
        }

        @SuppressWarnings("unused")
        @Override
        public int getActionId() {
            return R.id.action_splashFragment_to_securityFragment;
        }

        @SuppressWarnings("ConstantConditions")
        @SuppressLint("SwitchIntDef")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            SplashToSecurityFragmentAction that = (SplashToSecurityFragmentAction) object;
            // Actions are equal when they hold the same nextDes; the action id is fixed for this
            // class.
            if (this.nextDes != that.nextDes) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressWarnings("unused")
        @Override
        public int hashCode() {
            int result = 1;
            // Example: nextDes 2 gives 31+2=33, then 31*33=1023 plus the action id.
            result = 31 * result + (this.nextDes);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return "ActionSplashFragmentToSecurityFragment(actionId=" + getActionId() + "){" +
                    "nextDes=" + nextDes + "}";
        }
    }

    public static class SplashToMainIntroAction implements NavDirections {

        public SplashToMainIntroAction() {
        }

        @SuppressWarnings("unused")
        @Override
        @NonNull
        public Bundle getArguments() {
            // The intro action carries no arguments, so an empty Bundle is returned rather than
            // null.
            Bundle __outBundle = new Bundle();
            return __outBundle;
        }

        @SuppressWarnings("unused")
        @Override
        public int getActionId() {
            return R.id.action_splashFragment_to_mainIntroActivity;
        }

        @SuppressWarnings("ConstantConditions")
        @SuppressLint("SwitchIntDef")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            SplashToMainIntroAction that = (SplashToMainIntroAction) object;
            // With no fields and a fixed action id, any two instances of this class compare equal
            // and hash alike.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressWarnings("unused")
        @Override
        public int hashCode() {
            int result = 1;
            // The hash is always 31 plus the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return "ActionSplashFragmentToMainIntroActivity(actionId=" + getActionId() + "){" + "}";
        }
    }
}
