/*
 * Builds the navigation actions defined on the diary screen. Each is a NavDirections that pairs a
 * fixed R.id action with a Bundle of arguments. Callers get an action from a static factory,
 * optionally chain a setter, and hand it to the navigation controller, which reads getActionId and
 * getArguments. The keys written by ToEditFragmentAction are the four keys that
 * EditFragmentArgs.fromBundle reads. Equality and hashing cover every argument plus the action id.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.daldanor.diarynote.NavGraphDirections;
import com.daldanor.diarynote.R;

public class DiaryFragmentDirections extends NavGraphDirections {
    @NonNull
    public static ToEditFragmentAction actionToEditFragment() {
        return new ToEditFragmentAction();
    }

    @NonNull
    public static ToGalleryNavGraphAction actionToGalleryNavGraph() {
        return new ToGalleryNavGraphAction();
    }

    @NonNull
    public static ToSecurityFragmentAction actionToSecurityFragment(int nextDes) {
        return new ToSecurityFragmentAction(nextDes);
    }

    public static class ToEditFragmentAction implements NavDirections {
        /**
         * Only id has a setter, so fromLink, record and hand are always sent as 0.
         */
        private int id  = 0;

        private int fromLink  = 0;

        private int record  = 0;

        private int hand  = 0;

        @NonNull
        public ToEditFragmentAction setId(int id) {
            this.id = id;
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // A fresh Bundle is built on every call, so changing the returned bundle does not
            // change the action; every key is written even when its value is 0.
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("id", this.id);
            __outBundle.putInt("fromLink", this.fromLink);
            __outBundle.putInt("record", this.record);
            __outBundle.putInt("hand", this.hand);
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // Resource id that selects which navigation graph action runs; it is the same for
            // every instance of this class.
            return R.id.action_diary_fragment_to_edit_fragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToEditFragmentAction that = (ToEditFragmentAction) object;
            // Two actions are equal only when all four values and the action id match; the first
            // difference returns false.
            if (id != that.id) {
                return false;
            }
            if (fromLink != that.fromLink) {
                return false;
            }
            if (record != that.record) {
                return false;
            }
            if (hand != that.hand) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: setId(3) with the rest 0 gives 34, 1054, 32674, 1012894, then 31399714 +
            // the action id; int arithmetic wraps silently on overflow.
            result = 31 * result + id;
            result = 31 * result + fromLink;
            result = 31 * result + record;
            result = 31 * result + hand;
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id first, then every argument, for example id=3, fromLink=0,
            // record=0, hand=0.
            return "ActionDiaryFragmentToEditFragment(actionId=" + getActionId() + "){"
                    + "id=" + id
                    + ", fromLink=" + fromLink
                    + ", record=" + record
                    + ", hand=" + hand
                    + "}";
        }
    }

    /**
     * Built with its constructor and carries one int under the key "position".
     */
    public static class ToGalleryViewAction implements NavDirections {
        private int position;

        public ToGalleryViewAction(int position) {
            this.position = position;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("position", this.position);
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_diary_fragment_to_galleryView;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToGalleryViewAction that = (ToGalleryViewAction) object;
            if (position != that.position) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + position;
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionDiaryFragmentToGalleryView(actionId=" + getActionId() + "){"
                    + "position=" + position
                    + "}";
        }
    }

    public static class ToGalleryNavGraphAction implements NavDirections {
        @Override
        @NonNull
        public Bundle getArguments() {
            // Returns an empty Bundle because this action carries no arguments.
            Bundle __outBundle = new Bundle();
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_diary_fragment_to_gallery_nav_graph;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            // With no arguments, any two instances are equal and share one hash.
            ToGalleryNavGraphAction that = (ToGalleryNavGraphAction) object;
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionDiaryFragmentToGalleryNavGraph(actionId=" + getActionId() + "){"
                    + "}";
        }
    }

    public static class ToSecurityFragmentAction implements NavDirections {
        private int nextDes;

        public ToSecurityFragmentAction(int nextDes) {
            this.nextDes = nextDes;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("nextDes", this.nextDes);
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_diary_fragment_to_securityFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            // Equal only when nextDes matches, since the action id is the same for every instance
            // of this class.
            ToSecurityFragmentAction that = (ToSecurityFragmentAction) object;
            if (nextDes != that.nextDes) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: nextDes 7 gives (31 + 7) * 31 + actionId = 1178 + actionId.
            result = 31 * result + nextDes;
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionDiaryFragmentToSecurityFragment(actionId=" + getActionId() + "){"
                    + "nextDes=" + nextDes
                    + "}";
        }
    }
}
