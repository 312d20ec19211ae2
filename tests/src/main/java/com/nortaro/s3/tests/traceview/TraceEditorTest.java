/*
 * Tests the trace editor opened by Trace.open on imported bundled samples: its six nested tabs,
 * the Annotation sections, the zoom, dye and QV bar actions, typing and deleting bases with undo
 * and redo, Find, copy and tab navigation, nudging the raw trace, the menu pulldowns and tiling of
 * the editor area. A platform log listener is added before each test and removed after it, and the
 * test fails if an error was logged in between, which catches exceptions in the event loop that no
 * assertion sees. Widgets are touched only inside Ui.run or Ui.call, and every test closes its
 * samples through Trace.close in a finally block.
 */
package com.nortaro.s3.tests.traceview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nortaro.algorithms.shared.swtplot.MultiPlot;
import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
import com.nortaro.s3.primary.traceview.MainTracePage;
import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.SequencePage;
import com.nortaro.s3.primary.traceview.actions.ActiveColorAction;
import com.nortaro.s3.primary.traceview.actions.ActiveColorDropDownAction;
import com.nortaro.s3.primary.traceview.actions.CopySequenceAction;
import com.nortaro.s3.primary.traceview.actions.NudgeRawDropDownAction;
import com.nortaro.s3.primary.traceview.actions.ShowQvBarsAction;
import com.nortaro.s3.primary.traceview.actions.TabToNextDropDownAction;
import com.nortaro.s3.primary.traceview.actions.ZoomFullViewAction;
import com.nortaro.s3.primary.traceview.actions.ZoomInAction;
import com.nortaro.s3.primary.traceview.actions.ZoomOutAction;
import com.nortaro.s3.primary.traceview.components.SequencePane;
import com.nortaro.s3.primary.ui.actions.OpenTracesOperation;
import com.nortaro.s3.primary.ui.traceview.CompositeElectropherogramPanel;
import com.nortaro.s3.primary.ui.traceview.ElectropherogramSampleHandlePlot;
import com.nortaro.s3.primary.ui.traceview.S3EditableLetterPlot;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.actions.TileEditorsPulldownAction;
import com.nortaro.s3.ui.actions.TileOpenEditorsAction;
import com.nortaro.s3.ui.components.swtplot.EPTPlot;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** The trace editor, opened on imported samples the way the main view opens them. */
public class TraceEditorTest
{
	/** The errors the platform logs while a test runs, e.g. an exception in the event loop. */
	private final List<String> errors = new ArrayList<String>();
	/**
	 * Only error severity is kept, as the message and its exception; warnings and infos are
	 * ignored.
	 */
	private final ILogListener logListener = (status, plugin) ->
	{
		if (status.getSeverity() == IStatus.ERROR)
		{
			errors.add(status.getMessage() + ": " + status.getException()); //$NON-NLS-1$
		}
	};

	/**
	 * JUnit creates a new instance for each test method by default, so errors starts empty for
	 * each test.
	 */
	@BeforeEach
	public void listenToTheLog()
	{
		Platform.addLogListener(logListener);
	}

	@AfterEach
	public void noErrorWasLogged()
	{
		Platform.removeLogListener(logListener);
		// Comparing with an empty list makes a failure print the logged errors.
		assertEquals(new ArrayList<String>(), errors);
	}

	/**
	 * Trace.show and Trace.pageControl take indexes into this order: 0 Analyzed, 2 Analyzed+Raw, 3
	 * Annotation, 4 Sequence, 5 EPT.
	 */
	private static final List<String> TABS = Arrays.asList("Analyzed", "Raw", "Analyzed+Raw", "Annotation", "Sequence", "EPT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	@Test
	public void openTracesOpensOneNamedEditorPerSampleWithItsTabs() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_01", "sample_02"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			MainTracePage editor = Ui.call(() ->
			{
				// .ab1 files must open in the trace viewer by default.
				assertEquals(IPrimaryConstants.TRACE_VIEWER_ID, PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("test.ab1").getId()); //$NON-NLS-1$
				Set<String> names = new HashSet<String>();
				for (MainTracePage each : Trace.editors())
				{
					names.add(each.getPartName());
				}
				// Each editor is named after its sample's file.
				assertEquals(new HashSet<String>(Arrays.asList("sample_01.ab1", "sample_02.ab1")), names); //$NON-NLS-1$ //$NON-NLS-2$
				return Trace.editor(samples[0]);
			});
			Ui.run(() ->
			{
				List<String> tabs = new ArrayList<String>();
				for (CTabItem item : Trace.tabs(editor).getItems())
				{
					tabs.add(item.getText());
				}
				assertEquals(TABS, tabs);
				// The Analyzed tab is the active nested editor on opening.
				assertTrue(editor.getActiveNestedEditor() instanceof ElectropherogramTracePage);
			});

			Trace.show(editor, 3);
			Ui.run(() ->
			{
				List<String> shown = new ArrayList<String>();
				ExpandableComposite traceId = null;
				for (ExpandableComposite section : Ui.controls(Trace.pageControl(editor, 3), ExpandableComposite.class))
				{
					shown.add(section.getText() + (section.isExpanded() ? "+" : "")); //$NON-NLS-1$ //$NON-NLS-2$
					// An expanded section must have laid out its client higher than 40 pixels, not
					// collapsed to a line.
					assertTrue(!section.isExpanded() || section.getClient().getSize().y > 40, section.getText());
					traceId = section.getText().equals("Trace ID") ? section : traceId; //$NON-NLS-1$
				}
				// Only Trace ID and Analysis start expanded, marked by the "+" added above.
				assertEquals(Arrays.asList("Trace ID+", "Analysis+", "Run Configuration", "Data Collection", "Instrument"), shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				List<String> rows = new ArrayList<String>();
				for (Label label : Ui.controls(traceId.getClient(), Label.class))
				{
					rows.add(label.getText().trim());
				}
				// Labels come in tree order, so the label after a caption holds its value.
				assertEquals("A01", rows.get(rows.indexOf("Well ID") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
				assertEquals("sample_01_A01", rows.get(rows.indexOf("Trace Name") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
			});

			Trace.show(editor, 4);
			// Whitespace is stripped so that line breaks in the tab do not count.
			Ui.run(() -> assertEquals(sequence(samples[0]), bases(sequenceText(editor))));

			Trace.show(editor, 5);
			Ui.run(() -> assertEquals(1, Ui.controls(Trace.pageControl(editor, 5), EPTPlot.class).size()));
			Trace.show(editor, 0);
			// Leaving the EPT tab disposes its plot, so none is left under the tab's control.
			Ui.run(() -> assertEquals(0, Ui.controls(Trace.pageControl(editor, 5), EPTPlot.class).size()));

			// closing the editor releases the Sequence tab's clipboard and search hit colour
			Clipboard copyClipboard = (Clipboard) Ui.call(() -> Ui.field(SequencePane.MyStyledText.class, sequenceText(editor), "myClipboard")); //$NON-NLS-1$
			// Both objects are read by reflection while the editor is still open, since
			// sequenceText needs the live Sequence tab.
			Color hitColor = (Color) Ui.call(() -> Ui.field(SequencePane.class, sequenceText(editor).getParent(), "backgroundSearchHit")); //$NON-NLS-1$
			// false closes without saving.
			Ui.run(() -> Ui.page().closeEditor(editor, false));
			assertTrue(Ui.call(copyClipboard::isDisposed));
			assertTrue(Ui.call(hitColor::isDisposed));
		}
		finally
		{
			// This also runs when an assertion fails, so no editor or sample is left for the next
			// test.
			Trace.close(samples);
		}
	}

	@Test
	public void zoomDyeAndQvBarActionsChangeTheAnalyzedTrace() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_03"); //$NON-NLS-1$
		try
		{
			Ui.run(() ->
			{
				MainTracePage editor = Trace.editors()[0];
				ElectropherogramTracePage page = (ElectropherogramTracePage) editor.getActiveNestedEditor();
				MultiPlot plot = Ui.controls(page.getElectropherogramPanel(), ElectropherogramSampleHandlePlot.class).get(0);
				int before = Trace.visibleScans(plot);
				click(Trace.action(editor, ZoomInAction.class));
				int zoomed = Trace.visibleScans(plot);
				// Integer arithmetic: with 4000 scans shown before, zooming in must leave fewer
				// than 3000.
				assertTrue(zoomed < before * 3 / 4, before + " -> " + zoomed);
				click(Trace.action(editor, ZoomOutAction.class));
				assertTrue(Trace.visibleScans(plot) > zoomed);
				click(Trace.action(editor, ZoomFullViewAction.class));
				int scans = samples[0].getSampleData().getAnalyzedElectropherogram().get('A').getSize();
				// Full view must show the A channel's length to within 5%; for 12000 scans, within
				// 600.
				assertTrue(Math.abs(Trace.visibleScans(plot) - scans) < scans / 20, Trace.visibleScans(plot) + " of " + scans);

				ActiveColorAction showA = showA(editor);
				// click flips the check box first, so this hides A and a second click shows it
				// again.
				click(showA);
				assertFalse(page.isColorShowA());
				assertTrue(page.isColorShowC() && page.isColorShowG() && page.isColorShowT());
				click(showA);
				assertTrue(page.isColorShowA());

				IAction qvBars = Trace.action(editor, ShowQvBarsAction.class);
				// QV bars start shown.
				assertTrue(page.isShowQvBars());
				click(qvBars);
				assertFalse(page.isShowQvBars());
				click(qvBars);
				assertTrue(page.isShowQvBars());
			});
		}
		finally
		{
			Trace.close(samples);
		}
	}

	@Test
	public void typingABaseChangesTheSequenceAndUndoRedoFollow() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_04"); //$NON-NLS-1$
		try
		{
			final int position = 60;
			String original = Ui.call(() -> sequence(samples[0]));
			// The typed base always differs from the original, since an A or a lower-case a there
			// gives C and any other base gives A.
			final char typed = Character.toUpperCase(original.charAt(position)) == 'A' ? 'C' : 'A';
			IActionBars bars = Ui.call(() ->
			{
				MainTracePage editor = Trace.editors()[0];
				S3EditableLetterPlot letters = Trace.letters((ElectropherogramTracePage) editor.getActiveNestedEditor());
				letters.getSequenceSearchModel().setSelection(position);
				Event key = new Event();
				key.character = typed;
				key.keyCode = typed;
				// The character and key code are both the letter, as a real key press delivers
				// them.
				letters.notifyListeners(SWT.KeyDown, key);
				assertEquals(typed, Character.toUpperCase(letters.getSequenceSearchModel().getLetters()[position]));
				// The action bars are kept for the undo and redo handlers used after this block.
				return editor.getEditorSite().getActionBars();
			});
			String edited = Ui.call(() -> sequence(samples[0]));
			assertEquals(original.length(), edited.length());
			assertEquals(typed, Character.toUpperCase(edited.charAt(position)));
			// Equal length and an unchanged tail show the typed base replaced the selected one
			// rather than being inserted.
			assertEquals(original.substring(position + 1), edited.substring(position + 1));

			// The editor site's global undo handler must undo the typed base in the sample's
			// sequence.
			Ui.run(() -> bars.getGlobalActionHandler(ActionFactory.UNDO.getId()).run());
			assertEquals(original, Ui.call(() -> sequence(samples[0])));
			Ui.run(() -> bars.getGlobalActionHandler(ActionFactory.REDO.getId()).run());
			assertEquals(edited, Ui.call(() -> sequence(samples[0])));

			// the DELETE key deletes the selected base only, though the trace is selected in the traces view
			Ui.activateWindow();
			Ui.run(() ->
			{
				MainTracePage editor = Trace.editors()[0];
				// The main view is activated and the sample selected there before the editor is
				// activated again, so the key arrives while the traces view holds the sample as
				// its selection.
				Ui.page().activate(Ui.page().findView(IPrimaryConstants.MAIN_VIEW_ID));
				PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().setSelection(new StructuredSelection(samples[0]));
				Ui.page().activate(editor);
				S3EditableLetterPlot letters = Trace.letters((ElectropherogramTracePage) Trace.editors()[0].getActiveNestedEditor());
				letters.getSequenceSearchModel().setSelection(position);
				Event key = new Event();
				key.keyCode = SWT.DEL;
				key.character = SWT.DEL;
				// Sent asynchronously so that a modal prompt opened by the key cannot block this
				// Ui.run; the test thread sleeps and then looks for it.
				Ui.display().asyncExec(() -> letters.notifyListeners(SWT.KeyDown, key));
			});
			Thread.sleep(1000);
			Shell prompt = Ui.call(() -> Ui.visibleShell("Save Modified Traces")); //$NON-NLS-1$
			// Any prompt is closed before asserting, so a failure does not leave a modal shell
			// open for later tests.
			Ui.run(() -> Optional.ofNullable(prompt).ifPresent(Shell::close));
			assertNull(prompt);
			// Only the base at the position is gone, and the sample stays in the workbook.
			assertEquals(edited.substring(0, position) + edited.substring(position + 1), Ui.call(() -> sequence(samples[0])));
			assertTrue(Arrays.asList(PrimaryAnalysisModelManager.getWorkbook().getSamples()).contains(samples[0]));
		}
		finally
		{
			Trace.close(samples);
		}
	}

	@Test
	public void findMarksTheHitsAndCopyAndTabFollowTheSelection() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_05"); //$NON-NLS-1$
		// A static shared by the editors; it is restored in finally because the Mixed Base menu
		// entry is run below.
		int tabType = S3SequenceSearchModel.TAB_TYPE;
		try
		{
			final String sequence = Ui.call(() -> sequence(samples[0]));
			final String pattern = sequence.substring(100, 106);
			List<Integer> expected = new ArrayList<Integer>();
			// i steps by one and the match ignores case, so overlapping hits are listed too; "AAA"
			// in "AAAA" would give 0 and 1.
			for (int i = 0; i + pattern.length() <= sequence.length(); i++)
			{
				if (sequence.regionMatches(true, i, pattern, 0, pattern.length()))
				{
					expected.add(i);
				}
			}
			MainTracePage editor = Ui.call(() -> Trace.editors()[0]);
			S3EditableLetterPlot letters = Ui.call(() -> Trace.letters((ElectropherogramTracePage) editor.getActiveNestedEditor()));
			IAction find = Ui.call(() -> editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.FIND.getId()));
			// asyncExec inside Ui.run lets the dialog open without blocking the test thread, and
			// Ui.shell then waits for it.
			Ui.run(() -> Ui.display().asyncExec(find::run));
			Shell dialog = Ui.shell("Find"); //$NON-NLS-1$
			Ui.run(() ->
			{
				// The pattern is entered in lower case, so the search must ignore case to find the
				// expected hits.
				Ui.controls(dialog, Text.class).get(0).setText(pattern.toLowerCase());
				for (Button button : Ui.controls(dialog, Button.class))
				{
					if (button.getText().equals("Find")) //$NON-NLS-1$
					{
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
			});
			Ui.settle(100);
			int[] hits = Ui.call(() -> letters.getSequenceSearchModel().getSearchHits());
			// The hits are the start indexes of the matches, in order.
			assertArrayEquals(expected.stream().mapToInt(Integer::intValue).toArray(), hits);
			Trace.show(editor, 4);
			Ui.run(() ->
			{
				StyledText text = sequenceText(editor);
				// Base 100 starts a hit, so its style range must carry the hit colour.
				RGB hit = text.getStyleRangeAtOffset(offsetOfBase(text.getText(), 100)).background.getRGB();
				assertEquals(new RGB(0, 180, 0), hit);
				// a click clears the hits; their bases keep their tooltip
				text.notifyListeners(SWT.MouseUp, new Event());
				Point location = text.getLocationAtOffset(offsetOfBase(text.getText(), 100));
				Event move = new Event();
				move.x = location.x + 1;
				move.y = location.y + 1;
				text.notifyListeners(SWT.MouseMove, move);
				// Base index 100 is shown as position 101, so positions in the tooltip start at 1.
				assertTrue(text.getToolTipText().startsWith("BP: 101\n"), text.getToolTipText()); //$NON-NLS-1$
			});
			// Back to the Analyzed tab, where the letter plot takes the keys below.
			Trace.show(editor, 0);

			Ui.activateWindow();
			Ui.run(() ->
			{
				IAction copy = Trace.action(editor, CopySequenceAction.class);
				// With nothing selected, Ctrl+C must copy the whole sequence.
				letters.getSequenceSearchModel().clearSelection();
				// Ctrl+C copies as the menu item does
				Event ctrlC = new Event();
				ctrlC.keyCode = 'c';
				// Ctrl+C delivers character 3, the ASCII control code for that key.
				ctrlC.character = 3;
				ctrlC.stateMask = SWT.CTRL;
				letters.notifyListeners(SWT.KeyDown, ctrlC);
				assertEquals(sequence, clipboard());
				// The selection is inclusive, so bases 10 to 19 are ten bases, substring(10, 20).
				letters.getSequenceSearchModel().setSelection(10, 19);
				copy.run();
				assertEquals(sequence.substring(10, 20), clipboard());

				IAction mixed = null;
				for (IAction action : Trace.menuActions(Trace.action(editor, TabToNextDropDownAction.class)))
				{
					mixed = action.getText().equals("Mixed Base") ? action : mixed; //$NON-NLS-1$
				}
				// The last entry titled "Mixed Base" is run; with none, mixed stays null and this
				// throws.
				mixed.run();
				letters.getSequenceSearchModel().setSelection(0);
				Event tab = new Event();
				tab.detail = SWT.TRAVERSE_TAB_NEXT;
				tab.doit = true;
				// doit is set so the traversal counts as not yet refused.
				letters.notifyListeners(SWT.Traverse, tab);
				int next = 1;
				// The next base after index 0 whose letter is in this set is where the tab must
				// land.
				while ("RYKMSWBDHV".indexOf(Character.toUpperCase(sequence.charAt(next))) < 0) //$NON-NLS-1$
				{
					next++;
				}
				assertEquals(next, letters.getSequenceSearchModel().getSelectionStartBaseIndex());
			});
		}
		finally
		{
			S3SequenceSearchModel.TAB_TYPE = tabType;
			Trace.close(samples);
		}
	}

	@Test
	public void nudgeMovesAndScalesTheRawTraceAgainstTheAnalyzedOne() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_06"); //$NON-NLS-1$
		try
		{
			MainTracePage editor = Ui.call(() -> Trace.editors()[0]);
			Trace.show(editor, 2);
			Ui.run(() ->
			{
				MixedPage page = (MixedPage) editor.getActiveNestedEditor();
				MultiPlot raw = ((CompositeElectropherogramPanel) page.getElectropherogramPanel()).getRawPlot();
				// The middle of the raw plot is the point whose scan the nudges are judged at.
				int x = raw.getSize().x / 2;
				int scan = Trace.scanAt(raw, x);
				int width = Trace.visibleScans(raw);
				List<IAction> nudges = Trace.menuActions(Trace.action(editor, NudgeRawDropDownAction.class));
				nudges.get(0).run();
				// The first nudge must raise the scan under that point and the second bring it
				// back to within one scan.
				assertTrue(Trace.scanAt(raw, x) > scan, scan + " -> " + Trace.scanAt(raw, x));
				nudges.get(1).run();
				assertTrue(Math.abs(Trace.scanAt(raw, x) - scan) <= 1);
				nudges.get(2).run();
				// The third entry must widen the scans shown.
				assertTrue(Trace.visibleScans(raw) > width, width + " -> " + Trace.visibleScans(raw));
			});
		}
		finally
		{
			Trace.close(samples);
		}
	}

	@Test
	public void theTraceMenuPulldownsFillTheirSubmenuEachTimeItOpens() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_07"); //$NON-NLS-1$
		try
		{
			Ui.run(() ->
			{
				MainTracePage editor = Trace.editors()[0];
				for (Class<?> type : List.of(ActiveColorDropDownAction.class, NudgeRawDropDownAction.class, TabToNextDropDownAction.class))
				{
					IAction pulldown = Trace.action(editor, type);
					List<IAction> first = Trace.menuActions(pulldown);
					assertFalse(first.isEmpty(), type.getSimpleName());
					// A second fill must give the same actions as the first, not a longer list.
					assertEquals(first, Trace.menuActions(pulldown), type.getSimpleName());
				}
			});
		}
		finally
		{
			Trace.close(samples);
		}
	}

	@Test
	public void tilingSplitsTheEditorAreaAndAFirstEditorResetsIt() throws Exception
	{
		ISampleHandle[] samples = Trace.open("sample_01", "sample_02", "sample_03", "sample_04"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try
		{
			// All four editors start in one stack.
			assertEquals(1, Ui.call(() -> Trace.stacks().size()));
			execute("com.nortaro.s3.ui.actions.tile2x2"); //$NON-NLS-1$
			assertEquals("2 columns, 2 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$
			// the tool bar's pulldown button: the first enabled layout, 1x1
			execute("com.nortaro.s3.ui.actions.tileEditorsPulldown"); //$NON-NLS-1$
			assertEquals("1 columns, 1 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$
			// The fourth entry of the Tile Editors menu must give one column and three rows.
			Ui.run(() -> ((TileOpenEditorsAction) TileEditorsPulldownAction.TileEditorsMenu.getActions().get(3)).run());
			Ui.settle(300);
			assertEquals("1 columns, 3 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$
			// 1x3 and then 1x1, with the editor alone in its column shown: every editor still draws
			execute("com.nortaro.s3.ui.actions.tile1x3"); //$NON-NLS-1$
			assertEquals("3 columns, 1 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$
			// With the third editor active, 1x1 must still give one stack showing each editor in
			// turn, checked by grid's visibility and height test.
			Ui.run(() -> Ui.page().activate(Trace.editors()[2]));
			execute("com.nortaro.s3.ui.actions.tile1x1"); //$NON-NLS-1$
			for (int i = 0; i < samples.length; i++)
			{
				final int shown = i;
				Ui.run(() -> Ui.page().activate(Trace.editors()[shown]));
				assertEquals("1 columns, 1 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$
			}
			execute("com.nortaro.s3.ui.actions.tile1x2"); //$NON-NLS-1$
			assertEquals("2 columns, 1 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$

			// shift-click on a tab shows that tab in every editor shown
			Ui.run(() ->
			{
				MainTracePage shown = (MainTracePage) Ui.page().getActiveEditor();
				CTabFolder tabs = Trace.tabs(shown);
				tabs.setSelection(4);
				Event shiftClick = new Event();
				shiftClick.button = 1;
				shiftClick.stateMask = SWT.SHIFT;
				// A shift click on the tabs sets the selected Sequence tab in every shown editor;
				// the 1x2 layout shows two of them.
				tabs.notifyListeners(SWT.MouseDown, shiftClick);
				try
				{
					int shownEditors = 0;
					for (MainTracePage editor : Trace.editors())
					{
						if (Trace.tabs(editor).isVisible())
						{
							shownEditors++;
							assertTrue(editor.getActiveNestedEditor() instanceof SequencePage, editor.getPartName());
						}
					}
					assertEquals(2, shownEditors);
				}
				finally
				{
					// a plain click ends "apply to all"
					tabs.notifyListeners(SWT.MouseDown, new Event());
				}
			});

			// a dye shown or hidden in one editor, while another one shows its Sequence tab
			MainTracePage active = Ui.call(() -> (MainTracePage) Ui.page().getActiveEditor());
			// The dye toggle runs while another shown editor is on its Sequence tab; the log
			// listener fails the test if this throws in the event loop.
			Trace.show(active, 0);
			Ui.run(() ->
			{
				ElectropherogramTracePage page = (ElectropherogramTracePage) active.getActiveNestedEditor();
				ActiveColorAction showA = showA(active);
				click(showA);
				assertFalse(page.isColorShowA());
				click(showA);
				assertTrue(page.isColorShowA());
			});

			// Window > Reports minimizes the editors; a layout chosen then shows them tiled in the window
			execute("com.nortaro.s3.primary.reports.actions.showReportView"); //$NON-NLS-1$
			execute("com.nortaro.s3.ui.actions.tile2x2"); //$NON-NLS-1$
			assertEquals("2 columns, 2 rows", Ui.call(() -> grid(Trace.stacks()))); //$NON-NLS-1$

			Ui.run(() -> Ui.page().closeAllEditors(false));
			// Reopening one trace after closing all editors must reset the area to a single stack.
			Ui.run(() -> new OpenTracesOperation(new ISampleHandle[] { samples[1] }).run(null));
			Ui.settle(300);
			assertEquals(1, Ui.call(() -> Trace.stacks().size()));

			// Deleting the sample must close its editor as well.
			Ui.delete(samples[1]);
			Ui.settle(100);
			assertEquals(0, Ui.call(() -> Trace.editors().length));
		}
		finally
		{
			Ui.run(() ->
			{
				IWorkbenchPage page = Ui.page();
				// Reports minimized the other parts, so every view is restored and later tests
				// start from the normal layout.
				page.hideView(page.findView(IPrimaryConstants.REPORT_VIEW_ID));
				for (IViewReference view : page.getViewReferences())
				{
					page.setPartState(view, IWorkbenchPage.STATE_RESTORED);
				}
			});
			// samples[1] was already deleted above.
			Trace.close(samples[0], samples[2], samples[3]);
		}
	}

	/** Runs the action the window's menus or tool bar hold under the id, as a click on it does. */
	private static void execute(String actionId) throws Exception
	{
		Ui.run(() ->
		{
			// The internal window class is cast to reach its menu and cool bar managers; the first
			// action with the id runs, and with none nothing runs.
			WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			List<IAction> actions = Ui.actions(window.getMenuManager());
			actions.addAll(Ui.actions(window.getCoolBarManager2()));
			for (IAction action : actions)
			{
				if (actionId.equals(action.getId()))
				{
					action.runWithEvent(new Event());
					return;
				}
			}
		});
		// The event loop must lay out the new arrangement before grid reads the bounds.
		Ui.settle(300);
	}

	/** "c columns, r rows" of the stacks' places on the screen. */
	private static String grid(List<MPartStack> stacks)
	{
		Set<Integer> columns = new HashSet<Integer>();
		Set<Integer> rows = new HashSet<Integer>();
		for (MPartStack stack : stacks)
		{
			// An early message makes any equality assertion fail when a stack's editor is hidden
			// or under 50 pixels high.
			Control editor = (Control) stack.getSelectedElement().getWidget();
			if (!editor.isVisible() || editor.getSize().y < 50)
			{
				return "a stack does not show its editor"; //$NON-NLS-1$
			}
			Control control = (Control) stack.getWidget();
			// Bounds are mapped to display coordinates, and x/10 and y/10 gather stacks into
			// columns and rows; stacks at x 0, 0, 640, 640 and y 0, 400, 0, 400 give "2 columns, 2
			// rows".
			Rectangle bounds = control.getDisplay().map(control.getParent(), null, control.getBounds());
			columns.add(bounds.x / 10);
			rows.add(bounds.y / 10);
		}
		return columns.size() + " columns, " + rows.size() + " rows"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The tool bar's Show A action. */
	private static ActiveColorAction showA(MainTracePage editor)
	{
		ActiveColorAction showA = null;
		for (IAction action : Trace.actions(editor, ActiveColorAction.class))
		{
			// The last Show action for color A is kept; with none, null is returned.
			showA = ((ActiveColorAction) action).getColor() == ActiveColorAction.NT_BASE_A ? (ActiveColorAction) action : showA;
		}
		return showA;
	}

	/** Runs the action as a click on its menu item or button does. */
	private static void click(IAction action)
	{
		if (action.getStyle() == IAction.AS_CHECK_BOX)
		{
			// A menu item for a check-box action flips its checked state before running it, so the
			// click does the same.
			action.setChecked(!action.isChecked());
		}
		action.runWithEvent(new Event());
	}

	private static String sequence(ISampleHandle sample)
	{
		return sample.getSampleData().getSequence().getSequence().toString();
	}

	/** The text of the Sequence tab's bases (not its position labels). */
	private static StyledText sequenceText(MainTracePage editor)
	{
		StyledText widest = null;
		for (StyledText text : Ui.controls(Trace.pageControl(editor, 4), StyledText.class))
		{
			// The Sequence tab holds more than one StyledText; the one with the most
			// non-whitespace characters is taken as the bases, and on a tie the earlier one is
			// kept.
			widest = widest == null || bases(text.getText()).length() > bases(widest.getText()).length() ? text : widest;
		}
		return widest;
	}

	private static String bases(StyledText text)
	{
		return bases(text.getText());
	}

	private static String bases(String text)
	{
		return text.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The offset in the text of its base with the index. */
	private static int offsetOfBase(String text, int base)
	{
		// seen starts at -1, so the first non-whitespace character is base 0; in "ACG TA" base 3
		// is at offset 4, and -1 is returned if the text has fewer bases.
		int seen = -1;
		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isWhitespace(text.charAt(i)) && ++seen == base)
			{
				return i;
			}
		}
		return -1;
	}

	private static String clipboard()
	{
		// A new clipboard is opened and disposed for each read, and must be created on the UI
		// thread, as inside Ui.run here.
		Clipboard clipboard = new Clipboard(Ui.display());
		try
		{
			return (String) clipboard.getContents(TextTransfer.getInstance());
		}
		finally
		{
			clipboard.dispose();
		}
	}
}
