/*
 * Owns one workbook and three separate listener sets: workspace listeners for sample additions,
 * removals and renames, plus two sets of sample-change listeners, one for single edits and one for
 * batch edits. Each fire method wraps its arguments in a change object and event, then calls every
 * listener of the matching set. The sets are HashSets, so delivery order is not defined. A
 * synchronized list queues location strings of samples requested for opening until they are
 * removed.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.core.model.IWorkspace;
import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.PrimaryWorkspaceChangeEvent;
import com.nortaro.s3.primary.messaging.SampleChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.messaging.SampleRenamedChangeObject;
import com.nortaro.s3.primary.messaging.SamplesAddedChangeObject;
import com.nortaro.s3.primary.messaging.SamplesDeletedChangeObject;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PrimaryWorkspace implements IWorkspace
{	
	/**
	 * Created with this workspace as parent, so the workbook's add and remove calls route back to
	 * fireSamplesAdded and fireSamplesRemoved.
	 */
	private PrimaryWorkbook workbook = new PrimaryWorkbook(this);

	/**
	 * Sets ignore a listener added twice, so it is notified once per event.
	 */
	private HashSet changeListeners = new HashSet();

	private HashSet batchSampleChangeListeners;
	private HashSet sampleChangeListeners = new HashSet();

	private List samplesToImport = new LinkedList();

	private CompositeSelectionProvider selectionProvider = new CompositeSelectionProvider();

	PrimaryWorkspace()
	{
		batchSampleChangeListeners = new HashSet();
	}

	public IWorkbook getActiveWorkbook()
	{
		return this.workbook;
	}

	public IWorkbook[] getWorkbooks()
	{
		if (this.workbook == null)
		{
			return new IWorkbook[0];
		}

		return new IWorkbook[] { this.workbook };
	}

	public void addWorkspaceChangeListener(IWorkspaceChangeListener listener)
	{
		this.changeListeners.add(listener);
	}

	public void removeWorkspaceChangeListener(IWorkspaceChangeListener listener)
	{
		this.changeListeners.remove(listener);
	}

	/**
	 * Package-private so the workbook reports its own membership changes, and samples holds only
	 * those actually added.
	 */
	void fireSamplesAdded(IWorkbook workbook, ISampleHandle[] samples)
	{
		SamplesAddedChangeObject changeObject = new SamplesAddedChangeObject(samples);

		PrimaryWorkspaceChangeEvent  e = new PrimaryWorkspaceChangeEvent(workbook, changeObject);
		this.notifyChangeListeners(e);		
	}

	void fireSamplesRemoved(IWorkbook workbook, ISampleHandle[] samples)
	{
		SamplesDeletedChangeObject changeObject = new SamplesDeletedChangeObject(samples);

		PrimaryWorkspaceChangeEvent  e = new PrimaryWorkspaceChangeEvent(workbook, changeObject);		
		this.notifyChangeListeners(e);		
	}

	public void fireSampleRenamed(IWorkbook parent, ISampleHandle sample)
	{
		// The name is read at fire time, so the change object carries the sample's name as it is
		// now.
		SampleRenamedChangeObject changeObject = new SampleRenamedChangeObject(sample, sample.getName());
		PrimaryWorkspaceChangeEvent e = new PrimaryWorkspaceChangeEvent(parent, changeObject);
		this.notifyChangeListeners(e);				
	}	

	protected void notifyChangeListeners(IWorkspaceChangeEvent e)
	{
		// Listeners run on the caller's thread, and adding or removing listeners during delivery
		// makes the HashSet iterator throw ConcurrentModificationException.
		Iterator i = this.changeListeners.iterator();
		while (i.hasNext())
		{
			IWorkspaceChangeListener aListener = (IWorkspaceChangeListener)i.next();

			aListener.workspaceChange(e);
		}
	}

	public void addSampleChangeListener(ISampleChangeListener listener)
	{
		this.sampleChangeListeners.add(listener);
	}

	public void removeSampleChangeListener(ISampleChangeListener listener)
	{
		this.sampleChangeListeners.remove(listener);
	}

	protected void notifySampleChangeListeners(SampleChangedEvent event)
	{
		Iterator i = this.sampleChangeListeners.iterator();
		while (i.hasNext())
		{
			ISampleChangeListener aListener = (ISampleChangeListener)i.next();

			aListener.sampleChanged(event);
		}
	}

	public void fireSampleChange(ISampleHandle sample, SampleChangeObject changeObject)
	{
		this.notifySampleChangeListeners(new SampleChangedEvent(sample, changeObject));
	}

	public void addBatchSampleChangeListeners(ISampleChangeListener listener)
	{
		this.batchSampleChangeListeners.add(listener);
	}

	public void removeBatchSampleChangeListeners(ISampleChangeListener listener)
	{
		this.batchSampleChangeListeners.remove(listener);
	}

	/**
	 * Builds the same event as fireSampleChange but sends it only to the batch set, and a listener
	 * in one set is not reached through the other.
	 */
	public void fireBatchSampleChange(ISampleHandle sample,  SampleChangeObject changeObject)
	{
		this.notifyBatchSampleChangeListeners(new SampleChangedEvent(sample, changeObject));
	}

	protected void notifyBatchSampleChangeListeners(SampleChangedEvent event)
	{
		Iterator i = this.batchSampleChangeListeners.iterator();
		while (i.hasNext())
		{
			ISampleChangeListener aListener = (ISampleChangeListener)i.next();

			aListener.sampleChanged(event);
		}
	}

	/**
	 * Returns the list itself, not a copy, and only the call is synchronized, not the caller's
	 * later use of the list.
	 */
	public synchronized List getSamplesToImport()
	{
		return this.samplesToImport;
	}

	public synchronized void removeSampleToOpen(String location)
	{
		// Removes only the first matching string, so a location requested twice stays queued once.
		this.samplesToImport.remove(location);
	}

	/**
	 * Duplicates are kept, and the order follows the array.
	 */
	public synchronized void requestOpenSample(String[] locations)
	{
		for(int i = 0; i < locations.length; i++)
		{
			samplesToImport.add(locations[i]);
		}
	}

	public CompositeSelectionProvider getSelectionProvider()
	{
		return selectionProvider;
	}
}
