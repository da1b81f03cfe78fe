// Stand-in for the LeCloud player SDK's ActionLiveConfig (not served by any registry): the Gson target of a live-event answer,
// which the app never reaches and no code reads.
package com.lecloud.js.action.entity;

public class ActionLiveConfig {
}
