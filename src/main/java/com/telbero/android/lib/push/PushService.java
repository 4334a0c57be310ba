package com.telbero.android.lib.push;

/** Marks the app's push service. */
public interface PushService {
}
