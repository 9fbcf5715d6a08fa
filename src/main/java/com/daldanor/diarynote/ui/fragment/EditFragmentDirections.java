/*
 * Builds the three navigation actions defined on the edit screen; each is a NavDirections that
 * returns a fixed R.id action and a fresh Bundle of arguments. ToDiaryFragmentAction writes the
 * "id" and "fromLink" keys that DiaryFragmentArgs reads. ToDrawingFragmentAction writes the "path"
 * and "cameFrom" keys that DrawingFragmentArgs requires. Callers take an action from a static
 * factory, optionally chain setId, and pass it to the navigation controller. Equality and hashing
 * cover every argument plus the action id.
 */
package com.daldanor.diarynote.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.daldanor.diarynote.NavGraphDirections;
import com.daldanor.diarynote.R;

public class EditFragmentDirections extends NavGraphDirections {
    @NonNull
    public static ToDiaryFragmentAction actionToDiaryFragment() {
        return new ToDiaryFragmentAction();
    }

    @NonNull
    public static ToDrawingFragmentAction actionToDrawingFragment(
            @NonNull String cameFrom) {
        // Takes cameFrom up front, because DrawingFragmentArgs.fromBundle throws when that key is
        // missing; this way the action always carries it.
        return new ToDrawingFragmentAction(cameFrom);
    }

    @NonNull
    public static ToSecurityFragmentAction actionToSecurityFragment(int nextDes) {
        return new ToSecurityFragmentAction(nextDes);
    }

    public static class ToDiaryFragmentAction implements NavDirections {
        private int id  = 0;

        /**
         * fromLink has no setter, so it is always sent as 0; only id changes, through setId.
         */
        private int fromLink  = 0;

        @NonNull
        public ToDiaryFragmentAction setId(int id) {
            this.id = id;
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Both keys are always written, so DiaryFragmentArgs.fromBundle on this bundle never
            // falls back to its own defaults.
            Bundle __outBundle = new Bundle();
            __outBundle.putInt("id", this.id);
            __outBundle.putInt("fromLink", this.fromLink);
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_edit_fragment_to_diary_fragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToDiaryFragmentAction that = (ToDiaryFragmentAction) object;
            if (id != that.id) {
                return false;
            }
            if (fromLink != that.fromLink) {
                return false;
            }
            // This check compares the same constant for every instance of this class.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + id;
            result = 31 * result + fromLink;
            // Example: setId(4) with fromLink 0 gives ((31 + 4) * 31 + 0) * 31 + actionId = 33635
            // + actionId.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id first, then id and fromLink.
            return "ActionEditFragmentToDiaryFragment(actionId=" + getActionId() + "){"
                    + "id=" + id
                    + ", fromLink=" + fromLink
                    + "}";
        }
    }

    public static class ToDrawingFragmentAction implements NavDirections {
        @NonNull
        private String path = " ";
        @NonNull
        private String cameFrom;

        public ToDrawingFragmentAction(@NonNull String cameFrom) {
            // Bundle.putString accepts null, so this constructor check is what keeps cameFrom
            // non-null in the bundle, and it fails before any bundle is built.
            if (cameFrom == null) {
                throw new IllegalArgumentException("Argument \"cameFrom\" is marked as non-null "
                        + "but was passed a null value.");
            }
            this.cameFrom = cameFrom;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            __outBundle.putString("path", this.path);
            __outBundle.putString("cameFrom", this.cameFrom);
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_edit_fragment_to_drawingFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToDrawingFragmentAction that = (ToDrawingFragmentAction) object;
            // Null-safe string comparison, although the constructor already guarantees that
            // cameFrom is non-null.
            if (path != null ? !path.equals(that.path) : that.path != null) {
                return false;
            }
            if (cameFrom != null ? !cameFrom.equals(that.cameFrom) : that.cameFrom != null) {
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
            // String hash codes feed the same 31-based fold as the int fields; overflow wraps.
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (cameFrom != null ? cameFrom.hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints path and cameFrom verbatim after the action id.
            return "ActionEditFragmentToDrawingFragment(actionId=" + getActionId() + "){"
                    + "path=" + path
                    + ", cameFrom=" + cameFrom
                    + "}";
        }
    }

    public static class ToSecurityFragmentAction implements NavDirections {
        /**
         * Stored as given and written under "nextDes".
         */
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
            return R.id.action_edit_fragment_to_securityFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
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
            // Example: nextDes 1 gives (31 + 1) * 31 + actionId = 992 + actionId.
            result = 31 * result + nextDes;
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionEditFragmentToSecurityFragment(actionId=" + getActionId() + "){"
                    + "nextDes=" + nextDes
                    + "}";
        }
    }
}
