// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): what a call acted on.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
