/*
 * Base for primary workspace change objects, each identified by an integer type code.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.s3.core.model.IWorkspaceChangeObject;

public abstract class PrimaryWorkspaceChangeObject implements IWorkspaceChangeObject {

	public abstract int getType();

}
