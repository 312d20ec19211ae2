/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterModel;
import com.nortaro.algorithms.shared.swtplot.editable.ILetterModelChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.core.primitives.Interval;
import com.nortaro.seqshared.model.core.primitives.Range;

import java.util.ArrayList;

/**
 * The base calls of a sample as the letters of an EditableLetterPlot: the bases, their QVs
 * and peak scans, the selected bases and the insertion cursor.
 */
public class EditableSequenceModel implements EditableLetterModel
{
	/** The change type when the bases, peaks or cursor changed. */
	public static final int EVENT_CHANGED = 1;

	protected ClearRangeNtSequence sequence;
	protected int[] ploc;
	/** The selected bases: value is the first, value + extent the last. */
	protected OptionalBoundedRangeModel selection = new OptionalBoundedRangeModel();
	/** True to keep the change listeners from hearing of changes. */
	protected boolean dontNotify;
	private char[] letters;
	private int[] pcon;
	private int insertPosition = Integer.MIN_VALUE;
	private boolean cursorVisible;
	private ArrayList listeners = new ArrayList();

	public EditableSequenceModel(ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks)
	{
		setContent(sequence, peaks);
	}

	/**
	 * Takes the bases and peaks again (after an edit) and tells the listeners.
	 */
	public void refresh(ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks)
	{
		setContent(sequence, peaks);
		notifyChangeListeners(EVENT_CHANGED);
	}

	private void setContent(ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks)
	{
		this.sequence = sequence;
		letters = sequence.getSequence().toChars();
		pcon = sequence.getSequence().toCvInts();
		ploc = peaks.getScanLocation((Range) null);
		boolean active = selection.isActive();
		int value = Math.min(selection.getValue(), letters.length - 1);
		selection.setRangeProperties(value, Math.min(selection.getExtent(), letters.length - 1 - value), 0,
			letters.length, selection.getValueIsAdjusting());
		if (!active || letters.length == 0)
			selection.clear();
	}

	public char[] getLetters()
	{
		return letters;
	}

	public int[] getPloc()
	{
		return ploc;
	}

	/**
	 * @return the QV of each base
	 */
	public int[] getPcon()
	{
		return pcon;
	}

	public Interval getClearRange()
	{
		return sequence.getClearRange();
	}

	public int getSequenceLength()
	{
		return letters.length;
	}

	public OptionalBoundedRangeModel getSelection()
	{
		return selection;
	}

	public boolean isSelected()
	{
		return selection.isActive();
	}

	public void setSelection(int letterIndex)
	{
		selection.setRangeProperties(letterIndex, 0, 0, letters.length, false);
		notifyChangeListeners(EVENT_CHANGED);
	}

	public void clearSelection()
	{
		selection.clear();
	}

	/**
	 * @return the selected bases, "" if none
	 */
	public String getSelectedText()
	{
		if (!isSelected() || selection.getValue() < 0 || selection.getValue() >= letters.length)
			return ""; //$NON-NLS-1$
		int end = Math.min(letters.length, selection.getValue() + selection.getExtent() + 1);
		return new String(letters, selection.getValue(), end - selection.getValue());
	}

	public boolean isCursorVisible()
	{
		return cursorVisible;
	}

	public int getInsertPosition()
	{
		return insertPosition;
	}

	public void setCursor(int insertPosition, boolean visible, boolean notify)
	{
		this.insertPosition = insertPosition;
		cursorVisible = visible;
		if (notify)
			notifyChangeListeners(EVENT_CHANGED);
	}

	/**
	 * @param zoomIndex a scan
	 * @param fraction gets where the scan lies between the peaks before and after it (0 to 1)
	 * @param pos gets the insertion position at the scan: the index of the first peak after it
	 * @return the index of the base whose peak is nearest to the scan, -1 if there are no bases
	 */
	public int getLetterIndexForZoomIndex(int zoomIndex, double[] fraction, int[] pos)
	{
		int n = ploc.length;
		int after = 0;
		while (after < n && ploc[after] < zoomIndex)
			after++;
		pos[0] = after;
		fraction[0] = 0;
		if (n == 0)
			return -1;
		if (after == 0)
			return 0;
		if (after == n)
			return n - 1;
		fraction[0] = (zoomIndex - ploc[after - 1]) / (double) Math.max(1, ploc[after] - ploc[after - 1]);
		return fraction[0] < 0.5 ? after - 1 : after;
	}

	public void addChangeListener(ILetterModelChangeListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeChangeListener(ILetterModelChangeListener listener)
	{
		listeners.remove(listener);
	}

	protected void notifyChangeListeners(int type)
	{
		if (dontNotify)
			return;
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((ILetterModelChangeListener) all[i]).modelChanged(type, this);
	}
}
