/*
 * Single callback through which players report an integer event code with an optional Bundle.
 */
package com.letv.player.api;

import android.os.Bundle;

public interface PlayerEventListener {

    public void onEvent(int eventCode, Bundle bundle);

}
