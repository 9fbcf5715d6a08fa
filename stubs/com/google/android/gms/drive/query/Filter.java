// Stand-in for Play services' Drive query filter: one condition an item must meet.
package com.google.android.gms.drive.query;

public interface Filter {
}
