/*
 * Builds the two navigation actions that leave the home screen: one to the edit screen and one to
 * the diary screen. Each action is a NavDirections whose getArguments writes its integer fields
 * into a fresh Bundle and whose getActionId names the destination in the navigation graph. The
 * edit action carries id, fromLink, record and hand. The diary action carries id and fromLink, and
 * only its id can be changed, through the chainable setId. Equality and hashing combine every
 * field with the action id.
 */
package com.daldanor.diarynote.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.daldanor.diarynote.NavGraphDirections;
import com.daldanor.diarynote.R;

@SuppressWarnings("unused")
public class HomeFragmentDirections extends NavGraphDirections {

    @NonNull
    public static HomeToEditFragmentAction actionToEditFragment() {
        return new HomeToEditFragmentAction();
    }

    @NonNull
    public static HomeToDiaryFragmentAction actionToDiaryFragment() {
        return new HomeToDiaryFragmentAction();
    }

    public static class HomeToEditFragmentAction implements NavDirections {
        /**
         * Nothing in this class writes these four fields after construction, so every edit action
         * sends 0 for each of them.
         */
        private int id = 0;
        private int fromLink = 0;
        private int record = 0;
        private int hand = 0;

        public HomeToEditFragmentAction() {
        }

        @SuppressWarnings("unused")
        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changes the receiver makes to it do not
            // reach this action.
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("id", this.id);
            __outBundle.putInt("fromLink", this.fromLink);
            __outBundle.putInt("record", this.record);
            __outBundle.putInt("hand", this.hand);
            return __outBundle;
        }

        @SuppressWarnings("unused")
        @Override
        public int getActionId() {
            return R.id.action_home_fragment_to_edit_fragment;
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

            HomeToEditFragmentAction that = (HomeToEditFragmentAction) object;
            // Fields are compared one at a time and the first difference returns false; the action
            // id checked last is constant within the class.
            if (this.id != that.id) {
                return false;
            }
            if(this.fromLink != that.fromLink) {
                return false;
            }
            if (this.record != that.record) {
                return false;
            }

            if (this.hand != that.hand) {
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
            // With all four fields at 0 the running value goes 1, 31, 961, 29791, 923521, and the
            // result is 28629151 plus the action id.
            result = 31 * result + (this.id);
            result = 31 * result + (this.fromLink);
            result = 31 * result + (this.record);
            result = 31 * result + (this.hand);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return "ActionHomeFragmentToEditFragment(actionId=" + getActionId() + "){" +
                    "id=" + id + ", " +
                    "fromLink=" + fromLink + ", " +
                    "record=" + record + ", " +
                    "hand=" + hand + "}";
        }
    }

    public static class HomeToDiaryFragmentAction implements NavDirections {
        private int id = 0;
        /**
         * No setter touches fromLink, so the diary action always sends 0 for it.
         */
        private int fromLink = 0;

        public HomeToDiaryFragmentAction() {
        }

        @SuppressWarnings("unused")
        @NonNull
        public HomeToDiaryFragmentAction setId(int id) {
            // Any int is accepted, including 0 and negatives; returning this lets the call chain
            // onto actionToDiaryFragment().
            this.id = id;
            return this;
        }

        @SuppressWarnings("unused")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Both keys are always written, so a receiver reading "id" finds 0 when setId was
            // never called.
            __outBundle.putInt("id", this.id);
            __outBundle.putInt("fromLink", this.fromLink);
            return __outBundle;
        }

        @SuppressWarnings("unused")
        @Override
        public int getActionId() {
            return R.id.action_home_fragment_to_diary_fragment;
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

            HomeToDiaryFragmentAction that = (HomeToDiaryFragmentAction) object;
            if (this.id != that.id) {
                return false;
            }
            if (this.fromLink != that.fromLink) {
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
            // Example: id 5 gives 31+5=36, then fromLink 0 gives 1116, and the result is 34596
            // plus the action id.
            result = 31 * result + (this.id);
            result = 31 * result + (this.fromLink);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            // The text shows the action id and both fields, for example id=5, fromLink=0.
            return "ActionHomeFragmentToDiaryFragment(actionId=" + getActionId() + "){" +
                    "id=" + id + ", " +
                    "fromLink=" + fromLink +  "}";
        }
    }
}
