/*
 * Callback that receives the index of a range whose bound or color changed.
 */
package com.nortaro.s3.ui.model;

public interface IMultiColorRangeListener {
	public void rangeChanged(int n);
}
