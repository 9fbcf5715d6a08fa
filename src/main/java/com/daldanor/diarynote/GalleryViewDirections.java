/*
 * Builds the navigation request for the global gallery action, which carries a single int
 * position. actionGlobalGalleryView wraps the position in an ActionGlobalGalleryView, whose
 * getArguments packs it into a Bundle under "position" and whose getActionId returns the fixed
 * action id. Because the class extends NavGraphDirections, the login action factory can also be
 * reached through this class name.
 */
package com.daldanor.diarynote;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

public class GalleryViewDirections extends NavGraphDirections {
    @NonNull
    public static ActionGlobalGalleryView actionGlobalGalleryView(int position) {
        return new ActionGlobalGalleryView(position);
    }

    public static class ActionGlobalGalleryView implements NavDirections {
        private int position;

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_galleryView;
        }

        public ActionGlobalGalleryView(int position) {
            this.position = position;
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Each call builds a fresh Bundle holding only the position, under the key "position".
            __outBundle.putInt("position", this.position);
            return __outBundle;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalGalleryView that = (ActionGlobalGalleryView) object;
            // Two instances are equal only when both the position and the action id match.
            return this.position == that.position && getActionId() == that.getActionId();
        }

        public int hashCode() {
            int result = 1;
            // For position 3 this gives (31 + 3) * 31 + actionId = 1054 + actionId, consistent
            // with equals.
            return (((result * 31) + this.position) * 31) + getActionId();
        }

        public String toString() {
            return "ActionGlobalGalleryView(actionId=" + getActionId() + "){position=" + this.position + "}";
        }
    }
}
