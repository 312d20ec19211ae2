package com.nortaro.s3.tests.traceview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;

import com.nortaro.algorithms.shared.swtplot.MultiPlot;
import com.nortaro.s3.primary.traceview.EPGCommonPage;
import com.nortaro.s3.primary.traceview.MainTracePage;
import com.nortaro.s3.primary.ui.actions.OpenTracesOperation;
import com.nortaro.s3.primary.ui.traceview.S3EditableLetterPlot;
import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.actions.EditorTilingUtil;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * What the trace editor tests share: import samples and open them through OpenTracesOperation,
 * find the editor's actions in its Trace menu and tool bar, and find widgets in its tabs.
 * Everything here but open and close runs on the UI thread (inside Ui.call / Ui.run).
 */
final class Trace
{
	private Trace()
	{
	}

	/** Imports the bundled samples and opens them the way the main view does; returns their handles. */
	static ISampleHandle[] open(String... names) throws Exception
	{
		final ISampleHandle[] handles = Ui.importFiles(Ui.samples(names));
		Ui.run(() -> new OpenTracesOperation(handles).run(null));
		Ui.settle(300);
		return handles;
	}

	/** Closes every editor without saving and deletes the samples with their unsaved edits. */
	static void close(final ISampleHandle... handles) throws Exception
	{
		Ui.run(() -> Ui.page().closeAllEditors(false));
		Ui.delete(handles);
		Ui.settle(100);
	}

	static MainTracePage[] editors()
	{
		IEditorReference[] refs = Ui.page().getEditorReferences();
		MainTracePage[] editors = new MainTracePage[refs.length];
		for (int i = 0; i < refs.length; i++)
		{
			editors[i] = (MainTracePage) refs[i].getEditor(true);
		}
		return editors;
	}

	static MainTracePage editor(ISampleHandle handle)
	{
		for (MainTracePage editor : editors())
		{
			if (editor.getPartName().equals(handle.getName()))
			{
				return editor;
			}
		}
		return null;
	}

	/** The editor's tab folder (its pages' tabs). */
	static CTabFolder tabs(IEditorPart editor)
	{
		return Ui.controls((Control) editor.getSite().getService(MPart.class).getWidget(), CTabFolder.class).get(0);
	}

	/** Shows the page the way a click on its tab does, and waits until it is built. */
	static void show(MainTracePage editor, int page) throws Exception
	{
		Ui.run(() -> editor.activatePage(page));
		Ui.settle(200);
	}

	/** The control of the editor's page with the given index. */
	static Control pageControl(MainTracePage editor, int page)
	{
		return tabs(editor).getItem(page).getControl();
	}

	/** The first action of the given class among the editor's Trace menu and tool bar items. */
	static IAction action(IEditorPart editor, Class<?> type)
	{
		return actions(editor, type).get(0);
	}

	/** The actions of the given class among the editor's Trace menu and tool bar items. */
	static List<IAction> actions(IEditorPart editor, Class<?> type)
	{
		List<IAction> actions = Ui.actions(editor.getEditorSite().getActionBars().getMenuManager());
		actions.addAll(Ui.actions(editor.getEditorSite().getActionBars().getToolBarManager()));
		List<IAction> found = new ArrayList<IAction>();
		for (IAction action : actions)
		{
			if (type.isInstance(action) && !found.contains(action))
			{
				found.add(action);
			}
		}
		return found;
	}

	/** The actions of a drop-down action's menu, in their order. */
	static List<IAction> menuActions(IAction dropDown)
	{
		Menu parent = new Menu(Ui.page().getWorkbenchWindow().getShell());
		Menu menu = dropDown.getMenuCreator().getMenu(parent);
		List<IAction> actions = new ArrayList<IAction>();
		for (MenuItem item : menu.getItems())
		{
			if (item.getData() instanceof ActionContributionItem)
			{
				actions.add(((ActionContributionItem) item.getData()).getAction());
			}
		}
		parent.dispose();
		return actions;
	}

	/** The letter row of the page's electropherogram panel. */
	static S3EditableLetterPlot letters(EPGCommonPage page)
	{
		return Ui.controls(page.getElectropherogramPanel(), S3EditableLetterPlot.class).get(0);
	}

	/** The scan under the x pixel of the plot. */
	static int scanAt(MultiPlot plot, int x)
	{
		Event event = new Event();
		event.widget = plot;
		event.x = x;
		return plot.getMouseIndexPoint(new MouseEvent(event)).x;
	}

	/** The number of scans the plot shows across its width. */
	static int visibleScans(MultiPlot plot)
	{
		return scanAt(plot, plot.getSize().x) - scanAt(plot, 0);
	}

	/** The editor stacks the editor area shows. */
	static List<MPartStack> stacks()
	{
		List<MPartStack> shown = new ArrayList<MPartStack>();
		EModelService models = Ui.page().getWorkbenchWindow().getService(EModelService.class);
		for (MPartStack stack : models.findElements(EditorTilingUtil.getEditorArea(Ui.page()), null, MPartStack.class))
		{
			if (stack.isToBeRendered() && !stack.getChildren().isEmpty())
			{
				shown.add(stack);
			}
		}
		return shown;
	}
}
