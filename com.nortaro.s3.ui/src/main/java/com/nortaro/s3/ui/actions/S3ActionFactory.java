/*
 * Supplies workbench actions for the S3 UI, each using icons from the S3 UI plugin. The image-name
 * constants name icon files in the plugin, and getImage resolves such a name through UiUtils
 * against the plugin's default instance. PRINT_PREVIEW and ExportActionFactory both build a
 * RetargetAction for a window, register it as a part listener of that window, and give it an
 * enabled and a disabled icon.
 */
package com.nortaro.s3.ui.actions;

import com.nortaro.s3.ui.components.S3UiPlugin;
import com.nortaro.s3.ui.components.UiUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

public class S3ActionFactory {

	/**
	 * Get an image descriptor from the S3 UI plugin.
	 * 
	 * @param imageName
	 *            that is the name of the image file with extension and without any dir
	 *            qualifiers
	 * @return ImageDescriptor of the image
	 */
	static public ImageDescriptor getImage(String imageName) {
		// The name is a bare file name such as "find.gif", resolved against
		// S3UiPlugin.getDefault() rather than a path the caller builds.
		return UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), imageName);
	}

	private static final String PRINT_IMAGE = "printPreview_blue.gif";

	private static final String DPRINT_IMAGE = "dprintPreview_blue.gif";

	public static final String REDO_IMAGE = "redo.gif";

	public static final String UNDO_IMAGE = "undo.gif";

	public static final String REDO_D_IMAGE = "redod.gif";

	public static final String UNDO_D_IMAGE = "undod.gif";

	public static final String FIND_IMAGE = "find.gif";

	public static final String PRINT_ORIG_IMAGE = "print.gif";

	public static final String PRINT_D_IMAGE = "printd.gif";

	/**
	 * Shared factory with id "printPreview"; each create call returns a new action for the given
	 * window.
	 */
	final public static ActionFactory PRINT_PREVIEW = new ActionFactory(
			"printPreview") {
		@Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				// A null window is rejected before any action is built or any listener is
				// registered.
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(getId(), "Print Pre&view...");
			action.setToolTipText("Print Preview");
			// Registering the RetargetAction as a part listener lets it follow the active part and
			// pick up whatever handler that part supplies for this id; without it the action would
			// never be retargeted.
			window.getPartService().addPartListener(action);
			action.setImageDescriptor(UiUtils.getPluginImageDescriptor(
					S3UiPlugin.getDefault(), PRINT_IMAGE));
			action.setDisabledImageDescriptor(UiUtils.getPluginImageDescriptor(
					S3UiPlugin.getDefault(), DPRINT_IMAGE));
			return action;
		}
	};

	static final class ExportActionFactory extends ActionFactory {
		/**
		 * Creates a new action factory with the given id.
		 *
		 * @param id
		 */
		ExportActionFactory(String id) {
			super(id);
		}

		/**
		 * Same steps as PRINT_PREVIEW, but the id comes from the constructor and the label and
		 * export icons are fixed.
		 */
		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(getId(),
				"Export...");
			action.setToolTipText("Export");
			window.getPartService().addPartListener(action);
			action.setImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin
				.getDefault(), "export.gif"));
			action.setDisabledImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin
				.getDefault(), "export_d.gif"));
			return action;
		}
	}

}
