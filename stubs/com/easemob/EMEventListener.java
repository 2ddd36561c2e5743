// Stand-in for the EaseMob IM SDK (not served by any registry): receives the chat events a screen registered for.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
