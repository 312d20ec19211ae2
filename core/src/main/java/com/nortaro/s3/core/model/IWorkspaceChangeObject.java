package com.nortaro.s3.core.model;

/**
 * Describes a workspace change; each kind of change has its own class.
 */
public interface IWorkspaceChangeObject
{
}
