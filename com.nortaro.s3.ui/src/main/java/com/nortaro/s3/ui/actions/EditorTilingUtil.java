package com.nortaro.s3.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Utility class for supporting editor tiling and untiling commands.
 * The editor area is the shared MArea "org.eclipse.ui.editorss" of the workbench model;
 * its tiles are the MPartStacks it holds.
 */
public class EditorTilingUtil {
    /** The id of the editor area in the workbench model. */
    private static final String EDITOR_AREA_ID = "org.eclipse.ui.editorss"; //$NON-NLS-1$

    /**
     * Return the editor area of the specified page
     */
    public static MArea getEditorArea(IWorkbenchPage thePage) {
        MWindow window = thePage.getWorkbenchWindow().getService(MWindow.class);
        // The window must hold an element with this id that is an MArea, or get(0) throws
        // IndexOutOfBoundsException.
        return getModelService(thePage).findElements(window, EDITOR_AREA_ID, MArea.class, null).get(0);
    }

    /**
     * Counts only the stacks that are still rendered, so stacks hidden by resetEditorArea no
     * longer count.
     */
    public static int getNumEditorStacks(IWorkbenchPage thePage) {
        return getEditorStacks(thePage).size();
    }

    /**
     * Put all of the editors into one stack.
     */
    public static void resetEditorArea(IWorkbenchPage thePage) {
        // With zero or one shown stack there is nothing to merge.
        if (getNumEditorStacks(thePage) < 2) {
            return;
        }
        EModelService modelService = getModelService(thePage);
        ArrayList workbooks = getEditorStacks(thePage);
        // The stack that holds the active editor is the one kept, so the active editor never
        // moves.
        MPartStack defaultStack = getActiveWorkbook(thePage, workbooks);

        for (Iterator i = workbooks.iterator(); i.hasNext();) {
            MPartStack stack = (MPartStack) i.next();
            if (stack == defaultStack) {
                continue;
            }
            // Snapshot of the children: each move removes an element from the live list, which
            // would break iteration over it.
            MStackElement[] panes = getEditors(stack);
            // the shown editor goes last: moved earlier, its stack would show (and render) another one
            MStackElement shown = stack.getSelectedElement();
            for (int j = 0; j < panes.length; j++) {
                if (panes[j] != shown) {
                    modelService.move(panes[j], defaultStack);
                }
            }
            if (shown != null) {
                modelService.move(shown, defaultStack);
            }
        }
        // an editor's control stays in the tab folder it was last shown in until it is shown again:
        // move the controls into the folder that stays before the others go
        MStackElement[] panes = getEditors(defaultStack);
        // Only editors that have been rendered have a Control widget. The others get theirs later,
        // in whatever folder they are shown in.
        for (int j = 0; j < panes.length; j++) {
            if (panes[j].getWidget() instanceof Control) {
                ((Control) panes[j].getWidget()).setParent((Composite) defaultStack.getWidget());
            }
        }
        // The emptied stacks stop being rendered and are detached from the model. After that,
        // getEditorStacks no longer returns them.
        for (Iterator i = workbooks.iterator(); i.hasNext();) {
            MPartStack stack = (MPartStack) i.next();
            if (stack != defaultStack) {
                stack.setToBeRendered(false);
                if (stack.getParent() != null) {
                    stack.getParent().getChildren().remove(stack);
                }
            }
        }
    }

    /**
     * Split the editor area into the specified number of stacks. The additional
     * stacks/tiles are
     * created and positioned in accordance with the specified geometry hint. An effort
     * is made to reasonably
     * evenly distribute the editors across the stacks.
     * 
     * @param page An open workbench page
     * @param numStacks The number of stacks/tiles that the page editor area should be
     *            split into.
     * @param geometryHint A flag valid for org.eclipse.swt.SWT.HORIZONTAL or
     *            org.eclipse.swt.SWT.VERTICAL
     */
    public static void splitEditorArea(IWorkbenchPage page, int numStacks, int geometryHint) {
        // All open editor references of the page, whichever stack holds them.
        IEditorReference[] editorRefs = page.getEditorReferences();
        int editorCount = editorRefs.length;

        // there is no point in making more stacks than you have editors
        if (editorCount < numStacks) {
            return;
        }

        // reset the editor area to a single stack in order to get back into a known state before re-rendering
        if (getNumEditorStacks(page) > 1) {
            resetEditorArea(page);
        }

        // Counts other than 2, 3 or 4 end here too, after the merge, with a single stack.
        if (numStacks == 1) {
            return;
        } else {
            EModelService modelService = getModelService(page);
            if (numStacks == 2) {
                MPartStack defaultStack = getActiveWorkbook(page, getEditorStacks(page));
                MStackElement activeEditor = defaultStack.getSelectedElement();
                // Snapshot in the tab order before any move. The indices below refer to this order
                // even as the stack's children change.
                MStackElement[] editors = getEditors(defaultStack);
                // the first editor stays: shown while the others move out, so that no move shows another one
                defaultStack.setSelectedElement(editors[0]);
                boolean activateNew = false;
                MPartStack newStack = newEditorWorkbook(modelService, defaultStack);
                // move the last editor onto the new stack
                MStackElement lastEditor = editors[editors.length - 1];
                modelService.move(lastEditor, newStack);
                if (lastEditor == activeEditor) {
                    activateNew = true;
                }
                int swtDirectionConstant = SWT.RIGHT;
                if (geometryHint == SWT.VERTICAL) {
                    swtDirectionConstant = SWT.BOTTOM;
                }
                // With numStacks 2 the new stack takes a ratio of 1/2 of the default stack's
                // space.
                addStack(modelService, newStack, swtDirectionConstant, defaultStack,
                    numStacks);
                // now move half the editors onto the new stack
                int halfEditors =
                    (editors.length / 2 > 0) ? editors.length / 2 : 1;
                for (int i = editors.length - 2; i >= halfEditors; i--) {
                    modelService.move(editors[i], newStack);
                    if (activeEditor == editors[i]) {
                        activateNew = true;
                    }
                }

                // Gives every stack a valid selection before the active editor is picked.
                forceEditorVisible(page);
                if (activateNew) {
                    newStack.setSelectedElement(activeEditor);
                    setActiveWorkbook(page, newStack);
                } else {
                    defaultStack.setSelectedElement(activeEditor);
                    setActiveWorkbook(page, defaultStack);
                }
            } else if (numStacks == 3) {
                MPartStack defaultStack = getActiveWorkbook(page, getEditorStacks(page));

                // get the currently active editor so that it stays the visible one in the stack it ends up in
                MStackElement activeEditor = defaultStack.getSelectedElement();
                MStackElement[] editors = getEditors(defaultStack);
                // the first editor stays: shown while the others move out, so that no move shows another one
                defaultStack.setSelectedElement(editors[0]);

                int swtDirectionConstant = SWT.RIGHT;
                if (geometryHint == SWT.VERTICAL) {
                    swtDirectionConstant = SWT.BOTTOM;
                }
                MPartStack newStack = newEditorWorkbook(modelService, defaultStack);
                MPartStack bottomStack = newEditorWorkbook(modelService, defaultStack);

                // work out how many editors go on each stack
                MPartStack[] stacks = new MPartStack[] { newStack, bottomStack, defaultStack };
                // Example: 10 editors give 3 per stack and 1 left over. Walking from the last
                // editor, newStack gets [9..6], bottomStack gets [5..3], and the default stack
                // keeps [0..2]. leftOver is below stacks.length, so it always fits in the
                // non-default stacks.
                int nEditorsPerStack = editors.length / stacks.length;
                int leftOver = editors.length - ((nEditorsPerStack) * stacks.length);
                int j = 0;
                int iStack = 0;
                // Stays on the default stack when the active editor is not moved.
                int stackToActivate = stacks.length - 1;

                for (int i = editors.length - 1; i >= 0; i--) {
                    // The default stack is last in the array and is never filled by moves. It
                    // keeps the lowest indices, including editors[0], which is shown.
                    if (iStack != stacks.length - 1) {
                        if (j == nEditorsPerStack) {
                            // if there are some left over editors they are put on the top stack
                            if (leftOver > 0) {
                                modelService.move(editors[i], stacks[iStack]);
                                if (editors[i] == activeEditor) {
                                    stackToActivate = iStack;
                                }
                                leftOver--;
                            } else {
                                // This editor was not moved. Stepping back makes the next pass
                                // offer it to the next stack.
                                i++;
                            }
                            iStack++;
                            j = 0;
                        } else {
                            modelService.move(editors[i], stacks[iStack]);
                            if (editors[i] == activeEditor) {
                                stackToActivate = iStack;
                            }
                            j++;
                        }
                    }
                }

                // divide the available screen real estate between the 3 stacks once they hold their
                // editors (so that they show them): the default stack keeps a third, the others share the rest
                int relativePosition = swtConstantToLayoutPosition(swtDirectionConstant);
                // newStack takes 2/3 beside the default stack, then bottomStack takes half of
                // that, so each of the three gets a third.
                float ratioForNewPart = 1 - 0.33333333f;
                modelService.insert(newStack, defaultStack, relativePosition, ratioForNewPart);

                ratioForNewPart = 0.5f;
                modelService.insert(bottomStack, newStack, relativePosition, ratioForNewPart);

                // make sure not-active stacks have the first editor visible
                for (int i = 0; i < stacks.length; i++) {
                    if (i != stackToActivate) {
                        MStackElement[] panes = getEditors(stacks[i]);
                        // Every non-default stack received at least one editor in the loop above,
                        // so panes[0] exists.
                        stacks[i].setSelectedElement(panes[0]);
                    } else {
                        // The active editor's parent is the stack it ended up in.
                        activeEditor.getParent().setSelectedElement(activeEditor);
                    }
                }
                forceEditorVisible(page);
                setActiveWorkbook(page, stacks[stackToActivate]);
            } else if (numStacks == 4) {
                MPartStack defaultStack = getActiveWorkbook(page, getEditorStacks(page));

                // get the currently active editor so that it stays the visible one in the stack it ends up in
                MStackElement activeEditor = defaultStack.getSelectedElement();
                MStackElement[] editors = getEditors(defaultStack);
                // the first editor stays: shown while the others move out, so that no move shows another one
                defaultStack.setSelectedElement(editors[0]);

                MPartStack rightStack = newEditorWorkbook(modelService, defaultStack);
                MPartStack bottomLeftStack = newEditorWorkbook(modelService, defaultStack);
                MPartStack bottomRightStack = newEditorWorkbook(modelService, defaultStack);

                // work out how many editors go on each stack
                MPartStack[] stacks = new MPartStack[] { rightStack, bottomLeftStack, bottomRightStack, defaultStack };
                // Example: 7 editors give 1 per stack and 3 left over. The right, bottom-left and
                // bottom-right stacks get 2 each, taken from the end, and the default stack keeps
                // editors[0].
                int nEditorsPerStack = editors.length / stacks.length;
                int leftOver = editors.length - ((nEditorsPerStack) * stacks.length);
                int j = 0;
                int iStack = 0;
                int stackToActivate = stacks.length - 1;

                for (int i = editors.length - 1; i >= 0; i--) {
                    if (iStack != stacks.length - 1) {

                        if (j == nEditorsPerStack) {
                            // if there are some left over editors they are put on the top stack
                            if (leftOver > 0) {
                                modelService.move(editors[i], stacks[iStack]);
                                if (editors[i] == activeEditor) {
                                    stackToActivate = iStack;
                                }
                                leftOver--;
                            } else {
                                i++;
                            }
                            iStack++;
                            j = 0;
                        } else {
                            modelService.move(editors[i], stacks[iStack]);
                            if (editors[i] == activeEditor) {
                                stackToActivate = iStack;
                            }
                            j++;
                        }
                    }
                }
                // the new stacks are placed once they hold their editors, so that they show them
                addStack(modelService, rightStack, SWT.RIGHT, defaultStack, 2);
                addStack(modelService, bottomLeftStack, SWT.BOTTOM, defaultStack, 2);
                addStack(modelService, bottomRightStack, SWT.BOTTOM, rightStack, 2);
                // make sure not-active stacks have the first editor visible
                for (int i = 0; i < stacks.length; i++) {
                    if (i != stackToActivate) {
                        MStackElement[] panes = getEditors(stacks[i]);
                        stacks[i].setSelectedElement(panes[0]);
                    } else {
                        activeEditor.getParent().setSelectedElement(activeEditor);
                    }
                }
                forceEditorVisible(page);
                setActiveWorkbook(page, stacks[stackToActivate]);
            }
        }
    }

    /**
     * @return the editor stacks of the page's editor area that are shown
     */
    private static ArrayList getEditorStacks(IWorkbenchPage thePage) {
        ArrayList stacks = new ArrayList();
        // A null id matches every MPartStack in the area, nested ones included. Only the rendered
        // ones are kept.
        List all = getModelService(thePage).findElements(getEditorArea(thePage), null, MPartStack.class, null);
        for (int i = 0; i < all.size(); i++) {
            MPartStack stack = (MPartStack) all.get(i);
            if (stack.isToBeRendered()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * Make the part of every editor stack of the page visible.
     */
    public static void forceEditorVisible(IWorkbenchPage thePage) {
        ArrayList workbooks = getEditorStacks(thePage);
        for (int i = 0; i < workbooks.size(); i++) {
            MPartStack eStack = (MPartStack) workbooks.get(i);
            MStackElement[] panes = getEditors(eStack);
            // A stack whose selection is null or no longer among its children, for example after a
            // move, falls back to its first editor.
            if (panes.length > 0 && !eStack.getChildren().contains(eStack.getSelectedElement())) {
                eStack.setSelectedElement(panes[0]);
            }
            if (eStack.getSelectedElement() instanceof MPart) {
                getPartService(thePage).showPart((MPart) eStack.getSelectedElement(), EPartService.PartState.VISIBLE);
            }
        }
    }

    private static void addStack(EModelService modelService, MPartStack newStack,
        int swtDirectionConstant, MPartStack currentStack, int numDirectionStack) {

        int relativePosition = swtConstantToLayoutPosition(swtDirectionConstant);
        // For example, numDirectionStack 2 gives the new stack a share of 0.5.
        float ratioForNewPart = 1f / numDirectionStack;
        modelService.insert(newStack, currentStack, relativePosition, ratioForNewPart);
    }

    /**
     * @return the model's side for SWT.RIGHT or SWT.BOTTOM
     */
    private static int swtConstantToLayoutPosition(int swtDirectionConstant) {
        // Any value other than SWT.BOTTOM maps to RIGHT_OF.
        return swtDirectionConstant == SWT.BOTTOM ? EModelService.BELOW : EModelService.RIGHT_OF;
    }

    /**
     * @return a new, empty editor stack tagged like the given one
     */
    private static MPartStack newEditorWorkbook(EModelService modelService, MPartStack likeStack) {
        MPartStack stack = modelService.createModelElement(MPartStack.class);
        // The new stack carries the same tags as the editor stack it is made from.
        stack.getTags().addAll(likeStack.getTags());
        return stack;
    }

    /**
     * @return the stack that holds the page's active editor, else the first one with editors
     */
    private static MPartStack getActiveWorkbook(IWorkbenchPage thePage, ArrayList workbooks) {
        // The active editor's stack is preferred, then the first non-empty stack.
        IEditorPart editor = thePage.getActiveEditor();
        if (editor != null) {
            MPart part = editor.getSite().getService(MPart.class);
            for (int i = 0; i < workbooks.size(); i++) {
                if (((MPartStack) workbooks.get(i)).getChildren().contains(part)) {
                    return (MPartStack) workbooks.get(i);
                }
            }
        }
        for (int i = 0; i < workbooks.size(); i++) {
            if (!((MPartStack) workbooks.get(i)).getChildren().isEmpty()) {
                return (MPartStack) workbooks.get(i);
            }
        }
        // Throws if workbooks is empty, so callers need at least one shown stack.
        return (MPartStack) workbooks.get(0);
    }

    /**
     * Activate the part the stack shows.
     */
    private static void setActiveWorkbook(IWorkbenchPage thePage, MPartStack stack) {
        if (stack.getSelectedElement() instanceof MPart) {
            getPartService(thePage).activate((MPart) stack.getSelectedElement());
        }
    }

    /**
     * @return the stack's editors in tab order
     */
    private static MStackElement[] getEditors(MPartStack stack) {
        // Returns a copy, so moving elements does not change the array being walked.
        return (MStackElement[]) stack.getChildren().toArray(new MStackElement[0]);
    }

    private static EModelService getModelService(IWorkbenchPage thePage) {
        return thePage.getWorkbenchWindow().getService(EModelService.class);
    }

    private static EPartService getPartService(IWorkbenchPage thePage) {
        return thePage.getWorkbenchWindow().getService(EPartService.class);
    }
}
