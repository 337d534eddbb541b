/*
 * Plain holder pairing a ManagedItem spec with an array of ResourceResult matches; setters store
 * the given references and getters return them unchanged.
 */
package com.jaldalor.wallet.user.client.items.crop;

import com.jaldalor.wallet.user.client.image.ResourceResult;

public class CropSettings {
	  private ManagedItem spec;
	  private ResourceResult[] matches;
	  
	public ManagedItem getSpec() {
		return spec;
	}
	public void setSpec(ManagedItem spec) {
		this.spec = spec;
	}
	
	public void setMatches(ResourceResult[] matches) {
		this.matches = matches;
	}

	public ResourceResult[] getMatches() {
		return matches;
	}
}
