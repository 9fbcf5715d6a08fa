/*
 * Builds the navigation request for the action from the navigation graph to the login fragment,
 * which takes no arguments. The factory returns a new ActionNavGraphToLoginFragment, and equality,
 * hashing and toString depend only on the fixed action id, so any two instances are equal.
 */
package com.daldanor.diarynote;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

public class NavGraphDirections {
    @NonNull
    public static ActionNavGraphToLoginFragment actionNavGraphToLoginFragment() {
        return new ActionNavGraphToLoginFragment();
    }

    public static class ActionNavGraphToLoginFragment implements NavDirections {
        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_nav_graph_to_login_fragment;
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            // The action has no arguments, so each call returns a new empty Bundle.
            return new Bundle();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavGraphToLoginFragment that = (ActionNavGraphToLoginFragment) object;
            return getActionId() == that.getActionId();
        }

        public int hashCode() {
            int result = 1;
            // Always evaluates to 31 + actionId, so every instance has the same hash, matching
            // equals.
            return (result * 31) + getActionId();
        }

        public String toString() {
            return "ActionNavGraphToLoginFragment(actionId=" + getActionId() + "){}";
        }
    }
}
