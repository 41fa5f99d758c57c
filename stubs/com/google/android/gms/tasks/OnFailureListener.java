/*
 * Stand-in for the Play services task API (no Play services here).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
