/*
 * Base for sample change payloads, told apart by an integer type code.
 */
package com.nortaro.s3.primary.messaging;

public abstract class SampleChangeObject {

	public abstract int getType();

}
