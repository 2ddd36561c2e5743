// Stand-in for the EaseMob IM SDK (not served by any registry): one chat event and the message it carries.
package com.easemob;

public class EMNotifierEvent {
	public enum Event { EventNewMessage, EventNewCMDMessage }

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
