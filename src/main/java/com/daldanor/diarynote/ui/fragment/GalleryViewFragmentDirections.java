/*
 * Builds the navigation action from the gallery view to the drawing screen, carrying a required
 * cameFrom string and an optional path string. The factory method creates the action, and setPath
 * can be chained on it. When the navigator asks for them, getArguments packs both strings into a
 * Bundle under the keys "path" and "cameFrom". Equality and hashing cover both strings plus the
 * action id, so two actions built with the same values compare equal.
 */
package com.daldanor.diarynote.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.daldanor.diarynote.NavGraphDirections;
import com.daldanor.diarynote.R;

@SuppressWarnings("unused")
public class GalleryViewFragmentDirections extends NavGraphDirections {

    @NonNull
    public static GalleryViewToDrawingFragmentAction actionToDrawingFragment(
            @NonNull String cameFrom) {
        return new GalleryViewToDrawingFragmentAction(cameFrom);
    }

    public static class GalleryViewToDrawingFragmentAction implements NavDirections {
        private String cameFrom;
        /**
         * A single space is sent as the path whenever setPath is never called.
         */
        private String path = " ";

        @SuppressWarnings("ConstantConditions")
        public GalleryViewToDrawingFragmentAction(@NonNull String cameFrom) {
            this.cameFrom = cameFrom;
            // The field is assigned before the check, but the constructor throws
            // IllegalArgumentException on null, so no instance ends up holding a null cameFrom.
            if (this.cameFrom == null) {
                throw new IllegalArgumentException("Argument \"cameFrom\" is marked as non-null "
                        + "but was passed a null value.");
            }
        }

        @NonNull
        public GalleryViewToDrawingFragmentAction setPath(@NonNull String path) {
            if (path == null) {
                throw new IllegalArgumentException("Argument \"path\" is marked as " +
                        "non-null but was passed a null value.");
            }
            // Returns this so the call can be chained after the factory method; a null argument is
            // rejected above and leaves the previous path unchanged.
            this.path = path;
            return this;
        }

        @SuppressWarnings("unused")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            __outBundle.putString("path", this.path);
            __outBundle.putString("cameFrom", this.cameFrom);
            return __outBundle;
        }

        @SuppressWarnings("unused")
        @Override
        public int getActionId() {
            return R.id.action_galleryView_to_drawingFragment;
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

            GalleryViewToDrawingFragmentAction that = (GalleryViewToDrawingFragmentAction) object;
            // The null branches match the treatment in hashCode, keeping equals and hashCode
            // consistent.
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

        @SuppressWarnings("unused")
        @Override
        public int hashCode() {
            int result = 1;
            // Worked example: path "a" (hash 97) and cameFrom "b" (hash 98) give 31+97=128, then
            // 31*128+98=4066, then 31*4066 plus the action id.
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (cameFrom != null ? cameFrom.hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        public String toString() {
            return "ActionGalleryViewToDrawingFragment(actionId=" + getActionId()
                    + "){" + "path=" + path + ", " + "cameFrom=" + cameFrom + "}";
        }
    }
}
