package com.telrenor.instamirrorimage;

/**
 * Told when the mirror view has its size and when the mirrored bitmap is ready.
 */
public interface EffectListener {

	void onViewSized();

	void onEffectApplied();
}
