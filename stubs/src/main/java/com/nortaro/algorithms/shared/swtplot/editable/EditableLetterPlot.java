/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A LetterPlot of the letters of an EditableLetterModel that the user edits.
 * <ul>
 * <li>Clicking a letter selects it; clicking between letters puts the insertion cursor there.</li>
 * <li>A typed letter that all key-stroke validators accept replaces the selected letter
 * (the next one is selected then) or is inserted at the cursor.</li>
 * <li>Delete removes the selected letters or the letter after the cursor, Backspace the one before it.</li>
 * <li>Tab and Shift+Tab go to the next and previous letter (see getNextIndex, getPrevIndex).</li>
 * </ul>
 * The plot does not change the letters itself: it asks its edit request listeners to.
 * Features (e.g. search hits) mark stretches of letters.
 */
public class EditableLetterPlot extends LetterPlot
{
	protected EditableLetterModel model;
	/** The type of the last edit asked for (see IEditableLetterPlotListener), -1 for none. */
	protected int lastEditRequest = -1;
	private ArrayList validators = new ArrayList();
	private ArrayList editListeners = new ArrayList();
	private ArrayList scrollListeners = new ArrayList();
	private ArrayList features = new ArrayList();
	private int letterWidth = 8;
	private ILetterModelChangeListener modelListener = new ILetterModelChangeListener()
	{
		public void modelChanged(int type, EditableLetterModel changedModel)
		{
			handleModelChanged(type);
		}
	};

	public EditableLetterPlot(Composite parent, Composite parentAxis, BoundedRangeModel zoomModel,
		OptionalBoundedRangeModel selModel, EditableLetterModel model)
	{
		super(parent, zoomModel, parentAxis, selModel, model.getPloc(), model.getLetters());
		this.model = model;
		model.addChangeListener(modelListener);
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				handleKey(e);
			}
		});
		addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent e)
			{
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
				{
					e.doit = false;
					processTabEvent(e.detail == SWT.TRAVERSE_TAB_PREVIOUS);
				}
			}
		});
	}

	public void widgetDisposed(DisposeEvent e)
	{
		super.widgetDisposed(e);
		model.removeChangeListener(modelListener);
	}

	/**
	 * The model changed: shows its letters and locations again.
	 */
	protected void handleModelChanged(int what)
	{
		setData(model.getPloc(), model.getLetters());
	}

	public void addKeyStrokeValidator(IKeyStrokeValidator validator)
	{
		validators.add(validator);
	}

	public void addEditRequestListener(IEditableLetterPlotListener listener)
	{
		editListeners.add(listener);
	}

	public void addScrollRectToVisibleListener(IScrollRectToVisibleListener listener)
	{
		scrollListeners.add(listener);
	}

	public void removeScrollRectToVisibleListener(IScrollRectToVisibleListener listener)
	{
		scrollListeners.remove(listener);
	}

	/**
	 * Forgets the validators and the edit and scroll listeners.
	 */
	public void removeListeners()
	{
		validators.clear();
		editListeners.clear();
		scrollListeners.clear();
	}

	public void addFeature(EditableLetterPlotFeatureModel feature)
	{
		features.add(feature);
		redraw();
	}

	public void removeEditableFeatures()
	{
		features.clear();
		redraw();
	}

	/**
	 * Shows the first feature.
	 */
	public void resetFeatureModels()
	{
		if (!features.isEmpty())
			showLetter(((EditableLetterPlotFeatureModel) features.get(0)).getStart());
	}

	/**
	 * @return the index of the zoom model under the mouse, 0 for no event
	 */
	public int getMouseIndexPoint(MouseEvent e)
	{
		return e == null ? 0 : indexAtX(e.x);
	}

	public void mouseDown(MouseEvent e)
	{
		forceFocus();
		super.mouseDown(e);
	}

	/**
	 * Selects the letter clicked, or puts the cursor between the letters clicked between.
	 */
	protected void handleSingleClick(MouseEvent e, int index)
	{
		int letter = getNearestLetter(index);
		if (letter >= 0 && SwingToSwt.isLeftClick(e))
		{
			int x = xOfIndex(getPlotRect(), ploc[letter]);
			if (Math.abs(e.x - x) <= letterWidth / 2 + 1)
			{
				model.setCursor(Integer.MIN_VALUE, false, false);
				model.setSelection(letter);
			}
			else
			{
				model.clearSelection();
				model.setCursor(e.x > x ? letter + 1 : letter, true, true);
			}
			redraw();
		}
		super.handleSingleClick(e, index);
	}

	/**
	 * Scrolls the zoom model (through the scroll listeners if there are any) so that the
	 * letter shows in the middle, unless it shows already.
	 */
	public void showLetter(int index)
	{
		if (ploc == null || index < 0 || index >= ploc.length)
			return;
		int value = zoomModel.getValue();
		if (ploc[index] >= value && ploc[index] <= value + zoomModel.getExtent())
			return;
		int newValue = ploc[index] - zoomModel.getExtent() / 2;
		if (scrollListeners.isEmpty())
		{
			zoomModel.setValue(newValue);
			return;
		}
		Rectangle r = getPlotRect();
		Rectangle toShow = new Rectangle(xOfIndex(r, ploc[index]) - letterWidth / 2, r.y, letterWidth, r.height);
		Object[] all = scrollListeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IScrollRectToVisibleListener) all[i]).scrollRectToVisible(toShow, r, newValue);
	}

	/**
	 * Goes to the letter after (before, if prev) the selected one or the cursor.
	 */
	protected void processTabEvent(boolean prev)
	{
		int index = model.isCursorVisible() ? model.getInsertPosition() : model.getSelection().getValue();
		if (index < 0)
			return;
		int next = prev ? getPrevIndex(index) : getNextIndex(index);
		if (next < 0 || next >= ploc.length)
			return;
		model.setCursor(next, false, false);
		model.setSelection(next);
		showLetter(next);
	}

	protected int getNextIndex(int index)
	{
		return index + 1;
	}

	protected int getPrevIndex(int index)
	{
		return index - 1;
	}

	private boolean isValidKeyStroke(char character)
	{
		if (validators.isEmpty())
			return Character.isLetter(character);
		for (Iterator i = validators.iterator(); i.hasNext();)
		{
			if (!((IKeyStrokeValidator) i.next()).isValid(character))
				return false;
		}
		return true;
	}

	private void handleKey(KeyEvent e)
	{
		if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS)
		{
			deleteLetters(e.keyCode == SWT.BS);
			return;
		}
		char character = e.character;
		if (character == 0 || !isValidKeyStroke(character))
			return;
		int count = model.getLetters().length;
		if (model.isCursorVisible() && model.getInsertPosition() >= 0 && model.getInsertPosition() <= count)
		{
			int position = model.getInsertPosition();
			fireEditLetters(1, position, character);
			model.setCursor(position + 1, true, true);
		}
		else if (model.isSelected())
		{
			int position = model.getSelection().getValue();
			if (position < 0 || position >= count)
				return;
			fireEditLetters(0, position, character);
			if (position + 1 < model.getLetters().length)
			{
				model.setSelection(position + 1);
				showLetter(position + 1);
			}
		}
	}

	private void deleteLetters(boolean backspace)
	{
		char[] current = model.getLetters();
		if (model.isCursorVisible() && model.getInsertPosition() >= 0)
		{
			int position = backspace ? model.getInsertPosition() - 1 : model.getInsertPosition();
			if (position < 0 || position >= current.length)
				return;
			fireEditLetters(2, position, current[position]);
			model.setCursor(position, true, true);
		}
		else if (model.isSelected())
		{
			int start = model.getSelection().getValue();
			int end = Math.min(start + model.getSelection().getExtent(), current.length - 1);
			for (int i = end; i >= start && i >= 0; i--)
				fireEditLetters(2, i, current[i]);
		}
	}

	private void fireEditLetters(int changeType, int position, char letter)
	{
		lastEditRequest = changeType;
		Object[] all = editListeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IEditableLetterPlotListener) all[i]).editLetters(changeType, position, letter);
	}

	/**
	 * Paints the letters, then the features and the cursor over them.
	 */
	protected void paint(GC gc)
	{
		super.paint(gc);
		letterWidth = getLetterWidth(gc);
		if (ploc == null || ploc.length == 0 || zoomModel.getExtent() <= 0)
			return;
		Rectangle r = getPlotRect();
		for (Iterator i = features.iterator(); i.hasNext();)
		{
			EditableLetterPlotFeatureModel feature = (EditableLetterPlotFeatureModel) i.next();
			int first = Math.max(0, feature.getStart());
			int last = Math.min(ploc.length - 1, feature.getStart() + feature.getExtent() - 1);
			if (last < first)
				continue;
			int x1 = xOfIndex(r, ploc[first]) - letterWidth / 2;
			int x2 = xOfIndex(r, ploc[last]) + letterWidth / 2;
			Color color = feature.getColor() != null ? feature.getColor() : getDisplay().getSystemColor(SWT.COLOR_YELLOW);
			SwingToSwt.drawSelectionRectangle(getDisplay(), gc, new Rectangle(x1, r.y, x2 - x1, r.height),
				feature.getAlphaValue(), color);
		}
		int position = model.getInsertPosition();
		if (model.isCursorVisible() && position >= 0 && position <= ploc.length)
		{
			int x;
			if (position == 0)
				x = xOfIndex(r, ploc[0]) - letterWidth;
			else if (position == ploc.length)
				x = xOfIndex(r, ploc[position - 1]) + letterWidth;
			else
				x = (xOfIndex(r, ploc[position - 1]) + xOfIndex(r, ploc[position])) / 2;
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
			gc.setLineWidth(2);
			gc.drawLine(x, r.y, x, r.y + r.height);
			gc.setLineWidth(1);
		}
	}
}
